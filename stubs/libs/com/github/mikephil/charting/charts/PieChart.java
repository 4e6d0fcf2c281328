// Stand-in for the unserved MPAndroidChart, written from RekapActivity's calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

/** A pie with a centre text and a hole. */
public class PieChart extends Chart {
    public CharSequence centerText, noDataText;
    public int centerTextColor, entryLabelColor, noDataTextColor;
    public float centerTextSize, entryLabelTextSize, rotationAngle, holeRadius, extraBottomOffset;
    public boolean drawHole = true, drawEntryLabels = true, usePercentValues;
    public Typeface noDataTypeface;
    public float highlightX = Float.NaN;
    public int highlightSet = -1;

    public PieChart(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setCenterText(CharSequence text) { centerText = text; }
    /**
     * Keeps the size as given, whereas MPAndroidChart converts it from dp to pixels for the
     * centre-text paint.
     */
    public void setCenterTextSize(float size) { centerTextSize = size; }
    public void setCenterTextColor(int color) { centerTextColor = color; }
    public void setEntryLabelColor(int color) { entryLabelColor = color; }
    public void setEntryLabelTextSize(float size) { entryLabelTextSize = size; }
    /**
     * Stored as given, whereas MPAndroidChart also normalises the angle into the 0 to 360 range.
     */
    public void setRotationAngle(float angle) { rotationAngle = angle; }
    public void setDrawHoleEnabled(boolean on) { drawHole = on; }
    public void setHoleRadius(float radius) { holeRadius = radius; }
    public void setDrawEntryLabels(boolean on) { drawEntryLabels = on; }
    public void setExtraBottomOffset(float offset) { extraBottomOffset = offset; }
    public void setUsePercentValues(boolean on) { usePercentValues = on; }
    public void setNoDataText(String text) { noDataText = text; }
    public void setNoDataTextColor(int color) { noDataTextColor = color; }
    public void setNoDataTextTypeface(Typeface tf) { noDataTypeface = tf; }

    /** Clears the data. */
    public void h() { data = null; highlightX = Float.NaN; highlightSet = -1; invalidate(); }

    /** Highlights the entry at x in the given data set. */
    public void p(float x, int dataSetIndex) { highlightX = x; highlightSet = dataSetIndex; }
}
