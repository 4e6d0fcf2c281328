/*
 * Opens each paged list screen after signing in as R001 and checks the rows and what the adapters
 * render from them. open() passes the jenis extra and waits until the screen's rows are filled,
 * because the server's answers arrive off the main thread. list() takes the list view as the
 * second child of the content frame.
 */
package com.quasarix.otoreport;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class ListScreensTest extends AppTestBase {

    private <T extends PagedListActivity> T open(Class<T> screen, String jenis) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("jenis", jenis);
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        // waitFor pumps the looper for at most 200 rounds of 25 ms, about five seconds; a screen
        // that gets no rows fails here.
        waitFor(() -> !activity.rows.isEmpty());
        return activity;
    }

    @Test
    public void inboxListsTheUsersMessagesAndShowmoreLoadsTheNextPage() throws Exception {
        signIn("150.000");
        HistoryInboxActivity inbox = open(HistoryInboxActivity.class, null);
        ListView list = list(inbox);
        // Ten messages plus a trailing showmore row make 11 entries.
        assertEquals(11, list.getAdapter().getCount());
        assertEquals("showmore", inbox.rows.get(10).get("idinbox"));
        TextView status = list.getAdapter().getView(0, null, list).findViewById(R.id.status);
        assertEquals("10", inbox.rows.get(0).get("status"));
        // A row whose status is 10 must render as the unread string.
        assertEquals(inbox.getString(R.string.unread), status.getText().toString());

        // Clicking position 10, the showmore row, loads the next page; 12 rows with no showmore
        // left means two more messages arrived and the marker was removed.
        list.performItemClick(null, 10, 10);
        waitFor(() -> inbox.rows.size() == 12);
        assertEquals(false, inbox.rows.stream().anyMatch(row -> "showmore".equals(row.get("idinbox"))));
    }

    private static ListView list(PagedListActivity activity) {
        // Relies on the list being the frame's second child; if the screen adds its views in
        // another order, this cast fails.
        return (ListView) ((FrameLayout) activity.findViewById(R.id.content)).getChildAt(1);
    }

    @Test
    public void downlinesTicketsAndTransactionsAreTheUsersOwn() throws Exception {
        signIn("150.000");
        ListDownlineActivity downlines = open(ListDownlineActivity.class, null);
        // Every downline must have R001 as its upline, which shows the server filters by the
        // signed-in user.
        for (HashMap<String, String> row : downlines.rows) assertEquals("R001", row.get("upline"));
        assertEquals(downlines.rows.get(0).get("nama"), ((TextView) list(downlines).getAdapter()
                .getView(0, null, list(downlines)).findViewById(R.id.textName)).getText().toString());
        TiketDepositActivity tickets = open(TiketDepositActivity.class, null);
        assertEquals(3, list(tickets).getAdapter().getCount());
        HistoryTrxActivity trx = open(HistoryTrxActivity.class, null);
        assertEquals(6, list(trx).getAdapter().getCount());
        assertEquals(trx.rows.get(0).get("kode"), ((TextView) list(trx).getAdapter()
                .getView(0, null, list(trx)).findViewById(R.id.kode)).getText().toString());
    }

    @Test
    public void mutationsFollowTheirJenis() throws Exception {
        signIn("150.000");
        HistoryMutasiActivity all = open(HistoryMutasiActivity.class, "");
        // An empty jenis lists all mutations and tambahsaldo lists only one, which shows that the
        // list follows the jenis extra.
        HistoryMutasiActivity deposits = open(HistoryMutasiActivity.class, "tambahsaldo");
        assertEquals(1, deposits.rows.size());
        assertEquals(true, all.rows.size() > deposits.rows.size());
        // This screen shows its rows in a RecyclerView rather than a ListView, again as the
        // frame's second child.
        RecyclerView list = (RecyclerView) ((FrameLayout) deposits.findViewById(R.id.content)).getChildAt(1);
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
