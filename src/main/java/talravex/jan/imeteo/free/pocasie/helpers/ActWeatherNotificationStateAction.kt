/*
 * Builds the weather part of the notification on a background thread and posts it from the UI
 * thread, as a function that Anko's async runner calls with its context. invoke first makes sure
 * the settings store holds localization rows, seeding them from a bundled JSON asset when it is
 * empty. It then has the owner fill the big view with forecasts. Next it maps the current weather
 * description to a local text and an icon resource, and sets both on the two views before calling
 * owner.createNotification.
 */
package talravex.jan.imeteo.free.pocasie.helpers

import android.graphics.BitmapFactory
import android.view.View
import android.widget.RemoteViews
import com.google.gson.Gson
import java.util.Date
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread
import talravex.jan.imeteo.free.pocasie.R
import talravex.jan.imeteo.free.pocasie.helpers.methods.HelperMethods
import talravex.jan.imeteo.free.pocasie.model.dao.SettingsDao
import talravex.jan.imeteo.free.pocasie.model.entities.actweather.localization.ActWeatherLocalization
import talravex.jan.imeteo.free.pocasie.model.entities.locationforecast.Forecast
import talravex.jan.imeteo.free.pocasie.model.entities.locationforecast.localization.NewApiLocalization
import talravex.jan.imeteo.free.pocasie.model.entities.settings.Settings

/**
 * Both RemoteViews are changed here and then handed to owner.createNotification, so this action
 * and the owner share them.
 */
class ActWeatherNotificationStateAction(
        private val owner: WeatherNotificationJobScheduler,
        private val settingsDao: SettingsDao,
        private val  bigView: RemoteViews,
        private val forecasts: ArrayList<Forecast>,
        private val settings: Settings,
        private val weatherDescription: String,
        private val collapsedView: RemoteViews): (AnkoAsyncContext<WeatherNotificationJobScheduler>) -> Unit {
    override
    fun invoke(it: AnkoAsyncContext<WeatherNotificationJobScheduler>){
        var actWeatherLocalizationData = settingsDao.actWeatherLocalizationData
        // Seeding runs only when the store returns an empty list; if the asset gives null, the
        // list stays empty and no localized match is found below.
        if (actWeatherLocalizationData.isEmpty()){
            var json = owner.loadJSONFromAsset("weather_localization.json", owner.applicationContext)
            if (json != null) {
                val localizationData = Gson().fromJson(json, ActWeatherLocalization::class.java)

                // Inside this lambda, it is one localization entry, not the async context; the
                // list is read again afterwards so that the lookup below sees the inserted rows.
                localizationData.weatherLocalizationData?.forEach {
                    settingsDao.insert(it)
                }
                actWeatherLocalizationData = settingsDao.actWeatherLocalizationData
            }

        }

        owner.showForecastForDay(bigView, forecasts, actWeatherLocalizationData, settings)

        val weatherDescriptionLowercase = weatherDescription.toLowerCase()
        // The match ignores case and accepts either the source weather text or the local text, but
        // an entry with a null local text is never chosen; weather must be non-null on every entry
        // it reaches, or the double bang throws.
        val weatherLocalData = actWeatherLocalizationData.find { (it.weather!!.toLowerCase() == weatherDescriptionLowercase || it.weatherLocal?.toLowerCase() == weatherDescriptionLowercase) && it.weatherLocal != null }


        lateinit var icon: String
        var weatherLocal = ""

        var iconResource = 0

        var newApiLocalization: NewApiLocalization? = null

        if (weatherLocalData == null) {



            // In this fallback the description must equal a weather code exactly, with no case
            // folding.
            newApiLocalization = NewApiLocalization.newApiLocalization.find { it.weatherCode == weatherDescription }

            if (newApiLocalization != null) {

                // observationEpoch is multiplied by 1000 because Date takes milliseconds, e.g.
                // 1600000000 becomes 1600000000000; the string "day" picks the day icon, and any
                // other result picks the night icon.
                val timeOfDay = HelperMethods.isDayOrNight(settings.latitude, settings.longitude, Date(owner.actWeather!!.observationEpoch * 1000))
                if (timeOfDay == "day") {

                    iconResource = HelperMethods.getIconRes(newApiLocalization, owner.applicationContext, true)
                } else {

                    iconResource = HelperMethods.getIconRes(newApiLocalization, owner.applicationContext, false)
                }

                weatherLocal = newApiLocalization.localStateSK
            }



        } else {


            val timeOfDay = HelperMethods.isDayOrNight(settings.latitude, settings.longitude, Date(owner.actWeather!!.observationEpoch * 1000))
            icon = if (timeOfDay == "day"){
                "" + weatherLocalData.icDay
            }else{
                "" + weatherLocalData.icNight
            }

            weatherLocal = weatherLocalData.weatherLocal!!

            iconResource = HelperMethods.getImage(icon, owner.applicationContext)

        }





        // A zero resource id or an empty text means no icon was resolved, so the weather image and
        // text are left untouched.
        if (iconResource!= 0 && weatherLocal!= "") {


            it.uiThread {
                bigView.setImageViewBitmap(R.id.today_background_imageview, BitmapFactory.decodeResource(owner.resources, iconResource))
                bigView.setTextViewText(R.id.today_radar_textview, weatherLocal)
                collapsedView.setImageViewBitmap(R.id.notification_weather_icon, BitmapFactory.decodeResource(owner.resources, iconResource))

                owner.createNotification(collapsedView, bigView)
            }
        } else if (owner.jobParameters != null) {

            // When nothing matched and the owner has job parameters, the loading spinners are
            // hidden and both icons are made fully opaque, so a notification is still posted; with
            // no job parameters, nothing is posted.
            it.uiThread {
                bigView.setViewVisibility(R.id.notification_big_view_loading_progressbar, View.GONE)
                collapsedView.setViewVisibility(R.id.notification_collapsed_loading_progressbar, View.GONE)
                collapsedView.setFloat(R.id.notification_weather_icon, "setAlpha", 1.0f)
                bigView.setFloat(R.id.big_notification_weather_icon, "setAlpha", 1.0f)
                owner.createNotification(collapsedView, bigView)
            }
        }
    }
}
