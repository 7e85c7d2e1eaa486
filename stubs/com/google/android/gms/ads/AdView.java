// Stand-in for the Mobile Ads SDK's AdView: a banner view whose loadAd shows a plain placeholder ad,
// the text "Ad" on a solid colour at the set size, and tells its AdListener on the main thread.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener = new AdListener() { };

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void loadAd(AdRequest adRequest) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adSize == null || TextUtils.isEmpty(adUnitId)) {
                adListener.onAdFailedToLoad(new LoadAdError("The ad size and ad unit id must be set before loadAd."));
                return;
            }
            float density = getResources().getDisplayMetrics().density;
            setMinWidth(Math.round(adSize.width * density));
            setMinHeight(Math.round(adSize.height * density));
            setGravity(Gravity.CENTER);
            setBackgroundColor(Color.rgb(255, 204, 0));
            setTextColor(Color.BLACK);
            setText("Ad");
            adListener.onAdLoaded();
        });
    }
}
