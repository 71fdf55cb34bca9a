/*
 * Exposes current-weather station data and its localization settings to the UI. It does this by
 * handing out LiveData objects owned by two repositories that each instance creates. Every field
 * is read once at construction, so observers see whatever the repositories later post into those
 * same objects. Write calls pass straight to the station repository with no extra logic.
 */
package talravex.jan.imeteo.free.pocasie.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import talravex.jan.imeteo.free.pocasie.model.entities.actweather.ActWeather
import talravex.jan.imeteo.free.pocasie.model.entities.actweather.ActWeatherMainInfo
import talravex.jan.imeteo.free.pocasie.model.entities.actweather.localization.WeatherLocalizationDatum
import talravex.jan.imeteo.free.pocasie.model.repository.ActWeatherArrayRepository
import talravex.jan.imeteo.free.pocasie.model.repository.SettingsRepository

class ActWeatherViewModel(application: Application) : AndroidViewModel(application) {
    private val repo: ActWeatherArrayRepository = ActWeatherArrayRepository(application)
    private val settingsRepo: SettingsRepository = SettingsRepository(application)

    val allActWeatherSources: LiveData<List<ActWeatherMainInfo>> = repo.actWeatherSources
    val actWeatherData: LiveData<List<ActWeather>> = repo.actWeatherData
    /**
     * The localization list comes from the settings repository, not from the station repository.
     */
    val weatherLocalizationData: LiveData<List<WeatherLocalizationDatum>> = settingsRepo.getActWeatherLocalization()
    /**
     * This is mutable and is the same object the repository holds, so a value set on either side
     * reaches the same observers.
     */
    val singleStationData: MutableLiveData<ActWeather> = repo.singleStationData
    val noMeteostation: MutableLiveData<Boolean> = repo.noMeteostation

    fun setNoMeteostation(set:Boolean){

    }


    fun insert(actWeatherMainInfo: ActWeatherMainInfo) = repo.insert(actWeatherMainInfo)

    fun update(actWeatherMainInfo: ActWeatherMainInfo) = repo.update(actWeatherMainInfo)

    fun delete(actWeatherMainInfo: ActWeatherMainInfo) = repo.delete(actWeatherMainInfo)

    fun deleteAll() = repo.deleteAll()

    /**
     * Both coordinates default to 0f, so a call with no arguments passes 0f, 0f to the
     * repository's populaWithDataIfEmpty.
     */
    fun populateWithDataIfEmpty(locationLat:Float = 0f, locationLon:Float = 0f) = repo.populaWithDataIfEmpty(locationLat, locationLon )
}
