// Stand-in for the unserved MPAndroidChart, written from RekapActivity's calls.
package z1;

/** A bar entry. */
public class c_2 extends m_2 {
    public c_2(float x, float y) { super(x, y); }
}
