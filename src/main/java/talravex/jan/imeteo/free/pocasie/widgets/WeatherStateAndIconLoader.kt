/*
 * Resolves a weather description into an icon, a background and localized text for one widget
 * instance, then pushes that instance's views to the AppWidgetManager. It runs as an Anko async
 * block: the lookup and any database seeding happen off the UI thread, and view changes are posted
 * back with uiThread. Localization rows come from widget.settingsDao, which is seeded from a
 * bundled JSON asset when empty, and NewApiLocalization codes serve as the fallback. It writes
 * widget.weatherBackgroud and reads widget.views and widget.widgetFormat by appWidgetId, so those
 * maps must already hold this id.
 */
package talravex.jan.imeteo.free.pocasie.widgets

import android.appwidget.AppWidgetManager
import android.content.Context

import com.google.gson.Gson

import java.util.Date

import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

import talravex.jan.imeteo.free.pocasie.R
import talravex.jan.imeteo.free.pocasie.helpers.methods.HelperMethods
import talravex.jan.imeteo.free.pocasie.model.entities.actweather.localization.ActWeatherLocalization
import talravex.jan.imeteo.free.pocasie.model.entities.actweather.localization.WeatherLocalizationDatum
import talravex.jan.imeteo.free.pocasie.model.entities.locationforecast.localization.NewApiLocalization
import talravex.jan.imeteo.free.pocasie.widgets.data_objec.ActWeatherSettingsObject

/**
 * Implements a function over AnkoAsyncContext so an instance can be passed wherever an Anko async
 * block is expected, with every input fixed at construction.
 */
class WeatherStateAndIconLoader (
    private val widget: ActWeatherWidget,
       private val context: Context,
       private val weatherDescription: String,
       private val lat: Double,
       private val lon: Double,
       private val date: Date,
       private val appWidgetId: Int,
       private val actWeatherSettingsObject: ActWeatherSettingsObject,
       private val appWidgetManager: AppWidgetManager) : (AnkoAsyncContext<ActWeatherWidget>) -> Unit{

    override fun invoke(asyncContext: AnkoAsyncContext<ActWeatherWidget>) {
        // Zero and the empty string mean no match was found, and the check before the view updates
        // requires both to be set.
        var weatherIcon = 0
        var weatherDescriptionSK = ""
        var weatherLocalizationDatumList: List<WeatherLocalizationDatum> = widget.settingsDao.actWeatherLocalizationData
        // When the table is empty, the rows are seeded from the asset and then read back from the
        // DAO, so the list holds the stored rows.
        if (weatherLocalizationDatumList.isEmpty()) {
            val jsonFileString = widget.loadJSONFromAsset("weather_localization.json", context)
            if (jsonFileString != null) {
                val gson = Gson()
                val weatherLocalization = gson.fromJson(jsonFileString, ActWeatherLocalization::class.java)
                // A null list in the JSON becomes empty, so nothing is inserted and only the
                // NewApiLocalization fallback can match.
                val weatherLocalizationDataList = weatherLocalization.weatherLocalizationData ?: emptyList()
                if (weatherLocalizationDataList.isNotEmpty()) {
                    for (weatherObject in weatherLocalizationDataList) {
                        widget.settingsDao.insert(weatherObject)
                    }
                }
                weatherLocalizationDatumList = widget.settingsDao.actWeatherLocalizationData
            }
        }

        // Only entries that carry a local description are usable matches
        val dat = weatherLocalizationDatumList.firstOrNull { (it.weather!!.toLowerCase()==weatherDescription.toLowerCase() || it.weatherLocal?.toLowerCase()==weatherDescription.toLowerCase()) && it.weatherLocal != null }
        if (dat != null) {
            // Any result other than "day" picks the night icon and background.
            if (HelperMethods.isDayOrNight(lat, lon, date) == "day") {
                weatherIcon = HelperMethods.getImage(dat.icDay.toString(), context)
                widget.weatherBackgroud = dat.bgDay
            } else {
                weatherIcon = HelperMethods.getImage(dat.icNight.toString(), context)
                widget.weatherBackgroud = dat.bgNight
            }
            weatherDescriptionSK = dat.weatherLocal!!
        } else {
            // Unlike the case-insensitive match above, this compares the raw description exactly
            // against weatherCode.
            val weatherForecastLocalization = NewApiLocalization.newApiLocalization.filter { weatherCode -> weatherCode.weatherCode == weatherDescription }.firstOrNull()
            if (weatherForecastLocalization != null) {
                if (HelperMethods.isDayOrNight(lat, lon, date) == "day") {
                    weatherIcon = HelperMethods.getIconRes(weatherForecastLocalization, context, true)
                    widget.weatherBackgroud = weatherForecastLocalization.backgroundDay
                } else {
                    weatherIcon = HelperMethods.getIconRes(weatherForecastLocalization, context, false)
                    widget.weatherBackgroud = weatherForecastLocalization.backgroundNight
                }
                weatherDescriptionSK = weatherForecastLocalization.localStateSK
            }
        }

        if (weatherIcon != 0 && weatherDescriptionSK != "") {
            asyncContext.uiThread {
                widget.views[appWidgetId]!!.setImageViewResource(R.id.weather_icon_image_view, weatherIcon)
            }
            // weatherBackgroud has already been set by the matching branch before this call.
            if (actWeatherSettingsObject.showWeatherBackground) {
                widget.setWidgetBackground(context, appWidgetId, appWidgetManager, actWeatherSettingsObject)
            }

            // The 1x1 format gets the icon but no description text.
            if (widget.widgetFormat[appWidgetId] != "widget_1_1_format") {
                asyncContext.uiThread {
                    widget.views[appWidgetId]!!.setTextViewText(R.id.description_text_view, weatherDescriptionSK)
                }
            }
        }
        // This runs even when nothing matched, so the widget still refreshes with its current
        // views, and it is queued after the earlier uiThread blocks.
        asyncContext.uiThread {
            appWidgetManager.updateAppWidget(appWidgetId, widget.views[appWidgetId]!!)
        }
    }

}
