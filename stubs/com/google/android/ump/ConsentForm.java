// Stand-in for ConsentForm of Google's User Messaging Platform SDK (not served by any registry).
// The stand-in never loads a form, so nothing implements this here.
package com.google.android.ump;

import android.app.Activity;

public interface ConsentForm {
    void show(Activity activity, OnConsentFormDismissedListener dismissedListener);

    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
