/*
 * Turns a weather description into a localized state text and a day or night background, then
 * writes them into the widget's RemoteViews. It first looks the description up in the localization
 * rows from settingsDao and falls back to the static NewApiLocalization list, matched by weather
 * code. The background is passed to SetCurrentWeatherBackground on the UI thread.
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
import talravex.jan.imeteo.free.pocasie.R
import talravex.jan.imeteo.free.pocasie.helpers.methods.HelperMethods
import talravex.jan.imeteo.free.pocasie.model.dao.SettingsDao
import talravex.jan.imeteo.free.pocasie.model.entities.actweather.localization.ActWeatherLocalization
import talravex.jan.imeteo.free.pocasie.model.entities.actweather.localization.WeatherLocalizationDatum
import talravex.jan.imeteo.free.pocasie.model.entities.locationforecast.localization.NewApiLocalization

internal class SetCurrentWeatherAction(
        val settings: ForecastWidgetSettings,
        private val settingsDao: SettingsDao,
        val context: Context,
        private val weatherDescription: String,
        private val lat: Double,
        private val lon: Double,
        private val date: Date,
        val views: RemoteViews,
        val appWidgetId: Int,
        val appWidgetManager: AppWidgetManager)
    : (AnkoAsyncContext<ForecastWidgetSettings>) -> Unit {

    override fun invoke(ctx: AnkoAsyncContext<ForecastWidgetSettings>) {


        var actWeatherLocalizationData = settingsDao.actWeatherLocalizationData

        // An empty table is filled once from the bundled asset and then read again, so the lookup
        // below sees the new rows. If the asset can't be loaded, the list stays empty and every
        // description falls through to the NewApiLocalization match.
        if (actWeatherLocalizationData.isEmpty()) {
            val json = settings.loadJSONFromAsset("weather_localization.json", context)
            if (json != null) {
                val dataCatalog = Gson().fromJson(json, ActWeatherLocalization::class.java)
                dataCatalog.weatherLocalizationData?.forEach { settingsDao.insert(it) }
                actWeatherLocalizationData = settingsDao.actWeatherLocalizationData
            }
        }

        // Match the description against either the raw or the localized weather name
        val localization = actWeatherLocalizationData.firstOrNull {
            (it.weather!!.toLowerCase() == weatherDescription.toLowerCase() || it.weatherLocal?.toLowerCase() == weatherDescription.toLowerCase()) && it.weatherLocal != null
        }

        // Empty strings mean nothing was found. A description that matches neither source leaves
        // both empty, so the views are not changed.
        var background: String? = ""
        var localState: String? = ""

        if (localization == null) {
            val newApiLocalization = NewApiLocalization.newApiLocalization.firstOrNull { it.weatherCode == weatherDescription }
            if (newApiLocalization != null) {
                // HelperMethods.isDayOrNight decides from position and date, and any result other
                // than "day" picks the night background.
                background = if (HelperMethods.isDayOrNight(lat, lon, date) == "day") {
                    newApiLocalization.backgroundDay

                } else {
                    newApiLocalization.backgroundNight
                }
                localState = newApiLocalization.localStateSK
            }
        } else {
            background = if (HelperMethods.isDayOrNight(lat, lon, date) == "day") {
                localization.bgDay!!
            } else {
                localization.bgNight!!
            }
            localState = localization.weatherLocal!!

        }

        if (localState != "") {

            if (settings.actWeatherSettingsObject!!.showWeatherBackground && background != "") {
                ctx.uiThread(SetCurrentWeatherBackground(this, Ref.ObjectRef<String?>().apply { element = background }))
            }

            // The state text is set even when backgrounds are switched off or the background is
            // empty.
            views.setTextViewText(R.id.description_text_view, localState)
        }
    }
}
