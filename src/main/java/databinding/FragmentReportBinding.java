/*
 * Inflates fragment_report and resolves its content block and ten menu rows in the constructor, so
 * each view lookup happens once per binding. The private constructor leaves inflate as the only
 * entry point. The root kept for getRoot is the inflater's return value, which becomes the parent
 * when attach is true and parent is non-null.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.quasarix.otoreport.R;

/**
 * View binding of fragment_report, written by hand.
 */
public class FragmentReportBinding {
    private final View root;
    public final LinearLayout content;
    public final LinearLayout firstMenu;
    public final LinearLayout secondMenu;
    public final LinearLayout thirdMenu;
    public final LinearLayout fourthMenu;
    public final LinearLayout fifthMenu;
    public final LinearLayout sixthMenu;
    public final LinearLayout seventhMenu;
    public final LinearLayout eighthMenu;
    public final LinearLayout ninthMenu;
    public final LinearLayout tenthMenu;

    private FragmentReportBinding(View root) {
        this.root = root;
        // Each lookup searches the root's subtree, so the ids must exist inside fragment_report
        // for these fields to be non-null.
        content = root.findViewById(R.id.content);
        firstMenu = root.findViewById(R.id.firstMenu);
        secondMenu = root.findViewById(R.id.secondMenu);
        thirdMenu = root.findViewById(R.id.thirdMenu);
        fourthMenu = root.findViewById(R.id.fourthMenu);
        fifthMenu = root.findViewById(R.id.fifthMenu);
        sixthMenu = root.findViewById(R.id.sixthMenu);
        seventhMenu = root.findViewById(R.id.seventhMenu);
        eighthMenu = root.findViewById(R.id.eighthMenu);
        ninthMenu = root.findViewById(R.id.ninthMenu);
        tenthMenu = root.findViewById(R.id.tenthMenu);
    }

    /**
     * Pass attach false when a fragment manager adds the view itself, otherwise the parent
     * receives it here.
     */
    public static FragmentReportBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        return new FragmentReportBinding(inflater.inflate(R.layout.fragment_report, parent, attach));
    }

    public View getRoot() {
        return root;
    }
}
