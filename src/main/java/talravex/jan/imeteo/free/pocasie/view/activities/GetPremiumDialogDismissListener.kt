package talravex.jan.imeteo.free.pocasie.view.activities

import android.view.View
import androidx.appcompat.app.AlertDialog

/**
 * This class works as getPremiumDialogDismissListener which is attached to the button of the dialog.
 */
class GetPremiumDialogDismissListener(private val dialog: AlertDialog) : View.OnClickListener {

    /**
     * Closes the dialog it was built with; the clicked view is not used.
     */
    override fun onClick(view: View?) {
        dialog.dismiss()
    }
}
