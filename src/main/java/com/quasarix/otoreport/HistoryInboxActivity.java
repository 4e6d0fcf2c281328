/*
 * Fills PagedListActivity's hooks for the inbox operation. moreRow builds a placeholder row
 * carrying the showmore text, show puts an InboxAdapter over the inherited rows through showList,
 * and refresh redraws that adapter.
 */
package com.quasarix.otoreport;

import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import java.util.HashMap;

import app.attrs.InboxAdapter;

/**
 * The user's messages ("Messenger").
 */
public class HistoryInboxActivity extends PagedListActivity {
    private BaseAdapter adapter;

    @Override
    protected String op() {
        return "inbox";
    }

    @Override
    protected HashMap<String, String> moreRow() {
        HashMap<String, String> row = new HashMap<>();
        row.put("idinbox", "showmore");
        row.put("tanggal", "");
        row.put("status", getString(R.string.showmore));
        return row;
    }

    @Override
    protected void show(FrameLayout content) {
        adapter = new InboxAdapter(this, rows);
        showList(content, adapter);
    }

    @Override
    protected void refresh() {
        // adapter is created in show, so refresh relies on show having run first.
        adapter.notifyDataSetChanged();
    }
}
