package com.quasarix.otoreport.library;

import android.util.Base64;

/**
 * Decodes the protocol's encoded reply fields ("0101", "0102", ...): Base64 of UTF-8 text, as the
 * server stand-in writes them. The key argument is unused.
 */
public class Decryptor {
    public byte[] decrypt(String value, String key) {
        return Base64.decode(value, Base64.DEFAULT);
    }
}
