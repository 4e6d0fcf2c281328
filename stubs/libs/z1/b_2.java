// Stand-in for the unserved MPAndroidChart, written from RekapActivity's calls.
package z1;

import java.util.List;

/** A bar data set. */
public class b_2 extends d_2<c_2> {
    public int highlightAlpha = 120;

    public b_2(List<c_2> entries, String label) { super(entries, label); }

    public void O0(int alpha) { highlightAlpha = alpha; }
}
