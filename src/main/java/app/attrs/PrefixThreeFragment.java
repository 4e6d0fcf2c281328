/*
 * Shows six radio options and, on submit, publishes the pick as "3-" plus its number to the
 * activity-scoped MessageViewModel, then closes the enclosing bottom sheet if there is one. When
 * the view is built, it reads the model's current message and, if that message carries prefix 3,
 * re-checks the matching button. The change listener is attached before that re-check, so
 * restoring a button also updates choice.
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

public class PrefixThreeFragment extends Fragment {

    /**
     * The digit sent after the prefix. It stays "1" until a button is checked, so submitting an
     * untouched group sends "3-1".
     */
    String choice = "1";

    private void onChoiceChanged(RadioGroup group, int checkedId) {
        // An id outside rb1–rb6, such as the -1 a cleared group reports, leaves choice as it was.
        if      (checkedId == R.id.rb1) choice = "1";
        else if (checkedId == R.id.rb2) choice = "2";
        else if (checkedId == R.id.rb3) choice = "3";
        else if (checkedId == R.id.rb4) choice = "4";
        else if (checkedId == R.id.rb5) choice = "5";
        else if (checkedId == R.id.rb6) choice = "6";
    }

    private void submitChoice(MessageViewModel viewModel, View view) {
        viewModel.setMessage("3-" + choice);

        Fragment parent = getParentFragment();
        // Only a bottom sheet parent is dismissed; under any other parent the fragment stays shown
        // after the message is set.
        if (parent instanceof BottomSheetDialogFragment) {
            ((BottomSheetDialogFragment) parent).dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fg = inflater.inflate(R.layout.fragment_prefix_three, container, false);

        MessageViewModel viewModel = new ViewModelProvider(requireActivity())
                .get(MessageViewModel.class);

        RadioGroup rg = (RadioGroup) fg.findViewById(R.id.radioGroup1);

        rg.setOnCheckedChangeListener((group, checkedId) -> onChoiceChanged(group, checkedId));

        int[]   rgIds         = {R.id.rb1, R.id.rb2, R.id.rb3, R.id.rb4, R.id.rb5, R.id.rb6};
        String  savedMessage  = viewModel.getMessages().getValue();

        // Pulihkan pilihan sebelumnya bila pesan tersimpan berprefix "3"
        if(savedMessage != null) {
            String[] mySubStrings = savedMessage.split("-");
            if("3".equals(mySubStrings[0]) && Integer.parseInt(mySubStrings[1]) <= 6 && Integer.parseInt(mySubStrings[1]) > 0) {
                // Example: "3-4" splits to ["3","4"], so rgIds[3] (rb4) is checked and the
                // listener sets choice to "4". "2-5" or "3-7" checks nothing, and choice stays
                // "1".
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
