// Stand-in for the Mobile Ads SDK's RequestConfiguration: what MobileAds is configured with. The stand-in's
// placeholder ad is the same on every device, so the test device ids change nothing and are not kept.
package com.google.android.gms.ads;

import java.util.List;

public class RequestConfiguration {

    public static class Builder {
        public Builder setTestDeviceIds(List<String> testDeviceIds) {
            return this;
        }

        public RequestConfiguration build() {
            return new RequestConfiguration();
        }
    }
}
