// Stand-in for the unserved MPAndroidChart, written from RekapActivity's calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** A chart view that keeps its data, description and legend; it draws nothing. */
public class Chart extends View {
    public z1.j_2 data;
    public final y1.a_2 description = new y1.a_2();
    public final y1.e_2 legend = new y1.e_2();

    public Chart(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setData(z1.j_2 data) { this.data = data; }
    public y1.a_2 getDescription() { return description; }
    public y1.e_2 getLegend() { return legend; }

    /** Animation: nothing is drawn, so it only keeps the state. */
    public void f(int durationMillis) { }
}
