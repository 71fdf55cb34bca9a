package talravex.jan.imeteo.free.pocasie.widgets

import android.view.ViewTreeObserver

/**
 * A layout listener that does nothing, shared as a single instance.
 */
internal object EmptyGlobalLayoutListener : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {}
    }
