package config;

import android.content.Context;

import com.quasarix.otoreport.network.Api;
import com.quasarix.otoreport.network.ApiCallback;

import java.util.HashMap;

/** Loads the app settings that the splash stores in preferences. */
public class ConfigRequester {
    public static void request(Context context, ApiCallback callback) {
        Api.post("config", new HashMap<>(), callback);
    }
}
