/*
 * Application class that sets up crash reporting with a custom mail sender. It also offers a
 * static toast helper that any thread can call, because the toast is posted to a handler created
 * when the class loads.
 */
package com.belnerio.NotificationsOff;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.orm.SugarApp;

import org.acra.ACRA;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;

@ReportsCrashes(
        formKey = "",
        mailTo = "reports@mail.example",
        mode = ReportingInteractionMode.TOAST,
        resToastText = R.string.crashToast)
public class NotificationsOffApplication extends SugarApp {

    /**
     * Bound to the looper of the thread that initialises this class, which is the main thread when
     * the application object is created.
     */
    private static Handler applicationHandler = new Handler();

    @Override
    public void onCreate() {

        ACRA.init(this);
        EnhancedMailSender mailSender = new EnhancedMailSender(this);
        ACRA.getErrorReporter().setReportSender(mailSender);

        super.onCreate();

        // Make sure AsyncTask is initialised from the main thread
        try {
            Class.forName("android.os.AsyncTask");
        } catch (ClassNotFoundException e) {
        }
    }

    /**
     * Accepts any context, but shows nothing unless that context or its application context is a
     * NotificationsOffApplication. A null context is ignored as well.
     */
    public static void toast(final Context context, final String message) {
        if (context != null) {
            Context appCtx = context;
            if (!(appCtx instanceof NotificationsOffApplication)) {
                appCtx = context.getApplicationContext();
            }
            if (appCtx instanceof NotificationsOffApplication) {
                final Context c = appCtx;
                ((NotificationsOffApplication) appCtx).runInApplicationThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(c, message, Toast.LENGTH_LONG).show();
                    }
                });
            }
        }
    }

    public void runInApplicationThread(Runnable r) {
        applicationHandler.post(r);
    }
}
