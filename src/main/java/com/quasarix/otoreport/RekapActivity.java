/*
 * Shows a daily, weekly or monthly recap report fetched through ReportApi, and exports the same
 * report as a PDF, JPEG or spreadsheet file. onCreate wires the views, builds the month list and
 * the date picker, then waits for the view model's LiveData; the first FilterState with a
 * non-empty id triggers loadReport. The period in periode and the fields tgl_harian, minggu, bln
 * and thn_minggu are the request parameters: every picker rewrites some of them and calls
 * loadReport, which fills the summary card, sections, charts and history list on the UI thread or
 * shows a dialog for error statuses. exportFile asks the server for a file URL and name,
 * FileDownloadTask saves it into downloadedFile on a background thread, and openDownloadedFile
 * copies it to shared storage and offers it to a viewer.
 */
package com.quasarix.otoreport;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quasarix.otoreport.library.GlobalVariables;
import com.quasarix.otoreport.library.Decryptor;
import com.quasarix.otoreport.library.ChartMarker;
import com.quasarix.otoreport.library.TaskRunner;
import com.quasarix.otoreport.library.FilterState;
import com.quasarix.otoreport.library.setting;
import com.quasarix.otoreport.library.DialogUtil;
import com.quasarix.otoreport.network.Api;
import com.quasarix.otoreport.network.ApiCallback;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.charts.PieChart;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import app.attrs.BalanceViewModel;
import app.attrs.HistoryAdapter;
import app.attrs.TransactionAdapter;

import base.BaseActivity;

import model.DailyProfit;

import org.json.JSONArray;
import org.json.JSONObject;

import report.ReportApi;

import y1.f_2;

import z1.j_2;
import z1.k_2;
import z1.n_2;
import z1.o_2;
import z1.r_2;
import z1.s_2;
import z1.t_2;

/**
 * Keeps its state in plain fields shared by the pickers, loadReport and exportFile, so a request
 * always sends whatever values the last picker left behind, including values that belong to
 * another period mode.
 */
public class RekapActivity extends BaseActivity {

    // ================= STATE =================
    private FilterState filterState = new FilterState();
    /**
     * Set once the first report has been requested from onDataChanged; later LiveData emissions
     * only replace filterState and never reload by themselves.
     */
    private boolean isDataLoaded = false;

    /**
     * Written by FileDownloadTask on a background thread and read by openDownloadedFile on the UI
     * thread; null means the last download failed or the server did not answer with HTTP 200.
     */
    File downloadedFile=null;
    // ================= VIEWS =================
    private PieChart pieChart;
    private CombinedChart combinedChart;
    private Button startDateButton;

    private RecyclerView transactionList;
    private TransactionAdapter transactionAdapter;

    /**
     * The four section containers are hidden whenever the period changes and shown again by
     * showSection1 to showSection4 only when the response carries the matching list;
     * periodContainer is hidden for daily and shown for weekly and monthly.
     */
    private LinearLayout section1Container, section2Container,section3Container, section4Container,section5Container, periodContainer;
    private TextView txtTitle1,txtTitle2,txtTitle3,txtTitle4,txtDailyProfit;
    private RecyclerView recyclerSection1,recyclerSection2,recyclerSection3,recyclerSection4;
    private LinearLayout header1,headerDailyProfit,header2,header3,header4;
    private TextView textEwalletAmount,textEwalletPoint;
    /**
     * Each arrow is rotated to 0 degrees when its list is open and to 180 degrees when it is
     * folded, by the matching toggle method.
     */
    private ImageView iconEwallet1,iconEwallet2,arrowDailyProfit, arrowSection1,arrowSection2,arrowSection3,arrowSection4;
    private TextView labelEwallet1,labelEwallet2;
    private LinearLayout ewallet1,ewallet2;
    private LinearLayout summaryCard;
    /**
     * The application object cast to GlobalVariables; it records which activity is in front and,
     * from the toolbar arrow, that the user is going back to MainActivity.
     */
    private GlobalVariables app_status;
    // ============ STATE ============
    private boolean dailyProfitExpanded = true;
    private boolean section1Expanded = true;
    private boolean section2Expanded = true;
    private boolean section3Expanded = true;
    private boolean section4Expanded = true;

    private BalanceViewModel viewModel;

    // filter data
    private Calendar calendar=Calendar.getInstance();
    /**
     * Day for the daily report, formatted as d MMM yyyy in the device locale; the weekly date
     * picker also updates it, so switching back to daily keeps the last chosen day.
     */
    private String tgl_harian="";
    /**
     * ISO-style week number as a string, computed by weekOfYear with Monday as first day and four
     * minimal days in the first week; sent together with thn_minggu.
     */
    private String minggu="";
    /**
     * Shared year parameter: the week-based year from weekYearOf in weekly mode, the calendar year
     * of the chosen month in monthly mode.
     */
    private String thn_minggu="";
    /**
     * Month number 1 to 12 as a string, used by the monthly report.
     */
    private String bln="";
    /**
     * Label of the current month taken from the first pass of the month loop; it stays empty when
     * the current month itself falls before the start bound, and onPeriodSelected shows it on the
     * picker button.
     */
    private String bln_txt="";
    /**
     * One of harian, mingguan or bulanan; loadReport and exportFile map these to 1, 2 and 3, and
     * the UI branches in the response handler key on the same strings.
     */
    private String periode="mingguan";
    // ===================================================
    // ACTIVITY
    // ===================================================

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Edge-to-edge is enabled only on API 35 and later, before super.onCreate, and the insets
        // listener at the end of onCreate uses the same version check to pad the layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            EdgeToEdge.enable(this);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rekap);

        Window window=getWindow();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The cast only succeeds when the application class is GlobalVariables; registering the
        // current activity here and again in onResume keeps it pointing at this screen after
        // returning to it.
        app_status = (GlobalVariables) getApplicationContext();
        app_status.setCurrentActivity(this);
        toolbar.setNavigationIcon(R.drawable.arrow_back);
        // The toolbar arrow sets the back-to-main flag before starting MainActivity; this activity
        // is not finished here.
        toolbar.setNavigationOnClickListener(v -> {
            app_status.setBackToMain(true);
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
        });
        View root=findViewById(R.id.main);
        // Any touch on the root hides the soft keyboard; returning false lets the event continue
        // to the touched child, so buttons and lists still react.
        root.setOnTouchListener((v, event) -> {
            // Hide keyboard
            InputMethodManager imm=(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getRootView().getWindowToken(), 0);
            return false; // allow other touch events
        });




        section1Container = findViewById(R.id.expandable_container);
        header1 = findViewById(R.id.header);
        periodContainer = findViewById(R.id.level2_container);
        headerDailyProfit = findViewById(R.id.header1);
        section2Container = findViewById(R.id.expandable_container1);
        header2 = findViewById(R.id.header2);
        section3Container = findViewById(R.id.sec0);
        header3 = findViewById(R.id.header3);
        section4Container = findViewById(R.id.expandable_container3);
        header4=findViewById(R.id.dailyprof);
        txtDailyProfit=findViewById(R.id.txtdailyprof);
        transactionList = findViewById(R.id.level3_list);
        arrowDailyProfit = findViewById(R.id.arrow_level1);
        arrowSection1= findViewById(R.id.arrow_level2);
        arrowSection2= findViewById(R.id.arrow_level3);
        arrowSection3= findViewById(R.id.arrow_level6);
        arrowSection4= findViewById(R.id.arrow_level);
        iconEwallet1= findViewById(R.id.imgewallet1);
        iconEwallet2= findViewById(R.id.imgewallet2);
        labelEwallet1= findViewById(R.id.label_walle1);
        labelEwallet2= findViewById(R.id.label_walle2);
        textEwalletAmount= findViewById(R.id.txtewallet1);
        textEwalletPoint= findViewById(R.id.text_ewallet2);
        recyclerSection1= findViewById(R.id.recycler_level1);
        recyclerSection2= findViewById(R.id.recycler_level2);
        recyclerSection3= findViewById(R.id.recycler_level0);
        recyclerSection4= findViewById(R.id.recycler_level3);
        txtTitle1= findViewById(R.id.Title_level);
        txtTitle2= findViewById(R.id.Title_level1);
        txtTitle3= findViewById(R.id.Title_level0);
        txtTitle4= findViewById(R.id.Title_level3);

        pieChart = findViewById(R.id.piechart);
        combinedChart = findViewById(R.id.combined_chart);
        summaryCard= findViewById(R.id.summary);
        ewallet1= findViewById(R.id.item_ewallet1);
        ewallet2= findViewById(R.id.item_ewallet2);

        Button ltip=findViewById(R.id.ltip);
        startDateButton = findViewById(R.id.btn_star);

        // headerDailyProfit is wired in setupTransactionList.
        header1.setOnClickListener(v -> {
            toggleSection1();
        });
        header2.setOnClickListener(v -> {
            toggleSection2();
        });
        header3.setOnClickListener(v -> {
            toggleSection3();
        });
        header4.setOnClickListener(v -> {
            toggleSection4();
        });


        // Must run before any report arrives, because submitHistory only reaches the list once
        // transactionAdapter exists.
        setupTransactionList();

        // ===== Ambil Data pertama ====
        List<MonthOption> monthList = new ArrayList<>();

        // mulai bulan sekarang
        Calendar cal = Calendar.getInstance();
        // bln and thn_minggu start at today's month and year, so a monthly request made before any
        // pick uses the current month; the weekly branch below then replaces thn_minggu with the
        // week-based year.
        bln=String.valueOf(cal.get(Calendar.MONTH)+1);
        thn_minggu=String.valueOf(cal.get(Calendar.YEAR));
        // bulan pertama yang ditampilkan: Mei 2026
        int startMonth = 5;
        int startYear = 2026;

        // Walks back from the current month: i = 0 is this month, i = 11 is eleven months earlier;
        // add with a negative month rolls the year, so one month back from January gives December
        // of the previous year.
        for (int i = 0; i < 12; i++) {

            Calendar c = (Calendar) cal.clone();
            c.add(Calendar.MONTH, -i);

            // Calendar.MONTH is zero-based, hence the + 1 to store months as 1 to 12.
            int bulan = c.get(Calendar.MONTH) + 1; // 1-12
            int tahun = c.get(Calendar.YEAR);

            // hapus data sebelum Mei 2026
            if (tahun < startYear || (tahun == startYear && bulan < startMonth)) {
                continue;
            }

            String label = "";
            // Month labels use Indonesian names when setting.language is id and Malaysian Malay
            // names for every other value; capitalize upper-cases the first letter of whatever the
            // locale returns.
            if ("id".equals(setting.language)) {
                SimpleDateFormat sdf =
                        new SimpleDateFormat("MMMM yyyy", new Locale("id", "ID"));
                label = capitalize(sdf.format(c.getTime()));
            } else {
                SimpleDateFormat sdf =
                        new SimpleDateFormat("MMMM yyyy", new Locale("ms", "MY"));
                label = capitalize(sdf.format(c.getTime()));
            }

            monthList.add(new MonthOption(bulan, tahun, label));

            // Only the first pass can set bln_txt, so it always names the current month when that
            // month is inside the bound.
            if (i == 0) {
                bln_txt = label;
            }
        }
        // Only the branch matching the initial value of periode runs; with the field set to
        // mingguan, the weekly setup below prepares the button and parameters at startup.
        if(periode.equals("harian")){
            SimpleDateFormat sdf = new SimpleDateFormat("d MMM yyyy", Locale.getDefault());

            startDateButton.setText(sdf.format(calendar.getTime()));
            if(tgl_harian.isEmpty()) {
                tgl_harian = sdf.format(calendar.getTime());
                startDateButton.setText(getApplicationContext().getString(R.string.tv_periode2,getString(R.string.periode_daily),tgl_harian));
                startDateButton.setVisibility(View.VISIBLE);
            }
            ltip.setText(getApplicationContext().getString(R.string.daily));
        }
        else if(periode.equals("mingguan")){

            // Week number and week-based year are taken from the same Calendar, so a late-December
            // day that belongs to week 1 is sent with the following year.
            minggu = String.valueOf(weekOfYear(calendar));
            thn_minggu = String.valueOf(weekYearOf(calendar));
            startDateButton.setText(formatWeekRange(calendar));
            startDateButton.setVisibility(View.VISIBLE);
            ltip.setText(getApplicationContext().getString(R.string.weekly));
        }
        // Stores the picked day in the shared calendar, so later week ranges, daily labels and the
        // weekly reset in onPeriodSelected all derive from it; m arrives zero-based, matching
        // Calendar.MONTH.
        DatePickerDialog.OnDateSetListener dateSetListener = (view, y, m, d) -> {
            // 1. Simpan juga ke Calendar instance (global)
            this.calendar.set(Calendar.YEAR, y);
            this.calendar.set(Calendar.MONTH, m);
            this.calendar.set(Calendar.DAY_OF_MONTH, d);
            // Daily mode reloads only when the formatted day differs from the one already sent, so
            // re-picking the same day costs no request.
            if(periode.equals("harian")){
                SimpleDateFormat sdf = new SimpleDateFormat("d MMM yyyy", Locale.getDefault());

                startDateButton.setText(sdf.format(calendar.getTime()));
                if(!tgl_harian.equals(sdf.format(calendar.getTime()))){
                    tgl_harian = sdf.format(calendar.getTime());
                    loadReport();
                }
            }
            else if(periode.equals("mingguan")){
                // Weekly mode reloads only when the week number or week-based year changes:
                // picking Wednesday after Monday of the same week leaves both unchanged, so the
                // label and report stay, while tgl_harian still moves to the picked day.
                SimpleDateFormat sdf = new SimpleDateFormat("d MMM yyyy", Locale.getDefault());
                tgl_harian = sdf.format(calendar.getTime());
                if(!minggu.equals(String.valueOf(weekOfYear(calendar)))||!thn_minggu.equals(String.valueOf(weekYearOf(calendar)))) {
                    minggu = String.valueOf(weekOfYear(calendar));
                    thn_minggu = String.valueOf(weekYearOf(calendar));
                    startDateButton.setText(formatWeekRange(calendar));
                    loadReport();
                }
            }
        };
        // Created once, with today's date as the starting selection; the daily and weekly modes
        // both reuse this instance through showPeriodPicker.
        datePickerDialog = new DatePickerDialog(
                this,
                dateSetListener,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
        );

        // Batasi tanggal maksimum
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis() + 1000);

        // The button's action depends on periode at click time: the date picker for daily and
        // weekly, the month popup for monthly.
        startDateButton.setOnClickListener(view -> {
            showPeriodPicker(monthList, view);
        });
        ltip.setOnClickListener(v -> {
            showPeriodMenu(ltip, v);
        });
        // Text shown while the pie chart has no data, before any report arrives or after
        // showPieChart clears it.
        pieChart.setNoDataText(getApplicationContext().getString(R.string.no_dt));
        pieChart.setNoDataTextColor(Color.GRAY);
        pieChart.setNoDataTextTypeface(Typeface.DEFAULT_BOLD);

        // Scoped to this activity, so the same BalanceViewModel survives configuration changes and
        // saveUserProfile in loadReport writes into it.
        viewModel = new ViewModelProvider(this).get(BalanceViewModel.class);


        // Every emission goes to onDataChanged, which stores the filter and starts the first
        // report once an id is present.
        viewModel.getBalanceLiveData()
                .observe(this, filter -> {
                    onDataChanged(filter);
                });
        // The callback disables itself before dispatching so the dispatcher falls through to the
        // default back behaviour instead of calling this callback again, then re-enables itself
        // for the next press.
        OnBackPressedCallback callback = new OnBackPressedCallback(
                true // default to enabled
        ) {
            @Override
            public void handleOnBackPressed() {
                setEnabled(false);
                getOnBackPressedDispatcher().onBackPressed();
                setEnabled(true);
            }
        };
        getOnBackPressedDispatcher().addCallback(this, callback);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {

            LinearLayout mainLayout = findViewById(R.id.mainLayout);

            if (mainLayout != null) {
                WindowCompat.setDecorFitsSystemWindows(window, false);
                ViewCompat.setOnApplyWindowInsetsListener(
                        mainLayout,
                        (v, insets) -> {
                            // Display cutout and system bar insets are combined into one set, so
                            // the padding clears whichever is larger on each side.
                            Insets statusBars =
                                    insets.getInsets(
                                            WindowInsetsCompat.Type.displayCutout() |
                                                    WindowInsetsCompat.Type.systemBars()
                                    );
                               int orientation = getResources().getConfiguration().orientation;
                            // In landscape both sides get the larger of the left and right insets,
                            // so content stays centred: left 0 and right 96 gives 96 on both
                            // sides; the top is never padded and the bottom always takes the bar
                            // inset.
                            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {

                                int maxSafeInset = Math.max(statusBars.left, statusBars.right);
                                v.setPadding(maxSafeInset, 0, maxSafeInset, statusBars.bottom);
                                toolbar.setPadding(maxSafeInset, 0, maxSafeInset, 0);
                            } else {

                                v.setPadding(0, 0, 0, statusBars.bottom);
                                toolbar.setPadding(0, 0, 0, 0);
                            }


                            // Returning CONSUMED stops child views from applying the same insets a
                            // second time.
                            return WindowInsetsCompat.CONSUMED;
                        }
                );
            }
        }
    }

    private void onDataChanged(FilterState filter) {

        // The filter is replaced on every emission, so later reports and exports use the newest id
        // even though no reload happens here.
        filterState = filter;

        // Muat laporan sekali setelah filter tersedia
        if(!filterState.getId().isEmpty()&&!isDataLoaded){
            loadReport();
            isDataLoaded =true;
        }


    }
    DatePickerDialog datePickerDialog;
    /**
     * Daily and weekly share the single date picker; monthly builds a fresh popup from the month
     * list on each click.
     */
    private void showPeriodPicker(List<MonthOption> monthList,View view) {
        if (periode.equals("harian")||periode.equals("mingguan")) {
            datePickerDialog.show();
        }
        else if(periode.equals("bulanan")) {
            PopupMenu popup = new PopupMenu(this, startDateButton);

            for (int i = 0; i < monthList.size(); i++) {
                // The menu item id is the list index, which onMonthSelected uses to look the
                // MonthOption up again.
                popup.getMenu().add(0, i, i, monthList.get(i).toString());
            }

            popup.setOnMenuItemClickListener(item -> onMonthSelected(monthList, item));
            popup.show();
        }
    }
    private boolean onMonthSelected(List<MonthOption> monthList, MenuItem item) {
        // Writes the month and its year into the shared request fields before loading, so the
        // request carries the picked month.
        MonthOption selected = monthList.get(item.getItemId());

        bln = String.valueOf(selected.month);
        // thn_minggu is shared with the weekly mode, which sets it again when that mode is chosen.
        // A reload happens even when the same month is picked again.
        thn_minggu = String.valueOf(selected.year);

        startDateButton.setText(selected.label);
        loadReport();
        return true;
    }

    /**
     * One entry of the month popup; toString returns the label because the popup shows the
     * object's text.
     */
    public static class MonthOption {
        public final int month;
        public final int year;
        public final String label;

        public MonthOption(int month, int year, String label) {
            this.month = month;
            this.year = year;
            this.label = label;
        }

        @Override
        public String toString() {
            return label;
        }
    }


    // Fungsi untuk mencari batas awal minggu ini dengan standar ISO (Senin)
    private Calendar weekStart(Calendar cal) {
        // Works on a clone so the caller's calendar keeps its date; with Monday as first day,
        // setting DAY_OF_WEEK to MONDAY moves to the Monday of the same week, so a Sunday goes
        // back six days rather than forward one.
        Calendar c = (Calendar) cal.clone();
        // Gunakan MONDAY untuk standar ISO (standar internasional)
        c.setFirstDayOfWeek(Calendar.MONDAY);
        // '4' adalah standar ISO untuk minggu pertama dalam tahun.
        c.setMinimalDaysInFirstWeek(4);
        c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        return c;
    }

    // Fungsi menentukan akhir minggu (6 hari setelah awal minggu)
    private Calendar weekEnd(Calendar cal) {
        // Starts from the Monday found by weekStart and adds six days, landing on Sunday; adding
        // to DAY_OF_MONTH rolls over month and year, so a week starting on the 29th of a 31-day
        // month ends on the 4th of the next month.
        Calendar end = weekStart(cal);
        end.setFirstDayOfWeek(Calendar.MONDAY);
        end.setMinimalDaysInFirstWeek(4);
        end.add(Calendar.DAY_OF_MONTH, 6);
        return end;
    }

    public static int weekOfYear(Calendar cal) {
        // Monday as first day and four minimal days in the first week match ISO 8601 numbering, so
        // the result runs from 1 to 52 or 53 and a few days at a year's edge belong to the
        // neighbouring year's week.
        Calendar c = (Calendar) cal.clone();
        // Paksa standar ISO: Senin sebagai awal minggu
        c.setFirstDayOfWeek(Calendar.MONDAY);
        c.setMinimalDaysInFirstWeek(4);
        return c.get(Calendar.WEEK_OF_YEAR);
    }

    public static int weekYearOf(Calendar cal) {
        Calendar c = (Calendar) cal.clone();
        c.setFirstDayOfWeek(Calendar.MONDAY);
        c.setMinimalDaysInFirstWeek(4);

        // getWeekYear needs API 24; below that weekYearFromFields derives the same value. Always send
        // it with weekOfYear: a late-December day in week 1 must go out with the following year,
        // or the server receives week 1 of the wrong year.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return c.getWeekYear();
        } else {
            return weekYearFromFields(c);
        }
    }

    public static int weekYearFromFields(Calendar cal) {
        Calendar c = (Calendar) cal.clone();
        c.setFirstDayOfWeek(Calendar.MONDAY);
        c.setMinimalDaysInFirstWeek(4);

        // Derives the week-based year from three fields: week 1 read in December belongs to the
        // next year, and week 52 or 53 read in January belongs to the previous one; for example, a
        // January 1 that falls on a Friday is in the last week of the year before, so year - 1 is
        // returned.
        int year = c.get(Calendar.YEAR);
        int week = c.get(Calendar.WEEK_OF_YEAR);
        int month = c.get(Calendar.MONTH);

        // Jika hari ini bulan Desember tapi sudah masuk minggu 1 tahun besok
        if (week == 1 && month == Calendar.DECEMBER) {
            return year + 1;
        }

        // Jika hari ini bulan Januari tapi masih masuk akhir minggu tahun kemarin
        if (week >= 52 && month == Calendar.JANUARY) {
            return year - 1;
        }

        return year;
    }
    /**
     * Items are added with ids 1, 2 and 3, which onPeriodSelected maps to daily, weekly and
     * monthly; the listener is attached after show, which still catches the later click.
     */
    private void showPeriodMenu(Button periodButton,View view) {

        PopupMenu popup = new PopupMenu(getApplicationContext(), view);

        // Tambah manual item menu
        popup.getMenu().add(1, 1, 1, getApplicationContext().getString(R.string.daily));
        popup.getMenu().add(1, 2, 2, getApplicationContext().getString(R.string.weekly));
        popup.getMenu().add(1, 3, 3, getApplicationContext().getString(R.string.monthly));
        popup.show();

        popup.setOnMenuItemClickListener(menuItem -> onPeriodSelected(periodButton, menuItem));
    }
    private boolean onPeriodSelected(Button periodButton, MenuItem menuItem) {
        int id = menuItem.getItemId();

        // Daily hides the bar chart, the period container and all sections; the response handler
        // brings back the pie chart and whichever sections carry data.
        if (id == 1) {
            periode = "harian";

            // Tampilkan tanggal ke UI
            if(tgl_harian.isEmpty()) {
                SimpleDateFormat sdf = new SimpleDateFormat("d MMM yyyy", Locale.getDefault());
                tgl_harian = sdf.format(calendar.getTime());
                startDateButton.setText(getApplicationContext().getString(R.string.tv_periode2,getString(R.string.periode_daily),tgl_harian));
                startDateButton.setVisibility(View.VISIBLE);
            }
            else{
                startDateButton.setText(getApplicationContext().getString(R.string.tv_periode2,getString(R.string.periode_daily),tgl_harian));
                startDateButton.setVisibility(View.VISIBLE);
            }
            periodButton.setText(getApplicationContext().getString(R.string.daily));
            startDateButton.setVisibility(View.VISIBLE);
            combinedChart.setVisibility(View.GONE);
            periodContainer.setVisibility(View.GONE);
            section1Container.setVisibility(View.GONE);
            section2Container.setVisibility(View.GONE);
            section3Container.setVisibility(View.GONE);
            section4Container.setVisibility(View.GONE);
            loadReport();
            return true;
        } else if (id == 2) {
            // Weekly hides the pie chart and sections; showBarChart makes the combined chart
            // visible again once a response arrives.
            periode = "mingguan";
            // The week sent is the one the label shows: the daily and monthly pickers leave
            // minggu and thn_minggu behind.
            minggu = String.valueOf(weekOfYear(calendar));
            thn_minggu = String.valueOf(weekYearOf(calendar));
            periodButton.setText(getApplicationContext().getString(R.string.weekly));
            startDateButton.setText(formatWeekRange(calendar));
            startDateButton.setVisibility(View.VISIBLE);
            periodContainer.setVisibility(View.VISIBLE);
            section1Container.setVisibility(View.GONE);
            section2Container.setVisibility(View.GONE);
            section3Container.setVisibility(View.GONE);
            section4Container.setVisibility(View.GONE);
            pieChart.setVisibility(View.GONE);
            loadReport();
            return true;
        }
        else if (id == 3) {
            // Monthly hides both charts; only the sections return, since the monthly branch of the
            // response handler draws no chart.
            periode = "bulanan";
            // bln_txt is the current month, so that month and its year are what is sent.
            Calendar now = Calendar.getInstance();
            // The request is reset to the current month so it matches bln_txt, the label shown on
            // the button, even if another month was picked earlier.
            bln = String.valueOf(now.get(Calendar.MONTH) + 1);
            thn_minggu = String.valueOf(now.get(Calendar.YEAR));
            periodButton.setText(getApplicationContext().getString(R.string.monthly));
            startDateButton.setText(bln_txt);
            startDateButton.setVisibility(View.VISIBLE);
            periodContainer.setVisibility(View.VISIBLE);
            section1Container.setVisibility(View.GONE);
            section2Container.setVisibility(View.GONE);
            section3Container.setVisibility(View.GONE);
            section4Container.setVisibility(View.GONE);
            pieChart.setVisibility(View.GONE);
            combinedChart.setVisibility(View.GONE);
            loadReport();
        }
        // Returns true for every id, so the click counts as handled even for an id outside 1 to 3.
        return true;
    }
    /**
     * Month names follow the device's default locale, not setting.language. Both ends use dd MMM yyyy,
     * Monday first and Sunday last.
     */
    private String formatWeekRange(Calendar cal) {
        Calendar start = weekStart(cal);
        Calendar end = weekEnd(cal);

        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());

        return sdf.format(start.getTime()) + " - " + sdf.format(end.getTime());
    }
    /**
     * Upper-cases only the first character using the default locale, leaving the rest unchanged;
     * null and empty strings are returned as they are.
     */
    public String capitalize(String text) {
        if (text == null || text.isEmpty()) return text;
        return text.substring(0, 1).toUpperCase() + text.substring(1);
    }
    private void loadReport() {
        // Maps the period to the server code 1, 2 or 3; any other value of periode leaves it
        // empty.
        String prd="";
        if(periode.equals("harian")){
            prd="1";
        }
        else if(periode.equals("mingguan")){
            prd="2";
        }
        else if(periode.equals("bulanan")){
            prd="3";
        }
        // All period fields are sent every time, including those of other modes with their last
        // values; the prd code tells the server which ones apply.
        ReportApi.fetchReport(this, filterState.getId(), tgl_harian,minggu, bln,thn_minggu,prd, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject res) {
                // View work goes through runOnUiThread, which runs at once on the UI thread and
                // posts otherwise, so the handler works whichever thread the callback uses.
                try {
                    Decryptor dec = new Decryptor();
                    // The success path needs the keys 0001, 0011 and 0010 all present and
                    // non-null; a null response or any missing key goes to the dialog branches
                    // below.
                    if(res != null && !res.isNull("0001") && !res.isNull("0011") && !res.isNull("0010")) {

                        // The profile is saved in the background through TaskRunner; a missing
                        // profile key makes getString throw inside the Callable, away from the UI
                        // update below.
                        Callable<?> simpanProfil=()->{
                            viewModel.saveUserProfile(
                                    res.getString("level"),
                                    res.getString("saldo"),
                                    res.getString("saldoewallet"),
                                    res.getString("saldoewallet2"),
                                    res.getString("saldoewallet3"),
                                    res.getString("saldoewallet4"),
                                    res.getString("saldoewallet5"),
                                    res.getString("komisi"),
                                    res.getString("poin"),
                                    res.getString("nama"),
                                    res.getString("flashnews")
                            );
                            return null;
                        };
                        new TaskRunner().executeAsync(simpanProfil, result -> {
                            // opsional
                        });

                        String sts = res.getString("0001");
                        // Only status 00 updates the screen; any other status that still carries
                        // the three keys leaves the screen as it was and shows nothing.
                        if ("00".equals(sts)) {
                            runOnUiThread(()->{

                                try{

                                    // Object 0010 carries the two e-wallet values and their colour
                                    // strings; Color.parseColor throws on an unreadable colour,
                                    // which the catch below logs, leaving the rest of this update
                                    // unapplied.
                                    JSONObject saldo = res.getJSONObject("0010");
                                    String ewallet1Value = saldo.getString("o");
                                    String ewallet2Value = saldo.getString("p");
                                    String wobg = saldo.getString("wobg");
                                    String woborder = saldo.getString("woborder");
                                    String woicon = saldo.getString("woicon");
                                    String wotext = saldo.getString("wotext");
                                    String wonominal = saldo.getString("wonominal");
                                    String wkbg = saldo.getString("wkbg");
                                    String wkborder = saldo.getString("wkborder");
                                    String wkicon = saldo.getString("wkicon");
                                    String wktext = saldo.getString("wktext");
                                    String wknominal = saldo.getString("wknominal");

                                    iconEwallet1.setColorFilter(Color.parseColor(woicon));
                                    iconEwallet2.setColorFilter(Color.parseColor(wkicon));

                                    labelEwallet1.setTextColor(Color.parseColor(wotext));
                                    labelEwallet2.setTextColor(Color.parseColor(wktext));

                                    textEwalletAmount.setText(ewallet1Value);
                                    textEwalletPoint.setText(ewallet2Value);

                                    textEwalletAmount.setTextColor(Color.parseColor(wonominal));
                                    textEwalletPoint.setTextColor(Color.parseColor(wknominal));

                                    // mutate gives this view its own drawable state, so
                                    // recolouring one card does not change other views built from
                                    // the same background; the cast needs the layout background to
                                    // be a GradientDrawable.
                                    GradientDrawable bg1 =
                                            (GradientDrawable) ewallet1.getBackground().mutate();

                                    bg1.setColor(Color.parseColor(wobg));
                                    bg1.setStroke(dpToPx(1), Color.parseColor(woborder));

                                    GradientDrawable bg2 =
                                            (GradientDrawable) ewallet2.getBackground().mutate();

                                    bg2.setColor(Color.parseColor(wkbg));
                                    bg2.setStroke(dpToPx(1), Color.parseColor(wkborder));
                                    // The summary card becomes visible only after every colour has
                                    // been applied without an exception.
                                    summaryCard.setVisibility(View.VISIBLE);
                                    if(!res.isNull("titledailyprofit")){
                                        String dailyProfitTitle=res.getString("titledailyprofit");
                                        txtDailyProfit.setText(dailyProfitTitle);
                                    }
                                    // Object 0011 feeds the sections in every mode; daily adds the
                                    // pie chart and weekly the bar chart, and each show method
                                    // catches its own exceptions so one bad section does not stop
                                    // the others.
                                    if(periode.equals("harian")){
                                        JSONObject harian = res.getJSONObject("0011");

                                        showSection1(harian);
                                        showPieChart(harian);
                                        showSection2(harian);
                                        showSection3(harian);
                                        showSection4(harian);
                                    }
                                    else if(periode.equals("mingguan")){
                                        JSONObject semua = res.getJSONObject("0011");

                                        showBarChart(semua);
                                        showSection1(semua);
                                        showSection2(semua);
                                        showSection3(semua);
                                        showSection4(semua);
                                    }
                                    else if(periode.equals("bulanan")){
                                        JSONObject semua = res.getJSONObject("0011");
                                        showSection1(semua);
                                        showSection2(semua);
                                        showSection3(semua);
                                        showSection4(semua);
                                    }
                                    // The history array 0110 is optional; when it is missing or
                                    // empty the list keeps the rows from the previous report.
                                    if(!res.isNull("0110")){

                                        JSONArray his = res.getJSONArray("0110");
                                        if(his.length()>0){
                                            List<DailyProfit> list = new ArrayList<>();
                                            for(int i=0;i<his.length();i++){
                                                JSONObject item = his.getJSONObject(i);
                                                String tgl = item.getString("tgl");
                                                String profit = item.getString("profit");
                                                list.add(new DailyProfit(
                                                        tgl,
                                                        profit
                                                ));
                                            }
                                            submitHistory(list);
                                        }
                                    }
                                }
                                catch (Exception e) {
                                    Log.e("exxx","Gagal error",e);
                                }



                            });
                        }


                    }
                    else{
                        // Status-independent branch: when 0101 to 0103 are all present they are
                        // decrypted into a dialog title, message and button text, and the button
                        // opens this app's store listing.
                        if(res != null && !res.isNull("0101") && !res.isNull("0102") && !res.isNull("0103")){
                            String title = new String(dec.decrypt(res.getString("0101"),""));
                            String msg = new String(dec.decrypt(res.getString("0102"),""));
                            String txtButton = new String(dec.decrypt(res.getString("0103"),""));
                            runOnUiThread(()->{


                                DialogUtil.showDialog(
                                        RekapActivity.this,
                                        title,
                                        msg,
                                        txtButton,

                                        () -> {
                                            // buka halaman aplikasi di Play Store

                                            String appName = getPackageName();

                                            // The market scheme is tried first; when no installed
                                            // app handles it, startActivity throws
                                            // ActivityNotFoundException and the web listing is
                                            // opened instead.
                                            try {

                                                startActivity(
                                                        new Intent(
                                                                Intent.ACTION_VIEW,
                                                                Uri.parse("market://details?id=" + appName)
                                                        )
                                                );

                                            }
                                            catch (ActivityNotFoundException e) {

                                                startActivity(
                                                        new Intent(
                                                                Intent.ACTION_VIEW,
                                                                Uri.parse(
                                                                        "https://play.google.com/store/apps/details?id="
                                                                                + appName
                                                                ))
                                                );
                                            }

                                        }
                                        ,
                                        true
                                );
                            });




                            // Returning here keeps the logout and generic checks below from
                            // showing a second dialog.
                            return;
                        }

                        // Status 04 with title and message shows a dialog whose button opens
                        // MainActivity with the logout extra set to true; any other status in this
                        // shape returns without a dialog.
                        if(res != null && !res.isNull("0001") && !res.isNull("0101") && !res.isNull("0102")){

                            String sts = res.getString("0001");

                            if("04".equals(sts)){

                                String title = new String(dec.decrypt(res.getString("0101"),""));
                                String msg = new String(dec.decrypt(res.getString("0102"),""));

                                runOnUiThread(()->{

                                    DialogUtil.showDialog(
                                            RekapActivity.this,
                                            title,
                                            msg,
                                            getApplicationContext().getString(R.string.ok_btn),
                                            () -> {

                                                Intent intent = new Intent(
                                                        getApplicationContext(),
                                                        MainActivity.class
                                                );

                                                intent.putExtra("logout", true);

                                                startActivity(intent);

                                            },
                                            true
                                    );

                                });
                            }

                            return;
                        }


                        // fallback generic

                        String msg = res != null && !res.isNull("0101") ? new String(dec.decrypt(res.getString("0101"),""))
                                : getApplicationContext().getString(R.string.ops_errt);

                        // Last resort, also reached when the response is null: the message comes
                        // from 0101 when present, otherwise from a string resource, and the button
                        // opens MainActivity.
                        runOnUiThread(()-> {

                            DialogUtil.showDialog(
                                    RekapActivity.this,
                                    getApplicationContext().getString(R.string.error_title),
                                    msg,
                                    getApplicationContext().getString(R.string.try_again),
                                    () -> {
                                        Intent intent = new Intent(
                                                getApplicationContext(),
                                                MainActivity.class
                                        );

                                        startActivity(intent);
                                    },
                                    true
                            );
                        });

                    }





                } catch (Exception e) {
                    // Any exception, including a failed decryption or a missing key, is only
                    // logged and no dialog appears.
                    Log.e("exxx","Gagal error",e);
                }
            }

            @Override
            public void onError(String msg) {

                // On a transport error Api.reset runs before the dialog; its button triggers back
                // navigation, which passes through the back callback registered in onCreate.
                Api.reset();
                runOnUiThread(() -> {
                    DialogUtil.showDialog(
                            RekapActivity.this,
                            getApplicationContext().getString(R.string.failed),
                            getApplicationContext().getString(R.string.ops_errt),
                            getApplicationContext().getString(R.string.try_again),
                            () -> {
                                getOnBackPressedDispatcher().onBackPressed();
                            },
                            true
                    );
                });
            }
        });
    }
    /**
     * Below Android Q the storage permissions are requested when both read and write are missing;
     * requestPermissions does not wait for the answer, so the export request below is sent in the
     * same call either way.
     */
    private void exportFile(String type){
        // Same request code as requestStoragePermission, so both paths report results under code
        // 1.
        int requestId = 1;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q&&
                ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Jika izin belum diberikan, minta izin

            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                DialogUtil.showChoiceDialog(
                        RekapActivity.this,
                        getApplicationContext().getString(R.string.permission_dialog_title),
                        getApplicationContext().getString(R.string.permission_dialog_short_message),
                        getApplicationContext().getString(R.string.ok_btn),
                        () -> {
                            requestStoragePermission();

                        },
                        getApplicationContext().getString(R.string.Later),
                        () -> {
                            // User memilih "Nanti Saja", tutup dialog

                        }
                );

            } else {
                // Jika izin belum diminta sebelumnya (permintaan pertama), minta izin secara langsung
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, requestId);
            }
        }
        // Same period mapping as loadReport, so an export covers the report currently on screen.
        String prd="";
        if(periode.equals("harian")){
            prd="1";
        }
        else if(periode.equals("mingguan")){
            prd="2";
        }
        else if(periode.equals("bulanan")){
            prd="3";
        }
        // Same parameters as fetchReport plus the file type: pdf, jpg or xls from
        // onExportSelected.
        ReportApi.exportReport(this,type, filterState.getId(), tgl_harian,minggu, bln,thn_minggu,prd, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject res) {
                try {
                    Decryptor dec = new Decryptor();


                    // The same key check as loadReport, but here 0011 and 0010 hold encrypted
                    // strings, not objects.
                    if(res != null && !res.isNull("0001") && !res.isNull("0011") && !res.isNull("0010")) {

                        Callable<?> simpanProfil=()->{
                            viewModel.saveUserProfile(
                                    res.getString("level"),
                                    res.getString("saldo"),
                                    res.getString("saldoewallet"),
                                    res.getString("saldoewallet2"),
                                    res.getString("saldoewallet3"),
                                    res.getString("saldoewallet4"),
                                    res.getString("saldoewallet5"),
                                    res.getString("komisi"),
                                    res.getString("poin"),
                                    res.getString("nama"),
                                    res.getString("flashnews")
                            );
                            return null;
                        };
                        new TaskRunner().executeAsync(simpanProfil, result -> {
                            // opsional
                        });

                        String sts = res.getString("0001");
                        if ("00".equals(sts)) {
                                // On status 00 the file URL and file name are decrypted and handed
                                // to downloadReport on the UI thread; other statuses in this shape
                                // do nothing.
                                String fileUrl = res.getString("0011");
                                String url =new String(dec.decrypt(fileUrl,""));
                                String fn = res.getString("0010");
                                String fileName =new String(dec.decrypt(fn,""));
                            runOnUiThread(() -> downloadReport(url, type, fileName));


                        }
                    }
                    else{
                        // The error branches mirror loadReport: update dialog, logout dialog for
                        // status 04, then the generic dialog.
                        if(res != null && !res.isNull("0101") && !res.isNull("0102") && !res.isNull("0103")){
                            String title = new String(dec.decrypt(res.getString("0101"),""));
                            String msg = new String(dec.decrypt(res.getString("0102"),""));
                            String txtButton = new String(dec.decrypt(res.getString("0103"),""));
                            runOnUiThread(()->{


                                DialogUtil.showDialog(
                                        RekapActivity.this,
                                        title,
                                        msg,
                                        txtButton,

                                        () -> {
                                            // buka halaman aplikasi di Play Store

                                            String appName = getPackageName();

                                            try {

                                                startActivity(
                                                        new Intent(
                                                                Intent.ACTION_VIEW,
                                                                Uri.parse("market://details?id=" + appName)
                                                        )
                                                );

                                            }
                                            catch (ActivityNotFoundException e) {

                                                startActivity(
                                                        new Intent(
                                                                Intent.ACTION_VIEW,
                                                                Uri.parse(
                                                                        "https://play.google.com/store/apps/details?id="
                                                                                + appName
                                                                ))
                                                );
                                            }

                                        }
                                        ,
                                        true
                                );
                            });




                            return;
                        }

                        if(res != null && !res.isNull("0001") && !res.isNull("0101") && !res.isNull("0102")){

                            String sts = res.getString("0001");

                            if("04".equals(sts)){

                                String title = new String(dec.decrypt(res.getString("0101"),""));
                                String msg = new String(dec.decrypt(res.getString("0102"),""));

                                runOnUiThread(()->{

                                    DialogUtil.showDialog(
                                            RekapActivity.this,
                                            title,
                                            msg,
                                            getApplicationContext().getString(R.string.ok_btn),
                                            () -> {

                                                Intent intent = new Intent(
                                                        getApplicationContext(),
                                                        MainActivity.class
                                                );

                                                intent.putExtra("logout", true);

                                                startActivity(intent);

                                            },
                                            true
                                    );

                                });
                            }

                            return;
                        }


                        // fallback generic

                        String msg = res != null && !res.isNull("0101") ? new String(dec.decrypt(res.getString("0101"),""))
                                : getApplicationContext().getString(R.string.ops_errt);

                        runOnUiThread(()-> {

                            DialogUtil.showDialog(
                                    RekapActivity.this,
                                    getApplicationContext().getString(R.string.error_title),
                                    msg,
                                    getApplicationContext().getString(R.string.try_again),
                                    () -> {
                                        Intent intent = new Intent(
                                                getApplicationContext(),
                                                MainActivity.class
                                        );

                                        startActivity(intent);
                                    },
                                    true
                            );
                        });

                    }





                } catch (Exception e) {
                    Log.e("exxx","Gagal error",e);
                }
            }

            @Override
            public void onError(String msg) {
                // Same failure handling as loadReport: Api.reset, then a dialog whose button
                // navigates back.
                Api.reset();
                runOnUiThread(() -> {
                    DialogUtil.showDialog(
                            RekapActivity.this,
                            getApplicationContext().getString(R.string.failed),
                            getApplicationContext().getString(R.string.ops_errt),
                            getApplicationContext().getString(R.string.try_again),
                            () -> {
                                getOnBackPressedDispatcher().onBackPressed();
                            },
                            true
                    );
                });
            }
        });
    }
    /**
     * Asks for both external storage permissions with request code 1; it is reached from the OK
     * button of the rationale dialog in exportFile.
     */
    private void requestStoragePermission(){
        final String[] permissions = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };
        ActivityCompat.requestPermissions(this, permissions, 1);
    }
    private void downloadReport(
            String url,
            String fileType,
            String fileName
    ) {

        // The progress dialog cannot be cancelled by the user, so it stays until
        // openDownloadedFile dismisses it after the download ends, whether it succeeded or not.
        AlertDialog.Builder builder =
                new AlertDialog.Builder(this);

        builder.setCancelable(false);

        builder.setView(R.layout.progress_layout);

        AlertDialog dialog = builder.create();

        // The API callback posts this call to the UI thread: the dialog needs a Looper.
        runOnUiThread(() -> showDialog(dialog));

        // The download runs in the background through TaskRunner; its Void result carries nothing,
        // so success is judged from downloadedFile in openDownloadedFile.
        new TaskRunner().executeAsync(
                new FileDownloadTask(
                        url,
                        fileType,
                        fileName
                ),
                given -> onDownloadDone(dialog, fileType, given)
        );
    }

    private void showDialog(AlertDialog dialog) {

        // Showing a dialog for a finishing or destroyed activity would fail because its window is
        // going away, so the call is skipped.
        if (isFinishing() || isDestroyed()) {
            return;
        }

        dialog.show();
    }
    private void dismissDialog(AlertDialog dialog) {

        // Same lifecycle guard as showDialog; isShowing also makes a second dismiss or a dismiss
        // of a never-shown dialog harmless.
        if (isFinishing() || isDestroyed()) {
            return;
        }

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
    /**
     * Reports true only when the primary external storage is removable, mounted, and the app has
     * at least two external files directories.
     */
    private class StorageChecker {
        public boolean hasStorageAccess() {
            // Penyimpanan eksternal terpasang, dapat dilepas, dan ada lebih dari satu direktori
            boolean isExternalStorageAvailable = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);

            return Environment.isExternalStorageRemovable()
                    && isExternalStorageAvailable
                    && ContextCompat.getExternalFilesDirs(RekapActivity.this, null).length >= 2;
        }
    }

    /**
     * Posts openDownloadedFile to the UI thread, which it needs for the dialogs and the chooser;
     * the Void argument is ignored.
     */
    private void onDownloadDone(
            AlertDialog dialog,
            String fileType,
            Void given
    ) {
        RekapActivity.this.runOnUiThread(()->openDownloadedFile(dialog, fileType));
    }

    /**
     * Button action for dialogs that only need to close.
     */
    private static void noopAction() {
    }

    /**
     * Inner class so call can write the activity's downloadedFile and reach getExternalFilesDir.
     */
    private class FileDownloadTask implements Callable<Void> {

        String url;
        String fileType;
        String fileName;

        public FileDownloadTask(
                String url,
                String fileType,
                String fileName
        ) {

            this.url = url;
            this.fileType = fileType;
            this.fileName = fileName;
        }

        @Override
        public Void call() {

            try {

                // Plain GET on the decrypted URL; any response other than HTTP 200 clears
                // downloadedFile so the file from an earlier export is not opened.
                HttpURLConnection connection =
                        (HttpURLConnection) new URL(url).openConnection();

                connection.setRequestMethod("GET");
                connection.connect();

                int responseCode = connection.getResponseCode();

                if (responseCode != HttpURLConnection.HTTP_OK) {

                    // Jangan buka file hasil unduhan sebelumnya
                    downloadedFile = null;
                    return null;
                }

                File directory = null;

                StorageChecker storageChecker =
                        new StorageChecker();

                // Both branches pick the same app-specific directory, Downloads for pdf and xls
                // and Pictures for any other type; they differ only in using mkdir or mkdirs.
                if (storageChecker.hasStorageAccess()) {

                    if ("pdf".equals(fileType) || "xls".equals(fileType)) {

                        directory = new File(
                                String.valueOf(getExternalFilesDir(
                                        Environment.DIRECTORY_DOWNLOADS
                                ))
                        );

                    } else {

                        directory = new File(
                                String.valueOf(getExternalFilesDir(
                                        Environment.DIRECTORY_PICTURES
                                ))
                        );
                    }

                    if (!directory.exists()) {
                        directory.mkdir();
                    }

                } else {

                    if ("pdf".equals(fileType) || "xls".equals(fileType)) {

                        directory = new File(
                                String.valueOf(getExternalFilesDir(
                                        Environment.DIRECTORY_DOWNLOADS
                                ))
                        );

                    } else {

                        directory = new File(
                                String.valueOf(getExternalFilesDir(
                                        Environment.DIRECTORY_PICTURES
                                ))
                        );
                    }

                    if (!directory.exists()
                            && !directory.isDirectory()) {

                        directory.mkdirs();
                    }
                }

                // The file name comes from the server; createNewFile leaves an existing file in
                // place, and the stream below opens with append false, which truncates it so the
                // new content replaces the old.
                downloadedFile = new File(directory, fileName);
                downloadedFile.createNewFile();

                FileOutputStream fileOutputStream =
                        new FileOutputStream(downloadedFile, false);

                InputStream inputStream =
                        connection.getInputStream();

                // Copies the response in 1024-byte chunks until read returns -1 at the end of the
                // stream.
                byte[] buffer = new byte[1024];

                int bufferLength;

                while ((bufferLength = inputStream.read(buffer)) != -1) {

                    fileOutputStream.write(buffer, 0, bufferLength);
                }

                fileOutputStream.close();
                inputStream.close();

            } catch (Exception e) {

                Log.e("exxx","Gagal error",e);

                // Any exception, including a failure midway through the copy, clears the field so
                // openDownloadedFile reports failure instead of opening a partial file.
                downloadedFile = null;
            }

            return null;
        }
    }

    /**
     * Runs on the UI thread. It dismisses the progress dialog first, so the dialog closes even
     * when there is nothing to open; a failed download is then reported. Otherwise it publishes a
     * shared copy and offers the private file to a viewer.
     */
    private void openDownloadedFile(
            AlertDialog dialog,
            String fileType
    ) {

        runOnUiThread(() -> dismissDialog(dialog));

        // Read once into a local, so the checks and the copy below all use the same File.
        File file = downloadedFile;

        if (file == null || !file.exists()) {
            DialogUtil.showDialog(this, getApplicationContext().getString(R.string.failed),
                    getApplicationContext().getString(R.string.error_exception),
                    getApplicationContext().getString(R.string.ok_btn), RekapActivity::noopAction, true);
            return;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Uri uri;

        // From Android N on, the viewer gets a content URI from FileProvider with read permission
        // granted; the authority string must match a provider declared in the manifest or
        // getUriForFile throws.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            uri = FileProvider.getUriForFile(

                    this,
                    "com.otoreport.webpulsa",
                    file
            );

            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        } else {

            uri = Uri.fromFile(file);
        }

        String mimeType;

        // Maps the export type to a MIME type; any type other than pdf, xls or xlsx, including
        // jpg, is treated as image/jpeg.
        if ("pdf".equals(fileType)) {

            mimeType = "application/pdf";

        } else if ("xls".equals(fileType)) {

            mimeType = "application/vnd.ms-excel";

        } else if ("xlsx".equals(fileType)) {

            mimeType =
                    "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";

        } else {

            mimeType = "image/jpeg";
        }

        // Below Android Q the private file is only announced to the media scanner; from Q on a
        // copy is written through MediaStore instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {

            Intent scanIntent =
                    new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);

            scanIntent.setData(

                    Uri.parse(
                            "file://" +
                                    file.getAbsolutePath()
                    )
            );

            sendBroadcast(scanIntent);

        } else if ("pdf".equals(fileType)
                || "xls".equals(fileType)
                || "xlsx".equals(fileType)) {

            // Salin dokumen ke folder Downloads
            ContentValues values = new ContentValues();

            // The document copy keeps the downloaded file's name and MIME type and is placed under
            // the Downloads directory of the chosen collection.
            values.put(

                    MediaStore.MediaColumns.DISPLAY_NAME,
                    file.getName()
            );

            values.put(

                    MediaStore.MediaColumns.MIME_TYPE,
                    mimeType
            );

            Uri contentUri;

            // The external collection is used while external storage is mounted, the internal one
            // otherwise.
            if (Environment
                    .getExternalStorageState()
                    .equals(Environment.MEDIA_MOUNTED)) {

                contentUri =
                        MediaStore.Downloads.EXTERNAL_CONTENT_URI;

            } else {

                contentUri =
                        MediaStore.Downloads.INTERNAL_CONTENT_URI;
            }

            values.put(

                    MediaStore.MediaColumns.RELATIVE_PATH,
                    Environment.DIRECTORY_DOWNLOADS
            );

            // IS_PENDING = 1 hides the new entry from other apps until the bytes are written; the
            // update below sets it back to 0 to publish it.
            values.put(

                    MediaStore.MediaColumns.IS_PENDING,
                    1
            );

            Uri externalUri =
                    getContentResolver()
                            .insert(contentUri, values);

            if (externalUri != null) {

                OutputStream outputStream = null;

                try {

                    outputStream =
                            getContentResolver()
                                    .openOutputStream(externalUri);

                    if (outputStream != null) {

                        // Reads the whole file into memory and writes it in a single call.
                        outputStream.write(
                                Files.readAllBytes(
                                        file.toPath()
                                )
                        );

                        values.clear();

                        values.put(

                                MediaStore.MediaColumns.IS_PENDING,
                                0
                        );

                        getContentResolver().update(

                                externalUri,
                                values,
                                null,
                                null
                        );
                    }

                } catch (Exception e) {

                    // On any failure the pending MediaStore entry is deleted, so no empty or
                    // half-written item is left in Downloads.
                    getContentResolver().delete(

                            externalUri,
                            null,
                            null
                    );

                    Log.e("exxx","Gagal error",e);

                } finally {

                    try {

                        if (outputStream != null) {
                            outputStream.close();
                        }

                    } catch (IOException e) {
                        Log.e("exxx","Gagal error",e);
                    }
                }
            }

        } else {

            // Salin gambar ke folder Pictures
            ContentValues values = new ContentValues();

            values.put(

                    MediaStore.MediaColumns.DISPLAY_NAME,
                    file.getName()
            );

            values.put(

                    MediaStore.MediaColumns.MIME_TYPE,
                    mimeType
            );

            Uri contentUri;

            if (Environment
                    .getExternalStorageState()
                    .equals(Environment.MEDIA_MOUNTED)) {

                contentUri =
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

            } else {

                contentUri =
                        MediaStore.Images.Media.INTERNAL_CONTENT_URI;
            }

            values.put(

                    MediaStore.MediaColumns.RELATIVE_PATH,
                    Environment.DIRECTORY_PICTURES
            );

            values.put(

                    MediaStore.MediaColumns.IS_PENDING,
                    1
            );

            Uri externalUri =
                    getContentResolver()
                            .insert(contentUri, values);

            if (externalUri != null) {

                OutputStream outputStream = null;

                try {

                    // Images are decoded and re-encoded as JPEG at quality 100 instead of
                    // byte-copied; when decodeFile returns null, neither the write nor the
                    // IS_PENDING update happens.
                    Bitmap bitmap =
                            BitmapFactory.decodeFile(
                                    file.getAbsolutePath()
                            );

                    outputStream =
                            getContentResolver()
                                    .openOutputStream(externalUri);

                    if (outputStream != null
                            && bitmap != null) {

                        bitmap.compress(

                                Bitmap.CompressFormat.JPEG,
                                100,
                                outputStream
                        );

                        values.clear();

                        values.put(

                                MediaStore.MediaColumns.IS_PENDING,
                                0
                        );

                        getContentResolver().update(

                                externalUri,
                                values,
                                null,
                                null
                        );
                    }

                } catch (Exception e) {

                    getContentResolver().delete(

                            externalUri,
                            null,
                            null
                    );

                    Log.e("exxx","Gagal error",e);

                } finally {

                    try {

                        if (outputStream != null) {
                            outputStream.close();
                        }

                    } catch (IOException e) {
                        Log.e("exxx","Gagal error",e);
                    }
                }
            }
        }

        // The viewer is given the app-private file's URI, not the MediaStore copy made above.
        intent.setDataAndType(uri, mimeType);

        Intent chooser =
                Intent.createChooser(
                        intent,
                        "Open File"
                );

        try {

            startActivity(chooser);

        } catch (ActivityNotFoundException e) {

            // A pdf export gets the PDF-specific message; every other type, spreadsheets included,
            // gets the image message.
            String message =
                    "pdf".equals(fileType)
                            ? getApplicationContext().getString(R.string.no_app_pdf)
                            : getApplicationContext().getString(R.string.no_app_img);

            DialogUtil.showDialog(
                    this,
                    getApplicationContext().getString(R.string.failed),
                    message,
                    getApplicationContext().getString(R.string.ok_btn),
                    RekapActivity::noopAction,
                    true
            );
        }
    }

    @Override
  public boolean onCreateOptionsMenu(Menu menu) {
        // Clearing first keeps repeated calls from adding the export and refresh items twice.
        menu.clear();
        // Inflate the menu; this adds items to the action bar if it is present.
       getMenuInflater().inflate(R.menu.rekap_activity_menu, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    // Saat item menu dipilih
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        if (itemId == R.id.action_export) {
            // The popup is anchored to the toolbar's export action view, looked up by the same id
            // as the menu item.
            View view = findViewById(R.id.action_export);
            PopupMenu popupMenu = new PopupMenu(this,view);
            MenuInflater inflater = popupMenu.getMenuInflater();
            inflater.inflate(R.menu.export_menu, popupMenu.getMenu());
            popupMenu.setOnMenuItemClickListener(this::onExportSelected);
            popupMenu.show();
            return true;
        } else if (itemId == R.id.action_refresh) {
            // Refresh calls Api.reset before reloading with the current period and parameters,
            // exactly as the pickers would.
            Api.reset();
            loadReport();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    /**
     * Maps the export menu items to the type strings that exportFile, FileDownloadTask and
     * openDownloadedFile compare against; the return value is true for any item.
     */
    private boolean onExportSelected(MenuItem item) {
        int itemId = item.getItemId();

        if (itemId == R.id.menu_pdf) {
            exportFile("pdf");
        } else if (itemId == R.id.menu_jpg) {
            exportFile("jpg");
        } else if (itemId == R.id.menu_excel) {
            exportFile("xls");
        }

        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-registers this screen when it returns to the foreground, since another activity may
        // have set itself as current in the meantime.
        app_status.setCurrentActivity(this);
    }

    private void toggleDailyProfit() {
        // Only the list is hidden or shown; the header stays visible so it can be tapped again.
        dailyProfitExpanded = !dailyProfitExpanded;
        int visibility = dailyProfitExpanded ? View.VISIBLE : View.GONE;
        transactionList.setVisibility(visibility);
        // Animate arrow rotation (0° expanded, 180° collapsed)
        arrowDailyProfit.animate()
                .rotation(dailyProfitExpanded ? 0 : 180)
                .setDuration(200)
                .start();
    }
    private void toggleSection1() {
        section1Expanded = !section1Expanded;
        // Toggling changes the RecyclerView alone, while showSection1 changes its container, so a
        // folded list stays folded when a new report shows the section again.
        int visibility = section1Expanded ? View.VISIBLE : View.GONE;
        recyclerSection1.setVisibility(visibility);
        // Animate arrow rotation (0° expanded, 180° collapsed)
        arrowSection1.animate()
                .rotation(section1Expanded ? 0 : 180)
                .setDuration(200)
                .start();
    }

    private void toggleSection2() {
        section2Expanded = !section2Expanded;
        int visibility = section2Expanded ? View.VISIBLE : View.GONE;
        recyclerSection2.setVisibility(visibility);
        // Animate arrow rotation (0° expanded, 180° collapsed)
        arrowSection2.animate()
                .rotation(section2Expanded ? 0 : 180)
                .setDuration(200)
                .start();
    }
    private void toggleSection3() {
        section3Expanded = !section3Expanded;
        int visibility = section3Expanded ? View.VISIBLE : View.GONE;
        recyclerSection3.setVisibility(visibility);
        // Animate arrow rotation (0° expanded, 180° collapsed)
        arrowSection3.animate()
                .rotation(section3Expanded ? 0 : 180)
                .setDuration(200)
                .start();
    }
    private void toggleSection4() {
        section4Expanded = !section4Expanded;
        int visibility = section4Expanded ? View.VISIBLE : View.GONE;
        recyclerSection4.setVisibility(visibility);
        // Animate arrow rotation (0° expanded, 180° collapsed)
        arrowSection4.animate()
                .rotation(section4Expanded ? 0 : 180)
                .setDuration(200)
                .start();
    }
    /**
     * The list starts empty, and submitHistory fills it after a report load. This method also
     * wires headerDailyProfit, which onCreate leaves alone.
     */
    public void setupTransactionList() {
        // Nested scrolling is turned off so the list scrolls with the surrounding page instead of
        // on its own.
        transactionList.setNestedScrollingEnabled(false);
        transactionList.setLayoutManager(
                new LinearLayoutManager(getApplicationContext())
        );

        // The adapter starts with an empty list; submitHistory later replaces its contents after a
        // report with history arrives.
        List<DailyProfit> dummy = new ArrayList<>();

        transactionAdapter =
                new TransactionAdapter(dummy);

        transactionList.setAdapter(transactionAdapter);
        headerDailyProfit.setOnClickListener(v -> {
            toggleDailyProfit();
        });
    }
    // Perbarui daftar riwayat profit
    public void submitHistory(List<DailyProfit> list) {
        // Guards calls made before setupTransactionList has created the adapter.
        if (transactionAdapter != null) {
            transactionAdapter.submitList(list);
        }
    }
    /**
     * Converts density-independent pixels with rounding: at density 2.75, 1 dp becomes
     * Math.round(2.75) = 3 px.
     */
    private int dpToPx(int dp) {
        float density = getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
    }
    /**
     * Needs at least one element: data[0] on an empty array throws, which showBarChart's catch
     * logs, leaving the chart hidden.
     */
    private float maxValue(float[] data) {
        float max = data[0];
        for (float v : data) {
            if (v > max) max = v;
        }
        return max;
    }

    private void showBarChart(JSONObject harian) {
        try {
            // The chart stays invisible while it is rebuilt and becomes visible only at the end;
            // any exception on the way leaves it hidden.
            combinedChart.setVisibility(View.INVISIBLE); // Sembunyikan dulu
            combinedChart.getDescription().g(false);

            combinedChart.setDrawGridBackground(false);
            combinedChart.setDrawBarShadow(false);
            combinedChart.setHighlightFullBarEnabled(false);

            combinedChart.setDrawOrder(new CombinedChart.a_2[]{
                    CombinedChart.a_2.BAR,
                    CombinedChart.a_2.LINE
            });

            combinedChart.y(10f, 10f, 10f, 20f);
            // jml counts go to the bars and nominal amounts to the line; position i of each array
            // is plotted at x = i.
            JSONArray jmlArr = harian.getJSONArray("jml");
            float[] rawJml = new float[jmlArr.length()];
            for (int i = 0; i < jmlArr.length(); i++) {
                rawJml[i] = (float) jmlArr.getDouble(i);
            }

            // Ambil nominal dari JSON
            JSONArray nominalArr = harian.getJSONArray("nominal");
            float[] rawNominal = new float[nominalArr.length()];
            for (int i = 0; i < nominalArr.length(); i++) {
                rawNominal[i] = (float) nominalArr.getDouble(i);
            }

            float maxLeft = maxValue(rawJml);
            float maxRight = maxValue(rawNominal);

            // A zero or negative maximum becomes 1 so the ratio below never divides by zero; with
            // all nominal values 0, scaleUp equals maxLeft.
            if (maxLeft <= 0) maxLeft = 1;
            if (maxRight <= 0) maxRight = 1;

            // Skala nominal agar sejajar dengan sumbu kiri
            float scaleUp = maxLeft / maxRight;

            // scaleUp above maps the nominal range onto the count range: with a highest count of
            // 40 and a highest nominal of 2,000,000, scaleUp is 0.00002, so a nominal of 1,000,000
            // is drawn at 20, level with a bar of 20.
            List<z1.c_2> barEntries = new ArrayList<>();
            for (int i = 0; i < rawJml.length; i++) {
                barEntries.add(new z1.c_2(i, rawJml[i]));
            }
            // The series titles and the bar, line and text colours all come from the response; a
            // bad colour string throws and the chart stays hidden.
            String titleBar = harian.getString("txtbar");
            String warnaBar = harian.getString("warnabar");
            String titleLine = harian.getString("txtline");
            String warnaLine = harian.getString("warnaline");
            String warnaTxt = harian.getString("warnatxt");

            z1.b_2 barDataSet =
                    new z1.b_2(barEntries, titleBar);
            barDataSet.A0(Color.parseColor(warnaBar));
            barDataSet.q(10f);
            barDataSet.z0(y1.i_2.a_2.LEFT);

            barDataSet.O0(120);
            barDataSet.Y(Color.parseColor(warnaTxt));
            barDataSet.u0(new A1.g_2() {
                @Override
                public String b(z1.c_2 e) {
                    return String.valueOf((int) e.c());
                }
            });

            List<z1.m_2> lineEntries = new ArrayList<>();

            for (int i = 0; i < rawNominal.length; i++) {
                // Line values are stored scaled, so the right-axis formatter divides by scaleUp to
                // print real amounts and ChartMarker gets the raw arrays.
                lineEntries.add(new z1.m_2(i, rawNominal[i] * scaleUp));
            }
            o_2 lineDataSet =
                    new o_2(lineEntries, titleLine);

            lineDataSet.A0(Color.parseColor(warnaLine));
            lineDataSet.N0(Color.parseColor(warnaLine));
            lineDataSet.L0(2.0f);
            lineDataSet.Q0(true);
            lineDataSet.O0(3.0f);
            lineDataSet.D0(false);
            lineDataSet.R0(o_2.a_2.CUBIC_BEZIER);
            lineDataSet.P0(0.2f);
            lineDataSet.Y(Color.parseColor(warnaTxt));
            lineDataSet.z0(y1.i_2.a_2.RIGHT); // Garis mengacu ke skala Kanan

            // 3. Data Wadah Gabungan
            z1.a_2 barData = new z1.a_2(barDataSet);
            barData.x(0.6f);

            // Gabungkan Bar dan Line ke dalam CombinedData
            k_2 combinedData = new k_2();
            combinedData.E(barData);   // Masukkan Bar
            combinedData.F(new n_2(lineDataSet)); // Masukkan Line
            String[] days;
            String[] daysLong;
            // Seven labels starting on Monday, matching the Monday-first week in weekStart, so
            // index 0 of jml is Monday; any language other than id gets English names.
            if ("id".equals(setting.language)) {
                days = new String[]{"Sen", "Sel", "Rab", "Kam", "Jum", "Sab", "Min"};
                daysLong = new String[]{
                        "Senin",
                        "Selasa",
                        "Rabu",
                        "Kamis",
                        "Jumat",
                        "Sabtu",
                        "Minggu"
                };
            } else {
                days = new String[]{"Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun"};
                daysLong = new String[]{
                        "Monday",
                        "Tuesday",
                        "Wednesday",
                        "Thursday",
                        "Friday",
                        "Saturday",
                        "Sunday"
                };
            }

            y1.h_2 xAxis = combinedChart.getXAxis();

            xAxis.I(new A1.e_2(days));
            xAxis.H(1f);

            xAxis.M(y1.h_2.a_2.BOTTOM);
            xAxis.G(false);
            xAxis.F(-0.5f);
            xAxis.E(barData.h() - 0.5f);
            xAxis.h(Color.parseColor(warnaTxt));

            y1.i_2 leftAxis = combinedChart.getAxisLeft();
            leftAxis.H(1f);
            leftAxis.F(0f);
            leftAxis.E(maxLeft * 1.2f);
            leftAxis.g(true);
            leftAxis.G(false);

            leftAxis.h(Color.parseColor(warnaTxt));
            // --- 6. UPDATE SUMBU KANAN (Berdasarkan Sumbu Kiri) ---
            y1.i_2 rightAxis = combinedChart.getAxisRight();
            rightAxis.F(0f);
            rightAxis.E(maxLeft * 1.2f);
            rightAxis.H(1f);
            rightAxis.G(false);
            rightAxis.h(Color.parseColor(warnaTxt));
            rightAxis.I(new A1.g_2() {
                @Override
                public String d(float value) {
                    // Kembalikan posisi pada sumbu ke nominal asli
                    double originalNominal = value/scaleUp;
                    // Indonesian labels: from one billion one decimal with M, from one million one
                    // decimal with Jt, from one thousand no decimals with Rb, otherwise a plain
                    // integer; in the example above, 20 / 0.00002 = 1,000,000 prints as 1.0 Jt
                    // with the locale's decimal separator.
                    if("id".equals(setting.language)) {
                        if (originalNominal >= 1_000_000_000) {
                            // Milyar
                            return String.format(Locale.getDefault(), "%.1f M", originalNominal / 1_000_000_000);
                        } else if (originalNominal >= 1_000_000) {
                            // Juta
                            return String.format(Locale.getDefault(), "%.1f Jt", originalNominal / 1_000_000);
                        } else if (originalNominal >= 1_000) {
                            // Ribuan (Rb)
                            return String.format(Locale.getDefault(), "%.0f Rb", originalNominal / 1_000);
                        } else {
                            NumberFormat nf = NumberFormat.getIntegerInstance();
                            return nf.format((long) originalNominal);
                        }
                    }
                    else{
                        // Other languages use Malaysian Malay formatting: one decimal with M from
                        // one million and K from one thousand, otherwise up to two decimals.
                        Locale malaysiaLocale = new Locale("ms", "MY");
                        if (originalNominal >= 1_000_000) {
                            return String.format(malaysiaLocale, "%.1fM", originalNominal / 1_000_000);
                        } else if (originalNominal >= 1_000) {
                            return String.format(malaysiaLocale, "%.1fK", originalNominal / 1_000);
                        } else {
                            NumberFormat nf = NumberFormat.getNumberInstance(malaysiaLocale);
                            nf.setMinimumFractionDigits(0);
                            nf.setMaximumFractionDigits(2);
                            return nf.format(originalNominal);
                        }
                    }
                }
            });
            rightAxis.g(true);
            // --- 8. MARKER & LEGEND ---
            ChartMarker marker = new ChartMarker(
                    RekapActivity.this,
                    daysLong,
                    rawJml,
                    rawNominal
            );

            // The marker receives the long day names and the unscaled counts and amounts, so
            // tapping a point can show real values rather than scaled line positions.
            combinedChart.setMarker(marker);
            y1.e_2 legend = combinedChart.getLegend();
            legend.L(y1.e_2.f_2.TOP);
            legend.J(y1.e_2.d_2.CENTER);
            legend.K(y1.e_2.e_3.HORIZONTAL);
            legend.H(false);
            legend.h(Color.parseColor(warnaTxt));

            // Highlighting responds to taps only, not to drags across the chart.
            combinedChart.setHighlightPerTapEnabled(true);
            combinedChart.setHighlightPerDragEnabled(false);
            // --- 9. EKSEKUSI DATA ---
            combinedChart.setData(combinedData);
            combinedChart.x();
            combinedChart.invalidate();
            combinedChart.setVisibility(View.VISIBLE);
            combinedChart.f(700);
        }
        catch (Exception e) {
            Log.e("exxx","Gagal error",e);
        }
    }

    // ===================================================
    // SECTION 1
    // ===================================================

    private void showSection1(JSONObject harian) {
        try {
            // The title changes only when the response carries title1, otherwise the previous
            // title stays.
            if (!harian.isNull("title1")) {
                String titleSales = harian.getString("title1");
                txtTitle1.setText(titleSales);
            }

            // A null list1 hides the section; an empty array still shows the container with no
            // rows. optString fills missing txt, val or id with an empty string, and a new adapter
            // replaces the old one on each report.
            if (!harian.isNull("list1")) {
                ArrayList<HashMap<String, String>> dataSection1 = new ArrayList<>();

                JSONArray arrayList1 = harian.getJSONArray("list1");

                if (arrayList1.length() > 0) {

                    for (int i = 0; i < arrayList1.length(); i++) {

                        JSONObject obj = arrayList1.getJSONObject(i);

                        HashMap<String, String> map = new HashMap<>();
                        map.put("setkiri", obj.optString("txt"));
                        map.put("setkanan", obj.optString("val"));
                        map.put("iddata", obj.optString("id"));

                        dataSection1.add(map);
                    }
                }

                HistoryAdapter adapter = new HistoryAdapter(dataSection1);

                adapter.notifyDataSetChanged();
                recyclerSection1.setAdapter(adapter);

                section1Container.setVisibility(View.VISIBLE);

            } else {
                section1Container.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            Log.e("exxx","Gagal error",e);
        }
    }

    // ===================================================
    // SECTION 2
    // ===================================================

    private void showSection2(JSONObject harian) {
        try {
            // Same pattern as showSection1, reading title2 and list2 for the second container.
            if (!harian.isNull("title2")) {
               String titleSec2 = harian.getString("title2");
                txtTitle2.setText(titleSec2);
            }

            if (!harian.isNull("list2")) {
                ArrayList<HashMap<String, String>> dataSection2 = new ArrayList<>();

                JSONArray arrayList2 =
                        harian.getJSONArray("list2");

                if (arrayList2.length() > 0) {

                    for (int i = 0; i < arrayList2.length(); i++) {

                        JSONObject obj =
                                arrayList2.getJSONObject(i);

                        HashMap<String, String> map =
                                new HashMap<>();

                        map.put("setkiri",
                                obj.optString("txt"));

                        map.put("setkanan",
                                obj.optString("val"));

                        map.put("iddata",
                                obj.optString("id"));

                        dataSection2.add(map);
                    }
                }

                HistoryAdapter adapter =
                        new HistoryAdapter(dataSection2);

                adapter.notifyDataSetChanged();

                recyclerSection2.setAdapter(adapter);

                section2Container.setVisibility(
                        View.VISIBLE
                );

            } else {

                section2Container.setVisibility(
                        View.GONE
                );
            }

        } catch (Exception e) {

            Log.e("exxx","Gagal error",e);

        }
    }

    // ===================================================
    // SECTION 3
    // ===================================================

    private void showSection3(JSONObject harian) {

        try {

            // Same pattern as showSection1, reading title3 and list3.
            if (!harian.isNull("title3")) {

                String titleSec3 = harian.getString("title3");

                txtTitle3.setText(titleSec3);

            }

            if (!harian.isNull("list3")) {

                ArrayList<HashMap<String, String>> dataSection3 = new ArrayList<>();
                JSONArray arraySec3 = harian.getJSONArray("list3");

                if (arraySec3.length() > 0) {

                    for (int i = 0; i < arraySec3.length(); i++) {

                        JSONObject obj = arraySec3.getJSONObject(i);

                        HashMap<String, String> map = new HashMap<>();
                        map.put("setkiri", obj.optString("txt"));
                        map.put("setkanan", obj.optString("val"));
                        map.put("iddata", obj.optString("id"));

                        dataSection3.add(map);
                    }

                }

                HistoryAdapter adapter =
                        new HistoryAdapter(dataSection3);

                adapter.notifyDataSetChanged();

                recyclerSection3.setAdapter(adapter);

                // ===== SHOW SECTION =====
                section3Container.setVisibility(View.VISIBLE);

            } else {

                // ===== HIDE SECTION =====
                section3Container.setVisibility(View.GONE);

            }

        } catch (Exception e) {

            Log.e("exxx","Gagal error",e);

        }
    }

    // ===================================================
    // SECTION 4
    // ===================================================
    private void showSection4(JSONObject harian) {

        try {

            // Same pattern as showSection1, reading title4 and list4.
            if (!harian.isNull("title4")) {

                String titleSec4 = harian.getString("title4");

                txtTitle4.setText(titleSec4);

            }

            if (!harian.isNull("list4")) {

                ArrayList<HashMap<String, String>> dataSection4 = new ArrayList<>();

                JSONArray arraySec4 = harian.getJSONArray("list4");

                if (arraySec4.length() > 0) {

                    for (int i = 0; i < arraySec4.length(); i++) {

                        JSONObject obj = arraySec4.getJSONObject(i);

                        HashMap<String, String> map = new HashMap<>();
                        map.put("setkiri", obj.optString("txt"));
                        map.put("setkanan", obj.optString("val"));
                        map.put("iddata", obj.optString("id"));

                        dataSection4.add(map);
                    }

                }

                HistoryAdapter adapter =
                        new HistoryAdapter(dataSection4);

                adapter.notifyDataSetChanged();

                recyclerSection4.setAdapter(adapter);

                // ===== SHOW SECTION =====
                section4Container.setVisibility(View.VISIBLE);

            } else {

                // ===== HIDE SECTION =====
                section4Container.setVisibility(View.GONE);

            }

        } catch (Exception e) {

            Log.e("exxx","Gagal error",e);

        }
    }


    private void showPieChart(JSONObject harian) {

        try {

            // Object p carries the centre text ctxt, the colours wctxt and wtxt, and array c with
            // rows of count, label and colour; without p the chart is hidden.
            if (!harian.isNull("p")) {

                JSONObject chart = harian.getJSONObject("p");

                pieChart.setCenterText(chart.getString("ctxt"));
                pieChart.setRotationAngle(90f);
                pieChart.setCenterTextSize(13f);
                pieChart.setCenterTextColor(Color.parseColor(chart.getString("wctxt")));
                pieChart.setEntryLabelColor(Color.parseColor(chart.getString("wtxt")));
                pieChart.setEntryLabelTextSize(13f);

                pieChart.f(1000);

                pieChart.setDrawHoleEnabled(true);
                pieChart.setHoleRadius(50f);


                pieChart.getDescription().g(false);

                pieChart.setDrawEntryLabels(false);
                // Pengaturan legend
                y1.e_2 l = pieChart.getLegend();
                l.i(13f);
                l.h(getResources().getColor(R.color.my_fg_color));
                l.M(true);
                l.N(20f);

                l.L(y1.e_2.f_2.BOTTOM);

                l.J(y1.e_2.d_2.CENTER);

                l.K(y1.e_2.e_3.HORIZONTAL);

                l.H(false);

                pieChart.setExtraBottomOffset(-10f);
                ArrayList<f_2> entries = new ArrayList<>();
                ArrayList<t_2> dataVals = new ArrayList<>();
                ArrayList<Integer> warna = new ArrayList<>();
                boolean isEmpty = true;
                boolean isMoreThanOne=false;
                JSONArray arr = chart.getJSONArray("c");

                // Only rows with a positive count become slices and colours, but every row adds a
                // legend entry, so the legend also lists zero categories; isMoreThanOne turns true
                // when any row after the first has a positive count, so rows [0, ...] and [5, ...]
                // set it even with a single slice.
                for (int a = 0; a < arr.length(); a++) {

                    JSONArray row = arr.getJSONArray(a);

                    int jml = row.getInt(0);
                    if (jml > 0) {
                        isEmpty = false;
                        if(a>0){
                            isMoreThanOne=true;
                        }
                        dataVals.add(
                                new t_2(
                                        jml,
                                        row.getString(1)
                                )
                        );

                        warna.add(
                                Color.parseColor(
                                        row.getString(2)
                                )
                        );
                    }
                    entries.add(
                            createPieEntry(
                                    row.getString(1),
                                    Color.parseColor(
                                            row.getString(2)
                                    )
                            )
                    );
                }

                s_2 dataSet =
                        new s_2(dataVals, "");

                dataSet.B0(warna);

                l.G(entries.toArray(new f_2[0]));

                j_2 data =
                        new r_2(dataSet);

                data.v(13f);
                data.u(Color.WHITE);
                // When every count is zero the old data is cleared and the chart hidden; the
                // no-data text is set again for the next time it is shown.
                if (isEmpty) {
                    pieChart.h(); // Bersihkan data lama
                    pieChart.setNoDataText(getApplicationContext().getString(R.string.no_dt));
                    pieChart.setNoDataTextColor(Color.GRAY);
                    pieChart.setNoDataTextTypeface(Typeface.DEFAULT_BOLD);
                    pieChart.setVisibility(View.GONE);
                } else {

                    dataSet.M0(10f);
                    dataSet.N0(10f);
                    dataSet.C0(false);
                    dataSet.E0(true);

                    pieChart.setData(data);
                    // Values are shown as percentages and the formatter rounds them, so a slice of
                    // 33.3 is labelled 33%.
                    pieChart.setUsePercentValues(true);
                    data.t(new A1.f_2(pieChart) {
                        @Override
                        public String d(float value) {
                            return Math.round(value) + "%";
                        }
                    });
                    pieChart.invalidate();
                    if(isMoreThanOne) {
                        pieChart.p(0f, 0);
                    }
                    pieChart.setVisibility(View.VISIBLE);
                }

            } else {
                pieChart.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            Log.e("exxx","Gagal error",e);
        }
    }

    /**
     * Puts the label and colour into a new entry; showPieChart passes the array of these entries
     * to the pie chart's legend.
     */
    private f_2 createPieEntry(String label, int color) {

        f_2 entry =
                new f_2();

        entry.a = label;
        entry.f = color;

        return entry;
    }
}
