/*
 * Refreshes one forecast widget when a broadcast with its location and forecast type arrives, and
 * answers with a broadcast to ForecastWidget that carries the rows to show. onReceive stores the
 * coordinates, widget id and context in fields, then getWeatherForecast requests the model
 * forecast. On success it replaces the widget's stored rows with a current-weather row and one row
 * per hour or day forecast. A background step then looks for the nearest station in a downloaded
 * list and, if one lies within 20 km, overwrites the current row with that station's observation.
 * After a failed request the stored rows are sent instead, if they match the requested type and
 * location; results reach the widget only through setIntentDataAndFinishJob.
 */
package talravex.jan.imeteo.free.pocasie.helpers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.location.Location
import android.util.Log
import com.google.gson.Gson
import fr.arnaudguyon.xmltojsonlib.XmlToJson
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.net.MalformedURLException
import java.net.URL
import java.util.Date
import okhttp3.ResponseBody
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import talravex.jan.imeteo.free.pocasie.model.dao.ForecastWeatherWidgetsDao
import talravex.jan.imeteo.free.pocasie.model.dao.SettingsDao
import talravex.jan.imeteo.free.pocasie.model.database.DatabaseImpl
import talravex.jan.imeteo.free.pocasie.model.entities.actweather.ActWeatherMainInfo
import talravex.jan.imeteo.free.pocasie.model.entities.actweather.response.ActWeatherResponse
import talravex.jan.imeteo.free.pocasie.model.entities.locationforecast.Forecast
import talravex.jan.imeteo.free.pocasie.model.entities.locationforecast.newApiResponse.LocationForecastJsonResponse
import talravex.jan.imeteo.free.pocasie.model.entities.widgets.ForecastWeatherWidgets
import talravex.jan.imeteo.free.pocasie.network.RetrofitClient
import talravex.jan.imeteo.free.pocasie.widgets.ForecastWidget

/**
 * State lives in fields because the Retrofit callback and the doAsync blocks run after onReceive
 * returns and read it from there.
 */
class ForecatWidgetForecastReceiver: BroadcastReceiver() {

    val TAG = this.javaClass.simpleName

    /**
     * Set from intent extras in onReceive before getWeatherForecast runs; the callbacks
     * dereference these with !!, so they must be set before any request starts.
     */
    var locationLat: Double? = null
    var locationLng: Double? = null
    var locationAlt: Int? = null
    var appWidgetId: Int? = null
    /**
     * Kept so the result broadcast can be sent from callbacks; while it is null,
     * setIntentDataAndFinishJob sends nothing.
     */
    var context: Context? = null
    /**
     * Assigned in getWeatherForecast before the request is enqueued, so the callbacks find it set;
     * each database step checks it for null first.
     */
    var forecastWidgetDao: ForecastWeatherWidgetsDao? = null
    private var settingsDao: SettingsDao? = null

    override fun onReceive(context: Context?, intent: Intent?) {

        // Only the "get_widget_forecast_broadcast" action with extras starts work; any other
        // intent is ignored.
        if (intent != null && intent.action != null && intent.action == "get_widget_forecast_broadcast" &&
            intent.extras != null){
            // Bundle getters return 0 for a missing key, so a missing coordinate, altitude or
            // widget id arrives here as 0 rather than null.
            locationLat = intent.extras!!.getDouble("widget_forecast_jobservice_lat")
            locationLng = intent.extras!!.getDouble("widget_forecast_jobservice_lng")
            locationAlt = intent.extras!!.getInt("widget_forecast_jobservice_alt")
            appWidgetId = intent.extras!!.getInt("widget_forecast_widget_id")
            val dayForecast = intent.extras!!.getString("widget_forecast_forecast_type")

            // The type travels as the string "true" or "false"; any other value, or a missing
            // extra (getString gives null), selects the hour forecast.
            val isDayForecast = dayForecast == "true"
            this.context = context

            Log.i("ForecastWidgetDebug2", "WeatherJobStarted for widget: " + appWidgetId)

            if (locationLat != null && locationLng != null && locationAlt != null && appWidgetId != null){
                getWeatherForecast(context!!, appWidgetId!!, isDayForecast)
            }
        }

    }

    private fun getWeatherForecast(context: Context, appWidgetId: Int, dayForecast: Boolean) {

        this.forecastWidgetDao = DatabaseImpl.getInstance(context).forecastWeatherDao()
        this.settingsDao = DatabaseImpl.getInstance(context).settingsDao()

        Log.i("WpdateFore", "setWeatherForecast")

        // Rounds to four decimals for the log line below, e.g. 48.148598 becomes 48.1486; the
        // request repeats the same rounding on its own.
        val roundedLat = (Math.round(this.locationLat!! * 10000.0) / 10000.0).toString()
        val roundedLng = (Math.round(this.locationLng!! * 10000.0) / 10000.0).toString()
        val altitude = this.locationAlt!!.toString()
        Log.i("WpdateFore", "$roundedLat   $roundedLng   $altitude")

        // enqueue returns at once, and the result arrives later in one of the two callbacks below.
        RetrofitClient.getWeatherService().getForecastDataForLocationNew(
            Math.round(this.locationLat!! * 10000.0) / 10000.0,
            Math.round(this.locationLng!! * 10000.0) / 10000.0,
            this.locationAlt!!
        ).enqueue(object : Callback<LocationForecastJsonResponse> {

            override fun onFailure(call: Call<LocationForecastJsonResponse>, t: Throwable) {

                Log.i(TAG, "onFailure: $t")

                // The flag is inverted here and inverted again inside loadDataFromDB, so the reply
                // carries the same forecast type the request asked for.
                loadDataFromDB(appWidgetId, locationLat!!, locationLng!!, !dayForecast)
            }

            override fun onResponse(
                call: Call<LocationForecastJsonResponse>,
                response: Response<LocationForecastJsonResponse>
            ) {

                // A failed status or an empty body takes the stored-data path at the end of this
                // branch, just like a network failure.
                if (response.isSuccessful && response.body() != null) {

                    val weatherResponse = response.body()

                    val hourForecasts =
                        weatherResponse?.properties?.getHoursForecast(weatherResponse.geometry)
                    val dayForecasts =
                        weatherResponse?.properties?.getDaysForecast(weatherResponse.geometry)
                    // Hour forecasts feed the current-weather row even when the widget shows days.
                    // If this list is empty or its first entry has no newApiLocalization, no row
                    // is written and no broadcast is sent.
                    var firstForecast = hourForecasts

                    if (firstForecast != null && firstForecast.isNotEmpty()) {
                        val futureForecasts = firstForecast.first()
                        val newApiLocalization = futureForecasts?.newApiLocalization

                        newApiLocalization?.let {
                            // 666.0 as minimum temperature marks the current-weather row of the widget
                            val forecastWidget = ForecastWeatherWidgets(
                                0,
                                appWidgetId,
                                locationLat!!,
                                locationLng!!,
                                666.0,
                                futureForecasts.currentTemperature!!,
                                Date(),
                                newApiLocalization.weatherCode
                            )

                            // deleteForWidget and insert run before the uiThread block, so the
                            // current row written here exists by the time
                            // setCurrentWeatherFromMeteoidata looks it up by the 666.0 marker.
                            doAsync {
                                if (forecastWidgetDao != null) {
                                    forecastWidgetDao?.deleteForWidget(appWidgetId)
                                    forecastWidgetDao?.insert(forecastWidget)
                                }

                                uiThread {

                                    // getForecastsForWidget returns its list at once and stores
                                    // each row in its own background task, so those inserts may
                                    // finish after this block has moved on.
                                    val dayForecastList = if(dayForecast){
                                        getForecastsForWidget(
                                            dayForecasts!!,
                                            appWidgetId,
                                            locationLat!!,
                                            locationLng!!,
                                            true
                                        )
                                    } else{
                                        getForecastsForWidget(firstForecast!!, appWidgetId, locationLat!!, locationLng!!, false)
                                    }

                                    // Continues in a new background task, since the station-list
                                    // download and the station request both block.
                                    getCurrentWeatherFromMeteoidata(
                                        locationLat!!,
                                        locationLng!!,
                                        appWidgetId,
                                        futureForecasts.currentTemperature!!,
                                        forecastWidget,
                                        dayForecastList,
                                        dayForecast
                                    )
                                }
                            }
                        }
                    }
                } else {
                    loadDataFromDB(appWidgetId, locationLat!!, locationLng!!, !dayForecast)
                }
            }
        })
    }

    /**
     * Parses the downloaded station list in a background task and finds the station nearest to the
     * widget. It then either fetches that station's observation or sends the model data unchanged.
     * Each of its three branches ends in setIntentDataAndFinishJob.
     */
    fun getCurrentWeatherFromMeteoidata(
        widgetLat: Double,
        widgetLon: Double,
        appWidgetId: Int,
        temperature: Double,
        currentState: ForecastWeatherWidgets,
        forecats: java.util.ArrayList<ForecastWeatherWidgets>,
        dayForecast: Boolean
    ) {

        doAsync {

            val currentWeatherList = downloadActWeatherArray()
            val weatherInfo: ArrayList<ActWeatherMainInfo> = arrayListOf()
            // Each line is expected as url|name|cityId|lat|lng|region, and trimLine drops the
            // leading field each time. For example, "u|N|12|48.1|17.1|Z" yields url "u", name "N",
            // id 12, lat 48.1, lng 17.1 and region "Z". Lines without "|" are skipped.
            for (station in currentWeatherList) {
                if (station.contains("|")) {
                    val url: String = station.substring(0, station.indexOf("|"))
                    var trimmedLine = trimLine(station)

                    val name = trimmedLine.substring(0, trimmedLine.indexOf("|"))
                    trimmedLine =
                        trimLine(trimmedLine)

                    val cityId = trimmedLine.substring(0, trimmedLine.indexOf("|")).toInt()
                    trimmedLine =
                        trimLine(trimmedLine)

                    val lat = trimmedLine.substring(0, trimmedLine.indexOf("|")).toFloat()
                    trimmedLine =
                        trimLine(trimmedLine)

                    val lng = trimmedLine.substring(0, trimmedLine.indexOf("|")).toFloat()

                    val region = trimLine(trimmedLine)

                    // The one-letter region code S, V or Z becomes a full region name; any other
                    // code gives an empty string.
                    val region2 = when (region) {
                        "S" -> {
                            "Stredné Slovensko"
                        }

                        "V" -> {
                            "Východné Slovensko"
                        }

                        "Z" -> {
                            "Západné Slovensko"
                        }
                        else -> ""
                    }

                    weatherInfo.add(ActWeatherMainInfo(url, name, cityId, lat, lng, region2))
                }
            }

            // An empty list, from a failed download or from having no lines with "|", sends the
            // model data unchanged.
            if (weatherInfo.isNotEmpty()) {
                var nearestCity = weatherInfo[0]
                // distanceBetween writes the distance in metres into results[0], and the same
                // array is reused for every station.
                val results = FloatArray(1)
                var minDistance = 0.0f
                for (city in weatherInfo) {
                    calculateNearestCity(
                        city.lng,
                        city.lat,
                        widgetLat,
                        widgetLon,
                        results
                    )

                    // minDistance starts at 0 to mean none chosen yet. A station is taken when it
                    // is the first candidate or closer than the best so far, and only if its own
                    // distance value is 0 or not below the computed distance.
                    if ((minDistance == 0.0f || results[0] < minDistance) &&
                        (city.distance >= results[0] || city.distance == 0)
                    ) {
                        minDistance = results[0]
                        nearestCity = city
                    }
                }

                //atleast 20km
                if (minDistance > 20000 || minDistance == 0f) {
                    // Reached when the best station is over 20,000 m away or none qualified, so
                    // minDistance is still 0. A station 25 km away sends model data only, while
                    // one 12 km away goes on to the station request.
                    setIntentDataAndFinishJob(
                        appWidgetId,
                        forecats,
                        currentState,
                        dayForecast
                    )
                } else {
                    setCurrentWeatherFromMeteoidata(
                        appWidgetId,
                        nearestCity,
                        temperature,
                        forecats, currentState, dayForecast
                    )
                }
            } else {
                setIntentDataAndFinishJob(appWidgetId, forecats, currentState, dayForecast)
            }
        }
    }

    private fun setCurrentWeatherFromMeteoidata(
        appWidgetId: Int,
        actWeather: ActWeatherMainInfo,
        previousTemp: Double,
        forecasts: ArrayList<ForecastWeatherWidgets>,
        currentWeather: ForecastWeatherWidgets,
        dayForecast: Boolean
    ) {

        // Only the part after the fixed prefix is passed to getActWeatherForCity; a URL without
        // that prefix is passed whole.
        val cityUrl = actWeather.url.replace("https://www.weather-data.example/xml/current-weather/", "")
        val call = RetrofitClient.getApiService().getActWeatherForCity(cityUrl)

        // Set only after the station path has sent its broadcast, so the check after the try sends
        // exactly one broadcast whether a missing response, a missing row or a thrown exception
        // stops the station path.
        var finished = false
        try {
        // execute blocks the thread, so this method must be called off the main thread, as
        // getCurrentWeatherFromMeteoidata does from its background task.
        val response: Response<ResponseBody> = call.execute()

        // On an unsuccessful or empty response, or when no row with minimum 666.0 is stored,
        // the model forecast is broadcast instead.
        if (response.isSuccessful) {
            val body: ResponseBody? = response.body()
            if (body != null) {

                // The station replies in XML, which is converted to JSON text so Gson can map it
                // onto ActWeatherResponse.
                val xmlToJson: XmlToJson = XmlToJson.Builder(body.string()).build()

                val gson: Gson = Gson()
                val ownItem: ActWeatherResponse = gson.fromJson(xmlToJson.toFormattedString(), ActWeatherResponse::class.java)
                val weatherState: String? = ownItem.response?.currentObservation?.weather
                // Keeps the model temperature when the observation has no tempC; for example, a
                // model value of 14.2 stays if tempC is absent.
                var actTemperature = previousTemp

                if(ownItem.response?.currentObservation?.tempC != null){
                    actTemperature = ownItem.response?.currentObservation?.tempC?.toDouble()!!
                }

                forecastWidgetDao?.let {
                    // Reads the current row stored in getWeatherForecast; the station values
                    // overwrite its time, temperature and state in place rather than adding a new
                    // row.
                    var forecastItem =
                        it.getWidgetWeatherForecastItem(appWidgetId, 666.0)

                    if(forecastItem != null){
                        forecastItem!!.updateTime = Date()
                        forecastItem!!.temperatureMax = actTemperature
                        // weatherState must be present in the station reply whenever a 666.0 row
                        // exists, or this throws and the model forecast is broadcast instead.
                        forecastItem!!.weatherState = weatherState!!

                        forecastWidgetDao!!.update(forecastItem!!)
                        // Sends the updated stored row, not the currentWeather argument, as the
                        // current state.
                        setIntentDataAndFinishJob(
                            appWidgetId,
                            forecasts,
                            forecastItem!!, dayForecast
                        )
                        finished = true
                    }
                }
            }
        }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (!finished) {
            setIntentDataAndFinishJob(appWidgetId, forecasts, currentWeather, dayForecast)
        }
    }

    /**
     * Converts each non-null Forecast into a widget row, in order, and returns the rows. Each row
     * is also inserted by its own background task, so the database may lag behind the returned
     * list and the inserts may finish in any order.
     */
    fun getForecastsForWidget(
        forecasts: java.util.ArrayList<Forecast>,
        appWidgetId: Int,
        lat: Double,
        lon: Double,
        isDayForecast: Boolean
    ): ArrayList<ForecastWeatherWidgets> {

        var forecastsWidgets: ArrayList<ForecastWeatherWidgets> = arrayListOf()

        for (widgetForecast in forecasts) {

            widgetForecast?.let {
                val forecast = if (!isDayForecast) {
                    composeHourForecastForWidget(it, appWidgetId, lat, lon)
                } else {
                    composeDayForecastForWidget(it, appWidgetId, lat, lon)
                }
                forecastsWidgets.add(forecast)
                doAsync {
                    if (forecastWidgetDao != null) {
                        forecastWidgetDao!!.insert(forecast)
                    }
                }
            }
        }

        return forecastsWidgets
    }

    /**
     * Hour rows keep the forecast temperature in temperatureMax and the forecast time in
     * updateTime, which loadDataFromDB sorts by.
     */
    private fun composeHourForecastForWidget(
        forecast: Forecast,
        appWidgetId: Int,
        lat: Double,
        lon: Double
    ): ForecastWeatherWidgets {

        // 0.0003 as minimum temperature marks an hour forecast
        return ForecastWeatherWidgets(
            id = 0,
            appWidgetId = appWidgetId,
            latitude = lat,
            longitude = lon,
            temperatureMin = 0.0003,
            temperatureMax = forecast.currentTemperature!!,
            updateTime = forecast.forDate,
            weatherState = forecast.symbolId!!
        )
    }

    /**
     * Day rows carry the real minimum and maximum, so loadDataFromDB treats any temperatureMin
     * other than 0.0003 as a day row.
     */
    private fun composeDayForecastForWidget(
        forecast: Forecast,
        appWidgetId: Int,
        lat: Double,
        lon: Double
    ): ForecastWeatherWidgets {

        return ForecastWeatherWidgets(
            id = 0,
            appWidgetId = appWidgetId,
            latitude = lat,
            longitude = lon,
            temperatureMin = forecast.minTemperature,
            temperatureMax = forecast.maxTemperature,
            updateTime = forecast.forDate,
            weatherState = forecast.symbolId!!
        )
    }

    /**
     * Fallback after a failed request. It sends the stored rows when they match the requested type
     * and location; otherwise it sends an empty list and a null current state. setHourForecast is
     * true for an hour widget, and every broadcast here passes !setHourForecast to restore the day
     * flag.
     */
    fun loadDataFromDB(
        appWidgetId: Int,
        lat: Double,
        lon: Double,
        setHourForecast: Boolean
    ) {
        var currentWeather: ForecastWeatherWidgets? = null
        var forecastsWidgets: ArrayList<ForecastWeatherWidgets> = arrayListOf()

        if (forecastWidgetDao != null) {
            doAsync {
                // The query takes the 666.0 marker as its second argument. The rows are sorted by
                // updateTime in ascending order, which for hour and day rows is their forecast
                // time.
                val forecasts = forecastWidgetDao!!.getWidgetWeatherForecast(
                    appWidgetId,
                    666.0
                )
                    .sortedBy { it.updateTime }
                if (forecasts.isNotEmpty()) {
                    // Two rows or fewer count as no usable cache. The third row's marker decides
                    // the stored type: 0.0003 means hour rows and any other minimum means day
                    // rows, and that type must match the requested one.
                    if (forecasts.size > 2) {
                        if ((forecasts[2].temperatureMin == 0.0003 && setHourForecast) ||
                            (forecasts[2].temperatureMin != 0.0003 && !setHourForecast)
                        ) {

                            // Compares the requested location with the location of the first
                            // stored row.
                            val myLoc = Location("myLoc")
                            myLoc.latitude = lat
                            myLoc.longitude = lon

                            // Create a Location for the item's location
                            val itemLoc = Location("itLoc")
                            itemLoc.latitude = forecasts[0].latitude
                            itemLoc.longitude = forecasts[0].longitude


                            val widgetWeatherItem = forecastWidgetDao!!.getWidgetWeatherForecastItem(
                                appWidgetId,
                                666.0
                            )

                            // Calculate the distance
                            val distance = myLoc.distanceTo(itemLoc)
                            // Within 8000 m the cache is reused: rows stored 5 km away are sent
                            // together with the stored current row, while at 9 km an empty list
                            // and a null current state go out instead.
                            if (distance < 8000) {
                                currentWeather = widgetWeatherItem
                                forecastsWidgets.addAll(forecasts)
                                setIntentDataAndFinishJob(
                                    appWidgetId = appWidgetId,
                                    forecasts = forecastsWidgets,
                                    currentState = currentWeather,
                                    dayForecast = !setHourForecast
                                )
                            } else {
                                setIntentDataAndFinishJob(
                                    appWidgetId = appWidgetId,
                                    forecasts = forecastsWidgets,
                                    currentState = currentWeather,
                                    dayForecast = !setHourForecast
                                )
                            }
                        } else {
                            setIntentDataAndFinishJob(
                                appWidgetId = appWidgetId,
                                forecasts = forecastsWidgets,
                                currentState = currentWeather,
                                dayForecast = !setHourForecast
                            )
                        }
                    } else {
                        setIntentDataAndFinishJob(
                            appWidgetId,
                            forecastsWidgets,
                            currentWeather,
                            !setHourForecast
                        )
                    }
                } else {
                    setIntentDataAndFinishJob(
                        appWidgetId,
                        forecastsWidgets,
                        currentWeather,
                        !setHourForecast
                    )
                }
            }
        } else {
            setIntentDataAndFinishJob(
                appWidgetId,
                forecastsWidgets,
                currentWeather,
                !setHourForecast
            )
        }
    }

    /**
     * Wraps Location.distanceBetween. The parameters take lng before lat, which the caller matches
     * by passing city.lng and then city.lat, and the result in metres lands in results[0].
     */
    private fun calculateNearestCity(
        lng: Float,
        lat: Float,
        widgetLat: Double,
        widgetLon: Double,
        results: FloatArray
    ) {
        Location.distanceBetween(
            widgetLat,
            widgetLon,
            lat.toDouble(),
            lng.toDouble(),
            results
        )
    }

    /**
     * Reads the station list line by line over a blocking connection, so it must run off the main
     * thread. On a bad URL or an I/O error it returns the lines read before the failure, possibly
     * none.
     */
    private fun downloadActWeatherArray(): ArrayList<String> {
        val result = ArrayList<String>()
        try {
            val url =
                URL("https://weather-data.example/APPLICATION_DATA/list_v2.txt")
            val reader = BufferedReader(InputStreamReader(url.openStream()))
            var line: String? = null
            while (reader.readLine()?.let { line = it; line } != null) {
                result.add(line!!)
            }
            reader.close()
        } catch (e: MalformedURLException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return result
    }

    /**
     * Returns the text after the first "|", so "a|b|c" gives "b|c". A line without "|" comes back
     * unchanged, which is how the last field, the region, is taken.
     */
    private fun trimLine(line: String): String {
        var line = line
        if (line.contains("|")) {
            line = line.substring(line.indexOf("|") + 1)
        }
        return line
    }

    /**
     * Sends the result to ForecastWidget as an explicit broadcast. The forecast type goes back
     * under the same extra key, with the same "true"/"false" strings, that onReceive reads.
     * currentState may be null and the list may be empty.
     */
    private fun setIntentDataAndFinishJob(
        appWidgetId: Int,
        forecasts: ArrayList<ForecastWeatherWidgets>,
        currentState: ForecastWeatherWidgets?,
        dayForecast: Boolean
    ) {
        // context is set in onReceive before any request; if it is null, the result is dropped
        // without a broadcast.
        if(context != null) {
            val intent = Intent(context, ForecastWidget::class.java)
            intent.action = "forecast_widget_data_job_finish"
            intent.putParcelableArrayListExtra("forecast_widget_data_forecasts", forecasts)
            intent.putExtra("forecast_widget_current_weather", currentState)
            intent.putExtra("forecast_weather_widgetID", appWidgetId)

            if (dayForecast) {
                intent.putExtra("widget_forecast_forecast_type", "true")
            } else {
                intent.putExtra("widget_forecast_forecast_type", "false")
            }

            Log.i(
                "ForecastWidgetDebug2",
                "WeatherJobFinished for widget: " + appWidgetId.toString() + " " + currentState?.weatherState + " " + currentState?.temperatureMax
            )

            this.context!!.sendBroadcast(intent)
        }
    }
}
