package com.calretix.TetheringV2;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

/**
 * The ad banner and the privacy options of the consent SDK. The banner calls pass over a null
 * adView, which a screen holds until its banner has loaded.
 */
public class AdAdmob {
    /** Whether the consent SDK requires a privacy options entry; Content_old's popup menu reads it. */
    public static boolean privacy_menu_visiable = false;

    public static void initAdmob(Activity activity) {
        MobileAds.initialize(activity);
    }

    /** Places a banner with the unit id at the foot of the screen and starts its load. */
    public static AdView loadBanner(Activity activity, String unitId) {
        AdView adView = new AdView(activity);
        adView.setAdUnitId(unitId);
        adView.setAdSize(AdSize.BANNER);
        activity.addContentView(adView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        adView.loadAd(new AdRequest.Builder().build());

        return adView;
    }

    public static void adPause(AdView adView) {
        if (adView != null) adView.pause();
    }

    public static void adResume(AdView adView) {
        if (adView != null) adView.resume();
    }

    public static void adDestroy(AdView adView) {
        if (adView != null) adView.destroy();
    }

    /**
     * Asks for the user's consent and shows the consent form where one is required. Then shows the
     * menu button when privacy options are required, and loads the banner when ads may be requested.
     */
    public static void AdPrivacy(Content_old activity) {
        ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(activity);
        consentInformation.requestConsentInfoUpdate(activity, new ConsentRequestParameters.Builder().build(),
                () -> UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, formError -> {
                    privacy_menu_visiable = consentInformation.getPrivacyOptionsRequirementStatus()
                            == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
                    if (privacy_menu_visiable) {
                        activity.visibleMenu();
                    }
                    if (consentInformation.canRequestAds()) {
                        activity.afterLoadBanner();
                    }
                }),
                requestConsentError -> {
                    // No answer: the banner stays unloaded and the menu button hidden.
                });
    }

    /** Shows the consent SDK's privacy options form. */
    public static void presentForm(Activity activity) {
        UserMessagingPlatform.showPrivacyOptionsForm(activity, formError -> {
        });
    }
}
