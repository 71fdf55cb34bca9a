/*
 * Reads unit settings off the UI thread, then on the UI thread formats wind, update time and both
 * temperatures into the widget views and pushes them to the widget. The temperatures arrive
 * already formatted as strings and are set as given; only wind is converted and rounded here.
 */
package talravex.jan.imeteo.free.pocasie.widgets

import android.appwidget.AppWidgetManager
import android.widget.RemoteViews

import java.util.Calendar

import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

import talravex.jan.imeteo.free.pocasie.R
import talravex.jan.imeteo.free.pocasie.helpers.methods.HelperMethods

class WindAndTemperatureTask(private val settings: ActWeatherWidgetSettings, private val windSpeed: Double, private val windDirection: String,
                             private val views: RemoteViews, private val calendar: Calendar, private val feelsTemperature: String,
                             private val temperature: String, private val appWidgetManager: AppWidgetManager) : Function1<AnkoAsyncContext<ActWeatherWidgetSettings>, Unit> {

    override fun invoke(asyncContext: AnkoAsyncContext<ActWeatherWidgetSettings>) {
        // The database read stays on the background thread; only its result is used inside
        // uiThread.
        val listSettings = settings.settingsDao.getListSettings()

        asyncContext.uiThread {
            lateinit var windSpeedDimension: String

            // Only an explicit false on the first settings row selects km/h; an empty list or a
            // null flag yields m/s. For example, 5.0 m/s becomes 18.0 km/h with decimals on and 18
            // km/h with them off.
            if (listSettings.getOrNull(0)?.isMsDimensionEnabled == false) {
                // String.format uses the default locale, so the decimal separator may be a comma.
                windSpeedDimension = if(settings.actWeatherSettingsObject!!.decimalPlace) {
                    String.format("%.1f",windSpeed * 3.6)  + " km/h, ${HelperMethods.getNameOfTheWind(windDirection)}"
                }else{
                    "${Math.round(windSpeed * 3.6)} km/h, ${HelperMethods.getNameOfTheWind(windDirection)}"
                }
            } else {
                windSpeedDimension = if(settings.actWeatherSettingsObject!!.decimalPlace) {
                    String.format("%.1f",windSpeed)  + " m/s, ${HelperMethods.getNameOfTheWind(windDirection)}"
                }else{
                    "${Math.round(windSpeed)} m/s, ${HelperMethods.getNameOfTheWind(windDirection)}"
                }
            }

            // Drops the last two characters, the ", " that getNameOfTheWind ends the wind name with.
            windSpeedDimension = windSpeedDimension.removeRange(windSpeedDimension.lastIndex - 1, windSpeedDimension.length).toString()

            // Calendar.MONTH counts from zero, so one is added; March 7 shows as "7. 3." followed
            // by the time.
            views.setTextViewText(R.id.update_time_textView, "${calendar.get(Calendar.DAY_OF_MONTH)}. ${(calendar.get(Calendar.MONTH) + 1)}. ${HelperMethods.get4DigitTimeFormat(calendar)}")

            views.setTextViewText(R.id.feel_temperature_text_view, feelsTemperature)
            views.setTextViewText(R.id.temperature_text_view, temperature)

            views.setTextViewText(R.id.wind_speed_tv, windSpeedDimension)
            appWidgetManager.updateAppWidget(settings.appWidgetId, views)
        }
    }
}
