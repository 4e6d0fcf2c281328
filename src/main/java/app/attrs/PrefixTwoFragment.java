/*
 * Publishes the checked option to the activity-scoped MessageViewModel, which other fragments of
 * the activity can read, then dismisses the parent fragment if it is a bottom sheet. On view
 * creation it restores the button matching a stored "2-n" message. The change listener is
 * registered before that restore, so the re-check also updates choice.
 */
package app.attrs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * Fragment pemilihan opsi 1–6 yang dikirim dengan prefix "2-".
 */
public class PrefixTwoFragment extends Fragment {

    /**
     * The digit appended to "2-". It stays "1" until a button is checked, so submitting without
     * touching the group sends "2-1".
     */
    String choice = "1";

    private void onChoiceChanged(RadioGroup group, int checkedId) {
        // Any other id, including the -1 reported when the group is cleared, leaves choice
        // unchanged.
        if      (checkedId == R.id.rb1) choice = "1";
        else if (checkedId == R.id.rb2) choice = "2";
        else if (checkedId == R.id.rb3) choice = "3";
        else if (checkedId == R.id.rb4) choice = "4";
        else if (checkedId == R.id.rb5) choice = "5";
        else if (checkedId == R.id.rb6) choice = "6";
    }

    private void submitChoice(MessageViewModel viewModel, View view) {
        viewModel.setMessage("2-" + choice);

        Fragment parent = getParentFragment();
        // Hosted outside a bottom sheet, nothing is dismissed and only the message is set.
        if (parent instanceof BottomSheetDialogFragment) {
            ((BottomSheetDialogFragment) parent).dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fg = inflater.inflate(R.layout.fragment_prefix_two, container, false);

        MessageViewModel viewModel = new ViewModelProvider(requireActivity())
                .get(MessageViewModel.class);

        RadioGroup rg = (RadioGroup) fg.findViewById(R.id.radioGroup1);

        rg.setOnCheckedChangeListener((group, checkedId) -> onChoiceChanged(group, checkedId));

        int[]   rgIds         = {R.id.rb1, R.id.rb2, R.id.rb3, R.id.rb4, R.id.rb5, R.id.rb6};
        String  savedMessage  = viewModel.getMessages().getValue();

        // Pulihkan pilihan sebelumnya bila pesan tersimpan berprefix "2"
        if(savedMessage != null) {
            String[] mySubStrings = savedMessage.split("-");
            if("2".equals(mySubStrings[0]) && Integer.parseInt(mySubStrings[1]) <= 6 && Integer.parseInt(mySubStrings[1]) > 0) {
                // Example: a stored "2-6" gives ["2","6"], so rgIds[5] (rb6) is checked and choice
                // becomes "6". A "3-2" message or a number outside 1–6 leaves the group unchecked.
                rg.check(rgIds[Integer.parseInt(mySubStrings[1])-1]);
            }
        }

        Button btnSubmit = (Button) fg.findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(v -> {
            submitChoice(viewModel, v);
        });

        return fg;
    }
}
