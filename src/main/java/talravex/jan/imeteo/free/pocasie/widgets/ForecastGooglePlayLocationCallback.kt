/*
 * Receives fused location updates for the forecast widget settings screen. On the first usable fix
 * it stops further updates and asks the altitude service for that point's altitude.
 * GooglePlayAltitudeCallback answers that request and reads settings, context, appWidgetManager
 * and appWidgetId back from this object to apply the location. A missing result or a null entry
 * stops updates, hides the GPS progress bar and shows a no-location toast.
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

import talravex.jan.imeteo.free.pocasie.R
import talravex.jan.imeteo.free.pocasie.network.RetrofitClient

class ForecastGooglePlayLocationCallback(val settings: ForecastWidgetSettings, private val fusedLocation: FusedLocationProviderClient, val context: Context, val appWidgetManager: AppWidgetManager, val appWidgetId: Int
) : LocationCallback() {

    override fun onLocationResult(locationResult: LocationResult?) {
        // After this branch, the loop below does nothing for a null result, because the safe calls
        // yield null.
        if (locationResult == null) {
            fusedLocation.removeLocationUpdates(this)
            val progressBar: ProgressBar = settings.findViewById(R.id.load_GPS_progressBar)
            progressBar.visibility = View.GONE
            Toast.makeText(context, settings.resources.getString(R.string.onboarding_no_location_alert), Toast.LENGTH_LONG).show()
        }
        // Only the first non-null location is used; the altitude lookup follows it.
        locationResult?.locations?.forEach { location ->
            if (location != null) {
                fusedLocation.removeLocationUpdates(this)

                val altitudeServiceGP = RetrofitClient.getAltitudeService
                altitudeServiceGP.getLocationAlt(location.latitude, location.longitude).enqueue(GooglePlayAltitudeCallback(this, location))
                return
            } else {
                // A null entry stops updates and shows the toast, but the loop goes on. A later
                // non-null entry still starts the lookup.
                fusedLocation.removeLocationUpdates(this)
                val progressBar: ProgressBar = settings.findViewById(R.id.load_GPS_progressBar)
                progressBar.visibility = View.GONE
                Toast.makeText(context, settings.resources.getString(R.string.onboarding_no_location_alert), Toast.LENGTH_LONG).show()
            }
        }
    }
}
