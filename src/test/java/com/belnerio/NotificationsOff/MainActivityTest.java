/*
 * Drives MainActivity and its ApplicationsFragment under Robolectric: the rows and their checks,
 * toggling and applying, choosing a profile, Back after a change, and the what's-new dialog. Every
 * test installs the "android" package and Mail and starts with no notification off;
 * Device.startMainScreen waits until the list has loaded before any check.
 */
package com.belnerio.NotificationsOff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.Spinner;

import com.belnerio.NotificationsOff.model.BlockedApp;
import com.belnerio.NotificationsOff.model.Profile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        Device.reset();
        // "android" is installed so the tests show it is left out of the list.
        Device.install("android", "Android System");
        Device.install("com.example.mail", "Mail");
    }

    @Test
    public void listsTheAppsCheckedWhereBlockedAndAppliesTheToggledOnes() throws Exception {
        // Chat starts with its notifications off, so its row starts checked.
        new NotificationManager().disableNotificationsFor(Device.install("com.example.chat", "Chat"));

        MainActivity activity = Device.startMainScreen();
        // "android" and the app itself are in ignorePackages.
        assertEquals(Arrays.asList("[x] Chat", "[ ] Mail"), Device.rows(activity));

        // Row 1 is Mail, as the rows are sorted by label.
        shadowOf((ListView) activity.findViewById(android.R.id.list)).performItemClick(1);
        assertEquals(Arrays.asList("[x] Chat", "[x] Mail"), Device.rows(activity));
        // No profile was saved beforehand, so apply saves into the one made on first start and
        // starts the service with its id.
        shadowOf(activity).clickMenuItem(R.id.menu_apply);

        Profile profile = Profile.listAll(Profile.class).get(0);
        assertEquals(new HashSet<>(Arrays.asList("com.example.chat", "com.example.mail")), savedPackages(profile));
        Intent service = shadowOf(activity).getNextStartedService();
        assertEquals(ApplyProfileService.class.getName(), service.getComponent().getClassName());
        assertEquals((long) profile.getId(), service.getLongExtra("id", -1));
    }

    @Test
    public void choosingAProfileChecksItsApps() throws Exception {
        // Home and Work both block Mail and Night blocks nothing; Home is the remembered profile.
        Profile active = Device.saveProfile("Home", "com.example.mail");
        Profile work = Device.saveProfile("Work", "com.example.mail");
        Device.saveProfile("Night");
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putLong("profileId", active.getId()).commit();

        MainActivity activity = Device.startMainScreen();
        Spinner profileSelector = activity.findViewById(R.id.profileSelector);
        // The active profile is selected, and the checks stay those of the device.
        assertEquals("Home", profileSelector.getSelectedItem().toString());
        // Home blocks Mail but the row stays unchecked: the first load shows the device's state,
        // where Mail is on.
        assertEquals(Arrays.asList("[ ] Mail"), Device.rows(activity));

        // The spinner delivers the selection through the main looper, hence the idle.
        profileSelector.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        // Night has no saved apps.
        assertEquals(Arrays.asList("[ ] Mail"), Device.rows(activity));
        profileSelector.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(work.getId(), ((Profile) profileSelector.getSelectedItem()).getId());
        // Work blocks Mail, so its row is now checked.
        assertEquals(Arrays.asList("[x] Mail"), Device.rows(activity));
    }

    @Test
    public void backAsksToApplyOnlyAfterAChange() throws Exception {
        MainActivity unchanged = Device.startMainScreen();
        // Nothing was toggled since the load, so Back finishes at once.
        unchanged.onBackPressed();
        assertTrue(unchanged.isFinishing());

        MainActivity activity = Device.startMainScreen();
        // Row 0 is Mail, the only listed app here; one toggle marks the screen changed.
        shadowOf((ListView) activity.findViewById(android.R.id.list)).performItemClick(0);
        activity.onBackPressed();
        // The fragment holds the press while its question is open.
        assertFalse(activity.isFinishing());
        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.applyBeforeQuit), shadowOf(question).getMessage().toString());

        // Yes saves the toggled Mail into the first profile, starts the service and finishes.
        question.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(new HashSet<>(Arrays.asList("com.example.mail")), savedPackages(Profile.listAll(Profile.class).get(0)));
        assertEquals(ApplyProfileService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void whatsNewShowsOnceAndClosesWhenTheScreenStops() {
        // The first launch shows the changelog dialog.
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        AlertDialog whatsNew = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(whatsNew.isShowing());
        assertEquals(first.get().getString(R.string.title_changelog), shadowOf(whatsNew).getTitle().toString());
        assertTrue(shadowOf(whatsNew).getMessage().toString().contains("applied again at boot"));
        // Stopping the screen closes the dialog.
        first.pause().stop();
        assertFalse(whatsNew.isShowing());

        // After the reset a second launch records no dialog, so it is shown only once.
        ShadowAlertDialog.reset();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    private static HashSet<String> savedPackages(Profile profile) {
        HashSet<String> packages = new HashSet<>();
        List<BlockedApp> apps = BlockedApp.find(BlockedApp.class, "profile_Id=?", profile.getId().toString());
        for (BlockedApp app : apps) {
            packages.add(app.getPackageName());
        }
        return packages;
    }
}
