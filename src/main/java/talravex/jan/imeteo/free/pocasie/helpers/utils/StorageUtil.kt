/*
 * Checks the WRITE_EXTERNAL_STORAGE permission and starts a runtime request when it is missing.
 * The request goes either straight to the system or through an explanatory dialog first. The
 * function returns true only if the permission is already granted. The outcome of any request
 * arrives later in the activity's onRequestPermissionsResult, with
 * Constants.PERMISSIONS_REQUEST_EXTERNAL_STORAGE as the request code.
 */
package talravex.jan.imeteo.free.pocasie.helpers.utils

import android.app.Activity
import android.content.pm.PackageManager

import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import talravex.jan.imeteo.free.pocasie.R
import talravex.jan.imeteo.free.pocasie.helpers.Constants

object StorageUtil {
    fun checkStoragePermission(activity: Activity): Boolean {
        if (ContextCompat.checkSelfPermission(activity.applicationContext,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
            != PackageManager.PERMISSION_GRANTED
        ) {
            // Android reports true here after the user has denied once without choosing not to be
            // asked again.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
            ) {
                // If building or showing the dialog throws, no dialog and no request follow, and
                // the function still returns false.
                try {
                    // The system request is made only when the user taps the positive button.
                    // Closing the dialog any other way requests nothing.
                    AlertDialog.Builder(activity)
                        .setTitle(R.string.permission_title_external_storage_permission)
                        .setMessage(R.string.permission_text_external_storage_permission)
                        .setPositiveButton(R.string.permission_ok,
                            { _, _ ->
                                ActivityCompat.requestPermissions(activity,
                                    arrayOf(android.Manifest.permission.WRITE_EXTERNAL_STORAGE), Constants.PERMISSIONS_REQUEST_EXTERNAL_STORAGE)
                            })
                        .create()
                        .show()
                } catch (ignored: Exception) {

                }
            } else {
                // This path covers a first request and also a permanent denial. In the second case
                // the system answers denied without showing any UI.
                ActivityCompat.requestPermissions(activity,
                    arrayOf(android.Manifest.permission.WRITE_EXTERNAL_STORAGE), Constants.PERMISSIONS_REQUEST_EXTERNAL_STORAGE)
            }
            // The function returns false even while a request is pending, so callers must act on
            // the permission result callback.
            return false
        } else {
            return true
        }
    }
}
