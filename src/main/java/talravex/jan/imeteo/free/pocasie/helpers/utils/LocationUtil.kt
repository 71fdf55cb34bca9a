package talravex.jan.imeteo.free.pocasie.helpers.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.provider.Settings

import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import talravex.jan.imeteo.free.pocasie.R
import talravex.jan.imeteo.free.pocasie.helpers.Constants

object LocationUtil {
    /**
     * True when fine location is granted; otherwise it asks for it and the answer arrives in the
     * activity's permission callback under request code 99.
     */
    fun checkLocationPermission(activity: Activity): Boolean {
        if (isLocationPermissionGranted(activity)) return true
        // The request is asynchronous, so false here means "not granted yet", not "denied".
        ActivityCompat.requestPermissions(activity,
            arrayOf(android.Manifest.permission.ACCESS_FINE_LOCATION), Constants.PERMISSIONS_REQUEST_LOCATION)
        return false
    }

    fun isLocationPermissionGranted(context: Context): Boolean =
        ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED

    /**
     * Only the GPS provider counts; network location being on still gives false.
     */
    fun isGpsEnabled(context: Context): Boolean =
        (context.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
            .isProviderEnabled(LocationManager.GPS_PROVIDER)

    /**
     * Like isGpsEnabled, but when the GPS is off it offers to open the system location settings.
     */
    fun isGpsEnabledWithDialog(context: Context): Boolean {
        if (isGpsEnabled(context)) return true
        // The result is already false when the dialog shows, and whether the user opens the
        // settings is never reported back.
        AlertDialog.Builder(context)
            .setMessage(R.string.onboarding_no_location_alert)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                context.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
        return false
    }

    /**
     * The newest last known fix of any provider, or null when there is none or no permission.
     */
    fun getLocation(context: Context): Location? {
        // getLastKnownLocation throws SecurityException without the permission, so this check has
        // to come first.
        if (!isLocationPermissionGranted(context)) return null
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Enabled providers only; one without a cached fix is dropped. The newest fix by time
        // wins, e.g. fixes at 1000 and 2000 give the 2000 one.
        return manager.getProviders(true).mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time }
    }
}
