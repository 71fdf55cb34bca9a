/*
 * Singleton global-layout listener whose onGlobalLayout callback takes no action.
 */
package talravex.jan.imeteo.free.pocasie.widgets

import android.view.ViewTreeObserver

internal object NewsWidgetSettingsLayoutListener : ViewTreeObserver.OnGlobalLayoutListener
{
    override fun onGlobalLayout()
    {}
}
