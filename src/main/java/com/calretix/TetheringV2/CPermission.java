package com.calretix.TetheringV2;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

/**
 * The notification permission that MyServiceUsb's foreground notification needs on API 33 and
 * above.
 */
public class CPermission {
    /** Requests POST_NOTIFICATIONS with code 1, which Content_old.onRequestPermissionsResult handles. */
    public static void checkMPermission(Activity activity) {
        if (activity.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            activity.requestPermissions(new String[] {Manifest.permission.POST_NOTIFICATIONS}, 1);
        }
    }

    /**
     * Id 1 is the notice that the permission was denied. Any other id gives a dialog with no
     * title, message or buttons.
     */
    public static Dialog createDialog(int id, Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        if (id == 1)
        {
            builder.setTitle(R.string.permission_title);
            builder.setMessage(R.string.permission_message);
            builder.setPositiveButton(R.string.permission_settings, (dialog, which) -> {
                Intent l_intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                l_intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                activity.startActivity(l_intent);
            });
            builder.setNegativeButton(R.string.cancel, (dialog, which) -> {
                dialog.cancel();
            });
        }

        return builder.create();
    }
}
