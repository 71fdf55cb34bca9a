/*
 * Runs on the UI thread. It moves the SunRiseSetView sun to percentage and fills the sunrise and
 * sunset text views with either today's or tomorrow's times.
 */
package talravex.jan.imeteo.free.pocasie.view.fragments

import android.widget.TextView
import talravex.jan.imeteo.free.pocasie.R
import talravex.jan.imeteo.free.pocasie.view.views.SunRiseSetView

internal class SunriseSunsetUiUpdate(private val fragment: QuickOverviewFragment, private val percentage: Float) : Function1<QuickOverviewFragment, Unit> {

    override fun invoke(it: QuickOverviewFragment) {
        // A destroyed view, or one without viewSunriseSet, skips every update, so a late async
        // result changes nothing.
        if (fragment.view?.findViewById<SunRiseSetView>(R.id.viewSunriseSet) != null) {
            fragment.view!!.findViewById<SunRiseSetView>(R.id.viewSunriseSet).setSunPercentage(percentage)
            // once today's sunset has passed, show tomorrow's times instead
            if (percentage >= 1f) {
                // The returned array holds sunrise at index 0 and sunset at index 1, as the two
                // assignments below use it.
                val ss = fragment.calculateTommorrowSunriseSunset(fragment.userLocation)
                fragment.view!!.findViewById<TextView>(R.id.frg_quick_overview_sunset_sunrise_textview).text = ss[0]
                fragment.view!!.findViewById<TextView>(R.id.frg_quick_overview_sunset_sunset_textview).text = ss[1]
            } else {
                // For example, a percentage of 0.4 shows today's values from SunriseSunsetTask,
                // while 1.0 takes the branch above.
                fragment.view!!.findViewById<TextView>(R.id.frg_quick_overview_sunset_sunrise_textview).text = fragment.sunrise
                fragment.view!!.findViewById<TextView>(R.id.frg_quick_overview_sunset_sunset_textview).text = fragment.sunset
            }
        }
    }
}
