/*
 * Checks that the main menu opens SettingsActivity with its three preferences, and that pref_lang
 * sets the language of the main screen's menu.
 */
package com.belnerio.NotificationsOff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void theSettingsAreOpenedFromTheMainMenuAndListTheirPreferences() throws InterruptedException {
        Device.install("com.example.mail", "Mail");
        MainActivity main = Device.startMainScreen();
        shadowOf(main).clickMenuItem(R.id.menu_options);
        // The settings screen is built from the intent MainActivity started, so it opens as the
        // menu item opens it.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();

        assertEquals(settings.getString(R.string.options), settings.getTitle().toString());
        assertNotNull(settings.findPreference("pref_lang"));
        assertNotNull(settings.findPreference("pref_show_toast"));
        assertNotNull(settings.findPreference("pref_auto_disable"));
    }

    @Test
    public void theMainScreenShowsTheChosenLanguage() throws InterruptedException {
        Device.install("com.example.mail", "Mail");
        // With pref_lang "fr" the apply item shows its French title.
        assertEquals("Appliquer", applyTitle("fr"));
        // "null" is the device's language, English here.
        assertEquals("Apply", applyTitle("null"));
    }

    private static String applyTitle(String language) throws InterruptedException {
        // pref_lang is written before the main screen starts, so that screen is built with it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString("pref_lang", language).commit();
        MainActivity activity = Device.startMainScreen();
        // The apply item's title shows which language's strings were loaded.
        return shadowOf(activity).getOptionsMenu().findItem(R.id.menu_apply).getTitle().toString();
    }
}
