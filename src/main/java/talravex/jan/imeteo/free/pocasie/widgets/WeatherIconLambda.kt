/*
 * Picks a weather icon for a weather code on a background thread and shows it in one widget view.
 * It is a function object handed to Anko's async helpers. It finds the first localization entry
 * whose weatherCode equals weatherDescription, chooses the day or night icon variant, then updates
 * the view and the widget on the UI thread. If no entry matches, nothing is changed.
 */
package talravex.jan.imeteo.free.pocasie.widgets

import android.appwidget.AppWidgetManager
import android.content.Context
import android.widget.RemoteViews

import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

import talravex.jan.imeteo.free.pocasie.helpers.methods.HelperMethods
import talravex.jan.imeteo.free.pocasie.model.entities.locationforecast.localization.NewApiLocalization

internal class WeatherIconLambda(val settings: ForecastWidgetSettings,
                                 val weatherDescription: String,
                                 val ignore: Boolean,
                                 val hour: Int,
                                 val context: Context,
                                 val views: RemoteViews,
                                 val viewId: Int,
                                 val appWidgetManager: AppWidgetManager,
                                 val appWidgetId: Int) : (AnkoAsyncContext<ForecastWidgetSettings>) -> Unit {
    override fun invoke(asyncContext: AnkoAsyncContext<ForecastWidgetSettings>) {
        val item = NewApiLocalization.newApiLocalization.firstOrNull { it.weatherCode == weatherDescription }
        item?.let {
            // With ignore set, the day variant (true) is always used; otherwise the hour decides
            // the variant.
            val resource: Int = if (!ignore) {
                // actWeatherSettingsObject and its lat and lon must be non-null here. Any result
                // other than "day" selects the night variant (false).
                if (HelperMethods.isDayNightHour(settings.actWeatherSettingsObject!!.lat!!.toDouble(),
                                settings.actWeatherSettingsObject!!.lon!!.toDouble(), hour) != "day") {
                    HelperMethods.getIconRes(item, context, false)

                } else {
                    HelperMethods.getIconRes(item, context, true)

                }

            } else {
                HelperMethods.getIconRes(item, context, true)
            }
            // Only the view change and updateAppWidget are posted to the UI thread; the icon
            // lookup stays on the background thread.
            asyncContext.uiThread {

                views.setImageViewResource(viewId, resource)
                appWidgetManager.updateAppWidget(appWidgetId, views)

            }
        }

    }

}
