/*
 * Handles the refresh tap. When HelperMethods reports internet access, it asks lightningViewModel
 * to download data and shows a short data_updated toast; otherwise the tap does nothing here.
 */
package talravex.jan.imeteo.free.pocasie.view.fragments

import android.view.View
import android.widget.Toast
import talravex.jan.imeteo.free.pocasie.R
import talravex.jan.imeteo.free.pocasie.helpers.methods.HelperMethods

internal class UpdateDataClickListener(private val fragment: QuickOverviewFragment) : View.OnClickListener {

    override fun onClick(view: View) {
        if (HelperMethods.isInternetAvailable(view, fragment.activity!!)) {
            fragment.lightningViewModel.downloadData()
            // The toast follows the downloadData call directly, with no check of its outcome.
            Toast.makeText(fragment.activity, R.string.data_updated, Toast.LENGTH_SHORT).show()
        }
    }
}
