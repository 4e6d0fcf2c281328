/*
 * Static helpers for the screens: AlertDialog builders that hand each button to a Runnable, plus a
 * fingerprint prompt and an app-lock password dialog that report their outcome through callbacks.
 * Also holds a pipe-list lookup, the screen width and dotted thousands formatting. None of the
 * checks block; the caller decides what each callback does, for instance showing the lock again
 * from onRetry.
 */
package com.quasarix.otoreport.library;

import android.app.Activity;
import android.content.SharedPreferences;
import android.text.InputType;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceManager;

import com.quasarix.otoreport.R;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

/** Dialogs, the fingerprint and app-lock checks, and small text helpers of the screens. */
public class DialogUtil {

    /** True when the pipe-delimited list holds the entry, e.g. "|1|" in "|1|2|" but not in "|10|". */
    public static boolean contains(String list, String entry) {
        // A plain substring search, so the entry must carry its pipes: a bare "1" would match
        // inside "|10|".
        return list.contains(entry);
    }

    public static int getScreenWidth(Activity activity) {
        // In pixels, not dp.
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    /** Groups thousands with dots ("1500000" gives "1.500.000"); text that is no number is returned as is. */
    public static String formatNumber(String number) {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setGroupingSeparator('.');
        symbols.setDecimalSeparator(',');
        try {
            // Rounds to at most two decimals and drops trailing zeros: " 1234.567 " becomes
            // "1.234,57" and "1500.00" becomes "1.500".
            return new DecimalFormat("#,##0.##", symbols).format(new BigDecimal(number.trim()));
        } catch (NumberFormatException e) {
            // The untrimmed original comes back.
            return number;
        }
    }

    /** One-button dialog; the button runs onClick. */
    public static void showDialog(Activity activity, String title, String message, String button,
                                  Runnable onClick, boolean cancelable) {
        // When cancelable, closing the dialog with back or an outside tap does not run onClick.
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(button, (d, w) -> onClick.run())
                .show();
    }

    /** Two-button dialog. */
    public static void showChoiceDialog(Activity activity, String title, String message, String positive,
                                        Runnable onPositive, String negative, Runnable onNegative) {
        // Not cancelable, so the user must pick one of the two buttons.
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(positive, (d, w) -> onPositive.run())
                .setNegativeButton(negative, (d, w) -> onNegative.run())
                .show();
    }

    /**
     * Fingerprint through androidx.biometric. Without a usable sensor the user is told so and
     * onFail runs; an error or cancel of the prompt runs onFail too.
     */
    public static void showBiometricPrompt(FragmentActivity activity, Runnable onSuccess, Runnable onFail) {
        // Any result other than success, such as no hardware or nothing enrolled, takes this
        // branch.
        if (BiometricManager.from(activity).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK)
                != BiometricManager.BIOMETRIC_SUCCESS) {
            Toast.makeText(activity, R.string.lib_biometric_unavailable, Toast.LENGTH_SHORT).show();
            onFail.run();
            return;
        }
        // The main executor delivers the callbacks on the UI thread, so they may touch views.
        BiometricPrompt prompt = new BiometricPrompt(activity, ContextCompat.getMainExecutor(activity),
                new BiometricPrompt.AuthenticationCallback() {
                    @Override
                    public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                        onSuccess.run();
                    }

                    // Also reached when the user taps the negative button; onAuthenticationFailed
                    // is not overridden, so a finger that does not match leaves the prompt open
                    // for another try.
                    @Override
                    public void onAuthenticationError(int errorCode, CharSequence errString) {
                        onFail.run();
                    }
                });
        // A negative button text is required when device credentials are not allowed, or build
        // throws.
        prompt.authenticate(new BiometricPrompt.PromptInfo.Builder()
                .setTitle(activity.getString(R.string.lib_biometric_title))
                .setNegativeButtonText(activity.getString(R.string.lib_cancel))
                .build());
    }

    /**
     * App lock: asks for the password stored under "setpassword". The right one runs onSuccess,
     * a wrong one runs onRetry, cancel runs onCancel.
     */
    public static void showSecurityCheck(Activity activity, Runnable onSuccess, Runnable onRetry, Runnable onCancel) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        EditText input = new EditText(activity);
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        input.setHint(R.string.lib_applock_hint);
        new AlertDialog.Builder(activity)
                .setTitle(R.string.lib_applock_title)
                .setView(input)
                .setCancelable(false)
                .setPositiveButton(R.string.lib_ok, (d, w) -> {
                    // With no password stored, getString returns null and equals is false, so
                    // every entry counts as wrong and onRetry runs.
                    if (input.getText().toString().equals(prefs.getString("setpassword", null))) {
                        onSuccess.run();
                    } else {
                        Toast.makeText(activity, R.string.lib_password_wrong, Toast.LENGTH_SHORT).show();
                        // Whether to ask again is left to onRetry.
                        onRetry.run();
                    }
                })
                .setNegativeButton(R.string.lib_cancel, (d, w) -> onCancel.run())
                .show();
    }
}
