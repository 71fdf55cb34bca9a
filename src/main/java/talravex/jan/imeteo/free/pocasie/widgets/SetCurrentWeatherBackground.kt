/*
 * When invoked, applies the string held in the shared Ref as the widget background, through the
 * action's settings and views. The passed ForecastWidgetSettings argument is ignored.
 */
package talravex.jan.imeteo.free.pocasie.widgets

import kotlin.jvm.internal.Ref

internal class SetCurrentWeatherBackground(private val action: SetCurrentWeatherAction, private val weatherBackground: Ref.ObjectRef<*>) : (ForecastWidgetSettings) -> Unit {
    override fun invoke(p1: ForecastWidgetSettings) {
        action.settings.setWidgetBackground(action.views, action.appWidgetId, action.appWidgetManager, action.context, weatherBackground.element as String)
    }
}
