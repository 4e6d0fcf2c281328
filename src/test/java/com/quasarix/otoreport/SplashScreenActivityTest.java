/*
 * Checks SplashScreenActivity's start-up. With no cached settings it fetches them, stores them in
 * the default preferences and opens MainActivity, passing on the notification extras act, title
 * and message. With the listed keys already cached it opens main with the server stopped, and when
 * the fetch is refused it stays open and stores nothing. launch polls for a started activity and
 * returns it or null.
 */
package com.quasarix.otoreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest extends AppTestBase {
    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    private SplashScreenActivity splash;

    /** Launches the splash with notification extras; the activity it starts within two seconds, or null. */
    private Intent launch() throws InterruptedException {
        Intent in = new Intent(app, SplashScreenActivity.class)
                .putExtra("act", "info").putExtra("title", "Promo").putExtra("message", "Diskon");
        splash = Robolectric.buildActivity(SplashScreenActivity.class, in).setup().get();
        ShadowActivity s = shadowOf(splash);
        // 40 rounds of 50 ms give the two seconds; idle lets callbacks from the fetch run on the
        // main looper between sleeps.
        for (int i = 0; i < 40 && s.peekNextStartedActivity() == null; i++) {
            idle();
            Thread.sleep(50);
        }
        return next(splash);
    }

    private static void assertMain(Intent next) {
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("info", next.getStringExtra("act"));
        assertEquals("Promo", next.getStringExtra("title"));
        assertEquals("Diskon", next.getStringExtra("message"));
    }

    @Test
    public void emptyCacheStoresServerSettingsAndOpensMain() throws Exception {
        assertMain(launch());
        assertEquals("CS OtoReport", prefs.getString("kontakcs", null));
        assertEquals("wa", prefs.getString("lupaidvia", null));
        assertEquals("1", prefs.getString("produkfavorit", null));
        assertEquals("Tempel kartu Flazz.", prefs.getString("catatanflazz", null));
    }

    @Test
    public void filledCacheOpensMainWithoutRequest() throws Exception {
        // The server is stopped first, so any request would fail and reaching main proves none was
        // needed.
        server.stop();
        SharedPreferences.Editor e = prefs.edit();
        for (String k : new String[]{"lupaid", "showkontakcs", "linkkontakcs", "linktos", "fiturreg", "fiturref",
                "inputref", "gantiref", "textwajib"}) e.putString(k, "0");
        e.apply();
        assertMain(launch());
        // kontakcs comes only from the server, so its absence confirms no fetch ran.
        assertFalse(prefs.contains("kontakcs"));
    }

    @Test
    public void refusedFetchKeepsSplash() throws Exception {
        server.stop();
        // With the server stopped nothing is started, the splash is not finishing and no settings
        // are stored.
        assertNull(launch());
        assertFalse(splash.isFinishing());
        assertFalse(prefs.contains("lupaid"));
    }
}
