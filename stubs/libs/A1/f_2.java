// Stand-in for the unserved MPAndroidChart, written from RekapActivity's calls.
package A1;

import com.github.mikephil.charting.charts.PieChart;

/** Percent values of a pie chart. */
public class f_2 extends g_2 {
    public f_2(PieChart chart) { }

    @Override
    public String d(float value) { return String.format("%.1f %%", value); }
}
