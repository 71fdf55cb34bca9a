/*
 * Fills the widget from stored warnings, running as an Anko async task. Every warning in the DAO
 * is converted to a Meteowarning and appended to the list shared through the Ref. The widget is
 * then drawn from that list with the callback's county, context, manager, id and views.
 */
package talravex.jan.imeteo.free.pocasie.widgets

import kotlin.jvm.internal.Ref
import org.jetbrains.anko.AnkoAsyncContext
import talravex.jan.imeteo.free.pocasie.model.entities.warnings.Meteowarning
import talravex.jan.imeteo.free.pocasie.model.entities.warnings.WarningsResponse

internal class UpdateAppWidgetFailureAction(
    private val callback: WarningsWidgetSettingsUpdateAppWidget1,
    private val meteowarnings: Ref.ObjectRef<ArrayList<Meteowarning>>
) : (AnkoAsyncContext<WarningsWidgetSettingsUpdateAppWidget1>) -> Unit {
    override fun invoke(asyncContext: AnkoAsyncContext<WarningsWidgetSettingsUpdateAppWidget1>) {
        // Entries are appended, so anything already in the list stays ahead of the stored ones.
        callback.settings.warningsDao!!.allWarnings.forEach {
            meteowarnings.element!!.add(it.toMeteowarning())
        }
        callback.settings.setWaningWidget(
            WarningsResponse(meteowarnings.element!!),
            callback.county!!,
            callback.context,
            callback.appWidgetManager,
            callback.appWidgetId,
            callback.views
        )
    }
}
