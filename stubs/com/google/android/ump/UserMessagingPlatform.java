// Stand-in for Google's User Messaging Platform SDK (not served by any registry): a consent service, not rebuilt.
// This build asks no one for consent: the consent status becomes NOT_REQUIRED on the first
// requestConsentInfoUpdate and there is never a form to load. Listener parameters carry no
// nullability annotations, as the app overrides them with nullable types.
package com.google.android.ump;

import android.content.Context;

public final class UserMessagingPlatform {
    private static final ConsentInformation consentInformation = new ConsentInformation();

    private UserMessagingPlatform() {}

    public static ConsentInformation getConsentInformation(Context context) {
        return consentInformation;
    }

    /** There is no consent form: the failure listener is called at once. */
    public static void loadConsentForm(Context context, OnConsentFormLoadSuccessListener successListener,
                                       OnConsentFormLoadFailureListener failureListener) {
        failureListener.onConsentFormLoadFailure(new FormError("No consent form available"));
    }

    public interface OnConsentFormLoadSuccessListener {
        void onConsentFormLoadSuccess(ConsentForm consentForm);
    }

    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(FormError formError);
    }
}
