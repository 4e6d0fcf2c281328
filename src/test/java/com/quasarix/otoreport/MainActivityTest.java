/*
 * Drives MainActivity's sign-in and logout against the server and checks what lands in the store,
 * as read through BalanceViewModel. answerSignIn starts the screen with no stored user, so the
 * latest alert is its sign-in dialog, then fills that dialog in and confirms it. The screen
 * controller is kept in a field so that the After method can pause, stop and destroy it.
 */
package com.quasarix.otoreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.quasarix.otoreport.library.DatabaseHelper;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;


import app.attrs.BalanceViewModel;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTestBase {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> screen;

    @After
    public void closeScreen() {
        // Null when a test never built the screen.
        if (screen != null) screen.pause().stop().destroy();
    }

    private String storedId() {
        // A new model reads the stored record afresh each time; an empty id means no user is
        // stored.
        return new BalanceViewModel(app).getBalance().getId();
    }

    /** Opens the main screen with no stored user and answers its sign-in dialog. */
    private AlertDialog answerSignIn(String user, String password) {
        // setup runs the screen through resume, which is when it shows the sign-in dialog read on
        // the next line.
        screen = Robolectric.buildActivity(MainActivity.class).setup();
        AlertDialog login = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) login.findViewById(R.id.loginUser)).setText(user);
        ((EditText) login.findViewById(R.id.loginPassword)).setText(password);
        login.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return login;
    }

    @Test
    public void rightPasswordStoresUser() throws Exception {
        answerSignIn("R001", "1234");
        // The login answer arrives on another thread, so the test waits until the id appears in
        // the store.
        waitFor(() -> "R001".equals(storedId()));
        assertEquals("Toko Sinar", new BalanceViewModel(app).getBalance().getNama());
        assertTrue(DatabaseHelper.getInstance(app).getToken().getValue().length() > 0);
    }

    @Test
    public void wrongPasswordShowsServerMessage() throws Exception {
        AlertDialog login = answerSignIn("R001", "0000");
        // Failure shows up as a new dialog replacing the login one; it carries the server's
        // message, and nothing is stored.
        waitFor(() -> ShadowDialog.getLatestDialog() != login);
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
        // The record is stored before the screen starts; the logout extra must clear it during
        // setup and leave the sign-in alert showing.
        screen = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class).putExtra("logout", true)).setup();
        assertEquals("", storedId());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}
