/*
 * Fills PagedListActivity's hooks for the downline operation. moreRow builds a placeholder row
 * with the showmore text in kodereseller, show puts a ResellerListAdapter over the inherited rows
 * through showList, and refresh redraws that adapter.
 */
package com.quasarix.otoreport;

import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import java.util.HashMap;

import app.attrs.ResellerListAdapter;

/**
 * The resellers whose upline is the user.
 */
public class ListDownlineActivity extends PagedListActivity {
    private BaseAdapter adapter;

    @Override
    protected String op() {
        return "downline";
    }

    @Override
    protected HashMap<String, String> moreRow() {
        HashMap<String, String> row = new HashMap<>();
        row.put("iddata", "showmore");
        row.put("kodereseller", getString(R.string.showmore));
        return row;
    }

    @Override
    protected void show(FrameLayout content) {
        adapter = new ResellerListAdapter(this, rows);
        showList(content, adapter);
    }

    @Override
    protected void refresh() {
        // adapter is created in show, so refresh relies on show having run first.
        adapter.notifyDataSetChanged();
    }
}
