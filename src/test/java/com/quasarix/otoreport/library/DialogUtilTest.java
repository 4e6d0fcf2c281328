/*
 * Tests DialogUtil's helpers on their own: contains matching pipe-delimited entries whole,
 * formatNumber grouping thousands with dots, and showSecurityCheck accepting only the password
 * stored under setpassword. enter opens a fresh lock dialog for each attempt, types into the first
 * EditText found in its view tree, confirms and idles the main looper so the callbacks run, then
 * returns the success counter.
 */
package com.quasarix.otoreport.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DialogUtilTest {

    @Test
    public void containsMatchesWholeEntriesAndFormatGroupsWithDots() {
        // "|10|" is found in "|1|10|", but "|1|" is not in "|10|", since the pipes bound each
        // entry.
        assertTrue(DialogUtil.contains("|1|10|", "|10|"));
        assertFalse(DialogUtil.contains("|10|", "|1|"));
        assertEquals("1.500.000", DialogUtil.formatNumber("1500000"));
    }

    @Test
    public void appLockPassesStoredPasswordOnly() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("setpassword", "1234").commit();
        // calls[0] counts success callbacks and calls[1] failure callbacks; the third callback
        // does nothing.
        int[] calls = new int[2];
        assertEquals(0, enter(activity, "4321", calls));
        assertEquals(1, calls[1]);
        // The counters carry over from the first attempt, so 1 means the stored password succeeded
        // once and the wrong one never did.
        assertEquals(1, enter(activity, "1234", calls));
    }

    /** Types the password into a new lock dialog and confirms; returns the success count. */
    private static int enter(AppCompatActivity activity, String password, int[] calls) {
        DialogUtil.showSecurityCheck(activity, () -> calls[0]++, () -> calls[1]++, () -> { });
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        findEditText(dialog.getWindow().getDecorView()).setText(password);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return calls[0];
    }

    private static EditText findEditText(View v) {
        // Depth-first through the decor view; returns the first EditText found, or null when there
        // is none.
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = findEditText(((ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        }
        return null;
    }
}
