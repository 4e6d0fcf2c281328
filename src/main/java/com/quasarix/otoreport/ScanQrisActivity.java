/*
 * Shows a back-camera preview and looks for QR codes in live frames or in an image picked from the
 * gallery. When a code's raw value starts with the payment payload prefix, it opens
 * KonfirmasiQrisActivity with the parsed merchant data and the fee settings. The first balance
 * state with a non-empty key sends a single fee request, and only its "00" reply fills the fee
 * fields and sets feeLoaded; both scan paths drop results until then. The camera path runs
 * permission check, then startCamera (which gets the provider asynchronously), then bindCamera;
 * onResume rebinds and onPause unbinds. isScanned stops further camera results after one hit and
 * is cleared on resume and before each gallery pick.
 */
package com.quasarix.otoreport;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.Image;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.camera.core.Camera;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.lifecycle.ViewModelProvider;

import com.quasarix.otoreport.library.GlobalVariables;
import com.quasarix.otoreport.library.Decryptor;
import com.quasarix.otoreport.library.TaskRunner;
import com.quasarix.otoreport.library.FilterState;
import com.quasarix.otoreport.library.DialogUtil;
import com.quasarix.otoreport.network.Api;
import com.quasarix.otoreport.network.ApiCallback;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.BarcodeScannerOptions;
import com.google.mlkit.vision.barcode.BarcodeScanning;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.attrs.BalanceViewModel;
import app.attrs.ScanQrisAnalyzer;

import org.json.JSONException;
import org.json.JSONObject;

import payment.PaymentApi;

import qris.QrisParser;

/**
 * Image analysis runs on the single-thread executor, while the ML Kit and picker callbacks
 * registered here without an executor run on the main thread.
 */
public class ScanQrisActivity extends AppCompatActivity {

    private PreviewView previewView;
    private ImageButton flashButton;
    private ImageButton galleryButton;
    private ProgressBar progressBar;

    /**
     * Null until the provider future completes, so an onResume before that skips binding and the
     * provider listener binds instead.
     */
    private ProcessCameraProvider cameraProvider;
    /**
     * Set by a successful bindToLifecycle; while it is null, toggleTorch only flips the flag and
     * the icon.
     */
    private Camera camera;
    /**
     * Scanner of the current camera bind, kept so the next bind can close it.
     */
    private BarcodeScanner cameraScanner;
    /**
     * Single analysis thread passed to setAnalyzer; shut down in onDestroy.
     */
    private ExecutorService executor;
    /**
     * Fallback picker, launched only when no activity handles GetContent.
     */
    private ActivityResultLauncher<Intent> pickIntentLauncher;
    private BalanceViewModel viewModel;
    /**
     * Primary picker using GetContent with an image MIME filter.
     */
    private ActivityResultLauncher<String> pickImageLauncher;
    /**
     * Wanted torch state; flipped before it is applied, so the icon follows it even without a
     * camera.
     */
    private boolean isTorchOn = false;
    /**
     * While true, analyzeFrame closes each frame unread. Set when a payload is taken; cleared in
     * onResume and pickFromGallery.
     */
    private boolean isScanned = false;
    private GlobalVariables globalVariables;
    /**
     * Replaced by every value the balance LiveData emits.
     */
    private FilterState filterState = new FilterState();
    /**
     * Keeps the fee request to at most one per activity instance, even when the LiveData emits
     * again.
     */
    private boolean apiRequested = false;
    /**
     * Camera and gallery results are dropped until this is set. It is set only by a "00" response
     * whose fee object has every field.
     */
    private boolean feeLoaded = false;
    /**
     * Empty until a "00" fee reply arrives; sent as the "minimal" extra.
     */
    private String minimalAmount = "";
    private String feeType = "";
    private String feeNominal = "";
    private String feePercent = "";

    /**
     * Second fee set, sent as the "jenisfee2", "nominalfee2" and "persenfee2" extras.
     */
    private String feeType2 = "";
    private String feeNominal2 = "";
    private String feePercent2 = "";

    /**
     * Registers both picker launchers here, because the activity result API needs registration
     * before the activity is started; then binds views, creates the executor and starts the
     * permission flow.
     */
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Edge-to-edge is enabled before super.onCreate, and only on API 35 and up; the insets
        // listener below is gated the same way.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            EdgeToEdge.enable(this);
        }

        super.onCreate(savedInstanceState);

        // On API 34 and up, the open and close transitions are set once here; older levels apply
        // the open slide after startActivity in openConfirmation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {

            overrideActivityTransition(
                    OVERRIDE_TRANSITION_OPEN,
                    R.anim.slide_in_right,
                    R.anim.slide_out_left
            );

            overrideActivityTransition(
                    OVERRIDE_TRANSITION_CLOSE,
                    R.anim.slide_in_left,
                    R.anim.slide_out_right
            );
        }

        setContentView(R.layout.activity_scan_qris);

        // Scoped to this activity, so it survives configuration changes with it.
        viewModel = new ViewModelProvider(this).get(BalanceViewModel.class);

        // Each emitted state goes to setFilterState, which sends the fee request the first time
        // the key is non-empty.
        viewModel.getBalanceLiveData().observe(this, s -> {

            setFilterState(s);

        });

        Window window = getWindow();
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The cast assumes the application object is a GlobalVariables; any other type throws
        // ClassCastException here.
        globalVariables = (GlobalVariables) getApplicationContext();
        globalVariables.setCurrentActivity(this);

        toolbar.setNavigationIcon(R.mipmap.logo2_lepas);

        toolbar.setNavigationOnClickListener(v -> openMainActivity(v));

        pickImageLauncher =
                registerForActivityResult(
                        new ActivityResultContracts.GetContent(),
                        uri -> {
                            handleImageUri(uri);
                        }
                );

        pickIntentLauncher =
                registerForActivityResult(
                        new ActivityResultContracts.StartActivityForResult(),
                        result -> {
                            handlePickResult(result);
                        }
                );

        // Must run before the camera binds, since bindCamera reads previewView and the torch
        // handler writes flashButton.
        bindViews();

        // Created before the camera starts, because bindCamera hands it to the analyzer.
        executor = Executors.newSingleThreadExecutor();

        // Starts the camera at once when permission is already granted; otherwise the camera
        // starts from onRequestPermissionsResult.
        requestCameraPermission();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {

            ConstraintLayout main =
                    findViewById(R.id.main);

            if (main != null) {

                // With the decor no longer fitting system windows, applyInsets must supply the
                // padding.
                WindowCompat.setDecorFitsSystemWindows(window, false);

                ViewCompat.setOnApplyWindowInsetsListener(
                        main,
                        (v, insets) -> applyInsets(toolbar, v, insets)
                );

            }

        }

    }

    /**
     * Pads the root and toolbar for system bars and display cutout; the top is never padded here.
     * In landscape, both sides get the larger side inset, for example left 0 and right 96 gives 96
     * on both, and the root also gets bottom padding. In portrait, only the root's bottom is
     * padded and the toolbar's padding is cleared. Returning CONSUMED stops the insets from
     * reaching child views.
     */
    private WindowInsetsCompat applyInsets(
            Toolbar toolbar,
            View view,
            WindowInsetsCompat insets) {

        Insets bars =
                insets.getInsets(
                        WindowInsetsCompat.Type.systemBars()
                                | WindowInsetsCompat.Type.displayCutout()
                );

        int currentOrientation =
                getResources().getConfiguration().orientation;

        if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {

            int edge =
                    Math.max(
                            bars.left,
                            bars.right
                    );

            view.setPadding(
                    edge,
                    0,
                    edge,
                    bars.bottom
            );

            toolbar.setPadding(
                    edge,
                    0,
                    edge,
                    0
            );

        } else {

            view.setPadding(
                    0,
                    0,
                    0,
                    bars.bottom
            );

            toolbar.setPadding(
                    0,
                    0,
                    0,
                    0
            );

        }

        return WindowInsetsCompat.CONSUMED;

    }

    /**
     * Looks up the views from the layout set in onCreate and wires the torch and gallery buttons.
     */
    private void bindViews() {

        previewView =
                findViewById(R.id.previewView);

        flashButton =
                findViewById(R.id.flashButton);

        galleryButton =
                findViewById(R.id.galleryButton);

        progressBar =
                findViewById(R.id.progressBar);

        flashButton.setOnClickListener(
                v -> toggleTorch(v)
        );

        galleryButton.setOnClickListener(
                v -> pickFromGallery(v)
        );

    }

    /**
     * getKey is called without a null check, so the state must carry a non-null key. The flag is
     * set after the call, so a later emission never sends a second request.
     */
    private void setFilterState(FilterState state) {

        filterState = state;

        if (!filterState.getKey().isEmpty() && !apiRequested) {

            syncFeeAndProceed();

            apiRequested = true;

        }

    }

    /**
     * Loads the minimal amount and both fee settings for this key. Any other response shows a
     * dialog that leads to the main screen, the store page, logout or back.
     */
    private void syncFeeAndProceed() {

        // The callback's dialogs are posted with runOnUiThread, which runs them at once on the
        // main thread and otherwise queues them there.
        PaymentApi.request(
                this,
                filterState.getKey(),
                new ApiCallback() {

                    @Override
                    public void onSuccess(JSONObject resp) {

                        try {

                            // Decrypts the "0101", "0102" and "0103" text fields, always with an
                            // empty second argument.
                            Decryptor decryptor =
                                    new Decryptor();

                            // Branch order matters. Any response carrying "0001" other than "04" is
                            // handled here; "04" and replies without "0001" go on to the store
                            // prompt ("0101", "0102" and "0103" all present) and the logout branch.
                            if (
                                    resp != null &&
                                            !resp.isNull("0001") &&
                                            !"04".equals(resp.optString("0001"))
                            ) {

                                // The profile save is started before the code is checked, so "00",
                                // "01" and other codes in this branch all update the profile; the
                                // result is dropped by ignore.
                                TaskRunner taskRunner =
                                        new TaskRunner();

                                taskRunner.executeAsync(
                                        () -> saveProfile(resp),
                                        result -> ignore(result)
                                );

                                String error =
                                        resp.getString("0001");

                                // If any of the seven fee fields is missing, getString throws into
                                // the catch below. feeLoaded then stays false and camera and
                                // gallery scans keep being ignored.
                                if ("00".equals(error)) {

                                    JSONObject obj =
                                            resp.getJSONObject("0011");

                                    minimalAmount =
                                            obj.getString("minimal");

                                    feeType = obj.getString("jenisfee");

                                    feeNominal =
                                            obj.getString("nominalfee");

                                    feePercent =
                                            obj.getString("persenfee");

                                    feeType2 = obj.getString("jenisfee2");

                                    feeNominal2 =
                                            obj.getString("nominalfee2");

                                    feePercent2 =
                                            obj.getString("persenfee2");

                                    feeLoaded = true;
                                    return;
                                }

                                // A "01" reply shows the decrypted "0101" text, or "Error." when
                                // absent, and its button opens the main screen. Codes other than
                                // "00" and "01" in this branch show nothing.
                                if ("01".equals(error)) {

                                    String message =

                                            !resp.isNull("0101")
                                                    ? new String(decryptor.decrypt(resp.getString("0101"), ""))
                                                    : "Error.";

                                    runOnUiThread(

                                            () -> showFailureAndGoMain(message)

                                    );

                                }

                            } else if (
                                    resp != null &&
                                            !resp.isNull("0101") &&
                                            !resp.isNull("0102") &&
                                            !resp.isNull("0103")
                            ) {

                                // A reply without "0001", or with "04", that carries all three
                                // text fields gets the store prompt; a "04" reply with "0103"
                                // therefore lands here, not on logout.
                                String title =
                                        new String(decryptor.decrypt(resp.getString("0101"), ""));

                                String message =
                                        new String(decryptor.decrypt(resp.getString("0102"), ""));

                                String button =
                                        new String(decryptor.decrypt(resp.getString("0103"), ""));

                                runOnUiThread(

                                        () -> showDialogWithStore(title, message, button)

                                );

                            } else if (
                                    resp != null &&
                                            !resp.isNull("0001") &&
                                            !resp.isNull("0101") &&
                                            !resp.isNull("0102")
                            ) {

                                // Reached only for replies with "0001", "0101" and "0102" but no
                                // "0103", since any other non-null "0001" took the first branch.
                                if (
                                        "04".equals(resp.getString("0001"))
                                ) {

                                    String title =
                                            new String(decryptor.decrypt(resp.getString("0101"), ""));

                                    String message =
                                            new String(decryptor.decrypt(resp.getString("0102"), ""));

                                    runOnUiThread(

                                            () -> showDialogWithLogout(title, message)

                                    );

                                }

                            } else {

                                // Covers a null reply and replies lacking the fields above; the
                                // decrypted "0101" text is used when present.
                                String message =

                                        resp != null &&
                                                !resp.isNull("0101")

                                                ? new String(decryptor.decrypt(resp.getString("0101"), ""))

                                                : ScanQrisActivity.this
                                                        .getApplicationContext()
                                                        .getString(R.string.error_exception);

                                runOnUiThread(

                                        () -> showErrorAndGoMain(message)

                                );

                            }

                        } catch (Exception e) {

                            // Parse or decrypt failures are logged and shown, as a reply without
                            // data is; feeLoaded keeps its previous value.
                            Log.e("exxx", "Gagal error", e);

                            runOnUiThread(
                                    () -> showErrorAndGoMain(getString(R.string.error_exception))
                            );

                        }

                    }

                    @Override
                    public void onError(String msg) {

                        // A transport failure shows a dialog whose button goes back (goBack).
                        Api.reset();

                        // The dialog must be shown on the main thread, and the callback's thread
                        // is not fixed here.
                        runOnUiThread(

                                () -> showNetworkError()

                        );

                    }

                    // Starts MainActivity with no extras; used by showErrorAndGoMain.
                    private void goMain() {

                        Intent intent =
                                new Intent(

                                        getApplicationContext(),

                                        MainActivity.class

                                );

                        startActivity(intent);

                    }

                    // Error dialog with the shared error title and "ya" button; confirming opens
                    // the main screen through goMain.
                    private void showErrorAndGoMain(String message) {

                        DialogUtil.showDialog(

                                ScanQrisActivity.this,

                                ScanQrisActivity.this
                                        .getApplicationContext()
                                        .getString(R.string.error),

                                message,

                                ScanQrisActivity.this
                                        .getApplicationContext()
                                        .getString(R.string.ya),

                                this::goMain,

                                true

                        );

                    }

                    // Same intent as goMain; used by showFailureAndGoMain for "01" replies.
                    private void openMainDirect() {

                        Intent intent =
                                new Intent(

                                        getApplicationContext(),

                                        MainActivity.class

                                );

                        startActivity(intent);

                    }

                    // Dialog for "01" replies; its title and button match showErrorAndGoMain.
                    private void showFailureAndGoMain(String message) {

                        DialogUtil.showDialog(

                                ScanQrisActivity.this,

                                ScanQrisActivity.this
                                        .getApplicationContext()
                                        .getString(R.string.error),

                                message,

                                ScanQrisActivity.this
                                        .getApplicationContext()
                                        .getString(R.string.ya),

                                this::openMainDirect,

                                true

                        );

                    }

                    // Marks the main-screen intent with a boolean "logout" extra set to true.
                    private void logoutToMain() {

                        Intent intent =
                                new Intent(

                                        getApplicationContext(),

                                        MainActivity.class

                                );

                        intent.putExtra("logout", true);

                        startActivity(intent);

                    }

                    // Opens this package's store page through the market scheme. If no app
                    // resolves that scheme, the ActivityNotFoundException falls through to the web
                    // details page for the same package name, and a failure there is not caught.
                    private void openPlayStore() {

                        String pName = getPackageName();

                        try {

                            startActivity(

                                    new Intent(

                                            Intent.ACTION_VIEW,

                                            Uri.parse("market://details?id=" + pName)

                                    )

                            );

                        } catch (ActivityNotFoundException e) {

                            startActivity(

                                    new Intent(

                                            Intent.ACTION_VIEW,

                                            Uri.parse(

                                                    "https://play.google.com/store/apps/details?id="
                                                            + pName

                                            )

                                    )

                            );

                        }

                    }

                    // Store prompt whose title, text and button label all come from the decrypted
                    // reply.
                    private void showDialogWithStore(
                            String title,
                            String msg,
                            String button) {

                        DialogUtil.showDialog(

                                ScanQrisActivity.this,

                                title,

                                msg,

                                button,

                                this::openPlayStore,

                                true

                        );

                    }

                    // Logout prompt; only the button label comes from resources.
                    private void showDialogWithLogout(
                            String title,
                            String msg) {

                        DialogUtil.showDialog(

                                ScanQrisActivity.this,

                                title,

                                msg,

                                ScanQrisActivity.this
                                        .getApplicationContext()
                                        .getString(R.string.logout),

                                this::logoutToMain,

                                true

                        );

                    }

                    // Shown from onError with the preparation error title; confirming goes back.
                    private void showNetworkError() {

                        DialogUtil.showDialog(

                                ScanQrisActivity.this,

                                ScanQrisActivity.this
                                        .getApplicationContext()
                                        .getString(R.string.error_persiapan),

                                ScanQrisActivity.this
                                        .getApplicationContext()
                                        .getString(R.string.error_exception),

                                ScanQrisActivity.this
                                        .getApplicationContext()
                                        .getString(R.string.ya),

                                this::goBack,

                                true

                        );

                    }

                    // Routes through the back dispatcher, so any registered back callbacks run
                    // before the default, which finishes the activity.
                    private void goBack() {

                        getOnBackPressedDispatcher().onBackPressed();

                    }

                    // Reads eleven string fields. The first missing one throws JSONException
                    // before saveUserProfile is called, so no partial profile is saved. Returns
                    // null, because the caller drops the result.
                    private Object saveProfile(JSONObject resp)
                            throws JSONException {

                        viewModel.saveUserProfile(

                                resp.getString("level"),

                                resp.getString("saldo"),

                                resp.getString("saldoewallet"),

                                resp.getString("saldoewallet2"),

                                resp.getString("saldoewallet3"),

                                resp.getString("saldoewallet4"),

                                resp.getString("saldoewallet5"),

                                resp.getString("komisi"),

                                resp.getString("poin"),

                                resp.getString("nama"),

                                resp.getString("flashnews")

                        );

                        return null;

                    }

                    // No-op consumer for the save result.
                    private void ignore(Object o) {
                    }

                }

        );

    }

    /**
     * Flags the global state before opening the main screen; this activity is not finished here.
     */
    private void openMainActivity(View view) {

        globalVariables.setBackToMain(true);

        Intent intent =
                new Intent(

                        getApplicationContext(),

                        MainActivity.class

                );

        startActivity(intent);

    }

    /**
     * Both callers reach this only after feeLoaded is true, so the fee extras hold loaded values.
     * The progress bar shown here stays until onResume hides it on return. The raw payload is sent
     * along with every parsed field.
     */
    private void openConfirmation(String raw) {

        progressBar.setVisibility(View.VISIBLE);

        QrisParser.QrisData data =
                QrisParser.parse(raw);

        Intent intent =
                new Intent(

                        this,

                        KonfirmasiQrisActivity.class

                );

        intent.putExtra("raw_qris", raw);

        intent.putExtra("merchant_name", data.merchantName);
        intent.putExtra("merchant_city", data.merchantCity);
        intent.putExtra("postal_code", data.postalCode);
        intent.putExtra("country_code", data.countryCode);
        intent.putExtra("amount", data.amount);
        intent.putExtra("is_dynamic", data.isDynamic);
        intent.putExtra("acquirer_bank", data.acquirerBank);
        intent.putExtra("merchant_pan", data.merchantPan);
        intent.putExtra("transaction_id", data.getTransactionId());

        intent.putExtra("minimal", minimalAmount);

        intent.putExtra("jenisfee", feeType);
        intent.putExtra("nominalfee", feeNominal);
        intent.putExtra("persenfee", feePercent);

        intent.putExtra("jenisfee2", feeType2);
        intent.putExtra("nominalfee2", feeNominal2);
        intent.putExtra("persenfee2", feePercent2);

        startActivity(intent);

        // Older API levels lack overrideActivityTransition, so the slide is set per launch here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {

            overridePendingTransition(

                    R.anim.slide_in_right,

                    R.anim.slide_out_left

            );

        }

    }

    /**
     * Runs openConfirmation on the main thread whichever thread calls this.
     */
    private void handleQrisCode(String raw) {

        runOnUiThread(

                () -> openConfirmation(raw)

        );

    }

    /**
     * Every path must close the frame, because with KEEP_ONLY_LATEST CameraX delivers no new frame
     * until the current ImageProxy is closed. On the scan path the frame stays open until ML Kit
     * completes, because the InputImage wraps the frame's media image. Failures are ignored, so
     * the next frame simply tries again.
     */
    public void analyzeFrame(
            BarcodeScanner scanner,
            ImageProxy image) {

        if (isScanned) {

            image.close();

            return;

        }

        Image mediaImage =
                image.getImage();

        if (mediaImage == null) {

            image.close();

            return;

        }

        // Passing the sensor rotation lets ML Kit read the frame upright.
        InputImage inputImage =
                InputImage.fromMediaImage(

                        mediaImage,

                        image.getImageInfo().getRotationDegrees()

                );

        // These listeners have no executor, so they run on the main thread rather than the
        // analysis thread.
        scanner.process(inputImage)

                .addOnSuccessListener(barcodes -> {

                    // Camera results are ignored until the fee settings have been loaded
                    if (!feeLoaded) {

                        return;

                    }

                    // The first prefixed code wins; setting isScanned before the hand-off makes
                    // later frames close unread.
                    for (Barcode barcode : barcodes) {

                        String value =
                                barcode.getRawValue();

                        // QRIS payloads begin with "000201"
                        if ((value != null) && value.startsWith("000201")) {

                            isScanned = true;

                            handleQrisCode(value);

                            break;

                        }

                    }

                })

                .addOnFailureListener(e -> {
                })

                .addOnCompleteListener(task -> {

                    image.close();

                });

    }

    /**
     * The provider future completes on the main executor, so the runOnUiThread in the catch runs
     * at once. A failure shows the camera toast and leaves cameraProvider null.
     */
    private void startCamera() {

        ListenableFuture<ProcessCameraProvider> providerFuture =

                ProcessCameraProvider.getInstance(
                        this
                );

        providerFuture.addListener(

                () -> {

                    try {

                        cameraProvider =
                                providerFuture.get();

                        bindCamera();

                    } catch (ExecutionException | InterruptedException e) {

                        e.printStackTrace();

                        runOnUiThread(

                                () -> showCameraError()

                        );

                    }

                },

                ContextCompat.getMainExecutor(
                        this
                )

        );

    }

    /**
     * Each call builds a new preview, a new QR-only scanner and a new analysis use case, bound to
     * this activity's lifecycle. KEEP_ONLY_LATEST drops frames that arrive while one is being
     * analysed, so analysis never builds a queue.
     */
    private void bindCamera() {

        if (cameraProvider == null) {
            return;
        }

        Preview preview =

                new Preview.Builder()

                        .build();

        preview.setSurfaceProvider(
                previewView.getSurfaceProvider()
        );

        BarcodeScanner scanner =

                BarcodeScanning.getClient(

                        new BarcodeScannerOptions.Builder()

                                .setBarcodeFormats(
                                        Barcode.FORMAT_QR_CODE
                                )

                                .build()

                );

        ImageAnalysis imageAnalysis =

                new ImageAnalysis.Builder()

                        .setBackpressureStrategy(
                                ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST
                        )

                        .build();

        imageAnalysis.setAnalyzer(

                executor,

                new ScanQrisAnalyzer(this, scanner)

        );

        CameraSelector selector =
                CameraSelector.DEFAULT_BACK_CAMERA;

        try {

            // Unbinding first keeps repeated binds from onResume from stacking a second set of use
            // cases on the lifecycle; the scanner of the earlier bind is closed with them.
            cameraProvider.unbindAll();

            // The old scanner is closed and replaced before the bind is tried, so a failed bind
            // still leaves the new scanner stored.
            if (cameraScanner != null) cameraScanner.close();

            cameraScanner = scanner;

            camera =

                    cameraProvider.bindToLifecycle(

                            this,

                            selector,

                            preview,

                            imageAnalysis

                    );

        } catch (Exception e) {

            // On failure only the toast is shown; camera keeps its previous value.
            e.printStackTrace();

            showCameraError();

        }

    }

    private void showCameraError() {

        Toast.makeText(

                this,

                "Gagal membuka kamera",

                Toast.LENGTH_SHORT

        ).show();

    }

    /**
     * Shows the progress bar, decodes the picked image and runs a one-off QR-only scanner on it.
     * An unreadable URI hides the bar and shows the read-error toast without creating a scanner.
     */
    private void scanImageUri(Uri uri) {

        progressBar.setVisibility(View.VISIBLE);

        InputImage inputImage;

        try {

            inputImage =
                    InputImage.fromFilePath(
                            this,
                            uri
                    );

        } catch (IOException e) {

            Log.e("exxx", e.toString());

            progressBar.setVisibility(View.GONE);

            Toast.makeText(

                    this,

                    getString(R.string.qr_gagal_dibaca),

                    Toast.LENGTH_SHORT

            ).show();

            return;

        }

        BarcodeScanner scanner =

                BarcodeScanning.getClient(

                        new BarcodeScannerOptions.Builder()

                                .setBarcodeFormats(
                                        Barcode.FORMAT_QR_CODE
                                )

                                .build()

                );

        // A scanner failure hides the progress bar through showScanError. The scanner is closed
        // once it has answered.
        scanner.process(inputImage)

                .addOnSuccessListener(this::processBarcodes)

                .addOnFailureListener(e -> logScanError(e))

                .addOnCompleteListener(task -> scanner.close());

    }

    /**
     * Runs as the gallery scanner's success listener. With fees not loaded it shows the read-error
     * toast, which also hides the bar. Otherwise the first prefixed value is taken and the
     * progress bar stays up for the confirmation screen; when no barcode matches, a not-found
     * toast is shown.
     */
    private void processBarcodes(
            List<Barcode> barcodes) {

        // As on the camera path, no code is taken before the fee settings have been loaded.
        if (!feeLoaded) {

            runOnUiThread(

                    () -> showScanError()

            );

            return;

        }

        for (Barcode barcode : barcodes) {

            String value =
                    barcode.getRawValue();

            if ((value != null) && value.startsWith("000201")) {

                // Also stops camera frames from being used while the confirmation opens.
                isScanned = true;

                handleQrisCode(value);

                return;

            }

        }

        runOnUiThread(

                () -> showNotFound()

        );

    }

    /**
     * Hides the bar and shows a long toast, unlike the short toast for read errors.
     */
    private void showNotFound() {

        progressBar.setVisibility(View.GONE);

        Toast.makeText(

                this,

                getString(R.string.qr_tidak_dikenali),

                Toast.LENGTH_LONG

        ).show();

    }

    /**
     * Failure listener of the gallery scan; logs and then shows the read-error toast.
     */
    private void logScanError(Exception e) {

        Log.e("exxx", e.toString());

        runOnUiThread(

                () -> showScanError()

        );

    }

    private void showScanError() {

        progressBar.setVisibility(View.GONE);

        Toast.makeText(

                this,

                getString(R.string.qr_gagal_dibaca),

                Toast.LENGTH_SHORT

        ).show();

    }

    /**
     * The request code 1001 must match the check in onRequestPermissionsResult.
     */
    private void requestCameraPermission() {

        if (

                ContextCompat.checkSelfPermission(
                        this,
                        Manifest.permission.CAMERA
                ) == PackageManager.PERMISSION_GRANTED

        ) {

            startCamera();

        } else {

            ActivityCompat.requestPermissions(

                    this,

                    new String[]{
                            Manifest.permission.CAMERA
                    },

                    1001

            );

        }

    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            String[] permissions,
            int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1001) {

            // An empty result array, as when the request is interrupted, counts as a denial.
            if (

                    grantResults.length > 0 &&
                            grantResults[0] == PackageManager.PERMISSION_GRANTED

            ) {

                startCamera();

            } else {

                showPermissionDenied();

            }

        }

    }

    /**
     * Not cancelable, so the user must choose retry or close; each further denial brings this
     * dialog back.
     */
    private void showPermissionDenied() {

        DialogInterface.OnClickListener retry =
                this::retryPermission;

        DialogInterface.OnClickListener close =
                this::closeScreen;

        new AlertDialog.Builder(this)

                .setTitle(
                        getString(R.string.camera)
                )

                .setMessage(
                        getString(R.string.camera_permission_denied_desc)
                )

                .setPositiveButton(
                        getString(R.string.retry),
                        retry
                )

                .setNegativeButton(
                        getString(R.string.close),
                        close
                )

                .setCancelable(false)

                .show();

    }

    private void retryPermission(
            DialogInterface dialog,
            int which) {

        requestCameraPermission();

    }

    private void closeScreen(
            DialogInterface dialog,
            int which) {

        // Closing the screen is the only exit from the denied state besides granting.
        finish();

    }

    /**
     * The torch is only applied when a camera is bound; the icon always follows the flag.
     */
    private void toggleTorch(View view) {

        isTorchOn = !isTorchOn;

        if (camera != null) {

            camera.getCameraControl()
                    .enableTorch(isTorchOn);

        }

        flashButton.setImageResource(

                isTorchOn
                        ? R.drawable.flash_on
                        : R.drawable.flash_off

        );

    }

    /**
     * Clears isScanned before picking. If no app handles GetContent, tries ACTION_PICK on the
     * external image store; if neither resolves, shows a toast.
     */
    private void pickFromGallery(View view) {

        isScanned = false;

        try {

            pickImageLauncher.launch(
                    "image/*"
            );

        } catch (ActivityNotFoundException e) {

            try {

                Intent intent =
                        new Intent(
                                Intent.ACTION_PICK
                        );

                intent.setDataAndType(

                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,

                        "image/*"

                );

                pickIntentLauncher.launch(
                        intent
                );

            } catch (ActivityNotFoundException ex) {

                Toast.makeText(

                        this,

                        "Galeri tidak tersedia di perangkat ini",

                        Toast.LENGTH_LONG

                ).show();

            }

        }

    }

    /**
     * The picker returns null when the user cancels, and nothing is scanned then.
     */
    private void handleImageUri(Uri uri) {

        if (uri != null) {

            scanImageUri(uri);

        }

    }

    /**
     * Scans only when the pick succeeded and its intent carries a URI.
     */
    private void handlePickResult(
            ActivityResult result) {

        if (

                result.getResultCode() == RESULT_OK &&
                        result.getData() != null

        ) {

            Intent data =
                    result.getData();

            Uri uri =
                    data.getData();

            if (uri != null) {

                scanImageUri(uri);

            }

        }

    }

    /**
     * Clearing isScanned and hiding the bar lets scanning resume on return from the confirmation
     * screen. Rebinds only once the provider exists; the first resume relies on startCamera.
     */
    @Override
    protected void onResume() {

        super.onResume();

        isScanned = false;

        progressBar.setVisibility(View.GONE);

        if (cameraProvider != null) {

            bindCamera();

        }

    }

    /**
     * Unbinding stops preview and analysis while paused; cameraScanner stays open until the next
     * bind closes it.
     */
    @Override
    protected void onPause() {

        super.onPause();

        if (cameraProvider != null) {

            cameraProvider.unbindAll();

        }

    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        // shutdown lets an analysis task already submitted finish but accepts no new ones.
        if (executor != null) {

            executor.shutdown();

        }

    }

}
