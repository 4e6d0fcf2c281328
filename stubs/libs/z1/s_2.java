// Stand-in for the unserved MPAndroidChart, written from RekapActivity's calls.
package z1;

import java.util.List;

/** A pie data set. */
public class s_2 extends d_2<t_2> {
    public float sliceSpace, selectionShift = 18f;

    public s_2(List<t_2> entries, String label) { super(entries, label); }

    public void M0(float space) { sliceSpace = space; }
    public void N0(float shift) { selectionShift = shift; }
}
