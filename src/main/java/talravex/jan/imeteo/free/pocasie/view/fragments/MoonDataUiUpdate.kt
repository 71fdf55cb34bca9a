/*
 * The UI-thread step calls setMoonData on the constructor's fragment and ignores the one passed to
 * invoke.
 */
package talravex.jan.imeteo.free.pocasie.view.fragments

internal class MoonDataUiUpdate(private val fragment: QuickOverviewFragment) : Function1<QuickOverviewFragment, Unit> {

    override fun invoke(it: QuickOverviewFragment) {
        fragment.setMoonData()
    }

}
