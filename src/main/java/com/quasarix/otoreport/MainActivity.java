/*
 * Drives the main screen's start. An intent flagged keluar finishes at once, one flagged logout
 * wipes the stored records, and otherwise the stored user's id chooses between a sign-in dialog
 * and the tabbed main view. ReportViewModel's loading flag links this activity to the tab
 * fragments: each raised flag is answered by re-reading the balance and lowering the flag again.
 * showMain also turns an act extra into a notification and a menu code. The options menu opens
 * scanning, recap, the full menu or a ReportActionHandler action.
 */
package com.quasarix.otoreport;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.PreferenceManager;

import com.google.android.material.tabs.TabLayout;
import com.quasarix.otoreport.library.Decryptor;
import com.quasarix.otoreport.library.DialogUtil;
import com.quasarix.otoreport.library.FilterState;
import com.quasarix.otoreport.network.Api;
import com.quasarix.otoreport.network.ApiCallback;
import com.quasarix.otoreport.notifikasi.NotificationData;
import com.quasarix.otoreport.notifikasi.NotificationHelper;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import app.attrs.BalanceViewModel;
import app.attrs.HomeFragment;
import app.attrs.HomeFragment2;
import app.attrs.ReportActionHandler;
import app.attrs.ReportFragment;
import app.attrs.ReportViewModel;

/**
 * Main screen: asks for the user id and password while no user is stored, then shows the home,
 * history and account tabs and answers their refresh cycle.
 */
public class MainActivity extends AppCompatActivity {
    private BalanceViewModel balanceViewModel;
    private ReportViewModel reportViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Checked before any layout or view model is set up, so such an intent only closes the
        // activity.
        if (getIntent().getBooleanExtra("keluar", false)) {
            finish();
            return;
        }
        setContentView(R.layout.activity_main);
        setSupportActionBar(findViewById(R.id.toolbar));
        balanceViewModel = new ViewModelProvider(this).get(BalanceViewModel.class);
        reportViewModel = new ViewModelProvider(this).get(ReportViewModel.class);
        // Done before the stored id is read below.
        if (getIntent().getBooleanExtra("logout", false)) {
            balanceViewModel.clearAll();
        }
        // The fragments raise loading three seconds after it falls; the balance is then read
        // again from the store, which payments on other screens update.
        reportViewModel.getLoading().observe(this, loading -> {
            // Only a raised flag is acted on, so the false set inside this observer ends the cycle
            // without firing it again.
            if (loading) {
                balanceViewModel.syncBalanceFromStore();
                reportViewModel.setLoading(false);
            }
        });
        // Lowered once at the start, so the fragments schedule the first refresh.
        reportViewModel.setLoading(false);
        // An empty stored id means no one has signed in; getId must not return null here.
        if (balanceViewModel.getBalance().getId().isEmpty()) {
            askSignIn();
        } else {
            showMain();
        }
    }

    private void askSignIn() {
        View form = getLayoutInflater().inflate(R.layout.dialog_login, null);
        // The dialog cannot be dismissed without its button, and every failure path in signIn
        // reopens it. The user therefore stays in this loop until a sign-in succeeds.
        new AlertDialog.Builder(this)
                .setTitle(R.string.silakan_masuk)
                .setView(form)
                .setCancelable(false)
                .setPositiveButton(R.string.pingharap, (dialog, which) -> signIn(
                        ((EditText) form.findViewById(R.id.loginUser)).getText().toString(),
                        ((EditText) form.findViewById(R.id.loginPassword)).getText().toString()))
                .show();
    }

    private void signIn(String userid, String password) {
        Map<String, String> params = new HashMap<>();
        params.put("userid", userid);
        params.put("password", password);
        Api.post("login", params, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject r) {
                runOnUiThread(() -> {
                    // The status code 00 in field 0001 marks success. Any other value shows the
                    // server's message from 0101, passed through Decryptor, with an OK button that
                    // asks again.
                    if ("00".equals(r.optString("0001"))) {
                        // optString yields an empty string for missing keys, so absent fields are
                        // stored as empty rather than null.
                        balanceViewModel.saveBalanceRecord(r.optString("userid"), r.optString("idewallet"), "", "",
                                r.optString("level"), r.optString("saldo"), r.optString("saldoewallet"),
                                r.optString("saldoewallet2"), r.optString("saldoewallet3"), r.optString("saldoewallet4"),
                                r.optString("saldoewallet5"), r.optString("komisi"), r.optString("poin"),
                                r.optString("nama"), r.optString("flashnews"));
                        // The session key is stored apart from the balance record, before the tabs
                        // are built.
                        balanceViewModel.setSessionToken(r.optString("key"));
                        showMain();
                    } else {
                        DialogUtil.showDialog(MainActivity.this, getString(R.string.peringatan),
                                new String(new Decryptor().decrypt(r.optString("0101"), "")),
                                getString(R.string.oke), () -> askSignIn(), false);
                    }
                });
            }

            @Override
            public void onError(String message) {
                // A network failure resets Api and, like a rejected login, returns to the sign-in
                // dialog.
                Api.reset();
                runOnUiThread(() -> DialogUtil.showDialog(MainActivity.this, getString(R.string.peringatan),
                        getString(R.string.serversibuk), getString(R.string.oke), () -> askSignIn(), false));
            }
        });
    }

    private void showMain() {
        // The server's settings say whether a tap on the balance hides it;
        // set here, as a sign-in stores a new user without the flag.
        balanceViewModel.setMaskEnabled("1".equals(PreferenceManager.getDefaultSharedPreferences(this)
                .getString("fiturhidesaldo", "0")));
        // This snapshot of the user is what every later tab switch passes to its fragment.
        FilterState user = balanceViewModel.getBalance();
        TabLayout tabs = findViewById(R.id.tabs);
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showTab(tab.getPosition(), user);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // The listener fires only on changes, so the tab selected at start is shown here.
        showTab(tabs.getSelectedTabPosition(), user);
        String act = getIntent().getStringExtra("act");
        if (act != null) {
            NotificationData data = new NotificationData();
            data.type = act;
            // title and message may be null when the intent lacks them.
            data.title = getIntent().getStringExtra("title");
            data.message = getIntent().getStringExtra("message");
            NotificationHelper.showNotification(this, data);
            // An act that is a menu code opens that menu in the shown fragment.
            reportViewModel.setMenuCode(act);
        }
    }

    private void showTab(int position, FilterState user) {
        // Position 0 gives HomeFragment, 1 gives HomeFragment2, and any other value gives
        // ReportFragment. Each fragment gets its position, the user id and the user level.
        Fragment fragment = position == 0 ? HomeFragment.newInstance(0, user.getId(), user.getLevel())
                : position == 1 ? HomeFragment2.newInstance(1, user.getId(), user.getLevel())
                : ReportFragment.newInstance(2, user.getId(), user.getLevel());
        // A fresh fragment replaces whatever is in frame, with no back stack entry.
        getSupportFragmentManager().beginTransaction().replace(R.id.frame, fragment).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_scan) {
            startActivity(new Intent(this, ScanQrisActivity.class));
        } else if (item.getItemId() == R.id.action_rekap) {
            startActivity(new Intent(this, RekapActivity.class));
        } else if (item.getItemId() == R.id.action_menu) {
            startActivity(new Intent(this, IsiPulsaGo.class));
        } else {
            // The side-menu items are named by their keys in ReportActionHandler.
            new ReportActionHandler(this, balanceViewModel.getBalance())
                    .runAction(getResources().getResourceEntryName(item.getItemId()));
        }
        // Every item is reported as handled, including those routed to ReportActionHandler.
        return true;
    }
}
