/*
 * Drives Content_old under Robolectric and checks what it reads from and writes to the MyDBHelper
 * store, which services it starts or stops, and which activities and dialogs its controls open.
 * The helpers open the same database name and version as the app, so a value stored here is what
 * the next start reads. Each test also checks the consent answer, the banner's lifecycle, the
 * notification permission flow and the rating count.
 */
package com.calretix.TetheringV2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.PopupMenu;

import com.google.android.gms.ads.AdView;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

@RunWith(RobolectricTestRunner.class)
public class ContentOldTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * setup() takes a new activity to resumed, so each call re-reads the store, and every call
     * adds to the rating count, as the last test relies on.
     */
    private ActivityController<Content_old> start() {
        return Robolectric.buildActivity(Content_old.class).setup();
    }

    private CheckBox box(Content_old activity, int id) {
        return activity.findViewById(id);
    }

    /**
     * Opens and closes its own helper for each write, so the activity's next start sees the value.
     */
    private void store(String key, String value) {
        MyDBHelper helper = new MyDBHelper(app, MyDBHelper.dbNm, null, MyDBHelper.dbVer);
        SQLiteDatabase db = helper.getWritableDatabase();
        helper.putKeyData(db, key, value);
        db.close();
    }

    private String stored(String key) {
        MyDBHelper helper = new MyDBHelper(app, MyDBHelper.dbNm, null, MyDBHelper.dbVer);
        SQLiteDatabase db = helper.getReadableDatabase();
        String value = helper.getKeyData(db, key);
        db.close();
        return value;
    }

    /** Clicks the view, lets its dialog's handler run, and gives the activity that it started. */
    private Intent started(View view) {
        // Clearing first means a null result shows that this click started nothing, rather than
        // returning an older start.
        shadowOf(app).clearNextStartedActivities();
        view.performClick();
        // Dialog button handlers are posted to the main looper, so they only run once it idles.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void startShowsStoredOptionsAndPowerOnlyWhileTheServiceRuns() {
        Content_old fresh = start().get();
        assertFalse(box(fresh, R.id.checkBoxUSB).isChecked());
        assertFalse(box(fresh, R.id.checkBoxPower).isChecked());

        // With every option stored as "Y", only the USB box comes up checked. Power stays
        // unchecked while MyServiceUsb is not running, yet its stored "Y" is left in place.
        store("autoRunYN", "Y");
        store("autoGoYN", "Y");
        store("autoRunPowerYN", "Y");
        Content_old activity = start().get();
        assertTrue(box(activity, R.id.checkBoxUSB).isChecked());
        assertFalse(box(activity, R.id.checkBoxUSBPro).isChecked());
        assertFalse(box(activity, R.id.checkBoxPower).isChecked());
        assertEquals("Y", stored("autoRunPowerYN"));

        // Once the service is created, a new start shows power checked. The service is destroyed
        // in finally so that the running instance does not carry into other tests.
        ServiceController<MyServiceUsb> service = Robolectric.buildService(MyServiceUsb.class).create();
        try {
            assertTrue(box(start().get(), R.id.checkBoxPower).isChecked());
        } finally {
            service.destroy();
        }
    }

    @Test
    public void tetheringButtonOpensTetherSettings() {
        Intent settings = started(start().get().findViewById(R.id.button11));
        assertEquals("com.android.settings.TetherSettings", settings.getComponent().getClassName());

        // Where the device has no such settings screen, the tap opens nothing and the app stays.
        Content_old activity = start().get();
        // checkActivities(true) makes startActivity throw when nothing resolves, so a null result
        // means the activity caught the failure and kept running.
        shadowOf(app).checkActivities(true);
        assertNull(started(activity.findViewById(R.id.button11)));
    }

    @Test
    public void usbOptionStoresEachClickAndTheNextStartShowsIt() {
        Content_old activity = start().get();
        // Each click is stored at once: the first click stores "Y" and the second stores "N", and
        // a new start shows each value.
        box(activity, R.id.checkBoxUSB).performClick();
        assertEquals("Y", stored("autoRunYN"));
        assertTrue(box(start().get(), R.id.checkBoxUSB).isChecked());

        box(activity, R.id.checkBoxUSB).performClick();
        assertEquals("N", stored("autoRunYN"));
        assertFalse(box(start().get(), R.id.checkBoxUSB).isChecked());
    }

    @Test
    public void powerOptionStartsAndStopsTheService() {
        Content_old activity = start().get();
        // Checking power stores "Y" and starts MyServiceUsb; unchecking it stores "N" and stops
        // the service.
        box(activity, R.id.checkBoxPower).performClick();
        assertEquals("Y", stored("autoRunPowerYN"));
        assertEquals(MyServiceUsb.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        box(activity, R.id.checkBoxPower).performClick();
        assertEquals("N", stored("autoRunPowerYN"));
        assertEquals(MyServiceUsb.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void proOptionsStayUncheckedAndOfferThePaidApp() {
        Content_old activity = start().get();
        // A Pro box stays unchecked after a click. Its dialog's message joins s555 and s333 with a
        // newline, and the positive button opens the paid app's store listing.
        box(activity, R.id.checkBoxUSBPro).performClick();
        assertFalse(box(activity, R.id.checkBoxUSBPro).isChecked());
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.s555) + "\n" + activity.getString(R.string.s333),
                shadowOf(prompt).getMessage().toString());
        assertEquals("market://details?id=com.calretix.TetheringPro",
                started(prompt.getButton(DialogInterface.BUTTON_POSITIVE)).getDataString());

        box(activity, R.id.checkBoxPowerPro).performClick();
        assertFalse(box(activity, R.id.checkBoxPowerPro).isChecked());
        prompt = ShadowAlertDialog.getLatestAlertDialog();
        // The neutral button closes the dialog, and both Pro keys end up stored as "N".
        started(prompt.getButton(DialogInterface.BUTTON_NEUTRAL));
        assertFalse(prompt.isShowing());
        assertEquals("N", stored("autoGoYN"));
        assertEquals("N", stored("autoGoPowerYN"));
    }

    @Test
    @Config(qualifiers = "ko-rKR")
    public void koreanLocaleHidesProOptions() {
        Content_old activity = start().get();
        assertEquals(View.GONE, box(activity, R.id.checkBoxUSBPro).getVisibility());
        assertEquals(View.GONE, box(activity, R.id.checkBoxPowerPro).getVisibility());
    }

    @Test
    public void bannerFollowsTheScreenAndMenuShowsWhenPrivacyOptionsAreRequired() {
        // By default the consent answer allows ads and requires privacy options. So the menu
        // button shows, and the banner is added as the second child of the content frame, after
        // the layout. Its state then follows the screen: resumed, paused, destroyed.
        ActivityController<Content_old> controller = start();
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.b_menu).getVisibility());
        ViewGroup content = controller.get().findViewById(android.R.id.content);
        AdView adView = (AdView) content.getChildAt(1);
        assertEquals("resumed", adView.state);
        controller.pause();
        assertEquals("paused", adView.state);
        controller.stop().destroy();
        assertEquals("destroyed", adView.state);

        // The fields set here must reach the consent check that the next start makes.
        ConsentInformation consent = UserMessagingPlatform.getConsentInformation(app);
        consent.adsAllowed = false;
        consent.privacyOptions = ConsentInformation.PrivacyOptionsRequirementStatus.NOT_REQUIRED;
        try {
            controller = start();
            // With ads not allowed and no privacy options required, the menu stays INVISIBLE and
            // no banner is added.
            assertEquals(View.INVISIBLE, controller.get().findViewById(R.id.b_menu).getVisibility());
            assertEquals(1, ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildCount());
            // Every lifecycle step then passes a null adView, which the AdAdmob calls skip.
            controller.pause().resume().pause().stop().destroy();
        } finally {
            // Restores the default answer and the static menu flag so that later tests start from
            // them.
            consent.adsAllowed = true;
            consent.privacyOptions = ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
            AdAdmob.privacy_menu_visiable = false;
        }
    }

    @Test
    public void menuButtonOpensPrivacyItemThatShowsTheForm() {
        Content_old activity = start().get();
        activity.findViewById(R.id.b_menu).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        assertTrue(popup.getMenu().findItem(R.id.menu_app_privacy).isVisible());

        // Clicking the privacy item shows the privacy options form.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.menu_app_privacy));
        assertEquals("Privacy options", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void notificationPermissionIsRequestedAndADenialShowsTheNotice() {
        Content_old activity = start().get();
        // Without the permission granted, a start requests POST_NOTIFICATIONS with code 1.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, request.requestedPermissions[0]);

        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        // A grant shows no dialog, but an empty result array, as from a cancelled request, does
        // show one.
        activity.onRequestPermissionsResult(1, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog());

        activity.onRequestPermissionsResult(1, request.requestedPermissions, new int[0]);
        assertNotSame(before, ShadowAlertDialog.getLatestAlertDialog());

        // On a denial, the notice's positive button opens app details settings, whose data
        // Uri.fromParts builds as "package:" plus the package name.
        activity.onRequestPermissionsResult(1, request.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.permission_title), shadowOf(notice).getTitle().toString());
        Intent settings = started(notice.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.calretix.TetheringV2", settings.getDataString());

        // Once the permission is granted, a new start requests nothing.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        assertNull(shadowOf(start().get()).getLastRequestedPermission());
    }

    @Test
    public void ratingPromptShowsOnTheFifthStartOnly() {
        String title = app.getString(R.string.rate_title);
        // The store starts empty in this test, so pass i is the i-th start counted.
        for (int i = 1; i <= 6; i++) {
            start();
            AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
            // Another dialog may be the latest one, so the check also requires the rating title
            // and that the dialog is showing.
            boolean rating = latest != null && latest.isShowing() && title.equals(shadowOf(latest).getTitle().toString());
            assertEquals("start " + i, i == 5, rating);
            if (rating) {
                assertEquals("market://details?id=com.calretix.TetheringV2",
                        started(latest.getButton(DialogInterface.BUTTON_POSITIVE)).getDataString());
            }
        }
    }
}
