package talravex.jan.imeteo.free.pocasie.widgets

import android.view.ViewTreeObserver

/**
 * Stands in where a global layout listener is required but no action is wanted.
 */
internal object EmptyGlobalLayoutListener : ViewTreeObserver.OnGlobalLayoutListener {
    // Layout changes are deliberately ignored.
    override fun onGlobalLayout() {
    }
}
