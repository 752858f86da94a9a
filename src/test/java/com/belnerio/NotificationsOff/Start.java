/*
 * Prints the main screen as it looks at startup. The test resets Device, installs three packages
 * and blocks notifications for Chat through NotificationManager, then starts MainActivity. It
 * writes the title, the selected profile and each row to standard output, and asserts nothing, so
 * it fails only if startup throws.
 */
package com.belnerio.NotificationsOff;

import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start under Robolectric (`mvn -B test -Dtest=Start`): three example packages, one of
 * them already blocked on the stand-in device, and the main screen as it shows them.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void mainScreen() throws InterruptedException {
        Device.reset();
        Device.install("com.example.mail", "Mail");
        // The block is made before startMainScreen, so the screen is built with Chat already
        // blocked.
        new NotificationManager().disableNotificationsFor(Device.install("com.example.chat", "Chat"));
        Device.install("com.example.weather", "Weather");

        MainActivity activity = Device.startMainScreen();
        Spinner profileSelector = activity.findViewById(R.id.profileSelector);
        System.out.println("== " + activity.getTitle() + " ==");
        System.out.println("Profile: " + profileSelector.getSelectedItem());
        for (String row : Device.rows(activity)) {
            System.out.println(row);
        }
    }
}
