/*
 * Checks, under Robolectric, the work around ApplyProfileService: applying a profile to the
 * device's notification state, the applied message and its setting, the boot and package-added
 * broadcasts, reading the app-ops file, and cutting lists into batches. Each test starts with no
 * app-ops file, so no notification is off, and uses Device to install packages and save profiles.
 * applyProfile drives the service through create, start and destroy, waiting until it stops
 * itself.
 */
package com.belnerio.NotificationsOff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.belnerio.NotificationsOff.model.BlockedApp;
import com.belnerio.NotificationsOff.model.Profile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ApplyProfileServiceTest {

    private Application application;
    private SharedPreferences preferences;

    @Before
    public void setUp() {
        // Deleting the app-ops file leaves readState empty, so blocked state does not carry over
        // from an earlier test.
        Device.reset();
        application = RuntimeEnvironment.getApplication();
        preferences = PreferenceManager.getDefaultSharedPreferences(application);
    }

    @Test
    public void applyingAProfileTurnsOffJustItsApps() throws Exception {
        Device.install("com.example.mail", "Mail");
        Device.install("com.example.chat", "Chat");
        // Weather starts off and is in no profile, so after the apply its notifications must be on
        // again.
        new NotificationManager().disableNotificationsFor(Device.install("com.example.weather", "Weather"));
        // com.example.removed is saved in the profile but never installed, and must not show up in
        // the device's state.
        Profile work = Device.saveProfile("Work", "com.example.mail", "com.example.chat", "com.example.removed");

        applyProfile(work.getId());

        // readState shows the device now matches the profile exactly: its installed apps off,
        // every other app on.
        assertEquals(new HashSet<>(Arrays.asList("com.example.mail", "com.example.chat")), BaseApplicationsTask.readState());
        // The applied profile is remembered under "profileId".
        assertEquals((long) work.getId(), preferences.getLong("profileId", -1));
        assertEquals(String.format(application.getString(R.string.applied), "Work"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theAppliedMessageFollowsItsSettingAndAnUnknownProfileIsReported() throws Exception {
        Profile work = Device.saveProfile("Work");
        // With pref_show_toast off, a successful apply shows no message yet still records
        // profileId.
        preferences.edit().putBoolean("pref_show_toast", false).commit();
        applyProfile(work.getId());
        assertNull(ShadowToast.getLatestToast());
        assertEquals((long) work.getId(), preferences.getLong("profileId", -1));

        // No profile has this id; the not-found message shows even though pref_show_toast is still
        // off.
        applyProfile(work.getId() + 1);
        assertEquals(application.getString(R.string.profileNotFound), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bootStartsTheServiceForTheRememberedProfile() {
        // Without a remembered profileId, boot starts no service.
        application.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The broadcast is delivered through the main looper, so it is idled before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(application).getNextStartedService());

        preferences.edit().putLong("profileId", 7).commit();
        application.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        Intent service = shadowOf(application).getNextStartedService();
        assertEquals(ApplyProfileService.class.getName(), service.getComponent().getClassName());
        // The remembered 7 is passed on as the "id" extra, though no profile with that id was
        // saved.
        assertEquals(7, service.getLongExtra("id", -1));
    }

    @Test
    public void aNewAppIsBlockedAndAddedToEveryProfileWhenTheSettingIsOn() throws Exception {
        Device.saveProfile("Home");
        Device.saveProfile("Work");
        Device.install("com.example.new", "New");
        // The package name rides in the data URI under the package scheme.
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.new"));
        // The package manager resolves the broadcast by the manifest's filter, data scheme and all.
        // Robolectric registers the manifest's receivers by their actions alone, so the scheme is
        // added to that registration, and the broadcast reaches the receiver as on a device.
        ResolveInfo resolved = application.getPackageManager()
                .queryBroadcastReceivers(added, PackageManager.GET_RESOLVED_FILTER).get(0);
        assertEquals(PackageInstalledReceiver.class.getName(), resolved.activityInfo.name);
        for (ShadowApplication.Wrapper wrapper : shadowOf(application).getRegisteredReceivers()) {
            if (wrapper.broadcastReceiver instanceof PackageInstalledReceiver) {
                wrapper.intentFilter.addDataScheme(resolved.filter.getDataScheme(0));
            }
        }

        // With pref_auto_disable unset, the receiver adds no BlockedApp.
        application.sendBroadcast(added);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, BlockedApp.count(BlockedApp.class));

        preferences.edit().putBoolean("pref_auto_disable", true).commit();
        application.sendBroadcast(added);
        // Two rows, one for each profile; the count is polled because it may rise only after the
        // receiver's work finishes.
        Device.waitFor(() -> BlockedApp.count(BlockedApp.class) == 2);
        // The new package's notifications are also turned off on the device.
        assertEquals(Collections.singleton("com.example.new"), BaseApplicationsTask.readState());
        for (Profile profile : Profile.listAll(Profile.class)) {
            assertEquals(1, BlockedApp.find(BlockedApp.class, "profile_Id=?", profile.getId().toString()).size());
        }
    }

    @Test
    public void readStateFindsThePackagesWithOp11InAMode() throws IOException {
        // With no file, readState returns an empty set rather than failing.
        assertEquals(Collections.emptySet(), BaseApplicationsTask.readState());

        // Only a package whose op 11 carries an m attribute counts: one has op 11 without m,
        // another has m only on op 24.
        Path file = writeAppOps("<app-ops>"
                + "<pkg n=\"com.example.blocked\"><uid n=\"10001\"><op n=\"24\" m=\"1\"/><op n=\"11\" m=\"1\"/></uid></pkg>"
                + "<pkg n=\"com.example.default\"><uid n=\"10002\"><op n=\"11\"/></uid></pkg>"
                + "<pkg n=\"com.example.other\"><uid n=\"10003\"><op n=\"24\" m=\"1\"/></uid></pkg>"
                + "</app-ops>");
        // The file starts readable by its owner only.
        Files.setPosixFilePermissions(file, PosixFilePermissions.fromString("rw-------"));
        assertEquals(Collections.singleton("com.example.blocked"), BaseApplicationsTask.readState());
        // readState leaves the file readable by everyone.
        assertEquals("rw-r--r--", PosixFilePermissions.toString(Files.getPosixFilePermissions(file)));
    }

    @Test
    public void choppedCutsIntoBatchesOfAtMostL() {
        List<Integer> items = new ArrayList<>();
        for (int i = 0; i < 65; i++) {
            items.add(i);
        }
        // 65 items in batches of 30 give 30, 30 and 5, the last starting at item 60; an empty list
        // gives no batch at all.
        List<List<Integer>> batches = NotificationManager.chopped(items, 30);
        assertEquals(Arrays.asList(30, 30, 5), Arrays.asList(batches.get(0).size(), batches.get(1).size(), batches.get(2).size()));
        assertEquals(Integer.valueOf(60), batches.get(2).get(0));
        assertEquals(0, NotificationManager.chopped(new ArrayList<Integer>(), 30).size());
    }

    /**
     * Runs ApplyProfileService through its lifecycle for the profile id, until it stops.
     */
    private void applyProfile(long id) throws InterruptedException {
        Intent intent = new Intent(application, ApplyProfileService.class).putExtra("id", id);
        ServiceController<ApplyProfileService> service = Robolectric.buildService(ApplyProfileService.class, intent);
        // create then startCommand hands the service its intent; the service may finish later, so
        // stopping itself is polled for.
        service.create().startCommand(0, 1);
        Device.waitFor(() -> shadowOf(service.get()).isStoppedBySelf());
        // Idling after destroy runs whatever the service posted to the main looper, such as its
        // toast, before the caller asserts.
        service.destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Path writeAppOps(String xml) throws IOException {
        // The same path Device.reset deletes and readState reads.
        File file = new File(Environment.getDataDirectory(), "system/appops.xml");
        // The system folder may not exist yet.
        file.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(xml);
        }
        return file.toPath();
    }
}
