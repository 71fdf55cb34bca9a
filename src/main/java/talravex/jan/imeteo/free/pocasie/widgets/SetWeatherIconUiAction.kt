/*
 * Applies the resolved icon to the widget's image view and pushes the updated RemoteViews for that
 * widget id, running on the UI thread.
 */
package talravex.jan.imeteo.free.pocasie.widgets

import kotlin.jvm.internal.Ref
import talravex.jan.imeteo.free.pocasie.R

class SetWeatherIconUiAction(val action: SetWeatherIconAsyncAction, val weatherIcon: Ref.IntRef) : (ActWeatherWidget11Settings) -> Unit {
    override fun invoke(receiver: ActWeatherWidget11Settings) {
        action.views.setImageViewResource(R.id.weather_icon_image_view, weatherIcon.element)
        action.appWidgetManager.updateAppWidget(action.appWidgetId, action.views)
    }

}
