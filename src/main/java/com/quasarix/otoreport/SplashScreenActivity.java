/*
 * Shows the system splash screen and keeps it up until the app is handed off to MainActivity.
 * onCreate opens the database on a background thread, then checks the default SharedPreferences
 * for nine config keys. If all nine are present it forwards at once. Otherwise it asks
 * ConfigRequester for config, copies each non-null response field into preferences, then forwards.
 * Both paths set the shared `navigated` flag before finishing, which releases the splash. The act,
 * title and message extras are passed on only when all three are present.
 */
package com.quasarix.otoreport;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.splashscreen.SplashScreen;
import androidx.preference.PreferenceManager;

import com.quasarix.otoreport.library.DatabaseHelper;
import com.quasarix.otoreport.network.Api;
import com.quasarix.otoreport.network.ApiCallback;

import org.json.JSONObject;

import config.ConfigRequester;

/**
 * The lint suppression lets this activity exist alongside the androidx SplashScreen API, which
 * draws the real splash while this activity decides where to go.
 */
@SuppressLint("CustomSplashScreen")
public class SplashScreenActivity extends AppCompatActivity {

    // Dibaca oleh kondisi splash screen; bernilai true setelah navigate ke MainActivity.
    volatile boolean navigated = false;

    // Splash tetap tampil selama belum navigate ke MainActivity.
    private boolean shouldKeepSplash() {
        // `navigated` can be written off the UI thread and read by the splash library's condition
        // check, and volatile makes such a write visible to this read.
        return !navigated;
    }

    /**
     * The returned database is discarded: the call is made only so the database is opened once, on
     * the thread started in onCreate rather than the UI thread.
     */
    private void warmUpDatabase() {
        DatabaseHelper.getInstance(getApplicationContext()).getReadableDatabase();
    }

    /**
     * Only onSuccess forwards to MainActivity. onError resets Api but leaves `navigated` false, so
     * on a failed request the splash stays on screen.
     */
    private void fetchAppConfig(SharedPreferences sharedPreferences) {
        ConfigRequester.request(this, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // All puts are batched in this editor, and nothing is saved until apply at the
                    // end. If any getString throws, the catch skips both apply and navigation, so
                    // none of this response is stored.
                    SharedPreferences.Editor editor =  sharedPreferences.edit();
                    // Every block repeats the null check. With a null response all blocks are
                    // skipped, apply saves nothing, and the activity still forwards to
                    // MainActivity.
                    if (response != null && !response.isNull("lupaid"))
                        editor.putString("lupaid", response.getString("lupaid"));

                    // The showkontakcs field alone gates five more reads. If, say, linkkontakcs is
                    // absent, getString throws JSONException and the whole response is dropped in
                    // the catch. Two of the keys are stored under shorter names, for example
                    // fiturprodukfavorit as produkfavorit.
                    if (response != null && !response.isNull("showkontakcs")) {
                        editor.putString("showkontakcs", response.getString("showkontakcs"));
                        editor.putString("linkkontakcs", response.getString("linkkontakcs"));
                        editor.putString("fiturrekomnomor", response.getString("fiturrekomnomor"));
                        editor.putString("fiturtextrekomnomor", response.getString("fiturtextrekomnomor"));
                        editor.putString("produkfavorit", response.getString("fiturprodukfavorit"));
                        editor.putString("nomorfavorit", response.getString("fiturnomorfavorit"));
                    }

                    if (response != null && !response.isNull("linktos")) {
                        editor.putString("linktos", response.getString("linktos"));
                    }

                    if (response != null && !response.isNull("fiturhidesaldo")) {
                        editor.putString("fiturhidesaldo", response.getString("fiturhidesaldo"));
                    }

                    if (response != null && !response.isNull("modehide")) {
                        editor.putString("modehide", response.getString("modehide"));
                    }

                    if (response != null && !response.isNull("via")) {
                        // The response field `via` is saved under the key lupaidvia, not `via`.
                        editor.putString("lupaidvia", response.getString("via"));
                    }

                    if (response != null && !response.isNull("fiturref")) {
                        editor.putString("fiturref", response.getString("fiturref"));
                    }

                    if (response != null && !response.isNull("inputref")) {
                        editor.putString("inputref", response.getString("inputref"));
                    }

                    if (response != null && !response.isNull("gantiref")) {
                        editor.putString("gantiref", response.getString("gantiref"));
                    }

                    if (response != null && !response.isNull("textwajib")) {
                        editor.putString("textwajib", response.getString("textwajib"));
                    }

                    if (response != null && !response.isNull("fiturtrxjadwal")) {
                        editor.putString("fiturtrxjadwal", response.getString("fiturtrxjadwal"));
                    }

                    if (response != null && !response.isNull("isipulsajadwaltrx")) {
                        editor.putString("isipulsajadwaltrx", response.getString("isipulsajadwaltrx"));
                    }

                    if (response != null && !response.isNull("fiturkomplain")) {
                        editor.putString("fiturkomplain", response.getString("fiturkomplain"));
                    }

                    if (response != null && !response.isNull("kontakcs")) {
                        editor.putString("kontakcs", response.getString("kontakcs"));
                    }

                    if (response != null && !response.isNull("pesanpretext")) {
                        editor.putString("pesanpretext", response.getString("pesanpretext"));
                    }

                    // The wb fields are each copied under their own names, one check per field, so
                    // a response holding only wb and wblvl stores just those two.
                    if (response != null && !response.isNull("wb")) {
                        editor.putString("wb", response.getString("wb"));
                    }
                    if (response != null && !response.isNull("wbgbr")) {
                        editor.putString("wbgbr", response.getString("wbgbr"));
                    }
                    if (response != null && !response.isNull("wbjns")) {
                        editor.putString("wbjns", response.getString("wbjns"));
                    }

                    if (response != null && !response.isNull("wbtarget")) {
                        editor.putString("wbtarget", response.getString("wbtarget"));
                    }
                    if (response != null && !response.isNull("wbtampil")) {
                        editor.putString("wbtampil", response.getString("wbtampil"));
                    }
                    if (response != null && !response.isNull("wblvl")) {
                        editor.putString("wblvl", response.getString("wblvl"));
                    }

                    if (response != null && !response.isNull("fiturewallet")) {
                        editor.putString("fiturewallet", response.getString("fiturewallet"));
                    }

                    if (response != null && !response.isNull("trfsaldodownline")) {
                        editor.putString("trfsaldodownline", response.getString("trfsaldodownline"));
                    }

                    if (response != null && !response.isNull("fitursb")) {
                        editor.putString("fitursb", response.getString("fitursb"));
                    }

                    if (response != null && !response.isNull("fiturreg")) {
                        editor.putString("fiturreg", response.getString("fiturreg"));
                    }

                    if (response != null && !response.isNull("fiturrekap")) {
                        editor.putString("fiturrekap", response.getString("fiturrekap"));
                    }

                    if (response != null && !response.isNull("emoney")) {
                        // The card fields are saved with a catatan prefix; for example, `flazz`
                        // becomes catatanflazz.
                        editor.putString("catatanemoney", response.getString("emoney"));
                    }
                    if (response != null && !response.isNull("flazz")) {
                        editor.putString("catatanflazz", response.getString("flazz"));
                    }
                    if (response != null && !response.isNull("brizzi")) {
                        editor.putString("catatanbrizzi", response.getString("brizzi"));
                    }
                    if (response != null && !response.isNull("tapcash")) {
                        editor.putString("catatantapcash", response.getString("tapcash"));
                    }
                    if (response != null && !response.isNull("jakcard")) {
                        editor.putString("catatanjakcard", response.getString("jakcard"));
                    }

                    if (response != null && !response.isNull("actiontokpedonly")) {
                        editor.putString("actiontokpedonly", response.getString("actiontokpedonly"));
                    }

                    // apply updates the in-memory preferences at once and writes to disk in the
                    // background, so MainActivity can read these values immediately.
                    editor.apply();

                    // This is set before finish so the keep-on-screen condition turns false and
                    // the splash can be dismissed.
                    navigated = true;
                    Intent intent = new Intent(SplashScreenActivity.this, MainActivity.class);
                    // The extras are forwarded only as a full set. An intent carrying act and
                    // title but no message forwards none of them.
                    if (getIntent().getStringExtra("act") != null &&
                            getIntent().getStringExtra("title") != null &&
                            getIntent().getStringExtra("message") != null) {
                        intent.putExtra("act", getIntent().getStringExtra("act"));
                        intent.putExtra("title", getIntent().getStringExtra("title"));
                        intent.putExtra("message", getIntent().getStringExtra("message"));
                    }
                    startActivity(intent);
                    finish();

                } catch (Exception e) {
                    // A failure is only logged. If it happens before `navigated` is set, the
                    // splash remains and no retry is made here.
                    Log.e("exxx", "Gagal error", e);
                }
            }

            @Override
            public void onError(String message) {
                // Api.reset is the only reaction to an error; the request is not repeated from
                // this activity.
                Api.reset();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The condition is installed before either path runs, so the splash stays visible during
        // the cache check and any network wait.
        SplashScreen.installSplashScreen(this).setKeepOnScreenCondition(this::shouldKeepSplash);

        // Buka database di background lebih awal.
        new Thread(this::warmUpDatabase).start();

        // The check looks at key presence, not value. A stored empty string still counts as
        // cached.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // These nine keys decide whether cached config is enough. Other saved keys are not
        // checked.
        if (sharedPreferences.contains("lupaid") &&
                sharedPreferences.contains("showkontakcs") &&
                sharedPreferences.contains("linkkontakcs") &&
                sharedPreferences.contains("linktos") &&
                sharedPreferences.contains("fiturreg") &&
                sharedPreferences.contains("fiturref") &&
                sharedPreferences.contains("inputref") &&
                sharedPreferences.contains("gantiref") &&
                sharedPreferences.contains("textwajib")
        ) {
            // This mirrors the forwarding in the success callback, without any network call.
            navigated = true;
            Intent intent = new Intent(this, MainActivity.class);
            if (getIntent().getStringExtra("act") != null &&
                    getIntent().getStringExtra("title") != null &&
                    getIntent().getStringExtra("message") != null) {
                intent.putExtra("act", getIntent().getStringExtra("act"));
                intent.putExtra("title", getIntent().getStringExtra("title"));
                intent.putExtra("message", getIntent().getStringExtra("message"));
            }
            startActivity(intent);
            finish();
        } else {
            // onCreate already runs on the UI thread, so runOnUiThread runs the request right away
            // rather than posting it.
            runOnUiThread(() -> fetchAppConfig(sharedPreferences));
        }
    }

    @Override
    protected void onNewIntent(@NonNull Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent means a new intent that arrives while config is still
        // loading supplies the extras the success callback forwards.
        setIntent(intent);
    }
}
