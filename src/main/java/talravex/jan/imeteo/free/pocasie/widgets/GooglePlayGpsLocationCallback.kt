/*
 * Handles fused location updates for the warnings widget settings screen, and every path it takes
 * first stops the update request. A non-null location goes to settings.setLocationFromGPS together
 * with the context, widget manager and widget id given at construction. A null result, or a null
 * entry in the list, hides the GPS progress bar and shows a long toast with the no-location alert.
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

class GooglePlayGpsLocationCallback(
    private val settings: WarningsWidgetSettings,
    private val fusedLocation: FusedLocationProviderClient,
    private val context: Context,
    private val appWidgetManager: AppWidgetManager,
    private val appWidgetId: Int
) : LocationCallback() {

    override fun onLocationResult(locationResult: LocationResult?) {
        // A null result means no fix arrived. The let block below then does nothing, so this
        // branch is the whole handling.
        if (locationResult == null) {
            fusedLocation.removeLocationUpdates(this)
            settings.findViewById<ProgressBar>(R.id.load_GPS_progressBar).visibility = View.GONE

            Toast.makeText(
                context,
                settings.resources.getString(R.string.onboarding_no_location_alert),
                Toast.LENGTH_LONG
            ).show()
        }
        locationResult?.let {
            for (location in locationResult.locations) {
                // The first non-null location wins, and return skips the later entries and the
                // failure steps below.
                if (location != null) {
                    fusedLocation.removeLocationUpdates(this)
                    settings.setLocationFromGPS(location, context, appWidgetManager, appWidgetId)
                    return
                }

                // Reached only for a null entry. The alert shows and the loop goes on, so three
                // null entries would give three toasts.
                fusedLocation.removeLocationUpdates(this)
                settings.findViewById<ProgressBar>(R.id.load_GPS_progressBar).visibility = View.GONE
                Toast.makeText(
                    context,
                    settings.resources.getString(R.string.onboarding_no_location_alert),
                    Toast.LENGTH_LONG
                ).show()
            }
        }
    }

}
