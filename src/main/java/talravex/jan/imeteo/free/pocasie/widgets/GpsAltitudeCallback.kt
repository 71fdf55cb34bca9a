/*
 * Completes the LocationManager path. When the altitude service answers for the fix that
 * GpsLocationListener received, the altitude is saved as a string on the settings object.
 * setLocationFromGPS is then called with the listener's context, widget manager and widget id.
 */
package talravex.jan.imeteo.free.pocasie.widgets

import android.location.Location

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class GpsAltitudeCallback(private val listener: GpsLocationListener, private val location: Location) : Callback<Double> {
    override fun onResponse(call: Call<Double>, response: Response<Double>) {
        val responseBody = response.body()
        // A null body falls back to "0.0" so the location is still applied.
        listener.settings.actWeatherSettingsObject!!.alt = (responseBody ?: 0.0).toString()
        listener.settings.setLocationFromGPS(location, listener.context, listener.appWidgetManager, listener.appWidgetId)
    }

    override fun onFailure(call: Call<Double>, t: Throwable) {
        // A failure stores "0.0", the same value as a missing body, so the location is still
        // applied.
        listener.settings.actWeatherSettingsObject!!.alt = 0.0.toString()
        listener.settings.setLocationFromGPS(location, listener.context, listener.appWidgetManager, listener.appWidgetId)    }
}
