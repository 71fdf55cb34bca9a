package talravex.jan.imeteo.free.pocasie.widgets

import android.content.Context
import android.location.Location
import android.view.View
import android.widget.ProgressBar
import kotlin.jvm.internal.Ref
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread
import talravex.jan.imeteo.free.pocasie.R
import talravex.jan.imeteo.free.pocasie.model.database.DatabaseImpl

/**
 * Background task that picks the nearest stored city for a GPS fix and fills empty city and
 * altitude settings from it.
 */
internal class LocationFromGpsTask(
        private val settings: ForecastWidgetSettings,
        private val context: Context,
        private val location: Location,
        private val sity: Ref.ObjectRef<String>)
    : (AnkoAsyncContext<ForecastWidgetSettings>) -> Unit {

    override fun invoke(ctx: AnkoAsyncContext<ForecastWidgetSettings>) {
        // The DAO is created lazily and cached on the settings object for later calls.
        if (settings.autocompleteDataDao == null) {
            settings.autocompleteDataDao = DatabaseImpl.getInstance(context).autocompleteDataDao()
        }
        val database = settings.autocompleteDataDao!!

        // Every stored city is compared with the fix. Each row needs lat, lon, city and alt, or
        // the !! operators throw.
        val cities = database.citysData
        // Start limit of 600000 metres: cities farther than 600 km are never picked, leaving the
        // city and altitude unchanged.
        var minMeter = 600000f
        // Kept as text because it is copied unchanged into the settings' alt string.
        var nearAlt = "0.00"


        // Pick the closest known city to the GPS position
        cities.forEach {

            val sheetLocation = Location("place")
            sheetLocation.latitude = it.lat!!.toDouble()
            sheetLocation.longitude = it.lon!!.toDouble()
            // distanceTo returns metres, so it compares directly with minMeter. Only a strictly
            // smaller distance wins, so on a tie the earlier city in the list stays.
            val distance = location.distanceTo(sheetLocation)
            if (distance < minMeter) {
                minMeter = distance
                sity.element = it.city!!
                nearAlt = it.alt!!
            }
        }

        // An altitude of "0.00" counts as unset and is replaced by the nearest city's altitude; with
        // no city in range it stays "0.00".
        if (settings.actWeatherSettingsObject!!.alt.equals("0.00"))

            settings.actWeatherSettingsObject!!.alt = nearAlt

        // A city name the user already entered is kept; only an empty one is filled.
        if (settings.actWeatherSettingsObject!!.cityName == "") {
            // If no city lay within range, sity keeps whatever value the caller put in it.
            settings.actWeatherSettingsObject!!.cityName = sity.element
        }

        // The text field and the progress bar are views, so they are set on the UI thread.
        ctx.uiThread {
            if (settings.autocompleteTv != null) {
                settings.autocompleteTv!!.setText(settings.actWeatherSettingsObject!!.cityName)
            }
            val loadGPSprogressBar = settings.findViewById<ProgressBar>(R.id.load_GPS_progressBar)

            loadGPSprogressBar.visibility = View.GONE
        }


    }

}
