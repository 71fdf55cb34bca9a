/*
 * Receives fused location results for ActWeatherWidget11Settings and turns the first usable fix
 * into a saved location. It removes location updates first. It then asks the altitude service for
 * the height at that point and writes the answer into the settings object as a string. Only after
 * that does it call setLocationFromGPS, so the altitude is already stored when the fix is saved,
 * and the settings object must be non-null by then. A null result or a null entry removes updates,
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

/**
 * Holds the settings screen, the fused client this callback is registered with, and the widget
 * manager and id, which are passed unchanged to setLocationFromGPS.
 */
class ActWeather11GooglePlayLocationCallback(
    private val settings: ActWeatherWidget11Settings, private val fusedLocation: FusedLocationProviderClient,
    private val context: Context, private val appWidgetManager: AppWidgetManager, private val appWidgetId: Int
) : LocationCallback() {
    override fun onLocationResult(locationResult: LocationResult?) {
        // A null result ends the request: removing updates stops further callbacks, and the hidden
        // progress bar and toast tell the user that no position was found.
        if (locationResult == null) {
            fusedLocation.removeLocationUpdates(this)
            val progressBar: ProgressBar = settings.findViewById(R.id.load_GPS_progressBar)
            progressBar.visibility = View.GONE
            Toast.makeText(context, settings.resources.getString(R.string.onboarding_no_location_alert), Toast.LENGTH_LONG).show()
        }
        if (locationResult != null) {
            // Locations are checked in list order.
            for (location in locationResult.locations) {
                if (location != null) {
                    // Updates are removed before the network call, so further fixes are not
                    // delivered while this altitude lookup is running.
                    fusedLocation.removeLocationUpdates(this)
                    RetrofitClient.getAltitudeService.getLocationAlt(
                        latitude = location.latitude,
                        longitude = location.longitude
                    ).enqueue(object : Callback<Double> {
                        // On a network or conversion error the altitude is stored as "0.0" and the
                        // fix is saved anyway, so a failed lookup never blocks the location
                        // choice.
                        override fun onFailure(call: Call<Double>, t: Throwable) {
                            settings.actWeatherSettingsObject!!.alt = 0.0.toString()
                            settings.setLocationFromGPS(location, context, appWidgetManager, appWidgetId)
                        }
                        override fun onResponse(call: Call<Double>, response: Response<Double>) {
                            // An empty body is treated like a failed lookup: altitude "0.0" and the
                            // fix is still saved.
                            settings.actWeatherSettingsObject!!.alt = (response.body() ?: 0.0).toString()
                            settings.setLocationFromGPS(location, context, appWidgetManager, appWidgetId)
                        }
                    })
                    // only the first non-null location is used
                    return
                } else {
                    // A null entry gets the same handling as a null result, and the loop then
                    // moves on to the next entry.
                    fusedLocation.removeLocationUpdates(this)
                    val progressBar: ProgressBar = settings.findViewById(R.id.load_GPS_progressBar)
                    progressBar.visibility = View.GONE
                    Toast.makeText(context, settings.resources.getString(R.string.onboarding_no_location_alert), Toast.LENGTH_LONG).show()
                }
            }
        }
    }
}
