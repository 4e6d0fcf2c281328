package service;

import android.content.Context;

import com.quasarix.otoreport.network.Api;
import com.quasarix.otoreport.network.ApiCallback;

import java.util.HashMap;
import java.util.Map;

/** Footer texts, image and action of a screen ("menu") for a product type and code. */
public class FooterService {
    public static void fetchFooter(Context context, String jenis, String productCode, String menu,
                                   ApiCallback callback) {
        Map<String, String> p = new HashMap<>();
        p.put("jenis", jenis);
        p.put("kode", productCode);
        p.put("menu", menu);
        Api.post("footer", p, callback);
    }
}
