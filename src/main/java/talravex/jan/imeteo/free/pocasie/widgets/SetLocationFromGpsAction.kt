/*
 * Finds the stored city nearest to a GPS location on a background thread. Its altitude and name
 * are copied into the settings object only where those are still unset. The DAO is created lazily
 * on the settings object, and the chosen city is written into the shared ObjectRef. The
 * autocomplete field and progress bar are then updated through uiThread calls.
 */
package talravex.jan.imeteo.free.pocasie.widgets

import android.content.Context
import android.location.Location
import kotlin.jvm.internal.Ref
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread
import talravex.jan.imeteo.free.pocasie.model.database.DatabaseImpl

class SetLocationFromGpsAction(val settings: ActWeatherWidget11Settings, val context: Context, val location: Location,
                               val sity: Ref.ObjectRef<String>) : (AnkoAsyncContext<ActWeatherWidget11Settings>) -> Unit {
    override fun invoke(receiver: AnkoAsyncContext<ActWeatherWidget11Settings>) {
        if (settings.autocompleteDataDao == null) {
            val database = DatabaseImpl.getInstance(context)
            settings.autocompleteDataDao = database.autocompleteDataDao()
        }
        // distanceTo returns metres, so only cities closer than 600 km can win. If none is that
        // close, sity keeps its prior value and alt stays "0.00".
        var defaultDistance = 600000.0f
        var alt = "0.00"
        settings.autocompleteDataDao!!.citysData.forEach {
            val loc = Location("place")
            loc.latitude = it.lat!!.toDouble()
            loc.longitude = it.lon!!.toDouble()
            val tmp = location.distanceTo(loc)
            // The comparison is strict, so among cities at equal distance the first one listed is
            // kept.
            if (tmp < defaultDistance) {
                defaultDistance = tmp
                sity.element = it.city!!
                alt = it.alt!!
            }
        }
        // Fields are filled only while still at their defaults, "0.00" altitude and an empty name,
        // so values already set are kept.
        if (settings.actWeatherSettingsObject!!.alt.equals("0.00")) settings.actWeatherSettingsObject!!.alt = alt
        if (settings.actWeatherSettingsObject!!.cityName == "") settings.actWeatherSettingsObject!!.cityName = sity.element
        if (settings.autocompleteTv != null) receiver.uiThread { settings.autocompleteTv!!.setText(settings.actWeatherSettingsObject!!.cityName) }
        // This runs whether or not the autocomplete view exists.
        receiver.uiThread(HideGpsProgressBar(this))
    }

}
