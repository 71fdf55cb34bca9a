/*
 * Draws a home-screen weather widget for one place, showing the current temperature, the update
 * time, a condition icon and a tinted or photo background. Each setup loads the widget's saved
 * settings into the instance fields and wires the refresh, settings and open-app taps. It then
 * draws right away, or, for a GPS widget with permission and GPS on, schedules a location job and
 * redraws when onReceive gets the location-change action. Drawing runs off the main thread. The
 * nearest listed station within its radius supplies observations; otherwise a point forecast is
 * fetched, and if that fails the widget's last stored state is reused.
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
import android.location.Location
import android.os.Bundle
import android.os.PersistableBundle
import android.os.SystemClock
import android.widget.RemoteViews

import androidx.core.graphics.ColorUtils

import com.google.gson.Gson

import fr.arnaudguyon.xmltojsonlib.XmlToJson

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.net.MalformedURLException
import java.net.URL
import java.util.Calendar
import java.util.Date
import java.util.Locale

import kotlin.text.Charsets

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import talravex.jan.imeteo.free.pocasie.R
import talravex.jan.imeteo.free.pocasie.helpers.Constants
import talravex.jan.imeteo.free.pocasie.helpers.methods.HelperMethods
import talravex.jan.imeteo.free.pocasie.helpers.utils.LocationUtil
import talravex.jan.imeteo.free.pocasie.model.dao.ActWeatherStateDao
import talravex.jan.imeteo.free.pocasie.model.dao.SettingsDao
import talravex.jan.imeteo.free.pocasie.model.database.DatabaseImpl
import talravex.jan.imeteo.free.pocasie.model.entities.actweather.ActWeatherMainInfo
import talravex.jan.imeteo.free.pocasie.model.entities.actweather.localization.ActWeatherLocalization
import talravex.jan.imeteo.free.pocasie.model.entities.actweather.response.ActWeatherResponse
import talravex.jan.imeteo.free.pocasie.model.entities.locationforecast.localization.NewApiLocalization
import talravex.jan.imeteo.free.pocasie.model.entities.locationforecast.newApiResponse.LocationForecastJsonResponse
import talravex.jan.imeteo.free.pocasie.model.entities.widgets.ActWeatherState
import talravex.jan.imeteo.free.pocasie.network.RetrofitClient
import talravex.jan.imeteo.free.pocasie.view.activities.SplashScreenActivity
import talravex.jan.imeteo.free.pocasie.widgets.data_objec.ActWeatherSettingsObject
import talravex.jan.imeteo.free.pocasie.widgets.service.FindLocationJobService

/**
 * Implementation of App Widget functionality.
 */

class ActWeatherWidget11 : AppWidgetProvider() {

    /**
     * Set by setCurrentWeather alongside actWeatherDao.
     */
    private var settingsDao: SettingsDao? = null
    /**
     * Settings for the widget being drawn, loaded by the public setUpWidget or onReceive. Nearly
     * every drawing method dereferences it with !!, so it must be loaded before any of them runs.
     */
    var actWeatherSettingsObject: ActWeatherSettingsObject? = null
    /**
     * Background resource name chosen in setWeatherIcon for day or night. setWidgetBackground
     * reads it to pick the photo, so it stays null, and no photo is drawn, until an icon lookup
     * has matched.
     */
    var weatherBackgroud: String? = null
    /**
     * Per-widget store of the last observation. It stays null until setCurrentWeather runs, and
     * loadDataFromDB does nothing while it is null.
     */
    var actWeatherDao: ActWeatherStateDao? = null
    /**
     * Called for the system update broadcast, the refresh button and the repeating alarm. All
     * three send this provider's id list.
     */
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        for (appWidgetId in appWidgetIds) {
            // A fresh instance per widget keeps the mutable fields, such as the settings object
            // and the chosen background, from leaking between widgets drawn in the same pass.
            ActWeatherWidget11().setUpWidget(context, appWidgetManager, appWidgetId)
        }
    }

    /**
     * Requires actWeatherSettingsObject with lat, lon, alt and cityName set; a null in any of them
     * throws at the !!. It first applies styling and the alarm synchronously, then starts the
     * asynchronous weather lookup, which later fills the temperature, time and icon into the same
     * views.
     */
    private fun setUpWidget(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int,
        views: RemoteViews
    ) {
        // Strings are parsed to numbers. A value such as "48.15" gives 48.15, while a non-numeric
        // string throws NumberFormatException.
        val lat = actWeatherSettingsObject!!.lat!!.toDouble()
        val lon = actWeatherSettingsObject!!.lon!!.toDouble()
        val name = actWeatherSettingsObject!!.cityName!!
        updateAppWidget(context, appWidgetManager, appWidgetId, lat, lon, name, views)
        setCurrentWeather(
            actWeatherSettingsObject!!.lat!!.toDouble(),
            actWeatherSettingsObject!!.lon!!.toDouble(),
            actWeatherSettingsObject!!.alt!!.toDouble().toInt(),
            context,
            appWidgetId,
            appWidgetManager,
            views
        )

    }

    /**
     * Fires when the widget is resized. The background bitmap depends on the widget's size
     * options, so a full redraw follows.
     */
    override fun onAppWidgetOptionsChanged(
        context: Context?,
        appWidgetManager: AppWidgetManager?,
        appWidgetId: Int,
        newOptions: Bundle?
    ) {
        setUpWidget(context!!, appWidgetManager!!, appWidgetId)
    }

    /**
     * Entry point that loads the settings for this widget id, then builds a new views object so no
     * stale state from an earlier draw is reused. When no settings exist, or lat or lon is empty,
     * only the buttons are applied.
     */
    fun setUpWidget(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int) {
        actWeatherSettingsObject =
            HelperMethods.loadActWeatherWidgetSettings(context, appWidgetId.toString())
        val views = RemoteViews(context.packageName, R.layout.act_weather_widget_1_1)
        // Buttons are pushed before any location or weather work. A widget whose data never
        // arrives still has working refresh and menu taps.
        setButtons(context, appWidgetManager, appWidgetId, views)

        if (actWeatherSettingsObject != null) {
            if (actWeatherSettingsObject!!.lat != "" && actWeatherSettingsObject!!.lon != "") {
                if (actWeatherSettingsObject!!.useGPS) {
                    // Without location permission or with GPS off, the saved coordinates are used
                    // as they stand instead of waiting for a fix.
                    if (!LocationUtil.isLocationPermissionGranted(context) || !LocationUtil.isGpsEnabled(
                                context
                        )
                    ) {
                        setUpWidget(context, appWidgetManager, appWidgetId, views)
                    } else {
                        val componentName = ComponentName(context, FindLocationJobService::class.java)
                        // The widget ID is used as the job ID, so each widget keeps its own
                        // pending job. The deadline of 0 makes it run as soon as possible.
                        val jobInfo = JobInfo.Builder(appWidgetId, componentName)
                                .setPersisted(true)
                                .setOverrideDeadline(0)
                        // The values are name strings suffixed with the widget id, not
                        // coordinates. Widget 7 gets "act_weather_widget_lat7", so each widget's
                        // job gets keys unique to it.
                        val persistableBundle = PersistableBundle()
                        persistableBundle.putString("job_scheduler_latitude", "act_weather_widget_lat" + appWidgetId.toString())
                        persistableBundle.putString("job_scheduler_longitude", "act_weather_widget_lon" + appWidgetId.toString())
                        persistableBundle.putString("job_scheduler_altitude", "act_weather_widget_alt" + appWidgetId.toString())
                        persistableBundle.putString("job_scheduler_location_name", "act_weather_widget_name" + appWidgetId.toString())
                        persistableBundle.putInt("job_scheduler_widget_id", appWidgetId)
                        // Widget type tag passed to the job together with its id.
                        persistableBundle.putString("job_scheduler_widget_type", "act_weather_1_1_widget")
                        jobInfo.setExtras(persistableBundle)
                        val info = jobInfo.build()
                        val scheduler: JobScheduler = context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
                        // No drawing happens on this path here; the weather appears after the
                        // location-change action reaches onReceive.
                        scheduler.schedule(info)
                    }
                } else {
                        // A widget with a fixed location draws immediately from its saved
                        // coordinates.
                        setUpWidget(context, appWidgetManager, appWidgetId, views)
                }
            }
        }
    }


    /**
     * Wires the refresh and settings icons and pushes the views once so the taps work even before
     * weather data arrives.
     */
    private fun setButtons(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int,
        views: RemoteViews
    ) {
        // Every instance of this provider is included, so tapping refresh on any widget refreshes
        // all of them.
        val ids =
            appWidgetManager.getAppWidgetIds(
                ComponentName(
                    context.packageName,
                    ActWeatherWidget11::class.java.name
                )
            )
        val widgetUpdate = Intent(context, ActWeatherWidget11::class.java)
        // The literal action and extra key equal ACTION_APPWIDGET_UPDATE and EXTRA_APPWIDGET_IDS,
        // so AppWidgetProvider.onReceive routes the tap to onUpdate.
        widgetUpdate.action = "android.appwidget.action.APPWIDGET_UPDATE"
        widgetUpdate.putExtra("appWidgetIds", ids)

        // Request code 0 and FLAG_UPDATE_CURRENT make every widget share one PendingIntent whose
        // id list is refreshed on each call. setRefreshInterval builds the same intent, so it
        // reuses this identity too.
        val updatePendingIntent =
            PendingIntent.getBroadcast(context, 0, widgetUpdate, PendingIntent.FLAG_UPDATE_CURRENT)

        views.setOnClickPendingIntent(
            R.id.refresh_image_view,
            updatePendingIntent
        )

        val menuIntent = Intent(context, ActWeatherWidget11Settings::class.java)
        menuIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
        // Using the widget id as the request code keeps a separate settings PendingIntent per
        // widget. Otherwise the extras would collapse into one and every menu would open the same
        // widget's settings.
        val menuPendingIntent =
            PendingIntent.getActivity(context, appWidgetId, menuIntent, 0)
        views.setOnClickPendingIntent(R.id.menu_image_view, menuPendingIntent)

        menuIntent.action = AppWidgetManager.ACTION_APPWIDGET_CONFIGURE + appWidgetId.toString()
        appWidgetManager.updateAppWidget(appWidgetId, views)
    }


    /**
     * Applies everything that does not depend on fetched weather: the alarm, the tap-to-open
     * action, the background and the text colours. It then pushes the views.
     */
    fun updateAppWidget(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int,
        lat: Double,
        lon: Double,
        name: String,
        views: RemoteViews
    ) {
        val dateNow = Date()
        val calNow = Calendar.getInstance()
        calNow.time = dateNow

        // Runs on every draw and replaces the shared alarm, so the interval of the most recently
        // drawn widget applies to all of them.
        setRefreshInterval(context, appWidgetManager, actWeatherSettingsObject!!.updateInterval)

        val intent = Intent(context, ActWeatherWidget11::class.java)
        // This custom action is caught in onReceive, which launches the app.
        intent.action = "actWeatherWidget1Click"
        val pendingIntent =
            PendingIntent.getBroadcast(
                context, 0, intent,
                0
            )
        views.setOnClickPendingIntent(R.id.widget_background_imageView, pendingIntent)

        setWidgetBackground(views, appWidgetId, appWidgetManager, context)
        // White text is forced over weather photos. Otherwise the user's chosen colour is used.
        val textColor = if (actWeatherSettingsObject!!.showWeatherBackground) {
            Color.WHITE
        } else {
            actWeatherSettingsObject!!.textColor
        }
        views.setTextColor(R.id.feel_temperature_text_view, textColor)
        views.setTextColor(R.id.update_time_textView, textColor)

        appWidgetManager.updateAppWidget(appWidgetId, views)

    }


    /**
     * Starts the weather lookup on a background thread. The station list download and the
     * synchronous station request must not run on the main thread.
     */
    private fun setCurrentWeather(
        widgetLat: Double, widgetLon: Double, widgetAlt: Int,
        context: Context, appWidgetId: Int,
        appWidgetManager: AppWidgetManager,
        views: RemoteViews
    ) {
        val database = DatabaseImpl.getInstance(context)
        settingsDao = database.settingsDao()
        actWeatherDao = database.actWeatherStateDao()

            doAsync {
                val list =
                    downloadActWeatherArray()
                // Each line holds six '|'-separated fields: name, URL, radius in metres,
                // longitude, latitude and region code. For example, "A|u|5000|17.1|48.1|Z" gives
                // name "A", radius 5000, lng 17.1 and lat 48.1.
                val allData = ArrayList<ActWeatherMainInfo>()

                for (line in list) {
                    // Lines without a '|' are skipped, so blank or header lines do not create
                    // entries.
                    if (line.contains("|")) {
                        var indexStart = line.indexOf("|")
                        val name = line.substring(0, indexStart)
                        // Each trimLine call drops the field just read, so the next indexOf finds
                        // the end of the following field.
                        var newLine = trimLine(line)
                        indexStart = newLine.indexOf("|")
                        val url = newLine.substring(0, indexStart)
                        newLine = trimLine(newLine)
                        indexStart = newLine.indexOf("|")
                        // Radius within which the station is considered representative. A value of
                        // 0 means no limit in the selection below.
                        val distance = newLine.substring(0, indexStart).toInt()
                        newLine = trimLine(newLine)
                        indexStart = newLine.indexOf("|")
                        // Longitude comes before latitude in the list. The two are passed in that
                        // order to calculateNearestCity.
                        val lng = newLine.substring(0, indexStart).toFloat()
                        newLine = trimLine(newLine)
                        indexStart = newLine.indexOf("|")
                        val lat = newLine.substring(0, indexStart).toFloat()
                        newLine = trimLine(newLine)
                        // After the fifth trim, only the region code remains. It is mapped to a
                        // display label, and any unknown code becomes an empty label.
                        val region = when (newLine) {
                            "S" -> {
                                "Stredné Slovensko"
                            }
                            "V" -> {
                                "Východné Slovensko"
                            }
                            "Z" -> {
                                "Západné Slovensko"
                            }
                            else -> {
                                ""
                            }
                        }

                        allData.add(
                            ActWeatherMainInfo(
                                name,
                                url,
                                distance,
                                lng,
                                lat,
                                region
                            )
                        )
                    }
                }
                if (allData.isNotEmpty()) {
                    // minLatDiff starts at 0.0 as a "none chosen yet" marker. Any candidate is
                    // accepted first, and later ones only if they are closer.
                    var nearesItem = allData[0]
                    var minLatDiff = 0.0f
                    for (item in allData) {
                        val result = FloatArray(1)
                        calculateNearestCity(
                            item.lng,
                            item.lat,
                            widgetLat,
                            widgetLon,
                            result
                        )

                        // A station qualifies only if the widget lies within its radius. For
                        // example, at 9 000 m a station with radius 5 000 is rejected, while one
                        // with radius 15 000 or 0 is accepted if it is the closest so far.
                        if ((minLatDiff == 0.0f || result[0] < minLatDiff) && (item.distance >= result[0] || item.distance == 0)) {
                            minLatDiff = result[0]
                            nearesItem = item
                        }
                    }
                    // Beyond 20000 m (20 km), or when no station passed the filter and minLatDiff
                    // is still 0, the nearest station is treated as too far.
                    if (minLatDiff > 20000 || minLatDiff == 0.0f) {
                        setCurrentWeatherFromApiMet(
                            widgetLat,
                            widgetLon,
                            widgetAlt,
                            context,
                            appWidgetId,
                            appWidgetManager,
                            views
                        )
                    } else {
                        setCurrentWeatherFromMeteoidata(
                            context,
                            appWidgetManager,
                            appWidgetId,
                            views,
                            widgetLat,
                            widgetLon,
                            widgetAlt,
                            nearesItem
                        )
                    }
                } else {
                    // An empty list, as when the download failed, goes straight to the forecast
                    // service.
                    setCurrentWeatherFromApiMet(
                        widgetLat,
                        widgetLon,
                        widgetAlt,
                        context,
                        appWidgetId,
                        appWidgetManager,
                        views
                    )
                }
            }
    }

    /**
     * Runs on the background thread from setCurrentWeather, so the blocking execute() is allowed.
     * Every failure path hands over to setCurrentWeatherFromApiMet.
     */
    private fun setCurrentWeatherFromMeteoidata(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int,
        views: RemoteViews,
        widgetLat: Double,
        widgetLon: Double,
        widgetAlt: Int,
        actWeather: ActWeatherMainInfo
    ) {
        // The service takes only the path after a fixed URL prefix. A station URL that lacks that
        // prefix is passed through unchanged.
        val data = actWeather.url.replace("https://www.meteoidata.com/xml/current-weather/", "")
        val response = try {
            RetrofitClient.apiService.getActWeatherForCity(data).execute()
        } catch (e: IOException) {
            setCurrentWeatherFromApiMet(widgetLat, widgetLon, widgetAlt, context, appWidgetId, appWidgetManager, views)
            return
        }

        if (response.isSuccessful) {
            val myResponse = response.body()
            if (myResponse != null) {
                val xmlString = myResponse.string()
                // The service returns XML. It is converted to JSON text so Gson can map it onto
                // ActWeatherResponse.
                val xmlToJson = XmlToJson.Builder(xmlString).build()
                val json = xmlToJson.toFormattedString()

                val response1 =
                    Gson().fromJson(json, ActWeatherResponse::class.java)

                val weatherState = response1.response?.currentObservation?.weather
                val temperature = response1.response?.currentObservation?.tempC?.toDouble()
                // Converts km/h to m/s; for example, 36 km/h becomes 10 m/s.
                val metersPerSeconds =
                    response1.response?.currentObservation?.windKph?.toDouble()?.div(3.6f)
                val wind_dir = response1.response?.currentObservation?.windDir
                val feels_like = response1.response?.currentObservation?.feelslikeC?.toDouble()

                // Deleting before inserting keeps one stored row per widget, which loadDataFromDB
                // later reads as the fallback. The !! means all five observation fields must be
                // present, or this throws before anything is drawn.
                actWeatherDao?.let {
                    it.deleteForWidget(appWidgetId)
                    it.insert(
                        ActWeatherState(
                            appWidgetId,
                            widgetLat,
                            widgetLon,
                            temperature!!,
                            feels_like!!,
                            Date(),
                            metersPerSeconds!!,
                            weatherState!!,
                            wind_dir!!
                        )
                    )
                }

                val calNow = Calendar.getInstance()
                calNow.time = Date()
                // The time shown is the moment of the fetch, not an observation time from the
                // response.
                setTemperatureAndTime(
                    temperature!!,
                    calNow,
                    views,
                    appWidgetManager,
                    appWidgetId
                )
                setWeatherIcon(
                    weatherState!!,
                    context,
                    widgetLat,
                    widgetLon,
                    views,
                    appWidgetManager,
                    appWidgetId,
                    Date()
                )
            } else {
                setCurrentWeatherFromApiMet(
                    widgetLat,
                    widgetLon,
                    widgetAlt,
                    context,
                    appWidgetId,
                    appWidgetManager,
                    views
                )
            }
        } else {
            setCurrentWeatherFromApiMet(
                widgetLat,
                widgetLon,
                widgetAlt,
                context,
                appWidgetId,
                appWidgetManager,
                views
            )
        }
    }

    /**
     * Reads the whole asset into one buffer sized by available(). It returns null and logs the
     * error if the asset cannot be opened or read.
     */
    fun loadJSONFromAsset(fileName: String, context: Context): String? {
        val json: String?
        try {
            val stream = context.applicationContext.assets.open(fileName)!!
            val size = stream.available()
            val buffer = ByteArray(size)
            stream.read(buffer)
            stream.close()
            json = String(buffer, Charsets.UTF_8)
        } catch (ex: IOException) {
            ex.printStackTrace()
            return null
        }
        return json
    }

    /**
     * Writes the straight-line distance in metres into result[0]. Note the argument order: lng
     * comes first here, but latitude goes first to distanceBetween.
     */
    private fun calculateNearestCity(
        lng: Float,
        lat: Float,
        widgetLat: Double,
        widgetLon: Double,
        result: FloatArray
    ) {
        Location.distanceBetween(
            widgetLat,
            widgetLon,
            lat.toDouble(),
            lng.toDouble(),
            result
        )
    }

    /**
     * Reads the station list line by line. On a bad URL or an I/O error it returns whatever lines
     * were read so far, possibly none, instead of throwing.
     */
    private fun downloadActWeatherArray(): ArrayList<String> {
        val lines = ArrayList<String>()
        var url: URL? = null
        try {
            url = URL("https://meteoidata.com/APPLICATION_DATA/list_v2.txt")
            val `in` = BufferedReader(InputStreamReader(url!!.openStream()))
            // readLine yields null at end of stream, which makes the let result null and ends the
            // loop. Otherwise add returns true and reading continues.
            while (`in`.readLine()?.let {
                    lines.add(it)
                } != null);
            `in`.close()
        } catch (e: MalformedURLException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return lines
    }

    /**
     * Drops everything up to and including the first '|': "a|b|c" becomes "b|c". A string with no
     * '|' is returned unchanged, which is how the last field is left alone.
     */
    private fun trimLine(line: String): String {
        return if (line.contains("|")) {
            val newLine = line.indexOf("|") + 1
            line.substring(newLine)
        } else {
            line
        }
    }

    /**
     * Asks the forecast service for the point forecast and shows its first hourly item as the
     * current weather. On failure, an unsuccessful response, an empty body or no items, it falls
     * back to loadDataFromDB.
     */
    private fun setCurrentWeatherFromApiMet(
        widgetLat: Double, widgetLon: Double, widgetAlt: Int,
        context: Context, appWidgetId: Int,
        appWidgetManager: AppWidgetManager,
        views: RemoteViews
    ) {
        // Rounds to four decimals before the request; for example, 48.123456 becomes 48.1235.
        val latitude = Math.round(widgetLat * 10000.0) / 10000.0
        val longitude = Math.round(widgetLon * 10000.0) / 10000.0

        RetrofitClient.weatherService.getForecastDataForLocationNew(latitude, longitude, widgetAlt)
            .enqueue(object : Callback<LocationForecastJsonResponse> {
                override fun onFailure(call: Call<LocationForecastJsonResponse>, t: Throwable) {
                    loadDataFromDB(
                        context,
                        appWidgetManager,
                        appWidgetId,
                        views,
                        widgetLat,
                        widgetLon
                    )
                }

                override fun onResponse(
                    call: Call<LocationForecastJsonResponse>,
                    response: Response<LocationForecastJsonResponse>
                ) {
                    // Retrofit's enqueue delivers this callback on the main thread on Android.
                    // That is why the database write below is moved into doAsync.
                    if (response.isSuccessful && response.body() != null) {
                        val myResponse = response.body()!!
                        val hoursForecast = myResponse.properties.getHoursForecast(myResponse.geometry)
                        // An empty forecast list falls back to the database, so the let below
                        // only guards a null element.
                        val actualWeatherItem = hoursForecast.firstOrNull() ?: run {
                            loadDataFromDB(context, appWidgetManager, appWidgetId, views, widgetLat, widgetLon)
                            return
                        }

                        actualWeatherItem?.let {
                            // Items without localization data are ignored, and the widget keeps
                            // whatever it showed before.
                            if (actualWeatherItem.newApiLocalization != null) {
                                // The forecast's weather code is passed as the description.
                                // setWeatherIcon tries it against the stored table first, then
                                // against NewApiLocalization by exact code.
                                val actualValue = actualWeatherItem.newApiLocalization!!.weatherCode

                                setWeatherIcon(
                                    actualValue,
                                    context,
                                    widgetLat,
                                    widgetLon,
                                    views,
                                    appWidgetManager,
                                    appWidgetId,
                                    Date()
                                )

                                // The forecast item has no separate feels-like value, so the
                                // current temperature is stored in both fields.
                                doAsync {
                                    actWeatherDao?.let {
                                        it.deleteForWidget(appWidgetId)
                                        it.insert(
                                            ActWeatherState(
                                                appWidgetId,
                                                widgetLat,
                                                widgetLon,
                                                actualWeatherItem.currentTemperature!!,
                                                actualWeatherItem.currentTemperature!!,
                                                Date(),
                                                actualWeatherItem.windMps!!,
                                                actualValue,
                                                actualWeatherItem.windDirection!!
                                            )
                                        )
                                    }
                                }

                                val calNow = Calendar.getInstance()
                                calNow.time = Date()
                                setTemperatureAndTime(
                                    actualWeatherItem.currentTemperature!!,
                                    calNow,
                                    views,
                                    appWidgetManager,
                                    appWidgetId
                                )
                            }

                        }
                    } else {
                        loadDataFromDB(
                            context,
                            appWidgetManager,
                            appWidgetId,
                            views,
                            widgetLat,
                            widgetLon
                        )
                    }
                }
            })
    }


    /**
     * Shows the widget's last stored observation, but only if it was taken within 8 000 m of the
     * current location; otherwise it shows placeholders. It does nothing when actWeatherDao has
     * not been set.
     */
    fun loadDataFromDB(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int,
        views: RemoteViews,
        widgetLat: Double,
        widgetLon: Double
    ) {
        if (actWeatherDao != null) {
            doAsync {
                val weatherWidgetWeatherState = actWeatherDao!!.getWidgetWeatherState(appWidgetId)
                if (weatherWidgetWeatherState.isNotEmpty()) {
                    val locationA = Location("myLoc")
                    locationA.latitude = widgetLat
                    locationA.longitude = widgetLon

                    val locationB = Location("itLoc")
                    locationB.latitude = weatherWidgetWeatherState[0].latitude
                    locationB.longitude = weatherWidgetWeatherState[0].longitude

                    // For example, a GPS widget that moved 10 km since the last fetch gets
                    // placeholders rather than weather for the old place.
                    if (locationA.distanceTo(locationB) < 8000) {
                        setWeatherIcon(
                            weatherWidgetWeatherState[0].weatherState,
                            context,
                            widgetLat,
                            widgetLon,
                            views,
                            appWidgetManager,
                            appWidgetId,
                            weatherWidgetWeatherState[0].updateTime
                        )
                        val cal = Calendar.getInstance()
                        // The displayed time is the stored update time, so a reader can tell the
                        // value is old.
                        cal.time = weatherWidgetWeatherState[0].updateTime
                        setTemperatureAndTime(
                            weatherWidgetWeatherState[0].temperature,
                            cal,
                            views,
                            appWidgetManager,
                            appWidgetId
                        )
                    } else {
                        noDataAvailable(views, appWidgetManager, appWidgetId)
                    }
                } else {
                    noDataAvailable(views, appWidgetManager, appWidgetId)
                }
            }
        }
    }

    /**
     * Blanks the temperature and time with placeholders. The icon and background are left as they
     * were.
     */
    private fun noDataAvailable(
        views: RemoteViews,
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int
    ) {
        views.setTextViewText(R.id.update_time_textView, "--:--")
        views.setTextViewText(R.id.feel_temperature_text_view, "-- °C")
        appWidgetManager.updateAppWidget(appWidgetId, views)
    }

    /**
     * Turns a condition text or code into an icon and a background name, then draws the icon. It
     * also redraws the background when weather backgrounds are on. All lookups run on a background
     * thread, and only the icon update is posted to the UI thread.
     */
    fun setWeatherIcon(
        weatherDescription: String,
        context: Context,
        widgetLat: Double,
        widgetLon: Double,
        views: RemoteViews,
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int,
        date: Date
    ) {

        val dao = DatabaseImpl.getInstance(context).settingsDao()

        doAsync {
            var actLoc = dao.actWeatherLocalizationData
            // On first use the localization table is empty. It is filled from the bundled JSON
            // asset and re-read, and if the asset is missing the list stays empty.
            if (actLoc.isEmpty()) {
                val gSon = Gson()
                val tryReadingFromAsset =
                    loadJSONFromAsset("weather_localization.json", context)
                tryReadingFromAsset?.let {
                    val data = gSon.fromJson(it, ActWeatherLocalization::class.java)
                    data.weatherLocalizationData?.let { it1 ->
                        it1.forEach { weatherLocalizationDatum ->
                            dao.insert(weatherLocalizationDatum)
                        }
                    }
                    actLoc = dao.actWeatherLocalizationData
                }
            }
            // Matching ignores case and accepts either the source text or the localized text.
            // Entries whose weatherLocal is null are never matched.
            val actualLocalization = actLoc.find {
                (it.weather!!.lowercase(Locale.getDefault()) == weatherDescription.lowercase(Locale.getDefault()) || it.weatherLocal?.lowercase(Locale.getDefault()) == weatherDescription.lowercase(Locale.getDefault())) && it.weatherLocal != null
            }

            var iconResId = 0
            val localWeatherState: String?

            if (actualLocalization == null) {
                // Second lookup, by exact weather code, used for codes from the forecast service.
                if (NewApiLocalization.newApiLocalization.isNotEmpty()) {
                    val weatherLocal = NewApiLocalization.newApiLocalization.find {
                        it.weatherCode == weatherDescription
                    }
                    // When no code matches, this is null and iconResId stays 0, so nothing is
                    // drawn below.
                    localWeatherState = weatherLocal?.localStateSK
                    weatherLocal?.let {
                        // Day or night is decided from the widget's position and the observation
                        // date. A stored observation therefore keeps the day or night look of when
                        // it was taken.
                        val daytime = HelperMethods.isDayOrNight(widgetLat, widgetLon, date)
                        if (daytime == "day") {
                            iconResId = HelperMethods.getIconRes(
                                weatherLocal,
                                context,
                                true
                            )
                            // Recorded on the instance for setWidgetBackground to read.
                            weatherBackgroud = weatherLocal.backgroundDay
                        } else {
                            iconResId = HelperMethods.getIconRes(
                                weatherLocal,
                                context,
                                false
                            )
                            weatherBackgroud = weatherLocal.backgroundNight
                        }
                    }

                } else {
                    localWeatherState = ""
                }
            } else {
                val daytime = HelperMethods.isDayOrNight(widgetLat, widgetLon, date)
                if (daytime == "day") {
                    iconResId = HelperMethods.getImage(
                        actualLocalization.icDay.toString(),
                        context
                    )
                    weatherBackgroud = actualLocalization.bgDay
                } else {
                    iconResId = HelperMethods.getImage(
                        actualLocalization.icNight.toString(),
                        context
                    )
                    weatherBackgroud = actualLocalization.bgNight
                }
                localWeatherState = actualLocalization.weatherLocal!!
            }

            // Nothing changes unless both an icon and a local label were found.
            if (iconResId != 0 && localWeatherState != "") {
                uiThread {
                    views.setImageViewResource(
                        R.id.weather_icon_image_view,
                        iconResId
                    )
                    appWidgetManager.updateAppWidget(appWidgetId, views)
                }
                // The background is redrawn after weatherBackgroud is set, so the photo matches
                // the condition just found.
                if (actWeatherSettingsObject!!.showWeatherBackground) {
                    setWidgetBackground(views, appWidgetId, appWidgetManager, context)
                }
            }
        }

    }

    /**
     * With decimalPlace on, the raw double is shown with a comma separator, so 21.5 gives "21,5
     * °C". Otherwise it is rounded half up, so 21.5 gives "22 °C".
     */
    fun setTemperatureAndTime(
        temperatureValue: Double, calendar: Calendar, views: RemoteViews,
        appWidgetManager: AppWidgetManager, appWidgetId: Int
    ) {
        views.setTextViewText(
            R.id.feel_temperature_text_view,
            if (actWeatherSettingsObject!!.decimalPlace) {
                "${temperatureValue.toString().replace(".", ",")} °C"
            } else {
                "${Math.round(temperatureValue)} °C"
            }
        )
        views.setTextViewText(
                R.id.update_time_textView,
                HelperMethods.get4DigitTimeFormat(calendar)
        )
        appWidgetManager.updateAppWidget(appWidgetId, views)
    }

    /**
     * Renders the background into a bitmap at the widget's current size. The bitmap is used
     * because the background combines a user colour, opacity, optional rounded corners and an
     * optional weather photo.
     */
    fun setWidgetBackground(views: RemoteViews, appWidgetId: Int, appWidgetManager: AppWidgetManager,
                            context: Context) {
        val options = appWidgetManager.getAppWidgetOptions(appWidgetId)
        // The height is taken from the max-height option and the width from the min-width option,
        // then converted from dp to pixels.
        val minHeight = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT)
        val minWidth = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH)

        val width: Int = HelperMethods.convertDpToPixel(minWidth)
        val height: Int = HelperMethods.convertDpToPixel(minHeight)

        // Before the launcher reports the size, the options are 0. In that case nothing is drawn,
        // and the previous background stays.
        if (width > 0 && height > 0) {
            val output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(output)

            // Clears the bitmap to fully transparent so the areas outside rounded corners stay
            // see-through.
            canvas.drawARGB(0, 0, 0, 0)

            val paint = Paint()
            paint.isAntiAlias = true
            paint.color = if (actWeatherSettingsObject!!.showWeatherBackground) {
                // Transparency is scaled by 2.5 into an alpha value; for example, 40 gives 100 and
                // 100 gives 250. The photo mode uses black as its base colour.
                ColorUtils.setAlphaComponent(Color.BLACK, (actWeatherSettingsObject!!.transparency * 2.5).toInt())
            } else {
                ColorUtils.setAlphaComponent(actWeatherSettingsObject!!.widgetColor, (actWeatherSettingsObject!!.transparency * 2.5).toInt())
            }

            val rect = Rect(0, 0, width, height)
            if (actWeatherSettingsObject!!.roundedCorner) {
                val roundRect = RectF(rect)
                val rx = HelperMethods.convertDpToPixel(Constants.WIDGET_ROUND_IN_DP).toFloat()
                canvas.drawRoundRect(roundRect, rx, rx, paint)
            } else {
                canvas.drawRect(rect, paint)
            }
            if (actWeatherSettingsObject!!.showWeatherBackground) {
                if (weatherBackgroud != null) {
                    paint.color = Color.WHITE
                    val resources = context.resources
                    val stock = BitmapFactory.decodeResource(resources, HelperMethods.getBackground(weatherBackgroud!!))
                    val stockBg = Bitmap.createScaledBitmap(stock, width, height, false)
                    // SRC_IN keeps the photo only where the shape was painted. The photo takes the
                    // rounded corners and is scaled by the fill's alpha, so the transparency
                    // setting still applies.
                    paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
                    canvas.drawBitmap(stockBg, 0f, 0f, paint)
                }
            }
            views.setImageViewBitmap(R.id.widget_background_imageView, output)
            appWidgetManager.updateAppWidget(appWidgetId, views)
        }
    }

    /**
     * Schedules the repeating refresh broadcast with the interval matching the chosen setting.
     * Unknown or null settings fall back to 15 minutes.
     */
    private fun setRefreshInterval(
        context: Context, appWidgetManager: AppWidgetManager,
        updateInterval: String?
    ) {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val componentName =
            ComponentName(context.packageName, ActWeatherWidget11::class.java.name)

        val widgetUpdate = Intent(context, ActWeatherWidget11::class.java)
        widgetUpdate.action = "android.appwidget.action.APPWIDGET_UPDATE"
        widgetUpdate.putExtra("appWidgetIds", appWidgetManager.getAppWidgetIds(componentName))

        val updateTime: Long
        updateTime = when (updateInterval) {
            // The setting is compared with the first five entries of the widget_update_interval
            // string array. Their order must match the intervals below: 15 min, 30 min, 1 h, 3 h
            // and 6 h.
            context.resources.getStringArray(R.array.widget_update_interval)[0] -> {
                AlarmManager.INTERVAL_FIFTEEN_MINUTES
            }
            context.resources.getStringArray(R.array.widget_update_interval)[1] -> {
                AlarmManager.INTERVAL_HALF_HOUR
            }
            context.resources.getStringArray(R.array.widget_update_interval)[2] -> {
                AlarmManager.INTERVAL_HOUR
            }
            context.resources.getStringArray(R.array.widget_update_interval)[3] -> {
                3 * AlarmManager.INTERVAL_HOUR
            }
            context.resources.getStringArray(R.array.widget_update_interval)[4] -> {
                6 * AlarmManager.INTERVAL_HOUR
            }
            else -> {
                AlarmManager.INTERVAL_FIFTEEN_MINUTES
            }
        }

        // This matches the refresh button's PendingIntent, so scheduling with it replaces any
        // earlier alarm instead of adding another.
        val updatePendingIntent = PendingIntent.getBroadcast(
            context, 0, widgetUpdate,
            PendingIntent.FLAG_UPDATE_CURRENT
        )

        // ELAPSED_REALTIME does not wake the device, and inexact repeating lets the system batch
        // alarms. The first refresh comes one full interval from now.
        alarmManager.setInexactRepeating(
            AlarmManager.ELAPSED_REALTIME,
            SystemClock.elapsedRealtime() + updateTime,
            updateTime,
            updatePendingIntent
        )
    }

    /**
     * Handles the widget's own actions before passing the intent to AppWidgetProvider. The
     * standard update and resize broadcasts still reach onUpdate and onAppWidgetOptionsChanged
     * through that call.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent!!.action == "actWeatherWidget1Click") {
            val launchIntent = Intent(context, SplashScreenActivity::class.java)
            launchIntent.putExtra("widget_click_open_section", "")
            launchIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            // The splash screen is started as the root of a fresh task. An empty section extra
            // opens the app's default section.
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            context!!.startActivity(launchIntent)
        }
        if ("widget_update_view_on_location_change" == intent.action) {
            // Widget id 0 is used when the extra is missing.
            val widgetID = intent.getIntExtra("widgetID", 0)
            val widgetManager = AppWidgetManager.getInstance(context)
            actWeatherSettingsObject =
                HelperMethods.loadActWeatherWidgetSettings(context!!, widgetID.toString())
            val views = RemoteViews(context.packageName, R.layout.act_weather_widget_1_1)

            setButtons(context, widgetManager, widgetID, views)
            // This calls the private overload directly and skips the GPS check, so a location
            // update draws once instead of scheduling another location job.
            setUpWidget(
                context,
                widgetManager, widgetID, views
            )
        }
        super.onReceive(context, intent)
    }
}
