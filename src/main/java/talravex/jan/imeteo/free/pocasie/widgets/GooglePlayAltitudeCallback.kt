/*
 * Applies a fix from the fused provider once its altitude lookup ends. The altitude is stored as a
 * string on the shared settings object, then setLocationFromGPS gets the location and the widget
 * data kept by ForecastGooglePlayLocationCallback.
 */
package talravex.jan.imeteo.free.pocasie.widgets

import android.location.Location

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class GooglePlayAltitudeCallback(private val locationCallback: ForecastGooglePlayLocationCallback, private val location: Location) : Callback<Double> {

    override fun onResponse(call: Call<Double>, response: Response<Double>) {
        val responseBody = response.body()

        // A null body is handled like a failure: "0.0" altitude, location still applied.
        locationCallback.settings.actWeatherSettingsObject!!.alt = (responseBody ?: 0.0).toString()
        locationCallback.settings.setLocationFromGPS(location, locationCallback.context, locationCallback.appWidgetManager, locationCallback.appWidgetId)
    }

    override fun onFailure(call: Call<Double>, t: Throwable) {
        // A network or parsing failure ends the same way as a null body: altitude "0.0", written
        // before setLocationFromGPS is called.
        locationCallback.settings.actWeatherSettingsObject!!.alt = 0.0.toString()
        locationCallback.settings.setLocationFromGPS(location, locationCallback.context, locationCallback.appWidgetManager, locationCallback.appWidgetId)    }
}
