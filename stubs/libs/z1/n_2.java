// Stand-in for the unserved MPAndroidChart, written from RekapActivity's calls.
package z1;

/** Line data. */
public class n_2 extends j_2 {
    public n_2(o_2 set) { super(set); }
}
