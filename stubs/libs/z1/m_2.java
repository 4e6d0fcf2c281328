// Stand-in for the unserved MPAndroidChart, written from RekapActivity's calls.
package z1;

/** An entry: x position and value. */
public class m_2 {
    private final float x, y;

    public m_2(float x, float y) { this.x = x; this.y = y; }

    public float getX() { return x; }
    public float c() { return y; }
}
