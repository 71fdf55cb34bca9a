/*
 * Shows the name label without any name on the widget and pushes the views; the settings argument
 * is ignored.
 */
package talravex.jan.imeteo.free.pocasie.widgets

import talravex.jan.imeteo.free.pocasie.R

class TodayNameFallback(private val outer: TodayNameTask) : Function1<ActWeatherWidgetSettings, Unit> {
    override fun invoke(it: ActWeatherWidgetSettings) {
        outer.views.setTextViewText(R.id.names_text_view, outer.context.resources.getString(R.string.name_name))
        outer.appWidgetManager.updateAppWidget(outer.appWidgetId, outer.views)
    }
}
