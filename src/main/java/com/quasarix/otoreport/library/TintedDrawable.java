package com.quasarix.otoreport.library;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;

/** Wraps a (tinted) drawable; bounds, tint and drawing pass through to it. */
public class TintedDrawable extends DrawableWrapper {
    public TintedDrawable(Drawable drawable) {
        super(drawable);
    }
}
