/*
 * A single shared global layout listener whose callback does nothing.
 */
package talravex.jan.imeteo.free.pocasie.widgets

import android.view.ViewTreeObserver

internal object OnCreateGlobalLayoutListener : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {

    }
}
