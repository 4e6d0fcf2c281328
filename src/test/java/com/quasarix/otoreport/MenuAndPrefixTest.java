/*
 * Tests the IsiPulsaGo menu levels and the prefix sheet in IsiPulsaActivity, after signIn. click()
 * measures and lays out a row's RecyclerView at a fixed size so it has item views, then clicks
 * each item whose text equals the name. Following a menu item through its levels should start a
 * form only at the last level, and choosing a prefix in the sheet should close the sheet and show
 * the choice on the form.
 */
package com.quasarix.otoreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MenuAndPrefixTest extends AppTestBase {

    private static void click(IsiPulsaGo activity, int row, String name) {
        // Each menu row is a LinearLayout whose first child is the list.
        RecyclerView list = (RecyclerView) ((LinearLayout) activity.findViewById(row)).getChildAt(0);
        list.measure(0, 0);
        // A RecyclerView creates its item views during layout, so without this pass there would be
        // nothing to click; 1000 by 2000 pixels leaves room for the items.
        list.layout(0, 0, 1000, 2000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView item = (TextView) list.getChildAt(i);
            // Every item with matching text is clicked, not only the first; contentEquals compares
            // against the CharSequence directly.
            if (name.contentEquals(item.getText())) item.performClick();
        }
        idle();
    }

    @Test
    public void clickingThroughTheMenuLevelsOpensTheLastItemsForm() throws Exception {
        signIn("150.000");
        IsiPulsaGo menu = Robolectric.buildActivity(IsiPulsaGo.class).setup().get();
        // The first menu level arrives from the server, so the test waits until its adapter is
        // set.
        waitFor(() -> ((RecyclerView) ((LinearLayout) menu.findViewById(R.id.firstMenu)).getChildAt(0)).getAdapter() != null);
        click(menu, R.id.firstMenu, "Tagihan");
        assertEquals("Tagihan", ((TextView) menu.findViewById(R.id.menuLabel)).getText().toString());
        click(menu, R.id.secondMenu, "Listrik");
        // Listrik opens a further level and starts nothing; only Token PLN on the third level
        // starts the form, with jenis TOKENPLN.
        assertNull(next(menu));
        click(menu, R.id.thirdMenu, "Token PLN");
        Intent form = next(menu);
        assertEquals(IsiPulsaActivity.class.getName(), form.getComponent().getClassName());
        assertEquals("TOKENPLN", form.getStringExtra("jenis"));
    }

    @Test
    public void prefixSheetSendsTheChoiceClosesAndTheFormShowsIt() throws Exception {
        signIn("150.000");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IsiPulsaActivity.class)
                .putExtra("jenis", "PULSAREG").putExtra("mintujuan", "2").putExtra("maxtujuan", "0");
        IsiPulsaActivity form = Robolectric.buildActivity(IsiPulsaActivity.class, intent).setup().get();
        form.findViewById(R.id.pilihPrefix).performClick();
        idle();
        // The sheet is found by its prefix tag, and its first child fragment is the prefix-two
        // page.
        Fragment sheet = form.getSupportFragmentManager().findFragmentByTag("prefix");
        Fragment two = sheet.getChildFragmentManager().getFragments().get(0);
        ((RadioButton) two.requireView().findViewById(R.id.rb3)).setChecked(true);
        two.requireView().findViewById(R.id.btn_submit).performClick();
        idle();
        // After submit the sheet has been removed and the form shows 2-3.
        assertNull(form.getSupportFragmentManager().findFragmentByTag("prefix"));
        assertEquals("2-3", ((TextView) form.findViewById(R.id.prefixChoice)).getText().toString());
    }
}
