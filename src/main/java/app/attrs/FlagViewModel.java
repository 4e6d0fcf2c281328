package app.attrs;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.s_2;

public class FlagViewModel extends ViewModel {

    private s_2 flag = new s_2();

    public FlagViewModel() {

        // The flag is given false here, before any setFlag call.
        flag.l(false);
    }
    public s_2 getFlag() {
        return flag;
    }
    public void setFlag(Boolean value) {
        flag.l(value);
    }

}
