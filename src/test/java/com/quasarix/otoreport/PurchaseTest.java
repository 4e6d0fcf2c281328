/*
 * Drives the purchase flow through Robolectric: the product form for a jenis, the payment-method
 * screen opened with a one-product output JSON, and payment confirmation, with balances read back
 * through server.saldo. A @Before hook turns the e-wallet feature preference on before each test.
 * open builds the payment screen and waits until the balance option text has loaded. pay clicks
 * the action button, accepts the confirm dialog and waits for either a started activity or a shown
 * dialog, so callers read the outcome afterwards. Each test calls signIn first to set the starting
 * balance.
 */
package com.quasarix.otoreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Purchase: product form, payment-method screen, payment against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest extends AppTestBase {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void ewalletFeatureOn() {
        // commit writes synchronously, so the flag is stored before any activity in the test reads
        // it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("fiturewallet", "1").commit();
    }

    private static AlertDialog dialog() {
        // The latest dialog shown, cast; it fails with ClassCastException if that dialog is not an
        // AppCompat AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message(AlertDialog d) {
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    /** Opens the payment screen for product kode (price as the products op gives it). */
    private PilihMetodeBayar open(String kode, String harga, String qty) throws Exception {
        // The output extra has the shape of the products response: an object keyed "0101" holding
        // a one-item array whose nama equals kode.
        JSONObject output = new JSONObject().put("0101", new org.json.JSONArray()
                .put(new JSONObject().put("kode", kode).put("nama", kode).put("harga_jual", harga)));
        Intent i = new Intent(app, PilihMetodeBayar.class).putExtra("tujuan", "081299998888")
                .putExtra("kodeproduk", kode).putExtra("hargajual", harga).putExtra("jenis", "PULSAREG")
                .putExtra("qty", qty).putExtra("enduser", "").putExtra("output", output.toString());
        PilihMetodeBayar a = Robolectric.buildActivity(PilihMetodeBayar.class, i).setup().get();
        TextView saldo = a.findViewById(R.id.amountOption0);
        // The option-0 amount starts empty and is filled asynchronously, so non-empty text means
        // the balance request has answered.
        waitFor(() -> saldo.getText().length() > 0);
        return a;
    }

    /** Confirms the purchase (no lock set) and waits for the next dialog or screen. */
    private static void pay(PilihMetodeBayar a) throws InterruptedException {
        // Clearing earlier dialogs makes dialog() below return this click's confirm dialog, and
        // keeps a stale dialog from ending the wait early.
        ShadowDialog.reset();
        a.findViewById(R.id.actionButton).performClick();
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(); // the confirm dialog closes
        // Either outcome ends the wait: success starts the next screen, a refusal shows a message
        // dialog; peek leaves the started intent for the caller to take.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null
                || (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
    }

    @Test
    public void formListsProductsOfJenisAndRejectsShortDestination() throws Exception {
        signIn("500.000");
        Intent i = new Intent(app, IsiPulsaActivity.class).putExtra("jenis", "TOKENPLN").putExtra("title", "PLN")
                .putExtra("descnotujuan", "ID pelanggan").putExtra("mintujuan", "11").putExtra("maxtujuan", "12");
        IsiPulsaActivity a = Robolectric.buildActivity(IsiPulsaActivity.class, i).setup().get();
        ListView list = a.findViewById(R.id.produk);
        // The TOKENPLN list is expected to hold two products once loaded, each item being name,
        // then price.
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("Token PLN 20.000 - 20.500", list.getAdapter().getItem(0));
        EditText tujuan = a.findViewById(R.id.tujuan);
        // "1412" has 4 digits, under the mintujuan of 11, so a product click sets an error and
        // starts nothing.
        tujuan.setText("1412");
        shadowOf(list).performItemClick(0);
        assertNotNull(tujuan.getError());
        assertNull(shadowOf(a).getNextStartedActivity());
        // 11 digits meets the minimum, so the click passes kode and price on to the next screen.
        tujuan.setText("14123456789");
        shadowOf(list).performItemClick(0);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals("PLN20", next.getStringExtra("kodeproduk"));
        assertEquals("20.500", next.getStringExtra("hargajual"));
    }

    @Test
    public void walletSlotTwoShowsItsFeeAndTotal() throws Exception {
        signIn("500.000");
        PilihMetodeBayar a = open("S10", "10.900", "1");
        assertEquals("OVO", ((TextView) a.findViewById(R.id.titleOption4)).getText().toString());
        // Selecting option 2 adds its fee to the price: 10.900 + 1.500 = 12.400.
        a.findViewById(R.id.layoutOption2).performClick();
        assertEquals("1.500", ((TextView) a.findViewById(R.id.feeTotalTextView)).getText().toString());
        assertEquals("12.400", ((TextView) a.findViewById(R.id.amountTotalTextView)).getText().toString());
    }

    @Test
    public void directPaymentChargesBalanceAndOpensResult() throws Exception {
        signIn("500.000");
        PilihMetodeBayar a = open("S10", "10.900", "1");
        pay(a);
        // A direct balance payment charges exactly the selling price: 500.000 − 10.900 = 489.100.
        assertEquals(500_000 - 10_900, server.saldo("R001"));
        Intent result = shadowOf(a).getNextStartedActivity();
        assertEquals(TransaksiProsesActivity.class.getName(), result.getComponent().getClassName());
        assertTrue(result.getStringExtra("kodetransaksi").startsWith("TRX"));
        assertEquals("081299998888", result.getStringExtra("tujuan"));
        assertEquals("10.900", result.getStringExtra("harga"));
    }

    @Test
    public void shortBalanceShowsServerMessage() throws Exception {
        signIn("500.000");
        // Quantity 100 at 10.900 needs 1.090.000, more than the 500.000 balance, so the server
        // refuses, its text is shown as-is and the balance stays unchanged.
        PilihMetodeBayar a = open("S10", "10.900", "100");
        pay(a);
        assertEquals("Perlu Rp 1.090.000 untuk Telkomsel 10.000.", message(dialog()));
        assertEquals(500_000, server.saldo("R001"));
    }

    @Test
    public void repeatAnswersTwoAndResendsWithNewUuid() throws Exception {
        signIn("500.000");
        PilihMetodeBayar a = open("S5", "6.000", "1");
        pay(a);
        // Takes the first result intent, so the wait in the second pay call needs a new screen or
        // dialog.
        shadowOf(a).getNextStartedActivity();
        String uuid = PreferenceManager.getDefaultSharedPreferences(app).getString("uuid", "");
        // Buying the same product for the same destination again brings a dialog saying it was
        // already sent, rather than a charge.
        pay(a);
        AlertDialog again = dialog();
        assertTrue(message(again).contains("sudah dikirim"));
        // Confirming resends with a fresh uuid, so both purchases are charged: 500.000 − 2 ×
        // 6.000.
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertNotEquals(uuid, PreferenceManager.getDefaultSharedPreferences(app).getString("uuid", ""));
        assertEquals(500_000 - 2 * 6_000, server.saldo("R001"));
    }
}
