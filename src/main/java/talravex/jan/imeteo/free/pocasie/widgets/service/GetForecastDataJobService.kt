/*
 * Refreshes one forecast widget as a scheduled job: the widget's coordinates, id and mode are read
 * from the job extras, an XML location forecast is fetched, turned into JSON and then into
 * LocationWeatherResponse, and rows are written through ForecastWeatherWidgetsDao. The current row
 * and hourly rows are told apart from daily rows by marker values in their minimum temperature.
 * After the model forecast is stored, a station list is downloaded, and if the nearest station
 * lies within 20 km, its observed temperature and state overwrite the current row. A failed
 * forecast request falls back to the rows already stored. The finishing paths end in
 * setIntentDataAndFinishJob, which broadcasts the data to ForecastWidget and calls jobFinished.
 */
package talravex.jan.imeteo.free.pocasie.widgets.service

import android.app.job.JobParameters
import android.app.job.JobService
import android.content.Context
import android.content.Intent
import android.os.PersistableBundle
import android.util.Log

import com.google.gson.Gson

import fr.arnaudguyon.xmltojsonlib.XmlToJson

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.net.MalformedURLException
import java.net.URL
import java.util.Calendar
import java.util.Date

import okhttp3.ResponseBody

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import talravex.jan.imeteo.free.pocasie.helpers.methods.HelperMethods
import talravex.jan.imeteo.free.pocasie.helpers.utils.DateTimeZoneFormatter
import talravex.jan.imeteo.free.pocasie.model.dao.ForecastWeatherWidgetsDao
import talravex.jan.imeteo.free.pocasie.model.dao.SettingsDao
import talravex.jan.imeteo.free.pocasie.model.database.DatabaseImpl
import talravex.jan.imeteo.free.pocasie.model.entities.actweather.ActWeatherMainInfo
import talravex.jan.imeteo.free.pocasie.model.entities.actweather.response.ActWeatherResponse
import talravex.jan.imeteo.free.pocasie.model.entities.locationforecast.response.LocationWeatherResponse
import talravex.jan.imeteo.free.pocasie.model.entities.widgets.ForecastWeatherWidgets
import talravex.jan.imeteo.free.pocasie.network.RetrofitClient
import talravex.jan.imeteo.free.pocasie.widgets.ForecastWidget

/**
 * The fields carry the job's inputs and DAO from onStartJob into the Retrofit callback and
 * background tasks, because the work goes on after onStartJob returns.
 */
class GetForecastDataJobService : JobService() {
    var locationLat: Double? = null
    /**
     * Kept so that setIntentDataAndFinishJob, which runs later from callbacks or background
     * threads, can call jobFinished for this job.
     */
    var jobParams: JobParameters? = null
    var locationLng: Double? = null
    var locationAlt: Int? = null
    var appWidgetId: Int? = null
    /**
     * Set in getWeatherForecast before the request is enqueued; the fallback paths check it for
     * null before touching the database.
     */
    var forecastWidgetDao: ForecastWeatherWidgetsDao? = null
    private var settingsDao: SettingsDao? = null

    /**
     * Marks the job finished and returns false, so the scheduler does not retry it after a stop.
     */
    override fun onStopJob(params: JobParameters?): Boolean {
        jobFinished(params, false)
        return false
    }

    /**
     * Returns true because the work continues on Retrofit and background threads; the job is
     * finished later by setIntentDataAndFinishJob, or at once in the else branch.
     */
    override fun onStartJob(params: JobParameters?): Boolean {
        jobParams = params
        val pBundle: PersistableBundle = params!!.extras
        // PersistableBundle.getDouble and getInt return 0 for a missing key, so an unset location
        // arrives as 0.0, not null.
        locationLat = pBundle.getDouble("widget_forecast_jobservice_lat")
        locationLng = pBundle.getDouble("widget_forecast_jobservice_lng")
        locationAlt = pBundle.getInt("widget_forecast_jobservice_alt")
        appWidgetId = pBundle.getInt("widget_forecast_widget_id")
        // The mode travels as the string "true" or "false"; a missing key or any other value
        // selects hourly mode.
        val dayForecast =pBundle.getString("widget_forecast_forecast_type") == "true"

        Log.i("ForecastWidgetDebug", "WeatherJobStarted for widget: $appWidgetId")

        if (locationLat != null && locationLng != null && locationAlt != null && appWidgetId != null) {
            getWeatherForecast(applicationContext, appWidgetId!!, dayForecast)
        } else {
            jobFinished(params, false)
        }

        return true
    }

    /**
     * Starts the asynchronous forecast request; its callback either stores and forwards the parsed
     * forecast or falls back to loadDataFromDB.
     */
    private fun getWeatherForecast(context: Context, appWidgetId: Int, dayForecast: Boolean) {
        val db = DatabaseImpl.getInstance(context)
        forecastWidgetDao = db.forecastWeatherDao()
        settingsDao = db.settingsDao()
        val frc = ArrayList<ForecastWeatherWidgets>()

        val lat = this.locationLat!!
        val lng = this.locationLng!!
        val alt = this.locationAlt!!

        Log.i("WpdateFore", "setWeatherForecast")

        // Coordinates are rounded to four decimals: 48.148598 gives round(481485.98) = 481486, and
        // dividing by 10000.0 gives 48.1486. The request arguments below use the same rounding.
        val location1 = (Math.round(lat * 10000) / 10000.0).toString()
        val location2 = (Math.round(lng * 10000) / 10000.0).toString()
        Log.i("WpdateFore", "$location1   $location2   ${alt.toString()}")
        RetrofitClient.weatherService.getForecastDataForLocation(
            Math.round(lat * 10000) / 10000.0,
            Math.round(lng * 10000) / 10000.0,
            alt
        ).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                // On a network failure, cached rows are used. The mode is passed negated as
                // setHourForecast, and loadDataFromDB negates it again when it finishes, so
                // dayForecast true arrives as false and leaves as true.
                loadDataFromDB(appWidgetId, locationLat!!, locationLng!!, !dayForecast)
            }

            override fun onResponse(
                call: Call<ResponseBody>,
                response: Response<ResponseBody>
            ) {
                if (response.isSuccessful && response.body() != null) {
                    val body: ResponseBody = response.body()!!
                    // OkHttp's string() reads the whole body, and the body can be read only once.
                    val xmlStringData: String = body.string()
                    val xmlToJSONParser = XmlToJson.Builder(xmlStringData).build()

                    // The XML is turned into JSON text so that Gson can map it onto
                    // LocationWeatherResponse.
                    val requestData = Gson().fromJson(
                        xmlToJSONParser.toFormattedString(),
                        LocationWeatherResponse::class.java
                    )
                    // The first time entry supplies the current temperature, and the entry at
                    // index 1 below supplies the weather symbol.
                    val weatherData = requestData.weatherData!!.product!!.times!!.first()
                    var forecast : ForecastWeatherWidgets? = null

                    // The current row is built only when there are more than two time entries;
                    // with two or fewer, the callback does nothing more.
                    if (requestData.weatherData!!.product!!.times!!.size > 2) {
                        // 666.0 as minimum temperature marks the widget's current-weather row
                        forecast = ForecastWeatherWidgets(
                            0,
                            appWidgetId,
                            locationLat!!,
                            locationLng!!,
                            666.0,
                            weatherData.location!!.temperature!!.value!!,
                            Date(),
                            context.resources.getString(HelperMethods.Companion.returnWeatherStringByID(requestData.weatherData!!.product!!.times!![1].location!!.symbol!!.number))
                        )

                        // On a background thread, all of this widget's rows are deleted before the
                        // new current row is inserted. The hourly or daily inserts start from the
                        // uiThread block only after this, so they add to a cleared set.
                        doAsync {
                            if (forecastWidgetDao != null && forecast != null) {
                                forecastWidgetDao!!.deleteForWidget(appWidgetId)
                                forecastWidgetDao!!.insert(forecast)
                            }
                            uiThread {
                                if (requestData.weatherData!!.product!!.times!!.isNotEmpty()) {
                                    // Both builders also insert each row they return, each row on
                                    // its own background task.
                                    val forecats = if (!dayForecast) {
                                        hourForecast(requestData, appWidgetId, context, locationLat!!, locationLng!!)
                                    } else {
                                        daysForecast(requestData, appWidgetId, context, locationLat!!, locationLng!!)
                                    }
                                    // Hands over to the station lookup, which finishes the job
                                    // with either the model data or the observed current weather.
                                    getCurrentWeatherFromMeteoidata(
                                        locationLat!!,
                                        locationLng!!,
                                        appWidgetId,
                                        weatherData.location!!.temperature!!.value!!,
                                        forecast,
                                        forecats,
                                        dayForecast
                                    )

                                } else {
                                    setIntentDataAndFinishJob(
                                        appWidgetId,
                                        frc,
                                        forecast,
                                        dayForecast
                                    )
                                }
                            }
                        }
                    }
                } else {
                    // An unsuccessful status or an empty body takes the same cached-data path as a
                    // network failure.
                    loadDataFromDB(appWidgetId, locationLat!!, locationLng!!, !dayForecast)
                }
            }
        })
    }

    /**
     * Runs on a background thread: it parses the downloaded station list, picks the station
     * nearest the widget, and then either finishes with the model forecast or goes on to the
     * observation request.
     */
    internal fun getCurrentWeatherFromMeteoidata(
        widgetLat: Double,
        widgetLon:Double,
        appWidgetId: Int,
        temperature:Double,
        currentState: ForecastWeatherWidgets?,
        forecats: java.util.ArrayList<ForecastWeatherWidgets>,
        dayForecast: Boolean
    ) {
        doAsync {
            var distance = 0f
            val citiesWeather = ArrayList<ActWeatherMainInfo>()
            val weatherLines = downloadActWeatherArray()
            var mainActWeatherLocation: ActWeatherMainInfo? = null
            // Each line that has a pipe is split into url, name, number, latitude, longitude and
            // region code, and lines without a pipe are skipped. For "u|n|3|48.1|17.1|Z", trimLine
            // strips one field per step, leaving "Z" as the region code.
            for (a in weatherLines.indices) {
                if (weatherLines[a].contains("|")) {
                    val url =
                        weatherLines[a].substring(0, weatherLines[a].indexOf("|"))
                    var line = trimLine(weatherLines[a])
                    val name = line.substring(0, line.indexOf("|"))
                    line = trimLine(line)
                    val number = line.substring(0, line.indexOf("|")).toInt()
                    line = trimLine(line)
                    val lat = line.substring(0, line.indexOf("|")).toFloat()
                    line = trimLine(line)
                    val lng = line.substring(0, line.indexOf("|")).toFloat()
                    line = trimLine(line)
                    // The codes S, V and Z map to Slovak region names; any other remainder gives
                    // an empty region.
                    val region = when (line) {
                        "S" -> "Stredné Slovensko"
                        "V" -> "Východné Slovensko"
                        "Z" -> "Západné Slovensko"
                        else -> ""
                    }
                    val actInfo = ActWeatherMainInfo(
                        url,
                        name,
                        number,
                        lat,
                        lng,
                        region
                    )
                    citiesWeather.add(actInfo)
                }
            }
            if (citiesWeather.isNotEmpty()) {
                // One-element array that Location.distanceBetween fills with the distance in
                // meters.
                val result = FloatArray(1)
                // The first station is the default choice; distance stays 0 until some candidate
                // passes the checks below.
                mainActWeatherLocation = citiesWeather[0]
                for (a in citiesWeather.indices) {
                            calculateNearestCity(
                                citiesWeather[a].lng,
                                citiesWeather[a].lat,
                                widgetLat,
                                widgetLon,
                                result
                            )
                            // A station becomes the best when it is the first measured or is
                            // closer, and its own distance field is 0 or at least the new
                            // distance.
                            if (distance == 0f || result[0] < distance) {
                                if (citiesWeather[a].distance >= result[0] || citiesWeather[a].distance == 0) {
                                    distance = result[0]
                                    mainActWeatherLocation = citiesWeather[a]
                                }
                            }
                }

                // A best distance over 20000 m, or one still at 0, keeps the model forecast; a
                // nearest station at 12500 m, for example, goes on to the observation request.
                if (distance > 20000 || distance == 0f) {
                    setIntentDataAndFinishJob(
                        appWidgetId,
                        forecats,
                        currentState, dayForecast
                    )
                } else {
                    setCurrentWeatherFromMeteoidata(
                        appWidgetId,
                        mainActWeatherLocation!!,
                        temperature,
                        forecats,
                        currentState,
                        dayForecast
                    )
                }
            } else {
                setIntentDataAndFinishJob(
                    appWidgetId,
                    forecats,
                    currentState, dayForecast
                )
            }
        }
    }

    /**
     * Called on the background thread of getCurrentWeatherFromMeteoidata, so the blocking
     * execute() runs off the main thread. The finished flag lets the closing call run only when
     * the update path did not already finish the job.
     */
    private fun setCurrentWeatherFromMeteoidata(
        appWidgetId: Int,
        actWeather: ActWeatherMainInfo,
        previousTemp: Double,
        forecats: java.util.ArrayList<ForecastWeatherWidgets>,
        currentWeather: ForecastWeatherWidgets?,
        dayForecast: Boolean
    ) {
        var requestData: ActWeatherResponse
        var currentWeather = currentWeather
        // The station id is the station url with the fixed current-weather prefix removed; a url
        // without that prefix is passed on unchanged.
        val cityID: String = actWeather.url.replace("https://www.meteoidata.com/xml/current-weather/", "")
        var finished = false
        try {
        var res = RetrofitClient.apiService.getActWeatherForCity(cityID).execute()
        if (res.isSuccessful) {
            val body = res.body()
            if (null != body) {
                    val xmlStringData: String = body.string()
                    val xmlToJSONParser = XmlToJson.Builder(xmlStringData).build()
                    requestData = Gson().fromJson<ActWeatherResponse>(
                        xmlToJSONParser.toFormattedString(),
                        ActWeatherResponse::class.java
                    )
                    val state :String? = requestData.response?.currentObservation?.weather
                    // A missing tempC throws here, and so does a null state below; both end in the
                    // catch and leave finished false.
                    val temp: Double =
                            requestData.response?.currentObservation?.tempC?.toDouble()!!

                    if (forecastWidgetDao!=null) {
                        // The stored current row, marked by the 666.0 minimum, is reloaded and
                        // overwritten with the observed temperature and state. If that row is
                        // missing or the request fails, the model forecast is sent instead.
                        currentWeather = forecastWidgetDao!!.getWidgetWeatherForecastItem(appWidgetId,666.0)
                        if (currentWeather != null) {
                            // The observed temperature goes into temperatureMax, the field the
                            // finish log reports for the current row.
                            currentWeather!!.updateTime = Date()
                            currentWeather!!.temperatureMax = temp
                            currentWeather!!.weatherState = state!!
                            forecastWidgetDao!!.update(currentWeather!!)
                            setIntentDataAndFinishJob(appWidgetId, forecats, currentWeather!!, dayForecast)
                            finished = true
                        }
                    }
            }
        }
        } catch (e: Exception) {
            // Exceptions from the request, the parsing or the database are only printed, and
            // finished stays false.
            e.printStackTrace()
        }
        if (!finished) {
            setIntentDataAndFinishJob(appWidgetId, forecats, currentWeather, dayForecast)
        }
    }

    /**
     * Builds hourly rows: each instant entry (validFrom equal to validTo) gives the temperature,
     * and the period entry that ends at the same moment gives the weather symbol.
     */
    internal fun hourForecast(
        locationWeather: LocationWeatherResponse,
        appWidgetId: Int,
        context: Context,
        lat: Double,
        lon: Double
    ): java.util.ArrayList<ForecastWeatherWidgets> {
        // Sorting by start time makes the rows come out in time order.
        val hourForecast = locationWeather.weatherData!!.product!!.times!!
            .filter { it.validFrom == it.validTo }
            .sortedBy { it.validFrom }

        val frc = java.util.ArrayList<ForecastWeatherWidgets>()
        val from = Calendar.getInstance()

        hourForecast.forEach {
            // Looks for the first period entry (validFrom not equal to validTo) that ends at this
            // instant; an instant without one is skipped.
            val to = locationWeather.weatherData!!.product!!.times!!.firstOrNull { it2 ->
                it2.validTo == it.validTo && it2.validTo != it2.validFrom
            }
            from.time = it.validFrom

                if (to != null) {
                    // 0.0003 as minimum temperature marks an hourly forecast entry
                    val weatherFcst = ForecastWeatherWidgets(
                        0,
                        appWidgetId,
                        lat,
                        lon,
                        0.0003,
                        it.location!!.temperature!!.value!!,
                        it.validFrom!!,
                        context.resources.getString(HelperMethods.Companion.returnWeatherStringByID(to.location!!.symbol!!.number))
                    )
                    frc.add(weatherFcst)
                    // The returned list is filled right away, while the database copy is written
                    // on separate background tasks, so the list does not wait for the inserts.
                    doAsync {
                        forecastWidgetDao?.insert(weatherFcst)
                    }
                }

        }
        return frc
    }

    /**
     * Builds daily rows: one noon instant per day sets the symbol and the row time, and
     * filterMinMaxValue supplies the day's extremes.
     */
    internal fun daysForecast(locationWeather: LocationWeatherResponse, appWidgetId: Int, context: Context, lat:Double, lon:Double): java.util.ArrayList<ForecastWeatherWidgets> {

        val from = Calendar.getInstance()
        val ft = DateTimeZoneFormatter()

        //days forecast
        val daysForecast = locationWeather.weatherData!!.product!!.times!!
            .filter {
                ft.setDate(it.validFrom)
                from.time = ft.getGMTtime()
                // Only instant entries at 12:00 are kept, giving one entry per day. The hour is
                // computed from the time after it passes through DateTimeZoneFormatter.getGMTtime.
                it.validFrom == it.validTo && from.get(Calendar.HOUR_OF_DAY) == 12
            }
            .sortedBy {
                it.validFrom
            }

        val frc2 = java.util.ArrayList<ForecastWeatherWidgets>()

        daysForecast.forEach {
            val to = locationWeather.weatherData!!.product!!.times!!.firstOrNull { it2 -> it2.validTo == it.validTo && it2.validTo != it2.validFrom }
            from.time = it.validTo

                // The day of month comes from validTo in the default calendar zone, while
                // filterMinMaxValue works out its days after getGMTtime.
                val minMaxTemp = filterMinMaxValue(from.get(Calendar.DAY_OF_MONTH), locationWeather)
                if (to != null) {
                    // minMaxTemp[1] is the day's minimum and minMaxTemp[0] its maximum, in the
                    // order filterMinMaxValue returns them; the row time is the noon instant.
                    val weatherForecast2 = ForecastWeatherWidgets(
                        0,
                        appWidgetId,
                        lat,
                        lon,
                        minMaxTemp[1],
                        minMaxTemp[0],
                        it.validTo!!,
                        context.resources.getString(HelperMethods.Companion.returnWeatherStringByID(to.location!!.symbol!!.number))
                    )
                    frc2.add(weatherForecast2)
                    doAsync {
                        forecastWidgetDao?.insert(weatherForecast2)
                    }
                }
        }
        return frc2
    }

    /**
     * Fallback that reuses the widget's stored rows when they match the requested mode and lie
     * near the widget; otherwise it finishes with an empty list and no current row.
     */
    internal fun loadDataFromDB(appWidgetId: Int, lat: Double, lon: Double, setHourForecast: Boolean) {
        val frc = java.util.ArrayList<ForecastWeatherWidgets>()
        var currentWeather: ForecastWeatherWidgets? = null
        if (forecastWidgetDao != null) {
            doAsync {
                // The rows are sorted by updateTime before the index checks below.
                val oldWeatherForecasts = forecastWidgetDao!!.getWidgetWeatherForecast(appWidgetId,666.0).sortedBy { it.updateTime }
                if (oldWeatherForecasts.size > 2 ) {
                    // The third row's minimum shows the stored mode, where 0.0003 means hourly
                    // rows. The cache is used only when it agrees with setHourForecast, for
                    // example hourly rows with setHourForecast true.
                    if ((oldWeatherForecasts[2].temperatureMin == 0.0003 && setHourForecast) || (oldWeatherForecasts[2].temperatureMin != 0.0003 && !setHourForecast)) {
                        val locMain = android.location.Location("myLoc")
                        locMain.latitude = lat
                        locMain.longitude = lon
                        val locO = android.location.Location("itLoc")
                        locO.latitude = oldWeatherForecasts[0].latitude
                        locO.longitude = oldWeatherForecasts[0].longitude
                        val storedCurrentWeather = forecastWidgetDao!!.getWidgetWeatherForecastItem(appWidgetId,666.0)
                        // The first row's position must lie within 8000 m of the widget's
                        // location.
                        if (locMain.distanceTo(locO) < 8000) {
                            currentWeather = storedCurrentWeather
                            frc.addAll(oldWeatherForecasts)
                            setIntentDataAndFinishJob(appWidgetId, frc, currentWeather, !setHourForecast)
                        }
                    }
                }
                // Runs on every pass through this block; when the checks fail, frc is empty and
                // currentWeather is null, so the widget receives an empty list.
                setIntentDataAndFinishJob(appWidgetId, frc, currentWeather, !setHourForecast)
            }
        } else {
            setIntentDataAndFinishJob(appWidgetId, frc, currentWeather, !setHourForecast)
        }
    }

    /**
     * Returns [max, min] for currentDay over the period entries 00–06, 06–12, 12–18 and 18–00,
     * with hours taken after getGMTtime. For blocks whose maxima are 12, 15, 18 and 14, the first
     * element is 18.
     */
    private fun filterMinMaxValue(currentDay: Int, requestData: LocationWeatherResponse): ArrayList<Double> {
        val ft = DateTimeZoneFormatter()
        val from = Calendar.getInstance()

        val minMax = ArrayList<Double>()

        val dayCardsFrom = requestData.weatherData!!.product!!.times!!
            .filter {
                ft.setDate(it.validFrom)
                from.time = ft.getGMTtime()
                val day = from.get(Calendar.DAY_OF_MONTH)
                val hour = from.get(Calendar.HOUR_OF_DAY)
                ft.setDate(it.validTo)
                from.time = ft.getGMTtime()
                val hour2 = from.get(Calendar.HOUR_OF_DAY)

                (currentDay == day && ((hour == 0 && hour2 == 6) || (hour == 6 && hour2 == 12) || (hour == 12 && hour2 == 18) || (hour == 18 && hour2 == 0)))

            }

        // maxBy returns null when no block matched, and the !! that follows then throws; minBy
        // below behaves the same way.
        val max = dayCardsFrom.maxBy {
            it.location!!.maxTemperature!!.value!!
        }?.location!!.maxTemperature!!.value!!
        val min = dayCardsFrom.minBy {
            it.location!!.minTemperature!!.value!!
        }?.location!!.minTemperature!!.value!!

        minMax.add(max)
        minMax.add(min)
        return minMax
    }

    /**
     * Writes the distance in meters from the widget to the station into result[0].
     */
    private fun calculateNearestCity(lng: Float, lat: Float, widgetLat : Double, widgetLon: Double, result: FloatArray) {
        android.location.Location.distanceBetween(widgetLat, widgetLon, lat.toDouble(), lng.toDouble(), result)
    }

    /**
     * Reads the station list line by line. On a bad URL or an I/O error, the error is printed and
     * the lines read so far are returned; with none, getCurrentWeatherFromMeteoidata keeps the
     * model forecast.
     */
    private fun downloadActWeatherArray(): ArrayList<String> {
        val returnArray = ArrayList<String>()
        val url: URL
        try {
            url = URL("https://meteoidata.com/APPLICATION_DATA/list_v2.txt")
            val ins = BufferedReader(InputStreamReader(url.openStream()))

            var inputLine :String?
            do {
                inputLine = ins.readLine()
                if (inputLine == null) {
                    break
                } else {
                    returnArray.add(inputLine)
                }
            } while (true)
            ins.close()
        } catch (e: MalformedURLException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return returnArray
    }

    /**
     * Drops everything up to and including the first pipe, so "a|b|c" becomes "b|c"; text without
     * a pipe comes back unchanged.
     */
    private fun trimLine(line: String): String {
        var line = line
        if (line.contains("|")) {
            line = line.substring(line.indexOf("|") + 1)
            return line
        }
        return line
    }


    /**
     * Sends the result to ForecastWidget as an explicit broadcast with the action
     * "forecast_widget_data_job_finish", then finishes the job without asking for a reschedule.
     */
    internal fun setIntentDataAndFinishJob(widgetId: Int, forecasts: java.util.ArrayList<ForecastWeatherWidgets>, currentWeather: ForecastWeatherWidgets?, dayForecast: Boolean) {
        val updateAppWidget = Intent(this, ForecastWidget::class.java)
        updateAppWidget.action = "forecast_widget_data_job_finish"
        updateAppWidget.putParcelableArrayListExtra("forecast_widget_data_forecasts", forecasts)
        updateAppWidget.putExtra("forecast_widget_current_weather",currentWeather)
        updateAppWidget.putExtra("forecast_weather_widgetID", widgetId)
        // The mode goes back under the same key and in the same string form that the job extras
        // use.
        if (dayForecast) {
            updateAppWidget.putExtra("widget_forecast_forecast_type", "true")
        } else {
            updateAppWidget.putExtra("widget_forecast_forecast_type", "false")
        }

        // currentWeather can be null, for example on a cache miss; the log then shows null.
        Log.i("ForecastWidgetDebug", "WeatherJobFinished for widget: $widgetId ${currentWeather?.weatherState} ${currentWeather?.temperatureMax}")

        sendBroadcast(updateAppWidget)
        if (jobParams != null) {
            jobFinished(jobParams, false)
        }
    }
}
