/*
 * Robolectric tests of five list adapters: each test builds rows from key/value pairs, binds them,
 * and checks texts, colours, visibility and layout rules. Several tests pass the previous row's
 * view back as convertView, so they also prove that a recycled view drops the styling of the row
 * bound before it, such as the centred showmore row.
 */
package app.attrs;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {
    /**
     * One real activity per test instance supplies the theme, strings and colours that the
     * adapters inflate with.
     */
    private final Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

    /**
     * Reads arguments in pairs as key then value; an odd count throws
     * ArrayIndexOutOfBoundsException on the last key.
     */
    static HashMap<String, String> row(String... kv) {
        HashMap<String, String> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    static ArrayList<HashMap<String, String>> rows(HashMap<String, String>... r) {
        ArrayList<HashMap<String, String>> list = new ArrayList<>();
        for (HashMap<String, String> m : r) list.add(m);
        return list;
    }

    private int color(int id) {
        return ContextCompat.getColor(activity, id);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void inboxShowsReadUnreadSplitsDateAndResetsRecycledShowmore() {
        InboxAdapter adapter = new InboxAdapter(activity, rows(
                row("idinbox", "showmore", "pesan", "", "tanggal", "", "status", "Lainnya"),
                row("idinbox", "7", "pesan", "Halo", "tanggal", "Senin | 01-12-2026", "status", "20"),
                row("idinbox", "8", "pesan", "Baru", "tanggal", "02-12-2026", "status", "10")));
        // Row 0 is the showmore row: its status shows the data's label and is centred
        // horizontally.
        View more = adapter.getView(0, null, null);
        TextView status = more.findViewById(com.quasarix.otoreport.R.id.status);
        assertEquals("Lainnya", status.getText().toString());
        assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) status.getLayoutParams()).getRule(RelativeLayout.CENTER_HORIZONTAL));

        // Binding row 1 into the same view reuses the status TextView held above; status "20"
        // gives the read text in gray, and "Senin | 01-12-2026" splits at the pipe into weekday
        // and date.
        View read = adapter.getView(1, more, null);
        assertEquals(activity.getString(R.string.isread), status.getText().toString());
        assertEquals(color(R.color.Gray), status.getCurrentTextColor());
        assertEquals("01-12-2026", text(read, R.id.tanggal));
        assertEquals("Senin", text(read, R.id.liketanggal));
        // A rule value of 0 means the rule was removed, so centring from the showmore row does not
        // stick to a recycled row.
        assertEquals(0, ((RelativeLayout.LayoutParams) status.getLayoutParams()).getRule(RelativeLayout.CENTER_HORIZONTAL));
        assertEquals(Typeface.BOLD, status.getTypeface().getStyle());
        // A freshly inflated row is the reference: text size and gravity after recycling must
        // equal it.
        TextView fresh = adapter.getView(1, null, null).findViewById(R.id.status);
        assertEquals(fresh.getTextSize(), status.getTextSize(), 0f);
        assertEquals(fresh.getGravity(), status.getGravity());

        // Status "10" gives the red unread text, and a date without a pipe hides the weekday view.
        View unread = adapter.getView(2, read, null);
        assertEquals(activity.getString(R.string.unread), text(unread, R.id.status));
        assertEquals(color(R.color.Red), status.getCurrentTextColor());
        assertEquals(View.GONE, unread.findViewById(R.id.liketanggal).getVisibility());
    }

    @Test
    public void noticeLabelsFollowStatusThenReadFlag() {
        NotificationAdapter adapter = new NotificationAdapter(activity, rows(
                row("notiket", "T1", "status", "0", "iddata", "1"),
                row("notiket", "T2", "status", "3", "iddata", "2"),
                row("notiket", "T3", "status", "1", "dibaca", "0", "iddata", "3"),
                row("notiket", "T4", "iddata", "4"),
                row("notiket", "Lainnya", "iddata", "showmore")));
        // Status 0 shows the success label in parentheses and gray.
        View v = adapter.getView(0, null, null);
        TextView label = v.findViewById(R.id.labl_notice);
        assertEquals("(" + activity.getString(R.string.kz_success) + ")", label.getText().toString());
        assertEquals(color(R.color.Gray), label.getCurrentTextColor());
        // Status 3 maps to timeout; status 1 with dibaca 0 maps to pending in red.
        adapter.getView(1, v, null);
        assertEquals("(" + activity.getString(R.string.timeout) + ")", label.getText().toString());
        adapter.getView(2, v, null);
        assertEquals("(" + activity.getString(R.string.kz_pending) + ")", label.getText().toString());
        assertEquals(color(R.color.Red), label.getCurrentTextColor());
        // A row with no status key gets an empty label.
        adapter.getView(3, v, null);
        assertEquals("", label.getText().toString());
        // The showmore row colours the ticket text green and clears the label left from the row
        // before.
        adapter.getView(4, v, null);
        TextView ticket = v.findViewById(R.id.notiket);
        assertEquals(color(R.color.Green), ticket.getCurrentTextColor());
        assertEquals("", label.getText().toString());
    }

    @Test
    public void resellerRowsColourStatusAndCollapseShowmore() {
        ResellerListAdapter adapter = new ResellerListAdapter(activity, rows(
                row("kodereseller", "R1", "nama", "Ani", "saldo", "10.000", "keterangan", "Aktif", "status", "1", "iddata", "1"),
                row("kodereseller", "Lainnya", "iddata", "showmore"),
                row("kodereseller", "R2", "nama", "Budi", "keterangan", "Nonaktif", "status", "0", "iddata", "2")));
        // Status 1 colours the category blue and hides the more text.
        View v = adapter.getView(0, null, null);
        assertEquals("Ani", text(v, R.id.textName));
        TextView category = v.findViewById(R.id.keterangan);
        assertEquals(color(R.color.colorTransparentBluePrimary), category.getCurrentTextColor());
        assertEquals(View.GONE, v.findViewById(R.id.moreText).getVisibility());

        // The showmore row shows moreText with the row's kodereseller label and hides the RLCont
        // block.
        adapter.getView(1, v, null);
        assertEquals(View.VISIBLE, v.findViewById(R.id.moreText).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.RLCont).getVisibility());
        assertEquals("Lainnya", text(v, R.id.moreText));

        // Binding a normal row again reverses both visibilities, and status 0 colours the category
        // red.
        adapter.getView(2, v, null);
        assertEquals(View.VISIBLE, v.findViewById(R.id.RLCont).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.moreText).getVisibility());
        assertEquals(color(R.color.colorTransparentRed), category.getCurrentTextColor());
    }

    @Test
    public void transactionStatusColoursAndRecycledShowmoreReset() {
        TransactionListAdapter adapter = new TransactionListAdapter(activity, rows(
                row("iddata", "showmore", "kode", "Lainnya"),
                row("iddata", "1", "kode", "TRX1", "status", "Open", "jumlah", "5.000"),
                row("iddata", "2", "kode", "TRX2", "status", "Cancel"),
                row("iddata", "3", "kode", "TRX3", "status", "Sukses")));
        // The showmore row centres the kode text vertically.
        View v = adapter.getView(0, null, null);
        TextView kode = v.findViewById(R.id.kode);
        assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) kode.getLayoutParams()).getRule(RelativeLayout.CENTER_VERTICAL));
        // Open shows blue, and nominal takes the jumlah value; the vertical centring from row 0
        // must be gone.
        adapter.getView(1, v, null);
        TextView status = v.findViewById(R.id.keterangan);
        assertEquals(color(R.color.colorTransparentBluePrimary), status.getCurrentTextColor());
        assertEquals("5.000", text(v, R.id.nominal));
        assertEquals(0, ((RelativeLayout.LayoutParams) kode.getLayoutParams()).getRule(RelativeLayout.CENTER_VERTICAL));
        // Cancel shows red, and Sukses shows default black.
        adapter.getView(2, v, null);
        assertEquals(color(R.color.colorTransparentRed), status.getCurrentTextColor());
        adapter.getView(3, v, null);
        assertEquals(color(R.color.colorDefaultBlack), status.getCurrentTextColor());
        // A null typeface is counted as NORMAL here, so the check passes whether or not a typeface
        // object is set.
        assertEquals(Typeface.NORMAL, status.getTypeface() == null ? Typeface.NORMAL : status.getTypeface().getStyle());
    }

    @Test
    public void historyDashRowHidesLeftAndRecycledRowRestoresIt() {
        // HistoryAdapter is a RecyclerView adapter, so the test calls onCreateViewHolder and
        // onBindViewHolder itself with a FrameLayout as parent.
        HistoryAdapter adapter = new HistoryAdapter(rows(
                row("setkiri", "--", "setkanan", "Tidak ada data"),
                row("setkiri", "01-12", "setkanan", "Isi pulsa")));
        FrameLayout parent = new FrameLayout(activity);
        HistoryAdapter.HistoryHolder holder = adapter.onCreateViewHolder(parent, 0);
        // A left value of "--" hides both the left column and statush.
        adapter.onBindViewHolder(holder, 0);
        View v = holder.itemView;
        assertEquals(View.GONE, v.findViewById(R.id.setkiri).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.statush).getVisibility());
        // Rebinding the same holder to a normal row must make both visible again.
        adapter.onBindViewHolder(holder, 1);
        assertEquals(View.VISIBLE, v.findViewById(R.id.setkiri).getVisibility());
        assertEquals(View.VISIBLE, v.findViewById(R.id.statush).getVisibility());
        assertEquals("Isi pulsa", text(v, R.id.setkanan));
        // Cast to the RecyclerView.Adapter type to call getItemCount, which counts both rows.
        assertEquals(2, ((RecyclerView.Adapter) adapter).getItemCount());
    }
}
