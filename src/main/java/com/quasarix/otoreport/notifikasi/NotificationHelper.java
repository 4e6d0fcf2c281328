/*
 * Turns incoming notification data into an in-app dialog on the given activity, after clearing the
 * system notification with id 0. showNotification checks a preference flag and the activity type,
 * then picks one of three dialogs. Successful transactions with a code get a choice dialog that
 * can open StrukTransaksi. Data with extra content gets a rich alert. Anything else gets a plain
 * alert posted to the main looper after 500 ms.
 */
package com.quasarix.otoreport.notifikasi;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.preference.PreferenceManager;

import com.quasarix.otoreport.IsiPulsaGo2;
import com.quasarix.otoreport.R;
import com.quasarix.otoreport.StrukTransaksi;
import com.quasarix.otoreport.library.CommonUtils;
import com.quasarix.otoreport.library.DialogUtil;

public abstract class NotificationHelper {

    /**
     * Menampilkan notifikasi sesuai data dan setting di preferensi.
     */
    public static void showNotification(Activity activity, NotificationData data) {
        // Batalkan notifikasi sistem
        NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // The cancel runs before the preference check, so notification id 0 is cleared even when
        // no dialog follows.
        if (notificationManager != null)
            notificationManager.cancel(0);

        boolean izinbypass = activity instanceof IsiPulsaGo2;
        // The preference counts as on when unset, and an IsiPulsaGo2 activity never gets a dialog.
        if (!PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("pesanalertaktif", true) || izinbypass)
            return;

        // Cek status berhasil dari data pesan
        boolean tampilclose = data.message != null && (data.message.toLowerCase().contains("sukses") || data.message.toLowerCase().contains("berhasil") || data.message.toLowerCase().contains("success"));

        // Logika notifikasi
        if (data.type != null && "alert".equals(data.type) && data.title != null && data.message != null) {
            // Needs a non-empty code other than "0" and a message containing "sukses", "berhasil"
            // or "success" in any case; for example, code "0" with "Transaksi sukses" falls
            // through to the next branches.
            if (CommonUtils.hasValue(data.kodeData) && !"0".equals(data.kodeData) && tampilclose) {
                DialogUtil.showChoiceDialog(activity, data.title, data.message, activity.getString(R.string.oke),
                        NotificationHelper::ignoreConfirm, activity.getString(R.string.lihat_struk),
                        () -> openTransactionDetail(activity, data));
            } else if (data.extraContent != null && !data.extraContent.isEmpty()) {
                // Missing extra fields fall back to type "2" and empty strings.
                CommonUtils.showRichAlert(activity, data.title, data.message, data.extraContent,
                        data.extraType != null ? data.extraType : "2",
                        data.extraTitle != null ? data.extraTitle : "",
                        data.extraLabel != null ? data.extraLabel : "",
                        data.extraAction != null ? data.extraAction : "");
            } else {
                // Delay popup kecil
                new Handler(Looper.getMainLooper()).postDelayed(() -> showDelayedAlert(activity, data), 500);
            }
        }
    }

    // AlertDialog delay versi
    private static void showDelayedAlert(Activity activity, NotificationData data) {
        DialogUtil.showDialog(activity, data.title, data.message, activity.getString(R.string.oke), NotificationHelper::ignoreCancel, true);
    }

    private static void openTransactionDetail(Activity activity, NotificationData data) {
        Intent intent = new Intent(activity, StrukTransaksi.class);
        // Only the transaction code is passed, under the extra key "kodedata".
        intent.putExtra("kodedata", data.kodeData);
        activity.startActivity(intent);
    }

    // Stub callback cancel/confirm
    private static void ignoreConfirm() {}
    /**
     * Both callbacks are empty, so the OK buttons start no extra action of their own.
     */
    private static void ignoreCancel() {}
}
