package talravex.jan.imeteo.free.pocasie.view.activities

import android.util.Log
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingResult

/**
 * This class works as AcknowledgePurchaseResponseListener in which we only log the result.
 */
class AcknowledgeListener : AcknowledgePurchaseResponseListener {

    /**
     * Only logs the result, so a failed acknowledgement is recorded but never retried or reported
     * to the user.
     */
    override fun onAcknowledgePurchaseResponse(billingResult: BillingResult) {
        Log.i("AcknowladgeRes", billingResult.toString())
    }
}
