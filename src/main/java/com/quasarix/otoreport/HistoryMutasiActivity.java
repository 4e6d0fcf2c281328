/*
 * Fills PagedListActivity's hooks for the mutasi operation. show builds its own RecyclerView over
 * the inherited rows instead of using showList. Clicks are wired to each child view as it
 * attaches, and they report the view's adapter position to the inherited onRowClick.
 */
package com.quasarix.otoreport;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;

import app.attrs.HistoryAdapter;

/**
 * The user's balance mutations; the "jenis" extra picks them: all (""), tambahsaldo,
 * transfersaldo or tukarkomisi.
 */
public class HistoryMutasiActivity extends PagedListActivity {
    private HistoryAdapter adapter;

    @Override
    protected String op() {
        return "mutasi";
    }

    @Override
    protected HashMap<String, String> moreRow() {
        HashMap<String, String> row = new HashMap<>();
        // The placeholder row shows -- on the left and the showmore text on the right.
        row.put("setkiri", "--");
        row.put("setkanan", getString(R.string.showmore));
        return row;
    }

    @Override
    protected void show(FrameLayout content) {
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new HistoryAdapter(rows);
        list.setAdapter(adapter);
        // HistoryAdapter's rows take no clicks of their own: each row is given one as it shows.
        list.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                // The position is read at click time, so a recycled view reports the row it
                // currently shows. It is -1 when the view has no adapter position.
                view.setOnClickListener(v -> onRowClick(list.getChildAdapterPosition(v)));
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
        content.addView(list);
    }

    @Override
    protected void refresh() {
        // adapter is created in show, so refresh relies on show having run first.
        adapter.notifyDataSetChanged();
    }
}
