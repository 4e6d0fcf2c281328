/*
 * Inflates home_layout and resolves the menu container plus its five sections once, exposing them
 * as final fields. Building goes through inflate only, and getRoot hands back the inflated view,
 * or the parent when it was attached.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.quasarix.otoreport.R;

/**
 * View binding of home_layout, written by hand.
 */
public class HomeLayoutBinding {
    private final View root;
    public final LinearLayout menuContainer;
    public final LinearLayout menuHeader;
    public final LinearLayout menuOption;
    public final LinearLayout menuUser;
    public final LinearLayout menuInfo;
    public final LinearLayout menuTerms;

    private HomeLayoutBinding(View root) {
        this.root = root;
        menuContainer = root.findViewById(R.id.menuContainer);
        menuHeader = root.findViewById(R.id.menuHeader);
        menuOption = root.findViewById(R.id.menuOption);
        menuUser = root.findViewById(R.id.menuUser);
        menuInfo = root.findViewById(R.id.menuInfo);
        menuTerms = root.findViewById(R.id.menuTerms);
    }

    /**
     * With attach true and a parent, the returned root is that parent, and lookups run on it.
     */
    public static HomeLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        return new HomeLayoutBinding(inflater.inflate(R.layout.home_layout, parent, attach));
    }

    public View getRoot() {
        return root;
    }
}
