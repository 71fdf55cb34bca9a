/*
 * Function object for an Anko doAsync body that saves a new user location as the settings row,
 * then refreshes weather data on the UI thread. Before inserting, it copies three display flags
 * from the first stored settings row into the new object, so a location change keeps those
 * preferences.
 */
package talravex.jan.imeteo.free.pocasie.helpers

import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

import talravex.jan.imeteo.free.pocasie.model.dao.SettingsDao
import talravex.jan.imeteo.free.pocasie.model.entities.settings.Settings

internal class InsertNewPositionLambda(private val scheduler: WeatherNotificationJobScheduler,
                                       private val settingsDao: SettingsDao,
                                       private val userLastLocation: Settings) : Function1<AnkoAsyncContext<WeatherNotificationJobScheduler>, Unit> {
    override fun invoke(p1: AnkoAsyncContext<WeatherNotificationJobScheduler>) {

        // listSettings[0] throws IndexOutOfBoundsException when no settings row exists yet.
        val listSettings = settingsDao.getListSettings()
        // The fixed id makes the insert target the single settings row.
        userLastLocation.id = Constants.SETTINGS_SINGLETON_ID
        userLastLocation.isMsDimensionEnabled = listSettings[0].isMsDimensionEnabled
        userLastLocation.cityPictureEnabled = listSettings[0].cityPictureEnabled
        userLastLocation.liveWallpaperEnabled = listSettings[0].liveWallpaperEnabled
        settingsDao.insert(userLastLocation)

        p1.uiThread {
            scheduler.setWeatherData()
        }
    }
}
