// Stand-in for the unserved MPAndroidChart, written from RekapActivity's calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

/** Bars and lines over one x axis with a left and a right y axis. */
public class CombinedChart extends Chart {
    public enum a_2 { BAR, LINE }

    public final y1.h_2 xAxis = new y1.h_2();
    public final y1.i_2 axisLeft = new y1.i_2(), axisRight = new y1.i_2();
    public a_2[] drawOrder = { a_2.BAR, a_2.LINE };
    public boolean drawGridBackground, drawBarShadow, highlightFullBar, highlightPerTap = true, highlightPerDrag = true;
    public float[] viewPortOffsets;
    public y1.d_2 marker;

    public CombinedChart(Context context, AttributeSet attrs) { super(context, attrs); }

    public y1.h_2 getXAxis() { return xAxis; }
    public y1.i_2 getAxisLeft() { return axisLeft; }
    public y1.i_2 getAxisRight() { return axisRight; }
    public void setDrawOrder(a_2[] order) { drawOrder = order; }
    public void setDrawGridBackground(boolean draw) { drawGridBackground = draw; }
    public void setDrawBarShadow(boolean draw) { drawBarShadow = draw; }
    public void setHighlightFullBarEnabled(boolean on) { highlightFullBar = on; }
    public void setHighlightPerTapEnabled(boolean on) { highlightPerTap = on; }
    public void setHighlightPerDragEnabled(boolean on) { highlightPerDrag = on; }
    public void setMarker(y1.d_2 marker) { this.marker = marker; }

    /** View port offsets: left, top, right, bottom. */
    public void y(float left, float top, float right, float bottom) { viewPortOffsets = new float[]{left, top, right, bottom}; }

    /** Data changed: nothing is cached, so nothing to recompute. */
    public void x() { }
}
