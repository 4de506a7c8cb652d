/*
 * Once the ads SDK is started with app volume set to 0, load_banner walks the unit ids from index
 * 0. Each failure logs, destroys that banner and calls load_banner with the next index. The walk
 * stops when a unit loads, when the ids run out or when the activity is finishing. adView is the
 * one shared field: it names the banner from the latest try, and release_ads frees it.
 */
package com.allevia.quran;

import android.app.Activity;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;

import timber.log.Timber;

/**
 * The screens' banner: the ad units are tried in turn until one fills, and the banner is laid over
 * the screen's content at its foot (atBottom) or its head. When none fills, nothing shows.
 */
public class ClassAds {
    /**
     * The banner of the latest try, set while it is still loading; null after release_ads.
     */
    public AdView adView;

    public void mobileAds(Activity activity, boolean atBottom, String unit1, String unit2, String unit3) {
        // The volume is set in the callback, which runs once initialization has finished.
        MobileAds.initialize(activity, initializationStatus -> MobileAds.setAppVolume(0));
        load_banner(activity, atBottom, new String[]{unit1, unit2, unit3}, 0);
    }

    private void load_banner(Activity activity, boolean atBottom, String[] units, int index) {
        // With three ids, the walk stops when index reaches 3 after the third failure. It also
        // stops as soon as the activity is closing.
        if (index >= units.length || activity.isFinishing())
            return;

        AdView banner = new AdView(activity);
        banner.setAdSize(AdSize.BANNER);
        banner.setAdUnitId(units[index]);
        banner.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The banner is added only once an ad has loaded, so a failed unit never takes
                // space. android.R.id.content is the activity's root FrameLayout, so the gravity
                // below applies.
                FrameLayout content = activity.findViewById(android.R.id.content);
                content.addView(banner, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        (atBottom ? Gravity.BOTTOM : Gravity.TOP) | Gravity.CENTER_HORIZONTAL));
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Timber.tag("a_testing").e("banner " + index + " failed to load: " + loadAdError.getMessage());
                // The failed view is freed before the next unit gets a new AdView.
                banner.destroy();
                load_banner(activity, atBottom, units, index + 1);
            }
        });
        // Stored before loadAd so that release_ads can reach a banner that is still loading.
        adView = banner;
        banner.loadAd(new AdRequest.Builder().build());
    }

    public void release_ads() {
        // The null check makes a second call do nothing.
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
    }
}
