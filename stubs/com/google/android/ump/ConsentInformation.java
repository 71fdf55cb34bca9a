// Stand-in for ConsentInformation of Google's User Messaging Platform SDK (not served by any registry).
// The status is UNKNOWN until requestConsentInfoUpdate, which answers NOT_REQUIRED; no form is available.
package com.google.android.ump;

import android.app.Activity;

public final class ConsentInformation {

    public @interface ConsentStatus {
        int UNKNOWN = 0;
        int NOT_REQUIRED = 1;
        int REQUIRED = 2;
    }

    private int consentStatus = ConsentStatus.UNKNOWN;

    ConsentInformation() {}

    public int getConsentStatus() {
        return consentStatus;
    }

    public boolean isConsentFormAvailable() {
        return false;
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                         OnConsentInfoUpdateSuccessListener successListener,
                                         OnConsentInfoUpdateFailureListener failureListener) {
        consentStatus = ConsentStatus.NOT_REQUIRED;
        // This runs before the method returns and never fails, while the SDK answers
        // asynchronously after a network request.
        successListener.onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }
}
