/*
 * Stand-in for ActiveAndroid's Delete query, which no registry serves:
 * new Delete().from(Type.class).where("Column=?", value).execute().
 */
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Delete {
    public From from(Class<? extends Model> table) {
        return new From(table);
    }
}
