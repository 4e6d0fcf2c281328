/*
 * Tests RekapActivity's recap for account R001: weekly, daily and monthly periods, the chart each
 * shows, the period pickers, the ISO week helpers and export. setUp stores a balance record for
 * R001 and then starts the activity. Expected counts come from seeded, which places four
 * successful transactions at times relative to now and counts those a predicate puts in a period.
 * A reload is detected by section 1's RecyclerView getting a new adapter, which reload and kind
 * wait for; successCount lays the list out by hand so its first row is bound before reading it.
 */
package com.quasarix.otoreport;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.charts.PieChart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.temporal.IsoFields;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.function.Predicate;

import app.attrs.BalanceViewModel;
import z1.k_2;

@RunWith(RobolectricTestRunner.class)
public class RekapActivityTest extends AppTestBase {
    private RekapActivity activity;

    @Before
    public void setUp() throws Exception {
        new BalanceViewModel(RuntimeEnvironment.getApplication()).saveBalanceRecord("R001", "R001", "", "", "1",
                "500.000", "0", "0", "0", "0", "0", "0", "0", "Toko Sinar", "");
        activity = Robolectric.buildActivity(RekapActivity.class).setup().get();
    }

    /** R001's seeded successful transactions (BackendServer.seed) that fall in a period. */
    private static int seeded(Predicate<LocalDateTime> in) {
        LocalDateTime now = LocalDateTime.now();
        int n = 0;
        // The times move with now, so a period's count can be anything from 0 to 4 depending on
        // when the test runs; three days back can fall in the previous week.
        for (LocalDateTime t : new LocalDateTime[]{now.minusHours(1), now.minusHours(2), now.minusDays(1), now.minusDays(3)}) {
            if (in.test(t)) n++;
        }
        return n;
    }

    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    /** The first row of section 1 ("Transaksi sukses"), as bound on screen. */
    private String successCount() {
        RecyclerView list = view(R.id.recycler_level1);
        // Measuring and laying out in a 1000×2000 box makes the list create and bind its children,
        // so getChildAt(0) has a row to read.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return ((TextView) list.getChildAt(0).findViewById(R.id.setkanan)).getText().toString();
    }

    private static void pick(PopupMenu popup, int itemId) {
        // Calls the popup's listener directly with the item from its menu, without showing the
        // popup.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
    }

    @Test
    public void weeklyShowsSectionsAndSevenDaysOfBarsAndRefreshReloads() throws Exception {
        CombinedChart chart = view(R.id.combined_chart);
        // Weekly is the kind on start; the combined chart turning visible marks the first load as
        // done.
        waitFor(() -> chart.getVisibility() == View.VISIBLE);
        LocalDate today = LocalDate.now();
        for (int id : new int[]{R.id.summary, R.id.expandable_container, R.id.expandable_container1, R.id.sec0,
                R.id.expandable_container3, R.id.level2_container}) {
            assertEquals(View.VISIBLE, view(id).getVisibility());
        }
        // A week match needs both ISO week number and week-based year, since week numbers repeat
        // every year.
        Predicate<LocalDateTime> thisWeek = t -> t.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR) == today.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR)
                && t.get(IsoFields.WEEK_BASED_YEAR) == today.get(IsoFields.WEEK_BASED_YEAR);
        assertEquals("" + seeded(thisWeek), successCount());
        z1.d_2<?> bars = ((k_2) chart.data).barData.sets.get(0);
        // Seven entries, Monday first: entry d is compared with the count for ISO day d + 1, so
        // entry 0 holds Monday.
        assertEquals(7, bars.entries.size());
        for (int d = 0; d < 7; d++) {
            int day = d + 1;
            assertEquals(seeded(thisWeek.and(t -> t.getDayOfWeek().getValue() == day)), bars.entries.get(d).c(), 0f);
        }

        RecyclerView section1 = view(R.id.recycler_level1);
        RecyclerView.Adapter<?> before = section1.getAdapter();
        // A refresh must swap in a new adapter for the wait to end.
        shadowOf(activity).clickMenuItem(R.id.action_refresh);
        waitFor(() -> section1.getAdapter() != before);
    }

    @Test
    public void dailyShowsPieAndMonthlyTakesTheMonthPicked() throws Exception {
        View section1 = view(R.id.expandable_container);
        waitFor(() -> section1.getVisibility() == View.VISIBLE);
        Button kind = view(R.id.ltip);
        kind.performClick();
        // Item 1 switches to daily.
        pick(ShadowPopupMenu.getLatestPopupMenu(), 1);
        waitFor(() -> section1.getVisibility() == View.VISIBLE);
        int today = seeded(t -> t.toLocalDate().equals(LocalDate.now()));
        PieChart pie = view(R.id.piechart);
        // The pie is shown only when today has transactions; its centre text is the count followed
        // by " trx".
        assertEquals(today > 0 ? View.VISIBLE : View.GONE, pie.getVisibility());
        assertEquals(today + " trx", pie.centerText.toString());
        assertEquals(View.GONE, view(R.id.combined_chart).getVisibility());

        kind.performClick();
        // Item 3 switches to monthly; in the month popup item 1 is expected to be the previous
        // month.
        pick(ShadowPopupMenu.getLatestPopupMenu(), 3);
        waitFor(() -> section1.getVisibility() == View.VISIBLE);
        Button month = view(R.id.btn_star);
        month.performClick();
        PopupMenu months = ShadowPopupMenu.getLatestPopupMenu();
        RecyclerView list = view(R.id.recycler_level1);
        RecyclerView.Adapter<?> before = list.getAdapter();
        pick(months, 1);
        waitFor(() -> list.getAdapter() != before);
        LocalDate last = LocalDate.now().minusMonths(1);
        // The month button takes the picked item's title as its label.
        assertEquals(months.getMenu().findItem(1).getTitle().toString(), month.getText().toString());
        assertEquals("" + seeded(t -> t.getMonth() == last.getMonth() && t.getYear() == last.getYear()), successCount());
    }

    /** Picks a period kind (1 daily, 2 weekly, 3 monthly) or runs the action, and waits for its reload. */
    private void reload(Runnable action) throws Exception {
        RecyclerView list = view(R.id.recycler_level1);
        // Capturing the adapter before the action lets the wait tell the new load from the current
        // one.
        RecyclerView.Adapter<?> before = list.getAdapter();
        action.run();
        waitFor(() -> list.getAdapter() != before);
    }

    private void kind(int itemId) throws Exception {
        reload(() -> {
            view(R.id.ltip).performClick();
            pick(ShadowPopupMenu.getLatestPopupMenu(), itemId);
        });
    }

    @Test
    public void switchingPeriodsSendsThePeriodTheLabelShows() throws Exception {
        waitFor(() -> view(R.id.expandable_container).getVisibility() == View.VISIBLE);
        kind(1);
        LocalDate picked = LocalDate.now().minusWeeks(5);
        reload(() -> {
            view(R.id.btn_star).performClick();
            // The date picker takes a 0-based month, hence getMonthValue() − 1; the picked day is
            // five weeks back.
            shadowOf((DatePickerDialog) ShadowDialog.getLatestDialog()).getOnDateSetListenerCallback()
                    .onDateSet(null, picked.getYear(), picked.getMonthValue() - 1, picked.getDayOfMonth());
        });
        // Switching to weekly keeps the picked date, so the count is for the week five weeks back.
        kind(2);
        assertEquals("" + seeded(t -> t.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR) == picked.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR)
                && t.get(IsoFields.WEEK_BASED_YEAR) == picked.get(IsoFields.WEEK_BASED_YEAR)), successCount());

        kind(3);
        Button month = view(R.id.btn_star);
        String current = month.getText().toString();
        reload(() -> {
            month.performClick();
            pick(ShadowPopupMenu.getLatestPopupMenu(), 1);
        });
        // Going to weekly and back to monthly returns the month to the current one, as the label
        // and count checks show.
        kind(2);
        kind(3);
        LocalDate today = LocalDate.now();
        assertEquals(current, month.getText().toString());
        assertEquals("" + seeded(t -> t.getMonth() == today.getMonth() && t.getYear() == today.getYear()), successCount());
    }

    @Test
    public void isoWeekAndWeekYearAtTheYearsEdge() {
        // Walks day by day across two year ends, where the ISO week-based year can differ from the
        // calendar year; all three helpers must match java.time.
        for (LocalDate d = LocalDate.of(2025, 12, 20); d.isBefore(LocalDate.of(2027, 1, 12)); d = d.plusDays(1)) {
            // GregorianCalendar also takes a 0-based month.
            Calendar c = new GregorianCalendar(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
            assertEquals(d.toString(), d.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR), RekapActivity.weekOfYear(c));
            assertEquals(d.toString(), d.get(IsoFields.WEEK_BASED_YEAR), RekapActivity.weekYearOf(c));
            assertEquals(d.toString(), d.get(IsoFields.WEEK_BASED_YEAR), RekapActivity.weekYearFromFields(c));
        }
    }

    @Test
    public void exportDownloadsTheFileAndOffersItThroughTheProvider() throws Exception {
        waitFor(() -> view(R.id.summary).getVisibility() == View.VISIBLE);
        // Each row gives the extension, the file's expected leading bytes and the app-specific
        // directory it lands in.
        String[][] kinds = {{"pdf", "%PDF", Environment.DIRECTORY_DOWNLOADS}, {"jpg", "\u00ff\u00d8", Environment.DIRECTORY_PICTURES}};
        for (String[] k : kinds) {
            shadowOf(activity).clickMenuItem(R.id.action_export);
            pick(ShadowPopupMenu.getLatestPopupMenu(), "pdf".equals(k[0]) ? R.id.menu_pdf : R.id.menu_jpg);
            File dir = activity.getExternalFilesDir(k[2]);
            waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
            // The started intent wraps the view intent in EXTRA_INTENT, whose data URI must carry
            // the provider's authority.
            Intent view = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals("com.otoreport.webpulsa", view.getData().getAuthority());
            File[] files = dir.listFiles((d, n) -> n.endsWith("." + k[0]));
            // Exactly one file of that extension is expected per directory.
            assertEquals(1, files.length);
            byte[] head = Files.readAllBytes(files[0].toPath());
            // ISO-8859-1 maps each byte to one char, so the prefix compares byte for byte.
            assertEquals(k[1], new String(head, 0, k[1].length(), java.nio.charset.StandardCharsets.ISO_8859_1));
        }
    }
}
