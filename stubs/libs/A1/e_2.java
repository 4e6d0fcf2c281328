// Stand-in for the unserved MPAndroidChart, written from RekapActivity's calls.
package A1;

/** Axis labels taken from an array by index. */
public class e_2 extends g_2 {
    private final String[] labels;

    public e_2(String[] labels) { this.labels = labels; }

    @Override
    public String d(float value) {
        int i = Math.round(value);
        return i >= 0 && i < labels.length ? labels[i] : "";
    }
}
