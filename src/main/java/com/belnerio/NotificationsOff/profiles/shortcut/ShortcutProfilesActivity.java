package com.belnerio.NotificationsOff.profiles.shortcut;

import android.app.Activity;
import android.os.Bundle;

import com.belnerio.NotificationsOff.R;

/**
 * Lets the user pick a profile for a shortcut.
 */
public class ShortcutProfilesActivity extends Activity {
    /**
     * Lets the user choose the profile a launcher shortcut applies; the list comes from the
     * shortcutprofiles layout.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shortcutprofiles);
        setTitle(getString(R.string.selectProfile));
    }
}
