// Stand-in for the Facebook Audience Network SDK (not served by any registry): an ad service, not rebuilt.
// It only records that initialisation was asked for; it shows no ads.
package com.facebook.ads;

import android.content.Context;

public final class AudienceNetworkAds {
    private static boolean initialized;

    private AudienceNetworkAds() {}

    public static boolean isInitialized(Context context) {
        return initialized;
    }

    public static InitSettingsBuilder buildInitSettings(Context context) {
        return new InitSettingsBuilder();
    }

    public static final class InitSettingsBuilder {
        public void initialize() {
            // Set at once, unlike the asynchronous SDK.
            initialized = true;
        }
    }
}
