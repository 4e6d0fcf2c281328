/*
 * Tests the prefix-two and prefix-three choice fragments through one activity-scoped
 * MessageViewModel. Submitting sends the fragment's prefix joined to the checked option with a
 * hyphen, as in 2-4. A saved message restores the choice only in the fragment whose prefix it
 * carries.
 */
package app.attrs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.RadioButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrefixFragmentsTest {
    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    /**
     * Taken from the activity's ViewModelProvider; the tests expect the fragments hosted there to
     * read and write this same instance.
     */
    private final MessageViewModel messages = new ViewModelProvider(activity).get(MessageViewModel.class);

    private Fragment show(Fragment fragment) {
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    @Test
    public void submitSendsPrefixedChoice() {
        Fragment two = show(new PrefixTwoFragment());
        ((RadioButton) two.requireView().findViewById(R.id.rb4)).setChecked(true);
        two.requireView().findViewById(R.id.btn_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2-4", messages.getMessages().getValue());

        Fragment three = show(new PrefixThreeFragment());
        // Nothing is checked before submit, so the expected 3-1 shows that the first option is the
        // default.
        three.requireView().findViewById(R.id.btn_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("3-1", messages.getMessages().getValue());
    }

    @Test
    public void savedChoiceIsRestoredOnlyForItsOwnPrefix() {
        // Sets the saved choice before either fragment exists, so restoring it has to happen when
        // the view is created.
        messages.setMessage("3-5");
        shadowOf(Looper.getMainLooper()).idle();
        Fragment three = show(new PrefixThreeFragment());
        assertTrue(((RadioButton) three.requireView().findViewById(R.id.rb5)).isChecked());
        Fragment two = show(new PrefixTwoFragment());
        // The saved 3-5 belongs to prefix 3, so fragment two leaves rb5 unchecked and submits its
        // default, 2-1.
        assertEquals(false, ((RadioButton) two.requireView().findViewById(R.id.rb5)).isChecked());
        two.requireView().findViewById(R.id.btn_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2-1", messages.getMessages().getValue());
    }
}
