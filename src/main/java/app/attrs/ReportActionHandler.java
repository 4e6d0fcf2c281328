/*
 * Maps menu keys to screen launches, so a caller turns a tapped item's key into navigation with
 * one call to runAction. Each constructor fills a private key-to-Runnable map once. runAction
 * looks a key up and runs the matching lambda; an empty or unknown key does nothing. Most entries
 * build an explicit Intent with string extras, aimed at an activity of the app, and start it from
 * the held activity. The settings entries first read default shared preferences and may go through
 * a biometric prompt or a password dialog, and some outcomes relaunch the main activity in a fresh
 * task with a "keluar" flag.
 */
package app.attrs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceManager;

import com.quasarix.otoreport.CekSaldoActivity;
import com.quasarix.otoreport.CsoActivity;
import com.quasarix.otoreport.DaftarkanAgenActivity;
import com.quasarix.otoreport.HistoryInboxActivity;
import com.quasarix.otoreport.HistoryMutasiActivity;
import com.quasarix.otoreport.HistoryTrxActivity;
import com.quasarix.otoreport.IsiPulsaActivity;
import com.quasarix.otoreport.ListDownlineActivity;
import com.quasarix.otoreport.ListPengirim;
import com.quasarix.otoreport.MainActivity;
import com.quasarix.otoreport.PriceListActivity;
import com.quasarix.otoreport.R;
import com.quasarix.otoreport.Settings2Activity;
import com.quasarix.otoreport.SettingsActivity;
import com.quasarix.otoreport.StrukActivity;
import com.quasarix.otoreport.TiketDepositActivity;
import com.quasarix.otoreport.TransaksiDownlineActivity;
import com.quasarix.otoreport.TransferSaldoActivity;
import com.quasarix.otoreport.TransferSaldoLintasActivity;
import com.quasarix.otoreport.WebViewActivity;
import com.quasarix.otoreport.library.DialogUtil;
import com.quasarix.otoreport.library.FilterState;

import java.util.HashMap;
import java.util.Map;

/**
 * One handler is bound to one activity, which every Intent, dialog and preference lookup uses as
 * its Context, so a handler should not be kept beyond that activity. The action map is filled in
 * the constructor and afterwards only read.
 */
public class ReportActionHandler {

    /**
     * Serves as Context for intents, inflaters, dialogs and preferences and as the sender of every
     * startActivity call. The settings paths also cast it to FragmentActivity, so an activity of
     * another kind fails there with ClassCastException.
     */
    private final Activity activity;
    private final FilterState session;
    /**
     * Not validated: whatever string the three-argument constructor receives, null included, is
     * put into the form intents as it stands.
     */
    private final String mode;

    /**
     * Keys are plain numeric strings or "sidemenu"-prefixed strings. Values are lambdas that call
     * private methods of this instance, so each handler owns its own map and reads its own mode
     * and activity at run time.
     */
    private final Map<String, Runnable> actions; // key -> Runnable

    public ReportActionHandler(Activity activity, FilterState session) {
        this.activity = activity;
        this.session  = session;
        // Defaults the schedule mode to "0". This value is passed as "modejadwal" only to the form
        // screens (IsiPulsaActivity), not to the other screens.
        this.mode     = "0";
        // The lambdas are only stored here, not run, so building the map has no side effects. No
        // other member adds to it later.
        this.actions  = buildActionMap();
    }

    /**
     * Identical to the two-argument constructor except that the caller supplies the schedule mode
     * string forwarded to the form screens.
     */
    public ReportActionHandler(Activity activity, FilterState session, String mode) {
        this.activity = activity;
        this.session  = session;
        this.mode     = mode;
        this.actions  = buildActionMap();
    }

    /**
     * Dispatch is exact string matching through a HashMap. "473525" runs the regular form launch,
     * while " 473525" (leading space) or any unregistered key finds no entry and returns without
     * notice. A null key throws NullPointerException at isEmpty, before any lookup.
     */
    public void runAction(String key) {
        // An empty key would miss the map anyway; this returns early and skips the lookup.
        if (key.isEmpty()) {
            return;
        }

        Runnable action = actions.get(key);
        // A missing entry is neither logged nor reported, so a mistyped key in a menu definition
        // simply makes the item do nothing.
        if (action != null) {
            action.run();
        }
    }

    /**
     * Each key below appears once, so each put adds a new entry. Reusing a key would silently
     * replace the earlier lambda, because HashMap.put overwrites.
     */
    private Map<String, Runnable> buildActionMap() {
        Map<String, Runnable> map = new HashMap<>();

        // -------- Menu actions (numeric keys) --------
        map.put("473525", () -> openRegularCreditForm());
        // This run of keys, through "475306", launches IsiPulsaActivity forms that differ only in
        // the extras they set.
        map.put("473526", () -> openDataPackageForm());
        map.put("473527", () -> openCallSmsForm());
        map.put("473529", () -> openPlnTokenForm());
        map.put("473573", () -> openTopUpDanaForm());
        map.put("473576", () -> openGopayForm());
        map.put("473577", () -> openOvoTopUpForm());
        map.put("473578", () -> openShopeePayForm());
        map.put("473685", () -> openLinkAjaForm());
        map.put("473535", () -> openGojekForm());
        map.put("473536", () -> openGrabForm());
        map.put("473698", () -> openFreeFireForm());
        map.put("473690", () -> openShopeeDriverForm());
        map.put("473990", () -> openMobileLegendsForm());
        map.put("473528", () -> openPlnPostpaidForm());
        map.put("473530", () -> openTelkomForm());
        map.put("473531", () -> openPdamForm());
        map.put("473532", () -> openBpjsForm());
        map.put("473677", () -> openBcaTransferForm());
        map.put("473676", () -> openBriTransferForm());
        map.put("475281", () -> openMandiriTransferForm());
        map.put("475282", () -> openBniTransferForm());
        map.put("475306", () -> openJakartaBankForm());
        // From here the numeric keys open other screens. The exception is "519496", which opens
        // one more IsiPulsaActivity form.
        map.put("473537", () -> openAccountInfo());
        map.put("473552", () -> openPriceList());
        map.put("473539", () -> openTopUpTicket());
        map.put("473540", () -> openBalanceTransfer());
        map.put("473541", () -> openAgentRegistrationForm());
        map.put("473542", () -> openMessenger());
        map.put("473543", () -> openPrintReceipt());
        map.put("473544", () -> openListDownline());
        // The only numeric key whose action may show a biometric prompt or a password dialog
        // before settings open. The drawer key "sidemenu38995" runs the same checks through
        // openSettingsSecured.
        map.put("473545", () -> checkSecurityThenSettings());
        map.put("473546", () -> openCustomerService());
        map.put("473547", () -> openParallelSenderList());
        map.put("473548", () -> openDownlineTransactions());
        map.put("473589", () -> openCrossTransferSaldo());
        map.put("519496", () -> openCoinExchangeForm());
        map.put("473554", () -> openTransactionHistory());
        map.put("473579", () -> openBalanceHistory());
        map.put("473555", () -> openBalanceAddHistory());
        map.put("473549", () -> openTransferSaldoHistory());
        map.put("473550", () -> openCommissionExchangeHistory());
        // Opens WebViewActivity with a fixed target and mode rather than a page address.
        map.put("518723", () -> openExclusiveWebView());

        // -------- Drawer/side menu actions (textual keys) --------
        map.put("sidemenu38990", () -> openCustomerServiceChat());
        // This key and "sidemenu38991" start the same activities with the same extras as the
        // numeric keys "473541" and "473540". Either key reaches the same screen.
        map.put("sidemenu38992", () -> openAgentRegistration());
        map.put("sidemenu38991", () -> openTransferSaldo());
        map.put("sidemenu38993", () -> openRegisteredSenders());
        map.put("sidemenu38994", () -> openWebsiteInBrowser());
        map.put("sidemenu38995", () -> openSettingsSecured());
        map.put("sidemenu38996", () -> openSettings2());
        map.put("sidemenu38997", () -> openPrivacyPolicy());
        // "sidemenu38998" only adds a "logout" boolean to a plain MainActivity launch, while
        // "sidemenu38999" rebuilds the task and sets "keluar" instead.
        map.put("sidemenu38998", () -> logout());
        map.put("sidemenu38999", () -> restartMainOnExit());

        return map;
    }

    // ---------- Sub-activity launches ----------

    private void openRegularCreditForm() {
        // Every IsiPulsaActivity launch in this class sets the same set of extras, all as Strings.
        // The receiver must read them with getStringExtra; a value such as "2" is text, and
        // getIntExtra would return its default instead.
        Intent i = new Intent(activity, IsiPulsaActivity.class);

        // jenis carries one product code here. The coin exchange form instead packs several codes
        // into one comma-separated string.
        i.putExtra("jenis", "PULSAREG");
        i.putExtra("title", "Pulsa Reguler");
        i.putExtra("descnotujuan", "Nomor Tujuan:");

        i.putExtra("styleinput", "0");
        // Plain forms like this one leave the end-user, quantity and voucher texts empty. The
        // fuller forms further down fill them with buyer-phone and amount prompts.
        i.putExtra("titlenoenduser", "");
        i.putExtra("textnoenduser", "");
        i.putExtra("styleinputenduser", "0");

        i.putExtra("titleqty", "");
        i.putExtra("textqty", "");
        i.putExtra("styleinputqty", "0");

        i.putExtra("textvcrawal", "");
        i.putExtra("textjmlvcr", "");
        i.putExtra("textvcrakhir", "");

        i.putExtra("flowmenu", "1");
        i.putExtra("subkategori", "0");

        // Every form in this class sends the same limits: "2" for both minimum counts, "1" for the
        // minimum quantity length and "0" for every maximum. How a zero maximum is treated is up
        // to IsiPulsaActivity.
        i.putExtra("mintujuan", "2");
        i.putExtra("maxtujuan", "0");
        i.putExtra("minenduser", "2");
        i.putExtra("maxenduser", "0");
        i.putExtra("minpjgqty", "1");
        i.putExtra("maxpjgqty", "0");

        // No launch in this class presets a destination; each one passes an empty string here.
        i.putExtra("tujuan", "");
        i.putExtra("modejadwal", mode);

        // No result is requested, so nothing comes back to this handler after the form closes.
        activity.startActivity(i);
    }

    private void openDataPackageForm() {
        // Same extras as the regular form apart from jenis and title.
        Intent i = new Intent(activity, IsiPulsaActivity.class);

        i.putExtra("jenis", "INTERNET");
        i.putExtra("title", "Paket Data");
        i.putExtra("descnotujuan", "Nomor Tujuan:");

        i.putExtra("styleinput", "0");
        i.putExtra("titlenoenduser", "");
        i.putExtra("textnoenduser", "");
        i.putExtra("styleinputenduser", "0");

        i.putExtra("titleqty", "");
        i.putExtra("textqty", "");
        i.putExtra("styleinputqty", "0");

        i.putExtra("textvcrawal", "");
        i.putExtra("textjmlvcr", "");
        i.putExtra("textvcrakhir", "");

        i.putExtra("flowmenu", "1");
        i.putExtra("subkategori", "0");

        i.putExtra("mintujuan", "2");
        i.putExtra("maxtujuan", "0");
        i.putExtra("minenduser", "2");
        i.putExtra("maxenduser", "0");
        i.putExtra("minpjgqty", "1");
        i.putExtra("maxpjgqty", "0");

        i.putExtra("tujuan", "");
        i.putExtra("modejadwal", mode);

        activity.startActivity(i);
    }

    private void openCallSmsForm() {
        // Same plain extras again, with its own jenis and title.
        Intent i = new Intent(activity, IsiPulsaActivity.class);

        i.putExtra("jenis", "TELPSMS");
        i.putExtra("title", "Telpon & SMS");
        i.putExtra("descnotujuan", "Nomor Tujuan:");

        i.putExtra("styleinput", "0");
        i.putExtra("titlenoenduser", "");
        i.putExtra("textnoenduser", "");
        i.putExtra("styleinputenduser", "0");

        i.putExtra("titleqty", "");
        i.putExtra("textqty", "");
        i.putExtra("styleinputqty", "0");

        i.putExtra("textvcrawal", "");
        i.putExtra("textjmlvcr", "");
        i.putExtra("textvcrakhir", "");

        i.putExtra("flowmenu", "1");
        i.putExtra("subkategori", "0");

        i.putExtra("mintujuan", "2");
        i.putExtra("maxtujuan", "0");
        i.putExtra("minenduser", "2");
        i.putExtra("maxenduser", "0");
        i.putExtra("minpjgqty", "1");
        i.putExtra("maxpjgqty", "0");

        i.putExtra("tujuan", "");
        i.putExtra("modejadwal", mode);

        activity.startActivity(i);
    }

    private void openPlnTokenForm() {
        // Uses the "ID Pelanggan:" prompt instead of "Nomor Tujuan:". Four forms here do so: this
        // one and the three bill forms for keys "473528", "473531" and "473532".
        Intent i = new Intent(activity, IsiPulsaActivity.class);

        i.putExtra("jenis", "TOKENPLN");
        i.putExtra("title", "Token PLN");
        i.putExtra("descnotujuan", "ID Pelanggan:");

        i.putExtra("styleinput", "0");
        i.putExtra("titlenoenduser", "");
        i.putExtra("textnoenduser", "");
        i.putExtra("styleinputenduser", "0");

        i.putExtra("titleqty", "");
        i.putExtra("textqty", "");
        i.putExtra("styleinputqty", "0");

        i.putExtra("textvcrawal", "");
        i.putExtra("textjmlvcr", "");
        i.putExtra("textvcrakhir", "");

        i.putExtra("flowmenu", "1");
        i.putExtra("subkategori", "0");

        i.putExtra("mintujuan", "2");
        i.putExtra("maxtujuan", "0");
        i.putExtra("minenduser", "2");
        i.putExtra("maxenduser", "0");
        i.putExtra("minpjgqty", "1");
        i.putExtra("maxpjgqty", "0");

        i.putExtra("tujuan", "");
        i.putExtra("modejadwal", mode);

        activity.startActivity(i);
    }

    private void openTopUpDanaForm() {
        // First of the full forms: the title is empty, while the buyer-phone, quantity and voucher
        // texts are filled. An empty title reaches the receiver as "", not as a missing extra, so
        // getStringExtra returns "" rather than null.
        Intent i = new Intent(activity, IsiPulsaActivity.class);

        i.putExtra("jenis", "TOPUPDANA");
        i.putExtra("title", "");
        i.putExtra("descnotujuan", "Nomor Tujuan:");

        i.putExtra("styleinput", "0");
        i.putExtra("titlenoenduser", "Nomor HP Pembeli");
        i.putExtra("textnoenduser", "Silakan isi nomor HP pembeli/konsumen. SMS laporan sukses akan dikirimkan ke nomor tersebut.");
        i.putExtra("styleinputenduser", "0");

        i.putExtra("titleqty", "Tentukan Jumlah");
        i.putExtra("textqty", "Silakan tentukan jumlah/nominal");
        i.putExtra("styleinputqty", "0");

        i.putExtra("textvcrawal", "Voucher Awal");
        i.putExtra("textjmlvcr", "Jumlah Voucher");
        i.putExtra("textvcrakhir", "Voucher Akhir");

        i.putExtra("flowmenu", "1");
        i.putExtra("subkategori", "0");

        i.putExtra("mintujuan", "2");
        i.putExtra("maxtujuan", "0");
        i.putExtra("minenduser", "2");
        i.putExtra("maxenduser", "0");
        i.putExtra("minpjgqty", "1");
        i.putExtra("maxpjgqty", "0");

        i.putExtra("tujuan", "");
        i.putExtra("modejadwal", mode);

        activity.startActivity(i);
    }

    private void openGopayForm() {
        // Same full-form extras as the launch above, with only jenis changed.
        Intent i = new Intent(activity, IsiPulsaActivity.class);

        i.putExtra("jenis", "GOPAYCUSTOMER");
        i.putExtra("title", "");
        i.putExtra("descnotujuan", "Nomor Tujuan:");

        i.putExtra("styleinput", "0");
        i.putExtra("titlenoenduser", "Nomor HP Pembeli");
        i.putExtra("textnoenduser", "Silakan isi nomor HP pembeli/konsumen. SMS laporan sukses akan dikirimkan ke nomor tersebut.");
        i.putExtra("styleinputenduser", "0");

        i.putExtra("titleqty", "Tentukan Jumlah");
        i.putExtra("textqty", "Silakan tentukan jumlah/nominal");
        i.putExtra("styleinputqty", "0");

        i.putExtra("textvcrawal", "Voucher Awal");
        i.putExtra("textjmlvcr", "Jumlah Voucher");
        i.putExtra("textvcrakhir", "Voucher Akhir");

        i.putExtra("flowmenu", "1");
        i.putExtra("subkategori", "0");

        i.putExtra("mintujuan", "2");
        i.putExtra("maxtujuan", "0");
        i.putExtra("minenduser", "2");
        i.putExtra("maxenduser", "0");
        i.putExtra("minpjgqty", "1");
        i.putExtra("maxpjgqty", "0");

        i.putExtra("tujuan", "");
        i.putExtra("modejadwal", mode);

        activity.startActivity(i);
    }

    private void openOvoTopUpForm() {
        // Again the full-form extras with an empty title; only jenis differs.
        Intent i = new Intent(activity, IsiPulsaActivity.class);

        i.putExtra("jenis", "TOPUPOVO");
        i.putExtra("title", "");
        i.putExtra("descnotujuan", "Nomor Tujuan:");

        i.putExtra("styleinput", "0");
        i.putExtra("titlenoenduser", "Nomor HP Pembeli");
        i.putExtra("textnoenduser", "Silakan isi nomor HP pembeli/konsumen. SMS laporan sukses akan dikirimkan ke nomor tersebut.");
        i.putExtra("styleinputenduser", "0");

        i.putExtra("titleqty", "Tentukan Jumlah");
        i.putExtra("textqty", "Silakan tentukan jumlah/nominal");
        i.putExtra("styleinputqty", "0");

        i.putExtra("textvcrawal", "Voucher Awal");
        i.putExtra("textjmlvcr", "Jumlah Voucher");
        i.putExtra("textvcrakhir", "Voucher Akhir");

        i.putExtra("flowmenu", "1");
        i.putExtra("subkategori", "0");

        i.putExtra("mintujuan", "2");
        i.putExtra("maxtujuan", "0");
        i.putExtra("minenduser", "2");
        i.putExtra("maxenduser", "0");
        i.putExtra("minpjgqty", "1");
        i.putExtra("maxpjgqty", "0");

        i.putExtra("tujuan", "");
        i.putExtra("modejadwal", mode);

        activity.startActivity(i);
    }

    private void openShopeePayForm() {
        // Same as the two launches above apart from jenis.
        Intent i = new Intent(activity, IsiPulsaActivity.class);

        i.putExtra("jenis", "SHOPEEPAY");
        i.putExtra("title", "");
        i.putExtra("descnotujuan", "Nomor Tujuan:");

        i.putExtra("styleinput", "0");
        i.putExtra("titlenoenduser", "Nomor HP Pembeli");
        i.putExtra("textnoenduser", "Silakan isi nomor HP pembeli/konsumen. SMS laporan sukses akan dikirimkan ke nomor tersebut.");
        i.putExtra("styleinputenduser", "0");

        i.putExtra("titleqty", "Tentukan Jumlah");
        i.putExtra("textqty", "Silakan tentukan jumlah/nominal");
        i.putExtra("styleinputqty", "0");

        i.putExtra("textvcrawal", "Voucher Awal");
        i.putExtra("textjmlvcr", "Jumlah Voucher");
        i.putExtra("textvcrakhir", "Voucher Akhir");

        i.putExtra("flowmenu", "1");
        i.putExtra("subkategori", "0");

        i.putExtra("mintujuan", "2");
        i.putExtra("maxtujuan", "0");
        i.putExtra("minenduser", "2");
        i.putExtra("maxenduser", "0");
        i.putExtra("minpjgqty", "1");
        i.putExtra("maxpjgqty", "0");

        i.putExtra("tujuan", "");
        i.putExtra("modejadwal", mode);

        activity.startActivity(i);
    }

    private void openLinkAjaForm() {
        // A full form like the ones above, but with a non-empty title.
        Intent i = new Intent(activity, IsiPulsaActivity.class);

        i.putExtra("jenis", "LINK");
        i.putExtra("title", "LINK AJA");
        i.putExtra("descnotujuan", "Nomor Tujuan:");

        i.putExtra("styleinput", "0");
        i.putExtra("titlenoenduser", "Nomor HP Pembeli");
        i.putExtra("textnoenduser", "Silakan isi nomor HP pembeli/konsumen. SMS laporan sukses akan dikirimkan ke nomor tersebut.");
        i.putExtra("styleinputenduser", "0");

        i.putExtra("titleqty", "Tentukan Jumlah");
        i.putExtra("textqty", "Silakan tentukan jumlah/nominal");
        i.putExtra("styleinputqty", "0");

        i.putExtra("textvcrawal", "Voucher Awal");
        i.putExtra("textjmlvcr", "Jumlah Voucher");
        i.putExtra("textvcrakhir", "Voucher Akhir");

        i.putExtra("flowmenu", "1");
        i.putExtra("subkategori", "0");

        i.putExtra("mintujuan", "2");
        i.putExtra("maxtujuan", "0");
        i.putExtra("minenduser", "2");
        i.putExtra("maxenduser", "0");
        i.putExtra("minpjgqty", "1");
        i.putExtra("maxpjgqty", "0");

        i.putExtra("tujuan", "");
        i.putExtra("modejadwal", mode);

        activity.startActivity(i);
    }

    private void openGojekForm() {
        // A plain form, with empty end-user, quantity and voucher texts, even though the keys
        // around it lead to full forms.
        Intent i = new Intent(activity, IsiPulsaActivity.class);

        i.putExtra("jenis", "GOJEK");
        i.putExtra("title", "GO-JEK");
        i.putExtra("descnotujuan", "Nomor Tujuan:");

        i.putExtra("styleinput", "0");
        i.putExtra("titlenoenduser", "");
        i.putExtra("textnoenduser", "");
        i.putExtra("styleinputenduser", "0");

        i.putExtra("titleqty", "");
        i.putExtra("textqty", "");
        i.putExtra("styleinputqty", "0");

        i.putExtra("textvcrawal", "");
        i.putExtra("textjmlvcr", "");
        i.putExtra("textvcrakhir", "");

        i.putExtra("flowmenu", "1");
        i.putExtra("subkategori", "0");

        i.putExtra("mintujuan", "2");
        i.putExtra("maxtujuan", "0");
        i.putExtra("minenduser", "2");
        i.putExtra("maxenduser", "0");
        i.putExtra("minpjgqty", "1");
        i.putExtra("maxpjgqty", "0");

        i.putExtra("tujuan", "");
        i.putExtra("modejadwal", mode);

        activity.startActivity(i);
    }

    private void openGrabForm() {
        // Plain form, identical to the one above apart from jenis and title.
        Intent i = new Intent(activity, IsiPulsaActivity.class);

        i.putExtra("jenis", "GRAB");
        i.putExtra("title", "GRAB");
        i.putExtra("descnotujuan", "Nomor Tujuan:");

        i.putExtra("styleinput", "0");
        i.putExtra("titlenoenduser", "");
        i.putExtra("textnoenduser", "");
        i.putExtra("styleinputenduser", "0");

        i.putExtra("titleqty", "");
        i.putExtra("textqty", "");
        i.putExtra("styleinputqty", "0");

        i.putExtra("textvcrawal", "");
        i.putExtra("textjmlvcr", "");
        i.putExtra("textvcrakhir", "");

        i.putExtra("flowmenu", "1");
        i.putExtra("subkategori", "0");

        i.putExtra("mintujuan", "2");
        i.putExtra("maxtujuan", "0");
        i.putExtra("minenduser", "2");
        i.putExtra("maxenduser", "0");
        i.putExtra("minpjgqty", "1");
        i.putExtra("maxpjgqty", "0");

        i.putExtra("tujuan", "");
        i.putExtra("modejadwal", mode);

        activity.startActivity(i);
    }

    private void openFreeFireForm() {
        // Full form with an empty title, like the key "473573" launch.
        Intent i = new Intent(activity, IsiPulsaActivity.class);

        i.putExtra("jenis", "FF");
        i.putExtra("title", "");
        i.putExtra("descnotujuan", "Nomor Tujuan:");

        i.putExtra("styleinput", "0");
        i.putExtra("titlenoenduser", "Nomor HP Pembeli");
        i.putExtra("textnoenduser", "Silakan isi nomor HP pembeli/konsumen. SMS laporan sukses akan dikirimkan ke nomor tersebut.");
        i.putExtra("styleinputenduser", "0");

        i.putExtra("titleqty", "Tentukan Jumlah");
        i.putExtra("textqty", "Silakan tentukan jumlah/nominal");
        i.putExtra("styleinputqty", "0");

        i.putExtra("textvcrawal", "Voucher Awal");
        i.putExtra("textjmlvcr", "Jumlah Voucher");
        i.putExtra("textvcrakhir", "Voucher Akhir");

        i.putExtra("flowmenu", "1");
        i.putExtra("subkategori", "0");

        i.putExtra("mintujuan", "2");
        i.putExtra("maxtujuan", "0");
        i.putExtra("minenduser", "2");
        i.putExtra("maxenduser", "0");
        i.putExtra("minpjgqty", "1");
        i.putExtra("maxpjgqty", "0");

        i.putExtra("tujuan", "");
        i.putExtra("modejadwal", mode);

        activity.startActivity(i);
    }

    private void openShopeeDriverForm() {
        // Full form with its own title; flowmenu stays "1".
        Intent i = new Intent(activity, IsiPulsaActivity.class);

        i.putExtra("jenis", "SHOPD");
        i.putExtra("title", "SUPIR SHOPPE");
        i.putExtra("descnotujuan", "Nomor Tujuan:");

        i.putExtra("styleinput", "0");
        i.putExtra("titlenoenduser", "Nomor HP Pembeli");
        i.putExtra("textnoenduser", "Silakan isi nomor HP pembeli/konsumen. SMS laporan sukses akan dikirimkan ke nomor tersebut.");
        i.putExtra("styleinputenduser", "0");

        i.putExtra("titleqty", "Tentukan Jumlah");
        i.putExtra("textqty", "Silakan tentukan jumlah/nominal");
        i.putExtra("styleinputqty", "0");

        i.putExtra("textvcrawal", "Voucher Awal");
        i.putExtra("textjmlvcr", "Jumlah Voucher");
        i.putExtra("textvcrakhir", "Voucher Akhir");

        i.putExtra("flowmenu", "1");
        i.putExtra("subkategori", "0");

        i.putExtra("mintujuan", "2");
        i.putExtra("maxtujuan", "0");
        i.putExtra("minenduser", "2");
        i.putExtra("maxenduser", "0");
        i.putExtra("minpjgqty", "1");
        i.putExtra("maxpjgqty", "0");

        i.putExtra("tujuan", "");
        i.putExtra("modejadwal", mode);

        activity.startActivity(i);
    }

    private void openMobileLegendsForm() {
        // Full form with a title; the other extras match the launch above.
        Intent i = new Intent(activity, IsiPulsaActivity.class);

        i.putExtra("jenis", "GML");
        i.putExtra("title", "TOPUP DIAMOND MOBILE LEGEND");
        i.putExtra("descnotujuan", "Nomor Tujuan:");

        i.putExtra("styleinput", "0");
        i.putExtra("titlenoenduser", "Nomor HP Pembeli");
        i.putExtra("textnoenduser", "Silakan isi nomor HP pembeli/konsumen. SMS laporan sukses akan dikirimkan ke nomor tersebut.");
        i.putExtra("styleinputenduser", "0");

        i.putExtra("titleqty", "Tentukan Jumlah");
        i.putExtra("textqty", "Silakan tentukan jumlah/nominal");
        i.putExtra("styleinputqty", "0");

        i.putExtra("textvcrawal", "Voucher Awal");
        i.putExtra("textjmlvcr", "Jumlah Voucher");
        i.putExtra("textvcrakhir", "Voucher Akhir");

        i.putExtra("flowmenu", "1");
        i.putExtra("subkategori", "0");

        i.putExtra("mintujuan", "2");
        i.putExtra("maxtujuan", "0");
        i.putExtra("minenduser", "2");
        i.putExtra("maxenduser", "0");
        i.putExtra("minpjgqty", "1");
        i.putExtra("maxpjgqty", "0");

        i.putExtra("tujuan", "");
        i.putExtra("modejadwal", mode);

        activity.startActivity(i);
    }

    private void openPlnPostpaidForm() {
        // A bill form that asks for "ID Pelanggan:" and leaves the end-user, quantity and voucher
        // texts empty.
        Intent i = new Intent(activity, IsiPulsaActivity.class);

        i.putExtra("jenis", "PLNPASCA");
        i.putExtra("title", "Tagihan PLN");
        i.putExtra("descnotujuan", "ID Pelanggan:");

        i.putExtra("styleinput", "0");
        i.putExtra("titlenoenduser", "");
        i.putExtra("textnoenduser", "");
        i.putExtra("styleinputenduser", "0");

        i.putExtra("titleqty", "");
        i.putExtra("textqty", "");
        i.putExtra("styleinputqty", "0");

        i.putExtra("textvcrawal", "");
        i.putExtra("textjmlvcr", "");
        i.putExtra("textvcrakhir", "");

        i.putExtra("flowmenu", "1");
        i.putExtra("subkategori", "0");

        i.putExtra("mintujuan", "2");
        i.putExtra("maxtujuan", "0");
        i.putExtra("minenduser", "2");
        i.putExtra("maxenduser", "0");
        i.putExtra("minpjgqty", "1");
        i.putExtra("maxpjgqty", "0");

        i.putExtra("tujuan", "");
        i.putExtra("modejadwal", mode);

        activity.startActivity(i);
    }

    private void openTelkomForm() {
        // A plain bill form that keeps the "Nomor Tujuan:" prompt, unlike the three bill forms
        // keyed next to it.
        Intent i = new Intent(activity, IsiPulsaActivity.class);

        i.putExtra("jenis", "TELKOM");
        i.putExtra("title", "Telkom");
        i.putExtra("descnotujuan", "Nomor Tujuan:");

        i.putExtra("styleinput", "0");
        i.putExtra("titlenoenduser", "");
        i.putExtra("textnoenduser", "");
        i.putExtra("styleinputenduser", "0");

        i.putExtra("titleqty", "");
        i.putExtra("textqty", "");
        i.putExtra("styleinputqty", "0");

        i.putExtra("textvcrawal", "");
        i.putExtra("textjmlvcr", "");
        i.putExtra("textvcrakhir", "");

        i.putExtra("flowmenu", "1");
        i.putExtra("subkategori", "0");

        i.putExtra("mintujuan", "2");
        i.putExtra("maxtujuan", "0");
        i.putExtra("minenduser", "2");
        i.putExtra("maxenduser", "0");
        i.putExtra("minpjgqty", "1");
        i.putExtra("maxpjgqty", "0");

        i.putExtra("tujuan", "");
        i.putExtra("modejadwal", mode);

        activity.startActivity(i);
    }

    private void openPdamForm() {
        // Plain form with the "ID Pelanggan:" prompt, like the key "473528" launch.
        Intent i = new Intent(activity, IsiPulsaActivity.class);

        i.putExtra("jenis", "PDAM");
        i.putExtra("title", "PDAM");
        i.putExtra("descnotujuan", "ID Pelanggan:");

        i.putExtra("styleinput", "0");
        i.putExtra("titlenoenduser", "");
        i.putExtra("textnoenduser", "");
        i.putExtra("styleinputenduser", "0");

        i.putExtra("titleqty", "");
        i.putExtra("textqty", "");
        i.putExtra("styleinputqty", "0");

        i.putExtra("textvcrawal", "");
        i.putExtra("textjmlvcr", "");
        i.putExtra("textvcrakhir", "");

        i.putExtra("flowmenu", "1");
        i.putExtra("subkategori", "0");

        i.putExtra("mintujuan", "2");
        i.putExtra("maxtujuan", "0");
        i.putExtra("minenduser", "2");
        i.putExtra("maxenduser", "0");
        i.putExtra("minpjgqty", "1");
        i.putExtra("maxpjgqty", "0");

        i.putExtra("tujuan", "");
        i.putExtra("modejadwal", mode);

        activity.startActivity(i);
    }

    private void openBpjsForm() {
        // Same layout as the form above, with its own jenis and title.
        Intent i = new Intent(activity, IsiPulsaActivity.class);

        i.putExtra("jenis", "BPJS");
        i.putExtra("title", "BPJS");
        i.putExtra("descnotujuan", "ID Pelanggan:");

        i.putExtra("styleinput", "0");
        i.putExtra("titlenoenduser", "");
        i.putExtra("textnoenduser", "");
        i.putExtra("styleinputenduser", "0");

        i.putExtra("titleqty", "");
        i.putExtra("textqty", "");
        i.putExtra("styleinputqty", "0");

        i.putExtra("textvcrawal", "");
        i.putExtra("textjmlvcr", "");
        i.putExtra("textvcrakhir", "");

        i.putExtra("flowmenu", "1");
        i.putExtra("subkategori", "0");

        i.putExtra("mintujuan", "2");
        i.putExtra("maxtujuan", "0");
        i.putExtra("minenduser", "2");
        i.putExtra("maxenduser", "0");
        i.putExtra("minpjgqty", "1");
        i.putExtra("maxpjgqty", "0");

        i.putExtra("tujuan", "");
        i.putExtra("modejadwal", mode);

        activity.startActivity(i);
    }

    private void openBcaTransferForm() {
        // Full form with a title. Its jenis contains a space, and it is sent exactly as written.
        Intent i = new Intent(activity, IsiPulsaActivity.class);

        i.putExtra("jenis", "BANK BCA");
        i.putExtra("title", "TRANSFER KE BANK BCA");
        i.putExtra("descnotujuan", "Nomor Tujuan:");

        i.putExtra("styleinput", "0");
        i.putExtra("titlenoenduser", "Nomor HP Pembeli");
        i.putExtra("textnoenduser", "Silakan isi nomor HP pembeli/konsumen. SMS laporan sukses akan dikirimkan ke nomor tersebut.");
        i.putExtra("styleinputenduser", "0");

        i.putExtra("titleqty", "Tentukan Jumlah");
        i.putExtra("textqty", "Silakan tentukan jumlah/nominal");
        i.putExtra("styleinputqty", "0");

        i.putExtra("textvcrawal", "Voucher Awal");
        i.putExtra("textjmlvcr", "Jumlah Voucher");
        i.putExtra("textvcrakhir", "Voucher Akhir");

        i.putExtra("flowmenu", "1");
        i.putExtra("subkategori", "0");

        i.putExtra("mintujuan", "2");
        i.putExtra("maxtujuan", "0");
        i.putExtra("minenduser", "2");
        i.putExtra("maxenduser", "0");
        i.putExtra("minpjgqty", "1");
        i.putExtra("maxpjgqty", "0");

        i.putExtra("tujuan", "");
        i.putExtra("modejadwal", mode);

        activity.startActivity(i);
    }

    private void openBriTransferForm() {
        // Same as the launch above apart from jenis and title.
        Intent i = new Intent(activity, IsiPulsaActivity.class);

        i.putExtra("jenis", "BANK BRI");
        i.putExtra("title", "TRANSFER KE REKENING BRI");
        i.putExtra("descnotujuan", "Nomor Tujuan:");

        i.putExtra("styleinput", "0");
        i.putExtra("titlenoenduser", "Nomor HP Pembeli");
        i.putExtra("textnoenduser", "Silakan isi nomor HP pembeli/konsumen. SMS laporan sukses akan dikirimkan ke nomor tersebut.");
        i.putExtra("styleinputenduser", "0");

        i.putExtra("titleqty", "Tentukan Jumlah");
        i.putExtra("textqty", "Silakan tentukan jumlah/nominal");
        i.putExtra("styleinputqty", "0");

        i.putExtra("textvcrawal", "Voucher Awal");
        i.putExtra("textjmlvcr", "Jumlah Voucher");
        i.putExtra("textvcrakhir", "Voucher Akhir");

        i.putExtra("flowmenu", "1");
        i.putExtra("subkategori", "0");

        i.putExtra("mintujuan", "2");
        i.putExtra("maxtujuan", "0");
        i.putExtra("minenduser", "2");
        i.putExtra("maxenduser", "0");
        i.putExtra("minpjgqty", "1");
        i.putExtra("maxpjgqty", "0");

        i.putExtra("tujuan", "");
        i.putExtra("modejadwal", mode);

        activity.startActivity(i);
    }

    private void openMandiriTransferForm() {
        // Unlike the neighbouring transfer forms, this one sends flowmenu "2". The two launches
        // with flowmenu "2" are this one and the coin exchange.
        Intent i = new Intent(activity, IsiPulsaActivity.class);

        // Apart from flowmenu, the extras follow the pattern of the neighbouring full forms.
        i.putExtra("jenis", "BANK MANDIRI");
        i.putExtra("title", "TRANSFER KE REKENING BANK MANDIRI");
        i.putExtra("descnotujuan", "Nomor Tujuan:");

        i.putExtra("styleinput", "0");
        i.putExtra("titlenoenduser", "Nomor HP Pembeli");
        i.putExtra("textnoenduser", "Silakan isi nomor HP pembeli/konsumen. SMS laporan sukses akan dikirimkan ke nomor tersebut.");
        i.putExtra("styleinputenduser", "0");

        i.putExtra("titleqty", "Tentukan Jumlah");
        i.putExtra("textqty", "Silakan tentukan jumlah/nominal");
        i.putExtra("styleinputqty", "0");

        i.putExtra("textvcrawal", "Voucher Awal");
        i.putExtra("textjmlvcr", "Jumlah Voucher");
        i.putExtra("textvcrakhir", "Voucher Akhir");

        i.putExtra("flowmenu", "2");
        i.putExtra("subkategori", "0");

        i.putExtra("mintujuan", "2");
        i.putExtra("maxtujuan", "0");
        i.putExtra("minenduser", "2");
        i.putExtra("maxenduser", "0");
        i.putExtra("minpjgqty", "1");
        i.putExtra("maxpjgqty", "0");

        i.putExtra("tujuan", "");
        i.putExtra("modejadwal", mode);

        activity.startActivity(i);
    }

    private void openBniTransferForm() {
        // Here jenis has no space inside it, unlike the two transfer codes above. The receiver
        // gets the string exactly as written.
        Intent i = new Intent(activity, IsiPulsaActivity.class);

        i.putExtra("jenis", "BANKBNI");
        i.putExtra("title", "TRANSFER KE BANK BNI46");
        i.putExtra("descnotujuan", "Nomor Tujuan:");

        i.putExtra("styleinput", "0");
        i.putExtra("titlenoenduser", "Nomor HP Pembeli");
        i.putExtra("textnoenduser", "Silakan isi nomor HP pembeli/konsumen. SMS laporan sukses akan dikirimkan ke nomor tersebut.");
        i.putExtra("styleinputenduser", "0");

        i.putExtra("titleqty", "Tentukan Jumlah");
        i.putExtra("textqty", "Silakan tentukan jumlah/nominal");
        i.putExtra("styleinputqty", "0");

        i.putExtra("textvcrawal", "Voucher Awal");
        i.putExtra("textjmlvcr", "Jumlah Voucher");
        i.putExtra("textvcrakhir", "Voucher Akhir");

        i.putExtra("flowmenu", "1");
        i.putExtra("subkategori", "0");

        i.putExtra("mintujuan", "2");
        i.putExtra("maxtujuan", "0");
        i.putExtra("minenduser", "2");
        i.putExtra("maxenduser", "0");
        i.putExtra("minpjgqty", "1");
        i.putExtra("maxpjgqty", "0");

        i.putExtra("tujuan", "");
        i.putExtra("modejadwal", mode);

        activity.startActivity(i);
    }

    private void openJakartaBankForm() {
        // Full form with an empty title, the last of the keyed run that ends at "475306".
        Intent i = new Intent(activity, IsiPulsaActivity.class);

        i.putExtra("jenis", "BANKJAKARTA");
        i.putExtra("title", "");
        i.putExtra("descnotujuan", "Nomor Tujuan:");

        i.putExtra("styleinput", "0");
        i.putExtra("titlenoenduser", "Nomor HP Pembeli");
        i.putExtra("textnoenduser", "Silakan isi nomor HP pembeli/konsumen. SMS laporan sukses akan dikirimkan ke nomor tersebut.");
        i.putExtra("styleinputenduser", "0");

        i.putExtra("titleqty", "Tentukan Jumlah");
        i.putExtra("textqty", "Silakan tentukan jumlah/nominal");
        i.putExtra("styleinputqty", "0");

        i.putExtra("textvcrawal", "Voucher Awal");
        i.putExtra("textjmlvcr", "Jumlah Voucher");
        i.putExtra("textvcrakhir", "Voucher Akhir");

        i.putExtra("flowmenu", "1");
        i.putExtra("subkategori", "0");

        i.putExtra("mintujuan", "2");
        i.putExtra("maxtujuan", "0");
        i.putExtra("minenduser", "2");
        i.putExtra("maxenduser", "0");
        i.putExtra("minpjgqty", "1");
        i.putExtra("maxpjgqty", "0");

        i.putExtra("tujuan", "");
        i.putExtra("modejadwal", mode);

        activity.startActivity(i);
    }

    private void openAccountInfo() {
        // Screens other than the forms get only a title and an empty jenis. The empty jenis is
        // sent as "" rather than left out.
        Intent i = new Intent(activity, CekSaldoActivity.class);

        i.putExtra("title", "Info Akun");
        i.putExtra("jenis", "");

        activity.startActivity(i);
    }

    private void openPriceList() {
        // Same two-extra pattern as the account screen above.
        Intent i = new Intent(activity, PriceListActivity.class);

        i.putExtra("title", "Price List");
        i.putExtra("jenis", "");

        activity.startActivity(i);
    }

    private void openTopUpTicket() {
        // Title and empty jenis only.
        Intent i = new Intent(activity, TiketDepositActivity.class);

        i.putExtra("title", "Tambah Saldo");
        i.putExtra("jenis", "");

        activity.startActivity(i);
    }

    private void openBalanceTransfer() {
        // The drawer key "sidemenu38991" starts this same activity with the same title and jenis.
        Intent i = new Intent(activity, TransferSaldoActivity.class);

        i.putExtra("title", "Transfer Saldo");
        i.putExtra("jenis", "");

        activity.startActivity(i);
    }

    private void openAgentRegistrationForm() {
        // The drawer key "sidemenu38992" starts this same activity with the same extras.
        Intent i = new Intent(activity, DaftarkanAgenActivity.class);

        i.putExtra("title", "Daftarkan Agen");
        i.putExtra("jenis", "");

        activity.startActivity(i);
    }

    private void openMessenger() {
        // Opens the inbox history screen under a different title; jenis stays empty.
        Intent i = new Intent(activity, HistoryInboxActivity.class);

        i.putExtra("title", "Messenger");
        i.putExtra("jenis", "");

        activity.startActivity(i);
    }

    private void openPrintReceipt() {
        // Title and empty jenis only.
        Intent i = new Intent(activity, StrukActivity.class);

        i.putExtra("title", "Cetak Struk");
        i.putExtra("jenis", "");

        activity.startActivity(i);
    }

    private void openListDownline() {
        // Title and empty jenis only.
        Intent i = new Intent(activity, ListDownlineActivity.class);

        i.putExtra("title", "List Downline");
        i.putExtra("jenis", "");

        activity.startActivity(i);
    }

    private void openCrossTransferSaldo() {
        // Title and empty jenis only, like the transfer screen above.
        Intent i = new Intent(activity, TransferSaldoLintasActivity.class);

        i.putExtra("title", "TRANSFER SALDO LINTAS");
        i.putExtra("jenis", "");

        activity.startActivity(i);
    }

    private void openCustomerService() {
        // The drawer launch for key "sidemenu38990" opens the same activity under the title
        // "Customer Service" instead.
        Intent i = new Intent(activity, CsoActivity.class);

        i.putExtra("title", "Hubungi CS");
        i.putExtra("jenis", "");

        activity.startActivity(i);
    }

    private void openParallelSenderList() {
        // The drawer launch for key "sidemenu38993" opens the same activity under the title
        // "Pengirim Terdaftar".
        Intent i = new Intent(activity, ListPengirim.class);

        i.putExtra("title", "List Paralel");
        i.putExtra("jenis", "");

        activity.startActivity(i);
    }

    private void openDownlineTransactions() {
        // Title and empty jenis only.
        Intent i = new Intent(activity, TransaksiDownlineActivity.class);

        i.putExtra("title", "Jml Transaksi Downline");
        i.putExtra("jenis", "");

        activity.startActivity(i);
    }

    private void openTransactionHistory() {
        // Sends an empty title as well as an empty jenis, so any heading comes from the activity
        // itself.
        Intent i = new Intent(activity, HistoryTrxActivity.class);

        i.putExtra("title", "");
        i.putExtra("jenis", "");

        activity.startActivity(i);
    }

    private void openBalanceHistory() {
        // HistoryMutasiActivity is launched four ways. Here it gets a title and an empty jenis;
        // the three launches below send an empty title and pick a history with jenis
        // "tambahsaldo", "transfersaldo" or "tukarkomisi".
        Intent i = new Intent(activity, HistoryMutasiActivity.class);

        i.putExtra("title", "HISTORY MUTASI SALDO");
        i.putExtra("jenis", "");

        activity.startActivity(i);
    }

    private void openBalanceAddHistory() {
        // Selects a history by jenis rather than by title.
        Intent i = new Intent(activity, HistoryMutasiActivity.class);

        i.putExtra("title", "");
        i.putExtra("jenis", "tambahsaldo");

        activity.startActivity(i);
    }

    private void openTransferSaldoHistory() {
        // Same activity, selected with a different jenis value.
        Intent i = new Intent(activity, HistoryMutasiActivity.class);

        i.putExtra("title", "");
        i.putExtra("jenis", "transfersaldo");

        activity.startActivity(i);
    }

    private void openCommissionExchangeHistory() {
        // Same activity again, with its own jenis value.
        Intent i = new Intent(activity, HistoryMutasiActivity.class);

        i.putExtra("title", "");
        i.putExtra("jenis", "tukarkomisi");

        activity.startActivity(i);
    }

    private void openExclusiveWebView() {
        // Of the two WebViewActivity launches, this one sends a short non-URL target and
        // modekhusus "5". The privacy launch sends a full URL with modekhusus "1", so the two
        // differ in both extras.
        Intent i = new Intent(activity, WebViewActivity.class);

        i.putExtra("target", "13227");
        i.putExtra("modekhusus", "5");

        activity.startActivity(i);
    }

    private void openCoinExchangeForm() {
        Intent i = new Intent(activity, IsiPulsaActivity.class);

        // One extra holds three codes joined by commas with no spaces after the commas. The
        // receiver has to split the string itself to use them separately.
        i.putExtra("jenis", "BANK BCA,BANKBNI,BANK BRI");
        i.putExtra("title", "TUKAR KOIN");
        i.putExtra("descnotujuan", "Nomor Tujuan:");

        i.putExtra("styleinput", "0");
        i.putExtra("titlenoenduser", "Nomor HP Pembeli");
        i.putExtra("textnoenduser", "Silakan isi nomor HP pembeli/konsumen. SMS laporan sukses akan dikirimkan ke nomor tersebut.");
        i.putExtra("styleinputenduser", "0");

        i.putExtra("titleqty", "Tentukan Jumlah");
        i.putExtra("textqty", "Silakan tentukan jumlah/nominal");
        i.putExtra("styleinputqty", "0");

        i.putExtra("textvcrawal", "Voucher Awal");
        i.putExtra("textjmlvcr", "Jumlah Voucher");
        i.putExtra("textvcrakhir", "Voucher Akhir");

        // Matches the other flowmenu "2" launch.
        i.putExtra("flowmenu", "2");
        i.putExtra("subkategori", "0");

        i.putExtra("mintujuan", "2");
        i.putExtra("maxtujuan", "0");
        i.putExtra("minenduser", "2");
        i.putExtra("maxenduser", "0");
        i.putExtra("minpjgqty", "1");
        i.putExtra("maxpjgqty", "0");

        i.putExtra("tujuan", "");
        i.putExtra("modejadwal", mode);

        activity.startActivity(i);
    }

    // ---------- drawer (sidemenu) actions ----------

    private void openCustomerServiceChat() {
        // Same activity as key "473546" with an empty jenis, but titled "Customer Service" rather
        // than "Hubungi CS".
        Intent i = new Intent(activity, CsoActivity.class);

        i.putExtra("title", "Customer Service");
        i.putExtra("jenis", "");

        activity.startActivity(i);
    }

    private void openAgentRegistration() {
        // Duplicates the numeric-key launch of the same activity, extra for extra.
        Intent i = new Intent(activity, DaftarkanAgenActivity.class);

        i.putExtra("title", "Daftarkan Agen");
        i.putExtra("jenis", "");

        activity.startActivity(i);
    }

    private void openTransferSaldo() {
        // Duplicates the numeric-key launch of the same activity, extra for extra.
        Intent i = new Intent(activity, TransferSaldoActivity.class);

        i.putExtra("title", "Transfer Saldo");
        i.putExtra("jenis", "");

        activity.startActivity(i);
    }

    private void openRegisteredSenders() {
        // Same activity as key "473547", shown under a different title.
        Intent i = new Intent(activity, ListPengirim.class);

        i.putExtra("title", "Pengirim Terdaftar");
        i.putExtra("jenis", "");

        activity.startActivity(i);
    }

    private void openWebsiteInBrowser() {
        // An implicit view intent: the system picks an app that handles the URI, rather than an
        // activity of this app.
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse("https://portal.example"));
        activity.startActivity(i);
    }

    private void openSettings2() {
        // Starts the second settings screen directly, with no preference checks and no extras.
        Intent i = new Intent(activity, Settings2Activity.class);
        activity.startActivity(i);
    }

    private void openPrivacyPolicy() {
        // target here is a full web address, paired with modekhusus "1".
        Intent i = new Intent(activity, WebViewActivity.class);

        i.putExtra("target", "https://portal.example/privacypolicy.php");
        i.putExtra("modekhusus", "1");
        activity.startActivity(i);
    }

    private void logout() {
        // No flags are added, so this is an ordinary launch; MainActivity must read the "logout"
        // boolean to act on it.
        Intent i = new Intent(activity, MainActivity.class);
        i.putExtra("logout", true);
        activity.startActivity(i);
    }

    private void restartMainOnExit() {
        // makeRestartActivityTask builds an intent with NEW_TASK and CLEAR_TASK, so MainActivity
        // starts as the root of a fresh task. CLEAR_TOP is added on top of those.
        Intent i = Intent.makeRestartActivityTask(new Intent(activity, MainActivity.class).getComponent());
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // NO_HISTORY keeps the relaunched MainActivity off the back stack once the user leaves it.
        i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        i.putExtra("keluar", true);
        // Unlike restartMainAndFinish, this does not call finish on the current activity.
        activity.startActivity(i);
    }

    // ---------- misc: security + password + settings ----------

    private void checkSecurityThenSettings() {
        // Preferences are read on each call, so a change made in settings takes effect on the next
        // tap without rebuilding the handler.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);

        // Missing keys default to false and null, so a fresh install with no saved values goes
        // straight to settings.
        boolean useFingerprint   = prefs.getBoolean("gunakanfingerprint", false);
        boolean useAppLock       = prefs.getBoolean("gunakanapplock", false);
        String storedPassword    = prefs.getString("setpassword", null);

        // The biometric check wins: with both fingerprint and app lock on, only the biometric
        // prompt is shown and the password dialog is skipped.
        if (useFingerprint) {
            // Gives DialogUtil two callbacks: the first opens settings, the second relaunches
            // MainActivity and finishes this activity. Which prompt outcome calls which is decided
            // inside DialogUtil.
            DialogUtil.showBiometricPrompt(
                    (FragmentActivity) activity,
                    this::openSettings,
                    this::restartMainAndFinish
            );
        } else if (useAppLock && storedPassword != null && !storedPassword.isEmpty()) {
            // Reached only when fingerprint is off, app lock is on and a non-empty password is
            // stored.
            showPasswordDialog();
        } else {
            // Also reached when app lock is on but the stored password is null or "". For example,
            // gunakanapplock true with setpassword "" opens settings with no dialog.
            openSettings();
        }
    }

    private void openSettingsSecured() {
        // Same checks and order as checkSecurityThenSettings; only the biometric callbacks are
        // different methods, and their bodies match.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);

        boolean useFingerprint  = prefs.getBoolean("gunakanfingerprint", false);
        boolean useAppLock      = prefs.getBoolean("gunakanapplock", false);
        String storedPassword   = prefs.getString("setpassword", null);

        if (useFingerprint) {
            // openSettingsFromLock and restartMainAndFinishOnNegative have the same bodies as the
            // callbacks used by the numeric key, so both keys end on the same screens.
            DialogUtil.showBiometricPrompt(
                    (FragmentActivity) activity,
                    this::openSettingsFromLock,
                    this::restartMainAndFinishOnNegative
            );
        } else if (useAppLock && storedPassword != null && !storedPassword.isEmpty()) {
            showPasswordDialog();
        } else {
            openSettings();
        }
    }

    /**
     * Starts SettingsActivity with no extras. It is called directly when no lock applies, and by
     * the biometric path of the numeric key.
     */
    private void openSettings() {
        Intent i = new Intent(activity, SettingsActivity.class);
        activity.startActivity(i);
    }

    /**
     * Body identical to openSettings; the drawer key's biometric path uses it.
     */
    private void openSettingsFromLock() {
        Intent i = new Intent(activity, SettingsActivity.class);
        activity.startActivity(i);
    }

    /**
     * Relaunches MainActivity in a fresh task as restartMainOnExit does, and then finishes the
     * held activity as well.
     */
    private void restartMainAndFinish() {
        Intent i = Intent.makeRestartActivityTask(new Intent(activity, MainActivity.class).getComponent());
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        i.putExtra("keluar", true);
        activity.startActivity(i);
        // finish runs after startActivity, so the new task is already requested when this activity
        // closes.
        activity.finish();
    }

    /**
     * Same steps as restartMainAndFinish, used as the drawer key's second biometric callback.
     */
    private void restartMainAndFinishOnNegative() {
        Intent i = Intent.makeRestartActivityTask(new Intent(activity, MainActivity.class).getComponent());
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        i.putExtra("keluar", true);
        activity.startActivity(i);
        activity.finish();
    }

    /**
     * Public, so other code can show the prompt too. Each call inflates and builds a new dialog;
     * the wrong-password path calls it again to retry.
     */
    public void showPasswordDialog() {
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Inflating with a null root ignores the layout parameters of the layout's top element;
        // setView then places the view inside the dialog.
        View mview = inflater.inflate(R.layout.dialog_password, null);

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
        alertDialog.setView(mview);

        // The layout must contain this id; otherwise userInput is null and the positive button
        // fails when it reads the text.
        final EditText userInput = mview.findViewById(R.id.dialog_editText_id);

        // Not cancelable, so Back or a tap outside cannot close the prompt; the user must press
        // one of the two buttons.
        alertDialog
                .setCancelable(false)
                .setPositiveButton(
                        activity.getString(R.string.pingharap),
                        (dialog, which) -> verifyPasswordAndOpenSettings(userInput, dialog, which)
                )
                .setNegativeButton(
                        "Cancel",
                        (dialog, which) -> restartMainOnNegative(dialog, which)
                );

        // The dialog is created and shown at once; no reference is kept, so it can only be closed
        // through its buttons.
        AlertDialog dialog = alertDialog.create();
        dialog.show();
    }

    private void verifyPasswordAndOpenSettings(EditText userInput, DialogInterface dialog, int which) {
        // The text is read when the button is pressed, not when the dialog opens.
        String enteredPassword = userInput.getText().toString();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // The stored password is fetched again at click time, so a value changed while the dialog
        // was open is the one compared.
        String storedPassword   = prefs.getString("setpassword", null);

        // A plain case-sensitive string comparison. With "abc" stored, "abc" opens settings while
        // "ABC" or "" shows the error dialog. A null or empty stored value never matches.
        if (storedPassword != null && !storedPassword.isEmpty() && enteredPassword.equals(storedPassword)) {
            // AlertDialog buttons close the dialog after their listener runs anyway; this dismiss
            // only closes it earlier.
            dialog.dismiss();

            Intent i = new Intent(activity, SettingsActivity.class);
            activity.startActivity(i);

        } else {
            // The error message comes from a string resource, while the dialog title and one
            // button label are written in the code.
            String msgErrorPassword = activity.getString(R.string.sepuluhlimadelapanempat);

            AlertDialog.Builder pesalert = new AlertDialog.Builder(activity);
            pesalert.setTitle("Error");
            pesalert.setMessage(msgErrorPassword);
            // The positive button is labelled "Cancel" and relaunches MainActivity in a fresh task
            // without finishing the current activity.
            pesalert.setPositiveButton("Cancel", (dialog1, which1) -> restartMainOnPositive(dialog1, which1));
            // The negative button opens a new password dialog, so the user can retry as often as
            // they like.
            pesalert.setNegativeButton(
                    activity.getString(R.string.tigasatutigadelapan),
                    (dialog2, which2) -> showPasswordDialogOnNegative(dialog2, which2)
            );

            // This dialog keeps the default cancelable setting, so Back closes it without either
            // button's action and leaves the user on the current screen.
            AlertDialog alertdialog = pesalert.create();
            alertdialog.show();
        }
    }

    /**
     * Relaunches MainActivity like restartMainAndFinish but does not call finish on the current
     * activity.
     */
    private void restartMainOnNegative(DialogInterface dialog, int which) {
        // Closes the password dialog first, so it is not left over the old activity when the new
        // task starts.
        dialog.dismiss();

        Intent i = Intent.makeRestartActivityTask(new Intent(activity, MainActivity.class).getComponent());
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        i.putExtra("keluar", true);
        activity.startActivity(i);
    }

    /**
     * Same body as restartMainOnNegative; it is wired to the error dialog's "Cancel" button.
     */
    private void restartMainOnPositive(DialogInterface dialog, int which) {
        dialog.dismiss();

        Intent i = Intent.makeRestartActivityTask(new Intent(activity, MainActivity.class).getComponent());
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        i.putExtra("keluar", true);
        activity.startActivity(i);
    }

    /**
     * Ignores both arguments; the error dialog closes by itself after the button press, and a
     * fresh password prompt replaces it.
     */
    private void showPasswordDialogOnNegative(DialogInterface dialog, int which) {
        showPasswordDialog();
    }
}
