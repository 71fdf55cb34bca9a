package talravex.jan.imeteo.free.pocasie.helpers

import android.app.Notification
import android.app.PendingIntent
import android.app.job.JobParameters
import android.app.job.JobService
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Icon
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Build
import android.os.CountDownTimer
import android.util.Log
import android.view.View
import android.widget.RemoteViews

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.gson.Gson

import fr.arnaudguyon.xmltojsonlib.XmlToJson

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.net.MalformedURLException
import java.net.URL
import java.text.DateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import org.jetbrains.anko.doAsync

import talravex.jan.imeteo.free.pocasie.R
import talravex.jan.imeteo.free.pocasie.helpers.methods.FeelTemperatureCalculator
import talravex.jan.imeteo.free.pocasie.helpers.methods.HelperMethods
import talravex.jan.imeteo.free.pocasie.helpers.utils.LocationUtil
import talravex.jan.imeteo.free.pocasie.model.dao.ForecastDao
import talravex.jan.imeteo.free.pocasie.model.dao.SettingsDao
import talravex.jan.imeteo.free.pocasie.model.database.DatabaseImpl
import talravex.jan.imeteo.free.pocasie.model.entities.actweather.ActWeather
import talravex.jan.imeteo.free.pocasie.model.entities.actweather.ActWeatherMainInfo
import talravex.jan.imeteo.free.pocasie.model.entities.actweather.localization.WeatherLocalizationDatum
import talravex.jan.imeteo.free.pocasie.model.entities.actweather.response.ActWeatherResponse
import talravex.jan.imeteo.free.pocasie.model.entities.locationforecast.Forecast
import talravex.jan.imeteo.free.pocasie.model.entities.locationforecast.localization.NewApiLocalization
import talravex.jan.imeteo.free.pocasie.model.entities.settings.Settings
import talravex.jan.imeteo.free.pocasie.network.RetrofitClient

class WeatherNotificationJobScheduler : JobService() {

    /**
     * Stored so that the background steps can call jobFinished long after onStartJob has returned;
     * each such call first checks this for null.
     */
    var jobParameters: JobParameters? = null
    /**
     * Kept as fields so onStopJob can unregister whichever location source was started; only one
     * of the two pairs is set in a given run.
     */
    private var locationListener: LocationListener? = null
    /**
     * Only created on the LocationManager path; it bounds how long that path waits for a GPS fix.
     */
    internal var countDownTimer: CountDownTimer? = null
    var fusedLocation: FusedLocationProviderClient? = null
    var locationCallback: LocationCallback? = null
    var locationManager: LocationManager? = null
    /**
     * Current observation shared between the steps; it is filled by weatherApiMetForecast or
     * loadactWeatherDataFromDB, or built from the first forecast in
     * setActWeatherNotificationState, and createNotification reads its tempC for the icon.
     */
    var actWeather: ActWeather? = null

    /**
     * Unregisters both location sources and the timer (null-safe calls, so an unused source is
     * skipped), then asks the scheduler to reschedule through jobFinished(params, true).
     */
    override fun onStopJob(params: JobParameters): Boolean {
        locationManager?.removeUpdates(locationListener)
        fusedLocation?.removeLocationUpdates(locationCallback)
        countDownTimer?.cancel()
        this.jobFinished(params, true)
        return true
    }

    /**
     * Returns true to keep the job alive while the work continues off this call; the job is ended
     * later by jobFinished in setWeatherData, loadactWeatherDataFromDB or createNotification.
     */
    override fun onStartJob(params: JobParameters): Boolean {
        this.jobParameters = params

        Log.i("JobCheck", "NotificationJobStart")

        // A fresh fix is requested only when the user-position setting is on, permission is
        // granted and GPS is enabled; in every other case the stored position is used directly
        // through setWeatherData.
        if(HelperMethods.getUserPositon(applicationContext)){
            if(LocationUtil.isLocationPermissionGranted(this) && LocationUtil.isGpsEnabled(this)){
                // When Play Services reports SUCCESS the fused client is used; otherwise the
                // platform LocationManager GPS provider is used (method names as they stand).
                if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS) {
                    setGPSFromGooglePlayService()
                } else {
                    setGPSFromFusedLocation()
                }
            }
            else {
                setWeatherData()
            }

        } else {
            setWeatherData()
        }


        return true
    }

    /**
     * Requests high-accuracy updates from the fused provider and hands this service to
     * GooglePlayLocationCallback; unlike the LocationManager path, no timeout is set here.
     */
    private fun setGPSFromGooglePlayService() {
        fusedLocation = LocationServices.getFusedLocationProviderClient(this)
        val locationRequest = LocationRequest.create()

        // An interval of 0 asks for updates as often as the provider can deliver them.
        locationRequest?.interval = 0
        locationRequest?.fastestInterval = 0
        locationRequest?.priority = LocationRequest.PRIORITY_HIGH_ACCURACY

        locationCallback = GooglePlayLocationCallback(this)
        fusedLocation!!.requestLocationUpdates(locationRequest, locationCallback, null /* Looper */)


    }

    /**
     * Uses the platform GPS provider, with a 15 s CountDownTimer as a fallback: if the timer runs
     * out, the listener is removed and the stored position is used instead.
     */
    private fun setGPSFromFusedLocation() {
        locationManager = application.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Fall back to the stored position if no GPS fix arrives within 15 seconds
        countDownTimer = object : CountDownTimer(15000, 500) {
            // Ticks every 500 ms, but only onFinish does any work.
            override fun onTick(millisUntilFinished: Long) {

            }

            override fun onFinish() {
                locationManager!!.removeUpdates(locationListener)
                setWeatherData()
            }
        }.start()
        // The timer is started before the listener is registered, so the 15 s budget includes
        // registration.
        locationListener = FusedLocationListener(this)
        // Register the listener with the Location Manager to receive location updates
        locationManager!!.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0f, locationListener)
    }

    /**
     * Turns a fix into a place name and county, using reverse geocoding first and the nearest city
     * in the local autocomplete table as a fallback, then stores the position through
     * insertNewPosition.
     */
    fun setGPSData(location: Location) {

        val geocoder = Geocoder(application, Locale.getDefault())
        var addresses: List<Address>? = null
        try {
            // Asks for up to 15 candidates; any exception leaves addresses null, which leads to
            // the database fallback below.
            addresses = geocoder.getFromLocation(location.latitude, location.longitude, 15)
        } catch (ex: Exception) {
        }

        var county: String? = null
        var cityName: String? = null

        // Takes the first address that has both a locality and a subAdminArea. An address that has
        // only a locality still sets cityName, and a later one can overwrite it: if address 1 has
        // locality A and no area, and address 2 has locality B and area C, the result is B and C.
        if (addresses != null && addresses.size > 0) {
            for (address in addresses!!) {
                if (address.locality != null) {
                    cityName = address.locality
                    if (address.subAdminArea != null) {
                        county = address.subAdminArea
                        // For example "Poprad District" becomes "Poprad".
                        county = county.replace(" District", "")
                        break
                    } else
                        continue
                }


            }
        }

        var safeCounty = county ?: ""

        var safeLocation = cityName ?: ""

        // If either value is missing, both are replaced by the closest city in the local table.
        if ((safeLocation == "")  || safeCounty == "") {
            doAsync {
                // Starting limit of 600 000 m: cities farther than 600 km are never picked, and if
                // none is closer, the geocoded or empty values are kept.
                var distanceMillis = 600000.0f
                for (cityData in DatabaseImpl.getInstance(this@WeatherNotificationJobScheduler).autocompleteDataDao().citysData) {
                    val place = Location("place")
                    // Coordinates are stored as strings and parsed here.
                    place.latitude = cityData.lat!!.toDouble()
                    place.longitude = cityData.lon!!.toDouble()

                    val distance = location.distanceTo(place)

                    if (distance < distanceMillis) {
                        distanceMillis = distance
                        safeLocation = cityData.city!!
                        safeCounty = cityData.county!!
                    }
                }
                // Same row as in the else branch below, built after the background search has
                // finished.
                val userLastLocation = Settings(false, false, safeLocation, safeCounty, "6000", location.latitude, location.longitude, location.altitude, false, false, false, false)
                insertNewPosition(userLastLocation)
            }

        } else {
            val userLastLocation = Settings(false, false, safeLocation, safeCounty, "6000", location.latitude, location.longitude, location.altitude, false, false, false, false)
            insertNewPosition(userLastLocation)
        }



    }

    /**
     * When a settings row already exists, only its latitude, longitude and altitude are
     * overwritten, so the stored location name is kept; the full new row, name included, is
     * inserted only into an empty table. setWeatherData runs only when the DAO call returns a
     * positive value.
     */
    internal fun insertNewPosition(userLastLocation: Settings) {
        val settingsDao = DatabaseImpl.getInstance(application).settingsDao()


        doAsync {
            val listOfSettings = settingsDao.getListSettings()
            if (listOfSettings.size > 0) {
                listOfSettings[0].longitude = userLastLocation.longitude
                listOfSettings[0].latitude = userLastLocation.latitude
                listOfSettings[0].altitude = userLastLocation.altitude

                val id = settingsDao.update(listOfSettings[0])

                if (id > 0)
                    setWeatherData()

            } else {
                val id = settingsDao.insert(userLastLocation)

                if (id > 0) {
                    setWeatherData()
                }

            }
        }


    }

    /**
     * Runs on a background thread and needs a settings row. It downloads and parses the station
     * list, replaces the stored station table, picks the nearest station and then follows either
     * the observation path or the forecast-only path.
     */
    internal fun setWeatherData() {

        val settingsDao = DatabaseImpl.getInstance(application).settingsDao()

        doAsync {


            var listSettings = settingsDao.getListSettings()

            if (listSettings.isNotEmpty()) {

                val stringArray = downloadActWeatherArray()

                val stations = ArrayList<ActWeatherMainInfo>()

                // Each line is url|id|distance|lng|lat|regionCode. For example
                // "u|7|15000|21.2|48.7|V" gives url u, id 7, distance 15000, lng 21.2 and lat
                // 48.7. Lines without a pipe are skipped, and a non-numeric numeric field throws
                // NumberFormatException.
                for (line in stringArray) {
                    if (!line.contains("|"))
                        continue

                    var url = line.substring(0, line.indexOf("|"))
                    var trimString = trimLine(line)
                    var uniqueID = trimString.substring(0, trimString.indexOf("|"))
                    trimString = trimLine(trimString)
                    val distance = trimString.substring(0, trimString.indexOf("|")).toInt()
                    trimString = trimLine(trimString)
                    val lng = trimString.substring(0, trimString.indexOf("|")).toFloat()
                    trimString = trimLine(trimString)
                    val lat = trimString.substring(0, trimString.indexOf("|")).toFloat()
                    trimString = trimLine(trimString)
                    var region = ""

                    // Any region code other than the three listed leaves region empty.
                    when (trimString) {
                        "V" -> region = "Východné Slovensko"
                        "S" -> region = "Stredné Slovensko"
                        "Z" -> region = "Západné Slovensko"
                    }

                    stations.add(ActWeatherMainInfo(url, uniqueID, distance, lng, lat, region))
                }

                if (stations.isNotEmpty()) {
                    var nearestStation: ActWeatherMainInfo? = null
                    var nearestDistance = 0.0f
                    // A single-element array that is reused as the output buffer of
                    // Location.distanceBetween; index 0 holds metres.
                    var distanceFloatArray = floatArrayOf(0.0f)

                    for (location in stations) {
                        // Arguments are in the order station lng, station lat, then user latitude
                        // and longitude, matching calculateNearestCity's parameter order.
                        calculateNearestCity(location.lng, location.lat, listSettings[0].latitude, listSettings[0].longitude, distanceFloatArray)
                        // A station is picked only if it is closer than the best so far and the
                        // user lies within its own distance field (metres); a distance of 0 sets
                        // no limit. nearestDistance of 0 means nothing has been chosen yet.
                        if ((nearestDistance == 0.0f || distanceFloatArray[0] < nearestDistance) && (location.distance >= distanceFloatArray[0] || location.distance == 0)) {
                            nearestDistance = distanceFloatArray[0]
                            nearestStation = location
                        }
                    }

                    // The stored station list is wiped and rewritten on each run with a non-empty
                    // download; loadactWeatherDataFromDB reads this table.
                    val actWeatherMainInfoDao = DatabaseImpl.getInstance(application).actWeatherMainInfoDao()

                    actWeatherMainInfoDao.deleteAll()

                    for (act in stations) {
                        actWeatherMainInfoDao.insert(act)
                    }

                    // Stations farther than 20 000 m are picked here but then rejected. Both
                    // branches end in downloadForecastData.
                    if(nearestStation == null || nearestDistance > 20000)
                        downloadForecastData(listSettings[0], settingsDao)
                    else
                        weatherApiMetForecast(listSettings, settingsDao, nearestStation)

                } else {
                    downloadForecastData(listSettings[0], settingsDao)
                }

            } else {
                // With no settings row there is no position to work with, so the job ends without
                // a reschedule and no notification is posted.
                if(jobParameters != null)
                    jobFinished(jobParameters, false)
            }


        }
    }

    /**
     * Builds the notification from stored data. It picks the nearest stored station within 20 km,
     * loads its saved observation into actWeather, then loads the upcoming hourly forecasts for
     * the stored position.
     */
    internal fun loadactWeatherDataFromDB(settings: Settings) {

        val roomDB = DatabaseImpl.getInstance(application)
        val actWeatherDao = roomDB.actWeatherDao()
        val forecastDao = roomDB.forecastDao()
        val settingsDao = roomDB.settingsDao()
        val actWeatherMainInfoDao = roomDB.actWeatherMainInfoDao()


        // This read happens before doAsync, so it runs on the caller's thread.
        val actArray = actWeatherMainInfoDao.getActWeatherMainInfoDataNoLive()

        doAsync {

            var distance = 0.0f
            var nearestStation: ActWeatherMainInfo? = null
            var res = floatArrayOf(0.0f)

            if (actArray.isNotEmpty()) {
                for (e in actArray) {
                    calculateNearestCity(e.lng, e.lat, settings.latitude, settings.longitude, res)
                    // Unlike setWeatherData, the 20 km limit is checked inside the loop, so a
                    // closer but out-of-range station never blocks a valid one.
                    if ((distance == 0.0f || res[0] < distance) && (e.distance >= res[0] || e.distance == 0) && res[0] < 20000) {
                        distance = res[0]
                        nearestStation = e
                    }
                }

                if (nearestStation != null) {
                    val stationList = actWeatherDao.getActWeatherDataByCity(nearestStation.city)
                    if (stationList.isNotEmpty())
                        actWeather = stationList.first()
                }

            }

            // Rounds to four decimal places for the query, for example 48.716389 becomes 48.7164.
            val roundedLatitude = Math.round(settings.latitude * 10000.0) / 10000.0
            val roundedLongitude = Math.round(settings.longitude * 10000.0) / 10000.0


            val forecastList = forecastDao.getHourRealForecasts(roundedLatitude, roundedLongitude, settings.altitude.toInt(), System.currentTimeMillis())
            if (forecastList.isNotEmpty()) {

                setActWeatherNotificationState(settings, settingsDao, forecastList as ArrayList<Forecast>)
            } else {
                // With no forecasts the job ends and no notification is posted.
                if(jobParameters != null)
                    jobFinished(jobParameters, false)
            }


        }
    }





    /**
     * Called on the background thread of setWeatherData, so execute() blocks there. It strips the
     * fixed prefix from the station URL to get the request path, converts the XML reply to JSON
     * for Gson, and upserts the observation by city. Every outcome continues to
     * downloadForecastData.
     */
    private fun weatherApiMetForecast(settings: List<Settings>, settingsDao: SettingsDao, actWeatherMain: ActWeatherMainInfo) {
        val modifiedString = actWeatherMain.url.replace("https://www.weatherdata.example/xml/current-weather/", "")
        val call = RetrofitClient.getApiService().getActWeatherForCity(modifiedString)

        val response = try {
            call.execute()
        } catch (e: IOException) {
            downloadForecastData(settings[0], settingsDao)
            return
        }
        if (response.isSuccessful) {

            val actWeatherResponse: ActWeatherResponse

            if (response.body() != null) {
                val xml = response.body()!!.string()
                val xmlToJSON = XmlToJson.Builder(xml).build()
                val gson = Gson()
                actWeatherResponse = gson.fromJson(xmlToJSON.toFormattedString(), ActWeatherResponse::class.java)

                val roomDB = DatabaseImpl.getInstance(application)
                val actWeatherDao = roomDB.actWeatherDao()

                val list = actWeatherDao.getActWeatherDataByCity(actWeatherMain.city)

                // Fields that are missing or do not parse become 0 or "", so a partial reply still
                // yields a complete ActWeather.
                actWeather = ActWeather(
                        city = actWeatherMain.city,
                        lat = actWeatherMain.lat,
                        lng = actWeatherMain.lng,
                        elevation = returnZeroIfNull(actWeatherResponse.response?.location?.alt?.toFloatOrNull()),
                        region = actWeatherMain.region,
                        observartionTime = returnEmptyIfNull(actWeatherResponse.response?.currentObservation?.observationTimeRfc822),
                        observationEpoch = returnZeroIfNull(returnEmptyIfNull(actWeatherResponse.response?.currentObservation?.observationEpoch).toLongOrNull()),
                        localEpoch = returnZeroIfNull(returnEmptyIfNull(actWeatherResponse.response?.currentObservation?.localEpoch).toLongOrNull()),
                        weather = returnEmptyIfNull(actWeatherResponse.response?.currentObservation?.weather),
                        tempC = returnZeroIfNull(actWeatherResponse.response?.currentObservation?.tempC?.toFloatOrNull()),
                        feelslikeC = returnZeroIfNull(actWeatherResponse.response?.currentObservation?.feelslikeC?.toFloatOrNull()),
                        relativeHumidity = returnZeroIfNull(actWeatherResponse.response?.currentObservation?.relativeHumidity?.toIntOrNull()),
                        windDir = returnEmptyIfNull(actWeatherResponse.response?.currentObservation?.windDir),
                        windKph = returnZeroIfNull(actWeatherResponse.response?.currentObservation?.windKph?.toFloatOrNull()),
                        pressureMb = returnZeroIfNull(actWeatherResponse.response?.currentObservation?.pressureMb?.toIntOrNull()),
                        dewpointC = returnZeroIfNull(actWeatherResponse.response?.currentObservation?.dewpointC?.toFloatOrNull()),
                        visibilityKm = returnZeroIfNull(actWeatherResponse.response?.currentObservation?.visibilityKm?.toFloatOrNull()),
                        distanceKm = actWeatherMain.distance)

                if (list.isEmpty()) {
                    actWeatherDao.insert(actWeather!!)

                } else {
                    // The existing row's id is reused so that update replaces that row instead of
                    // adding another one.
                    actWeather!!.id = returnZeroIfNull(list[0].id)
                    actWeatherDao.update(actWeather!!)
                }

                downloadForecastData(settings[0], settingsDao)

            } else {
                downloadForecastData(settings[0], settingsDao)
            }
        } else {
            downloadForecastData(settings[0], settingsDao)
        }

    }

    private fun downloadForecastData(settings: Settings, settingsDao: SettingsDao) {

        // Altitude is truncated to an Int for the request.
        val call = RetrofitClient.getWeatherService().getForecastDataForLocationNew(settings.latitude, settings.longitude, settings.altitude.toInt())
        // The forecast arrives asynchronously; DownloadForecastCallback continues the chain.
        call.enqueue(DownloadForecastCallback(this, settings, settingsDao))


    }

    /**
     * Each forecast is inserted in its own async task, so the order in which the inserts finish is
     * not fixed.
     */
    fun insertAll(forecasts: List<Forecast>, forecastDao: ForecastDao) {
        for (forecast in forecasts) {
            doAsync(task = InsertForecastLambda(forecast, this@WeatherNotificationJobScheduler, forecastDao))

        }
    }

    /**
     * Fills both notification layouts with the same text. If no station observation was loaded,
     * actWeather is first built from the first forecast after sorting. The click intent is then
     * attached and the rest is handed to ActWeatherNotificationStateAction.
     */
    internal fun setActWeatherNotificationState(settings: Settings, settingsDao: SettingsDao, forecastList: ArrayList<Forecast>) {


        // Create a remote view with layout
        val notificationLayoutCollapsed = RemoteViews(packageName, R.layout.notification_weather_collapsed)
        val notificationLayoutBig = RemoteViews(packageName, R.layout.notification_weather_big)

        // Sorted in place with ForecastDateComparator; first() below refers to the sorted order.
        forecastList.sortWith(ForecastDateComparator())

        if (actWeather == null) {
            // The feels-like value is derived from temperature, dew point and wind via
            // FeelTemperatureCalculator; the fields the forecast does not carry are set to 0 or
            // "".
            val feelsTemperature = FeelTemperatureCalculator(forecastList.first().currentTemperature!!).calculateFeelTemperature(forecastList.first().dewPoint, forecastList.first().windKph).toFloat()
            actWeather = ActWeather(
                    city = settings.locationName,
                    lat = settings.latitude.toFloat(),
                    lng = settings.longitude.toFloat(),
                    elevation = 0f,
                    region = "",
                    observartionTime = "",
                    observationEpoch = forecastList.first().forDate.time / 1000,
                    localEpoch = 0L,
                    weather = forecastList.first().symbolId!!,
                    tempC = forecastList.first().currentTemperature!!.toFloat(),
                    feelslikeC = feelsTemperature,
                    relativeHumidity = forecastList.first().humidity!!.toInt(),
                    windDir = forecastList.first().windDirection!!,
                    windKph = forecastList.first().windKph!!.toFloat(),
                    pressureMb = 0,
                    dewpointC = 0f,
                    visibilityKm = 0f,
                    distanceKm = 0
            )

        }

        val weather = actWeather!!.weather

        val temperatureAsString = Math.round(actWeather!!.tempC).toString()
        val feelsLikeString = getResources().getString(R.string.feels_temperature)

        val temperatureStringBig = "$temperatureAsString  °C, $feelsLikeString ${Math.round(actWeather!!.feelslikeC)}  °C"

        var windAsString: String

        if (settings.isMsDimensionEnabled) {

            // Converts km/h to m/s, for example 18 km/h / 3.6 = 5 m/s. The km/h branch only
            // rounds.
            windAsString = "${java.lang.Long.toString(java.lang.Math.round(actWeather?.windKph!!.toDouble() / 3.6))} m/s, ${HelperMethods.getNameOfTheWind(actWeather!!.windDir)}"

        } else {
            windAsString = "${java.lang.Long.toString(java.lang.Math.round(actWeather?.windKph!!.toDouble()))} km/h, ${HelperMethods.getNameOfTheWind(actWeather!!.windDir)}"
        }

        // Drops the last two characters of the combined text, which come from the wind name; the
        // string always holds at least the unit and ", ", so the index is never negative.
        val removeIndex = windAsString.length - 2

        windAsString = windAsString.removeRange(removeIndex, windAsString.length).toString()


        val cal = Calendar.getInstance()
        // Converts seconds back to milliseconds; in the fallback case this is the forecast's own
        // time.
        cal.time = Date(actWeather?.observationEpoch!! * 1000)

        val timeString = HelperMethods.get4DigitTimeFormat(cal)



        notificationLayoutCollapsed.setTextViewText(R.id.location_name_textView, settings.locationName)
        notificationLayoutCollapsed.setTextViewText(R.id.temperature_textview, temperatureStringBig)
        notificationLayoutCollapsed.setTextViewText(R.id.wind_speed_textview, windAsString)
        notificationLayoutCollapsed.setTextViewText(R.id.humidity_textview, "${ actWeather!!.relativeHumidity } %")
        notificationLayoutCollapsed.setTextViewText(R.id.update_time_textview, timeString)


        notificationLayoutBig.setTextViewText(R.id.location_name_textView, settings.locationName)
        notificationLayoutBig.setTextViewText(R.id.temperature_textview, temperatureStringBig)
        notificationLayoutBig.setTextViewText(R.id.wind_speed_textview, windAsString)
        notificationLayoutBig.setTextViewText(R.id.humidity_textview, "${ actWeather!!.relativeHumidity } %")
        notificationLayoutBig.setTextViewText(R.id.update_time_textview, timeString)


        val intent = Intent(applicationContext, WeatherNotificationReceiver::class.java)
        intent.action = "weather_notification_clicked_broadcast"

        // Request code 0 with the same intent resolves to the same PendingIntent on every run;
        // clicks are delivered as a broadcast to WeatherNotificationReceiver.
        val pendingIntentOpen = PendingIntent.getBroadcast(applicationContext, 0, intent, PendingIntent.FLAG_IMMUTABLE)

        notificationLayoutCollapsed.setOnClickPendingIntent(R.id.norification_collapesd_lienlay, pendingIntentOpen)
        notificationLayoutBig.setOnClickPendingIntent(R.id.notification_big_linlay, pendingIntentOpen)


        // The rest of the notification content is filled in off the main thread by
        // ActWeatherNotificationStateAction.
        doAsync(task = ActWeatherNotificationStateAction(this, settingsDao, notificationLayoutBig, forecastList, settings, weather, notificationLayoutCollapsed))

    }

    /**
     * Fills one forecast slot. The symbol code is looked up in NewApiLocalization, and the icon
     * depends on whether the forecast time is day or night at the user's position. If no icon is
     * found, the layout's image is left as it is. The rounded temperature goes into
     * maxTempTextView.
     */
    private fun setForecastForHour(view: RemoteViews, forecast: Forecast, iconImageView: Int, timeTextView: Int, minTempTextView: Int, maxTempTextView: Int, weatherLocalization: List<WeatherLocalizationDatum>, settings: Settings) {
        val newApiLocalizationList = NewApiLocalization.newApiLocalization
        val locationObject = newApiLocalizationList.firstOrNull { element -> element.weatherCode == forecast.symbolId }
        var weatherCondition = 0
        if (locationObject != null) {

            val isDay: Boolean = HelperMethods.isDayOrNight(settings.latitude, settings.longitude, Date(forecast.forDate.time)) == "day"
            weatherCondition = HelperMethods.getIconRes(locationObject, applicationContext, isDay)
        } else {
            // Image is null
            weatherCondition = 0
        }

        if (weatherCondition != 0) {
            view.setImageViewResource(iconImageView, weatherCondition)
        }

        view.setTextViewText(timeTextView, DateFormat.getTimeInstance(DateFormat.SHORT).format(forecast.forDate))
        val temperatureString = java.lang.Long.toString(java.lang.Math.round(forecast.currentTemperature!!)) + " °C"

        view.setTextViewText(maxTempTextView, temperatureString)

    }

    /**
     * Shows up to five slots taken from the first five forecasts, each made visible; slots beyond
     * the list size keep the visibility set in the layout.
     */
    internal fun showForecastForDay(view: RemoteViews, forecastList: ArrayList<Forecast>, weatherLocalization: List<WeatherLocalizationDatum>, settings: Settings) {

        if (forecastList.size > 0) {
            view.setViewVisibility(R.id.forecast_1_layout, View.VISIBLE)
            setForecastForHour(view, forecastList[0], R.id.imgWeather_1, R.id.txtDay_1, R.id.txtDataNight_1, R.id.txtDataDay_1, weatherLocalization, settings)
        }
        if (forecastList.size > 1) {
            view.setViewVisibility(R.id.forecast_2_layout, View.VISIBLE)
            setForecastForHour(view, forecastList[1], R.id.imgWeather_2, R.id.txtDay_2, R.id.txtDataNight_2, R.id.txtDataDay_2, weatherLocalization, settings)
        }
        if (forecastList.size > 2) {
            view.setViewVisibility(R.id.forecast_3_layout, View.VISIBLE)
            setForecastForHour(view, forecastList[2], R.id.imgWeather_3, R.id.txtDay_3, R.id.txtDataNight_3, R.id.txtDataDay_3, weatherLocalization, settings)

        }
        if (forecastList.size > 3) {
            view.setViewVisibility(R.id.forecast_4_layout, View.VISIBLE)
            setForecastForHour(view, forecastList[3], R.id.imgWeather_4, R.id.txtDay_4, R.id.txtDataNight_4, R.id.txtDataDay_4, weatherLocalization, settings)
        }
        if (forecastList.size > 4) {
            view.setViewVisibility(R.id.forecast_5_layout, View.VISIBLE)
            setForecastForHour(view, forecastList[4], R.id.imgWeather_5, R.id.txtDay_5, R.id.txtDataNight_5, R.id.txtDataDay_5, weatherLocalization, settings)
        }


    }

    /**
     * Builds the notification according to API level. O and later use the channel id and a bitmap
     * icon of the rounded temperature, N through N_MR1 use the same bitmap icon with low priority,
     * and older versions use the launcher icon. It then posts under a fixed ID, so each run
     * replaces the previous notification, and ends the job without a reschedule.
     */
    internal fun createNotification(collapsedView: RemoteViews, bigView: RemoteViews) {

        var notification: Notification? = null
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notification = Notification.Builder(applicationContext, "weather_notification_chanel_id")
                    .setSmallIcon(Icon.createWithBitmap(createBitmapFromText(Math.round(actWeather!!.tempC).toString())))
                    .setCustomBigContentView(bigView)
                    .setCustomContentView(collapsedView)
                    .setOngoing(true)
                    .build()
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            notification = Notification.Builder(applicationContext)
                    .setSmallIcon(Icon.createWithBitmap(createBitmapFromText(Math.round(actWeather!!.tempC).toString())))
                    .setCustomBigContentView(bigView)
                    .setCustomContentView(collapsedView)
                    .setPriority(Notification.PRIORITY_LOW)
                    .setOngoing(true)
                    .build()
        } else {
            notification = NotificationCompat.Builder(applicationContext, "weather_notification_chanel_id")
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setCustomBigContentView(bigView)
                    .setCustomContentView(collapsedView)
                    .setPriority(2)
                    .setOngoing(true)
                    .build()


        }

        val notificationManager = NotificationManagerCompat.from(applicationContext)
        if (notification != null)
            notificationManager.notify(Constants.WEATHER_NOTIFICATION_ID, notification)


        if(jobParameters != null)
            jobFinished(jobParameters, false)

    }

    // Get Bitmap from Text
    private fun createBitmapFromText(text: String): Bitmap {
        // Get text dimensions
        val textPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        textPaint.textSize = 60f
        textPaint.color = Color.WHITE
        textPaint.textAlign = Paint.Align.LEFT
        // Placing the baseline at minus ascent puts the top of the glyphs at y = 0, so the text
        // fits the bitmap exactly.
        val baseline = -textPaint.ascent() // ascent() is negative
        // Adding 0.5 before toInt rounds to the nearest pixel instead of truncating.
        val width = (textPaint.measureText(text) + 0.5f).toInt() // round
        val height = (baseline + textPaint.descent() + 0.5f).toInt()
        val image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(image)
        canvas.drawText(text, 0f, baseline, textPaint)
        return image

    }

    /**
     * Reads the whole asset into one buffer sized by available() with a single read call, and
     * decodes it as UTF-8; it returns null if opening or reading throws IOException.
     */
    internal fun loadJSONFromAsset(fName: String, context: Context): String? {
        var json: String? = null
        try {
            val `is` = context.applicationContext.assets.open(fName)
            val size = `is`.available()
            val buffer = ByteArray(size)
            `is`.read(buffer)
            `is`.close()
            json = String(buffer, Charsets.UTF_8)
        } catch (ex: IOException) {
            ex.printStackTrace()
            return null
        }

        return json
    }

    /**
     * Removes everything up to and including the first pipe, for example "a|b|c" becomes "b|c"; a
     * string without a pipe is returned unchanged.
     */
    private fun trimLine(line: String): String {
        var trimString = line
        if (line.contains("|")) {
            trimString = trimString.substring(trimString.indexOf("|") + 1)
        }

        return trimString

    }

    /**
     * Blocking download of the station list, one entry per line; it must run off the main thread,
     * as it does inside setWeatherData. On IOException the partial list is cleared, so the caller
     * falls back to the forecast-only path.
     */
    private fun downloadActWeatherArray(): ArrayList<String> {
        val returnedArray = ArrayList<String>()
        try {
            val url = URL("https://weatherdata.example/APPLICATION_DATA/list_v2.txt")
            val reader = BufferedReader(
                    InputStreamReader(url.openStream()))
            var line: String

            do {
                line = reader.readLine() ?: run {
                    reader.close()
                    return returnedArray
                }

                returnedArray.add(line)
            } while (true)

        } catch (e: MalformedURLException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
            returnedArray.clear()
        }

        return returnedArray
    }

    private fun calculateNearestCity(lng: Float, lat: Float, widgetLat: Double, widgetLon: Double, results: FloatArray) {
        // Measures from the user to the station; the distance in metres is written to results[0].
        Location.distanceBetween(widgetLat, widgetLon, lat.toDouble(), lng.toDouble(), results)
    }

    /**
     * These overloads turn missing parsed values into zero for the ActWeather fields.
     */
    private fun returnZeroIfNull(integer: Int?): Int {
        return integer ?: 0
    }

    private fun returnZeroIfNull(float: Float?): Float {
        return float ?: 0f
    }

    private fun returnZeroIfNull(long: Long?): Long {
        return long ?: 0L
    }


    private fun returnEmptyIfNull(string: String?): String {
        return string ?: ""
    }


}
