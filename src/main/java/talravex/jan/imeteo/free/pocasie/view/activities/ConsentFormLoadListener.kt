package talravex.jan.imeteo.free.pocasie.view.activities

import com.google.android.ump.ConsentForm
import com.google.android.ump.ConsentInformation
import com.google.android.ump.UserMessagingPlatform

/**
 * This class works as ConsentFormLoadListener in which we show the consent form if consent is still unknown or required.
 */
class ConsentFormLoadListener(val main: ActMain) : UserMessagingPlatform.OnConsentFormLoadSuccessListener {

    override fun onConsentFormLoadSuccess(form: ConsentForm?) {
        val consentStatuses = setOf(
            ConsentInformation.ConsentStatus.UNKNOWN,
            ConsentInformation.ConsentStatus.REQUIRED,
        )
        if (form != null) {
            // Shown only while consent is UNKNOWN or REQUIRED, so the reload after dismissal stops
            // once consent is obtained or not required.
            if (consentStatuses.contains(main.consentInformation.consentStatus)) {
                // Kept on the activity so it outlives this callback while the form is showing.
                main.consentForm = form
                form.show(main,
                    ConsentFormDismissListener(
                        this
                    )
                )
            }
        }
    }
}
