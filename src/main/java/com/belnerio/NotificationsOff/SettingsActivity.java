/*
 * Shows the preferences of R.xml.preferences, whose keys pref_lang, pref_show_toast and
 * pref_auto_disable are read elsewhere in the app.
 */
package com.belnerio.NotificationsOff;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Shows the settings of R.xml.preferences: the language, the applied message and blocking new
 * apps.
 */
public class SettingsActivity extends PreferenceActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
