// Stand-in for the consent SDK's UserMessagingPlatform, which no registry here serves. Consent is
// already obtained, so no consent form is needed; the privacy options form is a plain dialog.
package com.google.android.ump;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

public class UserMessagingPlatform {
    private static final ConsentInformation consentInformation = new ConsentInformation();

    public static ConsentInformation getConsentInformation(Context context) {
        return consentInformation;
    }

    public static void loadAndShowConsentFormIfRequired(Activity activity,
            ConsentForm.OnConsentFormDismissedListener listener) {
        listener.onConsentFormDismissed(null);
    }

    public static void showPrivacyOptionsForm(Activity activity,
            ConsentForm.OnConsentFormDismissedListener listener) {
        new AlertDialog.Builder(activity)
                .setTitle("Privacy options")
                .setMessage("Stand-in for the consent SDK's privacy options form.")
                .setPositiveButton("Close", (dialog, which) -> listener.onConsentFormDismissed(null))
                .show();
    }
}
