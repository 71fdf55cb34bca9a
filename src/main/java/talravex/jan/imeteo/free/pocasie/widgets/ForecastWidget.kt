/*
 * Drives a home-screen forecast widget that shows current conditions, a clock and up to five
 * hourly or daily forecast slots. Updates start in onUpdate, onAppWidgetOptionsChanged or
 * onEnabled. Each reads the widget's saved settings and then either schedules
 * FindLocationJobService for GPS widgets or broadcasts the saved coordinates to
 * ForecatWidgetForecastReceiver. Fetched data comes back to onReceive as a
 * "forecast_widget_data_job_finish" broadcast, where a fresh RemoteViews is sized, filled and
 * pushed. Icon and weather-background lookups finish later on background threads and push the same
 * views again. One alarm re-sends the standard update broadcast at the chosen interval, and a
 * separate 10-second alarm keeps the clock text current.
 */
package talravex.jan.imeteo.free.pocasie.widgets

import android.app.AlarmManager
import android.app.PendingIntent
import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.os.Bundle
import android.os.PersistableBundle
import android.os.SystemClock
import android.provider.AlarmClock
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.widget.RemoteViews
import android.widget.TextView

import androidx.core.graphics.ColorUtils

import com.google.gson.Gson

import java.io.IOException
import java.nio.charset.Charset
import java.text.DateFormat
import java.util.Calendar
import java.util.Date

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

import talravex.jan.imeteo.free.pocasie.R
import talravex.jan.imeteo.free.pocasie.helpers.Constants
import talravex.jan.imeteo.free.pocasie.helpers.ForecatWidgetForecastReceiver
import talravex.jan.imeteo.free.pocasie.helpers.methods.HelperMethods
import talravex.jan.imeteo.free.pocasie.helpers.utils.LocationUtil
import talravex.jan.imeteo.free.pocasie.model.dao.ForecastWeatherWidgetsDao
import talravex.jan.imeteo.free.pocasie.model.dao.SettingsDao
import talravex.jan.imeteo.free.pocasie.model.database.DatabaseImpl
import talravex.jan.imeteo.free.pocasie.model.entities.actweather.localization.ActWeatherLocalization
import talravex.jan.imeteo.free.pocasie.model.entities.locationforecast.localization.NewApiLocalization
import talravex.jan.imeteo.free.pocasie.model.entities.widgets.ForecastWeatherWidgets
import talravex.jan.imeteo.free.pocasie.view.activities.SplashScreenActivity
import talravex.jan.imeteo.free.pocasie.widgets.data_objec.ActWeatherSettingsObject
import talravex.jan.imeteo.free.pocasie.widgets.service.FindLocationJobService

class ForecastWidget : AppWidgetProvider() {
    /**
     * Per-widget RemoteViews keyed by app widget id, held only by this receiver instance. Each
     * rendering path puts a fresh RemoteViews for the id before reading it with !!. The background
     * callbacks in setCurrentWeather and setWeatherIcon write into that same object later.
     */
    var viewsHashMap: HashMap<Int, RemoteViews> = HashMap()
    var forecastWidgetDao: ForecastWeatherWidgetsDao? = null
    /**
     * Assigned in setDataFromJobService and read inside setCurrentWeather's background block.
     * setDataFromJobService must therefore assign it before calling setCurrentWeather, or the
     * lateinit access throws.
     */
    private lateinit var settingsDao: SettingsDao

    override fun onUpdate(context: Context?, appWidgetManager: AppWidgetManager?, appWidgetIds: IntArray) {
        // Each id is refreshed on its own; an empty array does nothing.
        for (appWidgetId in appWidgetIds) {
            updateWidget(context, appWidgetManager, appWidgetId)
        }
    }

    /**
     * Provider is called here. WIDGET will be update there.
     */
    @Synchronized
    private fun updateWidget(context: Context?, appWidgetManager: AppWidgetManager?, appWidgetId: Int) {
        initSetupWidget(context!!, appWidgetId, appWidgetManager!!)
    }

    override fun onAppWidgetOptionsChanged(context: Context?, appWidgetManager: AppWidgetManager?, appWidgetId: Int, newOptions: Bundle?) {
        // A resize takes the same path as a regular update. The new size is read when the fetched
        // data comes back and setViewsAccordingToDimensions runs on it.
        initSetupWidget(context!!, appWidgetId, appWidgetManager!!)
    }

    /**
     * Prepare view and check for location settings ->
     * If save location do setup
     * If GPS select location call jobserver
     *
     * @param context          Context that update widget
     * @param widgetId         Widget id for which widget we update
     * @param appWidgetManager AppWidgetManager for manage which widgets we call
     */
    @Synchronized
    private fun initSetupWidget(context: Context, widgetId: Int, appWidgetManager: AppWidgetManager) {
        // Settings are stored per widget, with the widget id as a string key.
        var actWeatherSettingsObject: ActWeatherSettingsObject? = HelperMethods.loadActWeatherWidgetSettings(context, widgetId.toString())
        // If there are no saved settings, or latitude or longitude is blank, nothing is fetched or
        // drawn and the widget keeps whatever it last showed.
        if (actWeatherSettingsObject != null && actWeatherSettingsObject.lat != "" && actWeatherSettingsObject.lon != "") {
            // The finish broadcast in onReceive replaces this entry with its own fresh views
            // before rendering.
            viewsHashMap.put(widgetId, RemoteViews(context.packageName, R.layout.forecast_widget_4_2))


            try {
                // GPS is used only when the setting asks for it, location permission is granted
                // and location is switched on. Otherwise the saved coordinates are used, even for
                // a widget set to GPS.
                if (actWeatherSettingsObject.useGPS && LocationUtil.isLocationPermissionGranted(context) && LocationUtil.isGpsEnabled(context)) {
                    val componentName = ComponentName(context, FindLocationJobService::class.java)
                    val bundle = PersistableBundle()
                    // The extras carry preference key names, not coordinate values, built from the
                    // widget id: widget 17 gives "act_weather_widget_lat17",
                    // "act_weather_widget_lon17" and so on. The widget id and a type string are
                    // sent along with them.
                    bundle.putString("job_scheduler_latitude", "act_weather_widget_lat$widgetId")
                    bundle.putString("job_scheduler_longitude", "act_weather_widget_lon$widgetId")
                    bundle.putString("job_scheduler_altitude", "act_weather_widget_alt$widgetId")
                    bundle.putString("job_scheduler_location_name", "act_weather_widget_name$widgetId")
                    bundle.putInt("job_scheduler_widget_id", widgetId)
                    bundle.putString("job_scheduler_widget_type", "forecast_widget")
                    // Each widget uses its own id as the job id, so scheduling one widget's job
                    // does not replace another's. The
                    // zero override deadline lets the job run as soon as possible, and persisting
                    // it keeps it across reboots.
                    val builder = JobInfo.Builder(widgetId, componentName).setPersisted(true).setOverrideDeadline(0).setExtras(bundle).build();
                    val jobScheduler = context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
                    jobScheduler.schedule(builder)
                } else {
                    setUpWidget(context, widgetId, appWidgetManager, actWeatherSettingsObject)
                }
            }catch (ex: Exception){
                // Any exception from scheduling or from setUpWidget, such as a saved coordinate
                // that is not a number, ends up here and is logged, and this update is dropped.
                Log.i("WpdateForeEx", ex.message)
            }
        }
    }


    /**
     * Set view custom view acording to widget size.
     *
     * @param appWidgetOptions appWidgetOptions widget appWidgetOptions
     * @param views            views that we set data view
     * @return views with set properties
     */
    @Synchronized
    private fun setViewsAccordingToDimensions(appWidgetOptions: Bundle, views: RemoteViews): RemoteViews {

        // Height comes from the maximum reported size and width from the minimum, both in dp.
        // Worked case, width 300 and height 220: the clock, description, feel temperature,
        // location and current-state block are visible. The iMeteo label is hidden. Fonts are
        // 24/18/18 sp. Slots 2 to 4 show, and slot 5 is hidden because 300 < 320.
        val dimension_height = appWidgetOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT)
        val dimension_width = appWidgetOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH)


        //Showing and hidding items
        if (dimension_height > 200) {
            views.setViewVisibility(R.id.appwidget_text, View.VISIBLE)
            views.setViewVisibility(R.id.description_text_view, View.VISIBLE)
            views.setViewVisibility(R.id.feel_temperature_text_view, View.VISIBLE)
        } else {
            views.setViewVisibility(R.id.appwidget_text, View.GONE)
            views.setViewVisibility(R.id.current_state_layout, View.GONE)
        }

        // && binds tighter than ||. The label therefore shows for heights 151 to 199 at any width,
        // or for heights above 240 when the width is also above 235.
        if (dimension_height in 151..199 || dimension_height > 240 && dimension_width > 235) {
            views.setViewVisibility(R.id.iMeteo_textView, TextView.VISIBLE)
        } else {
            views.setViewVisibility(R.id.iMeteo_textView, TextView.GONE)
        }

        //Modify text font and style
        if (dimension_height < 240) {
            views.setTextViewTextSize(R.id.appwidget_text, TypedValue.COMPLEX_UNIT_SP, 24f)
            views.setTextViewTextSize(R.id.description_text_view, TypedValue.COMPLEX_UNIT_SP, 18f)
            views.setTextViewTextSize(R.id.feel_temperature_text_view, TypedValue.COMPLEX_UNIT_SP, 18f)
        } else {
            views.setTextViewTextSize(R.id.appwidget_text, TypedValue.COMPLEX_UNIT_SP, 40f)
            views.setTextViewTextSize(R.id.description_text_view, TypedValue.COMPLEX_UNIT_SP, 24f)
            views.setTextViewTextSize(R.id.feel_temperature_text_view, TypedValue.COMPLEX_UNIT_SP, 24f)
        }

        // The slot checks are independent. Together they always keep slot 1, and show slot 2 from
        // 110 dp, slot 3 from 180, slot 4 from 250 and slot 5 from 320.
        if (dimension_width < 320) {
            views.setViewVisibility(R.id.forecast_5_layout, View.GONE)
        } else {
            views.setViewVisibility(R.id.forecast_5_layout, View.VISIBLE)
        }
        if (dimension_width < 250) {
            views.setViewVisibility(R.id.forecast_4_layout, View.GONE)
        } else {
            views.setViewVisibility(R.id.forecast_4_layout, View.VISIBLE)
        }
        // Narrow widgets lose the clock text here even if the height check above showed it. The
        // else branch shows it again only when the height is above 200, so the two checks agree.
        if (dimension_width < 235) {
            views.setViewVisibility(R.id.location_text_view, View.GONE)
            views.setViewVisibility(R.id.appwidget_text, View.GONE)
            views.setViewVisibility(R.id.update_time_textView, View.GONE)
        } else {
            views.setViewVisibility(R.id.location_text_view, View.VISIBLE)
            views.setViewVisibility(R.id.update_time_textView, View.VISIBLE)
            if (dimension_height > 200)
                views.setViewVisibility(R.id.appwidget_text, View.VISIBLE)
        }
        if (dimension_width < 180) {
            views.setViewVisibility(R.id.forecast_3_layout, View.GONE)
        } else {
            views.setViewVisibility(R.id.forecast_3_layout, View.VISIBLE)
        }
        // The current-state block follows the same pattern: it is hidden below 110 dp of width and
        // shown again only when the earlier height test would also allow it.
        if (dimension_width < 110) {
            views.setViewVisibility(R.id.forecast_2_layout, View.GONE)
            views.setViewVisibility(R.id.current_state_layout, View.GONE)
        } else {
            views.setViewVisibility(R.id.forecast_2_layout, View.VISIBLE)
            if (dimension_height > 200)
                views.setViewVisibility(R.id.current_state_layout, View.VISIBLE)
        }
        // The same object is changed in place and returned, so callers may ignore the result.
        return views
    }


    /**
     * Set widget data retrieved from job service.
     *
     * @param locationWeather - forecast data
     * @param currentWeather  - current weather data
     */
    @Synchronized
    private fun setDataFromJobService(locationWeather: ArrayList<ForecastWeatherWidgets>, currentWeather: ForecastWeatherWidgets?, appWidgetManager: AppWidgetManager, appWidgetId: Int, context: Context, actWeatherSettingsObject: ActWeatherSettingsObject, dayForecast: Boolean) {

        val database = DatabaseImpl.getInstance(context)
        forecastWidgetDao = database.forecastWeatherDao()

        settingsDao = database.settingsDao()


        // Data is drawn only when both the forecast list and the current reading are present. If
        // either is missing, every slot gets dash placeholders, and updateAppWidget pushes the
        // views afterwards.
        if (locationWeather.isNotEmpty() && currentWeather != null) {
            Log.i("ForecastWidgetDebug", "SettingForecast for widget: "+ appWidgetId.toString() + " " +currentWeather.temperatureMax)
            val weatherState = currentWeather.weatherState
            // The current temperature shown is the temperatureMax of the current-weather entry.
            val temperature = currentWeather.temperatureMax
            val lat = currentWeather.latitude
            val lng = currentWeather.longitude
            val updateTime = currentWeather.updateTime
            // Both helpers write into the entry onReceive just put for this id. Their immediate
            // writes finish before onReceive calls updateAppWidget, and their background lookups
            // push again afterwards.
            setCurrentWeather(context, appWidgetManager, appWidgetId, weatherState, temperature, lat, lng, updateTime, actWeatherSettingsObject, viewsHashMap[appWidgetId]!!)
            setHourDayDBForecast(locationWeather, appWidgetId, appWidgetManager, context, dayForecast, actWeatherSettingsObject, viewsHashMap[appWidgetId]!!)
        } else {
            noDataAvailable(appWidgetId, appWidgetManager, viewsHashMap[appWidgetId]!!)
        }

    }

    /**
     * Reads a whole asset as UTF-8 text. The buffer size comes from available(), and the buffer is
     * filled with a single read. Returns null if the asset cannot be opened or read, after
     * printing the stack trace; the caller then skips seeding.
     */
    internal fun loadJSONFromAsset(fileName: String, context: Context): String? {
        var json: String? = null
        try {
            val charset: Charset = Charsets.UTF_8
            val inputStream = context.applicationContext.assets.open(fileName)

            val size = inputStream.available()
            val buffer = ByteArray(size)
            inputStream.read(buffer)
            inputStream.close()
            json = String(buffer, charset)
        } catch (ex: IOException) {
            ex.printStackTrace()
        }

        return json
    }

    /**
     * Fills the current-weather texts and every slot with dash placeholders and a cloudy icon. It
     * only edits the views; the push happens in updateAppWidget, which onReceive calls next.
     */
    private fun noDataAvailable(appWidgetId: Int, appWidgetManager: AppWidgetManager, views: RemoteViews) {

        views.setTextViewText(R.id.description_text_view, "--")
        views.setTextViewText(R.id.feel_temperature_text_view, "-- °C")
        views.setTextViewText(R.id.update_time_textView, "--:--")

        views.setTextViewText(R.id.txtDay_1, "-")
        views.setTextViewText(R.id.txtDay_2, "-")
        views.setTextViewText(R.id.txtDay_3, "-")
        views.setTextViewText(R.id.txtDay_5, "-")
        views.setTextViewText(R.id.txtDay_4, "-")

        views.setTextViewText(R.id.txtDataDay_1, "-")
        views.setTextViewText(R.id.txtDataDay_2, "-")
        views.setTextViewText(R.id.txtDataDay_3, "-")
        views.setTextViewText(R.id.txtDataDay_4, "-")
        views.setTextViewText(R.id.txtDataDay_5, "-")

        views.setTextViewText(R.id.txtDataNight_1, "-")
        views.setTextViewText(R.id.txtDataNight_2, "-")
        views.setTextViewText(R.id.txtDataNight_3, "-")
        views.setTextViewText(R.id.txtDataNight_4, "-")
        views.setTextViewText(R.id.txtDataNight_5, "-")
        views.setImageViewResource(R.id.imgWeather_1, R.drawable.cloudy)
        views.setImageViewResource(R.id.imgWeather_2, R.drawable.cloudy)
        views.setImageViewResource(R.id.imgWeather_3, R.drawable.cloudy)
        views.setImageViewResource(R.id.imgWeather_4, R.drawable.cloudy)
        views.setImageViewResource(R.id.imgWeather_5, R.drawable.cloudy)

    }

    /**
     * Set current weather
     *
     * @param weatherState State of weather from API
     * @param temperature  Temperature that we show
     * @param lat          Location lat
     * @param lng          Location lng
     */
    private fun setCurrentWeather(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int, weatherState: String, temperature: Double, lat: Double, lng: Double, date: Date, actWeatherSettingsObject: ActWeatherSettingsObject, views: RemoteViews) {
        // The background block fills these. The lambdas capture them by reference, so the values
        // used inside uiThread are the ones that block computed.
        var localState = ""
        var bg = ""
        // The text lookup and background choice run off the main thread because they query the
        // database. The temperature and update time below are written at once, usually before this
        // block finishes.
        doAsync {
            var weatherLocalizationTable = settingsDao.actWeatherLocalizationData
            // An empty localization table is seeded from the bundled weather_localization.json,
            // one insert per datum, and then read again. If the asset cannot be read, the table
            // stays empty and the match below finds nothing.
            if (weatherLocalizationTable.isEmpty()) {
                val json = loadJSONFromAsset("weather_localization.json", context)
                if (json != null) {
                    val gson = Gson()
                    val weatherLocalization = gson.fromJson(json, ActWeatherLocalization::class.java)
                    val weatherLocalizationData = weatherLocalization.weatherLocalizationData
                    if (weatherLocalizationData != null) {
                        for (datum in weatherLocalizationData) {
                            settingsDao.insert(datum)
                        }
                    }
                    weatherLocalizationTable = settingsDao.actWeatherLocalizationData
                }
            }
            // Matches the state against either the source name or the local name, ignoring case,
            // and skips rows without a local name. The first matching row wins.
            val localization = weatherLocalizationTable.firstOrNull { (it.weather!!.toLowerCase() == weatherState.toLowerCase() || it.weatherLocal?.toLowerCase() == weatherState.toLowerCase()) && it.weatherLocal != null }
            if (localization != null) {
                localState = localization.weatherLocal!!
            }
            val newApiLocalization = NewApiLocalization.newApiLocalization.firstOrNull { it.weatherCode == weatherState }
            // With no table match, the state is treated as a code and compared exactly against
            // NewApiLocalization. The description falls back to its localStateSK text or to an
            // empty string. In both branches the day or night background is picked from the sun
            // position at the location and update time.
            if (localization == null) {
                if (newApiLocalization != null) {
                    val dayTime = HelperMethods.isDayOrNight(lat, lng, date)
                    bg = if (dayTime == "day") newApiLocalization.backgroundDay!! else newApiLocalization.backgroundNight!!
                }
                localState = newApiLocalization?.localStateSK ?: ""
            }else {
                val dayTime = HelperMethods.isDayOrNight(lat, lng, date)
                bg = if (dayTime == "day") localization.bgDay!! else localization.bgNight!!
            }

            // The description and the weather background are written only when the weather
            // background setting is on and a background name was found. Otherwise the description
            // keeps the layout's default text. setWidgetBackground then pushes the views.
            if (actWeatherSettingsObject.showWeatherBackground && bg != "") {
                uiThread {
                    views.setTextViewText(R.id.description_text_view, localState)
                    setWidgetBackground(appWidgetId, appWidgetManager, context, actWeatherSettingsObject, bg, viewsHashMap[appWidgetId]!!)
                }
            }
        }

        // With decimalPlace on, 21.5 becomes "21,5 °C". With it off, Math.round gives 22 and "22
        // °C". Math.round rounds halves up, so -2.5 shows as -2.
        val feelTemperature = if (actWeatherSettingsObject.decimalPlace) temperature.toString().replace(".", ",") + " °C" else Math.round(temperature).toString() + " °C"

        val currentDate = Calendar.getInstance()
        currentDate.time = date
        val day: Int = currentDate.get(Calendar.DAY_OF_MONTH)
        // Calendar.MONTH counts from 0, so March prints as 3. For the 5th of March the label
        // starts "5. 3. ", followed by the time from get4DigitTimeFormat.
        val month: Int = currentDate.get(Calendar.MONTH) + 1

        views.setTextViewText(R.id.update_time_textView, day.toString() + ". " + month.toString() + ". " + HelperMethods.get4DigitTimeFormat(currentDate))
        views.setTextViewText(R.id.feel_temperature_text_view, feelTemperature)
    }

    /**
     * Fills up to five slots from the first five list entries, in list order. Entries past the
     * fifth are ignored, and a slot with no entry keeps the fresh layout's defaults. dayForecast
     * selects daily mode (day label plus day and night temperatures) or hourly mode (short time
     * label plus one temperature).
     */
    private fun setHourDayDBForecast(locationWeather: List<ForecastWeatherWidgets>, appWidgetId: Int, appWidgetManager: AppWidgetManager, context: Context, dayForecast: Boolean, actWeatherSettingsObject: ActWeatherSettingsObject, views: RemoteViews) {


        // The night row is hidden in hourly mode because hourly slots show a single temperature.
        if (!dayForecast) {
            views.setViewVisibility(R.id.txtDataNight_1, View.GONE)
            views.setViewVisibility(R.id.txtDataNight_2, View.GONE)
            views.setViewVisibility(R.id.txtDataNight_3, View.GONE)
            views.setViewVisibility(R.id.txtDataNight_4, View.GONE)
            views.setViewVisibility(R.id.txtDataNight_5, View.GONE)
        } else {
            views.setViewVisibility(R.id.txtDataNight_1, View.VISIBLE)
            views.setViewVisibility(R.id.txtDataNight_2, View.VISIBLE)
            views.setViewVisibility(R.id.txtDataNight_3, View.VISIBLE)
            views.setViewVisibility(R.id.txtDataNight_4, View.VISIBLE)
            views.setViewVisibility(R.id.txtDataNight_5, View.VISIBLE)
        }

        val database = DatabaseImpl.getInstance(context)
        // This local settingsDao shadows the field and is handed to setWeatherIcon.
        val settingsDao = database.settingsDao()

        var day: String
        // One Calendar is reused for every slot. Each block sets it to that entry's updateTime
        // before reading the hour or building the day label.
        val dateTomorrow = Calendar.getInstance()

        if (locationWeather.isNotEmpty()) {
            dateTomorrow.time = locationWeather[0].updateTime

            // Hourly slots show the entry's time in the device's short time format. Daily slots
            // get a label from calculateDayToShow, which compares today with the entry's date.
            day = if (!dayForecast) DateFormat.getTimeInstance(DateFormat.SHORT).format(locationWeather[0].updateTime) else {
                val currentDay = Calendar.getInstance()
                HelperMethods.calculateDayToShow(currentDay, dateTomorrow, context)
            }

            views.setTextViewText(R.id.txtDay_1, day)

            val resId = locationWeather[0].weatherState
            if (!dayForecast) {
                // Hourly icons pass the entry's hour so the icon can switch between day and night
                // art. Daily icons pass ignore=true and always use the day variant.
                setWeatherIcon(settingsDao, context, resId, R.id.imgWeather_1, appWidgetManager, appWidgetId, false, dateTomorrow.get(Calendar.HOUR_OF_DAY), actWeatherSettingsObject, views)
            } else {

                setWeatherIcon(settingsDao, context, resId, R.id.imgWeather_1, appWidgetManager, appWidgetId, true, 0, actWeatherSettingsObject, views)
            }

            // Day uses temperatureMax and night uses temperatureMin, both formatted like the
            // current temperature. In the rounded form, temperatureMin!! requires a value.
            val temperatureDay = if (actWeatherSettingsObject.decimalPlace) locationWeather[0].temperatureMax.toString().replace(".", ",") + " °C" else Math.round(locationWeather[0].temperatureMax).toString() + " °C"

            if (dayForecast) {
                val temperatureNight = if (actWeatherSettingsObject.decimalPlace) locationWeather[0].temperatureMin.toString().replace(".", ",") + " °C" else Math.round(locationWeather[0].temperatureMin!!).toString() + " °C"

                views.setTextViewText(R.id.txtDataNight_1, temperatureNight)
            }
            views.setTextViewText(R.id.txtDataDay_1, temperatureDay)
        }
        // Slot 2 repeats the slot 1 steps for entry index 1. The same pattern continues with
        // indices 2, 3 and 4 for slots 3 to 5.
        if (locationWeather.size > 1) {
            dateTomorrow.time = locationWeather[1].updateTime
            day = if (!dayForecast) DateFormat.getTimeInstance(DateFormat.SHORT).format(locationWeather[1].updateTime) else {
                val currentDay = Calendar.getInstance()
                HelperMethods.calculateDayToShow(currentDay, dateTomorrow, context)
            }

            views.setTextViewText(R.id.txtDay_2, day)

            val resId = locationWeather[1].weatherState

            if (!dayForecast) {
                setWeatherIcon(settingsDao, context, resId, R.id.imgWeather_2, appWidgetManager, appWidgetId, false, dateTomorrow.get(Calendar.HOUR_OF_DAY), actWeatherSettingsObject, views)
            } else {
                setWeatherIcon(settingsDao, context, resId, R.id.imgWeather_2, appWidgetManager, appWidgetId, true, 0, actWeatherSettingsObject, views)
            }

            val temperatureDay = if (actWeatherSettingsObject.decimalPlace) locationWeather[1].temperatureMax.toString().replace(".", ",") + " °C" else Math.round(locationWeather[1].temperatureMax).toString() + " °C"

            if (dayForecast) {
                val temperatureNight = if (actWeatherSettingsObject.decimalPlace) locationWeather[1].temperatureMin.toString().replace(".", ",") + " °C" else Math.round(locationWeather[1].temperatureMin!!).toString() + " °C"

                views.setTextViewText(R.id.txtDataNight_2, temperatureNight)
            }
            views.setTextViewText(R.id.txtDataDay_2, temperatureDay)
        }
        if (locationWeather.size > 2) {
            dateTomorrow.time = locationWeather[2].updateTime
            day = if (!dayForecast) DateFormat.getTimeInstance(DateFormat.SHORT).format(locationWeather[2].updateTime) else {
                val currentDay = Calendar.getInstance()
                HelperMethods.calculateDayToShow(currentDay, dateTomorrow, context)
            }

            views.setTextViewText(R.id.txtDay_3, day)

            val resId = locationWeather[2].weatherState
            if (!dayForecast) {
                setWeatherIcon(settingsDao, context, resId, R.id.imgWeather_3, appWidgetManager, appWidgetId, false, dateTomorrow.get(Calendar.HOUR_OF_DAY), actWeatherSettingsObject, views)
            } else {
                setWeatherIcon(settingsDao, context, resId, R.id.imgWeather_3, appWidgetManager, appWidgetId, true, 0, actWeatherSettingsObject, views)
            }

            val temperatureDay = if (actWeatherSettingsObject.decimalPlace) locationWeather[2].temperatureMax.toString().replace(".", ",") + " °C" else Math.round(locationWeather[2].temperatureMax).toString() + " °C"

            if (dayForecast) {
                val temperatureNight = if (actWeatherSettingsObject.decimalPlace) locationWeather[2].temperatureMin.toString().replace(".", ",") + " °C" else Math.round(locationWeather[2].temperatureMin!!).toString() + " °C"

                views.setTextViewText(R.id.txtDataNight_3, temperatureNight)
            }
            views.setTextViewText(R.id.txtDataDay_3, temperatureDay)
        }
        if (locationWeather.size > 3) {
            dateTomorrow.time = locationWeather[3].updateTime
            day = if (!dayForecast) DateFormat.getTimeInstance(DateFormat.SHORT).format(locationWeather[3].updateTime) else {
                val currentDay = Calendar.getInstance()
                HelperMethods.calculateDayToShow(currentDay, dateTomorrow, context)
            }

            views.setTextViewText(R.id.txtDay_4, day)

            val resId = locationWeather[3].weatherState
            if (!dayForecast) {
                setWeatherIcon(settingsDao, context, resId, R.id.imgWeather_4, appWidgetManager, appWidgetId, false, dateTomorrow.get(Calendar.HOUR_OF_DAY), actWeatherSettingsObject, views)
            } else {
                setWeatherIcon(settingsDao, context, resId, R.id.imgWeather_4, appWidgetManager, appWidgetId, true, 0, actWeatherSettingsObject, views)
            }


            val temperatureDay = if (actWeatherSettingsObject.decimalPlace) locationWeather[3].temperatureMax.toString().replace(".", ",") + " °C" else Math.round(locationWeather[3].temperatureMax).toString() + " °C"

            if (dayForecast) {
                val temperatureNight = if (actWeatherSettingsObject.decimalPlace) locationWeather[3].temperatureMin.toString().replace(".", ",") + " °C" else Math.round(locationWeather[3].temperatureMin!!).toString() + " °C"

                views.setTextViewText(R.id.txtDataNight_4, temperatureNight)
            }
            views.setTextViewText(R.id.txtDataDay_4, temperatureDay)
        }
        // Slot 5 is the last one; a sixth entry has no slot.
        if (locationWeather.size > 4) {
            dateTomorrow.time = locationWeather[4].updateTime
            day = if (!dayForecast) DateFormat.getTimeInstance(DateFormat.SHORT).format(locationWeather[4].updateTime) else {
                val currentDay = Calendar.getInstance()
                HelperMethods.calculateDayToShow(currentDay, dateTomorrow, context)
            }

            views.setTextViewText(R.id.txtDay_5, day)

            val resId = locationWeather[4].weatherState
            if (!dayForecast) {
                setWeatherIcon(settingsDao, context, resId, R.id.imgWeather_5, appWidgetManager, appWidgetId, false, dateTomorrow.get(Calendar.HOUR_OF_DAY), actWeatherSettingsObject, views)
            } else {
                setWeatherIcon(settingsDao, context, resId, R.id.imgWeather_5, appWidgetManager, appWidgetId, true, 0, actWeatherSettingsObject, views)
            }


            val temperatureDay = if (actWeatherSettingsObject.decimalPlace) locationWeather[4].temperatureMax.toString().replace(".", ",") + " °C" else Math.round(locationWeather[4].temperatureMax).toString() + " °C"

            if (dayForecast) {
                val temperatureNight = if (actWeatherSettingsObject.decimalPlace) locationWeather[4].temperatureMin.toString().replace(".", ",") + " °C" else Math.round(locationWeather[4].temperatureMin!!).toString() + " °C"

                views.setTextViewText(R.id.txtDataNight_5, temperatureNight)
            }
            views.setTextViewText(R.id.txtDataDay_5, temperatureDay)
        }

    }

    private fun setButtonsAction(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int, views: RemoteViews) {

        // The refresh button re-sends the standard update broadcast for every ForecastWidget on
        // the home screen, not only this one.
        val ids: IntArray = appWidgetManager.getAppWidgetIds(ComponentName(context.packageName, ForecastWidget::class.java.name))

        val update = Intent(context, ForecastWidget::class.java).apply {
            action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
            putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids)
        }

        // Request code 0 with the same component and action makes this the same PendingIntent as
        // the repeating alarm in setRefreshInterval, because extras are not part of PendingIntent
        // identity. FLAG_UPDATE_CURRENT refreshes its id list.
        val pendingUpdate = PendingIntent.getBroadcast(context, 0, update, PendingIntent.FLAG_UPDATE_CURRENT)
        views.setOnClickPendingIntent(R.id.refresh_image_view, pendingUpdate)

        val configureIntent = Intent(context, ForecastWidgetSettings::class.java).apply {
            putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
        }

        // Using the widget id as the request code gives each widget a distinct PendingIntent that
        // carries its own EXTRA_APPWIDGET_ID.
        views.setOnClickPendingIntent(R.id.menu_image_view, PendingIntent.getActivity(context, appWidgetId, configureIntent, 0))
        configureIntent.action = AppWidgetManager.ACTION_APPWIDGET_CONFIGURE + appWidgetId.toString()
    }


    /**
     * Initialize widget and its data
     *
     * @param lat              latitude for forecast
     * @param lon              longitude for forecast
     * @param context          Context that update widget
     * @param appWidgetId      Widget id for widget update
     * @param appWidgetManager AppWidgetManager for manage which widgets we call
     */
    @Synchronized
    fun updateAppWidget(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int, lat: Double, lon: Double, name: String, actWeatherSettingsObject: ActWeatherSettingsObject, views: RemoteViews) {
        val currentDateTime = Date()
        val currentDate = Calendar.getInstance()
        currentDate.time = currentDateTime

        // Tapping the clock opens the system alarm list.
        views.setOnClickPendingIntent(R.id.appwidget_text, PendingIntent.getActivity(context, 0, Intent(AlarmClock.ACTION_SHOW_ALARMS), 0))

        val forecastWidgetOnClickIntent = Intent(context, ForecastWidget::class.java)
        // Taps on the background come back to onReceive as this custom action, which opens the
        // app.
        forecastWidgetOnClickIntent.action = "forecastWidgetClick"

        //Set IMeteo button action
        views.setOnClickPendingIntent(R.id.widget_background_imageView, PendingIntent.getBroadcast(context, 0, forecastWidgetOnClickIntent, 0))

        //SetUp widget background color from act_weather_setting
        if (!actWeatherSettingsObject.showWeatherBackground) {
            setWidgetBackground(appWidgetId, appWidgetManager, context, actWeatherSettingsObject, null, views)
        }

        // Text is forced to white over a weather image; otherwise the user's chosen color applies.
        val currentTextColor: Int = if (actWeatherSettingsObject.showWeatherBackground) Color.WHITE else actWeatherSettingsObject.textColor

        views.setTextColor(R.id.txtDay_1, currentTextColor)
        views.setTextColor(R.id.txtDataDay_1, currentTextColor)
        views.setTextColor(R.id.txtDataNight_1, currentTextColor)
        views.setTextColor(R.id.txtDay_2, currentTextColor)
        views.setTextColor(R.id.txtDataDay_2, currentTextColor)
        views.setTextColor(R.id.txtDataNight_2, currentTextColor)
        views.setTextColor(R.id.txtDay_3, currentTextColor)
        views.setTextColor(R.id.txtDataDay_3, currentTextColor)
        views.setTextColor(R.id.txtDataNight_3, currentTextColor)
        views.setTextColor(R.id.txtDay_4, currentTextColor)
        views.setTextColor(R.id.txtDataDay_4, currentTextColor)
        views.setTextColor(R.id.txtDataNight_4, currentTextColor)
        views.setTextColor(R.id.txtDay_5, currentTextColor)
        views.setTextColor(R.id.txtDataDay_5, currentTextColor)
        views.setTextColor(R.id.txtDataNight_5, currentTextColor)

        views.setTextColor(R.id.feel_temperature_text_view, currentTextColor)
        views.setTextColor(R.id.description_text_view, currentTextColor)
        views.setTextColor(R.id.update_time_textView, currentTextColor)
        views.setTextColor(R.id.appwidget_text, currentTextColor)
        views.setTextColor(R.id.location_text_view, currentTextColor)

        views.setTextViewText(R.id.appwidget_text, HelperMethods.get4DigitTimeFormat(currentDate))
        views.setTextViewText(R.id.location_text_view, name)

        // Every render re-arms both the interval alarm and the 10-second clock alarm.
        setRefreshInterval(context, appWidgetManager, actWeatherSettingsObject.updateInterval)
        setButtonsAction(context, appWidgetManager, appWidgetId, views)

        try {
            // This push sends the full views, and failures are ignored. Later pushes from
            // setWeatherIcon and setCurrentWeather send the same object again with icons and
            // background added.
            appWidgetManager.updateAppWidget(appWidgetId, views)
        } catch (e: Exception) {

        }

    }

    /**
     * Set widget background according to user settings act_weather_widget
     *
     * @param appWidgetId      Widget id
     * @param appWidgetManager AppWidgetManager for manage which widgets we call
     * @param context          Context that update widget
     * @param actWeatherSettingsObject    act_weather_setting object
     * @param weatherBackgroud weatherBackground
     */
    internal fun setWidgetBackground(appWidgetId: Int, appWidgetManager: AppWidgetManager, context: Context, actWeatherSettingsObject: ActWeatherSettingsObject, weatherBackgroud: String?, views: RemoteViews) {

        val appWidgetOptions = appWidgetManager.getAppWidgetOptions(appWidgetId)

        val dimensionHeight = appWidgetOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT)
        val dimensionWidth = appWidgetOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH)

        // Sizes arrive in dp and are converted to pixels for the bitmap. getInt returns 0 when the
        // launcher has not reported a size; then nothing is drawn or pushed.
        val dimensionWidthConverted = HelperMethods.convertDpToPixel(dimensionWidth)
        val dimensionHeightConverted = HelperMethods.convertDpToPixel(dimensionHeight)

        if (dimensionWidthConverted > 0 && dimensionHeightConverted > 0) {

            val bitmap = Bitmap.createBitmap(dimensionWidthConverted, dimensionHeightConverted, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)

            canvas.drawARGB(0, 0, 0, 0)

            val paint = Paint()
            paint.isAntiAlias = true

            // Alpha is transparency * 2.5, truncated: a transparency of 40 gives alpha 100.
            // Without a weather background the user's widget color is used. With one, the base is
            // black and acts as the shape and alpha mask for the image drawn below.
            paint.color = if (!actWeatherSettingsObject.showWeatherBackground) ColorUtils.setAlphaComponent(actWeatherSettingsObject.widgetColor, (actWeatherSettingsObject.transparency * 2.5).toInt()) else ColorUtils.setAlphaComponent(Color.BLACK, (actWeatherSettingsObject.transparency * 2.5).toInt())

            val rect = Rect(0, 0, dimensionWidthConverted, dimensionHeightConverted)


            // The rounded shape uses Constants.WIDGET_ROUND_IN_DP, converted to pixels, as both
            // corner radii.
            if (actWeatherSettingsObject.roundedCorner) {
                val rectF = RectF(rect)
                val roundPx = HelperMethods.convertDpToPixel(Constants.WIDGET_ROUND_IN_DP).toFloat()
                canvas.drawRoundRect(rectF, roundPx, roundPx, paint)
            } else {
                canvas.drawRect(rect, paint)
            }

            if (actWeatherSettingsObject.showWeatherBackground && weatherBackgroud != null) {

                // Setting white restores full paint alpha, so the alpha chosen above is not
                // applied to the image a second time.
                paint.color = Color.WHITE
                val mBitmap = BitmapFactory.decodeResource(context.resources, HelperMethods.getBackground(weatherBackgroud))
                // The image is stretched to the widget's pixel size without filtering, regardless
                // of its aspect ratio.
                val mDstBitmap = Bitmap.createScaledBitmap(mBitmap, dimensionWidthConverted, dimensionHeightConverted, false)

                // SRC_IN keeps the image only where the shape was drawn and scales it by the
                // shape's alpha. The rounded corners and the transparency therefore carry over to
                // the weather image.
                paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
                canvas.drawBitmap(mDstBitmap, 0f, 0f, paint)
            }

            views.setImageViewBitmap(R.id.widget_background_imageView, bitmap)
            try {
                appWidgetManager.updateAppWidget(appWidgetId, views)
            } catch (e: Exception) {

            }
        }

    }

    /**
     * Set widget refresh interval
     *
     * @param context      Context that update widget
     * @param updateInterval Time interval
     */
    private fun setRefreshInterval(context: Context, appWidgetManager: AppWidgetManager, updateInterval: String) {
        val manager: AlarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

        val ids = appWidgetManager.getAppWidgetIds(ComponentName(context.packageName, ForecastWidget::class.java.name))

        val updateIntent = Intent(context, ForecastWidget::class.java).apply {

            action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
            putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids)
        }

        setTimeAlarm(context, appWidgetManager)

        // The saved interval is matched against the first five entries of the
        // widget_update_interval array, giving 15 min, 30 min, 1 h, 3 h or 6 h in milliseconds.
        // Any other value falls back to 15 min. Example: the fourth entry gives 3 * 60 * 60 * 1000
        // = 10,800,000 ms.
        val updateTime: Long = when (updateInterval) {
            context.resources.getStringArray(R.array.widget_update_interval)[0] -> {
                15L * 60 * 1000
            }
            context.resources.getStringArray(R.array.widget_update_interval)[1] -> {
                30L * 60 * 1000
            }
            context.resources.getStringArray(R.array.widget_update_interval)[2] -> {
                60L * 60 * 1000
            }
            context.resources.getStringArray(R.array.widget_update_interval)[3] -> {
                3 * 60L * 60 * 1000
            }
            context.resources.getStringArray(R.array.widget_update_interval)[4] -> {
                6 * 60L * 60 * 1000
            }
            else -> {
                15L * 60 * 1000
            }
        }

        val pending = PendingIntent.getBroadcast(context, 0, updateIntent, PendingIntent.FLAG_UPDATE_CURRENT)
        // ELAPSED_REALTIME does not wake the device, and the first run comes one interval from
        // now. Scheduling with the same PendingIntent replaces the previous repeating alarm
        // instead of adding another.
        manager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + updateTime, updateTime, pending)

    }

    private fun setTimeAlarm(context: Context, appWidgetManager: AppWidgetManager) {
        val manager: AlarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

        val ids = appWidgetManager.getAppWidgetIds(ComponentName(context.packageName, ForecastWidget::class.java.name))

        val updateIntent = Intent(context, ForecastWidget::class.java).apply {

            // A custom action keeps clock ticks apart from full updates; onReceive only rewrites
            // the clock text for it.
            action = "widget_update_time_action"
            putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids)
        }

        val pending = PendingIntent.getBroadcast(context, 0, updateIntent, PendingIntent.FLAG_UPDATE_CURRENT)
        // Sets one exact alarm 10 s ahead. onReceive re-arms it after each tick while any
        // ForecastWidget exists, which forms a 10-second chain. Reusing the same PendingIntent
        // replaces any pending tick.
        manager.setExact(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 10000, pending)
    }

    /**
     * Set variable needed for widget setup and start function for calling JobService
     *
     * @param context          Context that update widget
     * @param appWidgetId      Widget id for which widget we update
     * @param appWidgetManager AppWidgetManager for manage which widgets we call
     */
    private fun setUpWidget(context: Context, appWidgetId: Int, appWidgetManager: AppWidgetManager, actWeatherSettingsObject: ActWeatherSettingsObject) {
        val newLat = actWeatherSettingsObject.lat!!.toDouble()
        val newLng = actWeatherSettingsObject.lon!!.toDouble()
        val newAlt = HelperMethods.doubleStringToInt(actWeatherSettingsObject.alt!!)


        // The mode is the inverse of showDetails: details on selects hourly slots, and details off
        // selects daily slots.
        startSetDataJobService(context, appWidgetId, newLat, newLng, newAlt, !actWeatherSettingsObject.showDetails)

    }


    /**
     * Call JobService that retrieved forecast and current weather
     * @param context context that widget is running
     * @param appWidgetId Widget id for which widget we update
     * @param lat is latitude that we want get forecast
     * @param lng is longitude that we want forecast
     * @param alt is altitude that we want forecast
     */
    private fun startSetDataJobService(context: Context, appWidgetId: Int, lat: Double, lng: Double, alt: Int, dayForecast: Boolean) {

        // The request is an explicit broadcast to ForecatWidgetForecastReceiver. This class reads
        // fetched data only from the "forecast_widget_data_job_finish" action in onReceive.
        val forecastWidgetBroadcast = Intent(context, ForecatWidgetForecastReceiver::class.java)
        forecastWidgetBroadcast.action = "get_widget_forecast_broadcast"
        forecastWidgetBroadcast.putExtra("widget_forecast_jobservice_lat", lat)
        forecastWidgetBroadcast.putExtra("widget_forecast_jobservice_lng", lng)
        forecastWidgetBroadcast.putExtra("widget_forecast_jobservice_alt", alt)
        forecastWidgetBroadcast.putExtra("widget_forecast_widget_id", appWidgetId)

        // The mode travels as the string "true" or "false", and onReceive compares it back against
        // "true".
        if (dayForecast) forecastWidgetBroadcast.putExtra("widget_forecast_forecast_type", "true") else forecastWidgetBroadcast.putExtra("widget_forecast_forecast_type", "false")
        context.sendBroadcast(forecastWidgetBroadcast)
    }

    /**
     * Handles clock updates, widget clicks, location changes and finished forecast jobs.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        // Each action is checked in a separate if, so the branches are independent of each other.
        if (intent!!.action == "widget_update_time_action") {

            val appWidgetManager = AppWidgetManager.getInstance(context)
            val ids = intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS)

            for (id in ids!!) {

                // A RemoteViews holding only the clock text is applied with
                // partiallyUpdateAppWidget, so the other views on the widget stay as they were.
                val remoteViews = RemoteViews(context!!.packageName, R.layout.forecast_widget_4_2)

                val currentDateTime = Date()
                val currentDate = Calendar.getInstance()
                currentDate.time = currentDateTime

                remoteViews.setTextViewText(R.id.appwidget_text, HelperMethods.get4DigitTimeFormat(currentDate))
                appWidgetManager.partiallyUpdateAppWidget(id, remoteViews)
            }

            // The chain stops once no ForecastWidget is left on the home screen.
            if (appWidgetManager.getAppWidgetIds(ComponentName(context!!.packageName, ForecastWidget::class.java.name)).isNotEmpty())
                setTimeAlarm(context, appWidgetManager)
        }

        if (intent.action == "forecastWidgetClick") {

            val configureIntent = Intent(context, SplashScreenActivity::class.java)
            configureIntent.putExtra("widget_click_open_section", "")
            // NEW_TASK is required when starting an activity from a receiver context. CLEAR_TASK
            // makes the splash screen the root of a fresh task.
            configureIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            configureIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            configureIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            context!!.startActivity(configureIntent) // Open the app
        }

        if (intent.action == "widget_update_view_on_location_change") {
            // The id falls back to 0 when the extra is missing.
            val appWidgetId = intent.getIntExtra("widgetID", 0)
            val appWidgetManager = AppWidgetManager.getInstance(context)
            val actWeatherSettingsObject: ActWeatherSettingsObject = HelperMethods.loadActWeatherWidgetSettings(context!!, appWidgetId.toString())

            setRefreshInterval(context, appWidgetManager, actWeatherSettingsObject.updateInterval)

            val size = appWidgetManager.getAppWidgetOptions(appWidgetId)
            // Fresh views are sized before the fetch starts, and setUpWidget then requests data
            // for the saved coordinates.
            viewsHashMap.put(appWidgetId, RemoteViews(context.packageName, R.layout.forecast_widget_4_2))
            setViewsAccordingToDimensions(size, viewsHashMap[appWidgetId]!!)

            setUpWidget(context, appWidgetId, appWidgetManager, actWeatherSettingsObject)
        }

        if (intent.action == "forecast_widget_data_job_finish") {
            val forecastWeather = intent.getParcelableArrayListExtra<ForecastWeatherWidgets>("forecast_widget_data_forecasts")
            // Entries with the same updateTime are removed, keeping the first occurrence and the
            // original order. For example, entries at 10:00, 10:00 and 11:00 become two.
            val hashSet = HashSet<Date>()
            val finalForecastWeather: ArrayList<ForecastWeatherWidgets> = ArrayList()
            for (s in forecastWeather!!) {
                if (hashSet.add(s.updateTime)) {
                    finalForecastWeather.add(s)
                }
            }

            val currentWeather: ForecastWeatherWidgets? = intent.getParcelableExtra("forecast_widget_current_weather")
            val appWidgetId = intent.getIntExtra("forecast_weather_widgetID", 0)
            val currentForecastType = intent.getStringExtra("widget_forecast_forecast_type")
            val dayForecast = currentForecastType == "true"

            // 0 is the default when the widget id extra is absent, and that case is skipped.
            if (appWidgetId != 0) {
                val appWidgetManager = AppWidgetManager.getInstance(context)
                val actWeatherSettingsObject: ActWeatherSettingsObject = HelperMethods.loadActWeatherWidgetSettings(context!!, appWidgetId.toString())
                //Prepare view for specific widget
                val size = appWidgetManager.getAppWidgetOptions(appWidgetId)
                viewsHashMap.put(appWidgetId, RemoteViews(context.packageName, R.layout.forecast_widget_4_2))
                setViewsAccordingToDimensions(size, viewsHashMap[appWidgetId]!!)

                // Data is written first and updateAppWidget pushes afterwards. The first push
                // therefore carries texts or placeholders, and icons and background follow through
                // the background callbacks.
                setDataFromJobService(finalForecastWeather, currentWeather, appWidgetManager, appWidgetId, context, actWeatherSettingsObject, dayForecast)

                val latitude = actWeatherSettingsObject.lat!!.toDouble()
                val longitude = actWeatherSettingsObject.lon!!.toDouble()
                val cityName = actWeatherSettingsObject.cityName
                updateAppWidget(context, appWidgetManager, appWidgetId, latitude, longitude, cityName, actWeatherSettingsObject, viewsHashMap[appWidgetId]!!)
            }
        }

        if (intent.action == Intent.ACTION_BOOT_COMPLETED) {
        }

        // Standard widget actions such as ACTION_APPWIDGET_UPDATE reach onUpdate and the other
        // callbacks through this call.
        super.onReceive(context, intent)
    }

    /**
     * Set icon for specific forecast weather state
     *
     * @param weatherDescription Weather state from API
     * @param viewId             Icon view id
     */
    private fun setWeatherIcon(settingsDao: SettingsDao, context: Context, weatherDescription: String?, viewId: Int, appWidgetManager: AppWidgetManager, appWidgetId: Int, ignore: Boolean, hour: Int, actWeatherSettingsObject: ActWeatherSettingsObject, views: RemoteViews) {
        Log.i("ForecastWid", weatherDescription)
        doAsync {
            var iconResourceId = 0
            // The code is compared exactly against NewApiLocalization. An unknown code, or an icon
            // id of 0, leaves the view's current image unchanged.
            val newApiLocalization = NewApiLocalization.newApiLocalization.firstOrNull { it.weatherCode == weatherDescription }
            if (newApiLocalization != null) {
                if (!ignore) {
                    // Day or night is judged from the widget's saved coordinates and the slot's
                    // hour.
                    val isDayTime = HelperMethods.isDayNightHour(actWeatherSettingsObject.lat!!.toDouble(), actWeatherSettingsObject.lon!!.toDouble(), hour)
                    iconResourceId = if (isDayTime == "day") HelperMethods.getIconRes(newApiLocalization, context, true) else HelperMethods.getIconRes(newApiLocalization, context, false)
                } else {
                    iconResourceId = HelperMethods.getIconRes(newApiLocalization, context, true)
                }
            }
            if (iconResourceId != 0) {
                uiThread {
                    try {
                        views.setImageViewResource(viewId, iconResourceId)
                        // Each icon pushes the whole shared views object again, so the five icon
                        // lookups can cause up to five extra pushes.
                        appWidgetManager.updateAppWidget(appWidgetId, views)
                    } catch (e: Exception) {

                    }
                }
            }
        }
    }

    /**
     * Widget is called for the first time. Provider triggers onUpdate
     */
    override fun onEnabled(context: Context?) {
        Log.i("ActionIsCall", "OnEnabled")
        if (context != null) {
            val appWidgetManager = AppWidgetManager.getInstance(context)
            // Runs onUpdate for every existing ForecastWidget id when the first one is added.
            val ids = appWidgetManager.getAppWidgetIds(ComponentName(context.packageName, ForecastWidget::class.java.name))
            onUpdate(context, appWidgetManager, ids)
        }
        super.onEnabled(context)
    }
}
