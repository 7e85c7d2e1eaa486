// Stand-in for the Mobile Ads SDK's LoadAdError: why a stand-in ad failed to load.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {

    public LoadAdError(String message) {
        super(message);
    }
}
