/*
 * Replaces the stored warnings with the given list inside an Anko async task. Each Meteowarning is
 * saved through toWarnings.
 */
package talravex.jan.imeteo.free.pocasie.widgets

import org.jetbrains.anko.AnkoAsyncContext
import talravex.jan.imeteo.free.pocasie.model.entities.warnings.Meteowarning

internal class UpdateAppWidgetResponseAction(
    private val callback: WarningsWidgetSettingsUpdateAppWidget1,
    private val meteowarnings: ArrayList<Meteowarning>
) : (AnkoAsyncContext<WarningsWidgetSettingsUpdateAppWidget1>) -> Unit {
    override fun invoke(asyncContext: AnkoAsyncContext<WarningsWidgetSettingsUpdateAppWidget1>) {
        // Deleting everything first keeps older warnings from lingering next to the new ones.
        callback.settings.warningsDao!!.deleteAll()
        for (warning in meteowarnings) {
            callback.settings.warningsDao!!.insert(warning.toWarnings())
        }
    }
}
