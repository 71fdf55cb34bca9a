/*
 * Sets a weather-matched image as the device wallpaper, using the location in the first settings
 * row. onStartJob parses a downloaded pipe-separated station list and picks the nearest station
 * whose own range covers that location. A station within 20 km supplies its XML current
 * observation, and any other case or a failed station call falls back to a location forecast. A
 * successful result reaches setWallpaper, which matches the weather text against localization rows
 * (seeded from an asset when the table is empty). It then picks the day or night image and ends
 * the job.
 */
package talravex.jan.imeteo.free.pocasie.helpers

import android.app.WallpaperManager
import android.app.job.JobParameters
import android.app.job.JobService
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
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
import org.jetbrains.anko.doAsync
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import talravex.jan.imeteo.free.pocasie.helpers.methods.HelperMethods
import talravex.jan.imeteo.free.pocasie.model.dao.SettingsDao
import talravex.jan.imeteo.free.pocasie.model.database.DatabaseImpl
import talravex.jan.imeteo.free.pocasie.model.entities.actweather.ActWeatherMainInfo
import talravex.jan.imeteo.free.pocasie.model.entities.actweather.localization.ActWeatherLocalization
import talravex.jan.imeteo.free.pocasie.model.entities.actweather.localization.WeatherLocalizationDatum
import talravex.jan.imeteo.free.pocasie.model.entities.actweather.response.ActWeatherResponse
import talravex.jan.imeteo.free.pocasie.model.entities.locationforecast.newApiResponse.LocationForecastJsonResponse
import talravex.jan.imeteo.free.pocasie.model.entities.settings.Settings
import talravex.jan.imeteo.free.pocasie.network.RetrofitClient

class GetWeatherBackgroundJobScheduler : JobService() {

    /**
     * Returning true asks the system to reschedule the job if it is stopped before jobFinished is
     * called.
     */
    override fun onStopJob(params: JobParameters?): Boolean {
        Log.i("JobCheck", "BackgroundJobFinish")
        return true
    }

    override fun onStartJob(params: JobParameters?): Boolean {
        val database = DatabaseImpl.getInstance(application)
        val backgroundJobDao: SettingsDao = database.settingsDao()

        Log.i("JobCheck", "BackgroundJobStart")
        // Runs off the main thread because the DAO queries, the station list download and the
        // station request all block.
        doAsync {
            //load settings
            val settings: List<Settings> = backgroundJobDao.getListSettings()
            if (settings.isNotEmpty()) {
                //load actweather
                val listMainInfo: ArrayList<String> = downloadActWeatherArray()

                val listMainInfoConverted: ArrayList<ActWeatherMainInfo> = ArrayList()
                // Each usable line has the form url|name|distance|lng|lat|area, and lines without
                // a pipe are skipped. For example, "u|Nitra|15000|18.1|48.3|Z" gives url "u", name
                // "Nitra", distance 15000, lng 18.1, lat 48.3 and area "Z".
                for (i in listMainInfo.indices) {
                    val singleItem = listMainInfo[i]
                    if (singleItem.contains("|")) {
                        val url = singleItem.substring(0, singleItem.indexOf("|"))
                        // Each trimLine call drops the field just read, so the next substring up
                        // to the pipe is the following field.
                        val singleItemTrimmed = trimLine(singleItem)
                        val name = singleItemTrimmed.substring(0, singleItemTrimmed.indexOf("|"))
                        val singleItemTrimmedNextTwo = trimLine(singleItemTrimmed)
                        // toInt and toFloat throw on a non-numeric field.
                        val distance = singleItemTrimmedNextTwo.substring(0, singleItemTrimmedNextTwo.indexOf("|")).toInt()
                        val singleItemTrimmedNextThree = trimLine(singleItemTrimmedNextTwo)
                        val lng = singleItemTrimmedNextThree.substring(0, singleItemTrimmedNextThree.indexOf("|")).toFloat()
                        val singleItemTrimmedNextFour = trimLine(singleItemTrimmedNextThree)
                        val lat = singleItemTrimmedNextFour.substring(0, singleItemTrimmedNextFour.indexOf("|")).toFloat()
                        // The area is everything after the fifth pipe, so a line with extra
                        // columns does not match any case below.
                        var cityArea = trimLine(singleItemTrimmedNextFour)

                        // Single-letter region codes become region names, and anything else
                        // becomes an empty string.
                        when (cityArea) {
                            "S" -> cityArea = "Stredné Slovensko"
                            "V" -> cityArea = "Východné Slovensko"
                            "Z" -> cityArea = "Západné Slovensko"
                            else -> cityArea = ""
                        }

                        listMainInfoConverted.add(ActWeatherMainInfo(url, name, distance, lng, lat, cityArea))
                    }
                }
                if (listMainInfoConverted.isNotEmpty()) {
                    //get closest city
                    var distance = 0f
                    // Falls back to the first station if none passes the filter, distance then
                    // stays 0 and the location forecast is used instead.
                    var nearestStation: ActWeatherMainInfo = listMainInfoConverted.get(0)
                    // Reused for each station. distanceBetween writes the distance in meters into
                    // its only slot.
                    val results = FloatArray(1)
                    for (i in listMainInfoConverted.indices) {
                        calculateNearestCity(listMainInfoConverted[i].lng, listMainInfoConverted[i].lat,
                                settings[0].latitude, settings[0].longitude, results)
                        // A station is taken if it is closer than the best so far (or nothing is
                        // chosen yet) and its distance field, read as a range in meters with 0
                        // meaning unlimited, covers the location. For example, a station at 12000
                        // m with range 10000 is skipped, while one at 30000 m with range 0 is
                        // taken.
                        if ((distance == 0f || results[0] < distance) && (listMainInfoConverted[i].distance >= results[0] || listMainInfoConverted[i].distance == 0)) {
                            distance = results[0]
                            nearestStation = listMainInfoConverted[i]
                        }
                    }
                    //nearest station further than 20 km: use the location forecast instead of the station's current weather
                    if (distance > 20000 || distance == 0f) {
                        weatherApiForecast(params, settings, backgroundJobDao)
                    } else {
                        // Only reached when the chosen station is within 20000 m.
                        weatherApiMetForecast(params, settings, backgroundJobDao, nearestStation)
                    }
                } else {
                    weatherApiForecast(params, settings, backgroundJobDao)
                }
            } else {
                jobFinished(params, false)
            }
        }

        // True tells the system the work continues in the background, so each path must call
        // jobFinished itself.
        return true
    }

    private fun weatherApiForecast(params: JobParameters?, settings: List<Settings>, backgroundJobDao: SettingsDao) {
        // Coordinates are rounded to three decimals after conversion to Float. For example,
        // 48.14816 gives round(48148.16) = 48148, which becomes 48.148. Altitude is truncated to
        // an Int.
        val call = RetrofitClient.getWeatherService().getForecastDataForLocationNew(Math.round(settings[0].latitude.toFloat() * 1000.0) / 1000.0, Math.round(settings[0].longitude.toFloat() * 1000.0) / 1000.0, settings[0].altitude.toInt())
        call.enqueue(object : Callback<LocationForecastJsonResponse> {
            override fun onResponse(call: Call<LocationForecastJsonResponse>, response: Response<LocationForecastJsonResponse>) {
                if (response.body() != null) {
                    // Only the first hourly entry is used. If it has no localization, the
                    // wallpaper is left unchanged.
                    val locForecast = response.body()!!.properties.getHoursForecast(response.body()!!.geometry).firstOrNull()
                    val localization = locForecast?.newApiLocalization

                    if (localization != null) {
                        setWallpaper(backgroundJobDao, settings, localization.weatherCode, params)
                    }
                }
            }

            override fun onFailure(call: Call<LocationForecastJsonResponse>, t: Throwable) {
                jobFinished(params, false)
            }

        })
    }

    private fun weatherApiMetForecast(params: JobParameters?, settings: List<Settings>, backgroundJobDao: SettingsDao, actWeatherMainInfo: ActWeatherMainInfo) {
        // execute() blocks, which is allowed because this runs inside the doAsync block of
        // onStartJob. An IOException, an unsuccessful status or an empty body all fall back to the
        // location forecast.
        val call = try {
            // Only the part of the URL after this prefix is passed to the service.
            RetrofitClient.getApiService().getActWeatherForCity(actWeatherMainInfo.url.replace("https://www.weatherfeed.example/xml/current-weather/", "")).execute()
        } catch (e: IOException) {
            weatherApiForecast(params, settings, backgroundJobDao)
            return
        }

        if (call.isSuccessful) {
            if (call.body() != null) {
                // The XML body is first turned into JSON text so that Gson can map it onto
                // ActWeatherResponse.
                val xmlToJson = XmlToJson.Builder(call.body()!!.string()).build()
                val jsonFormatted = Gson().fromJson(xmlToJson.toFormattedString(), ActWeatherResponse::class.java)
                // The !! throws if the response has no current observation or no weather element.
                setWallpaper(backgroundJobDao, settings, jsonFormatted.response?.currentObservation?.weather!!, params)
            } else {
                weatherApiForecast(params, settings, backgroundJobDao)
            }
        } else {
            weatherApiForecast(params, settings, backgroundJobDao)
        }
    }

    private fun setWallpaper(backgroundJobDao: SettingsDao, settings: List<Settings>, weatherDescription: String, params: JobParameters?) {
        // Runs on its own background thread because the caller may be a Retrofit callback on the
        // main thread, and the DAO calls here block.
        doAsync {
            var weatherList = backgroundJobDao.actWeatherLocalizationData

            // On first use the table is filled from the bundled asset and then read again, so
            // later runs reuse the stored rows.
            if (weatherList.isEmpty()) {
                val json = loadJSONFromAsset("weather_localization.json", applicationContext)
                if (json != null) {
                    val localizationData: List<WeatherLocalizationDatum>? = Gson().fromJson(json, ActWeatherLocalization::class.java).weatherLocalizationData

                    if (localizationData != null) {
                        for (datum in localizationData) {
                            backgroundJobDao.insert(datum)
                        }
                    }

                    weatherList = backgroundJobDao.actWeatherLocalizationData
                }
            }
            // Matches case-insensitively against either the weather text or the local name. Rows
            // without a local name are never chosen, and a row with a null weather field throws.
            val backgroundResourceName = weatherList.find { (it.weather!!.toLowerCase() == weatherDescription.toLowerCase() || it.weatherLocal?.toLowerCase() == weatherDescription.toLowerCase()) && (it.weatherLocal != null) }

            var wallpaperBitmap: Bitmap? = null

            if (backgroundResourceName != null) {
                // The result "day" selects bgDay, and any other result selects bgNight.
                wallpaperBitmap = if (HelperMethods.isDayOrNight(settings[0].latitude, settings[0].longitude, Date()) == "day") {
                    BitmapFactory.decodeResource(applicationContext.resources,
                            HelperMethods.getBackground(backgroundResourceName.bgDay!!))
                } else {
                    BitmapFactory.decodeResource(applicationContext.resources,
                            HelperMethods.getBackground(backgroundResourceName.bgNight!!))
                }
            }

            if (wallpaperBitmap != null) {
                try {
                    val wallpaperManager: WallpaperManager = WallpaperManager.getInstance(applicationContext)
                    // Any exception from setting the wallpaper, such as a missing permission, is
                    // swallowed, and the job still finishes below.
                    wallpaperManager.setBitmap(wallpaperBitmap)
                }catch (e: Exception){
                    //wallpaper could not be set, ignore
                }
            }

            // False means the job is not rescheduled, even if no wallpaper was set.
            jobFinished(params, false)
        }
    }

    private fun loadJSONFromAsset(fileName: String, context: Context): String? {
        var json: String? = null
        try {
            val `is` = context.applicationContext.assets.open(fileName)
            // available() is taken as the whole asset length, and a single read is expected to
            // fill the buffer. The bytes are decoded with the platform default charset.
            val size = `is`.available()
            val buffer = ByteArray(size)
            `is`.read(buffer)
            `is`.close()
            json = String(buffer)
        } catch (ex: IOException) {
            ex.printStackTrace()
            return null
        }

        return json
    }

    /**
     * Returns the text after the first pipe, so "a|b|c" becomes "b|c". Text without a pipe is
     * returned unchanged.
     */
    private fun trimLine(line: String): String {
        var singleItemTrimmedNextFour = line

        if (singleItemTrimmedNextFour.contains("|")) {
            singleItemTrimmedNextFour = singleItemTrimmedNextFour.substring(singleItemTrimmedNextFour.indexOf("|") + 1)
        }

        return singleItemTrimmedNextFour
    }

    /**
     * Errors are only logged. The lines read before the failure are returned, and an empty list
     * leads onStartJob to the location forecast.
     */
    private fun downloadActWeatherArray(): ArrayList<String> {
        val array: ArrayList<String> = ArrayList()
        try {
            val url = URL("https://weatherfeed.example/APPLICATION_DATA/list_v2.txt")
            val reader = BufferedReader(InputStreamReader(
                    url.openStream()))
            var line: String? = reader.readLine()
            while (line != null) {
                array.add(line)
                line = reader.readLine()
            }
            reader.close()
        } catch (e: MalformedURLException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return array
    }

    /**
     * Station coordinates come in as separate lng and lat Floats and are passed to distanceBetween
     * as latitude then longitude. The settings location is the starting point.
     */
    private fun calculateNearestCity(lng: Float, lat: Float, widgetLat: Double, widgetLon: Double, results: FloatArray) {
        Location.distanceBetween(widgetLat, widgetLon, lat.toDouble(), lng.toDouble(), results)
    }
}
