/*
 * Shows the user's name and balance at the top of the home screen, with six menu rows that run
 * actions through ReportActionHandler. onCreate reads the tab, member id and level arguments and
 * gets the activity-scoped BalanceViewModel. onCreateView inflates the layout and pads it by
 * orientation, and onViewCreated prepares tinted icons, registers the menu rows and subscribes to
 * both view models. Each balance update goes through showBalanceData, which caches the state for
 * onResume, repaints the text and icon, and filters the menu by level. ReportViewModel's loading
 * flag drives a refresh loop: when loading ends, refreshBalance runs three seconds later and sets
 * loading back to true.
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
import android.widget.TextView;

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

import databinding.FragmentHomeBinding;

public class HomeFragment extends Fragment implements View.OnClickListener {

    /**
     * Set in onCreate, before any view exists; onViewCreated needs it to be non-null in order to
     * observe balance updates.
     */
    private BalanceViewModel dashboardModel;
    private ReportViewModel refreshModel;

    private TintedDrawable eyeIconShown;
    private TintedDrawable eyeIconHidden;
    private TintedDrawable balanceIconOn;
    private TintedDrawable balanceIconOff;
    private TintedDrawable iconLeft;
    private TintedDrawable iconRight;

    /**
     * The display density is truncated to an int, so 2.75 becomes 2 and the 30 * density bottom
     * padding is 60 px rather than about 82.
     */
    private int density;
    private int columnWidth;
    private int screenWidth;
    private int homeIndex;

    private FragmentHomeBinding binding;
    private Handler mainHandler;
    private Handler refreshHandler;

    /**
     * Filled in onViewCreated with one MenuItemHolder per menu layout. applyMenuFilter walks only
     * this list, so a row not added here is never hidden by level.
     */
    private ArrayList menuRows;
    private boolean resumed = false;
    private boolean loaded = false;
    private TextView balanceView;
    private TextView nameView;
    /**
     * Holds the last state accepted by showBalanceData and starts blank. ReportActionHandler
     * receives this initial object in onViewCreated, not the objects that later replace it.
     */
    private FilterState balance = new FilterState();
    private boolean balanceVisible = true;
    /**
     * Read from the arguments, then replaced by the level of each state accepted by
     * showBalanceData.
     */
    private String level;
    private ReportActionHandler navigator;

    private String pendingName = "";
    private String pendingPhone = "";
    private String pendingBank = "";
    private String pendingRef = "";
    private String pendingNote = "";
    private String pendingStatus = "";
    private String memberId = "";

    // Hides every menu row whose level list contains the current level
    private void applyMenuFilter(String currentLevel) {
        if (menuRows.isEmpty()) {
            return;
        }

        for (int i = 0; i < menuRows.size(); i++) {
            MenuItemHolder row = (MenuItemHolder) menuRows.get(i);
            // The level is wrapped in pipes before the lookup, so "2" becomes "|2|"; a null level
            // becomes "|null|" through string concatenation.
            boolean hiddenForLevel = DialogUtil.contains(row.getHiddenLevels(), "|" + currentLevel + "|");

            if (hiddenForLevel) {
                row.getView().setVisibility(View.GONE);
                continue;
            }

            // Rows are made visible again on purpose, so a change of level can show a row that was
            // hidden for the previous level.
            row.getView().setVisibility(View.VISIBLE);
        }
    }

    // Toggles the masked balance and swaps the eye icon accordingly
    private void onBalanceClick(FilterState dao_balance, BalanceViewModel databaseViewModel, View v) {
        // Text and icon here are taken from the state as it is before toggleBalanceShown flips the
        // mask.
        balanceView.setText(dao_balance.getSaldoText());
        if (dao_balance.isMaskEnabled()) {
            databaseViewModel.toggleBalanceShown();

            if (eyeIconShown != null && eyeIconHidden != null) {
                if (!dao_balance.getSaldoText().equals("******")) {
                    balanceView.setCompoundDrawablesWithIntrinsicBounds(balanceIconOn, null, null, null);
                    balanceView.setCompoundDrawablePadding(20);
                } else {
                    balanceView.setCompoundDrawablesWithIntrinsicBounds(balanceIconOff, null, null, null);
                    balanceView.setCompoundDrawablePadding(20);
                }
            }
        } else {
            // With masking off nothing is toggled; the click only rewrites the text and removes
            // the icon.
            balanceView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }

    private void showBalanceData(BalanceViewModel databaseViewModel, FilterState dao_balance) {
        // A state with a null or empty idEwallet is ignored. The blank state posted by
        // BalanceViewModel.resetSession or clearAll has idEwallet "", so it leaves the previous
        // name and balance on screen.
        if (dao_balance.getIdEwallet() == null || dao_balance.getIdEwallet().isEmpty()) {
            return;
        }

        // Kept so that onResume can repaint the same values without waiting for another update.
        balance = dao_balance;
        level = dao_balance.getLevel();

        nameView.setText(dao_balance.getNama());
        balanceView.setText(dao_balance.getSaldoText());

        if (dao_balance.isMaskEnabled()) {
            // A saldo text of exactly "******" gets the off icon; any other text gets the on icon.
            if (!dao_balance.getSaldoText().equals("******")) {
                balanceView.setCompoundDrawablesWithIntrinsicBounds(balanceIconOn, null, null, null);
                balanceView.setCompoundDrawablePadding(20);
            } else {
                balanceView.setCompoundDrawablesWithIntrinsicBounds(balanceIconOff, null, null, null);
                balanceView.setCompoundDrawablePadding(20);
            }
        } else {
            balanceView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }

        // The listener is replaced on every accepted update, so a click acts on the latest state
        // and the view model passed in with it.
        balanceView.setOnClickListener(v -> onBalanceClick(dao_balance, databaseViewModel, v));
        // Menu visibility follows the level of each state accepted here, not only the level taken
        // from the arguments.
        applyMenuFilter(level);
    }

    // While loading, pending refreshes are cancelled; once done, a refresh is scheduled after 3 seconds
    private void onLoadingChanged(Boolean isLoading) {
        // isLoading is unboxed here, so the loading LiveData must never hold null.
        if (isLoading) {
            resumed = true;
            if (refreshHandler != null) {
                refreshHandler.removeCallbacksAndMessages(null);
                // Setting the handler to null lets the next false value schedule a new refresh.
                // While a refresh is still pending, further false values do not add a second one.
                refreshHandler = null;
            }
            return;
        }

        resumed = false;
        if (refreshHandler == null) {
            refreshHandler = new Handler(Looper.getMainLooper());
            // For example, loading goes false at 0 s and refreshBalance runs at 3 s, setting
            // loading true, which cancels and clears the handler; the next false starts another 3
            // s wait.
            refreshHandler.postDelayed(() -> refreshBalance(), 3000);
        }
    }

    private void openFirstMenu(View v) {
        // Each of the six open methods passes the same code that its row is registered with in
        // onViewCreated.
        navigator.runAction("473525");
    }

    private void openSecondMenu(View v) {
        navigator.runAction("473526");
    }

    private void openThirdMenu(View v) {
        navigator.runAction("473527");
    }

    private void openFourthMenu(View v) {
        navigator.runAction("473529");
    }

    private void openFifthMenu(View v) {
        navigator.runAction("473698");
    }

    private void openSixthMenu(View v) {
        navigator.runAction("473990");
    }

    private void openMenuByCode(String value) {
        // An empty or null code is skipped, including the "" written just below.
        if (value != null && !value.isEmpty()) {
            // The code is cleared before the action runs, so the stored value does not start the
            // action again when LiveData delivers it to a new observer, for instance after the
            // view is recreated.
            refreshModel.setMenuCode("");
            navigator.runAction(value);
        }
    }

    private void refreshBalance() {
        // Only sets the shared loading flag; the change reaches onLoadingChanged through its
        // observer.
        refreshModel.setLoading(true);
    }

    /**
     * These argument keys must match the ones read in onCreate: "home", "idmem" and "level".
     */
    public static HomeFragment newInstance(int homeTab, String customerId, String menuLevel) {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putInt("home", homeTab);
        args.putString("idmem", customerId);
        args.putString("level", menuLevel);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentHomeBinding.inflate(inflater, container, false);
        density = (int) Resources.getSystem().getDisplayMetrics().density;

        // In landscape the content takes the middle half of the screen: with a 1080 px width, each
        // side gets 270 px of padding. The bottom padding is a dimension resource when
        // setting.customPadding is "yes", and 30 * density otherwise.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            int screenWidth = DialogUtil.getScreenWidth(requireActivity());
            int valueOneFourth = screenWidth / 4;
            if ("yes".equals(setting.customPadding)) {
                binding.container.setPadding(valueOneFourth, 0, valueOneFourth,
                        getResources().getDimensionPixelSize(R.dimen.large_padding3));
            } else {
                binding.container.setPadding(valueOneFourth, 0, valueOneFourth, 30 * density);
            }
        } else {
            if ("yes".equals(setting.customPadding)) {
                binding.container.setPadding(0, 0, 0,
                        getResources().getDimensionPixelSize(R.dimen.large_padding3));
            } else {
                binding.container.setPadding(0, 0, 0, 30 * density);
            }
        }

        // level here is the value read from the arguments in onCreate, because no balance update
        // has arrived yet.
        if (DialogUtil.contains("", "|" + level + "|")) {
            binding.menuFirst.setVisibility(View.GONE);
        } else {
            binding.menuFirst.setVisibility(View.VISIBLE);
        }
        if (DialogUtil.contains("", "|" + level + "|")) {
            binding.menuSecond.setVisibility(View.GONE);
        } else {
            binding.menuSecond.setVisibility(View.VISIBLE);
        }
        if (DialogUtil.contains("", "|" + level + "|")) {
            binding.menuThird.setVisibility(View.GONE);
        } else {
            binding.menuThird.setVisibility(View.VISIBLE);
        }
        if (DialogUtil.contains("", "|" + level + "|")) {
            binding.menuFourth.setVisibility(View.GONE);
        } else {
            binding.menuFourth.setVisibility(View.VISIBLE);
        }
        if (DialogUtil.contains("", "|" + level + "|")) {
            binding.menuFifth.setVisibility(View.GONE);
        } else {
            binding.menuFifth.setVisibility(View.VISIBLE);
        }
        if (DialogUtil.contains("", "|" + level + "|")) {
            binding.menuSixth.setVisibility(View.GONE);
        } else {
            binding.menuSixth.setVisibility(View.VISIBLE);
        }

        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        resumed = false;
        // Drops everything posted to mainHandler (null when no view was made) and the refresh timer
        // still pending on refreshHandler.
        if (mainHandler != null) mainHandler.removeCallbacksAndMessages(null);
        if (refreshHandler != null) refreshHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (binding != null) {
            // Called only while a binding still exists, because getRoot needs the inflated view.
            binding.getRoot().removeCallbacks(null);
        }
        // binding stays null until the next onCreateView, so code that touches it must run only
        // while a view exists.
        binding = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;

        // Repaints from the state cached by showBalanceData with the same icon rules; nothing is
        // drawn until a state with a non-empty idEwallet has arrived.
        if (balance.getIdEwallet() != null && !balance.getIdEwallet().isEmpty()) {
            nameView.setText(balance.getNama());
            balanceView.setText(balance.getSaldoText());
            if (balance.isMaskEnabled()) {
                if (!balance.getSaldoText().equals("******")) {
                    balanceView.setCompoundDrawablesWithIntrinsicBounds(balanceIconOn, null, null, null);
                    balanceView.setCompoundDrawablePadding(20);
                } else {
                    balanceView.setCompoundDrawablesWithIntrinsicBounds(balanceIconOff, null, null, null);
                    balanceView.setCompoundDrawablePadding(20);
                }
            } else {
                balanceView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        resumed = false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        resumed = true;
        // Scoped to the activity, so the loading flag and menu code are shared with everything
        // else in that activity that uses ReportViewModel.
        refreshModel = new ViewModelProvider(requireActivity()).get(ReportViewModel.class);
        mainHandler = new Handler(Looper.getMainLooper());
        // The handler receives the balance object as it is now, still the blank initial one.
        navigator = new ReportActionHandler(requireActivity(), balance);
        menuRows = new ArrayList<>();
        Drawable eyeIconShownSource = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_eye_show, null);
        Drawable eyeIconHiddenSource = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_eye_hide, null);
        Drawable balanceIconOnSource = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_eye_show, null);
        Drawable balanceIconOffSource = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_eye_hide, null);
        Drawable iconLeftSource = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_eye_show, null);
        Drawable iconRightSource = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_eye_hide, null);

        // Each icon pair is tinted on a mutate()d copy, so the tint does not spread to other users
        // of the same drawable resource. Each copy is then wrapped and given square cp24 bounds;
        // if either source fails to load, that pair stays null.
        if (eyeIconShownSource != null && eyeIconHiddenSource != null) {
            DrawableCompat.setTint(eyeIconShownSource.mutate(), getResources().getColor(R.color.eyeIconTint));
            DrawableCompat.setTint(eyeIconHiddenSource.mutate(), getResources().getColor(R.color.eyeIconTint));
            eyeIconShown = new TintedDrawable(eyeIconShownSource);
            eyeIconHidden = new TintedDrawable(eyeIconHiddenSource);
            eyeIconShown.setBounds(0, 0, getResources().getDimensionPixelSize(R.dimen.cp24),
                    getResources().getDimensionPixelSize(R.dimen.cp24));
            eyeIconHidden.setBounds(0, 0, getResources().getDimensionPixelSize(R.dimen.cp24),
                    getResources().getDimensionPixelSize(R.dimen.cp24));
        }

        if (balanceIconOnSource != null && balanceIconOffSource != null) {
            DrawableCompat.setTint(balanceIconOnSource.mutate(), getResources().getColor(R.color.balanceIconTint));
            DrawableCompat.setTint(balanceIconOffSource.mutate(), getResources().getColor(R.color.balanceIconTint));
            balanceIconOn = new TintedDrawable(balanceIconOnSource);
            balanceIconOff = new TintedDrawable(balanceIconOffSource);
            balanceIconOn.setBounds(0, 0, getResources().getDimensionPixelSize(R.dimen.cp24),
                    getResources().getDimensionPixelSize(R.dimen.cp24));
            balanceIconOff.setBounds(0, 0, getResources().getDimensionPixelSize(R.dimen.cp24),
                    getResources().getDimensionPixelSize(R.dimen.cp24));
        }

        if (iconLeftSource != null && iconRightSource != null) {
            DrawableCompat.setTint(iconLeftSource.mutate(), getResources().getColor(R.color.iconMenuTint));
            DrawableCompat.setTint(iconRightSource.mutate(), getResources().getColor(R.color.iconMenuTint));
            iconLeft = new TintedDrawable(iconLeftSource);
            iconRight = new TintedDrawable(iconRightSource);
            iconLeft.setBounds(0, 0, getResources().getDimensionPixelSize(R.dimen.cp24),
                    getResources().getDimensionPixelSize(R.dimen.cp24));
            iconRight.setBounds(0, 0, getResources().getDimensionPixelSize(R.dimen.cp24),
                    getResources().getDimensionPixelSize(R.dimen.cp24));
        }

        // This is the same instance as dashboardModel, since both come from the activity's
        // ViewModelProvider for the same class.
        BalanceViewModel databaseViewModel = new ViewModelProvider(requireActivity()).get(BalanceViewModel.class);
        applyMenuFilter(level);

        // The text views must be assigned before the observer below, because showBalanceData
        // writes to them as soon as a value is delivered.
        nameView = binding.nameText;
        balanceView = binding.balanceText;
        // Tying the observer to the view lifecycle owner removes it when the view is destroyed,
        // and the current value is delivered once the view is started.
        dashboardModel.getBalanceLiveData().observe(this.getViewLifecycleOwner(), value -> showBalanceData(databaseViewModel, value));
        LinearLayout First = binding.menuFirst;
        First.setOnClickListener(this::openFirstMenu);
        // Each row is registered with its action code and an empty hidden-level string, which is
        // what applyMenuFilter checks.
        menuRows.add(new MenuItemHolder("473525", "", First));
        LinearLayout Second = binding.menuSecond;
        Second.setOnClickListener(this::openSecondMenu);
        menuRows.add(new MenuItemHolder("473526", "", Second));
        LinearLayout Third = binding.menuThird;
        Third.setOnClickListener(this::openThirdMenu);
        menuRows.add(new MenuItemHolder("473527", "", Third));
        LinearLayout fourth = binding.menuFourth;
        fourth.setOnClickListener(this::openFourthMenu);
        menuRows.add(new MenuItemHolder("473529", "", fourth));
        LinearLayout fifth = binding.menuFifth;
        fifth.setOnClickListener(this::openFifthMenu);
        menuRows.add(new MenuItemHolder("473698", "", fifth));
        LinearLayout sixth = binding.menuSixth;
        sixth.setOnClickListener(this::openSixthMenu);
        menuRows.add(new MenuItemHolder("473990", "", sixth));
        // Both observers are tied to the view lifecycle, so menu codes and loading changes are
        // handled only while the view exists.
        refreshModel.getMenuCode().observe(this.getViewLifecycleOwner(), code -> openMenuByCode(code));
        refreshModel.getLoading().observe(this.getViewLifecycleOwner(), loading -> onLoadingChanged(loading));
    }

    boolean isHighMemoryDevice() {
        ActivityManager am = (ActivityManager) requireActivity().getSystemService(Context.ACTIVITY_SERVICE);
        // getMemoryClass is in megabytes, so this needs a heap limit of at least 128 MB on a
        // device that is not flagged as low-RAM.
        return !am.isLowRamDevice() && am.getMemoryClass() >= 128;
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Repeats the padding rules of onCreateView, so the layout follows a rotation that the
        // fragment receives without being recreated.
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Landscape
            int screenWidth = DialogUtil.getScreenWidth(requireActivity());
            int valueOneFourth = screenWidth / 4;
            if ("yes".equals(setting.customPadding)) {
                binding.container.setPadding(valueOneFourth, 0, valueOneFourth,
                        getResources().getDimensionPixelSize(R.dimen.large_padding3)); // Padding khusus untuk landscape
            } else {
                binding.container.setPadding(valueOneFourth, 0, valueOneFourth, 30 * density); // Padding khusus untuk landscape
            }
        } else {
            if ("yes".equals(setting.customPadding)) {
                binding.container.setPadding(0, 0, 0,
                        getResources().getDimensionPixelSize(R.dimen.large_padding3));
            } else {
                binding.container.setPadding(0, 0, 0, 30 * density);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only homeIndex guards against missing arguments; the next two reads need the arguments
        // to be set, as newInstance does.
        homeIndex = getArguments() != null ? getArguments().getInt("home") : 0;
        memberId = getArguments().getString("idmem");
        level = getArguments().getString("level");

        screenWidth = DialogUtil.getScreenWidth(requireActivity());
        // With a 1080 px screen, a high-memory device keeps screenWidth at 1080 and gets a
        // columnWidth of 540. Otherwise screenWidth becomes 540 and columnWidth 270.
        if (isHighMemoryDevice()) {
            columnWidth = screenWidth / 2;
        } else {
            screenWidth /= 2;
            columnWidth = screenWidth / 2;
        }

        // Obtained here, before onViewCreated observes it.
        dashboardModel = new ViewModelProvider(requireActivity()).get(BalanceViewModel.class);
    }
}
