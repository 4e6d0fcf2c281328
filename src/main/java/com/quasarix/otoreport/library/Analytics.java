package com.quasarix.otoreport.library;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in: no analytics service exists here, so events are only written to the log.
 */
public class Analytics {
    public static void logEvent(Context context, String event, Bundle params) {
        Log.i("exxx", "event " + event + (params != null ? " " + params : ""));
    }
}
