/*
 * Turns an ACRA crash report into a mail: the body holds one FIELD=value line per collected field,
 * the recipient is the mailTo of ACRA's configuration, and the subject is the package name
 * followed by " crash report". The user's mail app is started with it.
 */
package com.belnerio.NotificationsOff;

import android.content.Context;
import android.content.Intent;

import org.acra.ACRA;
import org.acra.ReportField;
import org.acra.collector.CrashReportData;
import org.acra.sender.ReportSender;

import java.util.Map;

/**
 * Hands a crash report to the user's mail app, addressed to ACRA's mailTo, one FIELD=value a line.
 */
public class EnhancedMailSender implements ReportSender {

    private final Context context;

    public EnhancedMailSender(Context context) {
        this.context = context;
    }

    @Override
    public void send(CrashReportData report) {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<ReportField, String> field : report.entrySet()) {
            body.append(field.getKey()).append('=').append(field.getValue()).append('\n');
        }

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("message/rfc822");
        // Needed to start an activity from a context that may not be an activity, as during crash
        // handling.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // EXTRA_EMAIL takes an array, here holding the one configured address.
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{ACRA.getConfig().mailTo()});
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getPackageName() + " crash report");
        intent.putExtra(Intent.EXTRA_TEXT, body.toString());
        context.startActivity(intent);
    }
}
