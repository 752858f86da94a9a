/*
 * When auto-disable is on, reacts to a package broadcast by turning off notifications for that
 * package and adding it to the blocked list of every saved profile. The work runs on a new thread,
 * and goAsync keeps the broadcast open until result.finish is called.
 */
package com.belnerio.NotificationsOff;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.belnerio.NotificationsOff.model.BlockedApp;
import com.belnerio.NotificationsOff.model.Profile;

import java.util.ArrayList;
import java.util.List;

public class PackageInstalledReceiver extends BroadcastReceiver {
    public PackageInstalledReceiver() {
    }

    @Override
    public void onReceive(final Context context, Intent intent) {

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        boolean autoDisable = preferences.getBoolean("pref_auto_disable", false);
        if (autoDisable) {
            // goAsync has to be called here in onReceive. The returned result is finished at the
            // end of the thread.
            final BroadcastReceiver.PendingResult result = goAsync();

            final Uri data = intent.getData();

            new Thread() {
                @Override
                public void run() {
                    PackageManager pm = context.getPackageManager();
                    // The scheme-specific part of the intent's data URI is taken as the package
                    // name.
                    String packageName = data.getSchemeSpecificPart();
                    //disable notifications on it.

                    try {
                        ApplicationInfo info = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                        NotificationManager manager = new NotificationManager();
                        manager.disableNotificationsFor(info);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }

                    // Runs even when the package lookup failed, so every profile still gets the
                    // entry. One BlockedApp per profile is saved in a single transaction.
                    List<Profile> profiles = Profile.listAll(Profile.class);
                    List<BlockedApp> apps = new ArrayList<BlockedApp>(profiles.size());

                    for (Profile profile : profiles) {
                        BlockedApp app = new BlockedApp(context, packageName, profile.getId());
                        apps.add(app);
                    }

                    BlockedApp.saveInTx(apps);

                    result.finish();
                }
            }.start();
        }
    }
}
