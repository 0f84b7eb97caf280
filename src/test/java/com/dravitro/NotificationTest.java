/*
 * Checks that the main screen sends the user to the system notification settings only while
 * notifications are off. After launch, the push channel exists and none of the started intents is
 * that settings screen. Once Robolectric's notification-manager shadow reports notifications
 * disabled, a pause and resume must start it for a result, carrying this package and the settings
 * request code. A further pause and resume with notifications still off must start nothing more.
 */
package com.dravitro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.dravitro.activity.SportMainActivity;
import com.dravitro.constant.IntentCode;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** Notification permission on the main screen. */
public class NotificationTest extends AppTestBase {

    @Test
    public void settingsOpenOnResumeOnlyWhileNotificationsAreOff() {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        ActivityController<SportMainActivity> main = launchMain();
        assertNotNull("push channel", manager.getNotificationChannel("push"));
        ShadowActivity activity = shadowOf(main.get());
        // Empties the queue of starts made during launch, checking each one, so the read after the
        // resume sees only what the resume started.
        for (Intent i; (i = activity.getNextStartedActivity()) != null; ) {
            assertFalse(Settings.ACTION_APP_NOTIFICATION_SETTINGS.equals(i.getAction()));
        }

        shadowOf(manager).setNotificationsEnabled(false);
        main.pause().resume();
        ShadowActivity.IntentForResult opened = activity.getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, opened.intent.getAction());
        assertEquals(context.getPackageName(), opened.intent.getStringExtra(Settings.EXTRA_APP_PACKAGE));
        assertEquals(IntentCode.REQUEST_SETTING_NOTIFICATION, opened.requestCode);
        // Stands for coming back from the settings screen without turning notifications on, so
        // reopening settings on every resume would fail here.
        main.pause().resume();
        assertNull("back from the settings with notifications still off", activity.getNextStartedActivityForResult());
        main.pause().stop().destroy();
    }
}
