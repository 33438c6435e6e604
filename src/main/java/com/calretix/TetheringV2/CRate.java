/*
 * Counts each call in the settings store under rateCount and shows the rating dialog only when
 * that count reaches RATE_START; its rate button opens the app's store listing, and its later
 * button just closes the dialog.
 */
package com.calretix.TetheringV2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Counts the app's starts in MyDBHelper and asks for a rating on the fifth.
 */
public class CRate {
    static final int RATE_START = 5;

    public static void checkRate(Activity activity) {
        MyDBHelper l_dbHelper = new MyDBHelper(activity, MyDBHelper.dbNm, null, MyDBHelper.dbVer);
        SQLiteDatabase l_sqliteDB = l_dbHelper.getWritableDatabase();

        String l_count = l_dbHelper.getKeyData(l_sqliteDB, "rateCount");
        // A missing key means this is the first call, so it counts as 1; otherwise it is the
        // stored text plus one, so a stored "4" becomes 5 and the dialog shows.
        int count = (l_count == null) ? 1 : Integer.parseInt(l_count) + 1;
        l_dbHelper.putKeyData(l_sqliteDB, "rateCount", String.valueOf(count));

        l_sqliteDB.close();

        // This is a check for equality, not at least, so later calls (6, 7, and so on) never show
        // the dialog again.
        if (count == RATE_START) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(R.string.rate_title);
            builder.setMessage(R.string.rate_message);
            builder.setPositiveButton(R.string.rate, (dialog, which) -> {
                Intent l_intent = new Intent(Intent.ACTION_VIEW);
                l_intent.setData(Uri.parse("market://details?id=" + activity.getPackageName()));
                activity.startActivity(l_intent);
            });
            builder.setNegativeButton(R.string.later, (dialog, which) -> {
                dialog.cancel();
            });
            builder.create().show();
        }
    }
}
