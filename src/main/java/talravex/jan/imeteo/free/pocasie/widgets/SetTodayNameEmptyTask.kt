/*
 * UI-thread step used when no name could be found or downloaded: it shows only the name label and
 * pushes this widget's views.
 */
package talravex.jan.imeteo.free.pocasie.widgets

import talravex.jan.imeteo.free.pocasie.R

class SetTodayNameEmptyTask(private val outer: SetTodayNameTask): (ActWeatherWidget) -> Unit {

    override fun invoke(it: ActWeatherWidget) {
        outer.widget.views[outer.appWidgetId]!!.setTextViewText(R.id.names_text_view, outer.context.resources.getString(R.string.name_name))
        outer.appWidgetManager.updateAppWidget(outer.appWidgetId, outer.widget.views[outer.appWidgetId]!!)
    }
}
