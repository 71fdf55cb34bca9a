/*
 * Fused location callback for ActWeatherWidgetSettings that follows the same steps as
 * ActWeather11GooglePlayLocationCallback. The first non-null fix removes updates and has its
 * altitude fetched. It then reaches setLocationFromGPS once the altitude string is in the settings
 * object, with "0.0" stored when the lookup fails. A null result or a null entry removes updates,
 * hides the GPS progress bar and shows the no-location toast.
 */
package talravex.jan.imeteo.free.pocasie.widgets

import android.appwidget.AppWidgetManager
import android.content.Context
import android.view.View
import android.widget.ProgressBar
import android.widget.Toast
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import talravex.jan.imeteo.free.pocasie.R
import talravex.jan.imeteo.free.pocasie.network.RetrofitClient

class GooglePlayLocationCallback(private val settings: ActWeatherWidgetSettings, private val fusedLocation: FusedLocationProviderClient,
                                 private val context: Context, private val appWidgetManager: AppWidgetManager, private val appWidgetId: Int) : LocationCallback() {
    override fun onLocationResult(locationResult: LocationResult?) {

        if (locationResult == null) {
            fusedLocation.removeLocationUpdates(this)
            settings.findViewById<ProgressBar>(R.id.load_GPS_progressBar).visibility = View.GONE
            Toast.makeText(context, settings.resources.getString(R.string.onboarding_no_location_alert), Toast.LENGTH_LONG).show()
        }

        // let skips this block for a null result, which the check above has already handled.
        locationResult?.let {
            for (location in it.locations) {
                // The first non-null fix is used and the return below ends the method, so later
                // entries are never looked at.
                location?.let { gps ->
                    fusedLocation.removeLocationUpdates(this)

                    // Arguments are positional here: latitude first, then longitude.
                    RetrofitClient.getAltitudeService.getLocationAlt(gps.latitude, gps.longitude).enqueue(object : Callback<Double> {
                        // A failed lookup stores the altitude "0.0" and still saves the fix.
                        override fun onFailure(call: Call<Double>, t: Throwable) {
                            settings.actWeatherSettingsObject!!.alt = 0.0.toString()
                            settings.setLocationFromGPS(gps, context, appWidgetManager, appWidgetId)
                        }

                        override fun onResponse(call: Call<Double>, response: Response<Double>) {
                            // A response with no body still saves the fix, with altitude "0.0".
                            settings.actWeatherSettingsObject!!.alt = (response.body() ?: 0.0).toString()
                            settings.setLocationFromGPS(gps, context, appWidgetManager, appWidgetId)

                        }
                    })
                    return
                }

                // Reached only for a null entry, because a non-null one returns. The loop then
                // goes on, so each null entry shows the toast again.
                fusedLocation.removeLocationUpdates(this)
                settings.findViewById<ProgressBar>(R.id.load_GPS_progressBar).visibility = View.GONE
                Toast.makeText(context, settings.resources.getString(R.string.onboarding_no_location_alert), Toast.LENGTH_LONG).show()
            }
        }
    }
}
