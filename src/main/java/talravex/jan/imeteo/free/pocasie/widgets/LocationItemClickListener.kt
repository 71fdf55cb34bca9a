/*
 * Handles a tap on a location suggestion in the widget settings screen. An entry with both
 * coordinates turns off GPS for the widget and hides the keyboard. The entry then goes to
 * settings.setLocationData, after its altitude is fetched first when none is stored.
 */
package talravex.jan.imeteo.free.pocasie.widgets

import android.view.View
import android.widget.AdapterView
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import talravex.jan.imeteo.free.pocasie.helpers.utils.KeyboardUtil
import talravex.jan.imeteo.free.pocasie.model.entities.autocomplete.Sheet1
import talravex.jan.imeteo.free.pocasie.network.RetrofitClient

internal class LocationItemClickListener(private val settings: ActWeatherWidgetSettings) : AdapterView.OnItemClickListener {
    override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        val poi = parent.getItemAtPosition(position) as Sheet1

        // Suggestions missing lat or lon are ignored entirely, leaving GPS use unchanged.
        if (poi.lat != null && poi.lon != null) {
            settings.actWeatherSettingsObject!!.useGPS = false

            KeyboardUtil.hideKeyboard(settings)

            // Only an empty alt triggers the altitude lookup; any other value, null included, is
            // passed on as is.
            if (poi.alt == "") {
                RetrofitClient.getAltitudeService.getLocationAlt(poi.lat!!.toDouble(), poi.lon!!.toDouble()).enqueue(object : Callback<Double> {
                    // On failure alt becomes "0.0" so that setLocationData still runs.
                    override fun onFailure(call: Call<Double>, t: Throwable) {
                        poi.alt = 0.0.toString()
                        settings.setLocationData(poi)
                    }

                    override fun onResponse(call: Call<Double>, response: Response<Double>) {
                        // A response with no body records the altitude as "0.0", as on failure.
                        (response.body() ?: 0.0).let { altitude ->
                            poi.alt = altitude.toString()
                            settings.setLocationData(poi)
                        }
                    }
                })
            } else {
                settings.setLocationData(poi)
            }
        }
    }
}
