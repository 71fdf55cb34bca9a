/*
 * Serves as the body of an Anko async block. It computes moon data on the worker thread, then
 * hands MoonDataUiUpdate to uiThread for display.
 */
package talravex.jan.imeteo.free.pocasie.view.fragments

import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

internal class MoonDataTask(private val fragment: QuickOverviewFragment) : Function1<AnkoAsyncContext<QuickOverviewFragment>, Unit> {

    override fun invoke(receiver: AnkoAsyncContext<QuickOverviewFragment>) {
        // The calculation runs off the UI thread, and only the display step is posted to it.
        fragment.calculateMoonData()
        receiver.uiThread(MoonDataUiUpdate(fragment))
    }
}
