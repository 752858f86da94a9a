/*
 * Hosts the main screen. Before inflating its layout it loads default preference values and
 * switches the app's resource locale to the language chosen in preferences. It then shows the
 * what's-new dialog, which onStop closes. Back presses go to the applications fragment first.
 */
package com.belnerio.NotificationsOff;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Window;

import com.inscription.WhatsNewDialog;

import java.util.Locale;

public class MainActivity extends Activity {


    private WhatsNewDialog whatsNewDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

        // Passing false keeps values the user already saved, so only unset keys receive defaults.
        PreferenceManager.setDefaultValues(this, R.xml.preferences, false);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The string "null" means "follow the system language", so both a missing key and that
        // stored choice fall back to the device default.
        String locale = preferences.getString("pref_lang", "null");

        if ("null".equalsIgnoreCase(locale)) {
            locale = Locale.getDefault().getLanguage();
        }

        Locale myLocale = new Locale(locale);
        Resources res = getBaseContext().getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        // The configuration changes before setContentView, so the layout is inflated with strings
        // for the chosen language.
        res.updateConfiguration(conf, dm);


        setContentView(R.layout.main);

        setProgressBarIndeterminateVisibility(false);

        whatsNewDialog = new WhatsNewDialog(this);
        whatsNewDialog.show();
    }


    @Override
    protected void onStop() {
        super.onStop();
        if (whatsNewDialog != null) {
            whatsNewDialog.close();
        }
    }

    @Override
    public void onBackPressed() {
        // The fragment with id applications must be present in the main layout, because the cast
        // and the onBackPressed call below depend on finding it.
        FragmentManager fragmentManager = getFragmentManager();

        // Get a reference to the applications fragment
        ApplicationsFragment applicationsFragment = (ApplicationsFragment)
                fragmentManager.findFragmentById(R.id.applications);


        // If the applications fragment has handled onBackPressed, do nothing.
        if (!applicationsFragment.onBackPressed()) {
            // The fragment didn't handle Back Key, perform regular actions
            super.onBackPressed();
        }
    }
}
