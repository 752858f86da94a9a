/*
 * Follows a home-screen shortcut for a profile from creation to use. The ACTION_CREATE_SHORTCUT
 * intent must resolve to ShortcutProfilesActivity, and picking a row must finish that activity
 * with RESULT_OK and a result intent carrying a name, an icon and an inner shortcut intent. That
 * inner intent then starts ShortcutApplyActivity, which must start ApplyProfileService with the
 * chosen profile's id and finish.
 */
package com.belnerio.NotificationsOff.profiles.shortcut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.widget.ListView;

import com.belnerio.NotificationsOff.ApplyProfileService;
import com.belnerio.NotificationsOff.Device;
import com.belnerio.NotificationsOff.R;
import com.belnerio.NotificationsOff.model.Profile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ShortcutTest {

    @Test
    public void aShortcutMadeForAProfileAppliesIt() {
        Device.saveProfile("Home");
        // Work is saved second, so it is row 1 in the picker, the row clicked below.
        Profile work = Device.saveProfile("Work");

        // The launcher finds the activity that makes shortcuts, and starts it.
        Context context = RuntimeEnvironment.getApplication();
        // setPackage limits resolution to this app, so only its own manifest entries can match the
        // action.
        Intent create = new Intent(Intent.ACTION_CREATE_SHORTCUT).setPackage(context.getPackageName());
        ActivityInfo picker = context.getPackageManager().resolveActivity(create, 0).activityInfo;
        assertEquals(ShortcutProfilesActivity.class.getName(), picker.name);
        // The same intent, now aimed at the resolved class, starts the picker the way a launcher
        // would.
        ShortcutProfilesActivity activity = Robolectric.buildActivity(ShortcutProfilesActivity.class,
                create.setClassName(context, picker.name)).setup().get();

        shadowOf((ListView) activity.findViewById(android.R.id.list)).performItemClick(1);
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertTrue(activity.isFinishing());
        Intent result = shadow.getResultIntent();
        // The name is the profile's name plus the profile string, e.g. "Work " followed by that
        // string.
        assertEquals("Work " + activity.getString(R.string.profile), result.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent.ShortcutIconResource icon = result.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
        assertEquals(context.getResources().getResourceName(R.drawable.ic_launcher), icon.resourceName);

        // Using the shortcut starts the service for that profile, and shows nothing.
        Intent shortcut = result.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        ShortcutApplyActivity apply = Robolectric.buildActivity(ShortcutApplyActivity.class, shortcut).setup().get();
        Intent service = shadowOf(apply).getNextStartedService();
        assertEquals(ApplyProfileService.class.getName(), service.getComponent().getClassName());
        // getLongExtra returns -1 when the extra is missing, so an absent id fails here; the cast
        // makes both sides of assertEquals longs.
        assertEquals((long) work.getId(), service.getLongExtra("id", -1));
        assertTrue(apply.isFinishing());
    }
}
