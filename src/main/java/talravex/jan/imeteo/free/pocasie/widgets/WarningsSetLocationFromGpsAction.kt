/*
 * Background Anko task that maps a GPS fix to the nearest known city. It loads the city rows from
 * the autocomplete DAO and keeps the closest one. The city and county go into the settings object,
 * with useGPS set to true, and the text field and progress bar are then updated on the UI thread.
 */
package talravex.jan.imeteo.free.pocasie.widgets

import android.content.Context
import android.location.Location
import android.view.View
import android.widget.ProgressBar
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread
import talravex.jan.imeteo.free.pocasie.R
import talravex.jan.imeteo.free.pocasie.model.database.DatabaseImpl

internal class WarningsSetLocationFromGpsAction(
    private val settings: WarningsWidgetSettings,
    private val context: Context,
    private val location: Location
) :
    (AnkoAsyncContext<WarningsWidgetSettings>) -> Unit {
    override fun invoke(asyncContext: AnkoAsyncContext<WarningsWidgetSettings>) {
        // The DAO is created lazily and kept on settings for later calls.
        if (settings.autocompleteDataDao === null) {
            settings.autocompleteDataDao =
                DatabaseImpl.getInstance(context).autocompleteDataDao()

        }
        val cityData = settings.autocompleteDataDao!!.citysData
        var city = ""
        var county = ""
        // distanceTo gives meters, so only cities under 600 km away can win. If none is that
        // close, city and county stay empty strings.
        var locationFloat = 600000f
        for (sheet in cityData) {
            val destination = Location("place")
            // Every row must have non-null lat, lon, city and county, or the !! throws.
            destination.latitude = sheet.lat!!.toDouble()
            destination.longitude = sheet.lon!!.toDouble()
            val distance = location.distanceTo(destination)

            // Strict less-than keeps the earlier of two equally distant cities. A city 12 km away
            // replaces one 40 km away whatever their order.
            if (distance < locationFloat) {
                city = sheet.city!!
                county = sheet.county!!
                locationFloat = distance
            }
        }

        settings.warningsSettingsObject!!.cityName = city
        settings.warningsSettingsObject!!.county = county
        settings.warningsSettingsObject!!.useGPS = true
        // The text field and the progress bar are views, so both are set on the UI thread.
        asyncContext.uiThread {
            settings.autocompleteTv?.setText(city)
            settings.findViewById<ProgressBar>(R.id.load_GPS_progressBar).visibility = View.GONE
        }
    }
}
