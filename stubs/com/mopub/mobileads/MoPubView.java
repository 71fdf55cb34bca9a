// Stand-in for MoPubView of the MoPub SDK 5.13 (an ad service, not rebuilt). The served
// mopub-sdk-base 5.13.1 would send each loadAd to MoPub's ad server (now shut down), so this
// banner view stays empty: it ignores its ad unit id and shows nothing.
package com.mopub.mobileads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MoPubView extends FrameLayout {
    public MoPubView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdUnitId(String adUnitId) {}

    /** No ad is requested. */
    public void loadAd() {}

    public void destroy() {
        removeAllViews();
    }
}
