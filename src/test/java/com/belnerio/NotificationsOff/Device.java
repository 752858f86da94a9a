/*
 * Test helpers that set up the device and read the main screen: they install packages into
 * Robolectric's package manager, save profiles with their blocked apps, clear the app-ops file,
 * start MainActivity and render its rows as text. waitFor drives the main looper while polling,
 * which the tests need because the list loads in a background task and services finish later.
 */
package com.belnerio.NotificationsOff;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.widget.CheckedTextView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.belnerio.NotificationsOff.model.BlockedApp;
import com.belnerio.NotificationsOff.model.Profile;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The tests' hold on the stand-in device: its installed packages, its appops.xml and the saved
 * profiles.
 */
public final class Device {

    /**
     * Starts from a device on which no notification is off.
     */
    static void reset() {
        // With no app-ops file readState finds nothing, so no notification counts as off.
        new File(Environment.getDataDirectory(), "system/appops.xml").delete();
    }

    public static Profile saveProfile(String name, String... packages) {
        Profile profile = new Profile();
        profile.setName(name);
        profile.save();
        for (String packageName : packages) {
            // Each package is saved as a BlockedApp of this profile, built with a null context;
            // the packages need not be installed.
            new BlockedApp(null, packageName, profile.getId()).save();
        }
        return profile;
    }

    static ApplicationInfo install(String packageName, String label) {
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = packageName;
        packageInfo.applicationInfo = new ApplicationInfo();
        packageInfo.applicationInfo.packageName = packageName;
        // loadLabel returns nonLocalizedLabel when it is set, so the rows and their sort order use
        // this label.
        packageInfo.applicationInfo.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(packageInfo);
        // Returned so a test can pass it to NotificationManager.disableNotificationsFor.
        return packageInfo.applicationInfo;
    }

    /**
     * Starts MainActivity as Android does, and waits until its list has loaded.
     */
    static MainActivity startMainScreen() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = activity.findViewById(android.R.id.list);
        // Rows appear only after ApplicationsTask's onPostExecute, which waitFor's idling lets
        // run.
        waitFor(() -> list.getAdapter().getCount() > 0);
        return activity;
    }

    /**
     * The main screen's rows as it shows them: "[x] label" where checked, "[ ] label" where not.
     */
    static List<String> rows(MainActivity activity) {
        ListView list = activity.findViewById(android.R.id.list);
        ListAdapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A fresh view per row goes through the same getView as the screen, so it shows the
            // same check and label.
            CheckedTextView label = adapter.getView(i, null, list).findViewById(android.R.id.text1);
            rows.add((label.isChecked() ? "[x] " : "[ ] ") + label.getText());
        }
        return rows;
    }

    /**
     * Runs the main looper until the condition holds, for at most ten seconds.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 200 tries of 50 ms each make the ten seconds; the looper is idled after each sleep so
        // posted work such as onPostExecute runs.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test if the condition never held.
        assertTrue(condition.getAsBoolean());
    }
}
