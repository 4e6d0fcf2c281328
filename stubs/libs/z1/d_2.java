// Stand-in for the unserved MPAndroidChart, written from RekapActivity's calls.
package z1;

import java.util.ArrayList;
import java.util.List;

/** A data set: entries, label, colours, value style and the axis it belongs to. */
public class d_2<E extends m_2> {
    public final List<E> entries;
    public final String label;
    public List<Integer> colors = new ArrayList<>();
    public int valueTextColor;
    public float valueTextSize = 17f;
    public A1.g_2 valueFormatter = new A1.g_2();
    public y1.i_2.a_2 axisDependency = y1.i_2.a_2.LEFT;
    public boolean drawIcons = true, drawValues = true, highlightEnabled = true;

    public d_2(List<E> entries, String label) { this.entries = entries; this.label = label; }

    public void A0(int color) { colors = new ArrayList<>(List.of(color)); }
    public void B0(List<Integer> colors) { this.colors = colors; }
    public void C0(boolean draw) { drawIcons = draw; }
    public void D0(boolean draw) { drawValues = draw; }
    public void E0(boolean enabled) { highlightEnabled = enabled; }
    public void Y(int color) { valueTextColor = color; }
    /**
     * Stores the size as given, whereas MPAndroidChart converts it from dp to pixels.
     */
    public void q(float size) { valueTextSize = size; }
    public void u0(A1.g_2 formatter) { valueFormatter = formatter; }
    public void z0(y1.i_2.a_2 axis) { axisDependency = axis; }
}
