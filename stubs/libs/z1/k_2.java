// Stand-in for the unserved MPAndroidChart, written from RekapActivity's calls.
package z1;

/** Combined data: bar data and line data in one chart. */
public class k_2 extends j_2 {
    public a_2 barData;
    public n_2 lineData;

    public void E(a_2 data) { barData = data; sets.addAll(data.sets); }
    public void F(n_2 data) { lineData = data; sets.addAll(data.sets); }
}
