/*
 * Handles taps on the lightning map entry. For a place that is not foreign, premium users cause an
 * EventLightningMapClicked to be posted on the default EventBus, and other users get the premium
 * dialog from ActMain.
 */
package talravex.jan.imeteo.free.pocasie.view.fragments

import android.view.View
import org.greenrobot.eventbus.EventBus
import talravex.jan.imeteo.free.pocasie.helpers.events.EventLightningMapClicked
import talravex.jan.imeteo.free.pocasie.helpers.methods.HelperMethods
import talravex.jan.imeteo.free.pocasie.view.activities.ActMain

internal class LightningMapClickListener(private val fragment: QuickOverviewFragment) : View.OnClickListener {

    override fun onClick(view: View) {

        // When foreigntPlace is true, neither branch runs and the tap does nothing. The fragment
        // must be attached to an activity or the !! throws, and the cast below requires that
        // activity to be ActMain.
        if (!fragment.foreigntPlace && HelperMethods.isPremium(fragment.activity!!)) {
            EventBus.getDefault().post(EventLightningMapClicked())
        } else if (!fragment.foreigntPlace && !HelperMethods.isPremium(fragment.activity!!)) {
            (fragment.activity as ActMain).showGetPremiumDialog()
        }
    }
}
