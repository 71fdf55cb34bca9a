/*
 * Listens to a platform LocationManager for the forecast widget settings screen. The first fix
 * removes this listener and asks the altitude service for that point's altitude.
 * GpsAltitudeCallback then finishes by reading settings, context, appWidgetManager and appWidgetId
 * back from this object. A null location also removes the listener, hides the GPS progress bar and
 * shows a no-location toast.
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

import talravex.jan.imeteo.free.pocasie.R
import talravex.jan.imeteo.free.pocasie.network.RetrofitClient

internal class GpsLocationListener(
        val settings: ForecastWidgetSettings,
        private val locationManager: LocationManager,
        val context: Context,
        val appWidgetManager: AppWidgetManager,
        val appWidgetId: Int) : LocationListener {

    override fun onLocationChanged(location: Location?) {
        if (location != null) {
            // Updates stop before the request, so later fixes don't start more lookups.
            locationManager.removeUpdates(this)
            val altitudeServiceGPS = RetrofitClient.getAltitudeService
            altitudeServiceGPS.getLocationAlt(location.latitude, location.longitude).enqueue(GpsAltitudeCallback(this, location))
        } else {
            locationManager.removeUpdates(this)
            val loadGPSProgressBar: ProgressBar = settings.findViewById(R.id.load_GPS_progressBar)
            loadGPSProgressBar.visibility = View.GONE
            Toast.makeText(context, settings.resources.getString(R.string.onboarding_no_location_alert), Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Provider and status changes are ignored; only onLocationChanged acts.
     */
    override fun onProviderDisabled(provider: String?) {}

    override fun onProviderEnabled(provider: String?) {}

    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}

}
