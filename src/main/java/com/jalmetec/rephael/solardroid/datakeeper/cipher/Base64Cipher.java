package com.jalmetec.rephael.solardroid.datakeeper.cipher;

import android.util.Base64;

/**
 * Base64 encoding: keeps data unreadable at a glance, not secret.
 */
public class Base64Cipher extends Cipher {

    @Override
    public byte[] encrypt(byte[] data) {
        return Base64.encode(data, Base64.NO_WRAP);
    }

    @Override
    public byte[] decrypt(byte[] data) {
        return Base64.decode(data, Base64.NO_WRAP);
    }
}
