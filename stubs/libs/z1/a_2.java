// Stand-in for the unserved MPAndroidChart, written from RekapActivity's calls.
package z1;

/** Bar data. */
public class a_2 extends j_2 {
    public float barWidth = 0.85f;

    public a_2(b_2 set) { super(set); }

    public void x(float width) { barWidth = width; }
}
