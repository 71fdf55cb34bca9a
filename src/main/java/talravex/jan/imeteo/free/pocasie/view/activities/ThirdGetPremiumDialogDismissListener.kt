package talravex.jan.imeteo.free.pocasie.view.activities

import android.view.View
import androidx.appcompat.app.AlertDialog

/**
 * This class works as dismiss listener which is attached to another button of the second get premium dialog.
 */
class ThirdGetPremiumDialogDismissListener(private val dialog: AlertDialog) : View.OnClickListener {

    /**
     * Same as the other dismiss listeners, just attached to a different button.
     */
    override fun onClick(view: View?) {
        dialog.dismiss()
    }
}
