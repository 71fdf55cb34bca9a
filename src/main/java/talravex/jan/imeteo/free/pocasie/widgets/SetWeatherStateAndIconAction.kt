/*
 * Picks the weather icon, background and Slovak description for a widget from a weather
 * description string, running off the UI thread. Localization rows come from a database table,
 * which is filled from a bundled JSON asset when it is empty. If no row matches, a static list
 * keyed by weather code is tried instead. Day or night variants are chosen by
 * HelperMethods.isDayOrNight for the given coordinates and date. UI-thread blocks then set the
 * icon and text, and the widget is pushed to the AppWidgetManager at the end even when nothing
 * matched.
 */
package talravex.jan.imeteo.free.pocasie.widgets

import android.appwidget.AppWidgetManager
import android.content.Context
import android.widget.RemoteViews
import com.google.gson.Gson
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread
import talravex.jan.imeteo.free.pocasie.R
import talravex.jan.imeteo.free.pocasie.helpers.methods.HelperMethods
import talravex.jan.imeteo.free.pocasie.model.entities.actweather.localization.ActWeatherLocalization
import talravex.jan.imeteo.free.pocasie.model.entities.locationforecast.localization.NewApiLocalization
import java.util.Date
import java.util.Locale

class SetWeatherStateAndIconAction(
    private val settings: ActWeatherWidgetSettings,
    private val context: Context,
    private val weatherDescription: String,
    private val lat: Double,
    private val lon: Double,
    private val date: Date,
    private val views: RemoteViews,
    private val appWidgetManager: AppWidgetManager
) : Function1<AnkoAsyncContext<ActWeatherWidgetSettings>, Unit> {
    override fun invoke(asyncContext: AnkoAsyncContext<ActWeatherWidgetSettings>) {
        var weatherDescriptionData =
            settings.settingsDao.actWeatherLocalizationData

        var weatherIcon = 0
        var weatherDescriptionSK = ""
        // An empty table means the asset is parsed and every entry inserted. The table is then
        // read again so the match below sees the new rows. If the asset cannot be loaded, the list
        // stays empty.
        if (weatherDescriptionData.isEmpty()) {

            val json = settings.loadJSONFromAsset("weather_localization.json", context)
            if (json != null) {
                val gson = Gson()
                val weatherDescriptionParent =
                    gson.fromJson(json, ActWeatherLocalization::class.java)
                val weatherLocalizationData = weatherDescriptionParent.weatherLocalizationData
                if (weatherLocalizationData != null) {
                    for (data in weatherLocalizationData) {
                        settings.settingsDao.insert(data)
                    }
                }
                weatherDescriptionData = settings.settingsDao.actWeatherLocalizationData
            }
        }
        // Match by original or localized name; only entries with a localized name are usable
        val weatherDescriptionDatum = weatherDescriptionData.firstOrNull {
            (it.weather!!.lowercase(Locale.getDefault()) == weatherDescription.lowercase(Locale.getDefault()) || it.weatherLocal?.lowercase(Locale.getDefault()) == weatherDescription.lowercase(Locale.getDefault())) && it.weatherLocal != null
        }
        // With no table match, the description is compared exactly, case included, against the
        // weather codes in the static new-API list.
        if (weatherDescriptionDatum == null) {
            val weatherCodeNewApiDatum: NewApiLocalization? =
                NewApiLocalization.newApiLocalization.firstOrNull {
                    it.weatherCode == weatherDescription
                }
            if (weatherCodeNewApiDatum != null) {
                if (HelperMethods.isDayOrNight(lat, lon, date) == "day") {
                    weatherIcon = HelperMethods.getIconRes(
                        weatherCodeNewApiDatum, context, true
                    )
                    settings.weatherBackgroud =
                        weatherCodeNewApiDatum.backgroundDay
                } else {
                    weatherIcon = HelperMethods.getIconRes(
                        weatherCodeNewApiDatum, context, false
                    )
                    settings.weatherBackgroud =
                        weatherCodeNewApiDatum.backgroundNight
                }
                weatherDescriptionSK = weatherCodeNewApiDatum.localStateSK
            }
        } else {
            // Table rows hold icon names, which getImage turns into a resource id. The new-API
            // branch above uses getIconRes instead.
            if (HelperMethods.isDayOrNight(lat, lon, date) == "day") {
                weatherIcon = HelperMethods.getImage(
                    weatherDescriptionDatum.icDay.toString(),
                    context
                )
                settings.weatherBackgroud =
                    weatherDescriptionDatum.bgDay
            } else {
                weatherIcon = HelperMethods.getImage(
                    weatherDescriptionDatum.icNight.toString(),
                    context
                )
                settings.weatherBackgroud =
                    weatherDescriptionDatum.bgNight
            }
            weatherDescriptionSK = weatherDescriptionDatum.weatherLocal!!
        }
        // The icon and text are applied only when both were found. The 0 and empty-string starting
        // values mean nothing was found.
        if (weatherIcon != 0 && weatherDescriptionSK != "") {
            asyncContext.uiThread {
                views.setImageViewResource(R.id.weather_icon_image_view, weatherIcon)
            }
            if (settings.actWeatherSettingsObject!!.showWeatherBackground) {
                settings.setWidgetBackground(
                    views, settings.appWidgetId, appWidgetManager
                )
            }
            // The 1x1 layout gets no description text.
            if (settings.widgetFormat != "widget_1_1_format") {
                asyncContext.uiThread {
                    views.setTextViewText(
                        R.id.description_text_view,
                        weatherDescriptionSK
                    )
                }
            }
        }

        // This block is posted after the icon and text blocks queued above, so the widget receives
        // their changes. It runs even when nothing matched.
        asyncContext.uiThread {
            appWidgetManager.updateAppWidget(settings.appWidgetId, views)
        }
    }
}
