package com.quasarix.otoreport.library;

import android.view.View;

/** A menu row: its code, the pipe-delimited levels it is hidden for, and its view. */
public class MenuItemHolder {
    private final String code;
    private final String hiddenLevels;
    private final View view;

    public MenuItemHolder(String code, String hiddenLevels, View view) {
        this.code = code;
        this.hiddenLevels = hiddenLevels;
        this.view = view;
    }

    public String getCode() {
        return code;
    }

    public String getHiddenLevels() {
        return hiddenLevels;
    }

    public View getView() {
        return view;
    }
}
