package com.quasarix.otoreport.network;

import org.json.JSONObject;

/**
 * Answer of a server call, called on a background thread: the parsed reply, or a transport error.
 */
public interface ApiCallback {
    void onSuccess(JSONObject result);

    void onError(String message);
}
