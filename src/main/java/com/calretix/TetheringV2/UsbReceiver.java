package com.calretix.TetheringV2;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered by MyServiceUsb for power connected and disconnected. When power connects it opens
 * the system tethering settings, the screen that Content_old.goTethering opens.
 */
public class UsbReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_POWER_CONNECTED.equals(intent.getAction())) {
            Intent l_intent = new Intent();
            l_intent.setClassName("com.android.settings", "com.android.settings.TetherSettings");
            // A receiver has no task of its own to start the screen in.
            l_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(l_intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }
}
