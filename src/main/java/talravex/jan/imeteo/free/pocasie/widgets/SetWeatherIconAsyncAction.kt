/*
 * Resolves a weather description or code to an icon resource, a local label and a background, then
 * updates the widget from a background thread. It first searches the stored localization table,
 * filling it from a bundled JSON asset when empty. Failing that, it searches the static
 * NewApiLocalization list by weather code. Day or night variants follow from the coordinates and
 * date. The icon goes to SetWeatherIconUiAction on the UI thread, and the background is left on
 * the settings object for setWidgetBackground.
 */
package talravex.jan.imeteo.free.pocasie.widgets

import android.appwidget.AppWidgetManager
import android.content.Context
import android.widget.RemoteViews
import com.google.gson.Gson
import java.util.Date
import kotlin.jvm.internal.Ref
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread
import talravex.jan.imeteo.free.pocasie.helpers.methods.HelperMethods
import talravex.jan.imeteo.free.pocasie.model.dao.SettingsDao
import talravex.jan.imeteo.free.pocasie.model.entities.actweather.localization.ActWeatherLocalization
import talravex.jan.imeteo.free.pocasie.model.entities.actweather.localization.WeatherLocalizationDatum
import talravex.jan.imeteo.free.pocasie.model.entities.locationforecast.localization.NewApiLocalization

class SetWeatherIconAsyncAction(val settings: ActWeatherWidget11Settings, val settingsDao: SettingsDao, val context: Context, val weatherDescription: String,
                                val lat: Double, val lon: Double, val date: Date,
                                val views: RemoteViews, val appWidgetManager: AppWidgetManager, val appWidgetId: Int) : (AnkoAsyncContext<ActWeatherWidget11Settings>) -> Unit {
    override fun invoke(receiver: AnkoAsyncContext<ActWeatherWidget11Settings>) {
        var localizationList: List<WeatherLocalizationDatum> = settingsDao.actWeatherLocalizationData
        // Seed the localization table from the bundled asset on first use
        if (localizationList.isEmpty()) {
            val json = settings.loadJSONFromAsset("weather_localization.json", context)
            // If the asset cannot be read, the list stays empty and only the code lookup below can
            // match.
            if (json != null) {
                Gson().fromJson(json, ActWeatherLocalization::class.java).weatherLocalizationData?.forEach { settingsDao.insert(it) }
                // The list is read again from the DAO so that it holds what the inserts stored.
                localizationList = settingsDao.actWeatherLocalizationData
            }
        }
        // Matching ignores case and accepts either the weather text or the local text. Only rows
        // with a local text qualify, since that text becomes the label, and every row needs a
        // non-null weather field.
        val data = localizationList.firstOrNull { self ->
            (self.weather!!.toLowerCase() == weatherDescription.toLowerCase() || self.weatherLocal?.toLowerCase() == weatherDescription.toLowerCase()) && self.weatherLocal != null
        }
        // Zero means no icon was found, and together with an empty label it blocks the update
        // below.
        var weatherIcon = 0
        var weatherLocalization = ""
        if (data == null) {
            val localizationData = NewApiLocalization.newApiLocalization.firstOrNull { it.weatherCode == weatherDescription }
            if (localizationData != null) {
                // Any result other than "day" selects the night icon and background.
                if (HelperMethods.isDayOrNight(lat, lon, date) == "day") {
                    weatherIcon = HelperMethods.getIconRes(localizationData, context, true)
                    settings.weatherBackgroud = localizationData.backgroundDay
                } else {
                    weatherIcon = HelperMethods.getIconRes(localizationData, context, false)
                    settings.weatherBackgroud = localizationData.backgroundNight
                }
                weatherLocalization = localizationData.localStateSK
            }
        } else {
            if (HelperMethods.isDayOrNight(lat, lon, date) == "day") {
                // Stored rows hold icon names that getImage turns into resource ids, while the
                // code-based path uses getIconRes.
                weatherIcon = HelperMethods.getImage(data.icDay.toString(), context)
                settings.weatherBackgroud = data.bgDay
            } else {
                weatherIcon = HelperMethods.getImage(data.icNight.toString(), context)
                settings.weatherBackgroud = data.bgNight
            }
            weatherLocalization = data.weatherLocal!!
        }
        // Both an icon and a label are required. For example, a description matched by neither
        // lookup leaves weatherIcon at 0, and nothing is updated.
        if (weatherIcon != 0 && weatherLocalization != "") {
            receiver.uiThread(SetWeatherIconUiAction(this, Ref.IntRef().also { it.element = weatherIcon }))
            if (settings.actWeatherSettingsObject!!.showWeatherBackground) {
                // This runs only when showWeatherBackground is on, and it uses the
                // weatherBackgroud value set above.
                settings.setWidgetBackground(views, appWidgetId, appWidgetManager, context)
            }
        }
    }

}
