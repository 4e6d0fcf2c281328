package com.quasarix.otoreport.library;

import app.attrs.BaseEntity;

/** One row of the menu item cache: key, owner (idmem), menu level and its data. */
public class RecordItem extends BaseEntity {
    final String key;
    final String idmem;
    final String level;
    final String data;

    public RecordItem(String key, String idmem, String level, String data) {
        this.key = key;
        this.idmem = idmem;
        this.level = level;
        this.data = data;
    }

    public String getLevel() {
        return level;
    }

    public String getData() {
        return data;
    }
}
