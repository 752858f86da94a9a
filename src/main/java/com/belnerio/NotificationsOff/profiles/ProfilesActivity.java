/*
 * Shows the profiles screen by inflating the profileslist layout when created, and keeps no state
 * of its own.
 */
package com.belnerio.NotificationsOff.profiles;

import android.app.Activity;
import android.os.Bundle;

import com.belnerio.NotificationsOff.R;

/**
 * Shows the list of profiles.
 */
public class ProfilesActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profileslist);
    }
}
