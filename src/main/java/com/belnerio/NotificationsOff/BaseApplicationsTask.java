/*
 * Reads the system's app-ops policy file through a root shell and returns the packages that have a
 * notification mode set. readState makes the file readable, then walks its XML with nested loops
 * bounded by depth: readState visits top-level pkg elements, readPackage visits a package's uid
 * elements and readUid scans a uid's op elements. skipCurrentTag passes over any other element.
 * Each helper consumes events up to its own element's end tag, so it must be called while the
 * parser sits on that element's start tag.
 */
package com.belnerio.NotificationsOff;

import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.util.AtomicFile;
import android.util.Xml;

import eu.chainfire.libsuperuser.Shell;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashSet;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

abstract class BaseApplicationsTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    /**
     * Starts out holding the system package "android" and this app's own package name.
     */
    static HashSet<String> ignorePackages = new HashSet<String>();

    static {
        ignorePackages.add("android");
        ignorePackages.add("com.belnerio.NotificationsOff");
    }

    /**
     * Makes the policy file readable for everyone, and writable only by its owner, through a root
     * shell, so the app can open it. This runs before every read.
     */
    private static void changePolicyPermissions(String path) {
        Shell.SU.run("chmod 644 " + path);
    }

    /**
     * A missing file yields an empty set. A parse error or malformed number stops reading and
     * returns the packages collected so far, because every listed exception is swallowed.
     */
    static HashSet<String> readState() {
        HashSet<String> blockedApplications = new HashSet<String>();
        FileInputStream stream;
        File dataDir = Environment.getDataDirectory();

        File systemDir = new File(dataDir, "system");

        File policyFile = new File(systemDir, "appops.xml");
        changePolicyPermissions(policyFile.getAbsolutePath());

        AtomicFile atomicFile = new AtomicFile(policyFile);

        try {
            stream = atomicFile.openRead();
        } catch (FileNotFoundException e) {
            return blockedApplications;
        }

        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(stream, null);

            int type;
            // Skips the prolog up to the root element. A document with no element raises an
            // IllegalStateException, which the catch below turns into an empty result.
            while ((type = parser.next()) != XmlPullParser.START_TAG
                    && type != XmlPullParser.END_DOCUMENT) {
                ;
            }

            if (type != XmlPullParser.START_TAG) {
                throw new IllegalStateException("no start tag found");
            }

            // The loop stops at the root's own end tag, because an END_TAG deeper than the root
            // belongs to a child and is passed over.
            int outerDepth = parser.getDepth();
            while ((type = parser.next()) != XmlPullParser.END_DOCUMENT
                    && (type != XmlPullParser.END_TAG
                    || parser.getDepth() > outerDepth)) {
                if (type == XmlPullParser.END_TAG
                        || type == XmlPullParser.TEXT) {
                    continue;
                }

                String tagName = parser.getName();
                if (tagName.equals("pkg")) {
                    String pkgName = readPackage(parser);
                    if (pkgName != null) {
                        blockedApplications.add(pkgName);
                    }
                } else {
                    skipCurrentTag(parser);
                }
            }
        } catch (IllegalStateException e) {
        } catch (NullPointerException e) {
        } catch (NumberFormatException e) {
        } catch (XmlPullParserException e) {
        } catch (IOException e) {
        } catch (IndexOutOfBoundsException e) {
        } finally {
            // Runs on success and on failure, so the stream is closed whenever opening succeeded.
            try {
                stream.close();
            } catch (IOException e2) {
            }
        }
        return blockedApplications;
    }

    static String readPackage(XmlPullParser parser) throws NumberFormatException,
            XmlPullParserException, IOException {
        // Returns the package name as soon as one uid qualifies, which leaves the parser inside
        // the pkg element. The caller's loop then meets the remaining uid and op tags, and since
        // they are not named pkg, it skips them.
        String pkgName = parser.getAttributeValue(null, "n");
        int type;
        int outerDepth = parser.getDepth();
        while ((type = parser.next()) != XmlPullParser.END_DOCUMENT
                && (type != XmlPullParser.END_TAG
                || parser.getDepth() > outerDepth)) {
            if (type == XmlPullParser.END_TAG
                    || type == XmlPullParser.TEXT) {
                continue;
            }

            String tagName = parser.getName();
            if (tagName.equals("uid")) {
                if (readUid(parser, pkgName)) {
                    return pkgName;
                }
            } else {
                skipCurrentTag(parser);
            }
        }
        return null;  // No uid with a blocked notification op found for the package
    }

    static boolean readUid(XmlPullParser parser, String pkgName)
            throws NumberFormatException, XmlPullParserException, IOException {
        // A missing or non-numeric n attribute throws NumberFormatException, which ends the whole
        // read in readState.
        int uid = Integer.parseInt(parser.getAttributeValue(null, "n"));
        int outerDepth = parser.getDepth();
        int type;
        while ((type = parser.next()) != XmlPullParser.END_DOCUMENT
                && (type != XmlPullParser.END_TAG
                || parser.getDepth() > outerDepth)) {
            if (type == XmlPullParser.END_TAG
                    || type == XmlPullParser.TEXT) {
                continue;
            }

            String tagName = parser.getName();
            if (tagName.equals("op")) {
                int opNum =
                        Integer.parseInt(parser.getAttributeValue(null, "n"));
                // Only op number 11 counts, and only with a non-empty m attribute: <op n="11"
                // m="1"/> makes the uid qualify, while <op n="11"/> does not.
                if (opNum == 11) {
                    String mode = parser.getAttributeValue(null, "m");
                    if (!TextUtils.isEmpty(mode)) {
                        return true; // OK
                    }
                }
            } else {
                skipCurrentTag(parser);
            }
        }
        return false;  // Default mode reached
    }

    /**
     * Consumes events up to the end tag of the element the parser is on, nested elements included,
     * so parsing resumes right after that element.
     */
    private static void skipCurrentTag(XmlPullParser parser)
            throws XmlPullParserException, IOException {
        int outerDepth = parser.getDepth();
        int type;
        while ((type = parser.next()) != XmlPullParser.END_DOCUMENT
                && (type != XmlPullParser.END_TAG
                || parser.getDepth() > outerDepth)) {
        }
    }

    /**
     * Re-reads the file on each call, which runs the root chmod every time.
     */
    protected static HashSet<String> getBlockedNotifications() {
        return BaseApplicationsTask.readState();
    }
}
