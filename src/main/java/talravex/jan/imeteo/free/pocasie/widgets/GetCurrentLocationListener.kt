/*
 * Receives a location fix for a widget's settings screen, stops further updates and looks up the
 * altitude of that point through the altitude service. It then hands the location to
 * settings.setLocationFromGPS. With no fix it instead stops updates, hides the GPS progress bar
 * and shows a toast. Only onLocationChanged acts; the provider and status callbacks do nothing.
 */
package talravex.jan.imeteo.free.pocasie.widgets

import android.appwidget.AppWidgetManager
import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.Toast
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import talravex.jan.imeteo.free.pocasie.R
import talravex.jan.imeteo.free.pocasie.network.RetrofitClient

class GetCurrentLocationListener(private val settings: ActWeatherWidgetSettings, private val locationManager: LocationManager, private val context: Context,
                                 private val appWidgetManager: AppWidgetManager, private val appWidgetId: Int) : LocationListener {

    override fun onLocationChanged(location: Location?) {

        if (location != null) {
            // Updates are removed at once so that later fixes do not start more altitude requests.
            locationManager.removeUpdates(this)

            RetrofitClient.getAltitudeService.getLocationAlt(location.latitude, location.longitude).enqueue(object : Callback<Double> {
                // On a network failure the altitude is recorded as "0.0" and setup continues, so a
                // failed lookup does not stop the location from being applied.
                override fun onFailure(call: Call<Double>, t: Throwable) {
                    settings.actWeatherSettingsObject!!.alt = 0.0.toString()
                    settings.setLocationFromGPS(location, context, appWidgetManager, appWidgetId)
                }

                override fun onResponse(call: Call<Double>, response: Response<Double>) {
                    // A response with no body records the altitude as "0.0", as on failure.
                    (response.body() ?: 0.0).let { altitude ->
                        settings.actWeatherSettingsObject!!.alt = altitude.toString()
                        settings.setLocationFromGPS(location, context, appWidgetManager, appWidgetId)
                    }

                }
            })
        } else {
            // A null location ends the attempt: updates stop, the progress bar is hidden and the
            // user is alerted with a toast.
            locationManager.removeUpdates(this)
            settings.findViewById<ProgressBar>(R.id.load_GPS_progressBar).visibility = View.GONE
            Toast.makeText(context, settings.resources.getString(R.string.onboarding_no_location_alert), Toast.LENGTH_LONG).show()
        }
    }

    override fun onStatusChanged(provider: String, status: Int, extras: Bundle) {}
    override fun onProviderEnabled(provider: String) {}
    override fun onProviderDisabled(provider: String) {}
}
