package talravex.jan.imeteo.free.pocasie.view.activities

import com.google.android.ump.ConsentForm
import com.google.android.ump.FormError

/**
 * This class works as ConsentFormDismissListener in which we load the consent form again.
 */
class ConsentFormDismissListener(private val listener: ConsentFormLoadListener) : ConsentForm.OnConsentFormDismissedListener {

    override fun onConsentFormDismissed(formError: FormError?) {
        // Reloading after every dismissal lets the load listener decide again whether the form
        // must be shown; formError is ignored.
        listener.main.loadConsentForm()
    }
}
