package com.jalmetec.rephael.solardroid.datakeeper.cipher;

/**
 * Decrypt
 *
 */
public interface Decrypt {

    /**
     * Provides a decryption on the data array
     *
     * @param data data to be decrypted
     * @return decrypted data
     */
    byte[] decrypt(byte[] data);
}
