/*
 * Shows a confirmation screen for paying a scanned QRIS code. onCreate reads merchant details, two
 * sets of fee rules and the raw QR string from the launching Intent, and populateView fills the
 * views from them. For a dynamic code the fee and total are computed once; for a static code a
 * watcher formats the typed amount and recomputes the fee and total on every edit. The confirm
 * button opens a choice dialog, and checkAppLockAndProceed then picks fingerprint, the security
 * check in authenticate, or no check; each success path writes a fresh random "uuid" preference
 * and calls sendPayment. sendPayment posts qrisData's key, raw_qris and nominal through
 * PaymentApi, then branches on the reply's keys to show dialogs or open TransaksiProsesActivity.
 */
package com.quasarix.otoreport;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.PreferenceManager;

import com.quasarix.otoreport.library.Analytics;
import com.quasarix.otoreport.library.Decryptor;
import com.quasarix.otoreport.library.DialogUtil;
import com.quasarix.otoreport.library.FilterState;
import com.quasarix.otoreport.library.GlobalVariables;
import com.quasarix.otoreport.library.TaskRunner;
import com.quasarix.otoreport.library.setting;
import com.quasarix.otoreport.network.Api;
import com.quasarix.otoreport.network.ApiCallback;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.UUID;

import app.attrs.BalanceViewModel;
import base.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

import payment.PaymentApi;

/**
 * The activity holds the fee rules and the amount as strings between onCreate, the text watcher
 * and the payment call. All UI work from the payment callback is sent through runOnUiThread.
 */
public class KonfirmasiQrisActivity extends BaseActivity {
    // ==== Views ====
    private TextView feePercentText, feeAmountText, totalAmountText;
    /**
     * This is the threshold from the Intent. An amount at or above it uses jenisfee, nominalfee
     * and persenfee; a smaller amount uses the fields ending in 2. The dynamic path parses it with
     * Float.parseFloat, and the watcher parses it with Integer.parseInt.
     */
    private String minimal ="";
    /**
     * The value "1" selects a percentage fee taken from persenfee. Any other value, null included,
     * selects the flat fee in nominalfee.
     */
    private String jenisfee="";
    private String nominalfee="";
    private String persenfee="";
    /**
     * This second set is read the same way as jenisfee, nominalfee and persenfee, but it applies
     * only to amounts below minimal.
     */
    private String jenisfee2="";
    private String nominalfee2="";
    private String persenfee2="";

    /**
     * The layout shows this field only for a static code. Its error is set by validateAmount and
     * cleared by the watcher.
     */
    private TextInputLayout inputLayout;
    private TextInputEditText amountInput;

    /**
     * This is a reentry guard. afterTextChanged calls setText on the same field, which fires
     * afterTextChanged again, so the inner call must return at once.
     */
    private boolean isFormatting = false;

    /**
     * This is the application object cast in onCreate. openMainActivity and the payment dialogs
     * use it to set the back-to-main flag.
     */
    private GlobalVariables globalVariables;

    private BalanceViewModel viewModel;

    /**
     * This starts as a default-constructed FilterState and is replaced once by setQrisData. Its
     * getKey() is the first value sent to PaymentApi.payQris.
     */
    private FilterState qrisData = new FilterState();

    /**
     * This holds the unparsed QR payload from the "raw_qris" extra. It is passed to payQris
     * unchanged and may be null if the extra is absent.
     */
    private String raw_qris="";

    /**
     * This is written only in showConfirmDialog for a static code, as digits only, for example
     * "25000". For a dynamic code it keeps its initial empty value.
     */
    private String nominal="";
    /**
     * Only "id" makes the amount views go through DialogUtil.formatNumber. It is copied once in
     * onCreate, while showConfirmDialog reads setting.language directly.
     */
    private String language = "id";

    /**
     * This makes setQrisData keep only the first LiveData emission, so later balance updates don't
     * change the key used for payment.
     */
    private boolean isQrisDataSet = false;

    @Override protected void onCreate(Bundle savedInstanceState) {
        // Edge-to-edge is enabled before super.onCreate, and only on API 35 and above. The insets
        // listener below is gated on the same level, so padding is only applied when content draws
        // under the system bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            EdgeToEdge.enable(this);
        }
        super.onCreate(savedInstanceState);
        // On API 34 and above the open and close animations are declared here. On older levels the
        // back callback applies the close animation itself with overridePendingTransition.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            overrideActivityTransition(OVERRIDE_TRANSITION_OPEN, R.anim.anim_slide_in_right,R.anim.anim_slide_out_left);
            overrideActivityTransition(OVERRIDE_TRANSITION_CLOSE, R.anim.anim_pop_in,R.anim.anim_pop_out);
        }
        setContentView(R.layout.activity_qr_confirmation);

        Window window = getWindow();

        // Persiapan View + Toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The current activity is registered with the application object before any dialog or
        // callback can run.
        globalVariables = ((GlobalVariables) getApplicationContext());
        globalVariables.setCurrentActivity(this);
        // Atur ikon back
        toolbar.setNavigationIcon(R.drawable.ic_back_24);
        // The toolbar arrow opens MainActivity with the back-to-main flag set, while system back
        // and the cancel button only finish this activity.
        toolbar.setNavigationOnClickListener(this::openMainActivity);

        if ("id".equals(setting.language)) {
            language = "id";
        } else {
            language = setting.language;
        }

        LinearLayout scrollContent = findViewById(R.id.scrollContent);
        // Touching the content area hides the keyboard. The listener returns false, so the touch
        // still reaches the views underneath.
        scrollContent.setOnTouchListener(this::hideKeyboardOnTouch);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            WindowCompat.setDecorFitsSystemWindows(window, false);
            // The insets callback receives the toolbar so it can pad it together with the scroll
            // content in landscape.
            ViewCompat.setOnApplyWindowInsetsListener(scrollContent, (v, windowInsets) -> applyWindowInsets(toolbar, v, windowInsets)); // gunakan callback terpisah
        }

        // The ViewModel is scoped to this activity, and the observer follows its lifecycle, so
        // setQrisData only runs while the activity is started.
        viewModel = new ViewModelProvider(this).get(BalanceViewModel.class);
        viewModel.getBalanceLiveData().observe(this, this::setQrisData);

        Intent intent = getIntent();
        // Any extra may be missing and come back null. populateView treats null and empty text
        // alike by showing the unknown label.
        raw_qris = intent.getStringExtra("raw_qris");
        String merchantName = intent.getStringExtra("merchant_name");
        String merchantCity = intent.getStringExtra("merchant_city");
        String merchantPan = intent.getStringExtra("merchant_pan");
        String postalCode = intent.getStringExtra("postal_code");
        String countryCode = intent.getStringExtra("country_code");
        String amount = intent.getStringExtra("amount");
        boolean is_dynamic = intent.getBooleanExtra("is_dynamic", false);
        String acquirerbank = intent.getStringExtra("acquirer_bank");
        String terminalId = intent.getStringExtra("transaction_id");

        // The fee fields must be read before populateView, because for a dynamic code it computes
        // the fee at once from them.
        minimal = intent.getStringExtra("minimal");
        jenisfee = intent.getStringExtra("jenisfee");
        nominalfee = intent.getStringExtra("nominalfee");
        persenfee = intent.getStringExtra("persenfee");
        jenisfee2 = intent.getStringExtra("jenisfee2");
        nominalfee2 = intent.getStringExtra("nominalfee2");
        persenfee2 = intent.getStringExtra("persenfee2");

        // populateView also wires both buttons, so it has to run before the user can confirm.
        populateView(merchantName, merchantCity, merchantPan, postalCode, countryCode, amount, is_dynamic, acquirerbank, terminalId);

        // Intercept back press
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // The callback disables itself so that the dispatcher's onBackPressed falls
                // through to the default handling, which finishes the activity, instead of calling
                // this callback again. It is re-enabled afterward so the next back press is caught
                // again.
                setEnabled(false);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    overridePendingTransition(
                            R.anim.anim_pop_in,
                            R.anim.anim_pop_out
                    );
                }
                getOnBackPressedDispatcher().onBackPressed();   // default behavior
                setEnabled(true);
            }
        };
        // Registered with this activity as the lifecycle owner, so the callback is removed when
        // the activity is destroyed.
        getOnBackPressedDispatcher().addCallback(this, callback);

    }

    /**
     * populateView fills the merchant rows, choosing a fixed amount for a dynamic code or an input
     * field for a static one, and attaches the cancel and confirm actions. Each merchant text that
     * is null or empty is replaced with the tidakdiketahui string.
     */
    private void populateView(String merchantName, String merchantCity, String merchantPan, String postalCode, String countryCode, String amount, boolean is_dynamic, String acquirerbank, String terminalId) {

        TextView tvNamaTujuan = findViewById(R.id.tvNamaTujuan);
        TextView tvLokasi = findViewById(R.id.tvLokasi);
        TextView tvId = findViewById(R.id.tvId);
        TextView tvTid = findViewById(R.id.tvTid);
        TextView tvAcquirer = findViewById(R.id.tvAcquirer);

        TextView tvAmount = findViewById(R.id.tvAmount);
        feePercentText = findViewById(R.id.tvFeePersentage);
        feeAmountText = findViewById(R.id.tvFeeAmount);
        TextView tvNominalLabel = findViewById(R.id.tvNominalLabel);
        totalAmountText = findViewById(R.id.tvTotalAmount);
        View layoutTerminal = findViewById(R.id.layoutTerminal);

        inputLayout = findViewById(R.id.inputLayout);
        amountInput = findViewById(R.id.amountInput);

        Button btnCancel = findViewById(R.id.btnCancel);
        Button btnConfirm = findViewById(R.id.btnConfirm);

        // The system sans-serif face is applied to the input layout's hint and label.
        Typeface interFont = Typeface.create("sans-serif", Typeface.NORMAL);

        inputLayout.setTypeface(interFont);

        // Terminal ID
        if (terminalId != null && !terminalId.isEmpty()) {
            // The terminal row is shown only when a non-empty "transaction_id" extra was passed;
            // otherwise it takes no space.
            layoutTerminal.setVisibility(View.VISIBLE);
            tvTid.setText(terminalId);
        } else {
            layoutTerminal.setVisibility(View.GONE);
        }

        // Acquirer bank
        if (acquirerbank != null && !acquirerbank.isEmpty()) {
            tvAcquirer.setText(getApplicationContext().getString(R.string.merchantacquirer,acquirerbank));
        } else {
            tvAcquirer.setText(getString(R.string.tidakdiketahui));
        }

        // Merchant Name
        if (merchantName != null && !merchantName.isEmpty()) {
            tvNamaTujuan.setText(merchantName);
        } else {
            tvNamaTujuan.setText(getString(R.string.tidakdiketahui));

        }

        // Location
        StringBuilder location = new StringBuilder();
        // The location is built as city, postal code and country, each joined with ", ". For
        // example "Kota", "40111" and "ID" give "Kota, 40111, ID". A missing city becomes the
        // unknown label, but the postal code and country are still appended after it.
        location.append(merchantCity != null && !merchantCity.isEmpty() ? merchantCity : getString(R.string.tidakdiketahui));
        if (postalCode != null && !postalCode.isEmpty()) location.append(", ").append(postalCode);
        if (countryCode != null && !countryCode.isEmpty()) location.append(", ").append(countryCode);
        tvLokasi.setText(location.toString());

        // ID
        if (merchantPan != null && !merchantPan.isEmpty()) {
            tvId.setText(getApplicationContext().getString(R.string.merchantid,merchantPan));

        } else {
            tvId.setText(getString(R.string.tidakdiketahui));

        }


        // For a dynamic code the amount is fixed by the QR, so it is shown read-only, the input is
        // hidden, and the fee is computed only once here.
        if (is_dynamic) {
            tvAmount.setVisibility(View.VISIBLE);
            inputLayout.setVisibility(View.GONE);

            if (amount != null && !amount.isEmpty()) {
                try {
                     tvAmount.setText(DialogUtil.formatNumber(amount));
                     // A non-numeric amount or minimal lands in the catch below. That replaces the
                     // amount text with the unknown label and leaves the fee and total views
                     // unchanged.
                     Double parsedAmount = Double.parseDouble(amount);
                    if(parsedAmount >= Float.parseFloat(minimal)) {
                        if("1".equals(jenisfee)) {
                            feePercentText.setText(getApplicationContext().getString(R.string.transaksippob) + " " + persenfee + "%");
                            // The fee is rounded up, with amount, percentage and product taken in
                            // double. For example, 10050 at 0.7 gives 70.35, which becomes 71, for a
                            // total of 10121.
                            double fee = Math.ceil((parsedAmount * Double.parseDouble(persenfee)) / 100.0);
                            double totalAmount = parsedAmount + fee;
                            // Only "id" passes a whole-number string to DialogUtil.formatNumber.
                            // Other languages show the double as is, for example "71.0".
                            feeAmountText.setText(getApplicationContext().getString(R.string.harga, ("id".equals(language) ? DialogUtil.formatNumber(String.valueOf((long) fee)) : String.valueOf(fee))));
                            totalAmountText.setText(getApplicationContext().getString(R.string.harga, ("id".equals(language) ? DialogUtil.formatNumber(String.valueOf((long) totalAmount)) : String.valueOf(totalAmount))));
                        } else {
                            // The flat fee is added as a float. For example, 50000 plus "2500"
                            // gives 52500, shown as "52.500" in "id" and "52500.0" otherwise.
                            double totalAmount = parsedAmount + Float.parseFloat(nominalfee);
                            feeAmountText.setText(getApplicationContext().getString(R.string.harga, ("id".equals(language) ? DialogUtil.formatNumber(nominalfee) : nominalfee)));
                            totalAmountText.setText(getApplicationContext().getString(R.string.harga, ("id".equals(language) ? DialogUtil.formatNumber(String.valueOf((long) totalAmount)) : String.valueOf(totalAmount))));

                        }
                    }
                    else {
                        // Below the minimum the second fee set applies. In this branch the fee and
                        // total are set as bare numbers, without the R.string.harga template.
                        if("1".equals(jenisfee2)) {
                            feePercentText.setText(getApplicationContext().getString(R.string.transaksippob) + " " + persenfee2 + "%");
                            double fee = Math.ceil((parsedAmount * Double.parseDouble(persenfee2)) / 100.0);
                            double totalAmount = parsedAmount + fee;
                            feeAmountText.setText(("id".equals(language) ? DialogUtil.formatNumber(String.valueOf((long) fee)) : String.valueOf(fee)));
                            totalAmountText.setText(("id".equals(language) ? DialogUtil.formatNumber(String.valueOf((long) totalAmount)) : String.valueOf(totalAmount)));
                        } else {
                            double totalAmount = parsedAmount + Float.parseFloat(nominalfee2);
                            feeAmountText.setText(("id".equals(language) ? DialogUtil.formatNumber(nominalfee2) : nominalfee2));
                            totalAmountText.setText(("id".equals(language) ? DialogUtil.formatNumber(String.valueOf((long) totalAmount)) : String.valueOf(totalAmount)));

                        }
                    }

                } catch (NumberFormatException e) {
                    // The unknown label is used when the amount cannot be parsed.
                    tvAmount.setText(getString(R.string.tidakdiketahui));

                }
            } else {
                tvAmount.setText(getString(R.string.tidakdiketahui));

            }
        } else {
            // For a static code the user types the amount, so the watcher is attached and the
            // keyboard opens.
            tvAmount.setVisibility(View.GONE);
            inputLayout.setVisibility(View.VISIBLE);

            addAmountWatcher();
            // The post defers showKeyboard until the view is attached and laid out, so the focus
            // request and the soft-input call can take effect.
            amountInput.post(this::showKeyboard);
        }

        // Cancel only finishes this activity, with no flag set, unlike the toolbar arrow.
        btnCancel.setOnClickListener(this::closeActivity);
        // Confirm captures is_dynamic, so showConfirmDialog knows whether to validate and read the
        // typed amount.
        btnConfirm.setOnClickListener(v -> showConfirmDialog(is_dynamic,v));
    }

    /**
     * For a static code, the input is validated and nominal is set before the choice dialog opens.
     * If validation fails, no dialog is shown.
     */
    private void showConfirmDialog(boolean is_dynamic, View v) {
        if (!is_dynamic) {
            if (!validateAmount()) return;
            // The grouping dots that the watcher adds in every language are stripped, so "25.000"
            // is sent as "25000". For a dynamic QR, nominal keeps its earlier value, which starts
            // empty.
            if ("id".equals(setting.language)) {
                nominal = String.valueOf(parseAmountValue());
            } else {
                nominal = amountInput.getText() != null ? amountInput.getText().toString().replaceAll("[^\\d]", "") : "";
            }
        }
        // Only the positive choice continues, into the lock check. The negative choice closes the
        // dialog and does nothing else.
        DialogUtil.showChoiceDialog(
                KonfirmasiQrisActivity.this,
                getApplicationContext().getString(R.string.confirmbayarqris),
                getApplicationContext().getString(R.string.keteranganqris),
                getApplicationContext().getString(R.string.okebayar),
                () -> checkAppLockAndProceed(),
                getApplicationContext().getString(R.string.batalbayar),
                () -> {
                });
    }


    /**
     * The watcher keeps the field formatted with dots and recomputes the fee and total after each
     * edit, using the same minimal split and the same rounding as the dynamic path.
     */
    private void addAmountWatcher() {
        amountInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This returns at once for the nested calls caused by setText below.
                if (isFormatting) return;

                isFormatting = true;
                try {
                    // Everything but digits is removed first. Typing into "1.000" to make "1.0005"
                    // gives raw "10005", which is then regrouped.
                    String raw = s.toString().replaceAll("[^\\d]", "");

                    if (!raw.isEmpty()) {
                        String formatted = formatThousands(raw);
                        // int parsing overflows past 2147483647. For example, "3000000000" throws
                        // NumberFormatException, which the catch turns into a dialog, and the
                        // field keeps its unformatted text.
                        int nominal = Integer.parseInt(raw);
                        int nominalMinimal = Integer.parseInt(minimal);
                        if(nominal >= nominalMinimal) {
                            if ("1".equals(jenisfee)) {
                                double persenFee;
                                try {
                                    persenFee = Double.parseDouble(persenfee);
                                } catch (NumberFormatException | NullPointerException e) {
                                    persenFee = 0;
                                }
                                // Any fraction rounds the fee up. For example, 25000 at 0.5 gives
                                // exactly 125, and 1 at 0.7 gives 0.007, which becomes 1.
                                int feex = (int) Math.ceil(((double) nominal * persenFee) / 100);
                                feePercentText.setText(getApplicationContext().getString(R.string.transaksippob) + " " + persenfee + "%");
                                int totalAmount = nominal + feex;
                                feeAmountText.setText(getApplicationContext().getString(R.string.harga, ("id".equals(language) ? DialogUtil.formatNumber(String.valueOf((long) feex)) : String.valueOf(feex))));
                                totalAmountText.setText(getApplicationContext().getString(R.string.harga, ("id".equals(language) ? DialogUtil.formatNumber(String.valueOf((long) totalAmount)) : String.valueOf(totalAmount))));
                            } else {
                                // The flat fee must be a whole number here. A value such as
                                // "2500.5" throws and shows the error dialog on every keystroke.
                                int feex = Integer.parseInt(nominalfee);
                                int totalAmount = nominal + feex;
                                feeAmountText.setText(getApplicationContext().getString(R.string.harga, ("id".equals(language) ? DialogUtil.formatNumber(nominalfee) : nominalfee)));
                                totalAmountText.setText(getApplicationContext().getString(R.string.harga, ("id".equals(language) ? DialogUtil.formatNumber(String.valueOf((long) totalAmount)) : String.valueOf(totalAmount))));

                            }
                        } else {
                            if("1".equals(jenisfee2)) {
                                double persenFee;
                                try {
                                    persenFee = Double.parseDouble(persenfee2);
                                } catch (NumberFormatException | NullPointerException e) {
                                    persenFee = 0;
                                }
                                int feex = (int) Math.ceil(((double) nominal * persenFee) / 100);
                                feePercentText.setText(getApplicationContext().getString(R.string.transaksippob) + " " + persenfee2 + "%");
                                int totalAmount = nominal + feex;
                                feeAmountText.setText(("id".equals(language) ? DialogUtil.formatNumber(String.valueOf((long) feex)) : String.valueOf(feex)));
                                totalAmountText.setText(("id".equals(language) ? DialogUtil.formatNumber(String.valueOf((long) totalAmount)) : String.valueOf(totalAmount)));
                            } else {
                                int feex = Integer.parseInt(nominalfee2);
                                int totalAmount = nominal + feex;
                                feeAmountText.setText(("id".equals(language) ? DialogUtil.formatNumber(nominalfee2) : nominalfee2));
                                totalAmountText.setText(("id".equals(language) ? DialogUtil.formatNumber(String.valueOf((long) totalAmount)) : String.valueOf(totalAmount)));

                            }
                        }

                        // Setting the formatted text fires this watcher again, but the
                        // isFormatting guard stops that call. Moving the cursor to the end keeps
                        // typing going after the last digit.
                        amountInput.setText(formatted);
                        amountInput.setSelection(formatted.length());
                    } else {
                        // Input with no digits is cleared. The fee and total views keep the values
                        // from the last valid amount.
                        amountInput.setText("");
                    }
                } catch (NumberFormatException e) {
                    // The error dialog shows the parse exception's message, with no further
                    // action.
                    runOnUiThread(() -> {
                        DialogUtil.showDialog(
                                KonfirmasiQrisActivity.this,
                                getApplicationContext().getString(R.string.confirmfortransaksi),
                                e.getMessage(),
                                getApplicationContext().getString(R.string.oke),
                                () -> {
                                },
                                true
                        );
                    });
                }

                // An error left by validateAmount is cleared as soon as the user edits the field.
                if (inputLayout.getError() != null) {
                    inputLayout.setError(null);
                }

                // This is reset after the try and catch, so a caught parse error does not leave
                // formatting turned off.
                isFormatting = false;
            }
        });
    }

    /**
     * formatThousands expects digits only and puts a dot wherever the count of digits still to
     * come is a positive multiple of three. For example, "1234567" has 6 digits left after index 0
     * and 3 left after index 3, giving "1.234.567". "123" stays as it is, and "" returns "".
     */
    private String formatThousands(String value) {
        StringBuilder formatted = new StringBuilder();
        int len = value.length();
        for (int i = 0; i < len; i++) {
            formatted.append(value.charAt(i));
            if ((len - i - 1) > 0 && (len - i - 1) % 3 == 0) {
                formatted.append('.');
            }
        }
        return formatted.toString();
    }

    /**
     * validateAmount puts the first failing reason on the input layout and moves focus back to the
     * field. The checks run in this order: no digits, too long for a long, then zero.
     */
    private boolean validateAmount() {
        String raw = (amountInput.getText() != null) ? amountInput.getText().toString().replaceAll("[^\\d]", "") : "";

        if (raw.isEmpty()) {
            inputLayout.setError(getString(R.string.nominalkosong));
            amountInput.requestFocus();
            return false;
        }

        long value;
        try {
            value = Long.parseLong(raw);
        } catch (NumberFormatException e) {
            inputLayout.setError(getString(R.string.error_exception));
            amountInput.requestFocus();
            return false;
        }
        // Zero is rejected even when written with separators. For example, "0.000" strips to
        // "0000", which parses to 0.
        if (value == 0) {
            inputLayout.setError(getString(R.string.nominalnol));
            amountInput.requestFocus();
            return false;
        }

        inputLayout.setError(null);
        return true;
    }

    /**
     * The payment request is sent with the QRIS key, the raw code and nominal. The reply's keyed
     * fields are read through a Decryptor created per reply, and every dialog is raised on the UI
     * thread.
     */
    private void sendPayment() {
        PaymentApi.payQris(this,qrisData.getKey(),raw_qris,nominal,new ApiCallback () {

            @Override
            public void onSuccess(JSONObject result) {
                Decryptor d;
                try {
                    d = new Decryptor();
                    // The normal path needs both "0001" and "saldo". Without either, one of the
                    // three error branches below runs.
                    if (result == null || result.isNull("0001") || result.isNull("saldo")) {

                        // When "0101", "0102" and "0103" are all present, their decrypted values
                        // become the dialog's texts. Its button opens this package's market
                        // details page and falls back to an https details page if no activity
                        // handles the market link.
                        if (result != null && !result.isNull("0101") && !result.isNull("0102") && !result.isNull("0103") ) {
                            final String keteranganx = new String(d.decrypt(result.getString("0101"), ""));
                            final String urladminx = new String(d.decrypt(result.getString("0102"), ""));
                            final String urlappowner = new String(d.decrypt(result.getString("0103"), ""));
                            runOnUiThread(() -> {
                                DialogUtil.showDialog(KonfirmasiQrisActivity.this, keteranganx, urladminx, urlappowner, () -> {
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse("market://details?id=" + getPackageName()));
                                    try {
                                        startActivity(intent);
                                    } catch (ActivityNotFoundException ex) {
                                        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                                        startActivity(intent);
                                    }
                                }, true);
                            });
                        } else if (result != null && !result.isNull("0001") && !result.isNull("0101") && !result.isNull("0102")) {
                            if ("04".equals(result.getString("0001"))) {
                                final String msgTitle = new String(d.decrypt(result.getString("0101"), ""));
                                final String ket = new String(d.decrypt(result.getString("0102"), ""));
                                runOnUiThread(() -> {
                                    DialogUtil.showDialog(KonfirmasiQrisActivity.this, msgTitle, ket, getApplicationContext().getString(R.string.oke), () -> {
                                        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                                        intent.putExtra("logout", true);
                                        startActivity(intent);
                                    }, false);
                                });
                            }
                        } else {
                            // The remaining error cases show the decrypted "0101" if it is
                            // present, and otherwise the serversibuk text.
                            final String keterangan = (result != null && !result.isNull("0101")) ? new String(d.decrypt(result.getString("0101"), "")) : getApplicationContext().getString(R.string.serversibuk);
                            runOnUiThread(() -> {
                                DialogUtil.showDialog(KonfirmasiQrisActivity.this, getApplicationContext().getString(R.string.peringatan), keterangan, getApplicationContext().getString(R.string.oke), () -> {
                                }, true);
                            });
                        }

                    } else {
                        String message = "";

                        String kode = result.getString("0001");
                        // The profile fields are saved through TaskRunner, while the switch below
                        // runs without waiting for that save.
                        new TaskRunner().executeAsync(
                                () -> {
                                    viewModel.saveUserProfile(
                                            result.getString("level"),
                                            result.getString("saldo"),
                                            result.getString("saldoewallet"),
                                            result.getString("saldoewallet2"),
                                            result.getString("saldoewallet3"),
                                            result.getString("saldoewallet4"),
                                            result.getString("saldoewallet5"),
                                            result.getString("komisi"),
                                            result.getString("poin"),
                                            result.getString("nama"),
                                            result.getString("flashnews")
                                    );
                                    return null;
                                },
                                v -> {
                                });
                        switch (kode) {
                            case "00":
                                Analytics.logEvent(KonfirmasiQrisActivity.this, "bayarQris", null);
                                // These start empty. If any step of decryption throws, the values
                                // read so far are kept and status stays empty unless it was
                                // reached, so the else branch below runs.
                                String keterangan ="";
                                String kode1="";
                                String status="";
                                try {
                                    keterangan = result.getString("0101");
                                    keterangan = new String(d.decrypt(keterangan, ""));
                                    kode1 = result.getString("0111");
                                    kode1 = new String(d.decrypt(kode1, ""));
                                    status = result.getString("1110");
                                    status = new String(d.decrypt(status, ""));

                                } catch (Exception ee) {
                                    Log.e("exxx", "Gagal error", ee);
                                }
                                if("ok".equals(status)) {
                                    // A missing "0110" object throws here, outside the inner try,
                                    // so the outer catch shows the error_exception dialog instead.
                                    JSONObject trx = result.getJSONObject("0110");
                                    String kodetransaksi = kode1;
                                    String ketx = keterangan;
                                    runOnUiThread(() -> {
                                        try {
                                            Intent intent = new Intent(getApplicationContext(), TransaksiProsesActivity.class);
                                            intent.putExtra("kodetransaksi", kodetransaksi);
                                            intent.putExtra("keterangan", ketx);
                                            intent.putExtra("tanggal", trx.getString("tanggal"));
                                            intent.putExtra("produk", trx.getString("produk"));
                                            intent.putExtra("tujuan", trx.getString("tujuan"));
                                            intent.putExtra("status", trx.getString("status"));
                                            intent.putExtra("harga", trx.getString("harga"));
                                            startActivity(intent);
                                        } catch (JSONException ee) {
                                            Log.e("exxx", "Gagal error", ee);
                                        }
                                    });

                                } else {
                                    // A status other than "ok" shows a dialog titled with the
                                    // decrypted "1001". It can't be dismissed by cancelling, and
                                    // its button returns to MainActivity with the back-to-main
                                    // flag set.
                                    try {
                                        message = result.getString("0101");
                                        message = new String(d.decrypt(message, ""));
                                        String kodeAkses = result.getString("1001");
                                        kodeAkses = new String(d.decrypt(kodeAkses, ""));
                                        String kodeAksesF = kodeAkses;
                                        String messageF = message;
                                        runOnUiThread(() -> {
                                            DialogUtil.showDialog(
                                                    KonfirmasiQrisActivity.this,
                                                    kodeAksesF,
                                                    messageF,
                                                    getApplicationContext().getString(R.string.oke),
                                                    () -> {
                                                        globalVariables.setBackToMain(Boolean.TRUE);
                                                        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                                                        startActivity(intent);

                                                    },
                                                    false
                                            );
                                        });

                                    } catch (Exception ee) {
                                        Log.e("exxx", "Gagal error", ee);
                                    }
                                }
                                break;

                            case "01":
                                try
                                {
                                    // A missing "0101" falls back to the serversibuk text, so code
                                    // "01" always produces a warning unless decryption throws.
                                    if (!result.isNull("0101"))
                                    {
                                        message = result.getString("0101");
                                        message = new String(d.decrypt(message, ""));
                                    } else {
                                        message = getApplicationContext().getString(R.string.serversibuk);
                                    }
                                    String messageF = message;
                                    runOnUiThread(() -> DialogUtil.showDialog(KonfirmasiQrisActivity.this, getApplicationContext().getString(R.string.peringatan), messageF, getApplicationContext().getString(R.string.oke), ()->{}, true));


                                } catch (Exception ee) {
                                    Log.e("exxx", "Gagal error", ee);}

                                break;
                            case"03":
                                try {
                                    // Code "03" shows a cancelable dialog titled with the
                                    // decrypted "1001" and takes no action after it.
                                    message = result.getString("0101");
                                    message = new String(d.decrypt(message, ""));
                                    String kodeAkses = result.getString("1001");
                                    kodeAkses = new String(d.decrypt(kodeAkses, ""));
                                    String kodeAksesF = kodeAkses;
                                    String messageF = message;
                                    runOnUiThread(() -> {
                                        DialogUtil.showDialog(
                                                KonfirmasiQrisActivity.this,
                                                kodeAksesF,
                                                messageF,
                                                getApplicationContext().getString(R.string.oke),
                                                () -> {
                                                },
                                                true
                                        );
                                    });

                                } catch (Exception ee) {
                                    Log.e("exxx", "Gagal error", ee);
                                }
                                break;
                            // Any other code shows nothing beyond the profile save started above.
                            default:
                                break;

                        }

                    }
                }
                catch (Exception e) {
                    Log.e("exxx", "Gagal error", e);
                    // A reply that can't be read is shown, since the payment may have gone through.
                    runOnUiThread(() -> DialogUtil.showDialog(KonfirmasiQrisActivity.this, getApplicationContext().getString(R.string.peringatan), getApplicationContext().getString(R.string.error_exception), getApplicationContext().getString(R.string.oke), () -> {
                    }, true));
                }

            }

            @Override
            public void onError(String message) {

                // Api.reset() runs before the busy-server dialog is posted, and the callback's
                // message is not shown.
                Api.reset();

                runOnUiThread(() -> DialogUtil.showDialog(KonfirmasiQrisActivity.this, getApplicationContext().getString(R.string.peringatan),getApplicationContext().getString(R.string.serversibuk),getApplicationContext().getString(R.string.oke),()->{
                }, true));
            }

        });
    }

    /**
     * closeActivity finishes without setting the back-to-main flag, so the activity beneath is
     * shown as it was.
     */
    private void closeActivity(View v) {
        finish();
    }

    /**
     * showKeyboard focuses the amount field first, because showSoftInput targets the focused view.
     * SHOW_IMPLICIT lets the system decline the request.
     */
    private void showKeyboard() {
        amountInput.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(amountInput, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * parseAmountValue uses the same digit stripping as validateAmount. It returns 0 for null,
     * empty or overflowing text, but it is only called after validateAmount has passed, so there
     * it returns the typed value.
     */
    public long parseAmountValue() {
        if (amountInput.getText() == null) return 0;
        String raw = amountInput.getText().toString().replaceAll("[^\\d]", "");
        if (raw.isEmpty()) return 0;
        try {
            return Long.parseLong(raw);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The first callback continues to the payment after a new uuid is stored. The second reopens
     * this same check through onPinFallback, and the third does nothing.
     */
    public void authenticate() {
        DialogUtil.showSecurityCheck(
                KonfirmasiQrisActivity.this,
                () -> resetUuidAndProceed(),
                () -> onPinFallback(),
                () -> {
                }
        );
    }

    /**
     * openMainActivity sets the back-to-main flag on the application object before starting
     * MainActivity.
     */
    private void openMainActivity(View v) {
        globalVariables.setBackToMain(Boolean.TRUE);
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(intent);
    }

    /**
     * The root decor view's window token is used, so the keyboard is hidden whichever view holds
     * focus. Returning false leaves the touch unconsumed.
     */
    private boolean hideKeyboardOnTouch(View v, MotionEvent event) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        View view = getWindow().getDecorView().getRootView();
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        return false;
    }

    /**
     * In landscape, both sides get the larger side inset so the content stays centered. For
     * example, a left cutout of 80 and a right inset of 0 pad both sides by 80. Only the bottom
     * inset is applied vertically, and returning CONSUMED stops the insets from reaching child
     * views.
     */
    private WindowInsetsCompat applyWindowInsets(Toolbar toolbar, View v, WindowInsetsCompat insets) {
        Insets bars = insets.getInsets(WindowInsetsCompat.Type.displayCutout() | WindowInsetsCompat.Type.systemBars());
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            int sidePadding = Math.max(bars.left, bars.right);
            v.setPadding(sidePadding, 0, sidePadding, bars.bottom);
            toolbar.setPadding(sidePadding, 0, sidePadding, 0);
        } else {
            v.setPadding(0, 0, 0, bars.bottom);
            toolbar.setPadding(0, 0, 0, 0);
        }
        return WindowInsetsCompat.CONSUMED;
    }

    /**
     * Only the first emission is kept, so the key sent with the payment stays fixed for the life
     * of this screen.
     */
    private void setQrisData(FilterState data) {
        if (!isQrisDataSet) {
            qrisData = data;
            isQrisDataSet = true;

        }
    }
    /**
     * Fingerprint takes priority over the app lock. The app lock applies only when a non-empty
     * saved password exists, and otherwise the payment proceeds with no check. A failed or
     * cancelled biometric prompt does nothing.
     */
    private void checkAppLockAndProceed() {

        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        boolean gunakanAppLock = preferences.getBoolean("gunakanapplock", false);
        boolean gunakanFingerprint = preferences.getBoolean("gunakanfingerprint", false);
        String passwordSaved = preferences.getString("setpassword", null);

        if (gunakanFingerprint) {
            DialogUtil.showBiometricPrompt(
                    KonfirmasiQrisActivity.this,
                    () -> {
                        storeUuidAndContinue(preferences);
                    },
                    () -> {
                    }
            );
        } else if (gunakanAppLock && passwordSaved != null && !passwordSaved.isEmpty()) {
            authenticate();
        } else {
            // commit writes the new uuid synchronously, so it is stored before sendPayment starts.
            String uuidx = UUID.randomUUID().toString();
            SharedPreferences.Editor prefEditor = preferences.edit();
            prefEditor.putString("uuid", uuidx);
            prefEditor.commit();
            sendPayment();
        }
    }
    /**
     * storeUuidAndContinue is the fingerprint success path. It takes the same preferences object
     * that checkAppLockAndProceed read.
     */
    private void storeUuidAndContinue(SharedPreferences preferences) {
        String uuidx = UUID.randomUUID().toString();
        SharedPreferences.Editor prefEditor = preferences.edit();
        prefEditor.putString("uuid", uuidx);
        prefEditor.commit();
        sendPayment();
    }
    /**
     * resetUuidAndProceed is the security-check success path. It reopens the default preferences
     * with the activity context and writes the uuid the same way before paying.
     */
    private void resetUuidAndProceed() {
        String uuidx = UUID.randomUUID().toString();
        SharedPreferences.Editor prefEditor = PreferenceManager.getDefaultSharedPreferences(KonfirmasiQrisActivity.this).edit();
        prefEditor.putString("uuid", uuidx);
        prefEditor.commit();
        sendPayment();
    }

    /**
     * onPinFallback re-runs the full security check instead of falling back to a different one.
     */
    private void onPinFallback() {
        authenticate();
    }
}
