// Stand-in for the unserved MPAndroidChart, written from RekapActivity's calls.
package y1;

/** The x axis. */
public class h_2 extends b_2 {
    public enum a_2 { BOTTOM }

    public a_2 position;

    public void M(a_2 position) { this.position = position; }
}
