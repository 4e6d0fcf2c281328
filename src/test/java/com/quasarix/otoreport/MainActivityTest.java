package com.quasarix.otoreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.quasarix.otoreport.library.DatabaseHelper;
import com.quasarix.otoreport.library.setting;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import app.attrs.BalanceViewModel;
import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // The helper is a process singleton; each test gets a fresh one on its own database.
        Field f = DatabaseHelper.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        server = BackendServer.start(0);
        setting.server = "http://127.0.0.1:" + server.port();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 60 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    private String storedId() {
        return new BalanceViewModel(app).getBalance().getId();
    }

    /** Opens the main screen with no stored user and answers its sign-in dialog. */
    private AlertDialog signIn(String user, String password) {
        Robolectric.buildActivity(MainActivity.class).setup();
        AlertDialog login = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) login.findViewById(R.id.loginUser)).setText(user);
        ((EditText) login.findViewById(R.id.loginPassword)).setText(password);
        login.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return login;
    }

    @Test
    public void rightPasswordStoresUser() throws Exception {
        signIn("R001", "1234");
        await(() -> "R001".equals(storedId()));
        assertEquals("Toko Sinar", new BalanceViewModel(app).getBalance().getNama());
        assertTrue(DatabaseHelper.getInstance(app).getToken().getValue().length() > 0);
    }

    @Test
    public void wrongPasswordShowsServerMessage() throws Exception {
        AlertDialog login = signIn("R001", "0000");
        await(() -> ShadowDialog.getLatestDialog() != login);
        Dialog shown = ShadowDialog.getLatestDialog();
        assertNotSame(login, shown);
        assertEquals("User ID atau password salah.",
                ((TextView) shown.findViewById(android.R.id.message)).getText().toString());
        assertEquals("", storedId());
    }

    @Test
    public void logoutClearsUser() {
        new BalanceViewModel(app).saveBalanceRecord("R001", "R001", "", "", "1", "500000", "0", "0", "0", "0",
                "0", "0", "0", "Toko Sinar", "");
        Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class).putExtra("logout", true)).setup();
        assertEquals("", storedId());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}
