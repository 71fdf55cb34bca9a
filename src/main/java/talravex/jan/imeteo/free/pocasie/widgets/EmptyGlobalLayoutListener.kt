package talravex.jan.imeteo.free.pocasie.widgets

import android.view.ViewTreeObserver

/**
 * A layout listener that does nothing, shared as a single instance.
 * Stands in where a global layout listener is required but no action is wanted.
 */
internal object EmptyGlobalLayoutListener : ViewTreeObserver.OnGlobalLayoutListener {
    // Layout changes are deliberately ignored.
    override fun onGlobalLayout() {
    }
}
