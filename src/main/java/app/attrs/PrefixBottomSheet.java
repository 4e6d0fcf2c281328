/*
 * Builds the sheet's view: two fragments go into a FragmentTabAdapter hosted by this sheet, and
 * that adapter backs the pager. TabLayoutMediator labels each tab with the title stored for its
 * position. R here is app.attrs.R, since the class imports no other.
 */
package app.attrs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

/**
 * Bottom sheet with the two prefix choices in tabs; a submit in either closes it.
 */
public class PrefixBottomSheet extends BottomSheetDialogFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sheet_prefix, container, false);
        FragmentTabAdapter adapter = new FragmentTabAdapter(this);
        adapter.addFragment(new PrefixTwoFragment(), getString(R.string.prefix_two));
        adapter.addFragment(new PrefixThreeFragment(), getString(R.string.prefix_three));
        ViewPager2 pager = view.findViewById(R.id.pager);
        pager.setAdapter(adapter);
        // attach needs the pager's adapter to be set first, which the line above does.
        new TabLayoutMediator(view.findViewById(R.id.tabs), pager,
                (tab, position) -> tab.setText(adapter.getTitle(position))).attach();
        return view;
    }
}
