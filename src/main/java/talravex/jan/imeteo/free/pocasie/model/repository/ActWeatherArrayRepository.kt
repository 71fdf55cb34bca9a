/*
 * Keeps a local cache of weather stations and their current observations, and picks the station
 * nearest to a location. populaWithDataIfEmpty starts one background job. It downloads a
 * pipe-separated station list and parses each line into an ActWeatherMainInfo. When a location is
 * given, it chooses the closest station within reach and posts either that station's observation
 * or a "no station" flag. It then replaces the stored station rows, downloads every station's XML
 * observation, converts it to JSON for Gson and upserts it through actWeatherDao. Finally it posts
 * the whole stored observation list. All LiveData updates from that job use postValue because they
 * run off the main thread.
 */
package talravex.jan.imeteo.free.pocasie.model.repository

import android.app.Application
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import fr.arnaudguyon.xmltojsonlib.XmlToJson
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.net.MalformedURLException
import java.net.URL
import org.jetbrains.anko.doAsync
import talravex.jan.imeteo.free.pocasie.model.database.DatabaseImpl
import talravex.jan.imeteo.free.pocasie.model.entities.actweather.ActWeather
import talravex.jan.imeteo.free.pocasie.model.entities.actweather.ActWeatherMainInfo
import talravex.jan.imeteo.free.pocasie.model.entities.actweather.response.ActWeatherResponse
import talravex.jan.imeteo.free.pocasie.model.entities.city.CitiesListBaseClass
import talravex.jan.imeteo.free.pocasie.network.RetrofitClient

class ActWeatherArrayRepository(application: Application): CitiesListBaseClass(application) {
    private val TAG = "ActWeatherArrayRepo"

    /**
     * Observations for every station as read back from actWeatherDao after a refresh.
     */
    val actWeatherData = MutableLiveData<List<ActWeather>>()
    /**
     * Observation of the single nearest station, taken from the network or, on failure, from the
     * cached row for that station.
     */
    val singleStationData = MutableLiveData<ActWeather>()
    /**
     * Set to true when a nearest candidate exists but lies 20000 metres or more from the location.
     */
    val noMeteostation = MutableLiveData<Boolean>()
    private val actWeatherDao = DatabaseImpl.getInstance(application).actWeatherDao()

    init {
        // Starts with an empty list so observers never see null. Assigning value directly must
        // happen on the main thread, so the repository has to be constructed there.
        actWeatherData.value = ArrayList()
    }

    val actWeatherSources = actWeatherMainInfoDao.getActWeatherMainInfoData()

    fun update(actWeatherMainInfo: ActWeatherMainInfo){
        doAsync {
            actWeatherMainInfoDao.update(actWeatherMainInfo)
        }
    }

    fun delete(actWeatherMainInfo: ActWeatherMainInfo){
        doAsync {
            actWeatherMainInfoDao.delete(actWeatherMainInfo)
        }
    }

    /**
     * Returns null while actWeatherSources has not loaded yet, so null means unknown rather than
     * empty.
     */
    fun isTableEmpty() : Boolean?{
        return actWeatherSources.value?.isEmpty()
    }

    private fun downloadDataAndFillDatabase(locationLat: Float, locationLon: Float){
        doAsync {
            parseActWeatherArray(locationLat, locationLon)
        }
    }

    /**
     * Reads the whole station list line by line. An IOException mid-read clears any partial lines,
     * so callers get either the complete list or an empty one.
     */
    private fun downloadActWeatherArray():ArrayList<String>{
        var inputLine : String?
        val weatherArray : ArrayList<String> = ArrayList()
        val url : URL
        try {
            url = URL("https://stationfeed.example/APPLICATION_DATA/list_v2.txt")
            val urlBuffer = BufferedReader(InputStreamReader(url.openStream()))

            while (true) {
                inputLine = urlBuffer.readLine()
                if (inputLine == null)
                    break
                weatherArray.add(inputLine)
            }
            urlBuffer.close()

        }catch (e: MalformedURLException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
            weatherArray.clear()
        }

        return weatherArray
    }

    /**
     * Each station line reads name|url|maxDistance|lat|lng|regionCode. It needs at least five
     * pipes and numeric distance and coordinate fields, or the substring and number conversions
     * below throw.
     */
    private fun parseActWeatherArray(locationLat: Float, locationLon: Float){
        val weatherArray = downloadActWeatherArray()
        val arrayList = ArrayList<ActWeatherMainInfo>()

        // Zero marks "no candidate yet". The first station that passes the reach check always
        // replaces it.
        var closestDistance = 0f
        var meteostationInfo: ActWeatherMainInfo? = null
        // One-element array because Location.distanceBetween writes the distance in metres into
        // element 0.
        val tempDistance: FloatArray = FloatArray(1)
        val placesNameArray = ArrayList<String>()

        for (s in weatherArray){
            //if the line doesn't contain |, then it's not station line
            if (!s.contains("|")) continue

            //get station main info
            val name = s.substring(0, s.indexOf("|"))
            // Each trimLine drops the field just read. For "A|u|5000|48.1|17.1|Z" the url is u,
            // maxDistance is 5000, lat is 48.1 and lng is 17.1. The remaining "17.1|Z" trims to
            // "Z".
            var line = trimLine(s)
            val url = line.substring(0, line.indexOf("|"))
            line = trimLine(line)
            val maxDistance = line.substring(0, line.indexOf("|")).toInt()
            line = trimLine(line)
            val lat = line.substring(0, line.indexOf("|")).toFloat()
            line = trimLine(line)
            val lng = line.substring(0, line.indexOf("|")).toFloat()

            // Region codes Z, V and S map to region names, and anything else gives an empty
            // string.
            val region = when(trimLine(line)){
                "Z" -> "Západné Slovensko"
                "V" -> "Východné Slovensko"
                "S" -> "Stredné Slovensko"
                else -> ""
            }

            val weatherMainInfo = ActWeatherMainInfo(name, url, maxDistance, lat, lng, region)

            //get stations distances and find closest one
            calculateDistance(lng, lat, locationLon, locationLat, tempDistance)

            // A station wins only if it is nearer than the current best and the location lies
            // within its own maxDistance, where 0 means unlimited. Example: A at 3000 m with max
            // 5000 is taken. B at 2000 m with max 1000 is skipped even though it is nearer.
            if ((closestDistance == 0f || tempDistance[0] < closestDistance) && (maxDistance >= tempDistance[0] || maxDistance == 0)){
                closestDistance = tempDistance[0]
                Log.i("ActDataLoad", "$name $closestDistance")
                meteostationInfo = weatherMainInfo
            }

            placesNameArray.add(name)
            arrayList.add(weatherMainInfo)
        }

        when {
            // A location of exactly 0,0 counts as "no location", so no nearest station is chosen
            // at all.
            locationLat != 0f && locationLon != 0f -> {
                if (meteostationInfo != null && closestDistance < 20000){
                    getSingleStationData(meteostationInfo)
                }else if (meteostationInfo != null && closestDistance >= 20000){
                    noMeteostation.postValue(true)
                }else if (meteostationInfo == null){
                    // Runs before the table is replaced below, so it searches the station list
                    // stored by the previous refresh. This covers a failed download, where the new
                    // list is empty.
                    getClosestPlaceFromDB(locationLat, locationLon)
                }
            }
        }

        // The stored stations are replaced only when the new list is non-empty, so a failed
        // download keeps the previous stations.
        if (arrayList.isNotEmpty()) {
            deleteAll()
            actWeatherDao.deleteAll()
            insertAll(arrayList)
        }

        // With an empty list the loop does nothing and only re-posts what the observation table
        // already holds.
        downloadActWeatherData(arrayList)
    }

    /**
     * Applies the same nearest-within-reach rule to the stored station rows. On success it reads
     * the cached observation instead of downloading one.
     */
    private fun getClosestPlaceFromDB(locationLat: Float, locationLon: Float){
        var meteostationInfo: ActWeatherMainInfo? = null
        var closestDistance = 0f
        val tempDistance: FloatArray = FloatArray(1)

        val actWeatherDataNoLive : List<ActWeatherMainInfo>? = actWeatherMainInfoDao.getActWeatherMainInfoDataNoLive()
        if (actWeatherDataNoLive.isNullOrEmpty()) return

        for (station in actWeatherDataNoLive){
            calculateDistance(station.lng, station.lat, locationLon, locationLat, tempDistance)
            if ((closestDistance == 0f || tempDistance[0] < closestDistance) && (station.distance >= tempDistance[0] || station.distance == 0)){
                closestDistance = tempDistance[0]
                meteostationInfo = station
            }
        }

        if (meteostationInfo != null && closestDistance < 20000){
            getMeteostationDataFromDB(meteostationInfo.city)
        }else if (closestDistance >= 20000){
            noMeteostation.postValue(true)
        }

    }

    private fun downloadActWeatherData(sourceData: ArrayList<ActWeatherMainInfo>){
        for (city in sourceData){

            // Stripping the fixed feed prefix leaves the per-station identifier that the API call
            // expects.
            val cityName = city.url.replace("https://www.stationfeed.example/xml/current-weather/", "")

            val actCall = RetrofitClient.apiService.getActWeatherForCity(cityName)

            // A blocking call, so this must run off the main thread; here it runs inside doAsync.
            // A thrown network error skips only this station.
            val response = try {
                actCall.execute()
            } catch (e: IOException) {
                Log.e(TAG, "Can not download data for city: $cityName", e)
                continue
            }

            if (response.isSuccessful){
                val requestBody = response.body()
                if (requestBody != null){
                    val xmlAsString : String = requestBody.string()

                    // The feed is XML, so it is converted to JSON text first and then mapped onto
                    // ActWeatherResponse by Gson.
                    val xmlToJson = XmlToJson.Builder(xmlAsString).build()
                    val actWeatherResponse =
                        Gson().fromJson<ActWeatherResponse>(
                            xmlToJson.toFormattedString(),
                            ActWeatherResponse::class.java
                        )

                    // Looked up before building the row, so an existing row's id can be reused and
                    // update replaces it instead of adding a second row for the city.
                    val cachedDataForCity = actWeatherDao.getActWeatherDataByCity(city.city)

                    // Missing or unparsable fields become 0 or an empty string. For example, a
                    // tempC of "n/a" gives toFloatOrNull null, which becomes 0f. A stored 0
                    // therefore cannot be told apart from a real zero reading.
                    val cityWeatherData = ActWeather(
                        city.city,
                        city.lat,
                        city.lng,
                        returnZeroIfNull(actWeatherResponse.response?.location?.alt?.toFloatOrNull()),
                        city.region,
                        returnEmptyIfNull(actWeatherResponse.response?.currentObservation?.observationTimeRfc822),
                        returnZeroIfNull(returnEmptyIfNull(actWeatherResponse.response?.currentObservation?.observationEpoch).toLongOrNull()),
                        returnZeroIfNull(returnEmptyIfNull(actWeatherResponse.response?.currentObservation?.localEpoch).toLongOrNull()),
                        returnEmptyIfNull(actWeatherResponse.response?.currentObservation?.weather),
                        returnZeroIfNull(actWeatherResponse.response?.currentObservation?.tempC?.toFloatOrNull()),
                        returnZeroIfNull(actWeatherResponse.response?.currentObservation?.feelslikeC?.toFloatOrNull()),
                        returnZeroIfNull(actWeatherResponse.response?.currentObservation?.relativeHumidity?.toIntOrNull()),
                        returnEmptyIfNull(actWeatherResponse.response?.currentObservation?.windDir),
                        returnZeroIfNull(actWeatherResponse.response?.currentObservation?.windKph?.toFloatOrNull()),
                        returnZeroIfNull(actWeatherResponse.response?.currentObservation?.pressureMb?.toIntOrNull()),
                        returnZeroIfNull(actWeatherResponse.response?.currentObservation?.dewpointC?.toFloatOrNull()),
                        returnZeroIfNull(actWeatherResponse.response?.currentObservation?.visibilityKm?.toFloatOrNull()),
                        city.distance
                    )

                    if (cachedDataForCity.isEmpty()){
                        actWeatherDao.insert(cityWeatherData)
                    }else{
                        cityWeatherData.id = returnZeroIfNull(cachedDataForCity[0].id)
                        actWeatherDao.update(cityWeatherData)
                    }
                }
            }else{
                Log.e(TAG, "Can not download data for city: $cityName Response code: ${response.code()}")
            }
        }

        // Reads back the whole table rather than only this round's results, so rows still stored
        // for a station whose download failed are posted too.
        actWeatherData.postValue(actWeatherDao.getActWeatherOneTimeData())

    }

    /**
     * Builds the observation exactly as downloadActWeatherData does but posts it without storing
     * it. An IOException, an empty body or an unsuccessful response each fall back to the cached
     * row. That row comes from the previous refresh, because this runs before the table is
     * rewritten.
     */
    private fun getSingleStationData(meteostationInfo: ActWeatherMainInfo){
        val cityName = meteostationInfo.url.replace("https://www.stationfeed.example/xml/current-weather/", "")

        val actCall = RetrofitClient.apiService.getActWeatherForCity(cityName)

        val response = try {
            actCall.execute()
        } catch (e: IOException) {
            Log.e(TAG, "Can not download data for city: $cityName", e)
            getMeteostationDataFromDB(meteostationInfo.city)
            return
        }

        if (response.isSuccessful) {
            val requestBody = response.body()
            if (requestBody != null) {
                val xmlAsString: String = requestBody.string()

                val xmlToJson = XmlToJson.Builder(xmlAsString).build()
                val actWeatherResponse =
                    Gson().fromJson<ActWeatherResponse>(
                        xmlToJson.toFormattedString(),
                        ActWeatherResponse::class.java
                    )

                val cityWeatherData = ActWeather(
                    meteostationInfo.city,
                    meteostationInfo.lat,
                    meteostationInfo.lng,
                    returnZeroIfNull(actWeatherResponse.response?.location?.alt?.toFloatOrNull()),
                    meteostationInfo.region,
                    returnEmptyIfNull(actWeatherResponse.response?.currentObservation?.observationTimeRfc822),
                    returnZeroIfNull(returnEmptyIfNull(actWeatherResponse.response?.currentObservation?.observationEpoch).toLongOrNull()),
                    returnZeroIfNull(returnEmptyIfNull(actWeatherResponse.response?.currentObservation?.localEpoch).toLongOrNull()),
                    returnEmptyIfNull(actWeatherResponse.response?.currentObservation?.weather),
                    returnZeroIfNull(actWeatherResponse.response?.currentObservation?.tempC?.toFloatOrNull()),
                    returnZeroIfNull(actWeatherResponse.response?.currentObservation?.feelslikeC?.toFloatOrNull()),
                    returnZeroIfNull(actWeatherResponse.response?.currentObservation?.relativeHumidity?.toIntOrNull()),
                    returnEmptyIfNull(actWeatherResponse.response?.currentObservation?.windDir),
                    returnZeroIfNull(actWeatherResponse.response?.currentObservation?.windKph?.toFloatOrNull()),
                    returnZeroIfNull(actWeatherResponse.response?.currentObservation?.pressureMb?.toIntOrNull()),
                    returnZeroIfNull(actWeatherResponse.response?.currentObservation?.dewpointC?.toFloatOrNull()),
                    returnZeroIfNull(actWeatherResponse.response?.currentObservation?.visibilityKm?.toFloatOrNull()),
                    meteostationInfo.distance
                )

                singleStationData.postValue(cityWeatherData)
            } else {
                getMeteostationDataFromDB(meteostationInfo.city)
            }
        } else {
            getMeteostationDataFromDB(meteostationInfo.city)
            Log.e(TAG, "Can not download data for city: $cityName Response code: ${response.code()}")
        }
    }

    /**
     * Posts nothing when the city has no cached row, so singleStationData keeps its old value.
     */
    private fun getMeteostationDataFromDB(city: String){
        val meteostationData = actWeatherDao.getActWeatherDataByCity(city)
        if (meteostationData.isNotEmpty()){
            singleStationData.postValue(meteostationData.first())
        }
    }

    /**
     * These overloads turn null numbers into zero for the non-null ActWeather fields.
     */
    private fun returnZeroIfNull(integer: Int?): Int{
        return if (integer == null) 0 else integer
    }

    private fun returnZeroIfNull(float: Float?): Float{
        return if (float == null) 0f else float
    }

    private fun returnZeroIfNull(long: Long?): Long{
        return if (long == null) 0 else long
    }

    /**
     * Drops everything up to and including the first pipe. A line without a pipe comes back
     * unchanged, which is how the last field is read.
     */
    private fun trimLine(line: String): String{
        var tempLine = line
        if (line.contains("|")){
            tempLine = line.substring(tempLine.indexOf("|")+1)
        }
        return tempLine
    }

    /**
     * Starts a full refresh every time, whatever the table currently holds.
     */
    fun populaWithDataIfEmpty(locationLat: Float, locationLon: Float) {
        downloadDataAndFillDatabase(locationLat, locationLon)
    }

    /**
     * Location.distanceBetween takes start latitude and longitude first, and the end point is
     * passed there here. The distance is the same either way, and the result lands in
     * resultArray[0] in metres.
     */
    private fun calculateDistance(startLng: Float, startLat: Float, endLng: Float, endLat: Float, resultArray: FloatArray){
        android.location.Location.distanceBetween(endLat.toDouble(), endLng.toDouble(), startLat.toDouble(), startLng.toDouble(), resultArray)
    }

    /**
     * Turns null text into an empty string for the non-null ActWeather fields and for the epoch
     * parsing above.
     */
    private fun returnEmptyIfNull(string: String?): String{
        return if (string == null) "" else string
    }

}
