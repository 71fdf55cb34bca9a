/*
 * Builds the wind text from the speed, direction and settings, then writes the update time, both
 * temperatures and the wind text into this widget's RemoteViews and pushes them to
 * AppWidgetManager. It runs on the UI thread after SetTemperatureAndWindTask has loaded the
 * settings.
 */
package talravex.jan.imeteo.free.pocasie.widgets

import java.util.Calendar
import talravex.jan.imeteo.free.pocasie.R
import talravex.jan.imeteo.free.pocasie.helpers.methods.HelperMethods
import talravex.jan.imeteo.free.pocasie.model.entities.settings.Settings

class SetTemperatureAndWindUiTask(private val outer: SetTemperatureAndWindTask, private val settingsList: List<Settings>) : (ActWeatherWidget) -> Unit {

    override fun invoke(it: ActWeatherWidget) {
        // Without settings the speed is shown in m/s
        val windSpeedText = if (settingsList.getOrNull(0)?.isMsDimensionEnabled != false) {

            if (outer.actWeatherSettingsObject.decimalPlace) {
                String.format("%.1f", outer.windSpeed) + " m/s, " + HelperMethods.getNameOfTheWind(outer.windDirection)
            } else {
                Math.round(outer.windSpeed).toString() + " m/s, " + HelperMethods.getNameOfTheWind(outer.windDirection)
            }
        } else {
            // km/h is m/s times 3.6, so 5.0 m/s gives "18.0 km/h, " with one decimal place, or 18
            // when rounded.
            if (outer.actWeatherSettingsObject.decimalPlace) {
                String.format("%.1f", outer.windSpeed * 3.6) + " km/h, " + HelperMethods.getNameOfTheWind(outer.windDirection)
            } else {
                Math.round((outer.windSpeed * 3.6)).toString() + " km/h, " + HelperMethods.getNameOfTheWind(outer.windDirection)
            }
        }
        // Drops the last two characters, the ", " that getNameOfTheWind ends the wind name with.
        val windSpeedString = windSpeedText.removeRange(windSpeedText.length - 2, windSpeedText.length)

        // Calendar.MONTH is zero-based, so 5 March shows as "5. 3. " followed by the four-digit
        // time.
        outer.widget.views[outer.appWidgetId]!!.setTextViewText(R.id.update_time_textView, "${outer.calendar[Calendar.DAY_OF_MONTH]}. ${outer.calendar[Calendar.MONTH] + 1}. ${HelperMethods.get4DigitTimeFormat(outer.calendar)}")
        outer.widget.views[outer.appWidgetId]!!.setTextViewText(R.id.feel_temperature_text_view, outer.feelsTemperature)
        outer.widget.views[outer.appWidgetId]!!.setTextViewText(R.id.temperature_text_view, outer.temperature)
        outer.widget.views[outer.appWidgetId]!!.setTextViewText(R.id.wind_speed_tv, windSpeedString)

        // The views entry for this appWidgetId must already exist, because the !! throws
        // otherwise.
        outer.appWidgetManager.updateAppWidget(outer.appWidgetId, outer.widget.views[outer.appWidgetId]!!)
    }
}
