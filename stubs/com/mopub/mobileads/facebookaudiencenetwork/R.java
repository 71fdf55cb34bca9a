// Stand-in for the R class of MoPub's Facebook Audience Network adapter (not served by any registry).
// An adapter AAR's R is generated with the app's ids, so its id.date is the app's own R.id.date.
package com.mopub.mobileads.facebookaudiencenetwork;

public final class R {
    private R() {}

    public static final class id {
        private id() {}

        public static final int date = talravex.jan.imeteo.free.pocasie.R.id.date;
    }
}
