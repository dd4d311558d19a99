package com.rallatec.cartoon.mankan.common.security;

/**
 * An encryption scheme: encrypt and decrypt strings, and clear the key material it keeps.
 */
public interface ISecurity {
    String encrypt(String plain) throws Exception;

    String decrypt(String encrypted) throws Exception;

    void clear();
}
