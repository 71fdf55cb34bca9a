/*
 * Shows the name label followed directly by the found name, with no separator added, then pushes
 * the views through the enclosing TodayNameTask's manager.
 */
package talravex.jan.imeteo.free.pocasie.widgets

import talravex.jan.imeteo.free.pocasie.R
import talravex.jan.imeteo.free.pocasie.model.entities.NamesDays

class TodayNameFound(private val outer: TodayNameTask, private val findName: NamesDays) : Function1<ActWeatherWidgetSettings, Unit> {
    override fun invoke(it: ActWeatherWidgetSettings) {
        outer.views.setTextViewText(R.id.names_text_view, "${outer.context.resources.getString(R.string.name_name)}${findName.name}")
        outer.appWidgetManager.updateAppWidget(outer.appWidgetId, outer.views)
    }
}
