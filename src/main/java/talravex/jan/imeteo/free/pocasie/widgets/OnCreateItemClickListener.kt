/*
 * Handles a pick from the location autocomplete list. The picked Sheet1 becomes the widget
 * location through setLocationData, with useGPS set to false. Entries without latitude or
 * longitude are ignored. When the entry's altitude is an empty string, the altitude service is
 * called asynchronously first and setLocationData runs from its callback; otherwise
 * setLocationData runs at once.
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

internal class OnCreateItemClickListener(private val settings: WarningsWidgetSettings) :
    AdapterView.OnItemClickListener {
    override fun onItemClick(
        view: AdapterView<*>,
        childView: View?,
        position: Int,
        id: Long
    ) {
        // The adapter must hold Sheet1 items, or this cast throws.
        val sheet = view.getItemAtPosition(position) as Sheet1
        if (sheet.lat != null && sheet.lon != null) {
            KeyboardUtil.hideKeyboard(settings)
            // Only an exactly empty string starts the lookup. A null alt is not equal to "" and
            // takes the else branch.
            if (sheet.alt == "") {
                RetrofitClient.getAltitudeService
                    .getLocationAlt(sheet.lat!!.toDouble(), sheet.lon!!.toDouble())
                    .enqueue(object : Callback<Double> {
                        override fun onFailure(call: Call<Double>, t: Throwable) {
                            // On a network failure the altitude falls back to zero, so the
                            // location is still saved rather than dropped.
                            sheet.alt = 0.0.toString()
                            // warningsSettingsObject must already exist when the callback fires,
                            // or this throws.
                            settings.warningsSettingsObject!!.useGPS = false
                            settings.setLocationData(sheet)
                        }

                        override fun onResponse(
                            call: Call<Double>,
                            response: Response<Double>
                        ) {
                            // A response with no body (also an error status) is handled like
                            // a failure.
                            if (response.body() != null) {
                                val altitude = response.body()!!
                                sheet.alt = altitude.toString()
                                settings.warningsSettingsObject!!.useGPS = false
                                settings.setLocationData(sheet)
                            } else onFailure(call, Throwable("No altitude in the response"))
                        }
                    })
            } else {
                // The stored altitude is kept as given, with no network call.
                settings.warningsSettingsObject!!.useGPS = false
                settings.setLocationData(sheet)
            }
        }
    }
}
