/*
 * Runs as a background doAsync body that picks the stored autocomplete city nearest to a GPS fix
 * and fills the widget settings with it. The winning name is written into the shared sity
 * reference, so the caller sees it. Altitude and city name in the settings object are filled only
 * while they are still unset. The last step shows the chosen name and hides the GPS progress bar
 * on the UI thread.
 */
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

class NearestCityTask(private val settings: ActWeatherWidgetSettings, private val context: Context, private val gpsLocation: Location,
                      private val sity: Ref.ObjectRef<String>) :
        Function1<AnkoAsyncContext<ActWeatherWidgetSettings>, Unit> {

    override fun invoke(asyncContext: AnkoAsyncContext<ActWeatherWidgetSettings>) {
        // Only cities closer than 600 km are taken into account
        var minDistance: Float = 600000f
        // Stays "0.00" (unset) if no city lies within the distance limit.
        var alt = "0.00"

        // The DAO is created on first use and kept in settings for later calls.
        if (settings.autocompleteDataDao == null) {
            val db = DatabaseImpl.getInstance(context)
            settings.autocompleteDataDao = db.autocompleteDataDao()
        }
        val citys = settings.autocompleteDataDao!!.citysData
        for (city in citys) {
            val cityPosition = Location("place").apply {
                latitude = city.lat!!.toDouble()
                longitude = city.lon!!.toDouble()
            }
            val distance = gpsLocation.distanceTo(cityPosition)
            // Strict less-than keeps the first of equally distant cities. For example, cities at
            // 450 km and then 300 km each replace the running minimum, which ends at 300 km.
            if (distance < minDistance) {
                sity.element = city.city!!
                minDistance = distance
                alt = city.alt!!
            }
        }

        if (settings.actWeatherSettingsObject!!.alt.equals("0.00")) {
            settings.actWeatherSettingsObject!!.alt = alt
        }
        // If no city lay within range, the name taken here is whatever sity held on entry.
        if (settings.actWeatherSettingsObject!!.cityName == "") {
            settings.actWeatherSettingsObject!!.cityName = sity.element
        }



        // The text field and the progress bar belong to the activity view, so both are set on the UI
        // thread.
        asyncContext.uiThread {
            settings.autocompleteTv?.setText(settings.actWeatherSettingsObject!!.cityName)
            val progressBar = settings.findViewById<ProgressBar>(R.id.load_GPS_progressBar)
            progressBar.visibility = View.GONE
        }
    }
}
