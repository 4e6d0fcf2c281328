/*
 * Hosts the preference screen built from R.xml.preferences inside the inherited title layout.
 */
package com.quasarix.otoreport;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

/**
 * The preferences the app reads: fingerprint, app lock and its password, notification alerts.
 */
public class SettingsActivity extends TitleActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, which sets the layout that holds R.id.content; replace
        // removes any fragment already in that container before adding the new one.
        getSupportFragmentManager().beginTransaction().replace(R.id.content, new SettingsFragment()).commit();
    }

    public static class SettingsFragment extends PreferenceFragmentCompat {
        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(R.xml.preferences, rootKey);
        }
    }
}
