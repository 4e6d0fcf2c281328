// Stand-in for the unserved MPAndroidChart, written from RekapActivity's calls.
package z1;

import java.util.List;

/** A line data set. */
public class o_2 extends d_2<m_2> {
    public enum a_2 { CUBIC_BEZIER }

    public float lineWidth = 1f, circleRadius = 4f, cubicIntensity = 0.2f;
    public int circleColor;
    public boolean drawCircles = true;
    public a_2 mode;

    public o_2(List<m_2> entries, String label) { super(entries, label); }

    /**
     * Kept as given, whereas MPAndroidChart clamps the width to 0 to 10 and converts dp to pixels.
     */
    public void L0(float width) { lineWidth = width; }
    public void N0(int color) { circleColor = color; }
    public void O0(float radius) { circleRadius = radius; }
    public void P0(float intensity) { cubicIntensity = intensity; }
    public void Q0(boolean draw) { drawCircles = draw; }
    public void R0(a_2 mode) { this.mode = mode; }
}
