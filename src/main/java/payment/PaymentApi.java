/*
 * Builds form maps for two QRIS requests and hands them to Api.post: the fee settings under
 * "qrisfee", keyed by the session key, and a payment under "payqris". Replies reach the callback
 * on Api's worker thread.
 */
package payment;

import android.content.Context;

import com.quasarix.otoreport.network.Api;
import com.quasarix.otoreport.network.ApiCallback;

import java.util.HashMap;
import java.util.Map;

/** QRIS calls: the fee settings, and paying a scanned QRIS. */
public class PaymentApi {
    public static void request(Context context, String key, ApiCallback callback) {
        Map<String, String> p = new HashMap<>();
        p.put("key", key);
        Api.post("qrisfee", p, callback);
    }

    public static void payQris(Context context, String key, String rawQris, String nominal, ApiCallback callback) {
        Map<String, String> p = new HashMap<>();
        p.put("key", key);
        // The scanned payload is sent as raw text, without parsing it first.
        p.put("qris", rawQris);
        p.put("nominal", nominal);
        Api.post("payqris", p, callback);
    }
}
