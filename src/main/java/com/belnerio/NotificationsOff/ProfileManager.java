/*
 * Applies a profile in three steps. It records the profile's id as the last applied profile,
 * re-enables notifications for every package the policy file currently lists, and then disables
 * them for the profile's blocked apps.
 */
package com.belnerio.NotificationsOff;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import com.belnerio.NotificationsOff.model.BlockedApp;
import com.belnerio.NotificationsOff.model.Profile;

import java.util.HashSet;
import java.util.List;

public class ProfileManager {

    public static boolean Apply(Profile profile, Context context) {
        NotificationManager manager = new NotificationManager();
        HashSet<String> blockedNotifications = BaseApplicationsTask.getBlockedNotifications();

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // commit writes synchronously, so the id is stored before any shell work starts.
        // BootCompletedReceiver reads it back.
        preferences.edit().putLong("profileId", profile.getId()).commit();

        List<BlockedApp> blockedApps = profile.getBlockedApps();

        PackageManager pm = context.getPackageManager();
        HashSet<ApplicationInfo> applicationsToDisable = new HashSet<ApplicationInfo>();
        // Blocked apps that are no longer installed throw NameNotFoundException and are skipped.
        for (BlockedApp blockedApp : blockedApps) {
            try {
                applicationsToDisable.add(pm.getApplicationInfo(blockedApp.getPackageName(), PackageManager.GET_META_DATA));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        HashSet<ApplicationInfo> applicationsToEnable = new HashSet<ApplicationInfo>();
        for (String app : blockedNotifications) {
            try {
                applicationsToEnable.add(pm.getApplicationInfo(app, PackageManager.GET_META_DATA));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

        }

        // Enabling runs first, so a package that is currently blocked and also in the profile ends
        // up disabled. Both calls always return true, so Apply always returns true.
        boolean isEnabled = manager.enableNotificationsFor(applicationsToEnable);
        boolean isDisabled = manager.disableNotificationsFor(applicationsToDisable);

        return isEnabled && isDisabled;
    }
}
