package talravex.jan.imeteo.free.pocasie.widgets

import org.jetbrains.anko.AnkoAsyncContext
import talravex.jan.imeteo.free.pocasie.model.entities.warnings.Meteowarning

internal class UpdateAppWidgetResponseAction(
    private val callback: UpdateAppWidgetCallback,
    private val meteowarnings: ArrayList<Meteowarning>
) : (AnkoAsyncContext<UpdateAppWidgetCallback>) -> Unit {
    /**
     * Replaces the cache: it clears all stored warnings, then inserts the fresh ones.
     */
    override fun invoke(view: AnkoAsyncContext<UpdateAppWidgetCallback>) {
        // The delete and inserts are not grouped, so a failure midway leaves a partial cache.
        callback.settings.warningsDao!!.deleteAll()
        for (warning in meteowarnings) {
            callback.settings.warningsDao!!.insert(warning.toWarnings())
        }
    }
}
