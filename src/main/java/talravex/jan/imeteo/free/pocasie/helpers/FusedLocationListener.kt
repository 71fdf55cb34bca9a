/*
 * Turns a fix from the platform location manager into a saved position for the weather
 * notification. On a fix it stops further updates and the owner's countdown timer, then asks
 * Geocoder for up to 15 addresses and takes the first one that has both a locality and a sub-admin
 * area as city and county. When no address qualifies, it searches the stored city table on a
 * background thread for the closest city. Either way the result goes to owner.insertNewPosition,
 * and a null fix sends the owner straight to setWeatherData.
 */
package talravex.jan.imeteo.free.pocasie.helpers

import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationListener
import android.os.Bundle
import java.util.Locale
import org.jetbrains.anko.doAsync
import talravex.jan.imeteo.free.pocasie.model.database.DatabaseImpl
import talravex.jan.imeteo.free.pocasie.model.entities.autocomplete.Sheet1
import talravex.jan.imeteo.free.pocasie.model.entities.settings.Settings

class FusedLocationListener(private val owner: WeatherNotificationJobScheduler): LocationListener {
    override fun onLocationChanged(location: Location?) {
        if (location != null) {
            // Updates are removed before the slow geocoder call, so later fixes do not reach this
            // listener.
            owner.locationManager!!.removeUpdates(this)
            owner.countDownTimer!!.cancel()
            var locationCity = ""
            var locationCounty = ""
            val geocoder = Geocoder(owner.application, Locale.getDefault())
            var addresses: List<Address>? = null

            // A geocoder failure is swallowed and leaves addresses null, which falls through to
            // the nearest-city search.
            try {
                addresses = geocoder.getFromLocation(location.latitude, location.longitude, 15)
            } catch (ignored: Exception) {
            }


            if (addresses != null && addresses.size > 0) {
                for (address in addresses) {
                    // An address with a locality but no sub-admin area still overwrites
                    // locationCity; the county stays empty, so the fallback below runs and may
                    // replace the city.
                    if (address.locality != null) {
                        locationCity = address.locality
                        if (address.subAdminArea != null) {

                            // For example, a sub-admin area of "Foo District" is stored as "Foo".
                            locationCounty = address.subAdminArea.replace(" District", "")
                            val settingsForNewCity = Settings(
                                    false,
                                    false,
                                    locationCity,
                                    locationCounty,
                                    "6000",
                                    location.latitude,
                                    location.longitude,
                                    location.altitude,
                                    false,
                                    false,
                                    false,
                                    false)


                            owner.insertNewPosition(settingsForNewCity)
                            break
                        }
                    }
                }

            }
            if (locationCity == "" || locationCounty == "") {
                // Geocoder gave no usable address, take the nearest known city instead
                doAsync {



                    val citysDatas: List<Sheet1> =
                            DatabaseImpl.getInstance(owner).autocompleteDataDao().citysData

                    // distanceTo gives metres, so only cities within 600 km are taken; if none is
                    // that close, the insert still happens with whatever city and county were set
                    // before, possibly empty.
                    var minDistance = 600000f

                    for(city in citysDatas){
                        val cityPoint = Location("place")
                        cityPoint.latitude = city.lat!!.toDouble()
                        cityPoint.longitude = city.lon!!.toDouble()
                        val distance = location.distanceTo(cityPoint)
                        if (distance < minDistance){
                            locationCity = city.city!!
                            locationCounty = city.county!!
                            minDistance = distance
                        }
                    }


                    val settingsForNewCity = Settings(
                            false,
                            false,
                            locationCity,
                            locationCounty,
                            "6000",
                            location.latitude,
                            location.longitude,
                            location.altitude,
                            false,
                            false,
                            false,
                            false)
                    // This insert runs on the background thread, while the geocoder branch calls
                    // insertNewPosition on the thread that delivered the fix.
                    owner.insertNewPosition(settingsForNewCity)


                }
            }


        } else {
            owner.setWeatherData()
        }
    }

    /**
     * The provider and status callbacks are required by LocationListener and do nothing here.
     */
    override fun onProviderDisabled(provider: String?) {

    }

    override fun onProviderEnabled(provider: String?) {

    }

    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {

    }
}
