package service;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.quasarix.otoreport.network.Api;
import com.quasarix.otoreport.network.ApiCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/** Payment-method screen: the user's e-wallet slots, and the purchase itself. */
public class PaymentService {
    /** afterPayment only tells the caller whether to report a failure; the request is the same. */
    public static void fetchEwallets(Context context, boolean afterPayment, String key, String productCode,
                                     ApiCallback callback) {
        Map<String, String> p = new HashMap<>();
        p.put("key", key);
        p.put("kode", productCode);
        Api.post("ewallets", p, callback);
    }

    /**
     * Sends the purchase with the stored "uuid" (made once if missing). uuidMode "0" is the first
     * attempt; the server answers "02" when that uuid already bought this, and the caller then
     * stores a new uuid and resends with "1".
     */
    public static void submitPayment(Context context, String key, String productCode, String destination,
                                     String quantity, String endUser, String sellPrice, String walletCode,
                                     String uuidMode, ApiCallback callback) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String uuid = prefs.getString("uuid", "");
        if (uuid.isEmpty()) {
            uuid = UUID.randomUUID().toString();
            prefs.edit().putString("uuid", uuid).commit();
        }
        Map<String, String> p = new HashMap<>();
        p.put("key", key);
        p.put("kode", productCode);
        p.put("tujuan", destination);
        p.put("qty", quantity);
        p.put("enduser", endUser);
        p.put("hargajual", sellPrice);
        p.put("ewallet", walletCode);
        p.put("uuid", uuid);
        p.put("mode", uuidMode);
        Api.post("pay", p, callback);
    }
}
