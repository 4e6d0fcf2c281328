/*
 * Shows ten fixed report menu rows, each opening its own code through a ReportActionHandler, and
 * hides rows according to a user level. The level comes first from the "level" argument set by
 * newInstance, then from each FilterState published by the activity-scoped BalanceViewModel. The
 * activity-scoped ReportViewModel supplies a menu code to open directly and a loading flag that
 * delays hiding the progress. Content padding depends on orientation and on setting.customPadding,
 * and is computed both in onCreateView and in onConfigurationChanged. onCreate must run with
 * arguments present, and before onViewCreated, which observes statusViewModel.
 */
package app.attrs;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.quasarix.otoreport.library.DialogUtil;
import com.quasarix.otoreport.library.FilterState;
import com.quasarix.otoreport.library.MenuItemHolder;
import com.quasarix.otoreport.library.TintedDrawable;
import com.quasarix.otoreport.library.setting;

import java.util.ArrayList;

import databinding.FragmentReportBinding;

/**
 * ReportFragment — menampilkan daftar menu laporan dan menyaring baris menu
 * sesuai level pengguna.
 */

public class ReportFragment extends Fragment implements View.OnClickListener {

    String memberId = "";

    private boolean autoRefreshEnabled = false;
    private boolean loaded             = false;

    /**
     * Starts as an empty FilterState so onResume can call getId before any filter arrives.
     * applyFilter replaces it only with one whose id is non-empty.
     */
    private FilterState filter = new FilterState();
    private boolean     active = true;

    private String filterDate   = "";
    private String filterStatus = "";
    private String filterCode   = "";
    private String filterStart  = "";
    private String filterEnd    = "";
    private String filterUser   = "";

    private int home;
    private int screenWidth;
    private int itemWidth;
    /**
     * Display density truncated to an int, so 2.75 becomes 2 and the 30-unit bottom padding
     * becomes 60 px.
     */
    private int density;

    /**
     * Arrow pairs tinted blue, red and green in onViewCreated. Each pair stays null if either
     * drawable of that pair fails to load.
     */
    TintedDrawable iconStart, iconEnd;
    TintedDrawable iconStartAlt, iconEndAlt;
    TintedDrawable iconStartThird, iconEndThird;

    /**
     * Level used to hide rows. It is first read from the "level" argument, and later replaced by
     * each accepted FilterState.
     */
    private String level;

    private FragmentReportBinding binding;
    private ReportViewModel      viewModel;
    private BalanceViewModel      statusViewModel;
    private Handler              mainHandler;
    /**
     * Non-null while a delayed hide is scheduled, and also after that hide has run, until a true
     * loading value clears it.
     */
    private Handler              hideHandler;
    /**
     * Raw list of MenuItemHolder, one per menu row, in the order onViewCreated adds them;
     * filterRows casts each element back.
     */
    private ArrayList            rowViews;

    /** Filter menu berdasarkan level pengguna. */
    private void filterRows(String level) {
        if (rowViews.isEmpty()) return;
        for (int i = 0; i < rowViews.size(); i++) {
            MenuItemHolder holder = (MenuItemHolder) rowViews.get(i);
            // A row is hidden when DialogUtil.contains matches its code against the level wrapped
            // in pipes ("|" + level + "|"), and shown otherwise. Each call therefore sets every
            // row one way or the other.
            if (DialogUtil.contains(holder.getCode(), "|" + level + "|")) {
                holder.getView().setVisibility(View.GONE);
            } else {
                holder.getView().setVisibility(View.VISIBLE);
            }
        }
    }
    /**
     * Each of the ten helpers passes the navigator the same code its row's MenuItemHolder is
     * registered with in onViewCreated; the View argument is not read.
     */
    private static void openFirstMenu(ReportActionHandler navigator, View v) {
        navigator.runAction("473537");
    }
    private static void openSecondMenu(ReportActionHandler navigator, View v) {
        navigator.runAction("473539");
    }
    private static void openThirdMenu(ReportActionHandler navigator, View v) {
        navigator.runAction("473541");
    }
    private static void openFourthMenu(ReportActionHandler navigator, View v) {
        navigator.runAction("473542");
    }
    private static void openFifthMenu(ReportActionHandler navigator, View v) {
        navigator.runAction("473543");
    }
    private static void openSixthMenu(ReportActionHandler navigator, View v) {
        navigator.runAction("473544");
    }
    private static void openSeventhMenu(ReportActionHandler navigator, View v) {
        navigator.runAction("473545");
    }
    private static void openEighthMenu(ReportActionHandler navigator, View v) {
        navigator.runAction("473546");
    }
    private static void openNinthMenu(ReportActionHandler navigator, View v) {
        navigator.runAction("473547");
    }
    private static void openTenthMenu(ReportActionHandler navigator, View v) {
        navigator.runAction("473548");
    }

    /** Terapkan filter baru lalu saring ulang baris menu. */
    private void applyFilter(FilterState f) {
        // A filter with a null or empty id is ignored, keeping the current level and row
        // visibility.
        if (f.getId() == null || f.getId().isEmpty()) return;
        filter = f;
        String level = f.getLevel();
        this.level = level;
        filterRows(level);
    }

    /** Buka menu hasil pencarian lalu kosongkan pencarian. */
    private void showSearchResult(ReportActionHandler navigator, String idsearch) {
        if (idsearch == null || idsearch.isEmpty()) return;
        // Resets the search code to empty before running the action; an empty code is exactly what
        // the guard above skips.
        viewModel.setMenuCode("");
        navigator.runAction(idsearch);
    }

    /** Minta ViewModel menyembunyikan progress. */
    private void dismissProgress() {
        // Runs three seconds after loading turns false, unless a true value cancels it first.
        viewModel.setHideProgress(Boolean.TRUE);
    }

    private void updateLoading(Boolean isLoading) {
        // On true, cancel any pending hide and drop the handler so the next false can schedule a
        // fresh one.
        if (isLoading) {
            autoRefreshEnabled = true;
            if (hideHandler != null) {
                hideHandler.removeCallbacksAndMessages(null);
                hideHandler = null;
            }
        } else {
            autoRefreshEnabled = false;
            // Tunda 3 detik sebelum progress disembunyikan
            if(hideHandler == null) {
                hideHandler = new Handler(Looper.getMainLooper());
                hideHandler.postDelayed(
                        this::dismissProgress,
                        3000L
                );
            }
        }
    }

    /** Buat instance ReportFragment baru. */
    public static ReportFragment newInstance(int home, String idmem, String level) {
        ReportFragment fragment = new ReportFragment();
        // These three keys must match the ones onCreate reads back.
        Bundle args = new Bundle();
        args.putInt("home", home);
        args.putString("idmem", idmem);
        args.putString("level", level);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        binding = FragmentReportBinding.inflate(inflater, container, false);

        density = (int) Resources.getSystem().getDisplayMetrics().density;

        // In landscape, each side gets a quarter of the display width: 1080 px gives 270 px left
        // and right, leaving a 540 px centred column. The bottom padding is the ad banner height
        // when customPadding is "yes", otherwise density * 30.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            final int displayWidth = DialogUtil.getScreenWidth(requireActivity());

            if ("yes".equals(setting.customPadding)) {
                binding.content.setPadding(
                        displayWidth / 4, 0, displayWidth / 4,
                        getResources().getDimensionPixelSize(R.dimen.AdBannerHeight));
            } else {
                binding.content.setPadding(
                        displayWidth / 4, 0, displayWidth / 4, density * 30);
            }
        } else {
            if ("yes".equals(setting.customPadding)) {
                binding.content.setPadding(
                        0, 0, 0,
                        getResources().getDimensionPixelSize(R.dimen.AdBannerHeight));
            } else {
                binding.content.setPadding(0, 0, 0, density * 30);
            }
        }

        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        autoRefreshEnabled = false;
        // mainHandler is created in onViewCreated, so it is null when no view was made. This drops
        // anything still queued on it, and a hide still pending from updateLoading.
        if (mainHandler != null) mainHandler.removeCallbacksAndMessages(null);
        if (hideHandler != null) hideHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (binding != null) {
            binding.getRoot().removeCallbacks(null);
        }
        // Releases the view hierarchy held through binding; the next onCreateView inflates a new
        // one.
        binding = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        autoRefreshEnabled = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        autoRefreshEnabled = true;
        if (filter.getId() != null) {
            filter.getId().isEmpty();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        autoRefreshEnabled = false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        autoRefreshEnabled = true;
        // Activity-scoped, so any other fragment of this activity asking for ReportViewModel gets
        // the same instance.
        viewModel = new ViewModelProvider(requireActivity()).get(ReportViewModel.class);
        mainHandler    = new Handler(Looper.getMainLooper());
        ReportActionHandler menuNavigator = new ReportActionHandler(requireActivity(), filter);

        // Recreated for each new view, so holders of a destroyed view are not kept alongside the
        // new ones.
        rowViews = new ArrayList();

        Drawable drawLStart    = ResourcesCompat.getDrawable(getResources(),
                R.drawable.sym_keyboard_arrow_right_black_36dp, null);
        Drawable drawLEnd      = ResourcesCompat.getDrawable(getResources(),
                R.drawable.sym_keyboard_arrow_left_black_36dp, null);
        Drawable drawLStartAlt = ResourcesCompat.getDrawable(getResources(),
                R.drawable.sym_keyboard_arrow_right_black_36dp, null);
        Drawable drawLEndAlt   = ResourcesCompat.getDrawable(getResources(),
                R.drawable.sym_keyboard_arrow_left_black_36dp, null);
        Drawable drawLStartThird = ResourcesCompat.getDrawable(getResources(),
                R.drawable.sym_keyboard_arrow_right_black_36dp, null);
        Drawable drawLEndThird   = ResourcesCompat.getDrawable(getResources(),
                R.drawable.sym_keyboard_arrow_left_black_36dp, null);

        // Each drawable is mutated before tinting so the tint stays on that instance and does not
        // spread to other uses of the same resource. The pair is skipped together if either
        // drawable is null.
        if (drawLStart != null && drawLEnd != null) {
            DrawableCompat.setTint(drawLStart.mutate(), getResources().getColor(R.color.colorDefaultBlue));
            DrawableCompat.setTint(drawLEnd.mutate(),   getResources().getColor(R.color.colorDefaultBlue));
            this.iconStart = new TintedDrawable(drawLStart);
            this.iconEnd   = new TintedDrawable(drawLEnd);
            // Square bounds of DrawableMenuHeightLarge pixels per side.
            this.iconStart.setBounds(0, 0, getResources().getDimensionPixelSize(
                    R.dimen.DrawableMenuHeightLarge),
                    getResources().getDimensionPixelSize(R.dimen.DrawableMenuHeightLarge));
            this.iconEnd.setBounds(0, 0, getResources().getDimensionPixelSize(
                    R.dimen.DrawableMenuHeightLarge),
                    getResources().getDimensionPixelSize(R.dimen.DrawableMenuHeightLarge));
        }

        // Same steps for the red pair here and the green pair below; the three pairs differ only
        // in colour.
        if (drawLStartAlt != null && drawLEndAlt != null) {
            DrawableCompat.setTint(drawLStartAlt.mutate(), getResources().getColor(R.color.colorDefaultRed));
            DrawableCompat.setTint(drawLEndAlt.mutate(),   getResources().getColor(R.color.colorDefaultRed));
            this.iconStartAlt = new TintedDrawable(drawLStartAlt);
            this.iconEndAlt   = new TintedDrawable(drawLEndAlt);
            this.iconStartAlt.setBounds(0, 0, getResources().getDimensionPixelSize(
                    R.dimen.DrawableMenuHeightLarge),
                    getResources().getDimensionPixelSize(R.dimen.DrawableMenuHeightLarge));
            this.iconEndAlt.setBounds(0, 0, getResources().getDimensionPixelSize(
                    R.dimen.DrawableMenuHeightLarge),
                    getResources().getDimensionPixelSize(R.dimen.DrawableMenuHeightLarge));
        }

        if (drawLStartThird != null && drawLEndThird != null) {
            DrawableCompat.setTint(drawLStartThird.mutate(), getResources().getColor(R.color.colorDefaultGreen));
            DrawableCompat.setTint(drawLEndThird.mutate(),   getResources().getColor(R.color.colorDefaultGreen));
            this.iconStartThird = new TintedDrawable(drawLStartThird);
            this.iconEndThird   = new TintedDrawable(drawLEndThird);
            this.iconStartThird.setBounds(0, 0, getResources().getDimensionPixelSize(
                    R.dimen.DrawableMenuHeightLarge),
                    getResources().getDimensionPixelSize(R.dimen.DrawableMenuHeightLarge));
            this.iconEndThird.setBounds(0, 0, getResources().getDimensionPixelSize(
                    R.dimen.DrawableMenuHeightLarge),
                    getResources().getDimensionPixelSize(R.dimen.DrawableMenuHeightLarge));
        }

        BalanceViewModel status = new ViewModelProvider(requireActivity()).get(BalanceViewModel.class);

        // Each row gets a click listener and a holder with the same code. The order of add calls
        // is the order filterRows walks.
        binding.firstMenu.setOnClickListener(v -> openFirstMenu(menuNavigator, v));
        rowViews.add(new MenuItemHolder("473537", "", binding.firstMenu));

        binding.secondMenu.setOnClickListener(v -> openSecondMenu(menuNavigator, v));
        rowViews.add(new MenuItemHolder("473539", "", binding.secondMenu));

        binding.thirdMenu.setOnClickListener(v -> openThirdMenu(menuNavigator, v));
        rowViews.add(new MenuItemHolder("473541", "", binding.thirdMenu));

        binding.fourthMenu.setOnClickListener(v -> openFourthMenu(menuNavigator, v));
        rowViews.add(new MenuItemHolder("473542", "", binding.fourthMenu));

        binding.fifthMenu.setOnClickListener(v -> openFifthMenu(menuNavigator, v));
        rowViews.add(new MenuItemHolder("473543", "", binding.fifthMenu));

        binding.sixthMenu.setOnClickListener(v -> openSixthMenu(menuNavigator, v));
        rowViews.add(new MenuItemHolder("473544","", binding.sixthMenu));

        binding.seventhMenu.setOnClickListener(v -> openSeventhMenu(menuNavigator, v));
        rowViews.add(new MenuItemHolder("473545", "", binding.seventhMenu));
        
        binding.eighthMenu.setOnClickListener(v -> openEighthMenu(menuNavigator, v));
        rowViews.add(new MenuItemHolder("473546", "", binding.eighthMenu));

        binding.ninthMenu.setOnClickListener(v -> openNinthMenu(menuNavigator, v));
        rowViews.add(new MenuItemHolder("473547", "", binding.ninthMenu));

        binding.tenthMenu.setOnClickListener(v -> openTenthMenu(menuNavigator, v));
        rowViews.add(new MenuItemHolder("473548", "", binding.tenthMenu));

        // First pass uses the level from the arguments, before any FilterState arrives; the
        // observer below reapplies it with each new filter.
        filterRows(level);

        // statusViewModel comes from onCreate. LiveData hands a newly attached observer its
        // current value, so a filter already stored is applied right away.
        statusViewModel.getBalanceLiveData().observe(getViewLifecycleOwner(), this::applyFilter);

        // Each non-empty code opens that menu through the same navigator the rows use.
        viewModel.getMenuCode().observe(getViewLifecycleOwner(), idsearch -> this.showSearchResult(menuNavigator, idsearch));

        viewModel.getLoading().observe(getViewLifecycleOwner(), this::updateLoading);
    }

    /** Mengecek apakah device memiliki RAM yang mencukupi. */
    boolean hasEnoughMemory() {
        ActivityManager am = (ActivityManager) requireActivity().getSystemService(Context.ACTIVITY_SERVICE);
        // Low-RAM devices are refused outright; otherwise the per-app memory class must be at
        // least 128 MB.
        if(am.isLowRamDevice()) { return false; }
        return am.getMemoryClass() >= 128;
    }

    @Override
    public void onClick(View v) {}

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Same padding rules as onCreateView, applied with the new orientation. It reads binding,
        // so it relies on a view being present.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            final int displayWidth = DialogUtil.getScreenWidth(requireActivity());

            if ("yes".equals(setting.customPadding)) {
                binding.content.setPadding(
                        displayWidth / 4, 0, displayWidth / 4,
                        getResources().getDimensionPixelSize(R.dimen.AdBannerHeight));
            } else {
                binding.content.setPadding(
                        displayWidth / 4, 0, displayWidth / 4, density * 30);
            }
        } else {
            if ("yes".equals(setting.customPadding)) {
                binding.content.setPadding(
                        0, 0, 0,
                        getResources().getDimensionPixelSize(R.dimen.AdBannerHeight));
            } else {
                binding.content.setPadding(0, 0, 0, density * 30);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the keys newInstance stores. getArguments must be non-null here, so the fragment
        // has to be created through newInstance or with the same keys.
        home = getArguments().getInt("home");
        memberId = getArguments().getString("idmem");
        level = getArguments().getString("level");
        screenWidth = DialogUtil.getScreenWidth(requireActivity());
        // Example with a 1080 px screen: enough memory gives itemWidth 540. Otherwise screenWidth
        // becomes 540 and itemWidth 270.
        if (this.hasEnoughMemory()) {
            this.itemWidth = this.screenWidth / 2;
        } else {
            this.screenWidth = this.screenWidth / 2;
            this.itemWidth = this.screenWidth / 2;
        }

        // Obtained here, not in onViewCreated, because onViewCreated observes it at once; it is
        // scoped to the activity.
        statusViewModel = new ViewModelProvider(requireActivity()).get(BalanceViewModel.class);
    }
}
