package app.attrs;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * Activity-wide state of the main screen: the refresh cycle's loading flag, the menu code to open
 * and the request to hide the progress bar. Values are set on the main thread, so a fragment that
 * clears the code while it is being delivered keeps the other fragments from opening it again.
 */
public class ReportViewModel extends ViewModel {
    private final MutableLiveData<Boolean> loading = new MutableLiveData<>();
    private final MutableLiveData<String> menuCode = new MutableLiveData<>();
    private final MutableLiveData<Boolean> hideProgress = new MutableLiveData<>();

    public LiveData<Boolean> getLoading() {
        return loading;
    }

    public void setLoading(Boolean value) {
        loading.setValue(value);
    }

    public LiveData<String> getMenuCode() {
        return menuCode;
    }

    public void setMenuCode(String code) {
        menuCode.setValue(code);
    }

    public void setHideProgress(Boolean value) {
        hideProgress.setValue(value);
    }
}
