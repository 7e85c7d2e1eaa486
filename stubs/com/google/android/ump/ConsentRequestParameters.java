// Stand-in for the consent SDK's (User Messaging Platform) ConsentRequestParameters: what a consent update is asked
// with. The stand-in's debug settings hold nothing, so they are not kept.
package com.google.android.ump;

public class ConsentRequestParameters {

    public static class Builder {
        public Builder setConsentDebugSettings(ConsentDebugSettings consentDebugSettings) {
            return this;
        }

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
