/*
 * Gets one device location fix and turns it into stored widget data. onStartJob uses the fused
 * Google Play provider when Play services are available and raw GPS otherwise. Each path stops its
 * updates after the first usable fix, optionally fetches elevation from a remote altitude service,
 * then hands the fix to getLocationName. That method reverse-geocodes a place name and fills gaps
 * from the nearest city in the local database. saveLocationData writes everything to
 * SharedPreferences under keys taken from the job extras, broadcasts an update to the widget type
 * named in the extras and finishes the job.
 */
package talravex.jan.imeteo.free.pocasie.widgets.service

import android.app.job.JobParameters
import android.app.job.JobService
import android.content.Context
import android.content.Intent
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.util.Log
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import org.jetbrains.anko.doAsync
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import talravex.jan.imeteo.free.pocasie.model.dao.AutocompleteDataDao
import talravex.jan.imeteo.free.pocasie.model.database.DatabaseImpl
import talravex.jan.imeteo.free.pocasie.model.entities.autocomplete.Sheet1
import talravex.jan.imeteo.free.pocasie.network.RetrofitClient
import talravex.jan.imeteo.free.pocasie.widgets.ActWeatherWidget
import talravex.jan.imeteo.free.pocasie.widgets.ActWeatherWidget11
import talravex.jan.imeteo.free.pocasie.widgets.ForecastWidget
import talravex.jan.imeteo.free.pocasie.widgets.IRadarWidget
import talravex.jan.imeteo.free.pocasie.widgets.LightningWidget
import talravex.jan.imeteo.free.pocasie.widgets.WarningsWidget
import java.util.Locale

class FindLocationJobService: JobService() {

    /**
     * Only one of the listener/manager and fused/callback pairs is set per run, depending on the
     * path chosen in onStartJob; both are kept as fields so onStopJob can cancel whichever is
     * active.
     */
    var locationListener: LocationListener? = null
    private var autocompleteDataDao: AutocompleteDataDao? = null
    var locationManager: LocationManager? = null
    var fusedLocation: FusedLocationProviderClient? = null
    var locationCallback: LocationCallback? = null

    /**
     * The system calls this when it stops the job before jobFinished. Updates are removed on both
     * paths through safe calls, and the widget is still notified so it can redraw from previously
     * stored values. Returning false asks the system not to reschedule.
     */
    override fun onStopJob(params: JobParameters?): Boolean {
        locationManager?.removeUpdates(locationListener)
        fusedLocation?.removeLocationUpdates(locationCallback)
        broadcastToWidget(params)
        jobFinished(params, false)
        return false
    }

    /**
     * Returning true keeps the job alive while the asynchronous location and network callbacks
     * run; it ends only through jobFinished or onStopJob.
     */
    override fun onStartJob(params: JobParameters): Boolean {
        val apiAvailability = GoogleApiAvailability.getInstance()

        val resultCode = apiAvailability.isGooglePlayServicesAvailable(this)

        if (resultCode == ConnectionResult.SUCCESS){
            googlePlayGPS(params)
        } else {
            getLocationStandard(params)
        }

        return true
    }

    fun googlePlayGPS(params: JobParameters){
        fusedLocation = LocationServices.getFusedLocationProviderClient(this)

        // Zero intervals ask for fixes as fast as possible at high accuracy; only the first
        // non-null fix is used.
        val costumRequest = LocationRequest.create()?.apply {
            interval = 0
            fastestInterval = 0
            priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        }

        locationCallback = object : LocationCallback() {
            override fun onLocationResult(locationResult: LocationResult?) {
                // A null result ends the job without saving or broadcasting; the following check
                // keeps the loop from running.
                if (locationResult == null) {
                    fusedLocation!!.removeLocationUpdates(this)
                    jobFinished(params, false)
                }
                if (locationResult != null) {
                    // The first non-null location is processed and the method returns. A null
                    // entry removes updates and finishes the job.
                    for (location in locationResult.locations){
                        if (location != null){
                            fusedLocation!!.removeLocationUpdates(this)
                            // The altitude extra holds a preference key, and its presence alone
                            // decides whether elevation is fetched and later stored.
                            if (params.extras.getString("job_scheduler_altitude") != null) {
                                // The lookup is asynchronous, so the return below runs before
                                // either callback fires.
                                RetrofitClient.getAltitudeService.getLocationAlt(
                                    location.latitude,
                                    location.longitude
                                ).enqueue(object : Callback<Double> {
                                    override fun onFailure(
                                        call: Call<Double>,
                                        t: Throwable
                                    ) {


                                        // Altitude 0.0 is the marker getLocationName treats as
                                        // missing, so a failed lookup later falls back to the
                                        // nearest city's altitude.
                                        location.altitude = 0.0
                                        getLocationName(location, params)
                                    }

                                    override fun onResponse(
                                        call: Call<Double>,
                                        response: Response<Double>
                                    ) {
                                        // An empty body is handled like a failure, with altitude
                                        // set to the 0.0 marker.
                                        if (response.body() != null) {
                                            location.altitude =
                                                response.body()!!.toDouble()
                                            getLocationName(
                                                location, params
                                            )
                                        } else {
                                            location.altitude = 0.0
                                            getLocationName(location, params)
                                        }
                                    }
                                })
                            } else {
                                getLocationName(location, params)
                            }
                            return

                        } else {
                            fusedLocation!!.removeLocationUpdates(this)
                            jobFinished(params, false)
                        }
                    }

                }


            }
        }
        // With a null looper the callback is delivered on the calling thread's looper.
        fusedLocation!!.requestLocationUpdates(costumRequest, locationCallback, null)
    }

    /**
     * Fallback when Play services are unavailable; it listens to the GPS provider only.
     */
    private fun getLocationStandard(params: JobParameters){
        locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        Log.i("JobService", "start")

        locationListener = object : LocationListener{
            override fun onLocationChanged(location: Location?) {
                if (location != null) {
                    // Updates are removed before the network call so later fixes cannot start a
                    // second save.
                    locationManager!!.removeUpdates(this)
                    if (params.extras.getString("job_scheduler_altitude") != null) {
                        RetrofitClient.getAltitudeService.getLocationAlt(
                            location.latitude,
                            location.longitude
                        ).enqueue(object :
                            Callback<Double> {
                            // Logs the device-reported altitude before it is replaced by the 0.0
                            // marker.
                            override fun onFailure(call: Call<Double>, t: Throwable) {
                                Log.i(
                                    "JobService",
                                    "GPS: ${location.latitude} ${location.longitude} ${location.altitude}"
                                )
                                location.altitude = 0.0
                                getLocationName(location, params)
                            }

                            override fun onResponse(
                                call: Call<Double>,
                                response: Response<Double>
                            ) {
                                if (response.body() != null) {
                                    location.altitude =
                                        response.body()!!.toDouble()
                                    Log.i(
                                        "JobService",
                                        "GPS: ${location.latitude} ${location.longitude} ${location.altitude}"
                                    )
                                    getLocationName(
                                        location,
                                        params
                                    )
                                } else {
                                    location.altitude = 0.0
                                    getLocationName(location, params)
                                }
                            }
                        })
                    } else {
                        getLocationName(location, params)
                    }
                } else {
                    // A null location finishes the job without saving or broadcasting.
                    locationManager!!.removeUpdates(this)
                    jobFinished(params, false)
                }

            }
            // These callbacks are empty, so a disabled provider does not end the job; it waits for
            // a fix or for onStopJob.
            override fun onProviderDisabled(provider: String?) {

            }

            override fun onProviderEnabled(provider: String?) {

            }

            override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {

            }
        }
        // A minimum time of 0 and a minimum distance of 0 request every GPS update.
        locationManager!!.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0.0f, locationListener)
    }

    /**
     * Geocoder is asked for up to 15 addresses, and any exception is swallowed, leaving an empty
     * locality. The last address with a non-null locality wins: for [null, "A", "B"] the name is
     * "B".
     */
    internal fun getLocationName(location: Location, params: JobParameters){
        var locality = ""
        val saveAltitudee = params.extras.getString("job_scheduler_altitude")
        var saveCounty = params.extras.getString("job_scheduler_location_county_name")
        val gcd = Geocoder(applicationContext, Locale.getDefault())
        var addresses: List<Address>? = null
        try {
            addresses = gcd.getFromLocation(
                location.latitude,
                location.longitude,
                15
            )
        } catch (e: Exception){

        }
        if (addresses != null && addresses.size > 0) {
            for (address in addresses) {
                if (address.locality != null) {
                    locality = address.locality
                }
            }
        }
        var locationName = locality

        // Any one of three cases triggers a database scan: an empty name, an altitude that is
        // wanted but still 0.0, or a requested county. A real altitude of exactly 0.0 is treated
        // the same as a failed lookup.
        if (locationName == "" || (saveAltitudee != null && location.altitude == 0.0) || saveCounty != null){
            // Fill in missing name, altitude or county from the nearest known city
            doAsync {
                // If no city lies within the distance cap, these stay empty. The name stays "",
                // the altitude parses to 0.0 and the county becomes "".
                var cityLocation: String? = ""
                var cityAlt: String? = ""
                var cityCounty: String? = ""
                val loc = Location("place")
                if (autocompleteDataDao == null) {
                    val db = DatabaseImpl.getInstance(this@FindLocationJobService)
                    autocompleteDataDao = db.autocompleteDataDao()
                }
                // The cap is 600 km. The strict less-than keeps the earlier row when two cities
                // are at the same distance.
                var nearestCityMeters = 600000f
                var nearestCity: Sheet1
                // Every row is scanned linearly. The !! operators throw on a row with null lat,
                // lon, city, alt or county, and then nothing is saved.
                for (sheet in autocompleteDataDao!!.citysData){
                    loc.latitude = sheet.lat!!.toDouble()
                    loc.longitude = sheet.lon!!.toDouble()
                    val distance = location.distanceTo(loc)
                    if (distance < nearestCityMeters){
                        nearestCity = sheet
                        nearestCityMeters = distance
                        cityLocation = nearestCity.city!!
                        cityAlt = nearestCity.alt!!
                        cityCounty = nearestCity.county!!
                    }
                }
                if (saveAltitudee != null && location.altitude == 0.0)
                    // A non-numeric city altitude falls back to 0.0.
                    location.altitude = cityAlt!!.toDoubleOrNull() ?: 0.0
                if (locationName == "")
                    locationName = cityLocation!!
                // The county is passed on to saveLocationData, so it writes the looked-up value
                // rather than the one passed in the extras.
                if (saveCounty != null)
                    saveCounty = cityCounty
                // Inside doAsync, saving and the widget broadcast run on the background thread. In
                // the else branch they run on the caller's thread.
                saveLocationData(location, params, locationName, saveCounty)
            }
        } else {
            saveLocationData(location, params, locationName, saveCounty)
        }
    }

    /**
     * The extras supply the preference keys, so each widget writes to its own entries; the
     * coordinates are stored as decimal strings.
     */
    private fun saveLocationData(location: Location, params: JobParameters, locationName: String, saveCounty: String?){
        val saveAltitudee = params.extras.getString("job_scheduler_altitude")
        val sp = applicationContext.getSharedPreferences("iMeto35832", Context.MODE_PRIVATE)
        val editorPutData = sp.edit()
        editorPutData.putString(params.extras.getString("job_scheduler_latitude"), location.latitude.toString())
        editorPutData.putString(params.extras.getString("job_scheduler_longitude"), location.longitude.toString())
        editorPutData.putString(params.extras.getString("job_scheduler_location_name"), locationName)
        if (saveAltitudee != null)
            // The altitude is truncated toward zero before storing: 312.8 becomes "312" and -3.7
            // becomes "-3".
            editorPutData.putString(saveAltitudee, location.altitude.toInt().toString())

        if (saveCounty != null){
            // The key is built from a fixed prefix plus the widget id: id 42 gives
            // "act_weather_widget_county42".
            editorPutData.putString("act_weather_widget_county" + params.extras.getInt("job_scheduler_widget_id").toString(), saveCounty)
        }

        // apply updates the in-memory preferences at once and writes to disk later, so the widget
        // reading on the broadcast sees the new values.
        editorPutData.apply()

        broadcastToWidget(params)

        jobFinished(params, false)
    }

    private fun broadcastToWidget(params: JobParameters?){
        // A missing params or widget id yields 0, which suppresses the broadcast below.
        val widgetId = params?.extras?.getInt("job_scheduler_widget_id") ?: 0
        var fourWidget: Intent? = null
        // An unrecognised or missing widget type leaves the intent null, so no broadcast is sent.
        when (params?.extras?.getString("job_scheduler_widget_type")) {
            "warning_widget" -> fourWidget = Intent(this, WarningsWidget::class.java)
            "iRadar_widget" -> fourWidget = Intent(this, IRadarWidget::class.java)
            "act_weather_widget" -> fourWidget = Intent(this, ActWeatherWidget::class.java)
            "act_weather_1_1_widget" -> fourWidget = Intent(this, ActWeatherWidget11::class.java)
            "forecast_widget" -> fourWidget = Intent(this, ForecastWidget::class.java)
            "lightning_widget" -> fourWidget = Intent(this, LightningWidget::class.java)
            else -> {}
        }
        if (fourWidget != null && widgetId != 0){
            fourWidget.putExtra("widgetID", widgetId)
            // The receiving widget class uses this action string to refresh its view for the new
            // location.
            fourWidget.action = "widget_update_view_on_location_change"
            sendBroadcast(fourWidget)
        }
    }
}
