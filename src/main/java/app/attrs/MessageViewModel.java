package app.attrs;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.s_2;

/**
 * Only a LiveData is handed out, so observers cannot set values; new values go through setMessage.
 */
public class MessageViewModel extends ViewModel {
    private final s_2 messages = new s_2();

    public LiveData getMessages() {
        return messages;
    }

    public void setMessage(String message) {
        messages.l(message);
    }
}
