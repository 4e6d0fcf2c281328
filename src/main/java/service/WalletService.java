/*
 * Builds a four-field form and posts it under op "wallet"; the parsed reply or error reaches the
 * callback on Api's worker thread.
 */
package service;

import android.content.Context;

import com.quasarix.otoreport.network.Api;
import com.quasarix.otoreport.network.ApiCallback;

import java.util.HashMap;
import java.util.Map;

/** Session and product check before an e-wallet payment in the web view. */
public class WalletService {
    public static void fetchWallet(Context context, String key, String productCode, String destination,
                                   String sellPrice, ApiCallback callback) {
        // A null value here is sent as an empty field by Api.
        Map<String, String> p = new HashMap<>();
        p.put("key", key);
        p.put("kode", productCode);
        p.put("tujuan", destination);
        p.put("hargajual", sellPrice);
        Api.post("wallet", p, callback);
    }
}
