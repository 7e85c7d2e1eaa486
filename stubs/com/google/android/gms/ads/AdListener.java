// Stand-in for the Mobile Ads SDK's AdListener: told by the stand-in AdView how a banner load ended.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
