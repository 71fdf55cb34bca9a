/*
 * Shows a dialog with no title, the onboarding_no_location_alert string as its message, and a
 * single OK button that closes it. The dialog is built from the context passed to the constructor.
 */
package talravex.jan.imeteo.free.pocasie.helpers.utils

import android.content.Context
import android.content.DialogInterface

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import talravex.jan.imeteo.free.pocasie.R

class AlertDialogManager(context: Context): AlertDialog(context) {

    fun showDefaultNoPositionDialog() {
        try {
            // A finishing activity would fail to show a window, so the call returns early. A
            // context that is not an AppCompatActivity makes this expression null, which does not
            // equal true, so the dialog is still shown.
            if ((context as? AppCompatActivity)?.isFinishing == true) {
                return
            }
            // The message goes into a separate dialog from the builder, not into this AlertDialog
            // instance.
            val dialog = AlertDialog.Builder(context).create()
            dialog.setTitle("")
            dialog.setMessage(context.getString(R.string.onboarding_no_location_alert))
            dialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK", { dialog, _ ->
                dialog.dismiss()
            })
            // If creating or showing the dialog throws, the catch block swallows it, so nothing
            // appears and no error reaches the caller.
            dialog.show()
        } catch (ignored: Exception) {

        }
    }
}
