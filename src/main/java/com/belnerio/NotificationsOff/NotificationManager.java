/*
 * Turns notifications on or off for sets of installed apps by running the notification service's
 * binder call through root shell commands. A static initializer finds the transaction code once
 * per process, either by reflection or from fixed values. setNotificationsStatus builds one
 * command per app and runs the commands in batches, while the public methods only choose the
 * enable flag.
 */
package com.belnerio.NotificationsOff;

import android.content.pm.ApplicationInfo;
import android.os.AsyncTask;
import android.os.Build;

import eu.chainfire.libsuperuser.Shell;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ThreadPoolExecutor;

public class NotificationManager {

    /**
     * Shared by every instance and set once, when the class loads.
     */
    static int transactionCode;

    static {
        int code = 0;
        try {
            Class<?> notificationManagerInterface = Class.forName("android.app.INotificationManager");
            // Reads the code from the first nested class of the interface. Any failure listed
            // below leaves code at 0.
            Field field = notificationManagerInterface.getDeclaredClasses()[0]
                    .getDeclaredField("TRANSACTION_setNotificationsEnabledForPackage");
            field.setAccessible(true);
            code = field.getInt(null);
        } catch (ClassNotFoundException | NoSuchFieldException | IllegalAccessException e) {

        }
        // When reflection fails, fixed codes are used on API 16 and 17 only. On any other version,
        // transactionCode stays 0.
        if (code == 0) {
            if (Build.VERSION.SDK_INT == 16) {
                code = 8;
            } else if (Build.VERSION.SDK_INT == 17) {
                code = 6;
            }
        }

        transactionCode = code;
    }

    private boolean setNotificationsStatus(HashSet<ApplicationInfo> applications, boolean value) {
        // Raises the maximum size of the pool that every AsyncTask in the process shares, not just
        // a pool for this call.
        ThreadPoolExecutor threadPoolExecutor = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        threadPoolExecutor.setMaximumPoolSize(5000);

        int enable = 0;

        if (value) {
            // Used to enable the notifications
            enable = 1;
        }

        // An empty set runs no shell at all.
        if (applications.size() != 0) {
            ArrayList<String> commands = new ArrayList<String>();

            for (ApplicationInfo info : applications) {
                // Each command passes the package name as a string, then the uid and the enable
                // flag as 32-bit ints. For example, transaction code 6, uid 10052 and enable 0 give
                // "service call notification 6 s16 <pkg> i32 10052 i32 0".
                String command = String.format(Locale.ENGLISH, "service call notification %d s16 %s i32 %d i32 %d", transactionCode, info.packageName, info.uid, enable);
                commands.add(command);
            }

            // Each batch of up to 30 commands runs in one root shell and is followed by a
            // one-second pause. For example, 65 apps give batches of 30, 30 and 5 and about three
            // seconds of sleep.
            List<List<String>> lists = chopped(commands, 30);
            for (List<String> list : lists) {
                Shell.SU.run(list);
                try {
                    Thread.sleep(1000l);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        // Returns true whatever the shell commands did.
        return true;
    }

    public boolean disableNotificationsFor(HashSet<ApplicationInfo> applications) {
        return setNotificationsStatus(applications, false);
    }

    public boolean enableNotificationsFor(HashSet<ApplicationInfo> applications) {
        return setNotificationsStatus(applications, true);
    }

    public boolean disableNotificationsFor(ApplicationInfo info) {
        HashSet<ApplicationInfo> applications = new HashSet<>();
        applications.add(info);
        return setNotificationsStatus(applications, false);
    }

    /**
     * Splits list into copies of consecutive slices of size L, where the last slice may be
     * shorter: N = 65 and L = 30 give [0,30), [30,60) and [60,65). L must be positive, or i never
     * advances.
     */
    static <T> List<List<T>> chopped(List<T> list, final int L) {
        List<List<T>> parts = new ArrayList<List<T>>();
        final int N = list.size();
        for (int i = 0; i < N; i += L) {
            parts.add(new ArrayList<T>(
                    list.subList(i, Math.min(N, i + L)))
            );
        }
        return parts;
    }
}
