package com.jalmetec.rephael.solardroid.datakeeper.cipher;

/**
 * Cipher
 *
 */
public abstract class Cipher implements Encrypt, Decrypt {
}
