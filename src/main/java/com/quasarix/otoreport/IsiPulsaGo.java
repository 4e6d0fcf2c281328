/*
 * Builds a three-level menu from the server's menu list. Each entry is stored through
 * BalanceViewModel as a RecordItem holding its parent, the user id, its level and its raw JSON,
 * and then the level-1 entries with an empty parent fill the first row. A click reaches
 * handleMenuClick through MenuClickListener, which looks up the next level under the item's code.
 * Children fill the second row for level 1 and the third row otherwise; an item without children
 * runs its code through ReportActionHandler. If the request fails, the first row is filled from
 * whatever the store already holds.
 */
package com.quasarix.otoreport;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quasarix.otoreport.library.FilterState;
import com.quasarix.otoreport.library.RecordItem;
import com.quasarix.otoreport.network.Api;
import com.quasarix.otoreport.network.ApiCallback;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.attrs.BalanceViewModel;
import app.attrs.MenuClickListener;
import app.attrs.ReportActionHandler;

/**
 * Menu screen over the menu cache, three levels in three rows: a click on an item fills the next
 * row and the label, a last-level item runs its code through ReportActionHandler.
 */
public class IsiPulsaGo extends AppCompatActivity {
    /**
     * The static handleMenuClick reaches this field through its activity argument.
     */
    private BalanceViewModel balanceViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_isi_pulsa_go);
        ((Toolbar) findViewById(R.id.toolbar)).setTitle(R.string.semua_menu);
        balanceViewModel = new ViewModelProvider(this).get(BalanceViewModel.class);
        LinearLayout first = findViewById(R.id.firstMenu);
        LinearLayout second = findViewById(R.id.secondMenu);
        LinearLayout third = findViewById(R.id.thirdMenu);
        TextView label = findViewById(R.id.menuLabel);
        // One listener serves all three rows and the label.
        MenuClickListener listener = new MenuClickListener(this, first, second, third, label);
        FilterState user = balanceViewModel.getBalance();
        Map<String, String> params = new HashMap<>();
        params.put("userid", user.getId());
        params.put("key", user.getKey());
        Api.post("menu", params, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    JSONArray list = result.getJSONArray("0101");
                    List<RecordItem> items = new ArrayList<>();
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject m = list.getJSONObject(i);
                        // The raw JSON is kept so that field can later read code and name from it.
                        items.add(new RecordItem(m.getString("parent"), user.getId(), m.getString("level"), m.toString()));
                    }
                    // Saved before the first row is queried, so the row reads the fresh entries.
                    // Only the query and the display run on the UI thread.
                    balanceViewModel.saveItemsFor(user.getId(), items);
                    runOnUiThread(() -> showRow(first, balanceViewModel.queryItems("1", ""), listener));
                } catch (Exception e) {
                    Log.e("exxx", "Gagal error", e);
                }
            }

            @Override
            public void onError(String message) {
                Api.reset();
                // Without the server the menu comes from the cache.
                runOnUiThread(() -> showRow(first, balanceViewModel.queryItems("1", ""), listener));
            }
        });
    }

    /**
     * Returns the named string from the item's JSON, or an empty string if the JSON does not parse
     * or lacks that name.
     */
    static String field(RecordItem item, String name) {
        try {
            return new JSONObject(item.getData()).getString(name);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The row's first child must be a RecyclerView. Each call gives it a new layout manager and
     * adapter, and an empty list hides the row.
     */
    private static void showRow(LinearLayout row, List items, MenuAdapter.OnMenuItemClickListener listener) {
        RecyclerView list = (RecyclerView) row.getChildAt(0);
        list.setLayoutManager(new LinearLayoutManager(row.getContext()));
        list.setAdapter(new MenuAdapter(items, listener));
        row.setVisibility(items.isEmpty() ? View.GONE : View.VISIBLE);
    }

    public static void handleMenuClick(IsiPulsaGo activity, LinearLayout firstMenu, LinearLayout secondMenu,
                                       LinearLayout thirdMenu, TextView label, int categoryIndex,
                                       String menuLevel, View view) {
        // The clicked view's tag must hold its RecordItem.
        RecordItem item = (RecordItem) view.getTag();
        String code = field(item, "code");
        int level = Integer.parseInt(menuLevel);
        // For example, a level-1 item with code X looks up level 2 under parent X.
        ArrayList children = activity.balanceViewModel.queryItems(String.valueOf(level + 1), code);
        // A leaf leaves the label and the rows as they are.
        if (children.isEmpty()) {
            new ReportActionHandler(activity, activity.balanceViewModel.getBalance()).runAction(code);
            return;
        }
        label.setText(field(item, "name"));
        MenuClickListener listener = new MenuClickListener(activity, firstMenu, secondMenu, thirdMenu, label);
        if (level == 1) {
            showRow(secondMenu, children, listener);
            // A third row left over from an earlier second-level choice is hidden, since it no
            // longer matches the new second row.
            thirdMenu.setVisibility(View.GONE);
        } else {
            showRow(thirdMenu, children, listener);
        }
    }
}
