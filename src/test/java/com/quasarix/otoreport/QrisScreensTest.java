/*
 * Exercises the QRIS screens: ScanQrisActivity reading a generated QR image through the gallery
 * picker, and KonfirmasiQrisActivity computing fee and total from fee extras and paying. A QR is
 * drawn with ZXing into a PNG in the cache dir and handed back as the picker's result; the
 * confirmation intent the scanner starts carries the raw payload plus fee rules taken from the
 * server's settings. settle drains the main looper around a config call, so earlier requests on
 * the API thread have answered and posted back. pay types an amount, accepts the confirm dialog
 * and returns the next started screen. Every test starts signed in with 500.000.
 */
package com.quasarix.otoreport;

import java.util.Map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import app.attrs.BalanceViewModel;
import com.quasarix.otoreport.library.setting;
import qris.QrisParserTest;

@RunWith(RobolectricTestRunner.class)
public class QrisScreensTest extends AppTestBase {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void signedIn() throws Exception {
        signIn("500.000");
    }

    /** Main looper run, then again once the single api thread has answered what came before. */
    private static void settle() throws Exception {
        idle();
        call("config", Map.of());
        // The second idle runs the callbacks that the earlier requests posted back to the main
        // looper.
        idle();
    }

    /** Scans a generated QR of the payload through the gallery pick; returns the confirmation intent. */
    private Intent scanFromGallery(String payload) throws Exception {
        // Encodes at 300×300 and copies each module to one pixel, black where the bit is set and
        // white otherwise.
        BitMatrix m = new QRCodeWriter().encode(payload, BarcodeFormat.QR_CODE, 300, 300);
        BufferedImage img = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 300; y++)
            for (int x = 0; x < 300; x++) img.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
        // A fixed name in the cache dir, so each scan overwrites the previous picture.
        File file = new File(app.getCacheDir(), "qris.png");
        ImageIO.write(img, "png", file);

        ScanQrisActivity scan = Robolectric.buildActivity(ScanQrisActivity.class).setup().get();
        settle(); // fee settings loaded
        // No camera permission here: the code asks for it, and a denial offers retry or close
        ShadowActivity sa = shadowOf(scan);
        // The permission request is made at setup; after the denial is reported, dismissing its
        // dialog keeps the scan screen open for the gallery path.
        assertNotNull(sa.getLastRequestedPermission());
        scan.onRequestPermissionsResult(1001, new String[]{android.Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        ((AlertDialog) ShadowDialog.getLatestDialog()).dismiss();

        scan.findViewById(R.id.galleryButton).performClick();
        // The gallery button starts a GET_CONTENT pick for a result; replying RESULT_OK with the
        // file URI hands the image to the decoder.
        Intent pick = sa.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        sa.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        idle();
        // The activity started after decoding, or null when none was started.
        return sa.getNextStartedActivity();
    }

    private static String f(String id, String v) {
        // Builds one field as id, the value's length in two digits, then the value; e.g. f("60",
        // "BANDUNG") gives "6007BANDUNG".
        return id + String.format("%02d", v.length()) + v;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(KonfirmasiQrisActivity a, String s) {
        ((TextInputEditText) a.findViewById(R.id.amountInput)).setText(s);
    }

    @Test
    public void galleryQrOpensConfirmationAndTypedAmountFollowsFeeRules() throws Exception {
        // withCrc appends the checksum; field 26 wraps two subfields built the same way with f.
        String raw = QrisParserTest.withCrc("000201010211" + f("26", f("00", "ID.CO.BANKX.WWW")
                + f("01", "936000140000012345")) + "5204581253033605802ID" + f("59", "WARUNG MAJU")
                + f("60", "BANDUNG") + f("61", "40115"));
        Intent open = scanFromGallery(raw);
        assertEquals(KonfirmasiQrisActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(raw, open.getStringExtra("raw_qris"));
        // minimal and the second fee set come from the fee settings loaded during settle.
        assertEquals("10000", open.getStringExtra("minimal"));
        assertEquals("500", open.getStringExtra("nominalfee2"));

        KonfirmasiQrisActivity k = Robolectric.buildActivity(KonfirmasiQrisActivity.class, open).setup().get();
        assertEquals("WARUNG MAJU", text(k, R.id.tvNamaTujuan));
        assertEquals("BANDUNG, 40115, ID", text(k, R.id.tvLokasi));
        assertEquals("Merchant ID: 936000140000012345", text(k, R.id.tvId));

        type(k, "10050"); // first set: 1 % of 10050 = 100.5, rounded up
        // The input reformats itself with dot grouping as it is typed.
        assertEquals("10.050", text(k, R.id.amountInput));
        assertEquals("Rp 101", text(k, R.id.tvFeeAmount));
        // Total is amount plus fee: 10.050 + 101 = 10.151.
        assertEquals("Rp 10.151", text(k, R.id.tvTotalAmount));
        type(k, "5000"); // under minimal: second set, nominal fee 500
        // Under the minimal, fee and total are shown without the "Rp " prefix.
        assertEquals("500", text(k, R.id.tvFeeAmount));
        assertEquals("5.500", text(k, R.id.tvTotalAmount));

        // A picture that is no QRIS shows the not-recognised toast
        scanFromGallery("https://example.com");
        assertEquals(app.getString(R.string.qr_tidak_dikenali), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void expiredSessionOffersLogoutAndGalleryWaitsForTheFees() throws Exception {
        // An unusable session token makes the fee request fail.
        new BalanceViewModel(app).setSessionToken("basi");
        // The fee request was refused: the picker stays the last screen started, no confirmation
        assertEquals(Intent.ACTION_GET_CONTENT, scanFromGallery(staticQr().getStringExtra("raw_qris")).getAction());
        assertEquals(app.getString(R.string.qr_gagal_dibaca), ShadowToast.getTextOfLatestToast());
        // The session dialog comes up during settle, before the denial dialog, so it heads the
        // shown list; its positive button logs out.
        AlertDialog logout = (AlertDialog) ShadowDialog.getShownDialogs().get(0);
        assertEquals("Silakan masuk lagi.", ((TextView) logout.findViewById(android.R.id.message)).getText().toString());
        logout.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The logout screen is started through the application with logout=true.
        assertEquals(true, shadowOf(app).getNextStartedActivity().getBooleanExtra("logout", false));
    }

    /** A static QR of TOKO A: 1 % from 10.000 up, else a 500 fee. */
    private Intent staticQr() {
        String raw = QrisParserTest.withCrc("000201010211" + "5303360" + "5802ID5906TOKO A6007JAKARTA");
        // jenisfee "1" selects the percentage rule with persenfee, jenisfee2 "0" the nominal rule
        // with nominalfee2: 20.000 pays 200, 5.000 pays 500.
        return new Intent(app, KonfirmasiQrisActivity.class).putExtra("raw_qris", raw)
                .putExtra("merchant_name", "TOKO A").putExtra("is_dynamic", false)
                .putExtra("minimal", "10000").putExtra("jenisfee", "1").putExtra("persenfee", "1")
                .putExtra("nominalfee", "0").putExtra("jenisfee2", "0").putExtra("nominalfee2", "500")
                .putExtra("persenfee2", "0");
    }

    /** Types the amount, confirms and pays; returns the result screen's intent, if any. */
    private Intent pay(KonfirmasiQrisActivity k, String amount) throws Exception {
        type(k, amount);
        k.findViewById(R.id.btnConfirm).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(); // the dialog hands the click on through the main looper first
        return next(k);
    }

    @Test
    public void dynamicAmountTakesDecimalPercentagesExactly() {
        // A dynamic QR takes its amount from the amount extra rather than the input, and both fee
        // sets here are percentages.
        Intent open = new Intent(app, KonfirmasiQrisActivity.class).putExtra("is_dynamic", true)
                .putExtra("minimal", "10000").putExtra("jenisfee", "1").putExtra("persenfee", "1.1")
                .putExtra("jenisfee2", "1").putExtra("persenfee2", "1.5");
        KonfirmasiQrisActivity k = Robolectric.buildActivity(KonfirmasiQrisActivity.class,
                new Intent(open).putExtra("amount", "10000")).setup().get();
        // 1.1 % of 10.000 is 110; with rounding up, an inexact double product would give 111, so
        // 110 shows the percentage is applied exactly.
        assertEquals("Rp 110", text(k, R.id.tvFeeAmount));
        assertEquals("Rp 10.110", text(k, R.id.tvTotalAmount));
        // 5.000 is under the minimal, so the second set applies: 1.5 % of 5.000 = 75, total 5.075.
        k = Robolectric.buildActivity(KonfirmasiQrisActivity.class, open.putExtra("amount", "5000")).setup().get();
        assertEquals("5.000", text(k, R.id.tvAmount));
        assertEquals("75", text(k, R.id.tvFeeAmount));
        assertEquals("5.075", text(k, R.id.tvTotalAmount));
    }

    @Test
    public void otherLanguagesSendTheTypedAmountAsDigits() throws Exception {
        // setting.language is static, so it is reset in finally to keep the other tests on "id".
        setting.language = "en";
        try {
            KonfirmasiQrisActivity k = Robolectric.buildActivity(KonfirmasiQrisActivity.class, staticQr()).setup().get();
            idle();
            long before = server.saldo("R001");
            Intent result = pay(k, "20000");
            // 20.000 plus the 1 % fee of 200 is charged, so the typed amount reached the server as
            // plain digits whatever the display language.
            assertEquals(before - 20200, server.saldo("R001"));
            assertEquals("20.200", result.getStringExtra("harga"));
        } finally {
            setting.language = "id";
        }
    }

    @Test
    public void emptyAndZeroAreRefusedAndPaymentChargesBalance() throws Exception {
        KonfirmasiQrisActivity k = Robolectric.buildActivity(KonfirmasiQrisActivity.class, staticQr()).setup().get();
        idle();
        TextInputLayout input = k.findViewById(R.id.inputLayout);

        // Confirming with no input sets the empty-amount error; "000" parses to zero and gets the
        // zero error; neither opens a dialog.
        k.findViewById(R.id.btnConfirm).performClick();
        assertEquals(app.getString(R.string.nominalkosong), input.getError().toString());
        type(k, "000");
        k.findViewById(R.id.btnConfirm).performClick();
        assertEquals(app.getString(R.string.nominalnol), input.getError().toString());
        assertNull(ShadowDialog.getLatestDialog());

        // The balance is read just before paying, so the check covers this payment alone.
        long before = server.saldo("R001");
        Intent result = pay(k, "20000");
        assertEquals(before - 20200, server.saldo("R001")); // amount + 1 % fee
        assertEquals(TransaksiProsesActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("20.200", result.getStringExtra("harga"));
        assertEquals("TOKO A", result.getStringExtra("tujuan"));
    }
}
