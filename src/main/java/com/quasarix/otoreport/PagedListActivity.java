package com.quasarix.otoreport;

import android.os.Bundle;
import android.util.Log;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.lifecycle.ViewModelProvider;

import com.quasarix.otoreport.library.FilterState;
import com.quasarix.otoreport.network.Api;
import com.quasarix.otoreport.network.ApiCallback;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import app.attrs.BalanceViewModel;

/**
 * A list screen of the signed-in user's rows from the server, a page at a time. While more pages
 * exist the list ends with a "showmore" row; a tap on it loads the next page.
 */
public abstract class PagedListActivity extends TitleActivity {
    protected final ArrayList<HashMap<String, String>> rows = new ArrayList<>();
    private HashMap<String, String> moreRow;
    private int page = 0;

    /** The server's name for these rows. */
    protected abstract String op();

    /** The row the adapter draws as "showmore". */
    protected abstract HashMap<String, String> moreRow();

    /** Puts the list on screen. */
    protected abstract void show(FrameLayout content);

    protected abstract void refresh();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        show(findViewById(R.id.content));
        loadNextPage();
    }

    /** A ListView over a BaseAdapter of rows, whose last row loads the next page. */
    protected void showList(FrameLayout content, BaseAdapter adapter) {
        ListView list = new ListView(this);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> onRowClick(position));
        content.addView(list);
    }

    protected void onRowClick(int position) {
        if (rows.get(position) == moreRow) {
            loadNextPage();
        }
    }

    protected void loadNextPage() {
        FilterState user = new ViewModelProvider(this).get(BalanceViewModel.class).getBalance();
        Map<String, String> params = new HashMap<>();
        params.put("userid", user.getId());
        params.put("key", user.getKey());
        params.put("page", String.valueOf(page + 1));
        String jenis = getIntent().getStringExtra("jenis");
        params.put("jenis", jenis == null ? "" : jenis);
        Api.post(op(), params, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                runOnUiThread(() -> addPage(result));
            }

            @Override
            public void onError(String message) {
                Api.reset();
            }
        });
    }

    private void addPage(JSONObject result) {
        try {
            JSONArray list = result.getJSONArray("0101");
            rows.remove(moreRow);
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.getJSONObject(i);
                HashMap<String, String> row = new HashMap<>();
                for (Iterator<String> keys = item.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    row.put(key, item.getString(key));
                }
                rows.add(row);
            }
            page++;
            if ("1".equals(result.optString("more"))) {
                moreRow = moreRow();
                rows.add(moreRow);
            }
            refresh();
        } catch (Exception e) {
            Log.e("exxx", "Gagal error", e);
        }
    }
}
