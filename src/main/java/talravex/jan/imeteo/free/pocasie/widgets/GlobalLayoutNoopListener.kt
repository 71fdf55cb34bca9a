/*
 * A shared global layout listener whose onGlobalLayout does nothing.
 */
package talravex.jan.imeteo.free.pocasie.widgets

import android.view.ViewTreeObserver

internal object GlobalLayoutNoopListener : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // no operation
    }
}
