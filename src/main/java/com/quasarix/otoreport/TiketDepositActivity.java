/*
 * Paged list of the user's deposit tickets, fetched under the "tiket" operation and drawn by
 * NotificationAdapter.
 */
package com.quasarix.otoreport;

import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import java.util.HashMap;

import app.attrs.NotificationAdapter;

/**
 * The user's deposit tickets ("Tambah Saldo").
 */
public class TiketDepositActivity extends PagedListActivity {
    private BaseAdapter adapter;

    @Override
    protected String op() {
        return "tiket";
    }

    @Override
    protected HashMap<String, String> moreRow() {
        HashMap<String, String> row = new HashMap<>();
        // onRowClick recognises the load-more row by reference, not by these values.
        row.put("iddata", "showmore");
        row.put("notiket", getString(R.string.showmore));
        return row;
    }

    @Override
    protected void show(FrameLayout content) {
        // Created here because PagedListActivity.onCreate calls show before loadNextPage, so
        // refresh finds an adapter.
        adapter = new NotificationAdapter(this, rows);
        showList(content, adapter);
    }

    @Override
    protected void refresh() {
        adapter.notifyDataSetChanged();
    }
}
