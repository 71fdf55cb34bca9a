/*
 * Hides the GPS progress bar on the settings screen reached through the action, and runs on the UI
 * thread.
 */
package talravex.jan.imeteo.free.pocasie.widgets

import android.view.View
import android.widget.ProgressBar
import talravex.jan.imeteo.free.pocasie.R

class HideGpsProgressBar(val action: SetLocationFromGpsAction) : (ActWeatherWidget11Settings) -> Unit {
    override fun invoke(receiver: ActWeatherWidget11Settings) {
        action.settings.findViewById<ProgressBar>(R.id.load_GPS_progressBar).visibility = View.GONE
    }
}
