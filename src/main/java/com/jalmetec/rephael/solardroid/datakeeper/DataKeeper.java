/*
 * Stores strings in a private SharedPreferences file opened once in the constructor. Each value is
 * encoded with the given Cipher on put and decoded on get, so a key must be read with the same
 * kind of cipher that wrote it.
 */
package com.jalmetec.rephael.solardroid.datakeeper;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalmetec.rephael.solardroid.datakeeper.cipher.Cipher;

import java.nio.charset.StandardCharsets;

/**
 * Keeps strings in the named SharedPreferences file, passed through a cipher.
 */
public class DataKeeper {
    private final SharedPreferences preferences;

    public DataKeeper(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void put(String key, String value, Cipher cipher) {
        String stored = value == null ? null
                : new String(cipher.encrypt(value.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        // commit writes before returning. A null value removes the key, so a later get returns
        // null.
        preferences.edit().putString(key, stored).commit();
    }

    /**
     * The value put under the key, or null.
     */
    public Object get(String key, Cipher cipher) {
        String stored = preferences.getString(key, null);
        // The cipher's output is kept as UTF-8 text, which reads back byte for byte when that
        // output is ASCII, as Base64Cipher's is.
        return stored == null ? null
                : new String(cipher.decrypt(stored.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
    }
}
