/*
 * Keeps the app's settings, two seeded localization tables and the user's current location,
 * reading and writing them through DAOs from DatabaseImpl and exposing them as LiveData. The
 * location comes from one of two paths: the fused provider in googlePlayGPS or the raw GPS
 * provider in getCurrentLocation. Both stop after the first usable fix, set getGPSfail, and name
 * the point with Geocoder or, failing that, with the nearest city in the autocomplete table. Each
 * named fix is published to userLocation and saved through insertNewPosition, while
 * setUserLocation republishes a stored location when no fix arrives. Database work runs on
 * background threads via doAsync.
 */
package talravex.jan.imeteo.free.pocasie.model.repository

import android.app.Activity
import android.app.Application
import android.content.Context
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.gson.Gson

import java.io.IOException
import java.util.Locale

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import talravex.jan.imeteo.free.pocasie.helpers.Constants
import talravex.jan.imeteo.free.pocasie.model.dao.AutocompleteDataDao
import talravex.jan.imeteo.free.pocasie.model.dao.SettingsDao
import talravex.jan.imeteo.free.pocasie.model.database.DatabaseImpl
import talravex.jan.imeteo.free.pocasie.model.entities.UserLastLocation
import talravex.jan.imeteo.free.pocasie.model.entities.actweather.localization.ActWeatherLocalization
import talravex.jan.imeteo.free.pocasie.model.entities.actweather.localization.WeatherLocalizationDatum
import talravex.jan.imeteo.free.pocasie.model.entities.locationforecast.localization.LocationWeatherLocalization
import talravex.jan.imeteo.free.pocasie.model.entities.locationforecast.localization.LocationWeatherLocalizationData
import talravex.jan.imeteo.free.pocasie.model.entities.settings.Settings
import talravex.jan.imeteo.free.pocasie.network.RetrofitClient

/**
 * getInstance hands out one shared object; the LiveData fields below are obtained once in init and
 * then follow the database.
 */
class SettingsRepository(val application: Application){

    private val settingsDao: SettingsDao
    val settings: LiveData<List<Settings>>
    private val actWeatherLocalization: LiveData<List<WeatherLocalizationDatum>>
    private val locationWeatherLocalization : LiveData<List<LocationWeatherLocalization>>
    /**
     * Receives each resolved location: written with value from main-thread callbacks and with
     * postValue from doAsync blocks.
     */
    var userLocation = MutableLiveData<UserLastLocation>()
    private val autocompleteDataDao : AutocompleteDataDao
    /**
     * Set true when a location attempt ends without a fix (null result, null location or timeout)
     * and false as soon as a fix arrives.
     */
    var getGPSfail = MutableLiveData<Boolean>()
    /**
     * Assigned by googlePlayGPS; stopGooglePlayGPS checks isInitialized first, so it may be called
     * before any request was made.
     */
    lateinit var locationCallback : LocationCallback
    /**
     * Assigned by getCurrentLocation just after its timer starts; the timer's onFinish reads it
     * ten seconds later, by which time it is set.
     */
    private var locationListener : LocationListener? = null
    lateinit var locationManager: LocationManager
    private lateinit var countDownTimer: CountDownTimer

    companion object {

        private var instance: SettingsRepository? = null

        /**
         * Creates the repository on the first call and returns that same object afterwards; the
         * application passed on later calls is ignored.
         */
        fun getInstance(application: Application): SettingsRepository {
            if (instance == null) {
                instance = SettingsRepository(application)
            }

            return instance!!
        }
    }

    /**
     * Returns the handle read once in init, not a fresh query.
     */
    fun getActWeatherLocalization(): LiveData<List<WeatherLocalizationDatum>> {
        return actWeatherLocalization
    }

    fun getLocationWeatherLocalization(): LiveData<List<LocationWeatherLocalization>> {
        return locationWeatherLocalization
    }

    /**
     * These DAO LiveData handles are what settings and the two localization getters return for the
     * life of the repository.
     */
    init {
        val database = DatabaseImpl.getInstance(application)
        settingsDao = database.settingsDao()
        autocompleteDataDao = database.autocompleteDataDao()
        settings = settingsDao.getSettings()
        actWeatherLocalization = settingsDao.getWeatherLocalizationData()
        locationWeatherLocalization = settingsDao.getLocationWeatherLocalizationLiveData()
    }


    fun insert(settingsEntity: Settings) {

        // Every inserted Settings gets the same fixed id, so all settings inserts target a single
        // row key.
        settingsEntity.id = Constants.SETTINGS_SINGLETON_ID
        doAsync { settingsDao.insert(settingsEntity) }
    }

    fun update(settings: Settings) {
        doAsync { settingsDao.update(settings) }
    }


    fun insertNewPosition(userLastLocation: UserLastLocation) {
        // Delete and insert share one background task in this order, so the new position cannot be
        // removed by the delete.
        doAsync {
            settingsDao.deleteUserLastLocation()
            settingsDao.insertLastLocation(userLastLocation)
        }
    }

    /**
     * Publishes a stored location from a background thread, hence postValue. When
     * settingsDao.numberOrRows() returns 0 it builds a UserLastLocation from the first row of
     * getOneTimeSettings, copying coordinates, name, county and isForeign, so that row must exist;
     * otherwise it posts getUserLastLocation unchanged.
     */
    fun setUserLocation() {
        doAsync {
            if (settingsDao.numberOrRows() == 0) {
                val data = settingsDao.getOneTimeSettings()
                val userLastLocation = UserLastLocation(
                    latitude = data[0].latitude,
                    longitude = data[0].longitude,
                    altitude = data[0].altitude,
                    placeName = data[0].locationName, county = data[0].county, isForeign = data[0].isForeign
                )
                userLocation.postValue(userLastLocation)
            } else {
                val data = settingsDao.getUserLastLocation()
                userLocation.postValue(data)
            }
        }


    }

    /**
     * Requests high-accuracy fused updates and uses only the first usable fix. The null Looper
     * makes callbacks run on the calling thread, and they assign LiveData with value, so call this
     * on the main thread.
     */
    fun googlePlayGPS(activity : Activity){
        val fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(activity)
        val locationRequest = LocationRequest.create()?.apply {
            interval = 0               // Update interval, in milliseconds
            fastestInterval = 0     // Fastest update interval, in milliseconds
            priority = LocationRequest.PRIORITY_HIGH_ACCURACY

        }
        locationCallback = object : LocationCallback() {
            // A null result stops updates, flags failure and falls back to the stored location.
            override fun onLocationResult(locationResult: LocationResult?) {
                if (locationResult == null) {
                    fusedLocationProviderClient.removeLocationUpdates(locationCallback)
                    getGPSfail.value = true
                    setUserLocation()
                    return
                }
                // Both branches for a non-null location return, so only the first non-null
                // location in a batch is used.
                for (location in locationResult.locations) {
                    if (location != null) {
                        fusedLocationProviderClient.removeLocationUpdates(locationCallback)
                        getGPSfail.value = false
                        // An altitude of exactly 0.0 is treated as missing and fetched from the
                        // altitude service; any other altitude goes straight to setGPSData.
                        if (location.altitude == 0.0) {
                            val call = RetrofitClient.getAltitudeService.getLocationAlt(
                                location.latitude,
                                location.longitude
                            )
                            // Retrofit on Android delivers these callbacks on the main thread, so
                            // onResponse can call setGPSData directly, while onFailure moves the
                            // database scan to a background thread first.
                            call.enqueue(object : Callback<Double> {
                                override fun onFailure(call: Call<Double>, t: Throwable) {
                                    // Take the altitude of the nearest known city
                                    doAsync {
                                        // Linear scan: smallestDistance starts at 6000000 meters
                                        // and shrinks with each closer city, so the last altitude
                                        // written is the nearest city's. If no city is closer than
                                        // that start value, the altitude stays 0.0.
                                        var smallestDistance = 6000000f
                                        val allPlaceData = autocompleteDataDao.citysData
                                        for (i in allPlaceData) {
                                            val placePosition = Location("place")
                                            placePosition.longitude = i.lon!!.toDouble()
                                            placePosition.latitude = i.lat!!.toDouble()
                                            if (location.distanceTo(placePosition) < smallestDistance) {
                                                smallestDistance = location.distanceTo(placePosition)
                                                location.altitude = i.alt!!.toDouble()
                                            }
                                        }
                                        // setGPSData assigns userLocation.value, which needs the
                                        // main thread, so it is called back there after the scan.
                                        uiThread {
                                            setGPSData(location)
                                        }
                                    }

                                }

                                override fun onResponse(
                                    call: Call<Double>,
                                    response: Response<Double>
                                ) {
                                    // A response with a null body takes the same nearest-city
                                    // path as a failed call.
                                    if (response.body() != null) {
                                        location.altitude = response.body()!!
                                        setGPSData(location)
                                    } else {
                                        onFailure(call, Throwable("empty altitude response"))
                                    }
                                }

                            })
                            return





                        } else {
                            setGPSData(location)
                            return
                        }

                    } else {
                        // A null entry ends this attempt with the same stored-location fallback as
                        // a null result.
                        fusedLocationProviderClient.removeLocationUpdates(locationCallback)
                        getGPSfail.value = true
                        setUserLocation()
                    }
                }
            }
        }

        // Updates start only after locationCallback is assigned, because the callback removes
        // itself through that field.
        fusedLocationProviderClient.requestLocationUpdates(
            locationRequest,
            locationCallback,
            null /* Looper */
        )

    }

    /**
     * Removes the fused updates registered by googlePlayGPS; without a prior request it does
     * nothing.
     */
    fun stopGooglePlayGPS(activity: Activity) {
        if (::locationCallback.isInitialized)
            LocationServices.getFusedLocationProviderClient(activity).removeLocationUpdates(locationCallback)
    }


    /**
     * Waits up to 10 seconds for one fix from the platform GPS provider. The timer ticks every 500
     * ms only for logging, and its onFinish removes the listener, flags failure and falls back to
     * setUserLocation. The listener is registered without a Looper and assigns LiveData with
     * value, so this must run on the main thread.
     */
    fun getCurrentLocation() {
        locationManager =
            application.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        countDownTimer = object : CountDownTimer(10000, 500) {
            override fun onFinish() {
                Log.i("CountDown", "finished")
                locationManager.removeUpdates(locationListener)
                getGPSfail.value = true
                setUserLocation()
            }

            override fun onTick(millisUntilFinished: Long) {
                Log.i("CountDown", millisUntilFinished.toString())
            }
        }.start()
        locationListener = object : LocationListener {

            // A non-null fix stops both the listener and the timer, so onFinish cannot fire
            // afterwards; a null fix falls back to setUserLocation and stops neither.
            override fun onLocationChanged(location: Location?) {
                if(location != null){
                    getGPSfail.value = false
                    locationManager.removeUpdates(this)
                    countDownTimer.cancel()
                    var locationName = ""
                    var locationCounty = ""
                    val gcd = Geocoder(application, Locale.getDefault())
                    var addresses: List<Address>? = null
                    try {
                        // Up to 15 addresses are requested; any exception leaves addresses null,
                        // which leads to the nearest-city fallback.
                        addresses =
                            gcd.getFromLocation(location.latitude, location.longitude, 15)
                    } catch (e: Exception) {

                    }
                    if (addresses != null) {
                        if (addresses.size > 0) {
                            // Takes the first address with both locality and subAdminArea and
                            // trims " District" from the county, e.g. "Nitra District" becomes
                            // "Nitra". An address with a locality but no subAdminArea still sets
                            // locationName while leaving the county empty.
                            for (next in addresses) {
                                if (next.locality != null) {
                                    locationName = next.locality
                                    if (next.subAdminArea != null) {
                                        locationCounty = next.subAdminArea.replace(" District", "")
                                        val lastPlace = UserLastLocation(
                                            latitude = location.latitude,
                                            longitude = location.longitude,
                                            altitude = location.altitude,
                                            placeName = locationName,
                                            county = locationCounty,
                                            isForeign = false
                                        )
                                        userLocation.value = lastPlace
                                        insertNewPosition(lastPlace)
                                        break
                                    }
                                }

                            }
                        }
                    }
                    // Runs when no address had both fields, including the locality-only case, and
                    // then the scan replaces both names with the nearest city's.
                    if (locationName == "" || locationCounty == "") {
                        doAsync {
                            // Only cities within 600000 meters can win; if none does, the names
                            // keep their earlier values, possibly empty, and are still published
                            // and stored.
                            var smallestDistance = 600000f
                            val allPlaceData = autocompleteDataDao.citysData
                            for (i in allPlaceData) {
                                val placePosition = Location("place")
                                placePosition.longitude = i.lon!!.toDouble()
                                placePosition.latitude = i.lat!!.toDouble()
                                if (location.distanceTo(placePosition) < smallestDistance) {
                                    smallestDistance = location.distanceTo(placePosition)
                                    locationName = i.city!!
                                    locationCounty = i.county!!

                                }
                            }
                            val lastPlace = UserLastLocation(
                                latitude = location.latitude,
                                longitude = location.longitude,
                                altitude = location.altitude,
                                placeName = locationName,
                                county = locationCounty,
                                isForeign = false
                            )
                            userLocation.postValue(lastPlace)
                            insertNewPosition(lastPlace)

                        }
                    }
                } else{
                    setUserLocation()
                }



            }

            override fun onProviderEnabled(provider: String?) {

            }

            override fun onProviderDisabled(provider: String?) {

            }

            override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {

            }

        }
        locationManager.requestLocationUpdates(
            LocationManager.GPS_PROVIDER,
            0,
            0f,
            locationListener
        )

    }

    /**
     * Names a fix the same way the getCurrentLocation listener does, with Geocoder first and the
     * nearest autocomplete city second, then publishes and saves it. The geocoder path writes
     * userLocation.value directly, so callers must be on the main thread, as the Retrofit callback
     * and the uiThread block in googlePlayGPS are.
     */
    fun setGPSData(location: Location) {
        var locationName = ""
        var locationCounty = ""
        Log.i(
            "locationGet",
            location.latitude.toString() + " " + location.longitude.toString() + " " + location.altitude
        )

        val gcd = Geocoder(application, Locale.getDefault())
        var addresses: List<Address>? = null
        try {
            addresses = gcd.getFromLocation(location.latitude, location.longitude, 15)
        } catch (e: Exception) {

        }
        if (addresses != null) {
            if (addresses.size > 0) {
                for (next in addresses) {
                    if (next.locality != null) {
                        locationName = next.locality
                        if (next.subAdminArea != null) {
                            locationCounty = next.subAdminArea.replace(" District", "")
                            val lastPlace = UserLastLocation(
                                latitude = location.latitude,
                                longitude = location.longitude,
                                altitude = location.altitude,
                                placeName = locationName,
                                county = locationCounty,
                                isForeign = false
                            )
                            userLocation.value = lastPlace
                            insertNewPosition(lastPlace)
                            break
                        }
                    }

                }
            }
        }
        // Without a geocoded name, use the nearest known city
        if (locationName == "" || locationCounty == "") {
            doAsync {
                // Uses the same 600000-meter cutoff as getCurrentLocation, smaller than the
                // 6000000 used by the altitude search in googlePlayGPS.
                var smallestDistance = 600000f
                val allPlaceData = autocompleteDataDao.citysData
                for (i in allPlaceData) {
                    val placePosition = Location("place")
                    placePosition.longitude = i.lon!!.toDouble()
                    placePosition.latitude = i.lat!!.toDouble()
                    if (location.distanceTo(placePosition) < smallestDistance) {
                        smallestDistance = location.distanceTo(placePosition)
                        locationName = i.city!!
                        locationCounty = i.county!!

                    }
                }
                val lastPlace = UserLastLocation(
                    latitude = location.latitude,
                    longitude = location.longitude,
                    altitude = location.altitude,
                    placeName = locationName,
                    county = locationCounty,
                    isForeign = false
                )
                userLocation.postValue(lastPlace)
                insertNewPosition(lastPlace)
            }
        }
        // Runs before the background fallback finishes, so it logs the geocoder result, possibly
        // empty.
        Log.i("loacation", locationName + " " + locationCounty)

    }

    fun delete(settings: Settings) {
        doAsync { settingsDao.delete(settings) }
    }

    fun deleteAllSettings() {
        doAsync { settingsDao.deleteAll() }
    }

    /**
     * The insert overloads are chosen by argument type; the localization ones write in the
     * background and leave ids as given.
     */
    fun insert(actWeatherLocalizationData: WeatherLocalizationDatum) {
        doAsync { settingsDao.insert(actWeatherLocalizationData) }
    }

    fun insert(locationWeatherLocalization: LocationWeatherLocalization) {
        doAsync { settingsDao.insert(locationWeatherLocalization) }
    }


    /**
     * Seeds the current-weather localization table from weather_localization.json only when the
     * table is empty, so later calls add nothing once seeding has finished. Rows are inserted one
     * at a time in the same background task; a missing asset or a null list leaves the table
     * empty.
     */
    fun loadLocalizationData() {
        doAsync {
            if (settingsDao.actWeatherLocalizationData.isEmpty()) {
                val jsonFileString =
                    loadJSONFromAsset("weather_localization.json")
                if (jsonFileString != null) {
                    val gson = Gson()
                    val localizationData =
                        gson.fromJson(jsonFileString, ActWeatherLocalization::class.java)
                    if (localizationData.weatherLocalizationData != null) {
                        for (i in localizationData.weatherLocalizationData) {
                            settingsDao.insert(i)
                        }
                    }
                }
            }

        }
    }

    /**
     * Refreshes the altitude of the current userLocation from the altitude service. userLocation
     * must already hold a value with all fields non-null, since each field is read with !!. On
     * success only the LiveData gets a new UserLastLocation with the returned altitude, and the
     * stored row is not rewritten; a failure or a null body changes nothing.
     */
    fun getPlaceAltitude(){
        val call =  RetrofitClient.getAltitudeService.getLocationAlt(userLocation.value?.latitude!!,userLocation.value?.longitude!!)
        call.enqueue(object : Callback<Double>{
            override fun onResponse(call: Call<Double>, response: Response<Double>) {
                if(response.body() != null){
                    Log.i("altitude", response.body().toString())
                    val changeAlt = UserLastLocation(latitude = userLocation.value?.latitude!!,
                        longitude = userLocation.value?.longitude!!,
                        altitude = response.body()!!,
                        placeName = userLocation.value?.placeName!!,
                        county = userLocation.value?.county!!,
                        isForeign = userLocation.value?.isForeign!!)
                    userLocation.value = changeAlt
                }
            }

            override fun onFailure(call: Call<Double>, t: Throwable) {

            }

        })
    }

    /**
     * Follows the same seed-once rule as loadLocalizationData, for the location-forecast
     * localization table and its own asset.
     */
    fun loadLocationLocalizationData() {
        doAsync {
            if (settingsDao.getLocationWeatherLocalizationDataTableData().isEmpty()) {
                val jsonFileString =
                    loadJSONFromAsset("location_weather_localization.json")
                if (jsonFileString != null) {
                    val gson = Gson()
                    val localizationData =
                        gson.fromJson(
                            jsonFileString,
                            LocationWeatherLocalizationData::class.java
                        )
                    if (localizationData.locationWeatherLocalizationData != null) {
                        for (i in localizationData.locationWeatherLocalizationData) {
                            settingsDao.insert(i)
                        }
                    }
                }
            }

        }
    }

    /**
     * Reads a whole asset into a UTF-8 string, sizing the buffer from available() and filling it
     * with one read. An IOException is printed and returns null, which both loaders treat as
     * nothing to seed.
     */
    private fun loadJSONFromAsset(file: String): String? {
        var json: String? = null
        json = try {
            val `is` = application.applicationContext.assets.open(file)
            val size = `is`.available()
            val buffer = ByteArray(size)
            `is`.read(buffer)
            `is`.close()
            String(buffer, Charsets.UTF_8)
        } catch (ex: IOException) {
            ex.printStackTrace()
            return null
        }
        return json
    }

}
