package com.quasarix.otoreport.library;

import android.app.Activity;
import android.app.Application;

/** The app's Application: the screen in front, the active flag and the back-to-main flag. */
public class GlobalVariables extends Application {
    private Activity currentActivity;
    private boolean active;
    private boolean backToMain;

    public void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setBackToMain(boolean backToMain) {
        this.backToMain = backToMain;
    }
}
