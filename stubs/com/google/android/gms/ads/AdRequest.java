// Stand-in for the Mobile Ads SDK's AdRequest: an ad request, which the stand-in ads load without targeting.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
