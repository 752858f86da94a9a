/*
 * Stand-in for Inscription's WhatsNewDialog, which no registry here serves. It shows the notes of
 * the app's current versionCode from res/xml/changelog.xml once, and remembers that it did in the
 * default SharedPreferences.
 */
package com.inscription;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.preference.PreferenceManager;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

public class WhatsNewDialog {

    private static final String SHOWN_VERSION = "whatsnew_shown_version";

    private final Context context;
    private AlertDialog dialog;

    public WhatsNewDialog(Context context) {
        this.context = context;
    }

    /**
     * Opens the dialog with this version's notes, unless they were shown before or there are none.
     */
    public void show() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        Resources res = context.getResources();
        String packageName = context.getPackageName();
        try {
            int version = context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
            String notes = readNotes(res.getXml(res.getIdentifier("changelog", "xml", packageName)), version);
            if (preferences.getInt(SHOWN_VERSION, 0) != version && !notes.isEmpty()) {
                dialog = new AlertDialog.Builder(context)
                        .setTitle(res.getIdentifier("title_changelog", "string", packageName))
                        .setMessage(notes)
                        .setPositiveButton(res.getIdentifier("changelog_close", "string", packageName), null)
                        .show();
                preferences.edit().putInt(SHOWN_VERSION, version).commit();
            }
        } catch (PackageManager.NameNotFoundException | Resources.NotFoundException | XmlPullParserException | IOException e) {
            // No version or no changelog: nothing to show.
        }
    }

    public void close() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * The text of each change of the release whose versioncode is the given one, a line each.
     */
    private static String readNotes(XmlResourceParser parser, int version) throws XmlPullParserException, IOException {
        StringBuilder notes = new StringBuilder();
        boolean inRelease = false;
        for (int type; (type = parser.next()) != XmlPullParser.END_DOCUMENT; ) {
            if (type == XmlPullParser.START_TAG && parser.getName().equals("release")) {
                inRelease = parser.getAttributeIntValue(null, "versioncode", 0) == version;
            } else if (type == XmlPullParser.START_TAG && inRelease && parser.getName().equals("change")) {
                notes.append("• ").append(parser.nextText().trim()).append('\n');
            }
        }
        parser.close();
        return notes.toString().trim();
    }
}
