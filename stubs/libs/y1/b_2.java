// Stand-in for the unserved MPAndroidChart, written from RekapActivity's calls.
package y1;

/** An axis: range, granularity, grid lines and label formatter. */
public class b_2 extends a_2 {
    public float axisMaximum = Float.NaN, axisMinimum = Float.NaN, granularity = 1f;
    public boolean drawGridLines = true;
    public A1.g_2 valueFormatter = new A1.g_2();

    public void E(float max) { axisMaximum = max; }
    public void F(float min) { axisMinimum = min; }
    public void G(boolean draw) { drawGridLines = draw; }
    public void H(float granularity) { this.granularity = granularity; }
    public void I(A1.g_2 formatter) { valueFormatter = formatter; }
}
