/*
 * Lists seven transaction extras from the launching intent, one "key: value" line each, in a fixed
 * order.
 */
package com.quasarix.otoreport;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Result of a payment: the transaction's extras as the server answered them.
 */
public class TransaksiProsesActivity extends TitleActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent i = getIntent();
        StringBuilder text = new StringBuilder();
        for (String key : new String[]{"kodetransaksi", "keterangan", "tanggal", "produk", "tujuan", "status", "harga"}) {
            // A missing extra is appended as the text "null"; the final trim drops the last
            // newline.
            text.append(key).append(": ").append(i.getStringExtra(key)).append('\n');
        }
        ((TextView) findViewById(R.id.detail)).setText(text.toString().trim());
    }
}
