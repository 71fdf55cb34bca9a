// Stand-in for Google Mobile Ads (play-services-ads is not served by any registry): an ad service, not rebuilt.
// initialize does nothing; no ad is ever shown.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    private MobileAds() {}

    public static void initialize(Context context) {}
}
