/*
 * Holds one Boolean flag as LiveData that starts as a posted false and is changed by setFlag.
 * Every write uses postValue, so observers see it on the main thread.
 */
package app.attrs;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

public class FlagViewModel extends ViewModel {

    private MutableLiveData<Boolean> flag = new MutableLiveData<>();

    public FlagViewModel() {

        flag.postValue(false);
    }
    public MutableLiveData<Boolean> getFlag() {
        return flag;
    }
    public void setFlag(Boolean value) {
        flag.postValue(value);
    }

}
