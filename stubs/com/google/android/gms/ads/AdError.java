// Stand-in for the Mobile Ads SDK's AdError: why a stand-in ad failed, as a message.
package com.google.android.gms.ads;

public class AdError {

    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
