/*
 * Checks that a handled exception reaches the mail app through ACRA and EnhancedMailSender: a send
 * intent of type message/rfc822 to the configured address, the package in the subject and the
 * stack trace in the body.
 */
package com.belnerio.NotificationsOff;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.acra.ACRA;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class EnhancedMailSenderTest {

    @Test
    public void aCrashIsHandedToTheMailAppForMailTo() throws InterruptedException {
        ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());
        // handleException starts the report; the mail intent is polled for, as it may be started
        // later.
        ACRA.getErrorReporter().handleException(new IllegalStateException("a broken job"));

        Device.waitFor(() -> application.peekNextStartedActivity() != null);
        Intent mail = application.getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        // The address is the mailTo of the app's ACRA configuration.
        assertArrayEquals(new String[]{"reports@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).contains("com.belnerio.NotificationsOff"));
        // Each field is written as FIELD=value, so the trace follows STACK_TRACE=.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("STACK_TRACE=java.lang.IllegalStateException: a broken job"));
    }
}
