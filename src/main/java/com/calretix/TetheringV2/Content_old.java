/*
 * The main screen opens the system tethering settings and keeps four checkbox options whose Y/N
 * states are stored as key data through MyDBHelper. onCreate wires each view listener, reads the
 * stored flags into the checkboxes, and then hands off to AdAdmob and CRate; afterLoadBanner and
 * visibleMenu are public methods that load the banner and reveal the menu button. The power
 * checkbox starts or stops MyServiceUsb as a foreground service, while the two Pro checkboxes
 * never stay checked and open a store dialog instead. getTe, setTe and setTe11 reach hidden
 * WifiManager and ConnectivityManager methods through reflection.
 */
package com.calretix.TetheringV2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

import com.google.android.gms.ads.AdView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class Content_old extends Activity {
    /**
     * Dialog id that createDialog handles, besides 333.
     */
    static final int DATE_DIALOG_ID_APPS = 99;

    private String banner_id =  "ca-app-pub-0000000000000000/0000000000";
    private AdView adView;

    /**
     * Static, so the helper built in onCreate is shared; each handler opens its own writable
     * database from it and closes it before returning.
     */
    static MyDBHelper mDBHelper;

    LinearLayout LinearLayoutPower;

    Button btn0;
    ImageView b_menu;

    CheckBox c_USB;
    CheckBox c_USBPro;
    CheckBox c_Power;
    CheckBox c_PowerPro;

    private WifiManager mWifiManager;
    private WifiConfiguration mWifiConfig = null;
    /**
     * Returned by getTe as the fallback state when the reflective call cannot be made or fails.
     */
    int mId;

    private final String TAG = "WifiSoftAPTest";
    private final int DURATION = 10000;
    /**
     * Set to this in onCreate and used as the Context for the permission check, the database
     * helper and the service start and stop calls.
     */
    public static Content_old mThis;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_old);
        // Assigned first because the permission check, the helper and the service calls below all
        // go through mThis.
        mThis = this;

        // The permission check runs only from API level 33 (TIRAMISU) on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            CPermission.checkMPermission(mThis);
        }

        mDBHelper = new MyDBHelper(mThis, MyDBHelper.dbNm, null, MyDBHelper.dbVer);

        LinearLayoutPower = findViewById(R.id.LinearLayoutPower);

        btn0 = findViewById(R.id.button11);
        btn0.setOnClickListener(view -> act_button11());

        b_menu = findViewById(R.id.b_menu);
        b_menu.setOnClickListener(view -> act_b_menu());
        // Stays hidden until visibleMenu is called.
        b_menu.setVisibility(View.INVISIBLE);

        // Country code of the current locale, such as "KR" or "US"; it is used only to hide the
        // two Pro checkboxes below.
        String l_cc = mThis.getResources().getConfiguration().locale.getCountry();

        c_USB = findViewById(R.id.checkBoxUSB);
        c_USB.setOnClickListener(view -> act_c_USB());

        c_USBPro = findViewById(R.id.checkBoxUSBPro);
        c_USBPro.setOnClickListener(view -> act_c_USBPro());
        
        c_Power = findViewById(R.id.checkBoxPower);
        c_Power.setOnClickListener(view -> act_c_Power());

        c_PowerPro = findViewById(R.id.checkBoxPowerPro);
        c_PowerPro.setOnClickListener(view -> act_c_PowerPro());

        // For "KR" the two Pro checkboxes are set to GONE, not INVISIBLE, so they also take no
        // space in the layout.
        if (l_cc.equals("KR") == true) {
            c_USBPro.setVisibility(View.GONE);
            c_PowerPro.setVisibility(View.GONE);
        }

        SQLiteDatabase l_sqliteDB = mDBHelper.getWritableDatabase();

        // Settings
        mDBHelper.putKeyData(l_sqliteDB, "autoGoYN", "N");
        // Both Pro flags are written as N just before being read back, so c_USBPro and c_PowerPro
        // start unchecked whatever was stored earlier.
        mDBHelper.putKeyData(l_sqliteDB, "autoGoPowerYN", "N");

        String l_autoRunYN = mDBHelper.getKeyData(l_sqliteDB, "autoRunYN");
        String l_autoGoYN = mDBHelper.getKeyData(l_sqliteDB, "autoGoYN");
        String l_autoRunPowerYN = mDBHelper.getKeyData(l_sqliteDB, "autoRunPowerYN");
        String l_autoGoPowerYN = mDBHelper.getKeyData(l_sqliteDB, "autoGoPowerYN");

        // A null result is treated as N, so the equals("Y") checks below cannot throw.
        if (l_autoRunYN == null) l_autoRunYN = "N";
        if (l_autoGoYN == null) l_autoGoYN = "N";
        if (l_autoRunPowerYN == null) l_autoRunPowerYN = "N";
        if (l_autoGoPowerYN == null) l_autoGoPowerYN = "N";

        // Closed before the checkboxes are set; the click handlers open their own connection.
        l_sqliteDB.close();

        // Only the exact string Y checks a box; any other stored value, including lowercase y,
        // leaves it unchecked.
        if (l_autoRunYN.equals("Y") == true) {
            c_USB.setChecked(true);
        }
        else {
            c_USB.setChecked(false);
        }

        if (l_autoGoYN.equals("Y") == true) {
            c_USBPro.setChecked(true);
        }
        else {
            c_USBPro.setChecked(false);
        }

        if (l_autoRunPowerYN.equals("Y") == true) {
            c_Power.setChecked(true);
        }
        else {
            c_Power.setChecked(false);
        }

        if (l_autoGoPowerYN.equals("Y") == true) {
            c_PowerPro.setChecked(true);
        }
        else {
            c_PowerPro.setChecked(false);
        }

        // The stored power flag can be Y while MyServiceUsb is not running; the box then shows
        // unchecked, but the stored value stays Y until the user clicks the box.
        if (MyServiceUsb.isInstanceCreated() == false) {
            c_Power.setChecked(false);
        }

        // "Y" when no launcher activity of the EarPhone app is installed
        if (true)
        {
            String l_yn = "Y";
            // Lists every launcher activity and compares each package name with the named one;
            // l_yn becomes N on the first match.
            Intent localIntent = new Intent(Intent.ACTION_MAIN, null);
            localIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            List<ResolveInfo> apps = this.getPackageManager().queryIntentActivities(localIntent, 0);
            for (int i=0; i<apps.size(); i++)
            {
                ResolveInfo info = apps.get(i);
                if (info.activityInfo.packageName.equals("com.calretix.EarPhone") == true)
                {
                    l_yn = "N";
                    break;
                }
            }

            if (l_yn.equals("Y") == true)
            {
            }
        }

        // These run last, once the views and checkbox states are in place.
        AdAdmob.AdPrivacy(this);
        CRate.checkRate(this);
    }

    public void afterLoadBanner() {

        AdAdmob.initAdmob(this);
        adView = AdAdmob.loadBanner(this,banner_id);
    }

    public void visibleMenu() {
        b_menu.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs after the click has already toggled the box, so isChecked gives the new state, which is
     * saved as autoRunYN Y or N.
     */
    private void act_c_USB()
    {
        SQLiteDatabase l_sqliteDB = mDBHelper.getWritableDatabase();
        if (c_USB.isChecked() == true) { // CHECK
            mDBHelper.putKeyData(l_sqliteDB, "autoRunYN", "Y");
        }
        else { // UNCHECK
            mDBHelper.putKeyData(l_sqliteDB, "autoRunYN", "N");
        }

        l_sqliteDB.close();
    }

    /**
     * Saves autoRunPowerYN, then starts MyServiceUsb on check or stops it on uncheck, but only on
     * API 26 (O) and newer; below O only the flag changes.
     */
    private void act_c_Power()
    {
        SQLiteDatabase l_sqliteDB = mDBHelper.getWritableDatabase();
        if (c_Power.isChecked() == true) { // CHECK
            mDBHelper.putKeyData(l_sqliteDB, "autoRunPowerYN", "Y");

            // A service started this way must call startForeground soon after starting;
            // MyServiceUsb does so in its onCreate.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mThis.getBaseContext().startForegroundService(new Intent(mThis.getBaseContext(), MyServiceUsb.class));
            }
        }
        else { // UNCHECK
            mDBHelper.putKeyData(l_sqliteDB, "autoRunPowerYN", "N");

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mThis.getBaseContext().stopService(new Intent(mThis.getBaseContext(), MyServiceUsb.class));
            }
        }

        l_sqliteDB.close();
    }

    /**
     * Undoes the click by unchecking the box at once and shows the store dialog with id 333, so
     * this option cannot be turned on from here.
     */
    private void act_c_USBPro() {
        SQLiteDatabase l_sqliteDB = mDBHelper.getWritableDatabase();

        c_USBPro.setChecked(false);
        createDialog(333).show();

        l_sqliteDB.close();
    }

    /**
     * Same flow as act_c_USBPro, applied to the power Pro option.
     */
    private void act_c_PowerPro() {
        SQLiteDatabase l_sqliteDB = mDBHelper.getWritableDatabase();

        c_PowerPro.setChecked(false);
        createDialog(333).show();

        l_sqliteDB.close();
    }

    /**
     * Shows a PopupMenu anchored on b_menu with the activity_main items; the privacy item is
     * visible only when AdAdmob.privacy_menu_visiable is true, and each click goes to clickMenu.
     */
    private void act_b_menu() {
        this.openOptionsMenu();

        PopupMenu popup = new PopupMenu(this, b_menu);
        getMenuInflater().inflate(R.menu.activity_main, popup.getMenu());
        popup.getMenu().findItem(R.id.menu_app_privacy).setVisible(AdAdmob.privacy_menu_visiable);

        // Returning true marks the click as handled.
        popup.setOnMenuItemClickListener(item -> {
            clickMenu(item);
            return true;
        });
        popup.show();
    }

    private void act_button11()
    {
        goTethering();
    }

    public void goTethering()
    {
        Intent intent = new Intent();
        // Explicit component in the system Settings package. Where that class does not exist,
        // nothing opens.
        intent.setClassName("com.android.settings", "com.android.settings.TetherSettings");
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the hotspot state through a hidden WifiManager method found by reflection. If the
     * method is missing or the invocation throws a caught exception, it returns mId instead.
     */
    public int getTe()
    {
        // The application context is used for the WifiManager lookup.
        mWifiManager = (WifiManager) this.getApplicationContext()
                .getSystemService(WIFI_SERVICE);
        Method method = null;
        try {
            // getMethod finds only public methods, whether declared on the class or inherited.
            method = mWifiManager.getClass().getMethod("getWifiApState");
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            return mId;
        }
        try {
            // The Integer result is unboxed; any caught exception falls through to the mId return
            // below.
            return (int) method.invoke(mWifiManager);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return mId;
    }

    /**
     * Returns false when the method is missing or the invocation throws a caught exception.
     */
    public boolean setTe(WifiConfiguration wifiConfig, boolean enable)
    {
        // The application context is used for the WifiManager lookup, as in getTe.
        mWifiManager = (WifiManager) this.getApplicationContext()
                .getSystemService(WIFI_SERVICE);
        Method method = null;
        try {
            method = mWifiManager.getClass().getMethod("setWifiApEnabled",
                    WifiConfiguration.class, boolean.class);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            return false;
        }
        try {
            // The hidden method's boolean result is passed straight back; any caught exception
            // falls through to return false.
            return (boolean) method.invoke(mWifiManager, wifiConfig, enable);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Starts tethering when conn is true and stops it when false, by calling the hidden
     * ConnectivityManager method tether or untether by name with an interface name from
     * getTetherableIfaces.
     */
    public void setTe11(boolean conn)
    {
        String methodName;

        if (conn)
            methodName = "tether";
        else
            methodName = "untether";

        ConnectivityManager cm = (ConnectivityManager)
                getSystemService(CONNECTIVITY_SERVICE);

        String[] mTethers = null;

        // getDeclaredMethods lists the runtime class's own methods, including non-public ones but
        // not inherited ones; matching below is by name only, so overloads are not told apart.
        Method[] wmMethods = cm.getClass().getDeclaredMethods();

        // This loop does not break, so if several methods share the name, each is invoked and the
        // last successful result is kept.
        for (Method method: wmMethods){
            if (method.getName().equals("getTetherableIfaces"))
            {
                try {
                    mTethers = (String[]) method.invoke(cm);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }  catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
        }

        // Calls "tether" or "untether" on the first tetherable interface only, and nothing when
        // there is none. The first matching name is used, then the loop stops.
        if (mTethers == null || mTethers.length == 0)
            return;
        for (Method method: wmMethods){
            if (method.getName().equals(methodName))
            {
                try {
                    // Passes one String argument; a matching name with a different signature
                    // throws IllegalArgumentException, which is caught and printed before the loop
                    // stops.
                    method.invoke(cm, mTethers[0]);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }  catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    /**
     * Builds the dialog but does not show it; callers call show(). Id 333 gives a purchase prompt
     * with Cancel and Buy, DATE_DIALOG_ID_APPS gives a notice, and any other id gives a dialog
     * with no title, message or buttons.
     */
    protected Dialog createDialog(int id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        if (id == 333)
        {
            builder.setTitle("Google Play");
            builder.setMessage(getResources().getString(R.string.s555) + "\n" + getResources().getString(R.string.s333));
            builder.setNeutralButton("Cancel", (dialog, which) -> {
                dialog.cancel();
            });
            builder.setPositiveButton("Buy", (dialog, which) -> {
                Intent l_intent = new Intent(Intent.ACTION_VIEW);
                l_intent.setData(Uri.parse("market://details?id=com.calretix.TetheringPro"));
                startActivity(l_intent);
            });
        }
        else if (id == DATE_DIALOG_ID_APPS)
        {
            builder.setTitle("Notice");
            builder.setMessage("Google Play : Developer's Apps");
            builder.setPositiveButton("Cancel", (dialog, which) -> {
                dialog.cancel();
            });
            // The handler is empty; the dialog still closes because AlertDialog buttons dismiss it
            // by default.
            builder.setNegativeButton("OK", (dialog, which) -> {

            });
        }

        return builder.create();
    }

    @Override
    public void onPause() {
        // The ad is paused before super.onPause and resumed after super.onResume, so it runs only
        // while the activity is in the foreground.
        AdAdmob.adPause(adView);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        AdAdmob.adResume(adView);
    }

    @Override
    public void onDestroy() {
        // Ad resources are released before the activity itself is torn down.
        AdAdmob.adDestroy(adView);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 1 is handled; results for other codes are ignored.
        switch (requestCode) {
            case 1: {
                // An empty result array means the request was interrupted. In that case, or when
                // any permission is denied, the CPermission dialog is shown, at most once per
                // result because of the break.
                if (grantResults.length > 0) {
                    for (int i=0; i<grantResults.length; i++) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            CPermission.createDialog(1, mThis).show();

                            break;
                        }
                    }
                }
                else {
                    CPermission.createDialog(1, mThis).show();
                }

                return;
            }
        }
    }
    /**
     * Only the privacy item has an action, which calls AdAdmob.presentForm.
     */
    public void clickMenu(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.menu_app_privacy) {
            AdAdmob.presentForm(this);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds no items; the menu the user actually picks from is the PopupMenu built in
        // act_b_menu.
        return true;
    }
}
