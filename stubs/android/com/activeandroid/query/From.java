/*
 * Stand-in for ActiveAndroid's From clause, which no registry serves: the rows of a Model's table
 * that the where clause picks (its values passed as parameters), deleted by execute().
 */
package com.activeandroid.query;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;

public final class From {
    private final Class<? extends Model> table;
    private String where;
    private String[] args;

    From(Class<? extends Model> table) {
        this.table = table;
    }

    public From where(String clause, Object... values) {
        where = clause;
        args = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            args[i] = String.valueOf(values[i]);
        }
        return this;
    }

    public void execute() {
        ActiveAndroid.getDatabase().delete(ActiveAndroid.tableOf(table), where, args);
    }
}
