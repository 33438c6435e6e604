/*
 * Checks that MainActivity reads autoRunYN from the store into checkBox1 and that its apps button
 * shows a dialog titled Notice.
 */
package com.calretix.TetheringV2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteDatabase;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void olderScreenShowsStoredOptionsAndAppsNotice() {
        // Stored before the start, because the screen reads the store while it is being created.
        MyDBHelper helper = new MyDBHelper(RuntimeEnvironment.getApplication(), MyDBHelper.dbNm, null, MyDBHelper.dbVer);
        SQLiteDatabase db = helper.getWritableDatabase();
        helper.putKeyData(db, "autoRunYN", "Y");
        db.close();

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(((CheckBox) activity.findViewById(R.id.checkBox1)).isChecked());
        // checkBox3 has no stored value, so it is expected to be unchecked.
        assertFalse(((CheckBox) activity.findViewById(R.id.checkBox3)).isChecked());

        activity.findViewById(R.id.buttonApps).performClick();
        assertEquals("Notice", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        // Where the device has no tethering settings screen, the button opens nothing and the app stays.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // The test passes if this click throws nothing, even though no settings screen resolves.
        activity.findViewById(R.id.button11).performClick();
    }
}
