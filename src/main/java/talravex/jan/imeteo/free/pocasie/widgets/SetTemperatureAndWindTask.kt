/*
 * Background half of the temperature-and-wind update: run in Anko's async context, it reads the
 * settings list from the widget's settings DAO off the main thread. It then hands that list and
 * its own fields to SetTemperatureAndWindUiTask on the UI thread.
 */
package talravex.jan.imeteo.free.pocasie.widgets

import android.appwidget.AppWidgetManager
import java.util.Calendar
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread
import talravex.jan.imeteo.free.pocasie.widgets.data_objec.ActWeatherSettingsObject

class SetTemperatureAndWindTask(val widget: ActWeatherWidget, val actWeatherSettingsObject: ActWeatherSettingsObject, val windSpeed: Double, val windDirection: String, val appWidgetId: Int, val calendar: Calendar, val feelsTemperature: String, val temperature: String, val appWidgetManager: AppWidgetManager) : (AnkoAsyncContext<ActWeatherWidget>) -> Unit {

    override fun invoke(it: AnkoAsyncContext<ActWeatherWidget>) {
        val settingsList = widget.settingsDao.getListSettings()

        it.uiThread(SetTemperatureAndWindUiTask(this, settingsList))
    }
}
