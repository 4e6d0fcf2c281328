// Stand-in for the unserved MPAndroidChart, written from RekapActivity's calls.
package y1;

/** A y axis (left or right). */
public class i_2 extends b_2 {
    public enum a_2 { LEFT, RIGHT }
}
