// Stand-in for the unserved MPAndroidChart, written from RekapActivity's calls.
package z1;

/** Pie data. */
public class r_2 extends j_2 {
    public r_2(s_2 set) { super(set); }
}
