/*
 * Hands the whole extras bundle of its starting intent, whose "id" names the profile, to
 * ApplyProfileService, then finishes at once so no screen stays open.
 */
package com.belnerio.NotificationsOff.profiles.shortcut;

import android.app.Activity;
import android.os.Bundle;

import com.belnerio.NotificationsOff.ApplyProfileService;

/**
 * Opened by a launcher shortcut: applies the profile of its "id" extra and finishes, showing
 * nothing.
 */
public class ShortcutApplyActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ApplyProfileService.performAction(this, null, getIntent().getExtras());
        finish();
    }
}
