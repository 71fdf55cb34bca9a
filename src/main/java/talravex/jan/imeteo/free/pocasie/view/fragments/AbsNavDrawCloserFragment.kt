/*
 * Fragments extending this class post an EventCloseDrawer on the default EventBus each time they
 * resume, after the base resume runs.
 */
package talravex.jan.imeteo.free.pocasie.view.fragments

import androidx.fragment.app.Fragment

import org.greenrobot.eventbus.EventBus

import talravex.jan.imeteo.free.pocasie.helpers.events.EventCloseDrawer

open class AbsNavDrawCloserFragment : Fragment(){
    override fun onResume() {
        super.onResume()
        EventBus.getDefault().post(EventCloseDrawer())
    }
}
