/*
 * Appends the matched name to the name label on the widget and pushes the updated views, using
 * only state of the enclosing TodayNameTask; the settings argument is unused.
 */
package talravex.jan.imeteo.free.pocasie.widgets

import talravex.jan.imeteo.free.pocasie.R
import talravex.jan.imeteo.free.pocasie.model.entities.NamesDays

class TodayNameMatch(private val outer: TodayNameTask, private val namesDay: NamesDays) : Function1<ActWeatherWidgetSettings, Unit> {
    override fun invoke(it: ActWeatherWidgetSettings) {
        outer.views.setTextViewText(R.id.names_text_view, "${outer.context.resources.getString(R.string.name_name)}${namesDay.name}")
        outer.appWidgetManager.updateAppWidget(outer.appWidgetId, outer.views)
    }
}
