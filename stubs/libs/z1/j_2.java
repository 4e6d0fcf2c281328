// Stand-in for the unserved MPAndroidChart, written from RekapActivity's calls.
package z1;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Chart data: the data sets, with value style set on all of them. */
public class j_2 {
    public final List<d_2<?>> sets = new ArrayList<>();

    public j_2(d_2<?>... sets) { this.sets.addAll(Arrays.asList(sets)); }

    /** Number of entries over all sets. */
    public int h() {
        int n = 0;
        for (d_2<?> s : sets) n += s.entries.size();
        return n;
    }

    public void t(A1.g_2 formatter) { for (d_2<?> s : sets) s.u0(formatter); }
    public void u(int color) { for (d_2<?> s : sets) s.Y(color); }
    public void v(float size) { for (d_2<?> s : sets) s.q(size); }
}
