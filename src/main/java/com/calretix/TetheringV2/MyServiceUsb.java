/*
 * Foreground service that keeps a broadcast receiver registered for power connected and
 * disconnected events while it runs. onCreate records the running instance in a static field,
 * builds a low-importance notification that reopens Content_old, and enters the foreground.
 * onStartCommand registers a fresh UsbReceiver, and onDestroy clears the instance and unregisters
 * the receiver. Content_old starts and stops the service and calls isInstanceCreated to decide
 * whether its power checkbox may show checked.
 */
package com.calretix.TetheringV2;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

public class MyServiceUsb extends Service {
    /**
     * Non-null from onCreate until onDestroy, within this process only.
     */
    private static MyServiceUsb instance = null;

    UsbReceiver mReceiver;

    public static boolean isInstanceCreated() {
        return instance != null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        Intent notificationIntent = new Intent(getApplicationContext(), Content_old.class);
        // These flags bring back an existing Content_old task from the notification instead of
        // stacking a new screen.
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Uses request code 0 and FLAG_IMMUTABLE; from API 31 on, a PendingIntent must declare
        // whether it is mutable.
        PendingIntent contentIntent =
                PendingIntent.getActivity(
                        getApplicationContext(),
                        0,
                        notificationIntent,
                        PendingIntent.FLAG_IMMUTABLE);

        // The app name serves as the channel id, the channel name, the ticker and the title.
        final String NOTIFICATION_CHANNEL_ID = getResources().getString(R.string.app_name);
        NotificationCompat.Builder notificationBuilder = null;
        NotificationManager notificationManager = null;
        // Channels exist only from API 26 (O); creating one with an id that already exists does
        // not add a duplicate.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_ID, NotificationManager.IMPORTANCE_LOW);
            notificationManager =  (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(notificationChannel);
            notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), notificationChannel.getId());
        } else {
            notificationBuilder = new NotificationCompat.Builder(getApplicationContext());
        }
        notificationBuilder.setSmallIcon(R.drawable.ic_wifi_tethering_black_24dp);
        notificationBuilder.setTicker(NOTIFICATION_CHANNEL_ID);
        notificationBuilder.setWhen(System.currentTimeMillis());
        notificationBuilder.setContentTitle(NOTIFICATION_CHANNEL_ID);
        notificationBuilder.setContentText(getBaseContext().getResources().getString(R.string.sscont));
        notificationBuilder.setContentIntent(contentIntent);
        Notification notification = notificationBuilder.build();
        // Uses notification id 1; this call meets the startForegroundService requirement that the
        // service go foreground shortly after it starts.
        startForeground(1, notification);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A repeated start replaces the receiver, so only one stays registered.
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
        mReceiver = new UsbReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_POWER_CONNECTED);
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        if (mReceiver != null) {
            registerReceiver(mReceiver, filter);
        }

        // With START_NOT_STICKY, a service killed by the system is not recreated until it is
        // started again, so instance stays null and no receiver is registered.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared so that isInstanceCreated reports false once the service has stopped.
        instance = null;

        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }
}
