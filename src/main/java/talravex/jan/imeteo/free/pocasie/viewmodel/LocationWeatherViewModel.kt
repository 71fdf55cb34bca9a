/*
 * Gives the UI forecasts for a point given by latitude, longitude and altitude, plus satellite
 * images and forecasts for recent and favourite locations, all from one
 * LocationForecastRepository. The four forecast fields are read at construction. The methods pass
 * their arguments on unchanged and return what the repository returns. The repository field is
 * public, so callers can also reach it directly.
 */
package talravex.jan.imeteo.free.pocasie.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import talravex.jan.imeteo.free.pocasie.model.entities.SateliteImages
import talravex.jan.imeteo.free.pocasie.model.entities.locationforecast.Forecast
import talravex.jan.imeteo.free.pocasie.model.repository.LocationForecastRepository

class LocationWeatherViewModel
    (application: Application) : AndroidViewModel(application)
{
    val locationForecastRepository: LocationForecastRepository = LocationForecastRepository(application)
    val daysForecast = locationForecastRepository.daysForecast
    val hourForecast = locationForecastRepository.hourForecast
    val myLastLocationsForecastData = locationForecastRepository.myLastLocations
    val myFavouriteLocationsForecastData = locationForecastRepository.myFavoriteLocations

    // The optional SwipeRefreshLayout is handed to the repository as is, so a null means no
    // refresh view is passed.
    fun downloadData(lat: Double, lng: Double, alt: Int, swipeRefreshLayout: SwipeRefreshLayout?)
    {
        locationForecastRepository.downloadData(lat, lng, alt, swipeRefreshLayout)
    }

    fun downloadSateliteImage(): LiveData<List<SateliteImages>> = locationForecastRepository.downloadSateliteImage()

    // now is passed through as a Long; which rows count as days is decided in the repository's
    // getdaysForecast.
    fun getDaysForecast(lat: Double, lon: Double, alt: Int, now: Long): LiveData<List<Forecast>> = locationForecastRepository.getdaysForecast(lat, lon, alt, now)

    fun getHourForecasts(lat: Double, lon: Double, alt: Int, now: Long): LiveData<List<Forecast>> = locationForecastRepository.getHourForecasts(lat, lon, alt, now)

    // The extra index argument goes to the repository together with the point and the time.
    fun getMyLastLocationsHourForecast(lat: Double, lon: Double, alt: Int, now: Long, index: Int) = locationForecastRepository.getMyLastLocationsHourForecast(lat, lon, alt, now, index)

    fun getMyFavouriteLocationsHourForecast(lat: Double, lon: Double, alt: Int, now: Long, index: Int) = locationForecastRepository.getMyFavouriteLocationsHourForecast(lat, lon, alt, now, index)

}
