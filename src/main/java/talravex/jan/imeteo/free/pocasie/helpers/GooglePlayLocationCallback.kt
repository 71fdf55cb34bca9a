/*
 * Receives fixes from the Play services fused location provider and passes the first usable one to
 * owner.setGPSData, removing updates as soon as a result arrives. A fix whose altitude is exactly
 * 0.0 first gets its altitude from the altitude web service. When that request fails or returns no
 * body, the altitude comes from the nearest city in the stored city table. A null result or a null
 * entry makes the owner call setWeatherData instead.
 */
package talravex.jan.imeteo.free.pocasie.helpers

import android.location.Location
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import talravex.jan.imeteo.free.pocasie.model.database.DatabaseImpl
import talravex.jan.imeteo.free.pocasie.model.entities.autocomplete.Sheet1
import talravex.jan.imeteo.free.pocasie.network.RetrofitClient

class GooglePlayLocationCallback(private val owner: WeatherNotificationJobScheduler): LocationCallback() {
    override
    fun onLocationResult(locationResult: LocationResult?) {
        // A null result removes updates and calls setWeatherData; the safe call below then does
        // nothing.
        if (locationResult == null) {
            owner.fusedLocation!!.removeLocationUpdates(owner.locationCallback)
            owner.setWeatherData()
        }
        locationResult?.locations?.forEach { location ->
            if (location != null) {
                // Updates are removed before any altitude request, so no further results arrive
                // while it is pending; the return after this branch leaves onLocationResult
                // itself, since forEach is inline.
                owner.fusedLocation!!.removeLocationUpdates(owner.locationCallback)

                if (location.altitude == 0.0) {
                    RetrofitClient.getAltitudeService
                            .getLocationAlt(location.latitude, location.longitude)
                            .enqueue(object: Callback<Double> {
                                override
                                fun onResponse(call: Call<Double>, response: Response<Double>) {
                                    // An error status or an empty body falls back to the nearest
                                    // known city, as a failed request does.
                                    if (response.body() != null) {
                                        location.altitude = response.body()!!
                                        owner.setGPSData(location)
                                    } else {
                                        onFailure(call, Throwable("No altitude in response"))
                                    }
                                }

                                override
                                fun onFailure(call: Call<Double>, t: Throwable) {
                                    doAsync {

                                        val citysDatas = DatabaseImpl.getInstance(owner).autocompleteDataDao().citysData

                                        // Distances are in metres, so a city counts only within
                                        // 6000 km; for example, a city 12000 m away beats one
                                        // 30000 m away, and if none is in range the altitude stays
                                        // 0.0.
                                        var minDistance = 6000000f

                                        citysDatas.forEach { city: Sheet1 ->
                                            val cityPoint = Location("place")
                                            cityPoint.latitude = city.lat!!.toDouble()
                                            cityPoint.longitude = city.lon!!.toDouble()
                                            val distance = location.distanceTo(cityPoint)
                                            if (distance < minDistance) {
                                                location.altitude = city.alt!!.toDouble()
                                                minDistance = distance
                                            }

                                        }

                                        // setGPSData is called back on the UI thread after the
                                        // database read.
                                        uiThread {
                                            owner.setGPSData(location)
                                        }
                                    }
                                }
                            })

                } else {
                    owner.setGPSData(location)
                }
                // only the first usable location is handled
                return
            } else {
                // A null entry removes updates and calls setWeatherData, then the loop moves on to
                // the next entry, which may still reach setGPSData.
                owner.fusedLocation!!.removeLocationUpdates(owner.locationCallback)
                owner.setWeatherData()
            }
        }
    }
}
