/*
 * Exposes settings, localization lists, the user's last location and a GPS-failure flag from the
 * settings repository as LiveData, and passes each action straight to that repository. Every field
 * is assigned in init from the repository instance, so the view model holds no data of its own.
 * The LiveData objects belong to the repository, so a value set through them reaches anything else
 * holding that repository. Only insert does work here: it copies three display flags from the
 * stored settings before saving. The other methods return nothing, so callers read their results
 * from the exposed LiveData.
 */
package talravex.jan.imeteo.free.pocasie.viewmodel

import android.app.Activity
import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import talravex.jan.imeteo.free.pocasie.model.entities.UserLastLocation
import talravex.jan.imeteo.free.pocasie.model.entities.actweather.localization.WeatherLocalizationDatum
import talravex.jan.imeteo.free.pocasie.model.entities.locationforecast.localization.LocationWeatherLocalization
import talravex.jan.imeteo.free.pocasie.model.entities.settings.Settings
import talravex.jan.imeteo.free.pocasie.model.repository.SettingsRepository

class SettingsViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Set in init before any method can run, and every later use unwraps it with !!.
     */
    private var settingsRepository: SettingsRepository? = null

    val allSettings: LiveData<List<Settings>>
    var userLocation: MutableLiveData<UserLastLocation>
    var getGPSFail: MutableLiveData<Boolean>

    val localizationData: LiveData<List<WeatherLocalizationDatum>>

    val locationLocalizationData: LiveData<List<LocationWeatherLocalization>>

    /**
     * The repository must be assigned before the fields read from it. Each val must get its value
     * here because none has an initializer.
     */
    init {
        settingsRepository = SettingsRepository.getInstance(application)

        allSettings = settingsRepository!!.settings
        localizationData = settingsRepository!!.getActWeatherLocalization()
        locationLocalizationData = settingsRepository!!.getLocationWeatherLocalization()

        userLocation = settingsRepository!!.userLocation
        getGPSFail = settingsRepository!!.getGPSfail
    }

    fun insert(settings: Settings) {

        // Takes the first stored row. A null value (nothing delivered yet) or an empty list gives
        // null, so the defaults below apply.
        val existingSetting = allSettings.value?.getOrNull(0)
        // These three flags come from stored state, not from the caller, and overwrite whatever
        // the caller set. For example, with no stored row the saved settings get
        // liveWallpaperEnabled false, cityPictureEnabled true and isMsDimensionEnabled true.
        settings.liveWallpaperEnabled = existingSetting?.liveWallpaperEnabled ?: false
        settings.cityPictureEnabled = existingSetting?.cityPictureEnabled ?: true
        settings.isMsDimensionEnabled = existingSetting?.isMsDimensionEnabled ?: true

        settingsRepository!!.insert(settings)
    }

    fun insertNewPosition(userLastLocation: UserLastLocation) {
        settingsRepository!!.insertNewPosition(userLastLocation)
    }

    fun getLocation() {
        settingsRepository!!.getCurrentLocation()
    }

    fun getGooglePlayGPS(activity: Activity) {
        settingsRepository!!.googlePlayGPS(activity)
    }

    fun stopGooglePlayGPS(activity: Activity) {
        settingsRepository!!.stopGooglePlayGPS(activity)
    }

    /**
     * Unlike insert, this saves the object exactly as passed, without copying the three flags.
     */
    fun update(settings: Settings) {
        settingsRepository!!.update(settings)
    }

    fun getPlaceAltitude() {
        settingsRepository!!.getPlaceAltitude()
    }

    fun delete(settings: Settings) {
        settingsRepository!!.delete(settings)
    }

    fun deleteAll() {
        settingsRepository!!.deleteAllSettings()
    }

    fun loadLocalizationData() {
        settingsRepository!!.loadLocalizationData()
    }

    fun loadLocationWeatherLocalizationData() {
        settingsRepository!!.loadLocationLocalizationData()
    }

    fun userPreviousLocation() {
        settingsRepository!!.setUserLocation()
    }

}
