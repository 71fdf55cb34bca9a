/*
 * Fetches point forecasts over Retrofit, stores them through ForecastDao and publishes them in
 * LiveData, falling back to rows already in the database when the request fails or returns no
 * days. Each download can also fill one of eight recent-place slots or three favourite slots,
 * selected by index, from the database after the insert. A separate path fetches a list of radar
 * frames, picks the newest name into imageName, loads that picture with Picasso into target, crops
 * it and replaces the single stored image. One shared instance comes from getInstance.
 */
package talravex.jan.imeteo.free.pocasie.model.repository

import android.app.Application
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.squareup.picasso.Picasso
import com.squareup.picasso.Target

import java.io.ByteArrayOutputStream
import java.util.Calendar

import okhttp3.ResponseBody

import org.jetbrains.anko.doAsync
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import talravex.jan.imeteo.free.pocasie.helpers.Constants
import talravex.jan.imeteo.free.pocasie.model.dao.ForecastDao
import talravex.jan.imeteo.free.pocasie.model.dao.SateliteImagesDao
import talravex.jan.imeteo.free.pocasie.model.database.DatabaseImpl
import talravex.jan.imeteo.free.pocasie.model.entities.SateliteImages
import talravex.jan.imeteo.free.pocasie.model.entities.locationforecast.Forecast
import talravex.jan.imeteo.free.pocasie.model.entities.locationforecast.newApiResponse.LocationForecastJsonResponse
import talravex.jan.imeteo.free.pocasie.network.RetrofitClient

class LocationForecastRepository(application: Application) {
    private val TAG = "LForecastRepository"
    /**
     * Filled either straight from a successful response or from stored rows in tryToGetOlderData;
     * init seeds both with empty lists, because tryToGetOlderData clears them through value!!.
     */
    var daysForecast = MutableLiveData<ArrayList<Forecast>>()
    var hourForecast = MutableLiveData<ArrayList<Forecast>>()
    val forecastDao: ForecastDao
    /**
     * Eight slots, indices 0 to 7, created in init; getMyLastLocationsHourForecast indexes this
     * list directly.
     */
    val myLastLocations = ArrayList<MutableLiveData<ArrayList<Forecast>>>()
    val myFavoriteLocations = ArrayList<MutableLiveData<ArrayList<Forecast>>>()
    /**
     * Written by the radar-list callback or composeSateliteImageName and read later by
     * downloadLatestSateliteImage, so it must be set before each load.
     */
    private var imageName = ""
    val sateliteImagesDao: SateliteImagesDao

    /**
     * Picasso delivers the loaded radar picture here; a failed load is ignored and nothing is
     * stored.
     */
    val target: Target = object : Target {
        override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
            // Only pictures under 2040 by 1300 are cropped; larger ones are dropped. The crop
            // reaches x 247+476=723 and y 126+270=396, so createBitmap needs at least 723 by 396
            // pixels.
            if (bitmap!!.width < 2040 && bitmap.height < 1300) {
                // Cut out the fixed region of the radar picture
                val btm = Bitmap.createBitmap(bitmap, 247, 126, 476, 270)
                var blob: ByteArray
                val stream = ByteArrayOutputStream()
                btm?.compress(Bitmap.CompressFormat.PNG, 100, stream)
                blob = stream.toByteArray()
                // The row is saved under the value imageName holds when the bitmap arrives.
                addNewSateliteImage(SateliteImages(blob, imageName))
            }
        }

        override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {}
        override fun onPrepareLoad(placeHolderDrawable: Drawable?) {}
    }

    companion object {
        private var instance: LocationForecastRepository? = null
        /**
         * Only the first call's application opens the database; later calls return the same object
         * and ignore their argument.
         */
        fun getInstance(application: Application): LocationForecastRepository {
            if (instance == null) {
                instance = LocationForecastRepository(application)
            }
            return instance!!
        }
    }

    /**
     * Returns before the row is written, because doAsync runs the DAO call on a background thread.
     */
    fun insert(forecast: Forecast) {
        doAsync {
            forecastDao.insert(forecast)
        }

    }

    /**
     * Returns the stored-image LiveData at once; the network callbacks later replace that row
     * through target and addNewSateliteImage, so observers see the new picture. A network failure
     * falls back to a computed frame name.
     */
    fun downloadSateliteImage(): LiveData<List<SateliteImages>> {
        RetrofitClient.getIRadarList.iRadarPicturesList().enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                imageName = composeSateliteImageName()
                downloadLatestSateliteImage()
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // An empty body stops here, so no picture is loaded and imageName keeps its old
                // value.
                if (response.body() != null) {
                    try {
                        // Reads the keys of imgs.Slovakia. Any key whose part before .png is not a
                        // number throws and sends the code to the computed name.
                        var jsonArray = JSONObject(response.body()!!.string()).optJSONObject("imgs").getJSONObject("Slovakia")
                        imageName = "0.png"
                        for (key in jsonArray.keys()) {
                            // Names are compared as numbers, not as text: starting from "0.png",
                            // keys "120.png" and "300.png" leave "300.png".
                            if (key.removeSuffix(".png").toInt() > imageName.removeSuffix(".png").toInt()) {
                                imageName = "${key.removeSuffix(".png")}.png"
                            }
                        }
                    } catch (e: Exception) {
                        imageName = composeSateliteImageName()
                    }

                    downloadLatestSateliteImage()
                }
            }
        })
        return sateliteImagesDao.getSateliteImage()
    }

    // Timestamp of an older radar frame, aligned to ten minutes
    private fun composeSateliteImageName(): String {
        var calendar = Calendar.getInstance()
        calendar.set(Calendar.SECOND, 0)
        var minutes = calendar.get(Calendar.MINUTE)
        // At 14:37 the minute becomes 37-(7+10)=20, and at 14:40 it becomes 40-20=20, so both give
        // 14:20. At 14:05 it becomes -10, which the lenient Calendar rolls back to 13:50.
        if (minutes % 10 == 0) {
            minutes -= 20
            calendar.set(Calendar.MINUTE, minutes)
        } else {
            minutes -= minutes % 10 + 10
            calendar.set(Calendar.MINUTE, minutes)
        }
        // Milliseconds are not zeroed, but the division by 1000 drops them, so the name is whole
        // epoch seconds.
        return "${calendar.timeInMillis / 1000}.png"
    }

    private fun downloadLatestSateliteImage() {
        // Uses whatever imageName holds at call time, so callers assign it first.
        val url = "http://weather-data.example/iradar_data/slovakia/${imageName}"
        Picasso.get().load(url).into(target)
    }

    /**
     * Inserts on the calling thread, so the download's background block has stored the rows
     * before it fills the recent and favourite places' slots from the database.
     */
    fun insertAll(forecasts: List<Forecast>) {
        for (forecast in forecasts) {
            forecastDao.insert(forecast)
        }
    }

    /**
     * Deleting before inserting keeps one image per call, though two overlapping calls on separate
     * threads are not ordered.
     */
    fun addNewSateliteImage(sateliteImage: SateliteImages) {
        doAsync {
            sateliteImagesDao.deleteAll()
            sateliteImagesDao.insert(sateliteImage)
        }
    }

    fun update(forecast: Forecast) {
        doAsync {
            forecastDao.update(forecast)
        }
    }

    fun delete(forecast: Forecast) {
        doAsync {
            forecastDao.delete(forecast)
        }
    }

    /**
     * Like update and delete, this returns before the table is emptied.
     */
    fun deleteAll() {
        doAsync {
            forecastDao.deleteAll()
        }
    }

    /**
     * This block runs after the property initializers above it. The empty lists let
     * tryToGetOlderData clear them without a null check.
     */
    init {
        hourForecast.value = ArrayList()
        daysForecast.value = ArrayList()
        val db = DatabaseImpl.getInstance(application)
        forecastDao = db.forecastDao()
        sateliteImagesDao = db.sateliteImagesDao()
        // 0..7 is inclusive, so i < 3 adds three favourite slots while eight recent slots are
        // added.
        for (i in 0..7) {
            this.myLastLocations.add(MutableLiveData())
            if (i < 3) {
                this.myFavoriteLocations.add(MutableLiveData())
            }
        }
    }

    fun getdaysForecast(lat: Double, lon: Double, alt: Int, now: Long): LiveData<List<Forecast>> {
        // Stored rows are returned without a download only when the query already holds a
        // non-empty value. Otherwise a download starts, and the same query is returned so
        // observers pick up the rows once they are inserted.
        if (forecastDao.getDayForecasts(lat, lon, alt, now).value != null && !forecastDao.getDayForecasts(lat, lon, alt, now).value!!.isEmpty())
            return forecastDao.getDayForecasts(lat, lon, alt, now)
        downloadDataAndFillDatabase(lat, lon, alt, null, "Days")
        return forecastDao.getDayForecasts(lat, lon, alt, now)
    }

    fun getHourForecasts(lat: Double, lon: Double, alt: Int, now: Long): LiveData<List<Forecast>> {
        Log.v("Downloading", "$lat $lon $alt $now")

        if (forecastDao.getHourForecasts(lat, lon, alt, now).value != null && !forecastDao.getHourForecasts(lat, lon, alt, now).value!!.isEmpty())
            return forecastDao.getHourForecasts(lat, lon, alt, now)
        downloadDataAndFillDatabase(lat, lon, alt, null, "Hour")
        return forecastDao.getHourForecasts(lat, lon, alt, now)
    }

    fun getMyLastLocationsHourForecast(lat: Double, lon: Double, alt: Int, now: Long, index: Int) {
        // Posting an empty list clears the slot's old data first. The slot is filled again from
        // the database once the download or the fallback finishes.
        myLastLocations[index].postValue(ArrayList())
        downloadDataAndFillDatabase(lat, lon, alt, null, "Hour", index)
    }

    fun getMyFavouriteLocationsHourForecast(lat: Double, lon: Double, alt: Int, now: Long, index: Int) {
        myFavoriteLocations[index].postValue(ArrayList())
        // Passes -1 for the recent-place index so that only the favourite slot is written.
        downloadDataAndFillDatabase(lat, lon, alt, null, "Hour", -1, index)
    }

    fun downloadData(lat: Double, lon: Double, alt: Int, swipeRefreshLayout: SwipeRefreshLayout?) {
        // "Init" only matters in that it is not "Retry", so this call may still retry once after
        // HTTP 429.
        downloadDataAndFillDatabase(lat, lon, alt, swipeRefreshLayout, "Init")
    }

    /**
     * An index of -1 means that slot is not updated. The who parameter is "Retry" in the one retry
     * after HTTP 429, so a second 429 falls back to the stored data.
     */
    private fun downloadDataAndFillDatabase(lat: Double, lon: Double, alt: Int, swipeRefreshLayout: SwipeRefreshLayout?, who: String, myLocationsIndex: Int = -1, myFavouriteLocationsIndex: Int = -1) {
        Log.i(TAG, "downloadDataAndFillDatabase: $lat $lon $alt")
        // Any failure at the transport level stops the refresh spinner and falls back to stored
        // rows for the same point.
        RetrofitClient.getWeatherService().getForecastDataForLocationNew(lat, lon, alt).enqueue(object : Callback<LocationForecastJsonResponse> {
            override fun onFailure(call: Call<LocationForecastJsonResponse>, t: Throwable) {
                Log.i(TAG, "onFailure: ${t.message}")
                swipeRefreshLayout?.isRefreshing = false
                tryToGetOlderData(lat, lon, alt, myLocationsIndex, myFavouriteLocationsIndex)
            }

            override fun onResponse(call: Call<LocationForecastJsonResponse>, response: Response<LocationForecastJsonResponse>) {
                swipeRefreshLayout?.isRefreshing = false
                if (response.isSuccessful) {
                    // The order matters: rows are inserted synchronously, then forecasts older
                    // than now are removed, and only then are the slots read from the database.
                    // That way, setMyLocationLastLocationData sees the new data.
                    doAsync {
                        val now  = System.currentTimeMillis()
                        val forecastResponse = response.body()
                        val hoursForecast = forecastResponse?.properties?.getHoursForecast(forecastResponse.geometry)
                        val daysForecast = forecastResponse?.properties?.getDaysForecast(forecastResponse.geometry)
                        // A response without day forecasts is handled like a failure. If the days
                        // are present, the hours are assumed to be non-null.
                        if (daysForecast != null && daysForecast.isNotEmpty()) {
                            this@LocationForecastRepository.daysForecast.postValue(daysForecast)
                            this@LocationForecastRepository.hourForecast.postValue(hoursForecast)
                            insertAll(daysForecast)
                            insertAll(hoursForecast!!)
                            forecastDao.deleteOldForecasts(now)
                            setMyLocationLastLocationData(lat, lon, alt, myLocationsIndex, myFavouriteLocationsIndex)

                        } else {
                            tryToGetOlderData(lat, lon, alt, myLocationsIndex, myFavouriteLocationsIndex)
                        }

                    }
                } else if (response.code() == Constants.HTTP_TOO_MANY_REQUESTS && who != "Retry"){
                    // Too many requests: ask again once
                    downloadDataAndFillDatabase(lat, lon, alt, swipeRefreshLayout, "Retry", myLocationsIndex, myFavouriteLocationsIndex)
                }
                else {
                    // Any other unsuccessful code, or a second 429 from the retry, falls back to
                    // stored data.
                    tryToGetOlderData(lat, lon, alt, myLocationsIndex, myFavouriteLocationsIndex)
                }
            }

        })
            }

    /**
     * Clears the current lists in place on the calling thread without posting. It then reloads
     * both lists and the selected slots from stored rows in the background.
     */
    private fun tryToGetOlderData(lat: Double, lon: Double, alt: Int, myLocationsIndex: Int, myFavouriteLocationsIndex: Int) {
        hourForecast.value!!.clear()
        daysForecast.value!!.clear()
        doAsync {
            hourForecast.postValue(forecastDao.getHourRealForecasts(lat, lon, alt) as ArrayList<Forecast>)
            daysForecast.postValue(forecastDao.getDayRealForecasts(lat, lon, alt) as ArrayList<Forecast>)
            setMyLocationLastLocationData(lat, lon, alt, myLocationsIndex, myFavouriteLocationsIndex)
        }
    }

    /**
     * A slot index of -1 is skipped. An index out of range or a failed query or cast is caught, so
     * that slot keeps the empty list posted before the download.
     */
    private fun setMyLocationLastLocationData(lat: Double, lon: Double, alt: Int, myLocationsIndex: Int, myFavouriteLocationsIndex: Int) {
        if (myLocationsIndex != -1) {
            try {
                myLastLocations[myLocationsIndex].postValue(forecastDao.getHourRealForecasts(lat, lon, alt, System.currentTimeMillis()) as ArrayList<Forecast>)
            } catch (e: Exception){}
        }
        if (myFavouriteLocationsIndex != -1){
            try {
                myFavoriteLocations[myFavouriteLocationsIndex].postValue(forecastDao.getHourRealForecasts(lat, lon, alt, System.currentTimeMillis()) as ArrayList<Forecast>)
            } catch (e: Exception){}
        }
    }
}
