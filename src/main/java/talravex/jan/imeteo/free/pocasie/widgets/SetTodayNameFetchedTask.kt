/*
 * UI-thread step after a name was downloaded and saved: it appends the name to the name label in
 * this widget's views and pushes them to AppWidgetManager.
 */
package talravex.jan.imeteo.free.pocasie.widgets

import talravex.jan.imeteo.free.pocasie.R
import talravex.jan.imeteo.free.pocasie.model.entities.NamesDays

class SetTodayNameFetchedTask(private val outer: SetTodayNameTask, private val namesDay: NamesDays): (ActWeatherWidget) -> Unit {

    override fun invoke(it: ActWeatherWidget) {
        outer.widget.views[outer.appWidgetId]!!.setTextViewText(R.id.names_text_view, outer.context.resources.getString(R.string.name_name) + namesDay.name)
        outer.appWidgetManager.updateAppWidget(outer.appWidgetId, outer.widget.views[outer.appWidgetId]!!)
    }
}
