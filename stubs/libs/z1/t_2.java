// Stand-in for the unserved MPAndroidChart, written from RekapActivity's calls.
package z1;

/** A pie slice entry: value and label. */
public class t_2 extends m_2 {
    public final String label;

    public t_2(float value, String label) { super(0f, value); this.label = label; }
}
