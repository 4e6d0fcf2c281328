/*
 * Inflates fragment_home and looks up its nine named views once, keeping them in final fields so
 * callers use the fields instead of repeated findViewById. inflate is the only way to build an
 * instance. getRoot returns what the inflater returned, which is the parent itself when attach is
 * true and a parent is given.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quasarix.otoreport.R;

/**
 * View binding of fragment_home, written by hand.
 */
public class FragmentHomeBinding {
    private final View root;
    public final LinearLayout container;
    public final TextView nameText;
    public final TextView balanceText;
    public final LinearLayout menuFirst;
    public final LinearLayout menuSecond;
    public final LinearLayout menuThird;
    public final LinearLayout menuFourth;
    public final LinearLayout menuFifth;
    public final LinearLayout menuSixth;

    private FragmentHomeBinding(View root) {
        this.root = root;
        // findViewById searches the whole root subtree and gives null for an id it does not find;
        // nothing here checks for that.
        container = root.findViewById(R.id.container);
        nameText = root.findViewById(R.id.nameText);
        balanceText = root.findViewById(R.id.balanceText);
        menuFirst = root.findViewById(R.id.menuFirst);
        menuSecond = root.findViewById(R.id.menuSecond);
        menuThird = root.findViewById(R.id.menuThird);
        menuFourth = root.findViewById(R.id.menuFourth);
        menuFifth = root.findViewById(R.id.menuFifth);
        menuSixth = root.findViewById(R.id.menuSixth);
    }

    /**
     * attach true adds the view to parent at once; pass false when a fragment or list attaches it
     * later.
     */
    public static FragmentHomeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        return new FragmentHomeBinding(inflater.inflate(R.layout.fragment_home, parent, attach));
    }

    public View getRoot() {
        return root;
    }
}
