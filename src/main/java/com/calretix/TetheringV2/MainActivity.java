/*
 * Main screen of a tethering helper. It opens the system tethering settings and stores four Y/N
 * preferences in a key-value table through MyDBHelper. Changing the third check box also starts or
 * stops MyServiceUsb as a foreground service. onCreate wires each button and check box to onClick,
 * reads the stored keys to set the boxes' initial states, and hides the two purchase-prompting
 * boxes for the KR locale. Hotspot and tether control use reflection on hidden WifiManager and
 * ConnectivityManager methods, in getTe, setTe and setTe11, and nothing in this class calls those
 * three methods. The ad banner is paused, resumed and destroyed with the activity lifecycle.
 */
package com.calretix.TetheringV2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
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
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Locale;

public class MainActivity extends Activity implements View.OnClickListener{
	/**
	 * Dialog id passed to createDialog for the developer-apps notice, while 333 selects the
	 * purchase dialog.
	 */
	static final int DATE_DIALOG_ID_APPS = 99;
	
	private AdView adView;
	
	public static TextView tv1;
	
	Cursor cursor, cursor2; 
	LinearLayout LinearLayoutPower;
	
	/**
	 * Static, and rebuilt on every onCreate, and onClick relies on it having been created before
	 * any click arrives.
	 */
	static MyDBHelper mDBHelper;
	int mId; //임시변수.
	Button btn0, btn2;
	
	/**
	 * Fetched again at the start of getTe and setTe, so neither method depends on an earlier call.
	 */
	private WifiManager mWifiManager = null;
	private WifiConfiguration mWifiConfig = null;
	
	ImageView buttonBuy, buttonApps;
	
	CheckBox c_USB, c_USBPro, c_Power, c_PowerPro;
	/**
	 * Static reference to the running activity, used for resources, the database helper's context
	 * and the service intents.
	 */
	public static MainActivity mThis;
	
	public static String mKey;
	public static String mValue;
	
	int nPos=0;

	/**
	 * Ad unit id handed to AdAdmob.loadBanner in onCreate.
	 */
	private String banner_id = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

    private final String TAG = "WifiSoftAPTest";
    private final int DURATION = 10000;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.content);

		// Must be set before MyDBHelper is constructed and before resources are read, because both
		// use mThis.
		mThis=MainActivity.this;

		AdAdmob.initAdmob(this);
		adView = AdAdmob.loadBanner(this, banner_id);

		mDBHelper = new MyDBHelper(mThis, MyDBHelper.dbNm, null, MyDBHelper.dbVer);

		LinearLayoutPower=findViewById(R.id.LinearLayoutPower);

		btn0 = findViewById(R.id.button11);
        btn0.setOnClickListener(this);

        buttonBuy = findViewById(R.id.buttonBuy);
        buttonBuy.setOnClickListener(this);

        buttonApps = findViewById(R.id.buttonApps);
        buttonApps.setOnClickListener(this);
        
        Resources res = mThis.getResources();
        Configuration config = res.getConfiguration();
        Locale loc = config.locale;
        loc.getDisplayCountry();
        // The two-letter country code of the configuration locale, such as "KR", decides below
        // whether the purchase boxes are hidden.
        String countryCode = loc.getCountry();
        
        c_USB = findViewById(R.id.checkBox1);
        c_USB.setOnClickListener(this);
        
        c_USBPro = findViewById(R.id.checkBox2);
        c_USBPro.setOnClickListener(this);

        c_Power = findViewById(R.id.checkBox3);
        c_Power.setOnClickListener(this);

        c_PowerPro = findViewById(R.id.checkBox4);
        c_PowerPro.setOnClickListener(this);

        // The Buy image is hidden unconditionally on every start.
        buttonBuy.setVisibility(View.GONE);
        
        if(countryCode.equals("KR")){
        	c_USBPro.setVisibility(View.GONE);
        	c_PowerPro.setVisibility(View.GONE);
        }


        // One writable handle serves the two writes and four reads and is closed once all reads
        // are done, before the boxes are updated.
        SQLiteDatabase db = mDBHelper.getWritableDatabase();

		String autoRunYNstr, autoGoYNstr, autoRunPowerYNstr, autoGoPowerYNstr ;

		// Both keys are overwritten with "N" on every start, so the reads below always return "N"
		// and c_USBPro and c_PowerPro always open unchecked.
		mDBHelper.putKeyData(db, "autoGoYN", "N");
		mDBHelper.putKeyData(db, "autoGoPowerYN", "N");


		autoRunYNstr=mDBHelper.getKeyData(db, "autoRunYN");
		autoGoYNstr=mDBHelper.getKeyData(db, "autoGoYN");
		autoRunPowerYNstr=mDBHelper.getKeyData(db, "autoRunPowerYN");
		autoGoPowerYNstr=mDBHelper.getKeyData(db, "autoGoPowerYN");


        // A null read counts as "N", so only an exact "Y" stored value checks a box.
        if(autoRunYNstr==null)
        	autoRunYNstr="N";
        
        if(autoGoYNstr==null)
        	autoGoYNstr="N";
        
        if(autoRunPowerYNstr==null)
        	autoRunPowerYNstr="N";

		if(autoGoPowerYNstr==null)
			autoGoPowerYNstr="N";

        db.close();


        if(autoRunYNstr.equals("Y")){
        	c_USB.setChecked(true);
        }
        else{
        	c_USB.setChecked(false);
        }


		if(autoGoYNstr.equals("Y")){ //자동실행
			c_USBPro.setChecked(true);
		}
		else{
			c_USBPro.setChecked(false);
		}


        if(autoRunPowerYNstr.equals("Y")){
        	c_Power.setChecked(true);
        }
        else{
        	c_Power.setChecked(false);
        }

		// Even with a stored "Y", c_Power shows unchecked when MyServiceUsb reports no live
		// instance, so the box follows the running service rather than the saved value.
		if(MyServiceUsb.isInstanceCreated() == false){
			c_Power.setChecked(false);
		}
        
        if(autoGoPowerYNstr.equals("Y")){ //자동꺼짐실행
        	c_PowerPro.setChecked(true);
        }
        else{
        	c_PowerPro.setChecked(false);
        }
        
        
		//인스톨되어 있는지?
		Intent mIntent = new Intent(Intent.ACTION_MAIN, null);
		mIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		PackageManager pm = getPackageManager();
		// Lists every activity with a launcher entry. The loop sets tmpYN to "N" and stops at the
		// first activity whose package is com.calretix.EarPhone.
		List<ResolveInfo> appList = pm.queryIntentActivities( mIntent, 0);

		String tmpYN="Y";
		for(int i = 0; i < appList.size(); i++) {
			ResolveInfo info = appList.get(i);
			String appPackageNm = info.activityInfo.packageName;

			if(appPackageNm.equals("com.calretix.EarPhone")){
				tmpYN="N";
				break;
			}
		}

		tmpYN.equals("Y");

    }


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating any items, so the options menu has no entries.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		item.getItemId();

		return super.onOptionsItemSelected(item);
	}

	public void end(){
		finish();
	}

	@Override
	public void onClick(View v) {
		// One writable handle is opened per click and shared by the check-box branches that store
		// preferences.
		SQLiteDatabase db = mDBHelper.getWritableDatabase();

		switch (v.getId()){


			case R.id.button11:
				goTethering();
				break;

			case R.id.buttonApps:
				createDialog(DATE_DIALOG_ID_APPS).show();
				db.close();
				break;

	        case R.id.buttonBuy:

	    		createDialog(333).show();
	        	db.close();
	        	break;



	        case R.id.checkBox1:
	        	
	        	String autoRunYN="";
	        	
	        	// For a CheckBox, isChecked already reflects the state after this click, so "Y"
	        	// means the user has just checked it.
	        	if(c_USB.isChecked()){
	        		autoRunYN="Y";
	        		mDBHelper.putKeyData(db, "autoRunYN", autoRunYN);
	        	}
	        	else{
	        		autoRunYN="N";
	        		mDBHelper.putKeyData(db, "autoRunYN", autoRunYN);
	        	}
	        	
				db.close();
	        	break;
	       	       
	        case R.id.checkBox2:
	        	// Resets the toggle the click just made, so this box never stays checked and the
	        	// purchase dialog is shown instead.
	        	c_USBPro.setChecked(false); //구글버전은 무조건 false로 고정.
	        	
	        	//구글버전은 구매 유도.
	        	createDialog(333).show();
	        	db.close();
	        	break;


			case R.id.checkBox3:

				String autoRunPower="";

				if(c_Power.isChecked()){
					autoRunPower="Y";
					mDBHelper.putKeyData(db, "autoRunPowerYN", autoRunPower);

					// Below Android O the preference is still stored, but the service is neither
					// started nor stopped from here.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
						// The platform requires a service started this way to call startForeground
						// within a short time.
						mThis.getBaseContext().startForegroundService(new Intent(mThis.getBaseContext(), MyServiceUsb.class));
					}

				}
				else{
					autoRunPower="N";
					mDBHelper.putKeyData(db, "autoRunPowerYN", autoRunPower);

					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
						mThis.getBaseContext().stopService(new Intent(mThis.getBaseContext(), MyServiceUsb.class));
					}

				}


				db.close();
				break;
	        
	        case R.id.checkBox4:
	        	// Same handling as the second box: the toggle is reverted and the purchase dialog
	        	// is shown.
	        	c_PowerPro.setChecked(false); //구글버전은 무조건 false로 고정.
	        	
	        	//구글버전은 구매 유도.
	        	createDialog(333).show();
	        	
	        	db.close();
	        	break;
			    			    	
		}
	}


	public void goTethering(){
        Intent tetherSettings = new Intent();
        // Explicit component of the stock Settings tether screen. On builds without it,
        // ActivityNotFoundException is caught and logged, and nothing else happens.
        tetherSettings.setClassName("com.android.settings", "com.android.settings.TetherSettings");
        try {
        	startActivity(tetherSettings);
        } catch (ActivityNotFoundException e) {
        	e.printStackTrace();
        }
	}
	
	/* Reads the hotspot state through the hidden WifiManager.getWifiApState() */
    public int getTe(){
    	mWifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    	Method method = null;
		try {
			// getMethod finds only public methods, inherited ones included, and takes no parameter
			// types here because the hidden getter has none.
			method = mWifiManager.getClass().getMethod("getWifiApState");
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			return mId;
		}
		
		try {
			// The boxed Integer is unboxed and returned as the platform's raw hotspot state value.
			return (Integer) method.invoke(mWifiManager);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		
    	// This is reached when one of the caught reflection exceptions is thrown; a missing method
    	// returns earlier. It returns the field mId, which is never assigned in this class and so
    	// holds 0.
    	return mId;
    }

    /* Toggles the hotspot through the hidden WifiManager.setWifiApEnabled() */
    public boolean setTe(WifiConfiguration config, boolean enabled){    	
    	mWifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    	Method method = null;
		try {
			// Parameter types must match exactly, WifiConfiguration and primitive boolean, or
			// NoSuchMethodException makes the method return false.
			method = mWifiManager.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			return false;
		}
		
		try {
			// The Boolean result of the hidden call is returned as the success flag.
			return (Boolean) method.invoke(mWifiManager, config, enabled);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
    	// A caught failure reports false: the hotspot was not toggled.
    	return false;
    }
    
    /* Tethers or untethers the first tetherable interface through hidden ConnectivityManager methods */
    public void setTe11(boolean enabled){
    	String methodName;
    	if (!enabled)
        	methodName = "untether";
        else
        	methodName = "tether";
    	
        ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        // getDeclaredMethods lists methods declared on the runtime class itself, including
        // non-public ones, but not inherited ones.
        Method[] methods = connectivityManager.getClass().getDeclaredMethods();
        
        String[] availableInterfaces = null;
        for (Method method : methods)
        {
        	  // There is no break here, so every method with this name is tried. A failed invoke
        	  // leaves availableInterfaces as it was, and a later success overwrites it.
        	  if (method.getName().equals("getTetherableIfaces"))
        	  {
        	    try {
					availableInterfaces = (String[]) method.invoke(connectivityManager);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}
        	  }
        }
        
        // The method is picked by name, "tether" or "untether", and is called with the first
        // tetherable interface, or not at all when there is none. The int it returns is discarded.
        if (availableInterfaces == null || availableInterfaces.length == 0)
        	return;
        for (Method method : methods)
        {
        	  // Only the first method with the chosen name is tried, because the loop breaks after
        	  // it whether the call succeeded or threw.
        	  if (method.getName().equals(methodName))
        	  {
        	    try
        	    {
        	      method.invoke(connectivityManager, availableInterfaces[0]);
        	    }
        	    catch (IllegalArgumentException e) {
        	      e.printStackTrace();
        	    } catch (IllegalAccessException e) {
        	      e.printStackTrace();
        	    } catch (InvocationTargetException e) {
        	      e.printStackTrace();
        	    }
        	    break; 
        	  }
        } 
    }

	protected Dialog createDialog(int id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		// Id 333 builds the purchase dialog used by the Buy image and both purchase check boxes.
		if(id==333){
			builder.setTitle("Google Play");
			builder.setMessage(getResources().getString(R.string.s555) +"\n" + getResources().getString(R.string.s333));


			builder.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.cancel();
                }
		    });

			// Create the Buy button
			builder.setPositiveButton("Buy", new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int which) {
				    Intent intent = new Intent(Intent.ACTION_VIEW);
				    // The market scheme URI points at the store listing for package
				    // com.calretix.TetheringPro.
				    intent.setData(Uri.parse("market://details?id=com.calretix.TetheringPro"));
				    startActivity(intent);
			    }
            });
        }
		
		
		
		
		else if(id==DATE_DIALOG_ID_APPS){
			builder.setTitle("Notice");
			builder.setMessage("Google Play : Developer's Apps");
			
			// Here the positive button is labelled Cancel and cancels the dialog, and the negative
			// "OK" button has an empty listener. Pressing either button still dismisses the
			// dialog.
			builder.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.cancel();
                }
		    });

			builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    
                }
		    });
		}
		
		
		// Any other id produces a dialog with no title, message or buttons.
		return builder.create();
	}
	
	@Override
	public void onPause() {
		// The ad pauses before the activity does, resumes after super.onResume, and is destroyed
		// before super.onDestroy.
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
		AdAdmob.adDestroy(adView);
		super.onDestroy();
	} 	
	
}
