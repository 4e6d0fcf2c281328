package app.attrs;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

/**
 * Only a LiveData is handed out, so observers cannot set values; new values go through setMessage.
 */
public class MessageViewModel extends ViewModel {
    private final MutableLiveData<String> messages = new MutableLiveData<>();

    public LiveData<String> getMessages() {
        return messages;
    }

    public void setMessage(String message) {
        messages.postValue(message);
    }
}
