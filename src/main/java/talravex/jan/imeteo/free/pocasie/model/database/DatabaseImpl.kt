/*
 * Declares the app's Room database: it lists every entity table, exposes the DAOs and hands out
 * one shared instance. getInstance builds the database once, on the application context, under the
 * file name imeteo_db. It registers the one migration, which adds the two widget tables to a
 * version 17 file. Later calls return the same object, so LiveData queries emit again on writes
 * made through any of its DAOs.
 */
package talravex.jan.imeteo.free.pocasie.model.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import talravex.jan.imeteo.free.pocasie.model.dao.ActWeatherDao
import talravex.jan.imeteo.free.pocasie.model.dao.ActWeatherMainInfoDao
import talravex.jan.imeteo.free.pocasie.model.dao.ActWeatherStateDao
import talravex.jan.imeteo.free.pocasie.model.dao.AutocompleteDataDao
import talravex.jan.imeteo.free.pocasie.model.dao.ExampleDao
import talravex.jan.imeteo.free.pocasie.model.dao.ForecastDao
import talravex.jan.imeteo.free.pocasie.model.dao.ForecastWeatherWidgetsDao
import talravex.jan.imeteo.free.pocasie.model.dao.LastLocationsDao
import talravex.jan.imeteo.free.pocasie.model.dao.LightningDao
import talravex.jan.imeteo.free.pocasie.model.dao.NamesDaysDao
import talravex.jan.imeteo.free.pocasie.model.dao.NewsDao
import talravex.jan.imeteo.free.pocasie.model.dao.SateliteImagesDao
import talravex.jan.imeteo.free.pocasie.model.dao.SettingsDao
import talravex.jan.imeteo.free.pocasie.model.dao.SvkDao
import talravex.jan.imeteo.free.pocasie.model.dao.WarningsDao
import talravex.jan.imeteo.free.pocasie.model.entities.Example
import talravex.jan.imeteo.free.pocasie.model.entities.MyLocationsItem
import talravex.jan.imeteo.free.pocasie.model.entities.NamesDays
import talravex.jan.imeteo.free.pocasie.model.entities.SateliteImages
import talravex.jan.imeteo.free.pocasie.model.entities.UserLastLocation
import talravex.jan.imeteo.free.pocasie.model.entities.actweather.ActWeather
import talravex.jan.imeteo.free.pocasie.model.entities.actweather.ActWeatherMainInfo
import talravex.jan.imeteo.free.pocasie.model.entities.actweather.localization.WeatherLocalizationDatum
import talravex.jan.imeteo.free.pocasie.model.entities.autocomplete.AutocompleteTable
import talravex.jan.imeteo.free.pocasie.model.entities.autocomplete.Sheet1
import talravex.jan.imeteo.free.pocasie.model.entities.lightning.LightningTable
import talravex.jan.imeteo.free.pocasie.model.entities.locationforecast.Forecast
import talravex.jan.imeteo.free.pocasie.model.entities.locationforecast.localization.LocationWeatherLocalization
import talravex.jan.imeteo.free.pocasie.model.entities.news.dbentities.News
import talravex.jan.imeteo.free.pocasie.model.entities.settings.Settings
import talravex.jan.imeteo.free.pocasie.model.entities.svkforecast.dbentities.SvkForecast
import talravex.jan.imeteo.free.pocasie.model.entities.warnings.dbentities.Warning
import talravex.jan.imeteo.free.pocasie.model.entities.widgets.ActWeatherState
import talravex.jan.imeteo.free.pocasie.model.entities.widgets.ForecastWeatherWidgets

/**
 * Raising version needs a matching Migration registered in getInstance. No destructive fallback is
 * set, so Room throws when it finds no migration path for an existing file.
 */
@Database(
    entities = [Example::class, News::class, Forecast::class, WeatherLocalizationDatum::class, AutocompleteTable::class, ActWeatherMainInfo::class, ActWeather::class, SvkForecast::class, SateliteImages::class, Sheet1::class, Warning::class, NamesDays::class, Settings::class, LightningTable::class, UserLastLocation::class, MyLocationsItem::class, ForecastWeatherWidgets::class, ActWeatherState::class, LocationWeatherLocalization::class],
    version = 18,
    exportSchema = false
)
abstract class DatabaseImpl : RoomDatabase() {
    /**
     * Room generates these bodies. DAOs and entities do not pair one to one: LastLocationsDao
     * covers Sheet1 and MyLocationsItem, and SettingsDao covers four entities.
     */
    abstract fun exampleDao(): ExampleDao
    abstract fun newsDao(): NewsDao
    abstract fun forecastDao(): ForecastDao
    abstract fun settingsDao(): SettingsDao
    abstract fun autocompleteDataDao(): AutocompleteDataDao
    abstract fun actWeatherMainInfoDao(): ActWeatherMainInfoDao
    abstract fun actWeatherDao(): ActWeatherDao
    abstract fun svkDao(): SvkDao
    abstract fun sateliteImagesDao(): SateliteImagesDao
    abstract fun lastLocationsDao(): LastLocationsDao
    abstract fun warningsDao(): WarningsDao
    abstract fun namesDaysDao(): NamesDaysDao
    abstract fun lightningDao(): LightningDao
    /**
     * Despite its name, this returns the widget forecast DAO over widgets_forecast_weather, not
     * ForecastDao.
     */
    abstract fun forecastWeatherDao(): ForecastWeatherWidgetsDao
    abstract fun actWeatherStateDao(): ActWeatherStateDao

    companion object {
        /**
         * Holds the single built database. It is assigned only inside the synchronized
         * getInstance.
         */
        private var instance: DatabaseImpl? = null

        // Adds the widget tables for current weather state and forecast
        val MIGRATION_17_18: Migration = object : Migration(17, 18) {
            // Runs when Room opens a file stored at version 17. Room then checks these tables
            // against the ActWeatherState and ForecastWeatherWidgets entities and throws on any
            // mismatch in column, type, nullability or key.
            override fun migrate(database: SupportSQLiteDatabase) {
                // The composite key of latitude, longitude and appWidgetId lets one widget hold a
                // row for each coordinate pair. The REPLACE insert in ActWeatherStateDao
                // overwrites only the row where all three are equal.
                database.execSQL("CREATE TABLE IF NOT EXISTS widget_act_weather_state (appWidgetId INTEGER NOT NULL, latitude REAL NOT NULL, longitude REAL NOT NULL, temperature REAL NOT NULL, feelsTemperature REAL NOT NULL, updateTime INTEGER NOT NULL, windSpeed REAL NOT NULL, weatherState TEXT NOT NULL, windDirection TEXT NOT NULL, PRIMARY KEY(latitude, longitude, appWidgetId))")
                // temperatureMin is the only nullable column here. The widget DAO compares it
                // against a passed value, and a NULL temperatureMin matches neither the = query
                // nor the != query.
                database.execSQL("CREATE TABLE IF NOT EXISTS widgets_forecast_weather (id INTEGER NOT NULL, appWidgetId INTEGER NOT NULL, latitude REAL NOT NULL, longitude REAL NOT NULL, temperatureMin REAL, temperatureMax REAL NOT NULL, updateTime INTEGER NOT NULL, weatherState TEXT NOT NULL, PRIMARY KEY(id))")
            }
        }

        @Synchronized
        fun getInstance(context: Context): DatabaseImpl {
            // Only the first call builds the database. Later calls ignore their context and return
            // the stored instance.
            if (instance == null) {
                // Using applicationContext keeps the database from holding on to an Activity that
                // a caller passes in. build() does not open the file, so the migration runs on the
                // first query.
                instance =
                    Room.databaseBuilder(
                        context.applicationContext, DatabaseImpl::class.java,
                        "imeteo_db"
                    )
                        .addMigrations(MIGRATION_17_18)
                        .build()
            }
            // The value is non-null here because the branch above has just assigned it if it was
            // null.
            return instance as DatabaseImpl
        }
    }
}
