package talravex.jan.imeteo.free.pocasie.view.activities

import android.view.View
import androidx.appcompat.app.AlertDialog

/**
 * This class works as dismiss listener which is attached to a button of the second get premium dialog.
 */
class SecondGetPremiumDialogDismissListener(private val dialog: AlertDialog) : View.OnClickListener {

    /**
     * Closes only the dialog passed in, whichever button is clicked.
     */
    override fun onClick(view: View?) {
        dialog.dismiss()
    }
}
