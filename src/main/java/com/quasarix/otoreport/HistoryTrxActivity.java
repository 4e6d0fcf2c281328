/*
 * Fills PagedListActivity's hooks for the trx operation. moreRow builds a placeholder row with the
 * showmore text in kode, show puts a TransactionListAdapter over the inherited rows through
 * showList, and refresh redraws that adapter.
 */
package com.quasarix.otoreport;

import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import java.util.HashMap;

import app.attrs.TransactionListAdapter;

/**
 * The user's transactions.
 */
public class HistoryTrxActivity extends PagedListActivity {
    private BaseAdapter adapter;

    @Override
    protected String op() {
        return "trx";
    }

    @Override
    protected HashMap<String, String> moreRow() {
        HashMap<String, String> row = new HashMap<>();
        row.put("iddata", "showmore");
        row.put("kode", getString(R.string.showmore));
        return row;
    }

    @Override
    protected void show(FrameLayout content) {
        adapter = new TransactionListAdapter(this, rows);
        showList(content, adapter);
    }

    @Override
    protected void refresh() {
        // adapter is created in show, so refresh relies on show having run first.
        adapter.notifyDataSetChanged();
    }
}
