/*
 * Shows a product picker for one product type. The intent supplies the title, destination label,
 * starting destination, type and length limits, and BalanceViewModel supplies the user id and key
 * for the products request. The response is kept whole in output while names gets one "nama -
 * harga_jual" line per product, so a list position indexes both alike. A tap checks the
 * destination length and passes the product, fixed qty and enduser, and the full response to
 * PilihMetodeBayar.
 */
package com.quasarix.otoreport;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import com.quasarix.otoreport.library.FilterState;
import com.quasarix.otoreport.network.Api;
import com.quasarix.otoreport.network.ApiCallback;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.attrs.BalanceViewModel;
import app.attrs.MessageViewModel;
import app.attrs.PrefixBottomSheet;

/**
 * Product form: the destination, checked against mintujuan/maxtujuan, and the server's products
 * for "jenis"; a tap on a product opens the payment-method screen with them.
 */
public class IsiPulsaActivity extends AppCompatActivity {
    /**
     * Backs the ArrayAdapter directly: products are appended here and the adapter is then
     * notified.
     */
    private final ArrayList<String> names = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    /**
     * Null until the products arrive. names only fills after output is set, so any tap on a row
     * finds it.
     */
    private JSONObject output;
    private EditText tujuan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_isi_pulsa);
        ((Toolbar) findViewById(R.id.toolbar)).setTitle(getIntent().getStringExtra("title"));
        ((TextView) findViewById(R.id.labelTujuan)).setText(getIntent().getStringExtra("descnotujuan"));
        tujuan = findViewById(R.id.tujuan);
        tujuan.setText(getIntent().getStringExtra("tujuan"));
        ListView list = findViewById(R.id.produk);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> choose(position));
        loadProducts();
        // The prefix choice comes back from the sheet through MessageViewModel.
        findViewById(R.id.pilihPrefix).setOnClickListener(v -> new PrefixBottomSheet().show(getSupportFragmentManager(), "prefix"));
        TextView choice = findViewById(R.id.prefixChoice);
        // ViewModelProvider(this) scopes MessageViewModel to this activity. The sheet must post to
        // that activity-scoped instance for the text to appear.
        new ViewModelProvider(this).get(MessageViewModel.class).getMessages().observe(this, choice::setText);
    }

    private void loadProducts() {
        FilterState user = new ViewModelProvider(this).get(BalanceViewModel.class).getBalance();
        Map<String, String> params = new HashMap<>();
        params.put("userid", user.getId());
        params.put("key", user.getKey());
        params.put("jenis", getIntent().getStringExtra("jenis"));
        Api.post("products", params, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                // names and the adapter are changed only on the UI thread.
                runOnUiThread(() -> {
                    try {
                        output = result;
                        // A missing 0101 array or a missing product field throws and is only
                        // logged.
                        JSONArray products = result.getJSONArray("0101");
                        for (int i = 0; i < products.length(); i++) {
                            JSONObject p = products.getJSONObject(i);
                            names.add(p.getString("nama") + " - " + p.getString("harga_jual"));
                        }
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        Log.e("exxx", "Gagal error", e);
                    }
                });
            }

            @Override
            public void onError(String message) {
                // On failure, Api is reset and the list stays empty, with no message shown.
                Api.reset();
            }
        });
    }

    private void choose(int position) {
        String destination = tujuan.getText().toString().trim();
        // Both extras must be numeric strings, since a missing one makes parseInt throw. With min
        // 10 and max 13, a 9-character destination gets the error and a 12-character one passes.
        int min = Integer.parseInt(getIntent().getStringExtra("mintujuan"));
        int max = Integer.parseInt(getIntent().getStringExtra("maxtujuan"));
        // A max of 0 sets no upper limit.
        if (destination.length() < min || (max > 0 && destination.length() > max)) {
            tujuan.setError(getString(R.string.tujuan_salah));
            return;
        }
        try {
            // position matches the index in output's 0101 array because names was filled in the
            // same order.
            JSONObject product = output.getJSONArray("0101").getJSONObject(position);
            Intent intent = new Intent(this, PilihMetodeBayar.class);
            intent.putExtra("tujuan", destination);
            intent.putExtra("kodeproduk", product.getString("kode"));
            intent.putExtra("hargajual", product.getString("harga_jual"));
            intent.putExtra("jenis", getIntent().getStringExtra("jenis"));
            intent.putExtra("qty", "1");
            intent.putExtra("enduser", "");
            intent.putExtra("output", output.toString());
            startActivity(intent);
        } catch (Exception e) {
            Log.e("exxx", "Gagal error", e);
        }
    }
}
