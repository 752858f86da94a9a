/*
 * Applies a saved profile in the background. Callers pass a profile id through performAction,
 * which starts this service. onHandleIntent then loads the profile and its blocked apps from the
 * database, hands them to ProfileManager.Apply and may show a toast.
 */
package com.belnerio.NotificationsOff;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.belnerio.NotificationsOff.model.BlockedApp;
import com.belnerio.NotificationsOff.model.Profile;

import java.util.List;

public class ApplyProfileService extends IntentService {

    /**
     * Does nothing when context is null, while a null action or null extras just leaves the intent
     * without them. The profile id must travel in extras as a long under the key "id".
     */
    public static void performAction(Context context, String action, Bundle extras) {
        if (context != null) {

            Intent intent = new Intent(context,
                    ApplyProfileService.class);

            if (action != null) {
                intent.setAction(action);
            }

            if (extras != null) {
                intent.putExtras(extras);
            }

            context.startService(intent);
        }
    }

    public ApplyProfileService() {
        super("ApplyProfileService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            // -1 marks a missing id, so any negative value skips all work silently, without a
            // toast.
            Long id = intent.getLongExtra("id", -1L);

            if (id >= 0) {
                Profile profile = Profile.findById(Profile.class, id);

                if (profile == null) {
                    NotificationsOffApplication.toast(this, getString(R.string.profileNotFound));
                } else {
                    // Blocked apps are queried separately and attached to the profile before
                    // Apply, which reads them back from the profile.
                    List<BlockedApp> blockedApps = BlockedApp.find(BlockedApp.class, "profile_Id=?", id.toString());
                    profile.setBlockedApps(blockedApps);

                    ProfileManager.Apply(profile, this);

                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
                    boolean showMessage = preferences.getBoolean("pref_show_toast", true);

                    if (showMessage) {
                        String message = String.format(getString(R.string.applied), profile.getName());
                        NotificationsOffApplication.toast(this, message);
                    }
                }
            }
        }
    }
}
