/*
 * Handles a tap on an autocomplete suggestion in ActWeatherWidget11Settings. A suggestion with
 * both coordinates switches GPS mode off, hides the keyboard and goes to setLocationData. When its
 * altitude is the empty string, the altitude service fills it in first. Suggestions without
 * latitude or longitude are ignored.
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

internal class SuggestionItemClickListener(
    private val settings: ActWeatherWidget11Settings
) : AdapterView.OnItemClickListener {

    override fun onItemClick(adapterView: AdapterView<*>, p1: View?, pos: Int, id: Long) {
        // The adapter must hold Sheet1 items; any other type makes this cast throw.
        val selected = adapterView.getItemAtPosition(pos) as Sheet1
        if (selected.lat != null && selected.lon != null) {
            settings.actWeatherSettingsObject!!.useGPS = false
            KeyboardUtil.hideKeyboard(settings)

            // A lookup runs only when alt equals the empty string; any other value, including
            // null, is passed on as it is.
            if (selected.alt == "") {
                RetrofitClient.getAltitudeService.getLocationAlt(
                    latitude = selected.lat!!.toDouble(),
                    longitude = selected.lon!!.toDouble()
                ).enqueue(object : Callback<Double> {
                    // A failed lookup saves the suggestion with the altitude "0.0", so the choice
                    // still goes through.
                    override fun onFailure(call: Call<Double>, t: Throwable) {
                        selected.alt = 0.0.toString()
                        settings.setLocationData(selected)
                    }
                    override fun onResponse(call: Call<Double>, response: Response<Double>) {
                        // A null body (also an error status) is handled like a failure.
                        if (response.body() != null)
                        {
                            selected.alt = response.body()!!.toDouble().toString()
                            settings.setLocationData(selected)
                        } else onFailure(call, Throwable("No altitude in the response"))
                    }
                })
            } else {
                settings.setLocationData(selected)
            }
        }
    }
}
