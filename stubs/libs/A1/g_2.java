// Stand-in for the unserved MPAndroidChart, written from RekapActivity's calls.
package A1;

/** Formats axis labels and entry values. */
public class g_2 {
    public String d(float value) { return String.valueOf(value); }

    public String b(z1.c_2 entry) { return d(entry.c()); }
}
