/*
 * Forwards each menu-item click from MenuAdapter to the static IsiPulsaGo.handleMenuClick,
 * together with the activity, three layouts and a label captured at construction.
 */
package app.attrs;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quasarix.otoreport.IsiPulsaGo;
import com.quasarix.otoreport.MenuAdapter;

public final class MenuClickListener implements MenuAdapter.OnMenuItemClickListener {
    public final IsiPulsaGo activity;
    public final LinearLayout firstMenu;
    public final LinearLayout secondMenu;
    public final LinearLayout thirdMenu;
    public final TextView label;

    public MenuClickListener(IsiPulsaGo activity, LinearLayout firstMenu, LinearLayout secondMenu,
                             LinearLayout thirdMenu, TextView label) {
        this.activity = activity;
        this.firstMenu = firstMenu;
        this.secondMenu = secondMenu;
        this.thirdMenu = thirdMenu;
        this.label = label;
    }

    /**
     * The category index, menu level and clicked view are passed through unchanged after the five
     * stored fields.
     */
    @Override
    public final void onMenuItemClick(int categoryIndex, String menuLevel, View view) { IsiPulsaGo.handleMenuClick(activity, firstMenu, secondMenu, thirdMenu, label, categoryIndex, menuLevel, view); }
}
