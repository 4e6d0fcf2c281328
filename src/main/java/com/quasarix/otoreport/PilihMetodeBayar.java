/*
 * Lets the user choose how to pay for one product: from the account balance (option 0) or from one
 * of up to five e-wallet slots (options 1 to 5), and then submits the payment or opens a web page
 * for it. onCreate reads the product and price from the intent, wires the views and starts the
 * footer fetch. onResume fetches the e-wallet list when the feature preference is "1".
 * handleEwalletResponse fills the per-slot fields and the BalanceViewModel, whose LiveData
 * observer applyBalance shows or hides the slot rows. setSelectedOption copies the chosen slot's
 * wallet code, method and project into shared fields and recomputes fee and total. The action
 * button then runs a confirmation, an optional biometric or PIN check and startPayment, which
 * reads those shared fields.
 */
package com.quasarix.otoreport;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.widget.CompoundButtonCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.PreferenceManager;

import com.bumptech.glide.Glide;
import com.quasarix.otoreport.library.Analytics;
import com.quasarix.otoreport.library.Decryptor;
import com.quasarix.otoreport.library.DialogUtil;
import com.quasarix.otoreport.library.ProfileDraft;
import com.quasarix.otoreport.library.FilterState;
import com.quasarix.otoreport.library.GlobalVariables;
import com.quasarix.otoreport.library.TaskRunner;
import com.quasarix.otoreport.library.TintedDrawable;
import com.quasarix.otoreport.network.Api;
import com.quasarix.otoreport.network.ApiCallback;

import java.util.HashMap;
import java.util.Objects;
import java.util.UUID;

import base.BaseActivity;
import app.attrs.BalanceViewModel;
import app.attrs.ReportActionHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import service.FooterService;
import service.PaymentService;
import service.WalletService;

/**
 * Slot data lives in five parallel groups of fields numbered 1 to 5. Slot N's adminFeeN,
 * walletCodeN, methodTrxN and projectTrxN always describe the same server entry, because
 * handleEwalletResponse writes all four from one JSON object. The two AdapterView callbacks at the
 * end of the class have empty bodies.
 */
public class PilihMetodeBayar extends BaseActivity implements AdapterView.OnItemSelectedListener {
    /**
     * The application object cast to GlobalVariables in onCreate. onResume and
     * openMainMenuWithReset set its active flag through it, and onCreate and onResume register
     * this activity as the current one.
     */
    private GlobalVariables globalVariables;
    /**
     * Created in onCreate only after setSelectedOption("0") and the click listeners are set up, so
     * any code path that reads it must run after that point. loadEwallets, checkLogin and
     * sendPaymentRequest all read the balance key from it.
     */
    private BalanceViewModel viewModel;
    /**
     * productCode, destination, endUserCode, type and quantity come from intent extras in
     * onCreate. Objects.toString turns a missing extra into "", so these fields are never null.
     * They are forwarded unchanged to the services and to WebViewActivity.
     */
    private String productCode = "";
    private String destination = "";
    private String endUserCode = "";
    private String type = "";
    private String quantity = "";
    /**
     * Selling price from the "hargajual" extra. startPayment uses it to choose between opening the
     * web page directly (empty or "0") and calling checkLogin first. It is also sent to
     * WalletService and PaymentService.
     */
    private String sellPrice = "";
    /**
     * Copied from methodTrxN and projectTrxN by setSelectedOption. They are reset to "" for option
     * 0, which makes startPayment take the direct sendPaymentRequest path.
     */
    private String methodTrx = "";
    private String projectTrx = "";
    /**
     * Gates applyBalance. Nothing is drawn from a FilterState until this is true. It becomes true
     * either on a "00" e-wallet response or in onResume when the e-wallet feature is off.
     */
    private boolean ewalletsLoaded = false; // inisialisasi flag

    /**
     * Built in onCreate before loadFooter is called, so it already exists when a footer image with
     * action "4" is tapped.
     */
    private ReportActionHandler actionHandler;

    /**
     * Footer values are seeded from intent extras in onCreate. loadFooter overwrites each one only
     * when the server response has a non-null value for the matching key, so an absent key keeps
     * the intent value.
     */
    private String configLoaded = "";
    private String text1 = "";
    private String text2 = "";
    private String footerImage = "";
    private String footerAction = "";
    private String linkWeb = "";
    /**
     * layoutQuantity and layoutPrice are made visible only when onCreate finds a price, either
     * from the product list or from a bulk price other than "x".
     */
    private LinearLayout layoutOption0,layoutOption1,layoutOption2,layoutOption3,layoutOption4,layoutOption5,layoutQuantity,layoutPrice;
    private AppCompatRadioButton radioOption0,radioOption1,radioOption2,radioOption3,radioOption4,radioOption5;
    private TextView titleOption0,titleOption1,titleOption2,titleOption3,titleOption4,titleOption5,titleOption6,titleOption7,titleOption8,titleOption9,titleOption10,titleOption11;
    private TextView amountOption0,amountOption2,amountOption4,amountOption6,amountOption8,amountOption10;
    private TextView textInfo1,textInfo2,totalText,totalAmountText;
    private String modeHide;
    /**
     * Position string "0" to "5" of the highlighted option. handleEwalletResponse reads it so it
     * can refresh the totals when the fee for the slot already selected arrives late.
     */
    private String selectedOption = "0"; // default
    /**
     * Sent to PaymentService.submitPayment and to WebViewActivity as "kodeewallet". It is "" while
     * option 0 is selected.
     */
    private String selectedWalletCode = "";
    /**
     * Value of the "fiturewallet" preference. Only "1" triggers the e-wallet fetch in onResume and
     * the slot row handling in applyBalance.
     */
    private String featureEwallet = "";
    /**
     * Starts as "1", so the option 0 row stays visible until a response sets another value.
     */
    private String layoutFlag = "1";
    /**
     * Base price as a string of digits after the cleaning in onCreate, or "" when no price was
     * found. Options 1 to 5 write "0" back into this field when it is empty. Option 0 passes it to
     * formatNumber as it is.
     */
    private String amount = "";
    /**
     * Fee strings as the server formats them, for example "2.500". They are stripped of dots,
     * commas and minus signs only when a total is computed. applyBalance may also overwrite them
     * from the view model draft.
     */
    private String adminFee1 = "";
    private String adminFee2 = "";
    private String adminFee3 = "";
    private String adminFee4 = "";
    private String adminFee5 = "";
    private String walletCode1 = "";
    private String walletCode2 = "";
    private String walletCode3 = "";
    private String walletCode4 = "";
    private String walletCode5 = "";
    private String methodTrx1 = "";
    private String methodTrx2 = "";
    private String methodTrx3 = "";
    private String methodTrx4 = "";
    private String methodTrx5 = "";
    private String projectTrx1 = "";
    private String projectTrx2 = "";
    private String projectTrx3 = "";
    private String projectTrx4 = "";
    private String projectTrx5 = "";
    /**
     * Both stay null when either eye drawable fails to load in onCreate. The click handlers check
     * for that, but applyBalance passes them to setCompoundDrawablesWithIntrinsicBounds as they
     * are, and a null there just means no icon.
     */
    private TintedDrawable showIcon,hideIcon;
    private ImageView imageFooter;
    /**
     * Starts as an empty FilterState and is replaced by every applyBalance call. prepareBalance
     * and prepareBalanceForLock send its key to saveAccountExtras.
     */
    private FilterState selectedBalance = new FilterState();

    // Tandai opsi pembayaran yang dipilih dan hitung ulang total
    private void setSelectedOption(String position) {
        // Stored before any branch runs. A position outside "0" to "5" changes only this field and
        // leaves every view, fee and wallet field as it was.
        selectedOption = position;

        // Option N is drawn by layoutOptionN, radioOptionN, titleOption(2N), titleOption(2N+1) and
        // amountOption(2N). Each branch gives exactly those views color R.color.optionChecked and
        // background R.drawable.option_checked_bg, gives all others R.color.optionUnchecked and
        // R.drawable.option_unchecked_bg, and sets every radio explicitly so exactly one stays
        // checked.
        if ("0".equals(position)) {
            // Clearing all three means option 0 sends an empty wallet code to submitPayment, and
            // startPayment sees an empty methodTrx.
            selectedWalletCode = "";
            methodTrx = "";
            projectTrx = "";
            titleOption0.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.optionChecked));
            titleOption2.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.optionUnchecked));
            titleOption4.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.optionUnchecked));
            titleOption6.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.optionUnchecked));
            titleOption8.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.optionUnchecked));
            titleOption10.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.optionUnchecked));
            titleOption1.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.optionChecked));
            titleOption3.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.optionUnchecked));
            titleOption5.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.optionUnchecked));
            titleOption7.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.optionUnchecked));
            titleOption9.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.optionUnchecked));
            titleOption11.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.optionUnchecked));
            amountOption0.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.optionChecked));
            amountOption2.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.optionUnchecked));
            amountOption4.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.optionUnchecked));
            amountOption6.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.optionUnchecked));
            amountOption8.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.optionUnchecked));
            amountOption10.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.optionUnchecked));
            layoutOption0.setBackgroundResource(R.drawable.option_checked_bg);
            layoutOption1.setBackgroundResource(R.drawable.option_unchecked_bg);
            layoutOption2.setBackgroundResource(R.drawable.option_unchecked_bg);
            layoutOption3.setBackgroundResource(R.drawable.option_unchecked_bg);
            layoutOption4.setBackgroundResource(R.drawable.option_unchecked_bg);
            layoutOption5.setBackgroundResource(R.drawable.option_unchecked_bg);
            radioOption0.setChecked(true);
            radioOption1.setChecked(false);
            radioOption2.setChecked(false);
            radioOption3.setChecked(false);
            radioOption4.setChecked(false);
            radioOption5.setChecked(false);
            // Option 0 shows fee "0" and the bare amount. Here amount is not defaulted to "0", so
            // an empty amount reaches formatNumber unchanged.
            totalText.setText("0");
            totalAmountText.setText(DialogUtil.formatNumber(amount));

        } else if ("1".equals(position)) {
            // The slot's values are copied into the shared fields here, so a later startPayment or
            // openWebView uses whatever slot was selected last.
            selectedWalletCode = walletCode1;
            methodTrx = methodTrx1;
            projectTrx = projectTrx1;
            titleOption0.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.optionUnchecked));
            titleOption2.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.optionChecked));
            titleOption4.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.optionUnchecked));
            titleOption6.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.optionUnchecked));
            titleOption8.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.optionUnchecked));
            titleOption10.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.optionUnchecked));
            titleOption1.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.optionUnchecked));
            titleOption3.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.optionChecked));
            titleOption5.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.optionUnchecked));
            titleOption7.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.optionUnchecked));
            titleOption9.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.optionUnchecked));
            titleOption11.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.optionUnchecked));
            amountOption0.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.optionUnchecked));
            amountOption2.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.optionChecked));
            amountOption4.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.optionUnchecked));
            amountOption6.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.optionUnchecked));
            amountOption8.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.optionUnchecked));
            amountOption10.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.optionUnchecked));
            layoutOption0.setBackgroundResource(R.drawable.option_unchecked_bg);
            layoutOption1.setBackgroundResource(R.drawable.option_checked_bg);
            layoutOption2.setBackgroundResource(R.drawable.option_unchecked_bg);
            layoutOption3.setBackgroundResource(R.drawable.option_unchecked_bg);
            layoutOption4.setBackgroundResource(R.drawable.option_unchecked_bg);
            layoutOption5.setBackgroundResource(R.drawable.option_unchecked_bg);
            radioOption0.setChecked(false);
            radioOption1.setChecked(true);
            radioOption2.setChecked(false);
            radioOption3.setChecked(false);
            radioOption4.setChecked(false);
            radioOption5.setChecked(false);
            // The fee view shows the server string unchanged. Only the copy used for the sum is
            // stripped.
            totalText.setText(adminFee1);
            // Example: "-2,000" becomes "2000", so a fee is always added as a non-negative number.
            // Long.parseLong needs at least one digit to remain, so an empty fee, such as ""
            // before any response has arrived, throws NumberFormatException out of this method.
            String cleanFee = adminFee1.replace(".", "").replace(",", "").replace("-", "");
            // The "0" is written back into the field, so option 0 will also show "0" after any of
            // options 1 to 5 has been chosen once.
            if(amount.isEmpty()){
                amount = "0";
            }
            // Example: amount "15000" with fee "2.500" gives 15000 + 2500 = 17500, which is passed
            // to formatNumber as "17500".
            long totalAmount = Long.parseLong(amount) + Long.parseLong(cleanFee);
            totalAmountText.setText(DialogUtil.formatNumber(String.valueOf(totalAmount)));

        } else if ("2".equals(position)) {
            // Same steps as option 1, using slot 2's fields and the views for position 2
            // (titleOption4, titleOption5, amountOption4, layoutOption2, radioOption2).
            selectedWalletCode = walletCode2;
            methodTrx = methodTrx2;
            projectTrx = projectTrx2;
            titleOption0.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.optionUnchecked));
            titleOption2.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.optionUnchecked));
            titleOption4.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.optionChecked));
            titleOption6.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.optionUnchecked));
            titleOption8.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.optionUnchecked));
            titleOption10.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.optionUnchecked));
            titleOption1.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.optionUnchecked));
            titleOption3.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.optionUnchecked));
            titleOption5.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.optionChecked));
            titleOption7.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.optionUnchecked));
            titleOption9.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.optionUnchecked));
            titleOption11.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.optionUnchecked));
            amountOption0.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.optionUnchecked));
            amountOption2.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.optionUnchecked));
            amountOption4.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.optionChecked));
            amountOption6.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.optionUnchecked));
            amountOption8.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.optionUnchecked));
            amountOption10.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.optionUnchecked));
            layoutOption0.setBackgroundResource(R.drawable.option_unchecked_bg);
            layoutOption1.setBackgroundResource(R.drawable.option_unchecked_bg);
            layoutOption2.setBackgroundResource(R.drawable.option_checked_bg);
            layoutOption3.setBackgroundResource(R.drawable.option_unchecked_bg);
            layoutOption4.setBackgroundResource(R.drawable.option_unchecked_bg);
            layoutOption5.setBackgroundResource(R.drawable.option_unchecked_bg);
            radioOption0.setChecked(false);
            radioOption1.setChecked(false);
            radioOption2.setChecked(true);
            radioOption3.setChecked(false);
            radioOption4.setChecked(false);
            radioOption5.setChecked(false);
            totalText.setText(adminFee2);
            String cleanFee = adminFee2.replace(".", "").replace(",", "").replace("-", "");
            if(amount.isEmpty()){
                amount = "0";
            }
            // Example: an empty amount defaulted to "0" with adminFee2 "1,000" gives 0 + 1000, so
            // the total shows formatNumber("1000").
            long totalAmount = Long.parseLong(amount) + Long.parseLong(cleanFee);
            totalAmountText.setText(DialogUtil.formatNumber(String.valueOf(totalAmount)));

        } else if ("3".equals(position)) {
            // Same steps as option 1, using slot 3's fields and the views for position 3
            // (titleOption6, titleOption7, amountOption6, layoutOption3).
            selectedWalletCode = walletCode3;
            methodTrx = methodTrx3;
            projectTrx = projectTrx3;
            titleOption0.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.optionUnchecked));
            titleOption2.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.optionUnchecked));
            titleOption4.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.optionUnchecked));
            titleOption6.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.optionChecked));
            titleOption8.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.optionUnchecked));
            titleOption10.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.optionUnchecked));
            titleOption1.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.optionUnchecked));
            titleOption3.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.optionUnchecked));
            titleOption5.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.optionUnchecked));
            titleOption7.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.optionChecked));
            titleOption9.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.optionUnchecked));
            titleOption11.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.optionUnchecked));
            amountOption0.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.optionUnchecked));
            amountOption2.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.optionUnchecked));
            amountOption4.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.optionUnchecked));
            amountOption6.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.optionChecked));
            amountOption8.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.optionUnchecked));
            amountOption10.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.optionUnchecked));
            layoutOption0.setBackgroundResource(R.drawable.option_unchecked_bg);
            layoutOption1.setBackgroundResource(R.drawable.option_unchecked_bg);
            layoutOption2.setBackgroundResource(R.drawable.option_unchecked_bg);
            layoutOption3.setBackgroundResource(R.drawable.option_checked_bg);
            layoutOption4.setBackgroundResource(R.drawable.option_unchecked_bg);
            layoutOption5.setBackgroundResource(R.drawable.option_unchecked_bg);
            radioOption0.setChecked(false);
            radioOption1.setChecked(false);
            radioOption2.setChecked(false);
            radioOption3.setChecked(true);
            radioOption4.setChecked(false);
            radioOption5.setChecked(false);
            totalText.setText(adminFee3);
            String cleanFee = adminFee3.replace(".", "").replace(",", "").replace("-", "");
            if(amount.isEmpty()){
                amount = "0";
            }
            // Example: amount "50000" with adminFee3 "-500" is stripped to 500, giving 50500.
            long totalAmount = Long.parseLong(amount) + Long.parseLong(cleanFee);
            totalAmountText.setText(DialogUtil.formatNumber(String.valueOf(totalAmount)));

        } else if ("4".equals(position)) {
            // Same steps as option 1, using slot 4's fields and the views for position 4
            // (titleOption8, titleOption9, amountOption8, layoutOption4).
            selectedWalletCode = walletCode4;
            methodTrx = methodTrx4;
            projectTrx = projectTrx4;
            titleOption0.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.optionUnchecked));
            titleOption2.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.optionUnchecked));
            titleOption4.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.optionUnchecked));
            titleOption6.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.optionUnchecked));
            titleOption8.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.optionChecked));
            titleOption10.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.optionUnchecked));
            titleOption1.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.optionUnchecked));
            titleOption3.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.optionUnchecked));
            titleOption5.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.optionUnchecked));
            titleOption7.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.optionUnchecked));
            titleOption9.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.optionChecked));
            titleOption11.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.optionUnchecked));
            amountOption0.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.optionUnchecked));
            amountOption2.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.optionUnchecked));
            amountOption4.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.optionUnchecked));
            amountOption6.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.optionUnchecked));
            amountOption8.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.optionChecked));
            amountOption10.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.optionUnchecked));
            layoutOption0.setBackgroundResource(R.drawable.option_unchecked_bg);
            layoutOption1.setBackgroundResource(R.drawable.option_unchecked_bg);
            layoutOption2.setBackgroundResource(R.drawable.option_unchecked_bg);
            layoutOption3.setBackgroundResource(R.drawable.option_unchecked_bg);
            layoutOption4.setBackgroundResource(R.drawable.option_checked_bg);
            layoutOption5.setBackgroundResource(R.drawable.option_unchecked_bg);
            radioOption0.setChecked(false);
            radioOption1.setChecked(false);
            radioOption2.setChecked(false);
            radioOption3.setChecked(false);
            radioOption4.setChecked(true);
            radioOption5.setChecked(false);
            totalText.setText(adminFee4);
            String cleanFee = adminFee4.replace(".", "").replace(",", "").replace("-", "");
            if(amount.isEmpty()){
                amount = "0";
            }
            long totalAmount = Long.parseLong(amount) + Long.parseLong(cleanFee);
            totalAmountText.setText(DialogUtil.formatNumber(String.valueOf(totalAmount)));

        } else if ("5".equals(position)) {
            // Same steps as option 1, using slot 5's fields and the views for position 5
            // (titleOption10, titleOption11, amountOption10, layoutOption5).
            selectedWalletCode = walletCode5;
            methodTrx = methodTrx5;
            projectTrx = projectTrx5;
            titleOption0.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.optionUnchecked));
            titleOption2.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.optionUnchecked));
            titleOption4.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.optionUnchecked));
            titleOption6.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.optionUnchecked));
            titleOption8.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.optionUnchecked));
            titleOption10.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.optionChecked));
            titleOption1.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.optionUnchecked));
            titleOption3.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.optionUnchecked));
            titleOption5.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.optionUnchecked));
            titleOption7.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.optionUnchecked));
            titleOption9.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.optionUnchecked));
            titleOption11.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.optionChecked));
            amountOption0.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.optionUnchecked));
            amountOption2.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.optionUnchecked));
            amountOption4.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.optionUnchecked));
            amountOption6.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.optionUnchecked));
            amountOption8.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.optionUnchecked));
            amountOption10.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.optionChecked));
            layoutOption0.setBackgroundResource(R.drawable.option_unchecked_bg);
            layoutOption1.setBackgroundResource(R.drawable.option_unchecked_bg);
            layoutOption2.setBackgroundResource(R.drawable.option_unchecked_bg);
            layoutOption3.setBackgroundResource(R.drawable.option_unchecked_bg);
            layoutOption4.setBackgroundResource(R.drawable.option_unchecked_bg);
            layoutOption5.setBackgroundResource(R.drawable.option_checked_bg);
            radioOption0.setChecked(false);
            radioOption1.setChecked(false);
            radioOption2.setChecked(false);
            radioOption3.setChecked(false);
            radioOption4.setChecked(false);
            radioOption5.setChecked(true);
            totalText.setText(adminFee5);
            String cleanFee = adminFee5.replace(".", "").replace(",", "").replace("-", "");
            if(amount.isEmpty()){
                amount = "0";
            }
            // Example: amount "100000" with adminFee5 "1.250" gives 101250, which is then passed
            // to formatNumber.
            long totalAmount = Long.parseLong(amount) + Long.parseLong(cleanFee);
            totalAmountText.setText(DialogUtil.formatNumber(String.valueOf(totalAmount)));

        }
    }

    // Cek keamanan (PIN / password) sebelum pembayaran
    public void checkSecurity() {
        // Three callbacks are passed. Success goes to prepareBalanceAndStart, retry goes to
        // retryCheckSecurity, and denial goes to an empty handler, so denial leaves the user on
        // this screen with nothing submitted.
        DialogUtil.showSecurityCheck(this,
                this::prepareBalanceAndStart,  // Jika aman → langsung melanjutkan dengan metode pembayaran yang dipilih
                this::retryCheckSecurity,
                PilihMetodeBayar::onSecurityDenied
        );
    }

    /**
     * Empty on purpose as a callback: a denied check ends the flow without any message or
     * navigation from this class.
     */
    private static void onSecurityDenied() {
    }

    /**
     * Every retry opens a fresh security dialog through checkSecurity. Nothing here limits the
     * number of retries.
     */
    private void retryCheckSecurity() {
        checkSecurity(); // panggil ulang jika diminta mengulang
    }

    /**
     * Called after a successful PIN or password check. The account extras are saved through
     * TaskRunner, while startPayment is called on the current thread straight after queuing that
     * job.
     */
    private void prepareBalanceAndStart() {
        new TaskRunner().executeAsync(
                this::prepareBalance,
                PilihMetodeBayar::onBalancePrepared
        );
        startPayment();
    }

    /**
     * The background job returns null, so the result passed here carries nothing.
     */
    private static void onBalancePrepared(Object o) {
    }

    /**
     * Runs on TaskRunner's worker. It saves the key of the last FilterState that applyBalance
     * received, or the key of the initial empty FilterState if none has arrived, together with the
     * destination and the product type.
     */
    private Object prepareBalance() {
        viewModel.saveAccountExtras(selectedBalance.getKey(), destination, type);
        return null;
    }


    /**
     * Used by loadFooter to render the footer texts as HTML. On API 24 and later the two-argument
     * form with FROM_HTML_MODE_LEGACY is used, and older versions fall back to the one-argument
     * call.
     */
    public static Spanned fromHtml(String html) {
        // Tentukan Spanned sesuai platform
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(html);
        }
    }

    // Ambil daftar ewallet dari server
    private void loadEwallets(boolean AfterPayment) {
        // The balance key comes from the view model, so this needs viewModel from onCreate.
        // AfterPayment is forwarded to the service and also decides whether a failed request shows
        // a dialog. onResume passes false and the refresh menu passes true.
        PaymentService.fetchEwallets(this, AfterPayment, viewModel.getBalance().getKey(),productCode, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                try{
                    // The response is handed to the UI thread because handleEwalletResponse writes
                    // to views. This try only covers posting the task; the handler catches its own
                    // exceptions later on the UI thread.
                    runOnUiThread(() -> handleEwalletResponse(result));
                } catch (Exception e) {
                    Log.e("exxx","Gagal error", e);
                }
            }

            @Override
            public void onError(String errorMessage) {
                // On any failure Api.reset() runs first, whatever the AfterPayment flag is.
                Api.reset();
                // Only a refresh started by the user reports failure. The load from onResume fails
                // silently and leaves the earlier slot data in place.
                if(AfterPayment) {
                    runOnUiThread(() -> {
                        DialogUtil.showDialog(PilihMetodeBayar.this,
                                getApplicationContext().getString(R.string.peringatan),
                                getApplicationContext().getString(R.string.serversibuk),
                                getApplicationContext().getString(R.string.oke),
                                () -> dismissDialog(),
                                true
                        );
                    });
                }
            }
            // No-op action for the OK button of the busy-server dialog.
            private static void dismissDialog() {
            }
        });
    }

    /**
     * Acts only when the result has non-null "0001", "0101", "0111" and "0011" and the code is
     * "00". Any other response is ignored, so ewalletsLoaded and the slots keep their earlier
     * values.
     */
    private void handleEwalletResponse(JSONObject result) {
        try {
            if (result != null && !result.isNull("0001") && !result.isNull("0101") && !result.isNull("0111") && !result.isNull("0011")) {
                String responseCode = result.getString("0001");

                // The flag is set before any parsing. It therefore stays true even when a later
                // getString throws and publishBalance is never reached.
                if ("00".equals(responseCode)) {
                    // Berhasil
                    ewalletsLoaded = true;

                    // PARSE DATA DAFTAR PROFILE SALDO
                    JSONArray saldoList = result.getJSONArray("0101");
                    // An empty array skips every slot, so no clear...Profile call is made and the
                    // view model keeps the slots from an earlier response.
                    if (saldoList.length() > 0) {
                        // org.json's JSONArray.isNull is also true for an index past the end of
                        // the array. A two-element list therefore fills slots 1 and 2 and clears
                        // slots 3 to 5 in the view model.
                        if (!saldoList.isNull(0)) {
                            // Each slot needs all ten keys. A missing one throws JSONException to
                            // the outer catch, which also skips the later slots, layoutFlag and
                            // publishBalance.
                            JSONObject saldo0 = saldoList.getJSONObject(0);
                            viewModel.setPrimaryProfile(
                                    saldo0.getString("kode_ewallet"),
                                    saldo0.getString("nama"),
                                    saldo0.getString("saldo"),
                                    saldo0.getString("admin"),
                                    saldo0.getString("jenisgambar"),
                                    saldo0.getString("icon"),
                                    saldo0.getString("jenisaction"),
                                    saldo0.getString("link"),
                                    saldo0.getString("metodetrx"),
                                    saldo0.getString("projecttrx"));
                            // The fields are kept beside the view model copy so that
                            // setSelectedOption can compute totals without asking the view model.
                            adminFee1 = saldo0.getString("admin");
                            walletCode1 = saldo0.getString("kode_ewallet");
                            methodTrx1 = saldo0.getString("metodetrx");
                            projectTrx1 = saldo0.getString("projecttrx");
                            // Refreshes fee and total at once when option 1 is already selected,
                            // for example after a refresh. It uses the same stripping and addition
                            // as setSelectedOption.
                            if ("1".equals(selectedOption)) {
                                totalText.setText(adminFee1);
                                String cleanFee = adminFee1.replace(".", "").replace(",", "").replace("-", "");
                                if (amount.isEmpty()) {
                                    amount = "0";
                                }
                                long totalAmount = Long.parseLong(amount) + Long.parseLong(cleanFee);
                                totalAmountText.setText(DialogUtil.formatNumber(String.valueOf(totalAmount)));
                            }
                        } else {
                            viewModel.clearPrimaryProfile();
                        }
                        // Slot 2 follows the same pattern with index 1 of the list and the slot-2
                        // fields, and is refreshed when "2" is selected.
                        if (!saldoList.isNull(1)) {
                            JSONObject saldo1 = saldoList.getJSONObject(1);
                            viewModel.setSecondaryProfile(
                                    saldo1.getString("kode_ewallet"),
                                    saldo1.getString("nama"),
                                    saldo1.getString("saldo"),
                                    saldo1.getString("admin"),
                                    saldo1.getString("jenisgambar"),
                                    saldo1.getString("icon"),
                                    saldo1.getString("jenisaction"),
                                    saldo1.getString("link"),
                                    saldo1.getString("metodetrx"),
                                    saldo1.getString("projecttrx"));
                            adminFee2 = saldo1.getString("admin");
                            walletCode2 = saldo1.getString("kode_ewallet");
                            methodTrx2 = saldo1.getString("metodetrx");
                            projectTrx2 = saldo1.getString("projecttrx");
                            if ("2".equals(selectedOption)) {
                                totalText.setText(adminFee2);
                                String cleanFee = adminFee2.replace(".", "").replace(",", "").replace("-", "");
                                if (amount.isEmpty()) {
                                    amount = "0";
                                }
                                long totalAmount = Long.parseLong(amount) + Long.parseLong(cleanFee);
                                totalAmountText.setText(DialogUtil.formatNumber(String.valueOf(totalAmount)));
                            }
                        } else {
                            viewModel.clearSecondaryProfile();
                        }
                        // Slot 3 follows the same pattern with index 2 of the list and the slot-3
                        // fields.
                        if (!saldoList.isNull(2)) {
                            JSONObject saldo2 = saldoList.getJSONObject(2);
                            viewModel.setTertiaryProfile(
                                    saldo2.getString("kode_ewallet"),
                                    saldo2.getString("nama"),
                                    saldo2.getString("saldo"),
                                    saldo2.getString("admin"),
                                    saldo2.getString("jenisgambar"),
                                    saldo2.getString("icon"),
                                    saldo2.getString("jenisaction"),
                                    saldo2.getString("link"),
                                    saldo2.getString("metodetrx"),
                                    saldo2.getString("projecttrx"));
                            adminFee3 = saldo2.getString("admin");
                            walletCode3 = saldo2.getString("kode_ewallet");
                            methodTrx3 = saldo2.getString("metodetrx");
                            projectTrx3 = saldo2.getString("projecttrx");
                            if ("3".equals(selectedOption)) {
                                totalText.setText(adminFee3);
                                String cleanFee = adminFee3.replace(".", "").replace(",", "").replace("-", "");
                                if (amount.isEmpty()) {
                                    amount = "0";
                                }
                                long totalAmount = Long.parseLong(amount) + Long.parseLong(cleanFee);
                                totalAmountText.setText(DialogUtil.formatNumber(String.valueOf(totalAmount)));
                            }
                        } else {
                            viewModel.clearTertiaryProfile();
                        }
                        // Slot 4 follows the same pattern with index 3 of the list and the slot-4
                        // fields.
                        if (!saldoList.isNull(3)) {
                            JSONObject saldo3 = saldoList.getJSONObject(3);
                            viewModel.setQuaternaryProfile(
                                    saldo3.getString("kode_ewallet"),
                                    saldo3.getString("nama"),
                                    saldo3.getString("saldo"),
                                    saldo3.getString("admin"),
                                    saldo3.getString("jenisgambar"),
                                    saldo3.getString("icon"),
                                    saldo3.getString("jenisaction"),
                                    saldo3.getString("link"),
                                    saldo3.getString("metodetrx"),
                                    saldo3.getString("projecttrx"));
                            adminFee4 = saldo3.getString("admin");
                            walletCode4 = saldo3.getString("kode_ewallet");
                            methodTrx4 = saldo3.getString("metodetrx");
                            projectTrx4 = saldo3.getString("projecttrx");
                            if ("4".equals(selectedOption)) {
                                totalText.setText(adminFee4);
                                String cleanFee = adminFee4.replace(".", "").replace(",", "").replace("-", "");
                                if (amount.isEmpty()) {
                                    amount = "0";
                                }
                                long totalAmount = Long.parseLong(amount) + Long.parseLong(cleanFee);
                                totalAmountText.setText(DialogUtil.formatNumber(String.valueOf(totalAmount)));
                            }
                        } else {
                            viewModel.clearQuaternaryProfile();
                        }
                        // Slot 5 follows the same pattern with index 4 of the list. Entries past
                        // index 4 are never read.
                        if (!saldoList.isNull(4)) {
                            JSONObject saldo4 = saldoList.getJSONObject(4);
                            viewModel.setQuinaryProfile(
                                    saldo4.getString("kode_ewallet"),
                                    saldo4.getString("nama"),
                                    saldo4.getString("saldo"),
                                    saldo4.getString("admin"),
                                    saldo4.getString("jenisgambar"),
                                    saldo4.getString("icon"),
                                    saldo4.getString("jenisaction"),
                                    saldo4.getString("link"),
                                    saldo4.getString("metodetrx"),
                                    saldo4.getString("projecttrx"));
                            adminFee5 = saldo4.getString("admin");
                            walletCode5 = saldo4.getString("kode_ewallet");
                            methodTrx5 = saldo4.getString("metodetrx");
                            projectTrx5 = saldo4.getString("projecttrx");
                            if ("5".equals(selectedOption)) {
                                totalText.setText(adminFee5);
                                String cleanFee = adminFee5.replace(".", "").replace(",", "").replace("-", "");
                                if (amount.isEmpty()) {
                                    amount = "0";
                                }
                                long totalAmount = Long.parseLong(amount) + Long.parseLong(cleanFee);
                                totalAmountText.setText(DialogUtil.formatNumber(String.valueOf(totalAmount)));
                            }
                        } else {
                            viewModel.clearQuinaryProfile();
                        }
                    }
                    // PARSE DATA INFO SALDO
                    layoutFlag = result.getString("1101");
                    // "1101" has already been stored in layoutFlag, which decides in applyBalance
                    // whether the option 0 row shows. "1101", "0110" and "1011" are read without a
                    // null check, so a missing key throws and publishBalance is not reached.
                    viewModel.setContactInfo(result.getString("0110"),result.getString("0111"),result.getString("0011"),result.getString("1011"));
                    // applyBalance is the observer registered on the balance LiveData in onCreate.
                    // It draws the slot rows only because ewalletsLoaded was set to true above.
                    viewModel.publishBalance();
                }
            }
        }catch (Exception e) {
            Log.e("exxx","Gagal error", e);
        }
    }

    /**
     * Called once from onCreate, after textInfo1, textInfo2 and imageFooter have been looked up,
     * because the UI update below uses those views. Type and product code go to the service
     * together with the literal "7".
     */
    private void loadFooter() {
        FooterService.fetchFooter(this, type, productCode, "7", new ApiCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    // Each key is checked separately, so a response carrying only "fmgbr" replaces
                    // the image but keeps both intent-supplied texts.
                    if (result != null && !result.isNull("fmtxt1")) {
                        text1 = result.getString("fmtxt1");
                    }
                    if (result != null && !result.isNull("fmtxt2")) {
                        text2 = result.getString("fmtxt2");
                    }
                    if (result != null && !result.isNull("fmgbr")) {
                        footerImage = result.getString("fmgbr");
                    }
                    if (result != null && !result.isNull("fmjns")) {
                        footerAction = result.getString("fmjns");
                    }
                    if (result != null && !result.isNull("fmtarget")) {
                        linkWeb = result.getString("fmtarget");
                    }
                    // Set after the key checks whatever the result was, including a null result.
                    configLoaded = "1";
                    // All footer views are updated only when textInfo1 was found, and textInfo2
                    // and imageFooter are then used without their own checks. An empty text hides
                    // its view rather than showing a blank line. Views are drawn on the UI thread.
                    runOnUiThread(() -> {
                    if (textInfo1 != null) {
                        if (!text1.isEmpty()) {
                            textInfo1.setText(fromHtml(text1));
                            textInfo1.setVisibility(View.VISIBLE);
                        } else {
                            textInfo1.setVisibility(View.GONE);
                        }
                        if (!text2.isEmpty()) {
                            textInfo2.setText(fromHtml(text2));
                            textInfo2.setVisibility(View.VISIBLE);
                        } else {
                            textInfo2.setVisibility(View.GONE);
                        }
                        if (!footerImage.isEmpty()) {
                            // Glide loads the image in the background. The view is made visible
                            // straight away and fills in when the image arrives.
                            Glide.with(PilihMetodeBayar.this)
                                    .load(footerImage)
                                    .into(imageFooter);
                            imageFooter.setVisibility(View.VISIBLE);
                            // Setup action berdasarkan jenis action
                            if ("2".equals(footerAction)) {
                                // footerAction "2" opens linkWeb in an outside app, "3" opens it
                                // in WebViewActivity under "target", and "4" hands it to
                                // actionHandler.runAction. Any other value shows the image with no click
                                // action.
                                imageFooter.setOnClickListener(v1 -> {
                                    Intent intentBrowser = new Intent(Intent.ACTION_VIEW);
                                    intentBrowser.setData(Uri.parse(linkWeb));
                                    startActivity(intentBrowser);
                                });
                            } else if ("3".equals(footerAction)) {
                                imageFooter.setOnClickListener(v1 -> {
                                    // Opens the link inside the app's own WebViewActivity, passing
                                    // it as the "target" extra, which is the same extra
                                    // openWebView uses.
                                    Intent intentWeb = new Intent(getApplicationContext(), WebViewActivity.class);
                                    intentWeb.putExtra("target", linkWeb);
                                    startActivity(intentWeb);
                                });
                            } else if ("4".equals(footerAction)) {
                                // Hands linkWeb to the handler built in onCreate, which holds the
                                // FilterState object that existed at that moment.
                                imageFooter.setOnClickListener(v1 -> actionHandler.runAction(linkWeb));
                            }
                        } else {
                            imageFooter.setVisibility(View.GONE);
                        }
                    }
                    });
                } catch (Exception e) {
                    Log.e("exxx","Gagal error", e);
                }
            }

            @Override
            public void onError(String errorMessage) {
                // Unlike loadEwallets, a failed footer fetch always shows the busy-server dialog,
                // after Api.reset().
                Api.reset();
                runOnUiThread(() -> {
                    DialogUtil.showDialog(PilihMetodeBayar.this,
                            getApplicationContext().getString(R.string.peringatan),
                            getApplicationContext().getString(R.string.serversibuk),
                            getApplicationContext().getString(R.string.oke),
                            () -> dismissFooterError(),
                            true
                    );
                });
            }

            private static void dismissFooterError() {
            }
        });
    }

    // Fungsi untuk proses Cek Login sebelum Payment
    private void checkLogin(Runnable onSuccess) {
        // Runs a wallet check with the balance key, product code, destination and selling price.
        // The onSuccess runnable is run only for response code "00". Every other outcome shows a
        // dialog or does nothing, so the payment does not go on.
        WalletService.fetchWallet(this, viewModel.getBalance().getKey(), productCode, destination, sellPrice, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                try{
                    // A Decryptor is created for each response and turns the server's encoded
                    // message fields into text.
                    Decryptor dekripsi = new Decryptor();
                    // This branch needs both "0001" and "saldo". The profile is saved in the
                    // background for every response code, and saveProfileTask throws JSONException
                    // inside that job if any of its eleven keys is missing.
                    if (result != null && !result.isNull("0001") && !result.isNull("saldo")) {
                        String responseCode = result.getString("0001");
                        new TaskRunner().executeAsync(
                                () -> saveProfileTask(result),
                                o -> onProfileSaved(o)
                        );
                        // Gunakan switch untuk pengecekan kode respons
                        switch (responseCode) {
                            case "00": {
                                // cek login berhasil
                                onSuccess.run();
                                break;
                            }
                            case "01": {
                                // cek login gagal
                                try {
                                    // Falls back to the local busy-server text when "0101" is
                                    // null. Otherwise the decrypted bytes become the message
                                    // shown.
                                    String messageLogin = result.isNull("0101") ? getApplicationContext().getString(R.string.serversibuk) : new String(dekripsi.decrypt(result.getString("0101"), ""));

                                    runOnUiThread(() -> {
                                        DialogUtil.showDialog(PilihMetodeBayar.this,
                                                getApplicationContext().getString(R.string.peringatan),
                                                messageLogin,
                                                getApplicationContext().getString(R.string.oke),
                                                PilihMetodeBayar::dismissInfoDialog,
                                                true
                                        );
                                    });
                                } catch(Exception e){
                                    Log.e("exxx","Gagal error", e);
                                }
                                break;
                            }
                            case "02": {
                                // perlu validasi ulang
                                try {
                                    String encryptedMessage = result.getString("0101");
                                    byte[] decryptedMessageBytes = dekripsi.decrypt(encryptedMessage, "");
                                    String decryptedMessage = new String(decryptedMessageBytes);

                                    runOnUiThread(() -> {
                                        // "Yes" calls checkLogin again with the same onSuccess, so
                                        // a later "00" still opens the web page. "Cancel" ends the
                                        // flow.
                                        DialogUtil.showChoiceDialog(PilihMetodeBayar.this,
                                                getApplicationContext().getString(R.string.harus_login),
                                                decryptedMessage,
                                                getApplicationContext().getString(R.string.ya),
                                                () -> checkLogin(onSuccess),
                                                getApplicationContext().getString(R.string.batal),
                                                () -> dismissMustLoginDialog()
                                        );
                                    });
                                }catch(Exception e){
                                    Log.e("exxx","Gagal error", e);
                                }
                                break;
                            }
                            case "03": {
                                // cek login gagal
                                // tampilkan pesan error dari server
                                try{
                                    // Both "0101" (message) and "1001" (title) are required here.
                                    // If either is missing, getString throws, the error is logged
                                    // and no dialog appears.
                                    String encryptedMessageCek = result.getString("0101");
                                    byte[] decryptedMessageBytesCek = dekripsi.decrypt(encryptedMessageCek, "");
                                    String decryptedMessageCek = new String(decryptedMessageBytesCek);
                                    String encryptedTitleCek = result.getString("1001");
                                    byte[] decryptedTitleBytesCek = dekripsi.decrypt(encryptedTitleCek, "");
                                    String decryptedTitleCek = new String(decryptedTitleBytesCek);
                                    runOnUiThread(() -> {
                                        DialogUtil.showDialog(PilihMetodeBayar.this,
                                                decryptedTitleCek,
                                                decryptedMessageCek,
                                                getApplicationContext().getString(R.string.oke),
                                                PilihMetodeBayar::dismissInfoDialog,
                                                true
                                        );
                                    });
                                } catch(Exception e){
                                    Log.e("exxx","Gagal error", e);
                                }
                                break;
                            }
                        }
                    } else if (result != null && !result.isNull("0101") && !result.isNull("0102") && !result.isNull("0103")) {
                        // Versi aplikasi perlu diperbarui, arahkan ke Play Store
                        String encryptedTitle = result.getString("0101");
                        byte[] decryptedTitleBytes = dekripsi.decrypt(encryptedTitle, "");
                        String decryptedTitle = new String(decryptedTitleBytes);
                        String encryptedMessageCek = result.getString("0102");
                        byte[] decryptedMessageBytesCek = dekripsi.decrypt(encryptedMessageCek, "");
                        String decryptedMessageCek = new String(decryptedMessageBytesCek);
                        String encryptedLinkCek = result.getString("0103");
                        byte[] decryptedLinkBytesCek = dekripsi.decrypt(encryptedLinkCek, "");
                        String decryptedLinkCek = new String(decryptedLinkBytesCek);
                        runOnUiThread(() -> {
                            DialogUtil.showDialog(PilihMetodeBayar.this,
                                    decryptedTitle,
                                    decryptedMessageCek,
                                    decryptedLinkCek,
                                    () -> openPlayStore(),
                                    true
                            );
                        });
                    } else if (result != null && !result.isNull("0001") && !result.isNull("0101") && !result.isNull("0102")) {
                        // cek login gagal, tampilkan pesan error dari server lalu logout
                        String responseCode = result.getString("0001");
                        if ("04".equals(responseCode)) {
                            String encryptedTitle = result.getString("0101");
                            byte[] decryptedTitleBytes = dekripsi.decrypt(encryptedTitle, "");
                            String decryptedTitle = new String(decryptedTitleBytes);

                            String encryptedMessageCek = result.getString("0102");
                            byte[] decryptedMessageBytesCek = dekripsi.decrypt(encryptedMessageCek, "");
                            String decryptedMessageCek = new String(decryptedMessageBytesCek);

                            runOnUiThread(() -> {
                                DialogUtil.showDialog(PilihMetodeBayar.this,
                                        decryptedTitle,
                                        decryptedMessageCek,
                                        getApplicationContext().getString(R.string.oke),
                                        PilihMetodeBayar.this::openLoginPageDirect,
                                        false
                                );
                            });
                        }
                    } else {
                        // The catch-all branch, which also covers a null result. It shows the
                        // decrypted "0101" text if present, or else the local busy-server text.
                        String decryptedMessageCek = result != null && !result.isNull("0101") ? new String(dekripsi.decrypt(result.getString("0101"), "")) : getApplicationContext().getString(R.string.serversibuk);

                        runOnUiThread(() -> {
                            DialogUtil.showDialog(PilihMetodeBayar.this,
                                    getApplicationContext().getString(R.string.peringatan),
                                    decryptedMessageCek,
                                    getApplicationContext().getString(R.string.oke),
                                    () -> dismissErrorDialog(),
                                    true
                            );
                        });
                    }
                } catch (Exception e) {
                    Log.e("exxx","Gagal error", e);
                }
            }
            @Override
            public void onError(String errorMessage) {
                // A network failure resets Api and shows the busy-server dialog. onSuccess is
                // never called on this path.
                Api.reset();
                runOnUiThread(() -> {
                    DialogUtil.showDialog(PilihMetodeBayar.this,
                            getApplicationContext().getString(R.string.peringatan),
                            getApplicationContext().getString(R.string.serversibuk),
                            getApplicationContext().getString(R.string.oke),
                            () -> dismissErrorDialog(),
                            true
                    );
                });
            }

            private static void dismissErrorDialog() {
            }

            // Tries the Play Store app through a market: URI first. If no app can handle it,
            // ActivityNotFoundException is caught and the same details page is opened as an https
            // URL instead.
            private void openPlayStore() {
                final String appPackageName = getPackageName();
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
            }

            // Reads eleven string fields from the response in a fixed order that must match
            // saveUserProfile's parameter order. Any missing one throws before the view model is
            // called, so nothing is saved.
            private Object saveProfileTask(JSONObject result) throws JSONException {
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
            }

            private static void onProfileSaved(Object o) {
            }

            private static void dismissMustLoginDialog() {
            }

        });
    }

    /**
     * Chooses among three routes. Example: option 0 leaves methodTrx "" and calls
     * sendPaymentRequest("0"). A slot with methodTrx "2" and sellPrice "0" opens the web page at
     * once. The same slot with sellPrice "15000" runs checkLogin first and opens the page only on
     * "00".
     */
    private void startPayment() {
        if (methodTrx.isEmpty() || "0".equals(methodTrx)) {
            sendPaymentRequest("0");
            return;
        }

        // Cek harga jual
        if (sellPrice.isEmpty() || sellPrice.equals("0")) {
            // Jika harga jual kosong, langsung buka web view
            openWebView();
        } else {
            // Cek login sebelum buka web view
            checkLogin(() -> {
                // Dipanggil jika login berhasil
                openWebView();
            });
        }
    }

    private void openWebView() {
        Intent intentWebViewActivity = new Intent(getApplicationContext(), WebViewActivity.class);
        // projectTrx is "" by default and is otherwise set from JSONObject.getString, which never
        // returns null, so this requireNonNull always passes in the shown code.
        intentWebViewActivity.putExtra("target", Objects.requireNonNull(projectTrx));
        // The other extras forward the selected wallet code and the product details unchanged,
        // with "5" as the value for "modekhusus".
        intentWebViewActivity.putExtra("modekhusus", "5");
        intentWebViewActivity.putExtra("kodeewallet", selectedWalletCode);
        intentWebViewActivity.putExtra("kodeproduk", productCode);
        intentWebViewActivity.putExtra("tujuan", destination);
        intentWebViewActivity.putExtra("qty", quantity);
        intentWebViewActivity.putExtra("enduser", endUserCode);
        startActivity(intentWebViewActivity);
    }

    /**
     * uuidMode is "0" for the first submission and "1" for the resend that follows response code
     * "02". The response is handled in the same layout of branches as checkLogin, but "00" here
     * opens the transaction screen instead of running a callback.
     */
    private void sendPaymentRequest(String uuidMode) {
        PaymentService.submitPayment(PilihMetodeBayar.this,
                viewModel.getBalance().getKey(),
                productCode,
                destination,
                quantity,
                endUserCode,
                sellPrice,
                selectedWalletCode,
                uuidMode,
                new ApiCallback() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        try {
                            Decryptor dekripsi = new Decryptor();
                            // As in checkLogin, the profile save is queued for every response that
                            // carries both "0001" and "saldo", before the switch on the code.
                            if (result != null && !result.isNull("0001") && !result.isNull("saldo")) {
                                String responseCode = result.getString("0001");
                                new TaskRunner().executeAsync(
                                        () -> saveProfileTask(result),
                                        o -> onProfileSaved(o)
                                );
                                // Gunakan switch untuk pengecekan kode respons
                                switch (responseCode) {
                                    case "00": {
                                        // cek login berhasil
                                        Analytics.logEvent(PilihMetodeBayar.this, "transaksi", null);
                                        // Dapatkan kode transaksi
                                        String finalKodeTrx = "", finalStatusCek = "", finalKeterangan = "";
                                        // The three decrypts run in order, and an exception stops
                                        // the rest. Example: if "0111" is missing, finalKeterangan
                                        // already holds the decrypted "0101" text, finalKodeTrx
                                        // still holds the raw "0101" string and finalStatusCek
                                        // stays "", so the not-ok branch below runs.
                                        try {
                                            finalKodeTrx = result.getString("0101");
                                            finalKeterangan = new String(dekripsi.decrypt(finalKodeTrx, ""));

                                            finalKodeTrx = result.getString("0111");
                                            finalKodeTrx = new String(dekripsi.decrypt(finalKodeTrx, ""));

                                            finalStatusCek = result.getString("1110");
                                            finalStatusCek = new String(dekripsi.decrypt(finalStatusCek, ""));
                                        } catch (Exception e) {
                                            Log.e("exxx", "Gagal error", e);
                                        }

                                        // Dapatkan status transaksi
                                        if ("ok".equals(finalStatusCek)) {
                                            // This read is outside the inner try. A missing "0110"
                                            // object throws to the outer catch, which logs it, and
                                            // no screen or dialog follows.
                                            JSONObject finalResult = result.getJSONObject("0110");
                                            // These copies exist because finalKodeTrx and
                                            // finalKeterangan are reassigned above, and the
                                            // lambda below can only capture effectively final
                                            // locals.
                                            String finalKodeTrxFinal = finalKodeTrx;
                                            String finalKeteranganFinal = finalKeterangan;
                                            runOnUiThread(() -> {
                                                try {
                                                    // Seven extras are taken from the transaction
                                                    // object. A missing field throws JSONException
                                                    // before startActivity, so the screen does not open.
                                                    Intent intentTransaksiProses = new Intent(getApplicationContext(), TransaksiProsesActivity.class);
                                                    intentTransaksiProses.putExtra("kodetransaksi", finalKodeTrxFinal);
                                                    intentTransaksiProses.putExtra("keterangan", finalKeteranganFinal);
                                                    intentTransaksiProses.putExtra("tanggal", finalResult.getString("tanggal"));
                                                    intentTransaksiProses.putExtra("produk", finalResult.getString("produk"));
                                                    intentTransaksiProses.putExtra("tujuan", finalResult.getString("tujuan"));
                                                    intentTransaksiProses.putExtra("status", finalResult.getString("status"));
                                                    intentTransaksiProses.putExtra("harga", finalResult.getString("harga"));
                                                    startActivity(intentTransaksiProses);
                                                } catch (JSONException e) {
                                                    Log.e("exxx", "Gagal error", e);
                                                }

                                            });
                                        } else {
                                            // status bukan "ok"
                                            // tampilkan pesan error dari server
                                            // kembali ke menu utama
                                            try {
                                                String encryptedMessageCek = result.getString("0101");
                                                byte[] decryptedMessageBytesCek = dekripsi.decrypt(encryptedMessageCek, "");
                                                String decryptedMessageCek = new String(decryptedMessageBytesCek);
                                                String encryptedTitleCek = result.getString("1001");
                                                byte[] decryptedTitleBytesCek = dekripsi.decrypt(encryptedTitleCek, "");
                                                String decryptedTitleCek = new String(decryptedTitleBytesCek);
                                                runOnUiThread(() -> {
                                                    DialogUtil.showDialog(PilihMetodeBayar.this,
                                                            decryptedTitleCek,
                                                            decryptedMessageCek,
                                                            getApplicationContext().getString(R.string.oke),
                                                            PilihMetodeBayar.this::openMainMenuWithReset,
                                                            false
                                                    );
                                                });
                                            } catch (Exception e) {
                                                Log.e("exxx", "Gagal error", e);
                                            }
                                        }
                                        break;
                                    }
                                    case "01": {
                                        // cek login gagal
                                        // tampilkan Informasi
                                        try {
                                            // Same message fallback as in checkLogin: the local
                                            // busy-server text when "0101" is null.
                                            String messageLogin = result.isNull("0101") ? getApplicationContext().getString(R.string.serversibuk) : new String(dekripsi.decrypt(result.getString("0101"), ""));

                                            runOnUiThread(() -> {
                                                DialogUtil.showDialog(PilihMetodeBayar.this,
                                                        getApplicationContext().getString(R.string.peringatan),
                                                        messageLogin,
                                                        getApplicationContext().getString(R.string.oke),
                                                        PilihMetodeBayar::dismissInfoDialog,
                                                        true
                                                );
                                            });
                                        } catch (Exception e) {
                                            Log.e("exxx", "Gagal error", e);
                                        }
                                        break;
                                    }
                                    case "02": {
                                        // minta replay ulang dgn uuid baru
                                        try {
                                            String encryptedMessageLogin = result.getString("0101");
                                            byte[] decryptedMessageLogin = dekripsi.decrypt(encryptedMessageLogin, "");
                                            String messageLogin = new String(decryptedMessageLogin);

                                            runOnUiThread(() -> {
                                                DialogUtil.showChoiceDialog(PilihMetodeBayar.this,
                                                        getApplicationContext().getString(R.string.harus_login),
                                                        messageLogin,
                                                        getApplicationContext().getString(R.string.ya),
                                                        () -> {
                                                            // commit writes synchronously, so the new random
                                                            // "uuid" value is stored before
                                                            // sendPaymentRequest("1") is called on the next
                                                            // line.
                                                            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                                            UUID uuid = UUID.randomUUID();
                                                            SharedPreferences.Editor editor = sharedPreferences.edit();
                                                            editor.putString("uuid", uuid.toString());
                                                            editor.commit();
                                                            sendPaymentRequest("1");
                                                        },
                                                        getApplicationContext().getString(R.string.batal),
                                                        () -> dismissUuidDialog(messageLogin)
                                                );
                                            });
                                        } catch (Exception e) {
                                            Log.e("exxx", "Gagal error", e);
                                        }
                                        break;
                                    }
                                    case "03": {
                                        // transaksi gagal
                                        // tampilkan pesan error dari server
                                        try {
                                            // The failure dialog needs both "0101" and "1001". If
                                            // either is missing, it is logged and no dialog
                                            // appears.
                                            String encryptedMessageCek = result.getString("0101");
                                            byte[] decryptedMessageBytesCek = dekripsi.decrypt(encryptedMessageCek, "");
                                            String decryptedMessageCek = new String(decryptedMessageBytesCek);
                                            String encryptedTitleCek = result.getString("1001");
                                            byte[] decryptedTitleBytesCek = dekripsi.decrypt(encryptedTitleCek, "");
                                            String decryptedTitleCek = new String(decryptedTitleBytesCek);
                                            runOnUiThread(() -> {
                                                DialogUtil.showDialog(PilihMetodeBayar.this,
                                                        decryptedTitleCek,
                                                        decryptedMessageCek,
                                                        getApplicationContext().getString(R.string.oke),
                                                        PilihMetodeBayar::dismissInfoDialog,
                                                        true
                                                );
                                            });
                                        } catch (Exception e) {
                                            Log.e("exxx", "Gagal error", e);
                                        }
                                        break;
                                    }
                                }
                            } else if (result != null && !result.isNull("0101") && !result.isNull("0102") && !result.isNull("0103")) {
                                // Versi aplikasi perlu diperbarui, arahkan ke Play Store
                                try {
                                    String encryptedTitle = result.getString("0101");
                                    byte[] decryptedTitleBytes = dekripsi.decrypt(encryptedTitle, "");
                                    String decryptedTitle = new String(decryptedTitleBytes);

                                    String encryptedMessageCek = result.getString("0102");
                                    byte[] decryptedMessageBytesCek = dekripsi.decrypt(encryptedMessageCek, "");
                                    String decryptedMessageCek = new String(decryptedMessageBytesCek);

                                    String encryptedLinkCek = result.getString("0103");
                                    byte[] decryptedLinkBytesCek = dekripsi.decrypt(encryptedLinkCek, "");
                                    String decryptedLinkCek = new String(decryptedLinkBytesCek);

                                    runOnUiThread(() -> {
                                        DialogUtil.showDialog(PilihMetodeBayar.this,
                                                decryptedTitle,
                                                decryptedMessageCek,
                                                decryptedLinkCek,
                                                () -> openPlayStore(),
                                                true
                                        );
                                    });
                                } catch (Exception e) {
                                    Log.e("exxx", "Gagal error", e);
                                }
                            } else if (result != null && !result.isNull("0001") && !result.isNull("0101") && !result.isNull("0102")) {
                                // Cek login gagal
                                // Tampilkan pesan error dari server lalu logout
                                String responseCode = result.getString("0001");
                                if ("04".equals(responseCode)) {
                                    String encryptedTitle = result.getString("0101");
                                    byte[] decryptedTitleBytes = dekripsi.decrypt(encryptedTitle, "");
                                    String decryptedTitle = new String(decryptedTitleBytes);
                                    String encryptedMessageCek = result.getString("0102");
                                    byte[] decryptedMessageBytesCek = dekripsi.decrypt(encryptedMessageCek, "");
                                    String decryptedMessageCek = new String(decryptedMessageBytesCek);

                                    runOnUiThread(() -> {
                                        DialogUtil.showDialog(PilihMetodeBayar.this,
                                                decryptedTitle,
                                                decryptedMessageCek,
                                                getApplicationContext().getString(R.string.oke),
                                                PilihMetodeBayar.this::openLoginPageDirect,
                                                true
                                        );
                                    });
                                }
                            } else {
                                // Catch-all branch for a null or unmatched result. It shows the
                                // decrypted "0101" text or the local busy-server text.
                                String decryptedMessageCek = result != null && !result.isNull("0101") ? new String(dekripsi.decrypt(result.getString("0101"), "")) : getApplicationContext().getString(R.string.serversibuk);

                                runOnUiThread(() -> {
                                    DialogUtil.showDialog(PilihMetodeBayar.this,
                                            getApplicationContext().getString(R.string.peringatan),
                                            decryptedMessageCek,
                                            getApplicationContext().getString(R.string.oke),
                                            () -> dismissErrorDialog(),
                                            true
                                    );
                                });
                            }

                        } catch (Exception e) {
                            Log.e("exxx", "Gagal error", e);
                        }
                    }

                    @Override
                    public void onError(String errorMessage) {
                        // On a network failure nothing is submitted again automatically. The user
                        // only gets the busy-server dialog.
                        Api.reset();
                        runOnUiThread(() -> {
                            DialogUtil.showDialog(PilihMetodeBayar.this,
                                    getApplicationContext().getString(R.string.peringatan),
                                    getApplicationContext().getString(R.string.serversibuk),
                                    getApplicationContext().getString(R.string.oke),
                                    () -> dismissErrorDialog(),
                                    true
                            );
                        });
                    }

                    private static void dismissErrorDialog() {
                    }

                    // A separate copy of checkLogin's helper, because each anonymous ApiCallback
                    // declares its own private methods.
                    private void openPlayStore() {
                        String appPackageName = getPackageName();
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                        }
                    }

                    private static void dismissUuidDialog(String messageLogin) {
                    }

                    // Same eleven keys in the same order as checkLogin's saveProfileTask. Both
                    // copies must change together if saveUserProfile changes.
                    private Object saveProfileTask(JSONObject result) throws JSONException {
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
                    }

                    private static void onProfileSaved(Object o) {
                    }
                });
    }

    /**
     * Starts MainActivity with the boolean extra "logout" set to true. This activity is not
     * finished here, so it stays on the back stack.
     */
    private void openLoginPageDirect() {
        // Buat intent baru untuk memanggil MainActivity
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        // Tambahkan parameter logout true
        intent.putExtra("logout", true);
        // Mulai activity MainActivity
        startActivity(intent);
    }


    /**
     * Sets the global active flag before returning to MainActivity, which is the same flag
     * onResume sets.
     */
    private void openMainMenuWithReset() {
        globalVariables.setActive(true);
        // Buat intent baru untuk memanggil MainActivity
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        // Mulai activity MainActivity
        startActivity(intent);
    }

    /**
     * Shared no-op used as the dismiss action for several information and cancel buttons.
     */
    private static void dismissInfoDialog() {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu from refresh_menu supplies action_refresh, which is handled in
        // onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.refresh_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A refresh resets Api, starts a new e-wallet fetch that reports errors, and at once moves
        // the selection back to option 0. The new slot data arrives later through
        // handleEwalletResponse and applyBalance.
        if (item.getItemId() == R.id.action_refresh) {
            Api.reset();

            // Ambil ewallet baru dari server jika pengguna mengklik tombol refresh
            loadEwallets(true);
            setSelectedOption("0");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The active flag is forced back to true, and the activity is registered again, each time
        // the screen comes back to the front.
        if (!globalVariables.isActive()) {
            globalVariables.setActive(true);
        }

        globalVariables.setCurrentActivity(this);
        // The e-wallet list is fetched again on every resume, silently. With the feature off no
        // request is made, and ewalletsLoaded is set at once so that applyBalance can draw option
        // 0.
        if ("1".equals(featureEwallet)) {
            // Tampilkan daftar pilihan pembayaran e-wallet jika fitur aktif
            loadEwallets(false); // memanggil method untuk memuat daftar e-wallet dari server
        } else {
            // Fitur e-wallet nonaktif
            ewalletsLoaded = true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * The toolbar's up arrow takes the same path as the system back action.
     */
    private void onBackClicked(View view) {
        this.getOnBackPressedDispatcher().onBackPressed();
    }

    /**
     * The layout rows and the radio buttons both route to setSelectedOption, so tapping either
     * part of a row selects it. The wiring is done in onCreate.
     */
    private void onLayoutOption0Click(View view) {
        setSelectedOption("0");
    }

    private void onRadioOption4Click(View view) {
        setSelectedOption("4");
    }

    private void onRadioOption5Click(View view) {
        setSelectedOption("5");
    }

    private void onLayoutOption5Click(View view) {
        setSelectedOption("5");
    }

    /**
     * A click flips whether the view model shows the balance and redraws from the FilterState
     * captured when the listener was set. The icon is swapped only when both icons loaded.
     */
    private void onAmountOption0Click(FilterState balanceFilter, View v) {
        viewModel.toggleBalanceShown();
        amountOption0.setText(balanceFilter.getSaldoText());
        if(showIcon != null && hideIcon != null){
            // Text equal to six asterisks counts as masked and gets hideIcon. Any other text gets
            // showIcon, with 20 px of padding in both cases.
            if (!"******".equals(balanceFilter.getSaldoText())) {
                amountOption0.setCompoundDrawablesWithIntrinsicBounds(null, null, showIcon, null);
                amountOption0.setCompoundDrawablePadding(20);
            } else {
                amountOption0.setCompoundDrawablesWithIntrinsicBounds(null, null, hideIcon, null);
                amountOption0.setCompoundDrawablePadding(20);
            }
        }
    }

    /**
     * Same as onAmountOption0Click, using the first e-wallet saldo text. toggleBalanceShown takes
     * no slot argument, yet only this row's text and icon are redrawn here.
     */
    private void onAmountOption2Click(FilterState balanceFilter, View v) {
        viewModel.toggleBalanceShown();
        amountOption2.setText(balanceFilter.getSaldoEwalletText());
        if(showIcon != null && hideIcon != null){
            if (!"******".equals(balanceFilter.getSaldoEwalletText())) {
                amountOption2.setCompoundDrawablesWithIntrinsicBounds(null, null, showIcon, null);
                amountOption2.setCompoundDrawablePadding(20);
            } else {
                amountOption2.setCompoundDrawablesWithIntrinsicBounds(null, null, hideIcon, null);
                amountOption2.setCompoundDrawablePadding(20);
            }
        }
    }

    /**
     * Same toggle and redraw for the second e-wallet row, using getSaldoEwallet2Text.
     */
    private void onAmountOption4Click(FilterState balanceFilter, View v) {
        viewModel.toggleBalanceShown();
        amountOption4.setText(balanceFilter.getSaldoEwallet2Text());
        if(showIcon != null && hideIcon != null){
            if (!"******".equals(balanceFilter.getSaldoEwallet2Text())) {
                amountOption4.setCompoundDrawablesWithIntrinsicBounds(null, null, showIcon, null);
                amountOption4.setCompoundDrawablePadding(20);
            } else {
                amountOption4.setCompoundDrawablesWithIntrinsicBounds(null, null, hideIcon, null);
                amountOption4.setCompoundDrawablePadding(20);
            }
        }
    }

    /**
     * Same toggle and redraw for the third e-wallet row, using getSaldoEwallet3Text.
     */
    private void onAmountOption6Click(FilterState balanceFilter, View v) {
        viewModel.toggleBalanceShown();
        amountOption6.setText(balanceFilter.getSaldoEwallet3Text());
        if(showIcon != null && hideIcon != null){
            if (!"******".equals(balanceFilter.getSaldoEwallet3Text())) {
                amountOption6.setCompoundDrawablesWithIntrinsicBounds(null, null, showIcon, null);
                amountOption6.setCompoundDrawablePadding(20);
            } else {
                amountOption6.setCompoundDrawablesWithIntrinsicBounds(null, null, hideIcon, null);
                amountOption6.setCompoundDrawablePadding(20);
            }
        }
    }

    /**
     * Same toggle and redraw for the fourth e-wallet row, using getSaldoEwallet4Text.
     */
    private void onAmountOption8Click(FilterState balanceFilter, View v) {
        viewModel.toggleBalanceShown();
        amountOption8.setText(balanceFilter.getSaldoEwallet4Text());
        if(showIcon != null && hideIcon != null){
            if (!"******".equals(balanceFilter.getSaldoEwallet4Text())) {
                amountOption8.setCompoundDrawablesWithIntrinsicBounds(null, null, showIcon, null);
                amountOption8.setCompoundDrawablePadding(20);
            } else {
                amountOption8.setCompoundDrawablesWithIntrinsicBounds(null, null, hideIcon, null);
                amountOption8.setCompoundDrawablePadding(20);
            }
        }
    }

    /**
     * Same toggle and redraw for the fifth e-wallet row, using getSaldoEwallet5Text.
     */
    private void onAmountOption10Click(FilterState balanceFilter, View v) {
        viewModel.toggleBalanceShown();
        amountOption10.setText(balanceFilter.getSaldoEwallet5Text());
        if(showIcon != null && hideIcon != null){
            if (!"******".equals(balanceFilter.getSaldoEwallet5Text())) {
                amountOption10.setCompoundDrawablesWithIntrinsicBounds(null, null, showIcon, null);
                amountOption10.setCompoundDrawablePadding(20);
            } else {
                amountOption10.setCompoundDrawablesWithIntrinsicBounds(null, null, hideIcon, null);
                amountOption10.setCompoundDrawablePadding(20);
            }
        }
    }

    /**
     * This is the LiveData observer from onCreate. selectedBalance is stored before the guard, so
     * it is updated even when nothing is drawn. Drawing waits until ewalletsLoaded is true and the
     * FilterState has a non-empty key.
     */
    private void applyBalance(FilterState fs){
        this.selectedBalance = fs;
        if(ewalletsLoaded && !fs.getKey().isEmpty()){
            amountOption0.setText(fs.getSaldoText());
            // Masking follows the "fiturhidesaldo" preference given to the view model in onCreate.
            // With masking off no eye icon is shown and no toggle listener is attached here.
            if (fs.isMaskEnabled()) {
                if (!"******".equals(fs.getSaldoText())) {
                    amountOption0.setCompoundDrawablesWithIntrinsicBounds(null, null, showIcon, null);
                    amountOption0.setCompoundDrawablePadding(20);
                } else {
                    amountOption0.setCompoundDrawablesWithIntrinsicBounds(null, null, hideIcon, null);
                    amountOption0.setCompoundDrawablePadding(20);
                }
                // The listener captures this exact FilterState. Each later applyBalance call
                // replaces it with a listener bound to the newer state.
                amountOption0.setOnClickListener(v -> onAmountOption0Click(fs, v));
            } else {
                amountOption0.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
            ProfileDraft ewalletInfo = viewModel.getDraft();
            // Row visibility for option 0 and slots 1 to 5 is changed only when the feature is
            // "1". Otherwise those rows keep the visibility from the layout.
            if ("1".equals(featureEwallet)) {
                if ("1".equals(layoutFlag)) {
                    layoutOption0.setVisibility(View.VISIBLE);
                } else {
                    layoutOption0.setVisibility(View.GONE);
                }
                // A slot row is shown only when the draft holds a non-empty code for it. adminFee1
                // is overwritten from the draft here, so the fee that setSelectedOption uses comes
                // from whichever of handleEwalletResponse or this method ran last.
                if (!ewalletInfo.getCode1().isEmpty()) {
                    titleOption2.setText(ewalletInfo.getTitle1());
                    amountOption2.setText(fs.getSaldoEwalletText());
                    adminFee1 = ewalletInfo.getAdminFee1();
                    if (fs.isMaskEnabled()) {
                        if (!"******".equals(fs.getSaldoEwalletText())) {
                            amountOption2.setCompoundDrawablesWithIntrinsicBounds(null, null, showIcon, null);
                            amountOption2.setCompoundDrawablePadding(20);
                        } else {
                            amountOption2.setCompoundDrawablesWithIntrinsicBounds(null, null, hideIcon, null);
                            amountOption2.setCompoundDrawablePadding(20);
                        }
                        amountOption2.setOnClickListener(v -> onAmountOption2Click(fs, v));
                    } else {
                        amountOption2.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    }
                    layoutOption1.setVisibility(View.VISIBLE);
                } else {
                    layoutOption1.setVisibility(View.GONE);
                }
                // Slot 2 uses titleOption4, amountOption4 and layoutOption2, following the
                // position-to-view mapping described in setSelectedOption.
                if (!ewalletInfo.getCode2().isEmpty()) {
                    titleOption4.setText(ewalletInfo.getTitle2());
                    amountOption4.setText(fs.getSaldoEwallet2Text());
                    adminFee2 = ewalletInfo.getAdminFee2();
                    if (fs.isMaskEnabled()) {
                        if (!"******".equals(fs.getSaldoEwallet2Text())) {
                            amountOption4.setCompoundDrawablesWithIntrinsicBounds(null, null, showIcon, null);
                            amountOption4.setCompoundDrawablePadding(20);
                        } else {
                            amountOption4.setCompoundDrawablesWithIntrinsicBounds(null, null, hideIcon, null);
                            amountOption4.setCompoundDrawablePadding(20);
                        }
                        amountOption4.setOnClickListener(v -> onAmountOption4Click(fs, v));
                    } else {
                        amountOption4.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    }
                    layoutOption2.setVisibility(View.VISIBLE);
                } else {
                    layoutOption2.setVisibility(View.GONE);
                }
                // Slot 3 uses titleOption6, amountOption6 and layoutOption3.
                if (!ewalletInfo.getCode3().isEmpty()) {
                    titleOption6.setText(ewalletInfo.getTitle3());
                    amountOption6.setText(fs.getSaldoEwallet3Text());
                    adminFee3 = ewalletInfo.getAdminFee3();
                    if (fs.isMaskEnabled()) {
                        if (!"******".equals(fs.getSaldoEwallet3Text())) {
                            amountOption6.setCompoundDrawablesWithIntrinsicBounds(null, null, showIcon, null);
                            amountOption6.setCompoundDrawablePadding(20);
                        } else {
                            amountOption6.setCompoundDrawablesWithIntrinsicBounds(null, null, hideIcon, null);
                            amountOption6.setCompoundDrawablePadding(20);
                        }
                        amountOption6.setOnClickListener(v -> onAmountOption6Click(fs, v));
                    } else {
                        amountOption6.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    }
                    layoutOption3.setVisibility(View.VISIBLE);
                } else {
                    layoutOption3.setVisibility(View.GONE);
                }
                // Slot 4 uses titleOption8, amountOption8 and layoutOption4.
                if (!ewalletInfo.getCode4().isEmpty()) {
                    titleOption8.setText(ewalletInfo.getTitle4());
                    amountOption8.setText(fs.getSaldoEwallet4Text());
                    adminFee4 = ewalletInfo.getAdminFee4();
                    if (fs.isMaskEnabled()) {
                        if (!"******".equals(fs.getSaldoEwallet4Text())) {
                            amountOption8.setCompoundDrawablesWithIntrinsicBounds(null, null, showIcon, null);
                            amountOption8.setCompoundDrawablePadding(20);
                        } else {
                            amountOption8.setCompoundDrawablesWithIntrinsicBounds(null, null, hideIcon, null);
                            amountOption8.setCompoundDrawablePadding(20);
                        }
                        amountOption8.setOnClickListener(v -> onAmountOption8Click(fs, v));
                    } else {
                        amountOption8.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    }
                    layoutOption4.setVisibility(View.VISIBLE);
                } else {
                    layoutOption4.setVisibility(View.GONE);
                }
                // Slot 5 uses titleOption10, amountOption10 and layoutOption5.
                if (!ewalletInfo.getCode5().isEmpty()) {
                    titleOption10.setText(ewalletInfo.getTitle5());
                    amountOption10.setText(fs.getSaldoEwallet5Text());
                    adminFee5 = ewalletInfo.getAdminFee5();
                    if (fs.isMaskEnabled()) {
                        if (!"******".equals(fs.getSaldoEwallet5Text())) {
                            amountOption10.setCompoundDrawablesWithIntrinsicBounds(null, null, showIcon, null);
                            amountOption10.setCompoundDrawablePadding(20);
                        } else {
                            amountOption10.setCompoundDrawablesWithIntrinsicBounds(null, null, hideIcon, null);
                            amountOption10.setCompoundDrawablePadding(20);
                        }
                        amountOption10.setOnClickListener(v -> onAmountOption10Click(fs, v));
                    } else {
                        amountOption10.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    }
                    layoutOption5.setVisibility(View.VISIBLE);
                } else {
                    layoutOption5.setVisibility(View.GONE);
                }
            }
        }
    }

    private void onRadioOption0Click(View v) {
        setSelectedOption("0");
    }

    /**
     * Same save as prepareBalance. It is used on the biometric path through
     * prepareBalanceForLockAndStart.
     */
    private Object prepareBalanceForLock() {
        viewModel.saveAccountExtras(selectedBalance.getKey(), destination, type);
        return null;
    }

    private static void onBalanceForLockPrepared(Object o) {
    }

    /**
     * As in prepareBalanceAndStart, the save is queued and startPayment is called straight after,
     * on the calling thread.
     */
    private void prepareBalanceForLockAndStart() {
        new TaskRunner().executeAsync(
                this::prepareBalanceForLock,
                PilihMetodeBayar::onBalanceForLockPrepared
        );
        startPayment();
    }

    /**
     * Checked in order of precedence. Example: with fingerprint and app lock both on, only the
     * biometric prompt is shown. App lock on with an empty "setpassword" skips the PIN check and
     * pays directly. Only the two lock paths queue saveAccountExtras before startPayment.
     */
    private void checkAppLock(SharedPreferences sharedPreferences) {
        boolean gunakanapplock = sharedPreferences.getBoolean("gunakanapplock", false);
        boolean gunakanfingerprint = sharedPreferences.getBoolean("gunakanfingerprint", false);
        String setpassword = sharedPreferences.getString("setpassword", null);

        if (gunakanfingerprint) {
            DialogUtil.showBiometricPrompt(this,
                    this::prepareBalanceForLockAndStart,
                    PilihMetodeBayar::onFingerprintFailed);
        } else if (gunakanapplock && setpassword != null && !setpassword.isEmpty()) {
            // On success checkSecurity continues through prepareBalanceAndStart to startPayment.
            checkSecurity();
        } else {
            startPayment();
        }
    }

    /**
     * A failed biometric check ends the flow with no message from this class.
     */
    private static void onFingerprintFailed() {
    }

    /**
     * The SharedPreferences object captured in onCreate is read again at tap time, so lock
     * settings changed since then are seen. The confirmation's Yes button leads to checkAppLock.
     */
    private void onActionButtonClick(SharedPreferences sharedPreferences,View view) {
        DialogUtil.showChoiceDialog(PilihMetodeBayar.this,
                getApplicationContext().getString(R.string.konfirmasi),
                getApplicationContext().getString(R.string.confirmfortransaksi),
                getApplicationContext().getString(R.string.ya),
                () -> checkAppLock(sharedPreferences),
                getApplicationContext().getString(R.string.batal),
                PilihMetodeBayar::dismissInfoDialog);
    }

    /**
     * Handlers for options 1 to 4 follow the same pattern, each passing its own position string to
     * setSelectedOption.
     */
    private void onLayoutOption1Click(View view) {
        setSelectedOption("1");
    }

    private void onRadioOption1Click(View view) {
        setSelectedOption("1");
    }

    private void onLayoutOption2Click(View view) {
        setSelectedOption("2");
    }

    private void onRadioOption2Click(View view) {
        setSelectedOption("2");
    }

    private void onLayoutOption3Click(View view) {
        setSelectedOption("3");
    }

    private void onRadioOption3Click(View view) {
        setSelectedOption("3");
    }

    private void onLayoutOption4Click(View view) {
        setSelectedOption("4");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Edge-to-edge drawing is turned on only on API 35 and later, before super.onCreate and
        // before the layout is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            EdgeToEdge.enable(this);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pilih_metode_bayar);
        getWindow();
        Toolbar toolbar = findViewById(R.id.toolbarpilihmetodebayar);
        setSupportActionBar(toolbar);
        // The application class must be GlobalVariables, or this cast throws ClassCastException.
        globalVariables = ((GlobalVariables)this.getApplicationContext());
        globalVariables.setCurrentActivity(this);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(
                v -> onBackClicked(v)
        );
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The three preferences default to "0". Only "1" turns the e-wallet feature or balance
        // masking on.
        featureEwallet = sharedPreferences.getString("fiturewallet", "0");
        String fiturhidesaldo = sharedPreferences.getString("fiturhidesaldo", "0");
        modeHide = sharedPreferences.getString("modehide", "0");
        Intent intent = getIntent();
        // Objects.toString with a default of "" keeps every field non-null even when the caller
        // left the extra out.
        productCode = Objects.toString(intent.getStringExtra("kodeproduk"), "");
        destination = Objects.toString(intent.getStringExtra("tujuan"), "");
        endUserCode = Objects.toString(intent.getStringExtra("enduser"), "");
        type = Objects.toString(intent.getStringExtra("jenis"), "");
        quantity = Objects.toString(intent.getStringExtra("qty"), "");
        // Chooses where the price comes from. An empty value means the product list in "output",
        // "x" means hide the price, and anything else is itself the price.
        String bulkPrice = Objects.toString(intent.getStringExtra("hargabulk"), "");
        configLoaded = Objects.toString(intent.getStringExtra("sudahgetconfig"), "");
        text1 = Objects.toString(intent.getStringExtra("text1"), "");
        text2 = Objects.toString(intent.getStringExtra("text2"), "");
        footerImage = Objects.toString(intent.getStringExtra("gambarfooter"), "");
        footerAction = Objects.toString(intent.getStringExtra("jenisaction"), "");
        linkWeb = Objects.toString(intent.getStringExtra("linkweb"), "");
        sellPrice = Objects.toString(intent.getStringExtra("hargajual"), "");
        // Load TintedDrawable icons
        Drawable showRaw = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_eye_show, null);
        Drawable hideRaw = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_eye_hide, null);
        if (showRaw != null && hideRaw != null) {
            DrawableCompat.setTint(showRaw.mutate(), getResources().getColor(R.color.optionUnchecked));
            DrawableCompat.setTint(hideRaw.mutate(), getResources().getColor(R.color.optionUnchecked));

            showIcon = new TintedDrawable(showRaw);
            hideIcon = new TintedDrawable(hideRaw);

            showIcon.setBounds(0, 0,
                    getResources().getDimensionPixelSize(R.dimen.cp24),
                    getResources().getDimensionPixelSize(R.dimen.cp24));

            hideIcon.setBounds(0, 0,
                    getResources().getDimensionPixelSize(R.dimen.cp24),
                    getResources().getDimensionPixelSize(R.dimen.cp24));
        }
        // Every option view must be found before setSelectedOption("0") below, since each branch
        // of that method writes to all of them.
        layoutOption0 = findViewById(R.id.layoutOption0);
        layoutOption1 = findViewById(R.id.layoutOption1);
        layoutOption2 = findViewById(R.id.layoutOption2);
        layoutOption3 = findViewById(R.id.layoutOption3);
        layoutOption4 = findViewById(R.id.layoutOption4);
        layoutOption5 = findViewById(R.id.layoutOption5);
        titleOption0 = findViewById(R.id.titleOption0);
        titleOption1 = findViewById(R.id.titleOption1);
        amountOption0 = findViewById(R.id.amountOption0);
        titleOption2 = findViewById(R.id.titleOption2);
        titleOption3 = findViewById(R.id.titleOption3);
        amountOption2 = findViewById(R.id.amountOption2);
        titleOption4 = findViewById(R.id.titleOption4);
        titleOption5 = findViewById(R.id.titleOption5);
        amountOption4 = findViewById(R.id.amountOption4);
        titleOption6 = findViewById(R.id.titleOption6);
        titleOption7 = findViewById(R.id.titleOption7);
        amountOption6 = findViewById(R.id.amountOption6);
        titleOption8 = findViewById(R.id.titleOption8);
        titleOption9 = findViewById(R.id.titleOption9);
        amountOption8 = findViewById(R.id.amountOption8);
        titleOption10 = findViewById(R.id.titleOption10);
        titleOption11 = findViewById(R.id.titleOption11);
        amountOption10 = findViewById(R.id.amountOption10);
        radioOption0 = findViewById(R.id.radioOption0);
        radioOption1 = findViewById(R.id.radioOption1);
        radioOption2 = findViewById(R.id.radioOption2);
        radioOption3 = findViewById(R.id.radioOption3);
        radioOption4 = findViewById(R.id.radioOption4);
        radioOption5 = findViewById(R.id.radioOption5);
        layoutOption0 = findViewById(R.id.layoutOption0);
        TextView title = findViewById(R.id.titleproses);
        TextView price = findViewById(R.id.hargaproses);
        totalText = findViewById(R.id.feeTotalTextView);
        totalAmountText = findViewById(R.id.amountTotalTextView);
        layoutQuantity = findViewById(R.id.layoutQuantity);
        layoutPrice = findViewById(R.id.layoutPrice);
        // 1. Cek apakah bulkPrice ada
        if (bulkPrice == null || bulkPrice.isEmpty()) {
            // 2. Jika bulkPrice kosong, dapatkan harga satuan dari output
            if (intent.hasExtra("output")) {
                String output = intent.getStringExtra("output");
                Objects.requireNonNull(output);
                if (!output.isEmpty()) {
                    try {
                        JSONObject outputJSON = new JSONObject(intent.getStringExtra("output"));
                        JSONArray jenisProdukList = outputJSON.getJSONArray("0101");

                        if (jenisProdukList.length() > 0) {
                            for (int i = 0; i < jenisProdukList.length(); i++) {
                                JSONObject objectKeyJenisproduk = jenisProdukList.getJSONObject(i);
                                HashMap<String, String> objectJenisproduk = new HashMap<>();
                                if (productCode.equals(objectKeyJenisproduk.getString("kode"))) {
                                    title.setText(objectKeyJenisproduk.getString("nama"));
                                    price.setText(objectKeyJenisproduk.getString("harga_jual"));
                                    // Example: a "harga_jual" of "12.500" is cleaned to "12500",
                                    // while the price view keeps showing "12.500". A value made
                                    // only of separators, such as "-", cleans to "" and so becomes
                                    // "0".
                                    amount = objectKeyJenisproduk.getString("harga_jual");
                                    // 1. Hapus titik dan koma
                                    String cleanedAmount = amount.replace(".", "");
                                    cleanedAmount = cleanedAmount.replace(",", "");

                                    // 2. Hapus tanda minus
                                    // Gunakan replace untuk menghapus tanda minus secara literal
                                    cleanedAmount = cleanedAmount.replace("-", "");

                                    // 3. Periksa apakah string kosong, jika iya, gunakan "0"
                                    if (cleanedAmount.isEmpty()) {
                                        amount = "0";
                                    } else {
                                        amount = cleanedAmount;
                                    }
                                    layoutQuantity.setVisibility(View.VISIBLE);
                                    layoutPrice.setVisibility(View.VISIBLE);
                                    // The loop stops at the first match, so a later entry with the
                                    // same code is never read.
                                    break;
                                }
                            }
                        }
                    } catch (JSONException e) {
                        Log.e("exxx","Gagal error", e);
                    }
                }
            }
        } else {
            // Ambil nama produk dari output
            if (intent.hasExtra("output")) {
                String output = intent.getStringExtra("output");
                Objects.requireNonNull(output);
                if (!output.isEmpty()) {
                    try {
                        JSONObject outputJSON = new JSONObject(intent.getStringExtra("output"));
                        JSONArray jenisProdukList = outputJSON.getJSONArray("0101");

                        if (jenisProdukList.length() > 0) {
                            for (int i = 0; i < jenisProdukList.length(); i++) {
                                JSONObject objectKeyJenisproduk = jenisProdukList.getJSONObject(i);
                                HashMap<String, String> objectJenisproduk = new HashMap<>();
                                if (productCode.equals(objectKeyJenisproduk.getString("kode"))) {
                                    title.setText(objectKeyJenisproduk.getString("nama"));
                                    break;
                                }
                            }
                        }
                    } catch (JSONException e) {
                        Log.e("exxx","Gagal error", e);
                    }
                }
            }
            // 3. Jika bulkPrice ada, periksa apakah nilainya 'x'
            if ("x".equals(bulkPrice)) {
                // 4. Jika nilainya 'x', sembunyikan tampilan
                layoutQuantity.setVisibility(View.GONE);
                layoutPrice.setVisibility(View.GONE);
            } else {
                // 5. Jika bukan 'x', tampilkan harga bulkPrice
                amount = bulkPrice;
                // 1. Hapus titik dan koma
                String cleanedAmount = amount.replace(".", "");
                cleanedAmount = cleanedAmount.replace(",", "");

                // 2. Hapus tanda minus
                // Gunakan replace untuk menghapus tanda minus secara literal
                cleanedAmount = cleanedAmount.replace("-", "");

                // 3. Periksa apakah string kosong, jika iya, gunakan "0"
                if (cleanedAmount.isEmpty()) {
                    amount = "0";
                } else {
                    amount = cleanedAmount;
                }
                price.setText(bulkPrice);
                layoutQuantity.setVisibility(View.VISIBLE);
                layoutPrice.setVisibility(View.VISIBLE);
            }
        }

        // Radio tint rule: the first state set that matches wins, so an unchecked button gets the
        // unchecked color and a checked one the checked color. This matches the colors
        // setSelectedOption gives the text.
        ColorStateList colors = new ColorStateList(
                new int[][]{
                        new int[]{-android.R.attr.state_checked},
                        new int[]{android.R.attr.state_checked}
                },
                new int[]{
                        ContextCompat.getColor(getApplicationContext(), R.color.optionUnchecked), // unchecked
                        ContextCompat.getColor(getApplicationContext(), R.color.optionChecked)          // checked
                }
        );
        CompoundButtonCompat.setButtonTintList(radioOption0, colors);
        CompoundButtonCompat.setButtonTintList(radioOption1, colors);
        CompoundButtonCompat.setButtonTintList(radioOption2, colors);
        CompoundButtonCompat.setButtonTintList(radioOption3, colors);
        CompoundButtonCompat.setButtonTintList(radioOption4, colors);
        CompoundButtonCompat.setButtonTintList(radioOption5, colors);
        // The option 0 branch does not touch viewModel, which is only created a few lines below.
        // It shows a fee of "0" and the amount worked out above.
        setSelectedOption("0");
        layoutOption0.setOnClickListener(v -> onLayoutOption0Click(v));
        radioOption0.setOnClickListener(v -> onRadioOption0Click(v));
        layoutOption1.setOnClickListener(v -> onLayoutOption1Click(v));
        radioOption1.setOnClickListener(v -> onRadioOption1Click(v));
        layoutOption2.setOnClickListener(v -> onLayoutOption2Click(v));
        radioOption2.setOnClickListener(v -> onRadioOption2Click(v));
        layoutOption3.setOnClickListener(v -> onLayoutOption3Click(v));
        radioOption3.setOnClickListener(v -> onRadioOption3Click(v));
        layoutOption4.setOnClickListener(v -> onLayoutOption4Click(v));
        radioOption4.setOnClickListener(v -> onRadioOption4Click(v));
        layoutOption5.setOnClickListener(v -> onLayoutOption5Click(v));
        radioOption5.setOnClickListener(v -> onRadioOption5Click(v));
        // Get ViewModel
        viewModel = new ViewModelProvider(this).get(BalanceViewModel.class);
        // Set the mask flag
        viewModel.setMaskEnabled("1".equals(fiturhidesaldo));
        // Observe balance
        viewModel.getBalanceLiveData().observe(this, this::applyBalance);
        // ReportActionHandler receives the FilterState object held right now. applyBalance later assigns
        // a new object to selectedBalance, which does not change the one passed here.
        actionHandler = new ReportActionHandler(this, selectedBalance);
        textInfo1 = findViewById(R.id.text_info1);
        textInfo2 = findViewById(R.id.text_info2);
        imageFooter = findViewById(R.id.fooImage);
        // The footer fetch starts only after the three footer views exist, because its UI update
        // checks textInfo1 and then uses the other two.
        loadFooter();
        Button actionButton = findViewById(R.id.actionButton);
        // The button's listener keeps the preferences object so that checkAppLock can read the
        // lock settings when the user confirms.
        actionButton.setOnClickListener(v -> onActionButtonClick(sharedPreferences,v));
    }
}
