// Stand-in for the unserved MPAndroidChart, written from RekapActivity's calls.
package y1;

/** The legend: alignment, orientation, spacing and custom entries. */
public class e_2 extends a_2 {
    public enum f_2 { TOP, BOTTOM }
    public enum d_2 { CENTER }
    public enum e_3 { HORIZONTAL }

    public f_2 verticalAlignment = f_2.BOTTOM;
    public d_2 horizontalAlignment;
    public e_3 orientation = e_3.HORIZONTAL;
    public boolean drawInside, wordWrap;
    public float xEntrySpace = 6f;
    public y1.f_2[] custom;

    public void G(y1.f_2[] entries) { custom = entries; }
    public void H(boolean inside) { drawInside = inside; }
    public void J(d_2 align) { horizontalAlignment = align; }
    public void K(e_3 o) { orientation = o; }
    public void L(f_2 align) { verticalAlignment = align; }
    public void M(boolean wrap) { wordWrap = wrap; }
    public void N(float space) { xEntrySpace = space; }
}
