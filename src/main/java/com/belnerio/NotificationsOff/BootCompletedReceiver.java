/*
 * Re-applies the last applied profile when the broadcast arrives, using the id that
 * ProfileManager.Apply stores under "profileId".
 */
package com.belnerio.NotificationsOff;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

public class BootCompletedReceiver extends BroadcastReceiver {

    public BootCompletedReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        long id = preferences.getLong("profileId", -1);

        // -1 means no profile was ever applied, and then nothing runs. The empty action string is
        // set on the intent, but the service never reads it.
        if (id >= 0) {
            Bundle bundle = new Bundle();
            bundle.putLong("id", id);
            ApplyProfileService.performAction(context, "", bundle);
        }
    }
}
