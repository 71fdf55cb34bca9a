/*
 * Drives a home-screen weather widget that shows current conditions for each placed instance and,
 * in its larger layout, a clock, date, name of the day and sunrise and sunset times. Every update
 * path loads the per-widget settings, picks a layout from the widget height, builds a RemoteViews
 * object into the shared per-id map, and then hands the remaining work to background tasks that
 * fill in temperature, wind, state text and icon. Current weather comes from the station within
 * 20000 m that the list accepts, and otherwise from a point forecast service. Repeating alarms and
 * broadcasts through onReceive keep the data and the clock fresh.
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

import androidx.core.graphics.ColorUtils

import com.google.gson.Gson
import com.luckycatlabs.sunrisesunset.SunriseSunsetCalculator
import com.luckycatlabs.sunrisesunset.dto.Location

import fr.arnaudguyon.xmltojsonlib.XmlToJson

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.net.MalformedURLException
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import org.jetbrains.anko.doAsync

import talravex.jan.imeteo.free.pocasie.R
import talravex.jan.imeteo.free.pocasie.helpers.Constants
import talravex.jan.imeteo.free.pocasie.helpers.methods.FeelTemperatureCalculator
import talravex.jan.imeteo.free.pocasie.helpers.methods.HelperMethods
import talravex.jan.imeteo.free.pocasie.helpers.utils.LocationUtil
import talravex.jan.imeteo.free.pocasie.model.dao.ActWeatherStateDao
import talravex.jan.imeteo.free.pocasie.model.dao.NamesDaysDao
import talravex.jan.imeteo.free.pocasie.model.dao.SettingsDao
import talravex.jan.imeteo.free.pocasie.model.database.DatabaseImpl
import talravex.jan.imeteo.free.pocasie.model.entities.actweather.ActWeatherMainInfo
import talravex.jan.imeteo.free.pocasie.model.entities.actweather.response.ActWeatherResponse
import talravex.jan.imeteo.free.pocasie.model.entities.widgets.ActWeatherState
import talravex.jan.imeteo.free.pocasie.network.RetrofitClient
import talravex.jan.imeteo.free.pocasie.view.activities.SplashScreenActivity
import talravex.jan.imeteo.free.pocasie.widgets.data_objec.ActWeatherSettingsObject
import talravex.jan.imeteo.free.pocasie.widgets.service.FindLocationJobService

/**
 * Each helper expects the views entry for its widget id to exist already, so updateWidget or
 * onReceive must create it before any of them runs.
 */
class ActWeatherWidget : AppWidgetProvider() {

    /**
     * Read by setWidgetBackground; the weather picture is drawn only when this is non-null and the
     * settings ask for a weather background.
     */
    var weatherBackgroud: String? = null
    /**
     * Maps a widget id to "widget_4_2_format" or "widget_4_1_format" as chosen by setWidgetFormat;
     * updateWidget and onReceive branch on it.
     */
    var widgetFormat: HashMap<Int, String> = HashMap()
    /**
     * Holds the RemoteViews currently being built for each widget id; helpers and background tasks
     * change the entry and push it with updateAppWidget.
     */
    var views: HashMap<Int, RemoteViews> = HashMap()
    internal lateinit var settingsDao: SettingsDao
    /**
     * Stays null until setCurrentWeather assigns it, and loadDataFromDB does nothing while it is
     * null.
     */
    var actWeatherDao: ActWeatherStateDao? = null
    internal lateinit var namesDaysDao: NamesDaysDao

    /**
     * Rebuilds each listed widget from its own stored options, so both periodic alarms and the
     * refresh button redraw every instance of this provider.
     */
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        // There may be multiple widgets active, so update all of them
        for (appWidgetId in appWidgetIds) {
            val options = appWidgetManager.getAppWidgetOptions(appWidgetId)
            setViewsAccordingToDimensions(context, appWidgetId, appWidgetManager, options)
        }
    }

    /**
     * Called on resize, where the new options carry the sizes that choose the layout and text
     * sizes.
     */
    override fun onAppWidgetOptionsChanged(context: Context?, appWidgetManager: AppWidgetManager?, appWidgetId: Int, newOptions: Bundle?) {
        setViewsAccordingToDimensions(context!!, appWidgetId, appWidgetManager!!, newOptions!!)
    }

    /**
     * Nothing is shown unless the saved settings hold latitude, longitude and altitude. With GPS
     * wanted, permission granted and GPS on, only a location job is scheduled and no view changes
     * in this call. Otherwise the widget is drawn at once from the stored coordinates.
     */
    @Synchronized
    private fun setViewsAccordingToDimensions(context: Context, appWidgetId: Int, appWidgetManager: AppWidgetManager,
                                              appWidgetOptions: Bundle) {

        // Settings are stored under the widget id as a string, so each instance has its own
        // location, colours and interval.
        val widgetSettings = HelperMethods.loadActWeatherWidgetSettings(context, appWidgetId.toString())
        if (widgetSettings.lat != "" && widgetSettings.lon != "" && widgetSettings.alt != "") {
            if (widgetSettings.useGPS && LocationUtil.isLocationPermissionGranted(context)
                && LocationUtil.isGpsEnabled(context)) {
                //use job scheduler to find location in FindLocationJobService

                val componentName = ComponentName(context, FindLocationJobService::class.java)
                // The extras pass key names built from the widget id, such as the latitude key
                // with the id appended, rather than the coordinates themselves, plus the widget id
                // and a type tag.
                val bundle = PersistableBundle()

                bundle.putString("job_scheduler_latitude", "act_weather_widget_lat" + appWidgetId.toString())
                bundle.putString("job_scheduler_longitude", "act_weather_widget_lon" + appWidgetId.toString())
                bundle.putString("job_scheduler_altitude", "act_weather_widget_alt" + appWidgetId.toString())
                bundle.putString("job_scheduler_location_name", "act_weather_widget_name" + appWidgetId.toString())
                bundle.putInt("job_scheduler_widget_id", appWidgetId)
                bundle.putString("job_scheduler_widget_type", "act_weather_widget")

                // The widget id is the job id, so each widget keeps its own pending job. An
                // override deadline of 0 makes the job run as soon as possible.
                val jobInfo = JobInfo.Builder(appWidgetId, componentName)
                    .setPersisted(true)
                    .setOverrideDeadline(0)
                    .setExtras(bundle)
                    .build()
                // Scheduling again with the same job id replaces any pending job for this widget
                // instead of adding a second one.
                val jobScheduler = context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
                jobScheduler.schedule(jobInfo)
            } else {
                // read the widget dimensions
                val minWidth = appWidgetOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH)
                // The height used for the layout choice comes from the maximum-height option.
                val minHeight = appWidgetOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT)

                // Alarms go first, then the format that updateWidget branches on, then the
                // drawing, and last the buttons, which need the views entry that updateWidget
                // creates.
                setRefreshInterval(context, appWidgetManager, widgetSettings.updateInterval)
                setWidgetFormat(minWidth, minHeight, appWidgetId)
                //updates widget
                updateWidget(context, appWidgetManager, appWidgetId, minWidth, minHeight, widgetSettings)
                setRefreshAndOptionButtons(context, appWidgetManager, appWidgetId)
            }
        }

    }

    /**
     * Heights above the switch dimension get the two-row layout; any other height, including the 0
     * returned for a missing option, gets the one-row layout.
     */
    @Synchronized
    private fun setWidgetFormat(minWidth: Int, minHeight: Int, appWidgetId: Int) {

        if (minHeight > Constants.WIDGET_ACT_WEATHER_VERTICAL_SWITCH_DIMENSION) {
            widgetFormat[appWidgetId] = "widget_4_2_format"
        } else {
            widgetFormat[appWidgetId] = "widget_4_1_format"
        }
    }

    /**
     * Parsing the coordinates can throw before the views entry is created; such errors are caught
     * and logged, and nothing is pushed for that call. The altitude string is parsed as a double
     * and truncated, so "152.7" becomes 152.
     */
    @Synchronized
    private fun updateWidget(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int,
                             minWidth: Int, minHeight: Int,
                             widgetSettings: ActWeatherSettingsObject?) {

        // Assigned on every update because SetTodayNameTask receives this instance.
        namesDaysDao = DatabaseImpl.getInstance(context).namesDaysDao()

        if (widgetSettings != null && widgetSettings.lat != "" && widgetSettings.lon != ""){
            try {
                val lat = widgetSettings.lat!!.toDouble()
                val lon = widgetSettings.lon!!.toDouble()
                val alt = widgetSettings.alt!!.toDouble().toInt()
                val cityName = widgetSettings.cityName

                //set the right widget format according to dimensions
                when (widgetFormat[appWidgetId]){
                    "widget_4_2_format" -> {
                        // Only the two-row layout gets clock, date, name of the day and sun times;
                        // its name is set through a background task that is started here.
                        views[appWidgetId] = RemoteViews(context.packageName, R.layout.act_weather_widget)
                        setTodayName(context, appWidgetId, appWidgetManager)
                        updateTimeAndSun(context, appWidgetManager, appWidgetId, lat, lon)
                        setLocationName(appWidgetManager, appWidgetId, cityName)
                    }
                    "widget_1_1_format" -> {
                        views[appWidgetId] = RemoteViews(context.packageName, R.layout.act_weather_widget_1_1)
                    }
                    "widget_4_1_format" -> {
                        views[appWidgetId] = RemoteViews(context.packageName, R.layout.act_weather_widget_4_1)
                        setLocationName(appWidgetManager, appWidgetId, cityName)
                    }
                    //the 4x2 widget is the default one
                    else -> {
                        views[appWidgetId] = RemoteViews(context.packageName, R.layout.act_weather_widget)
                    }
                }

                // Widths in dp choose font sizes. With minWidth 300 the temperature uses 18 sp,
                // the small texts 12 sp and the sun rows stay visible; with 280 the small texts
                // drop to 10 sp and the sun rows are hidden.
                if (minWidth < 350) {
                    views[appWidgetId]!!.setTextViewTextSize(R.id.temperature_text_view, TypedValue.COMPLEX_UNIT_SP, 18f)
                } else {
                    views[appWidgetId]!!.setTextViewTextSize(R.id.temperature_text_view, TypedValue.COMPLEX_UNIT_SP, 24f)
                }

                if (minWidth < 335) {
                    views[appWidgetId]!!.setTextViewTextSize(R.id.wind_speed_tv, TypedValue.COMPLEX_UNIT_SP, 10f)
                    views[appWidgetId]!!.setTextViewTextSize(R.id.sunrise_text_view, TypedValue.COMPLEX_UNIT_SP, 10f)
                    views[appWidgetId]!!.setTextViewTextSize(R.id.feel_temperature_text_view, TypedValue.COMPLEX_UNIT_SP, 10f)
                    views[appWidgetId]!!.setTextViewTextSize(R.id.sun_set_text_view, TypedValue.COMPLEX_UNIT_SP, 10f)
                } else {
                    views[appWidgetId]!!.setTextViewTextSize(R.id.wind_speed_tv, TypedValue.COMPLEX_UNIT_SP, 12f)
                    views[appWidgetId]!!.setTextViewTextSize(R.id.sunrise_text_view, TypedValue.COMPLEX_UNIT_SP, 12f)
                    views[appWidgetId]!!.setTextViewTextSize(R.id.feel_temperature_text_view, TypedValue.COMPLEX_UNIT_SP, 12f)
                    views[appWidgetId]!!.setTextViewTextSize(R.id.sun_set_text_view, TypedValue.COMPLEX_UNIT_SP, 12f)
                }

                if (minWidth < 290) {
                    views[appWidgetId]!!.setViewVisibility(R.id.linear_layout_sun_icons, View.GONE)
                    views[appWidgetId]!!.setViewVisibility(R.id.linear_layout_sun_values, View.GONE)
                } else {
                    views[appWidgetId]!!.setViewVisibility(R.id.linear_layout_sun_icons, View.VISIBLE)
                    views[appWidgetId]!!.setViewVisibility(R.id.linear_layout_sun_values, View.VISIBLE)
                }

                // Colours and click actions are set after the weather download has only been
                // started, so they can reach the screen before the weather values do.
                setCurrentWeather(lat, lon, alt, context, appWidgetId, appWidgetManager, widgetSettings)
                setButtonsActions(context, appWidgetManager, appWidgetId, widgetSettings)

            } catch (e: Exception) {
                Log.i("ActWidErr", e.message)
            }
        }
    }

    /**
     * Sets the clock and date text and the sun times, then pushes the whole views object for this
     * widget.
     */
    internal fun updateTimeAndSun(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int, lat: Double, lon: Double) {

        val dateToday = Date()
        val calendar = Calendar.getInstance()
        calendar.time = dateToday

        val dateTime = HelperMethods.get4DigitTimeFormat(calendar)

        views[appWidgetId]!!.setTextViewText(R.id.appwidget_text, dateTime)
        val sdf = SimpleDateFormat("EEEE", Locale.getDefault())

        // The weekday name is capitalised by hand, so "monday" becomes "Monday", followed by " -
        // ", the day of the month with a dot and the month name from HelperMethods.
        views[appWidgetId]!!.setTextViewText(R.id.date_text_view, sdf.format(dateToday).substring(0, 1).toUpperCase() +
                     sdf.format(dateToday).substring(1) + " - " +
                     calendar.get(Calendar.DAY_OF_MONTH) + ". " +
                     HelperMethods.getMonthName(calendar.get(Calendar.MONTH)))

        //set sunrise and sunset time
        val calc = SunriseSunsetCalculator(Location(lat, lon), "Europe/Bratislava")
        val officialSunrise = calc.getOfficialSunriseForDate(Calendar.getInstance())
        val officialSunset = calc.getOfficialSunsetForDate(Calendar.getInstance())

        views[appWidgetId]!!.setTextViewText(R.id.sunrise_text_view, officialSunrise)
        views[appWidgetId]!!.setTextViewText(R.id.sun_set_text_view, officialSunset)
        appWidgetManager.updateAppWidget(appWidgetId, views[appWidgetId]!!)
    }

    /**
     * A null city name leaves the location text empty.
     */
    private fun setLocationName(appWidgetManager: AppWidgetManager, appWidgetId: Int, cityName: String?) {
        views[appWidgetId]!!.setTextViewText(R.id.location_text_view, cityName)
        appWidgetManager.updateAppWidget(appWidgetId, views[appWidgetId]!!)
    }

    /**
     * Runs under the instance lock like the other view-building methods.
     */
    @Suppress("DEPRECATION")
    private fun setRefreshAndOptionButtons(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int) {

        synchronized(this){
            // The refresh broadcast lists every widget id of this provider, so one tap redraws all
            // of them through onUpdate.
            val ids = appWidgetManager.getAppWidgetIds(ComponentName(context.packageName,
                ActWeatherWidget::class.java.name))

            val intent = Intent(context, ActWeatherWidget::class.java)
            intent.action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids)
            // Request code 0 with the same component and action makes this the same PendingIntent
            // as the one in setRefreshInterval; FLAG_UPDATE_CURRENT replaces its id extras with
            // the current list.
            val refreshPendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
            views[appWidgetId]!!.setOnClickPendingIntent(R.id.refresh_image_view, refreshPendingIntent)

            val configIntent = Intent(context, ActWeatherWidgetSettings::class.java)
            configIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
            // The widget id as request code gives each instance a distinct PendingIntent, so its
            // menu opens the settings screen for that widget.
            val configPendingIntent = PendingIntent.getActivity(context, appWidgetId, configIntent, 0)
            configIntent.action = AppWidgetManager.ACTION_APPWIDGET_CONFIGURE+appWidgetId.toString()
            views[appWidgetId]!!.setOnClickPendingIntent(R.id.menu_image_view, configPendingIntent)

            appWidgetManager.updateAppWidget(appWidgetId, views[appWidgetId]!!)
        }
    }

    /**
     * A tap on the clock opens the system alarm list. A tap on the background sends the
     * actWeatherWidget4Click broadcast, which onReceive turns into a launch of the splash screen.
     */
    private fun setButtonsActions(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int, widgetSettings: ActWeatherSettingsObject) {

        val click4Intent = Intent(context, ActWeatherWidget::class.java)
        click4Intent.action = "actWeatherWidget4Click"

        views[appWidgetId]!!.setOnClickPendingIntent(R.id.appwidget_text, PendingIntent.getActivity(context, 0, Intent(AlarmClock.ACTION_SHOW_ALARMS), 0))
        views[appWidgetId]!!.setOnClickPendingIntent(R.id.widget_background_imageView, PendingIntent.getBroadcast(context, 0, click4Intent, 0))

        // A plain coloured background is drawn here only when the weather picture is not wanted.
        if (!widgetSettings.showWeatherBackground) {
            //set widget background
            setWidgetBackground(context, appWidgetId, appWidgetManager, widgetSettings)
        }

        // The details row needs both the setting and premium status; either one missing hides it.
        if (widgetSettings.showDetails && HelperMethods.isPremium(context)){
            views[appWidgetId]!!.setViewVisibility(R.id.linear_lay2, View.VISIBLE)
        } else {
            views[appWidgetId]!!.setViewVisibility(R.id.linear_lay2, View.GONE)
        }

        //set text color
        val textColor = if (widgetSettings.showWeatherBackground) Color.WHITE else widgetSettings.textColor

        views[appWidgetId]!!.setTextColor(R.id.description_text_view, textColor)
        views[appWidgetId]!!.setTextColor(R.id.location_text_view, textColor)

        views[appWidgetId]!!.setTextColor(R.id.wind_speed_tv, textColor)
        views[appWidgetId]!!.setTextColor(R.id.feel_temperature_text_view, textColor)
        views[appWidgetId]!!.setTextColor(R.id.temperature_text_view, textColor)
        views[appWidgetId]!!.setTextColor(R.id.update_time_textView, textColor)

        // These views exist only in the two-row layout, so they are coloured only for that format.
        if (widgetFormat[appWidgetId] == "widget_4_2_format") {
            views[appWidgetId]!!.setTextColor(R.id.appwidget_text, textColor)
            views[appWidgetId]!!.setTextColor(R.id.date_text_view, textColor)
            views[appWidgetId]!!.setTextColor(R.id.names_text_view, textColor)

            views[appWidgetId]!!.setTextColor(R.id.sunrise_text_view, textColor)
            views[appWidgetId]!!.setTextColor(R.id.sun_set_text_view, textColor)
        }
        appWidgetManager.updateAppWidget(appWidgetId, views[appWidgetId]!!)
    }

    /**
     * Calendar.MONTH is zero-based, so January is passed as 0.
     */
    private fun setTodayName(context: Context, appWidgetId: Int, appWidgetManager: AppWidgetManager) {

        val calendar = Calendar.getInstance()
        calendar.time = Date()

        val month = calendar.get(Calendar.MONTH)
        val day = calendar.get(Calendar.DAY_OF_MONTH)

        doAsync(task = SetTodayNameTask(this, day, month, appWidgetId, context, appWidgetManager))
    }

    /**
     * The DAOs are set on the calling thread before the background block, so the block and later
     * loadDataFromDB calls find them assigned. The station list download and the station request
     * run inside doAsync, off the main thread.
     */
    private fun setCurrentWeather(lat: Double, lon: Double, alt: Int, context: Context, appWidgetId: Int,
                                  appWidgetManager: AppWidgetManager, widgetSettings: ActWeatherSettingsObject) {

        val database = DatabaseImpl.getInstance(context)
        settingsDao = database.settingsDao()
        actWeatherDao = database.actWeatherStateDao()

        doAsync {
            val actWeatherListSTR = downloadActWeatherArray()

            val actWeatherArray = ArrayList<ActWeatherMainInfo>()
            // Each line is key|name|distance|lat|lon|region. For "k1|N|15000|48.15|17.11|Z"
            // trimLine is applied five times, leaving "Z", which maps to a region name; unknown
            // codes give an empty region. Lines without "|" are skipped.
            actWeatherListSTR.forEach { line ->
                if (!line.contains("|")) return@forEach
                // each line holds "|"-separated fields, the last one is the region code
                val key = line.substring(0, line.indexOf("|"))
                var nextLine = trimLine(line)

                val stationName = nextLine.substring(0, nextLine.indexOf("|"))
                nextLine = trimLine(nextLine)

                val stationDistance = nextLine.substring(0, nextLine.indexOf("|"))
                nextLine = trimLine(nextLine)

                val stationLat = nextLine.substring(0, nextLine.indexOf("|"))
                nextLine = trimLine(nextLine)

                val stationLon = nextLine.substring(0, nextLine.indexOf("|"))
                nextLine = trimLine(nextLine)

                val actWeatherMainInfo = ActWeatherMainInfo(key, stationName, stationDistance.toInt(),
                    stationLat.toFloat(), stationLon.toFloat(),
                    when (nextLine) {
                        "S" -> "Stredné Slovensko"
                        "V" -> "Východné Slovensko"
                        "Z" -> "Západné Slovensko"
                        else -> ""
                    })
                actWeatherArray.add(actWeatherMainInfo)
            }

            // An empty list, for example after a failed download, sends the request straight to
            // the point forecast service.
            if (actWeatherArray.isNotEmpty()) {
                var distance = 0f
                var urlToCall = actWeatherArray[0]
                val result = FloatArray(1)

                // A station is accepted if it is the first candidate or closer than the best so
                // far, and only if the computed distance does not exceed its listed distance, or
                // that distance is 0. With listed 15000 and computed 12000 it qualifies; with
                // listed 10000 and computed 12000 it does not.
                actWeatherArray.forEach { actWeather ->
                    calculateNearestCity(actWeather.lng, actWeather.lat, lat, lon, result)

                    if ((distance == 0f || result[0] < distance) && (actWeather.distance >= result[0]
                                || actWeather.distance == 0)) {
                        distance = result[0]
                        urlToCall = actWeather
                    }
                }

                // With no station within 20000 m, or none accepted at all, the point forecast
                // service is used. If nothing was accepted, distance stays 0.
                if (distance > 20000 || distance == 0f) {
                    setCurrentWeatherFromApiMet(lat, lon, alt, context, appWidgetId, appWidgetManager, widgetSettings)
                } else {
                    setCurrentWeatherFromMeteoidata(context, appWidgetManager, appWidgetId, lat, lon, alt,
                        urlToCall, widgetSettings)
                }
            } else {
                setCurrentWeatherFromApiMet(lat, lon, alt, context, appWidgetId, appWidgetManager, widgetSettings)
            }
        }

    }

    /**
     * Uses a blocking execute call, so it must run on a background thread, as it does from
     * setCurrentWeather. An IOException, an unsuccessful response or an empty body each fall back
     * to the point forecast service.
     */
    private fun setCurrentWeatherFromMeteoidata(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int,
                                                lat: Double, lon: Double, alt: Int, actWeather: ActWeatherMainInfo, widgetSettings: ActWeatherSettingsObject) {

        // Removing the fixed prefix leaves the path that the API service method expects.
        val url = actWeather.url.replace("https://www.stations.example/xml/current-weather/", "")

        val response = try {
            RetrofitClient.getApiService().getActWeatherForCity(url).execute()
        } catch (e: IOException) {
            setCurrentWeatherFromApiMet(lat, lon, alt, context, appWidgetId, appWidgetManager, widgetSettings)
            return
        }
        if (response.isSuccessful) {
            val body = response.body()
            if (body != null) {
                val stringResult = body.string()
                // The XML reply is turned into JSON so Gson can map it onto ActWeatherResponse.
                val baseJson = XmlToJson.Builder(stringResult).build()
                val actWeatherResponse = Gson().fromJson(baseJson.toFormattedString(), ActWeatherResponse::class.java)
                val weatherState = actWeatherResponse.response?.currentObservation?.weather
                val temperature = actWeatherResponse.response?.currentObservation?.tempC?.toDouble()
                var windSpeed = actWeatherResponse.response?.currentObservation?.windKph?.toDouble()
                // Dividing by 3.6 turns km/h into m/s, so 18 km/h becomes 5 m/s.
                windSpeed = windSpeed?.div(3.6f)

                val feelTemperatureCalculator =
                    FeelTemperatureCalculator(actWeatherResponse.response?.currentObservation?.tempC!!.toDouble())

                // Feel temperature comes from air temperature, dew point and the wind speed in
                // km/h, not the converted value.
                val feelTemperature =
                    feelTemperatureCalculator.calculateFeelTemperature(
                        actWeatherResponse.response?.currentObservation?.dewpointC!!.toDouble(),
                        actWeatherResponse.response?.currentObservation?.windKph!!.toDouble()
                    )

                val windDirection = actWeatherResponse.response?.currentObservation?.windDir

                //save data to the database
                actWeatherDao?.let { dao ->
                    dao.deleteForWidget(appWidgetId)
                    val date = Date()
                    dao.insert(
                        ActWeatherState(appWidgetId, lat, lon, temperature!!, feelTemperature, date,
                            windSpeed!!, weatherState!!, windDirection!!)
                    )
                }

                val calendar = Calendar.getInstance()
                calendar.time = Date()

                setTemperatureAndWind(
                    appWidgetManager,
                    appWidgetId,
                    temperature!!,
                    feelTemperature,
                    windSpeed!!,
                    windDirection!!,
                    calendar,
                    widgetSettings
                )

                setWeatherStateAndIcon(appWidgetManager, appWidgetId, context, weatherState!!, lat, lon, Date(), widgetSettings)
            } else {
                setCurrentWeatherFromApiMet(lat, lon, alt, context, appWidgetId, appWidgetManager, widgetSettings)
            }

        } else {
            setCurrentWeatherFromApiMet(lat, lon, alt, context, appWidgetId, appWidgetManager, widgetSettings)
        }
    }

    /**
     * Reads the whole asset into a byte array sized from available() and decodes it as UTF-8;
     * returns null if opening or reading throws IOException.
     */
    fun loadJSONFromAsset(file: String, context: Context): String? {
        var json: String? = null
        try {
            val inputStream: InputStream = context.applicationContext.assets.open(file)
            val size: Int = inputStream.available()
            val buffer = ByteArray(size)
            inputStream.read(buffer)
            inputStream.close()
            json = String(buffer, Charsets.UTF_8)
        } catch (ex: IOException) {
            ex.printStackTrace()
            return null
        }
        return json
    }

    /**
     * Writes the distance in metres into result[0], as the Location.distanceBetween contract
     * specifies.
     */
    private fun calculateNearestCity(lng: Float, lat: Float, myLat: Double, myLon: Double, result: FloatArray) {
        android.location.Location.distanceBetween(myLat, myLon, lat.toDouble(), lng.toDouble(), result)
    }

    /**
     * Returns whatever lines were read before any error; a failed download gives an empty list
     * rather than an exception.
     */
    private fun downloadActWeatherArray(): ArrayList<String> {

        val list = ArrayList<String>()

        try {
            val url = URL("https://stations.example/APPLICATION_DATA/list_v2.txt")
            val inn = BufferedReader(InputStreamReader(url.openStream()))
            var inputLine: String?
            while (inn.readLine().also { inputLine = it } != null) list.add(inputLine!!)
            inn.close()
        } catch (e: MalformedURLException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return list
    }

    /**
     * Drops everything up to and including the first "|", so "a|b|c" becomes "b|c". A string
     * without "|" comes back unchanged, which is how the last field survives.
     */
    private fun trimLine(line: String): String {
        var trimmedLine = line
        if (trimmedLine.contains("|")) {
            trimmedLine = trimmedLine.substring(trimmedLine.indexOf("|") + 1)
        }
        return trimmedLine
    }

    /**
     * Coordinates are rounded to four decimals for the request only, so 48.148598 becomes 48.1486;
     * the callback gets the unrounded values. The call is enqueued and its result arrives
     * asynchronously.
     */
    private fun setCurrentWeatherFromApiMet(
        lat: Double, lon: Double, alt: Int, context: Context, appWidgetId: Int,
        appWidgetManager: AppWidgetManager, widgetSettings: ActWeatherSettingsObject
    ) {
        val lati: Double = Math.round(lat * 10000.0) / 10000.0
        val longi: Double = Math.round(lon * 10000.0) / 10000.0

        RetrofitClient.getWeatherService()
            .getForecastDataForLocationNew(lati, longi, alt)
            .enqueue(SetCurrentWeatherFromApiMetCallback(
                this, context, appWidgetManager, appWidgetId, lat, lon, widgetSettings
            ))
    }

    /**
     * Shows the stored observation only if it lies within 8000 m of the requested point; a row 5
     * km away is shown, one 9 km away or no row at all gives placeholders. The stored update time
     * is passed on, so the widget shows when the data was observed.
     */
    fun loadDataFromDB(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int,
                       lat: Double, lon: Double, widgetSettings: ActWeatherSettingsObject) {

        if (actWeatherDao != null) {
            doAsync {

                val actWeatherArray = actWeatherDao!!.getWidgetWeatherState(appWidgetId)
                if (actWeatherArray.isNotEmpty()) {

                    val locationA = android.location.Location("myLoc")
                    locationA.latitude = lat
                    locationA.longitude = lon

                    val locationB = android.location.Location("itLoc")
                    locationB.latitude = actWeatherArray[0].latitude
                    locationB.longitude = actWeatherArray[0].longitude

                    val distance = locationA.distanceTo(locationB)

                    if (distance < 8000) {
                        setWeatherStateAndIcon(appWidgetManager, appWidgetId, context,
                            actWeatherArray[0].weatherState, lat, lon, actWeatherArray[0].updateTime, widgetSettings)

                        val actWeatherTime = Calendar.getInstance()
                        actWeatherTime.time = actWeatherArray[0].updateTime

                        setTemperatureAndWind(appWidgetManager, appWidgetId, actWeatherArray[0].temperature,
                            actWeatherArray[0].feelsTemperature, actWeatherArray[0].windSpeed,
                            actWeatherArray[0].windDirection, actWeatherTime, widgetSettings)
                    } else {
                        noDataAvailable(appWidgetManager, appWidgetId)
                    }
                } else {
                    noDataAvailable(appWidgetManager, appWidgetId)
                }
            }
        }
    }

    /**
     * With decimals the value's string form gets a comma, so 21.5 becomes "21,5 °C". Without,
     * Math.round rounds half up, so 21.5 gives "22 °C" and -2.5 gives "-2 °C". Wind and the
     * remaining views are set in SetTemperatureAndWindTask off the main thread.
     */
    fun setTemperatureAndWind(appWidgetManager: AppWidgetManager, appWidgetId: Int,
                              temperature: Double, feelsTemperature: Double, windSpeed: Double,
                              windDirection: String, calendar: Calendar, widgetSettings: ActWeatherSettingsObject) {

        val temp = if (widgetSettings.decimalPlace) {
            "$temperature".replace(".", ",")+" °C"
        } else {
            Math.round(temperature).toString()+" °C"
        }

        val feelsTemp = if (widgetSettings.decimalPlace) {
            String.format("%.1f", feelsTemperature)
            ("$feelsTemperature").replace(".", ",")+" °C"
        } else {
            Math.round(feelsTemperature).toString()+" °C"
        }

        doAsync(task = SetTemperatureAndWindTask(this, widgetSettings, windSpeed, windDirection,
            appWidgetId, calendar, feelsTemp, temp, appWidgetManager))
    }

    /**
     * State text and icon are resolved in WeatherStateAndIconLoader on a background thread, given
     * the coordinates and observation time.
     */
    fun setWeatherStateAndIcon(appWidgetManager: AppWidgetManager, appWidgetId: Int, context: Context,
                               weatherState: String, lat: Double, lon: Double, actWeatherDate: Date,
                               widgetSettings: ActWeatherSettingsObject) {

        doAsync(task = WeatherStateAndIconLoader(this, context, weatherState, lat, lon, actWeatherDate,
            appWidgetId, widgetSettings, appWidgetManager))
    }

    /**
     * Dashes replace every value and resource id 0 clears the icon, so stale numbers are not left
     * on screen.
     */
    private fun noDataAvailable(appWidgetManager: AppWidgetManager, appWidgetId: Int) {
        views[appWidgetId]!!.setTextViewText(R.id.update_time_textView, "--:--")
        views[appWidgetId]!!.setTextViewText(R.id.feel_temperature_text_view, "-- °C")
        views[appWidgetId]!!.setTextViewText(R.id.temperature_text_view, "-- °C")
        views[appWidgetId]!!.setTextViewText(R.id.wind_speed_tv, "--")
        views[appWidgetId]!!.setTextViewText(R.id.description_text_view, "")
        views[appWidgetId]!!.setImageViewResource(R.id.weather_icon_image_view, 0)
        appWidgetManager.updateAppWidget(appWidgetId, views[appWidgetId]!!)
    }

    /**
     * The bitmap follows the widget size in pixels; when either side converts to zero or less it
     * returns at once, because Bitmap.createBitmap rejects non-positive sizes.
     */
    fun setWidgetBackground(context: Context, appWidgetId: Int, appWidgetManager: AppWidgetManager,
                            widgetSettings: ActWeatherSettingsObject) {

        val optionBundle = appWidgetManager.getAppWidgetOptions(appWidgetId)
        val minHeight = optionBundle.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT)
        val minWidth = optionBundle.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH)

        val newHeight = HelperMethods.convertDpToPixel(minHeight)
        val newWidth = HelperMethods.convertDpToPixel(minWidth)

        if (newWidth <= 0 || newHeight <= 0) {
            return
        }

        val dstBmp = Bitmap.createBitmap(
            newWidth, newHeight, Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(dstBmp)
        // Draw a transparent background initially
        canvas.drawARGB(0, 0, 0, 0)

        val paint = Paint()
        paint.isAntiAlias = true
        // Transparency is scaled by 2.5 for the alpha, so a setting of 40 gives alpha 100.
        paint.color =
            if (!widgetSettings.showWeatherBackground) {
                ColorUtils.setAlphaComponent(
                    widgetSettings.widgetColor, (widgetSettings.transparency*2.5).toInt())
            } else {
                ColorUtils.setAlphaComponent(0xFF000000.toInt(), (widgetSettings.transparency*2.5).toInt())
            }

        val canvasRect = Rect(0, 0, newWidth, newHeight)

        // The base shape, rounded or square, decides where later drawing may show.
        if (widgetSettings.roundedCorner) {
            val radius = HelperMethods.convertDpToPixel(Constants.WIDGET_ROUND_IN_DP).toFloat()
            canvas.drawRoundRect(RectF(canvasRect), radius, radius, paint)
        } else {
            canvas.drawRect(canvasRect, paint)
        }

        if (widgetSettings.showWeatherBackground && weatherBackgroud != null) {
            paint.color = 0xFFFFFFFF.toInt()

            val bitmapTwo = Bitmap.createScaledBitmap(
                BitmapFactory.decodeResource(
                    context.resources,
                    HelperMethods.getBackground(weatherBackgroud!!)
                ), newWidth, newHeight, false
            )
            // SRC_IN keeps the picture only where the base shape already has pixels, so rounded
            // corners also clip the weather picture.
            paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
            canvas.drawBitmap(bitmapTwo, 0f, 0f, paint)
        }

        views[appWidgetId]!!.setImageViewBitmap(R.id.widget_background_imageView, dstBmp)
        appWidgetManager.updateAppWidget(appWidgetId, views[appWidgetId]!!)
    }

    /**
     * The setting is matched by position in the interval string array: 15 minutes, 30 minutes, 1
     * hour, 3 hours and 6 hours; an unknown value falls back to 15 minutes.
     */
    @Synchronized
    private fun setRefreshInterval(context: Context, appWidgetManager: AppWidgetManager, updateInterval: String) {
        val mgr = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val ids = appWidgetManager.getAppWidgetIds(ComponentName(context.packageName,
            ActWeatherWidget::class.java.name))

        val intent = Intent(context, ActWeatherWidget::class.java)
        intent.action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids)
        val updateValues = context.resources.getStringArray(R.array.widget_update_interval)
        val millis = when (updateInterval) {
            updateValues[0] -> {
                900000L
            }
            updateValues[1] -> {
                1800000L
            }
            updateValues[2] -> {
                3600000L
            }
            updateValues[3] -> {
                10800000L
            }
            updateValues[4] -> {
                21600000L
            }
            else -> {
                900000L
            }
        }

        // Using the same PendingIntent identity replaces the earlier alarm instead of adding one.
        // ELAPSED_REALTIME does not wake the device, so updates may wait until it is awake.
        val pi = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        mgr.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + millis, millis, pi)
        setTimeAlarm(context, appWidgetManager)
    }

    private fun setTimeAlarm(context: Context, appWidgetManager: AppWidgetManager) {
        val mgr = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val ids = appWidgetManager.getAppWidgetIds(ComponentName(context.packageName,
            ActWeatherWidget::class.java.name))

        val intent = Intent(context, ActWeatherWidget::class.java)
        intent.action = "widget_update_time_action"
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids)

        // The distinct action makes this a separate PendingIntent from the update alarm, so each
        // can be replaced without cancelling the other.
        val pi = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        // The clock is refreshed every 10 seconds through a one-shot exact alarm, which onReceive
        // sets again each time it fires while widgets of this provider exist.
        mgr.setExact(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 10000, pi)
    }

    override fun onReceive(context: Context?, intent: Intent?) {

        // Only two-row widgets get the clock update. A fresh RemoteViews holds just the time text,
        // and partiallyUpdateAppWidget merges it into what is shown, so the rest of the widget
        // keeps its current content.
        if (intent?.action == "widget_update_time_action") {
            val mgr = AppWidgetManager.getInstance(context)
            val ids = intent?.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS)
            ids?.forEach { appWidgetId ->
                val options = mgr.getAppWidgetOptions(appWidgetId)
                val minWidth = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH)
                val minHeight = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT)
                setWidgetFormat(minWidth, minHeight, appWidgetId)
                if (widgetFormat[appWidgetId] == "widget_4_2_format") {
                    views[appWidgetId] = RemoteViews(context!!.packageName, R.layout.act_weather_widget)
                    val dateToday = Date()
                    val calendar = Calendar.getInstance()
                    calendar.time = dateToday

                    val dateTime = HelperMethods.get4DigitTimeFormat(calendar)

                    views[appWidgetId]!!.setTextViewText(R.id.appwidget_text, dateTime)
                    mgr.partiallyUpdateAppWidget(appWidgetId, views[appWidgetId])
                }
            }
            // The alarm chain is renewed only while widgets of this provider exist, so it ends
            // when the last one is removed.
            if (mgr.getAppWidgetIds(ComponentName(context!!.packageName, ActWeatherWidget::class.java.name)).isNotEmpty())
                setTimeAlarm(context, mgr)
        }

        // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a receiver context;
        // CLEAR_TASK starts the app's task afresh.
        if (intent?.action == "actWeatherWidget4Click") {
            val intentToOpen = Intent(context, SplashScreenActivity::class.java)
            intentToOpen.putExtra("widget_click_open_section", "")
            intentToOpen.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intentToOpen.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            intentToOpen.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            context!!.startActivity(intentToOpen)
        }

        if ("widget_update_view_on_location_change" == intent?.action) {
            // getIntExtra returns 0 when the extra is missing, so the block below runs with id 0
            // in that case.
            val widgetId: Int? = intent?.getIntExtra("widgetID", 0)

            widgetId?.let {
                val mgr = AppWidgetManager.getInstance(context)

                val options = mgr.getAppWidgetOptions(it)
                val minWidth = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH)
                val minHeight = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT)

                //set the new location and set view according to the changed values
                val settings = HelperMethods.loadActWeatherWidgetSettings(context!!, it.toString())

                setRefreshInterval(context, mgr, settings.updateInterval)
                setWidgetFormat(minWidth, minHeight, it)
                updateWidget(context, mgr, it, minWidth, minHeight, settings)
                setRefreshAndOptionButtons(context, mgr, it)
            }
        }

        // The base class sends standard widget actions on to onUpdate and
        // onAppWidgetOptionsChanged, while the custom actions above are handled only here.
        super.onReceive(context, intent)
    }
}
