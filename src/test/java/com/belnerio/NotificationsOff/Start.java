package com.belnerio.NotificationsOff;

import android.widget.CheckedTextView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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
        new NotificationManager().disableNotificationsFor(Device.install("com.example.chat", "Chat"));
        Device.install("com.example.weather", "Weather");

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = activity.findViewById(android.R.id.list);
        Device.waitFor(() -> list.getAdapter().getCount() > 0);

        Spinner profileSelector = activity.findViewById(R.id.profileSelector);
        System.out.println("== " + activity.getTitle() + " ==");
        System.out.println("Profile: " + profileSelector.getSelectedItem());
        ListAdapter rows = list.getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            CheckedTextView label = rows.getView(i, null, list).findViewById(android.R.id.text1);
            System.out.println((label.isChecked() ? "[x] " : "[ ] ") + label.getText());
        }
    }
}
