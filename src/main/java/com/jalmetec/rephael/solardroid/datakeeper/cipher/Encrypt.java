package com.jalmetec.rephael.solardroid.datakeeper.cipher;

/**
 * Encrypt
 *
 */
public interface Encrypt {

    /**
     * Provides an encryption on the data array
     *
     * @param data data to be encrypted
     * @return encrypted data
     */
    byte[] encrypt(byte[] data);
}
