/*
 * Creates MyServiceUsb and checks its foreground notification, then sends power broadcasts and
 * records which activity each one starts. The receiver should act only while the service lives,
 * only on power connected, and only once even after repeated start commands.
 */
package com.calretix.TetheringV2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class MyServiceUsbTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Idling the main looper delivers the broadcast to any registered receiver. The result is the
     * activity it started, or null if it started none.
     */
    private Intent startedBy(String action) {
        shadowOf(app).clearNextStartedActivities();
        app.sendBroadcast(new Intent(action));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void serviceNotifiesAndOpensTetheringOnPowerConnectedUntilDestroyed() throws Exception {
        ServiceController<MyServiceUsb> controller = Robolectric.buildService(MyServiceUsb.class).create();
        assertTrue(MyServiceUsb.isInstanceCreated());

        // The notification's channel id and the channel's name both equal app_name.
        Notification notification = shadowOf(controller.get()).getLastForegroundNotification();
        String channel = app.getString(R.string.app_name);
        assertEquals(channel, notification.getChannelId());
        assertEquals(channel, app.getSystemService(NotificationManager.class).getNotificationChannel(channel).getName());
        assertEquals(app.getString(R.string.sscont), notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(R.drawable.ic_wifi_tethering_black_24dp, notification.getSmallIcon().getResId());

        // Tapping the notification opens the main screen.
        shadowOf(app).clearNextStartedActivities();
        notification.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Content_old.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // A second start keeps one receiver, so power connecting opens the settings once.
        controller.startCommand(0, 1).startCommand(0, 2);
        assertNull(startedBy(Intent.ACTION_POWER_DISCONNECTED));
        Intent tethering = startedBy(Intent.ACTION_POWER_CONNECTED);
        assertEquals("com.android.settings.TetherSettings", tethering.getComponent().getClassName());
        // NEW_TASK is needed because a receiver's context has no task to start an activity in.
        assertTrue((tethering.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // A second null result proves that only one start happened.
        assertNull(shadowOf(app).getNextStartedActivity());

        // Where the device has no such settings screen, the receiver opens nothing and does not fail.
        shadowOf(app).checkActivities(true);
        assertNull(startedBy(Intent.ACTION_POWER_CONNECTED));

        // Destroying the service unregisters the receiver, so a later power connection opens
        // nothing.
        controller.destroy();
        assertFalse(MyServiceUsb.isInstanceCreated());
        assertNull(startedBy(Intent.ACTION_POWER_CONNECTED));
    }
}
