package com.quasarix.otoreport.library;

import app.attrs.BaseEntity;

/** The stored session token ("" when none is stored). */
public class TokenRecord extends BaseEntity {
    private final String value;

    public TokenRecord(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
