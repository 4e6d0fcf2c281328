/*
 * Shows a home menu of five clickable rows, each of which runs an action code through
 * ReportActionHandler, and hides the rows that DialogUtil.contains matches against the current
 * level. The level first comes from the arguments set by newInstance and is replaced whenever the
 * activity-scoped BalanceViewModel delivers a filter state with a non-empty id. The fragment also
 * observes ReportViewModel: a non-empty menu code runs that action, and the loading flag drives a
 * cycle that asks for loading again three seconds after it turns false. The menu container's
 * padding depends on orientation and on setting.customPadding, and it is set both when the view is
 * created and on configuration changes.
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
import android.widget.LinearLayout;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.quasarix.otoreport.R;
import com.quasarix.otoreport.library.DialogUtil;
import com.quasarix.otoreport.library.FilterState;
import com.quasarix.otoreport.library.MenuItemHolder;
import com.quasarix.otoreport.library.TintedDrawable;
import com.quasarix.otoreport.library.setting;

import databinding.HomeLayoutBinding;

import java.util.ArrayList;

public class HomeFragment2 extends Fragment implements View.OnClickListener {

    private HomeLayoutBinding binding;
    /**
     * Obtained in onCreate so that onViewCreated can observe it for filter states.
     */
    private BalanceViewModel filterViewModel;
    private ReportViewModel reportViewModel;
    TintedDrawable iconOne, iconOneAlt, iconTwo, iconTwoAlt, iconThree, iconThreeAlt;
    private Handler mainHandler;

    /**
     * Non-null from the moment a refresh is scheduled until a true loading value arrives;
     * onLoadingChanged uses it to avoid scheduling twice.
     */
    private Handler delayHandler;
    private int screenWidth, columnWidth;
    private int homeType;
    /**
     * Used as the multiplier for the 30-unit bottom padding.
     */
    private int density;
    private boolean visible = false;
    private boolean loaded = false;
    /**
     * Starts as a new FilterState and is replaced by applyFilter whenever a state with a non-empty
     * id arrives.
     */
    private FilterState filterState = new FilterState();

    private boolean isActive = true;
    /**
     * Read from the "level" argument in onCreate and overwritten from each accepted filter state.
     */
    private String level, filterStatus = "", filterDate = "", filterType = "";
    private String filterCode = "", filterKeyword = "", filterSort = "";
    String memberId = "";
    /**
     * Created and filled in onViewCreated; it is null until then, so applyMenuFilter needs
     * onViewCreated to have run first.
     */
    private ArrayList menuItems;

    /**
     * Wraps the level in "|" delimiters before the check. Matching items are hidden and every
     * other item is made visible, so each call resets the whole menu. A null level becomes
     * "|null|" under string concatenation.
     */
    private void applyMenuFilter(String currentLevel) {
        if (menuItems.isEmpty()) return;
        for (int i = 0; i < menuItems.size(); i++) {
            MenuItemHolder mh = (MenuItemHolder) menuItems.get(i);

            if (DialogUtil.contains(mh.getCode(), ("|" + currentLevel + "|"))) {

                mh.getView().setVisibility(View.GONE);
            } else {
                mh.getView().setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The keys "home", "idmem" and "level" must match the ones onCreate reads back.
     */
    public static HomeFragment2 newInstance(int home, String idmem, String level) {   HomeFragment2 homeFragment = new HomeFragment2();   Bundle arg = new Bundle();   arg.putInt("home", home);   arg.putString("idmem", idmem);   arg.putString("level", level);   homeFragment.setArguments(arg);return homeFragment;}


    /**
     * Each of these action codes is also the code of the matching MenuItemHolder, which is what
     * applyMenuFilter checks against.
     */
    private static void openTransactionHistory(ReportActionHandler actionHandler, View view) {
        actionHandler.runAction("473554");
    }

    private static void openBalanceHistory(ReportActionHandler actionHandler, View view) {
        actionHandler.runAction("473579");
    }

    private static void openBalanceAddHistory(ReportActionHandler actionHandler, View view) {
        actionHandler.runAction("473555");
    }

    private static void openCommissionExchangeHistory(ReportActionHandler actionHandler, View view) {
        actionHandler.runAction("473550");
    }

    private static void openExclusiveWebView(ReportActionHandler actionHandler, View view) {
        actionHandler.runAction("518723");
    }
    /**
     * A state with a null or empty id is ignored entirely, so the level and the visible rows stay
     * as they were.
     */
    private void applyFilter(FilterState filterState) {if (filterState.getId()!=null && !filterState.getId().isEmpty()) {
        this.filterState = filterState;level = filterState.getLevel();
        applyMenuFilter(level);
    }
    }


    /**
     * The menu code is cleared before the action runs. A new observer, such as the one added when
     * the view is recreated, then receives the empty string, which the check skips, rather than
     * the same action again.
     */
    private void handleMenuAction(ReportActionHandler actionHandler, String action) {
        if (action != null && !action.isEmpty()) {
            reportViewModel.setMenuCode("");
            actionHandler.runAction(action);
        }
    }


    /**
     * The loading observer receives this true, and onLoadingChanged then clears delayHandler,
     * which closes one refresh cycle.
     */
    private void requestRefresh() {
        reportViewModel.setLoading(true);
    }

    // once loading ends, a refresh is requested after three seconds
    private void onLoadingChanged(Boolean isLoadingReport) {
        // When loading starts, any refresh still waiting is cancelled and the handler is dropped
        // so the next false can schedule a new one.
        if (isLoadingReport) {
            this.visible = true;
            if (this.delayHandler != null) {
                this.delayHandler.removeCallbacksAndMessages(null);
                this.delayHandler = null;
            }
            return;
        }
        this.visible = false;
        // A repeated false leaves the pending refresh as it is instead of stacking another. For
        // example, false at 0 s schedules a refresh, a second false at 1 s returns here, and at 3
        // s requestRefresh sets loading to true, which clears delayHandler.
        if (this.delayHandler != null) {
            return;
        }
        // The main looper runs requestRefresh on the UI thread.
        Handler handler = new Handler(Looper.getMainLooper());
        this.delayHandler = handler;
        handler.postDelayed(() -> requestRefresh(), 3000L);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = HomeLayoutBinding.inflate(inflater,container,false);

        // The cast truncates, so a density of 2.75 becomes 2 and the bottom padding below is 60 px
        // rather than 82.
        density = (int) Resources.getSystem().getDisplayMetrics().density;


        // In landscape, a quarter of the screen width pads each side. For example, a width of 2000
        // px gives 500 px left and right, which leaves the middle half for the menu. When
        // setting.customPadding is "yes", the bottom padding comes from the large_padding3
        // dimension instead.
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            int screen_width = DialogUtil.getScreenWidth(requireActivity());
            if ("yes".equals(setting.customPadding)) {binding.menuContainer.setPadding(screen_width /4, 0, screen_width /4,(getResources().getDimensionPixelSize(R.dimen.large_padding3)));}
            else {binding.menuContainer.setPadding(screen_width /4, 0, screen_width /4,(30*density));}
        } else {
            if ("yes".equals(setting.customPadding)) {
                binding.menuContainer.setPadding(0, 0, 0,(getResources().getDimensionPixelSize(R.dimen.large_padding3)));}
            else {binding.menuContainer.setPadding(0,0,0,(30*density));}
        }

        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        visible = false;
        // mainHandler is only created in onViewCreated, so it is null when no view was made.
        if (mainHandler != null) mainHandler.removeCallbacksAndMessages(null);
        // A refresh still pending from onLoadingChanged goes with the fragment.
        if (delayHandler != null) delayHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (binding != null) {
            binding.getRoot().removeCallbacks(null);
        }
        // After this the fragment holds no view references, and binding stays null until the next
        // onCreateView.
        binding = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        visible = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        visible = true;
        if (filterState.getId() != null) {
            filterState.getId().isEmpty();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        visible = false;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        visible = true;
        // Scoped to the activity, so any other component that gets ReportViewModel from the same
        // activity shares its menu code and loading state.
        reportViewModel = new ViewModelProvider(requireActivity()).get(ReportViewModel.class);
        mainHandler = new Handler(Looper.getMainLooper());
        // The handler receives the filterState object the field holds at this moment; a later
        // applyFilter stores a different object in the field.
        ReportActionHandler actionHandler = new ReportActionHandler(requireActivity(), filterState);

        menuItems = new ArrayList<>();

        // There are three pairs, all loaded from the same two drawable resources.
        Drawable iconOneSource = ResourcesCompat.getDrawable(getResources(), R.drawable.round_view_list_24,null);
        Drawable iconOneAltSource = ResourcesCompat.getDrawable(getResources(), R.drawable.round_view_list_24b,null);
        Drawable iconTwoSource = ResourcesCompat.getDrawable(getResources(), R.drawable.round_view_list_24,null);
        Drawable iconTwoAltSource = ResourcesCompat.getDrawable(getResources(), R.drawable.round_view_list_24b,null);
        Drawable iconThreeSource = ResourcesCompat.getDrawable(getResources(), R.drawable.round_view_list_24,null);
        Drawable iconThreeAltSource = ResourcesCompat.getDrawable(getResources(), R.drawable.round_view_list_24b,null);
        // A pair is built only when both of its sources loaded; otherwise both of its icon fields
        // stay null. Each built icon gets square bounds of cp24.
        if ((iconOneSource != null) && (iconOneAltSource != null)) {
            // Drawables from the same resource share constant state, so without mutate the
            // RoyalBlue, GoldenRod and DarkGreen tints would all land on one shared state and the
            // three icons could end up with the same colour.
            DrawableCompat.setTint(iconOneSource.mutate(), getResources().getColor(R.color.RoyalBlue));//.mutate() is important
            DrawableCompat.setTint(iconOneAltSource.mutate(), getResources().getColor(R.color.RoyalBlue));//.mutate() is important
            iconOne = new TintedDrawable(iconOneSource);   iconOneAlt = new TintedDrawable(iconOneAltSource);
            iconOne.setBounds(0, 0, getResources().getDimensionPixelSize(R.dimen.cp24), getResources().getDimensionPixelSize(R.dimen.cp24));
            iconOneAlt.setBounds(0, 0, getResources().getDimensionPixelSize(R.dimen.cp24), getResources().getDimensionPixelSize(R.dimen.cp24));
        }
        if ((iconTwoSource != null) && (iconTwoAltSource != null)) {
            DrawableCompat.setTint(iconTwoSource.mutate(), getResources().getColor(R.color.GoldenRod));//.mutate() is important
            DrawableCompat.setTint(iconTwoAltSource.mutate(), getResources().getColor(R.color.GoldenRod));//.mutate() is important
            iconTwo = new TintedDrawable(iconTwoSource);    iconTwoAlt = new TintedDrawable(iconTwoAltSource);
            iconTwo.setBounds(0, 0, getResources().getDimensionPixelSize(R.dimen.cp24), getResources().getDimensionPixelSize(R.dimen.cp24));
            iconTwoAlt.setBounds(0, 0, getResources().getDimensionPixelSize(R.dimen.cp24), getResources().getDimensionPixelSize(R.dimen.cp24));
        }
        if ((iconThreeSource != null) && (iconThreeAltSource != null)) {
            DrawableCompat.setTint(iconThreeSource.mutate(), getResources().getColor(R.color.DarkGreen));//.mutate() is important
            DrawableCompat.setTint(iconThreeAltSource.mutate(), getResources().getColor(R.color.DarkGreen));//.mutate() is important
            iconThree = new TintedDrawable(iconThreeSource);    iconThreeAlt = new TintedDrawable(iconThreeAltSource);
            iconThree.setBounds(0, 0, getResources().getDimensionPixelSize(R.dimen.cp24), getResources().getDimensionPixelSize(R.dimen.cp24));
            iconThreeAlt.setBounds(0, 0, getResources().getDimensionPixelSize(R.dimen.cp24), getResources().getDimensionPixelSize(R.dimen.cp24));
        }

        BalanceViewModel balanceViewModel = new ViewModelProvider(requireActivity()).get(BalanceViewModel.class);



        // menuItems must be filled before applyMenuFilter runs below and before the filter observer
        // can call it, or nothing is hidden.
        LinearLayout menuHeader = binding.menuHeader;
        menuHeader.setOnClickListener(v -> openTransactionHistory(actionHandler, v));
        menuItems.add(new MenuItemHolder("473554", "",  menuHeader));

        LinearLayout menuOption = binding.menuOption;
        menuOption.setOnClickListener(v -> openBalanceHistory(actionHandler, v));
        menuItems.add(new MenuItemHolder("473579", "",  menuOption));

        LinearLayout menuUser = binding.menuUser;
        menuUser.setOnClickListener(v -> openBalanceAddHistory(actionHandler, v));
        menuItems.add(new MenuItemHolder("473555", "",  menuUser));

        LinearLayout menuInfo = binding.menuInfo;
        menuInfo.setOnClickListener(v -> openCommissionExchangeHistory(actionHandler, v));
        menuItems.add(new MenuItemHolder("473550", "",  menuInfo));

        LinearLayout menuTerms = binding.menuTerms;
        menuTerms.setOnClickListener(v -> openExclusiveWebView(actionHandler, v));
        menuItems.add(new MenuItemHolder("518723", "",  menuTerms));

        // The first pass uses the level from the arguments, before any filter state has arrived.
        applyMenuFilter(level);
        // Observers tied to the view lifecycle are removed with the view and added again in the
        // next onViewCreated. LiveData gives a new observer its latest value, so applyFilter runs
        // again with the last filter state.
        filterViewModel.getBalanceLiveData().observe(getViewLifecycleOwner(), filterState -> applyFilter(filterState));
        reportViewModel.getMenuCode().observe(getViewLifecycleOwner(), action -> handleMenuAction(actionHandler, action));
        // Each change of the shared loading flag drives the refresh cycle in onLoadingChanged.
        reportViewModel.getLoading().observe(getViewLifecycleOwner(), isLoadingReport -> onLoadingChanged(isLoadingReport));

    }

    /**
     * getMemoryClass is the app's heap limit in megabytes. A low-RAM device or a limit under 128
     * counts as not enough: 96 gives false, while 256 on a regular device gives true.
     */
    boolean hasEnoughMemory() {
        boolean enough=true;
        ActivityManager activityManager = (ActivityManager)  requireActivity().getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager.isLowRamDevice()||(activityManager.getMemoryClass() < 128)) {
            enough = false;
            return enough;
        }

        return enough;
    }


    @Override
    public void onClick(View v) {

    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // This repeats the padding rules from onCreateView for the new orientation. It only runs
        // when the activity handles the change itself instead of being recreated.
        if ( newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            int screen_width = DialogUtil.getScreenWidth(requireActivity());
            if ("yes".equals(setting.customPadding)) {binding.menuContainer.setPadding(screen_width /4, 0, screen_width /4, (getResources().getDimensionPixelSize(R.dimen.large_padding3)));}
            else {binding.menuContainer.setPadding(screen_width /4, 0, screen_width /4,(30*density));}

        } else {
            if ("yes".equals(setting.customPadding)) {
                binding.menuContainer.setPadding(0, 0, 0,(getResources().getDimensionPixelSize(R.dimen.large_padding3)));}
            else {binding.menuContainer.setPadding(0,0,0,(30*density));}
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must be set, as newInstance does. A missing key reads as 0 for "home" and
        // as null for the strings.
        homeType = this.getArguments().getInt("home");
        memberId = this.getArguments().getString("idmem");
        level= this.getArguments().getString("level");
        screenWidth = DialogUtil.getScreenWidth(requireActivity());
        // For a 1080 px screen with enough memory, columnWidth is 540. Otherwise screenWidth
        // itself is halved to 540 and columnWidth becomes 270.
        if (hasEnoughMemory()) {
            columnWidth = (screenWidth)/2;
        } else {
            screenWidth = screenWidth/2;
            columnWidth = screenWidth/2;
        }
        // This is the same activity-scoped instance that onViewCreated fetches again as
        // balanceViewModel.
        filterViewModel = new ViewModelProvider(requireActivity()).get(BalanceViewModel.class);
    }

}
