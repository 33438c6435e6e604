// Stand-in for the ads SDK's MobileAds, which no registry here serves: a plain placeholder that
// lets the app's code run. It starts no ad service.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context) {
    }
}
