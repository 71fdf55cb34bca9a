/*
 * Platform LocationManager listener that takes one GPS fix for ActWeatherWidget11Settings. A
 * non-null location unregisters the listener and starts an altitude lookup. When the lookup ends,
 * either way, the fix goes to setLocationFromGPS, after the altitude string is written into the
 * settings object ("0.0" on failure). A null location also unregisters the listener, hides the GPS
 * progress bar and shows the no-location toast.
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

class CurrentLocationListener(
    private val settings: ActWeatherWidget11Settings, private val locationManager: LocationManager,
    private val context: Context, private val appWidgetManager: AppWidgetManager, private val appWidgetId: Int
) : LocationListener {

    override fun onLocationChanged(location: Location?) {
        if (location != null) {
            // Only one fix is needed, so the listener unregisters before the network request, and
            // later location changes start no further lookups.
            locationManager.removeUpdates(this@CurrentLocationListener)
            RetrofitClient.getAltitudeService.getLocationAlt(
                latitude = location.latitude,
                longitude = location.longitude
            ).enqueue(object : Callback<Double> {
                // Failure covers network and conversion errors; the fix is still saved, with the
                // altitude "0.0".
                override fun onFailure(call: Call<Double>, t: Throwable) {
                    settings.actWeatherSettingsObject!!.alt = 0.0.toString()
                    settings.setLocationFromGPS(location, context, appWidgetManager, appWidgetId)
                }
                override fun onResponse(call: Call<Double>, response: Response<Double>) {
                    // A response with no body falls back to "0.0" like a network failure.
                    settings.actWeatherSettingsObject!!.alt = (response.body() ?: 0.0).toString()
                    settings.setLocationFromGPS(location, context, appWidgetManager, appWidgetId)
                }
            })
        } else {
            // With no location the request is given up at once and the user is told, rather than
            // waiting for another update.
            locationManager.removeUpdates(this@CurrentLocationListener)
            val progressBar: ProgressBar = settings.findViewById(R.id.load_GPS_progressBar)
            progressBar.visibility = View.GONE
                Toast.makeText(context, settings.resources.getString(R.string.onboarding_no_location_alert), Toast.LENGTH_LONG).show()
            }
        }

    // required empty override
    override fun onProviderDisabled(provider: String?) {}
    /**
     * Provider and status events are ignored; only onLocationChanged acts.
     */
    override fun onProviderEnabled(provider: String?) {}
    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}
}
