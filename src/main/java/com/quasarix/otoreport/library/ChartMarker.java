package com.quasarix.otoreport.library;

import android.content.Context;
import android.widget.TextView;

import java.text.NumberFormat;

/** Marker of the weekly chart: the day, its count and its nominal, from the unscaled values. */
public class ChartMarker extends TextView implements y1.d_2 {

    private final String[] days;
    private final float[] jml;
    private final float[] nominal;

    public ChartMarker(Context context, String[] days, float[] jml, float[] nominal) {
        super(context);
        this.days = days;
        this.jml = jml;
        this.nominal = nominal;
    }

    @Override
    public void a(z1.m_2 entry) {
        int i = (int) entry.getX();
        setText(days[i] + "\n" + (int) jml[i] + "\n" + NumberFormat.getIntegerInstance().format(nominal[i]));
    }
}
