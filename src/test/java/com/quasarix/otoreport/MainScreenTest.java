/*
 * Exercises the signed-in main screen. The tests cover the masked balance and the tap that flips
 * it, the menu rows of each tab and the intents they start, the app lock in front of settings,
 * notification dialogs with a receipt button, teardown of tab fragments that never built a view,
 * and the periodic refresh. A test signs in either through the screen's dialog or through signIn,
 * then starts MainActivity and pumps the main looper. next() returns the intent the screen most
 * recently started.
 */
package com.quasarix.otoreport;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.PreferenceManager;

import com.google.android.material.tabs.TabLayout;
import com.quasarix.otoreport.notifikasi.NotificationData;
import com.quasarix.otoreport.notifikasi.NotificationHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.attrs.BalanceViewModel;
import app.attrs.HomeFragment;
import app.attrs.HomeFragment2;
import app.attrs.ReportFragment;
import app.attrs.ReportViewModel;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends AppTestBase {

    private MainActivity start() {
        // setup takes the activity through resume; the idle runs the work it posted before the
        // test reads any views.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    private static String text(MainActivity activity, int id) {
        // The id must name a TextView in the current layout, otherwise findViewById returns null
        // and this line throws.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void balanceShowsMaskedAfterSignInAndATapFlipsIt() throws Exception {
        // commit writes the preference synchronously, so the screen already sees it when it
        // starts.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("fiturhidesaldo", "1").commit();
        // A new user signs in through the main screen's dialog.
        MainActivity activity = start();
        AlertDialog login = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) login.findViewById(R.id.loginUser)).setText("R001");
        ((EditText) login.findViewById(R.id.loginPassword)).setText("1234");
        login.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // nameText appears only once the signed-in layout is in place, so waiting for it covers
        // the whole login round trip.
        waitFor(() -> activity.findViewById(R.id.nameText) != null);
        assertEquals("Toko Sinar", text(activity, R.id.nameText));
        // With fiturhidesaldo set to 1 the balance starts masked; each tap flips it between the
        // mask and 500.000.
        assertEquals("******", text(activity, R.id.balanceText));
        activity.findViewById(R.id.balanceText).performClick();
        idle();
        assertEquals("500.000", text(activity, R.id.balanceText));
        activity.findViewById(R.id.balanceText).performClick();
        idle();
        assertEquals("******", text(activity, R.id.balanceText));
    }

    @Test
    public void eachTabsRowsStartTheirScreensWithTheirExtras() throws Exception {
        signIn("150.000");
        MainActivity activity = start();
        // Tab 0 is showing after start; its menuFirst row starts IsiPulsaActivity with jenis
        // PULSAREG and mintujuan 2.
        activity.findViewById(R.id.menuFirst).performClick();
        Intent form = next(activity);
        assertEquals(IsiPulsaActivity.class.getName(), form.getComponent().getClassName());
        assertEquals("PULSAREG", form.getStringExtra("jenis"));
        assertEquals("2", form.getStringExtra("mintujuan"));

        TabLayout tabs = activity.findViewById(R.id.tabs);
        // Selecting a tab replaces the menu rows; idle lets that settle before the ids are looked
        // up in the new content.
        tabs.getTabAt(1).select();
        idle();
        activity.findViewById(R.id.menuUser).performClick();
        Intent history = next(activity);
        assertEquals(HistoryMutasiActivity.class.getName(), history.getComponent().getClassName());
        assertEquals("tambahsaldo", history.getStringExtra("jenis"));

        tabs.getTabAt(2).select();
        idle();
        activity.findViewById(R.id.tenthMenu).performClick();
        Intent downline = next(activity);
        assertEquals(TransaksiDownlineActivity.class.getName(), downline.getComponent().getClassName());
        assertEquals("Jml Transaksi Downline", downline.getStringExtra("title"));
    }

    @Test
    public void settingsBehindAppLockTakeOnlyTheStoredPassword() throws Exception {
        // Turns the app lock on and sets its password before the screen starts, so the settings
        // row is guarded from the first tap.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("gunakanapplock", true).putString("setpassword", "rahasia").commit();
        signIn("150.000");
        MainActivity activity = start();
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(2).select();
        idle();
        // seventhMenu on tab 2 asks for the lock password instead of opening settings straight
        // away.
        activity.findViewById(R.id.seventhMenu).performClick();

        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) prompt.findViewById(R.id.dialog_editText_id)).setText("salah");
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        // A wrong password shows the error string and starts nothing; that dialog's negative
        // button then brings the prompt back for another try.
        assertEquals(activity.getString(R.string.sepuluhlimadelapanempat), shadowOf(error).getMessage().toString());
        assertEquals(null, next(activity));
        // Retry shows the prompt again; the right password opens the settings.
        error.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        AlertDialog retry = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) retry.findViewById(R.id.dialog_editText_id)).setText("rahasia");
        retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(SettingsActivity.class.getName(), next(activity).getComponent().getClassName());
    }

    @Test
    public void notificationShowsAnAlertOrOffersTheReceipt() throws Exception {
        signIn("150.000");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("act", "alert").putExtra("title", "Info").putExtra("message", "Harga naik");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // idleFor moves the main looper's clock 600 ms forward and runs the delayed posts that
        // fall due, so the alert from the act extra has appeared.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // The generic latest dialog is read and cast to the AppCompat class, because the screen
        // builds this alert from AppCompat.
        androidx.appcompat.app.AlertDialog alert = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Harga naik", ((TextView) alert.findViewById(android.R.id.message)).getText().toString());

        NotificationData receipt = new NotificationData();
        receipt.type = "alert";
        receipt.title = "Transaksi";
        receipt.message = "Transaksi SUKSES";
        receipt.kodeData = "T9";
        // For a receipt that carries kodeData, the test expects a dialog whose negative button,
        // labelled lihat_struk, opens StrukTransaksi with kodedata T9.
        NotificationHelper.showNotification(activity, receipt);
        androidx.appcompat.app.AlertDialog confirm = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.lihat_struk), confirm.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        Intent struk = next(activity);
        assertEquals(StrukTransaksi.class.getName(), struk.getComponent().getClassName());
        assertEquals("T9", struk.getStringExtra("kodedata"));
    }

    @Test
    public void tabFragmentsMadeWithoutAViewAreDestroyedCleanly() throws Exception {
        signIn("150.000");
        FragmentManager manager = start().getSupportFragmentManager();
        // Each tab fragment is added without a container and capped at CREATED, so it never builds
        // a view; removing it checks that teardown copes with a null view.
        for (Fragment tab : new Fragment[]{HomeFragment.newInstance(0, "R001", "1"),
                HomeFragment2.newInstance(1, "R001", "1"), ReportFragment.newInstance(2, "R001", "1")}) {
            manager.beginTransaction().add(tab, "tab").setMaxLifecycle(tab, Lifecycle.State.CREATED).commitNow();
            assertEquals(null, tab.getView());
            manager.beginTransaction().remove(tab).commitNow();
            assertEquals(false, tab.isAdded());
        }
    }

    @Test
    public void refreshCycleShowsTheStoredBalanceAndLowersLoading() throws Exception {
        signIn("150.000");
        MainActivity activity = start();
        // A payment on another screen stores the new balance.
        new BalanceViewModel(RuntimeEnvironment.getApplication()).saveUserProfile("1", "90.000", "0", "0", "0",
                "0", "0", "0", "0", "Budi", "");
        // The balance is saved through a separate model after the screen has started, so the
        // screen must pick it up on its own; three seconds of looper time let the refresh run,
        // after which the balance reads 90.000 and the report model's loading flag is false.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("90.000", text(activity, R.id.balanceText));
        assertEquals(false, new ViewModelProvider(activity).get(ReportViewModel.class).getLoading().getValue());
    }
}
