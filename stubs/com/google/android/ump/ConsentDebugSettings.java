// Stand-in for the consent SDK's (User Messaging Platform) ConsentDebugSettings: the stand-in has nothing to debug.
package com.google.android.ump;

import android.content.Context;

public class ConsentDebugSettings {

    public static class Builder {
        public Builder(Context context) {
        }

        public ConsentDebugSettings build() {
            return new ConsentDebugSettings();
        }
    }
}
