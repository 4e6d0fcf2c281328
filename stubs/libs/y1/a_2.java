// Stand-in for the unserved MPAndroidChart, written from RekapActivity's calls.
package y1;

/** A chart component: enabled flag and text style. */
public class a_2 {
    public boolean enabled = true;
    public int textColor;
    public float textSize = 10f;

    public void g(boolean enabled) { this.enabled = enabled; }
    public void h(int color) { textColor = color; }
    public void i(float size) { textSize = size; }
}
