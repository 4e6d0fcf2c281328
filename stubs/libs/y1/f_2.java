// Stand-in for the unserved MPAndroidChart, written from RekapActivity's calls.
package y1;

/** A legend entry: label and form colour. */
public class f_2 {
    public String a;
    public int f;
}
