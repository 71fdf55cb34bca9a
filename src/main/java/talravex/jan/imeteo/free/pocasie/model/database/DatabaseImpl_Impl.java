/*
 * Backs the app's local SQLite storage for DatabaseImpl. It defines eighteen tables, checks on
 * open that the file on disk matches them, and hands out one lazily built DAO object per DAO
 * getter. Room calls createOpenHelper, whose RoomOpenHelper delegate creates the tables on a fresh
 * file, drops them on destructive migration, validates every table after creation or migration,
 * and on every open stores the connection and starts change tracking. createInvalidationTracker
 * names the same eighteen tables, so writes through the DAOs can notify observers. clearAllTables
 * empties every table in one transaction and then compacts the file, while the DAO getters share
 * this object's monitor and their volatile fields.
 */
package talravex.jan.imeteo.free.pocasie.model.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import talravex.jan.imeteo.free.pocasie.model.dao.ActWeatherDao;
import talravex.jan.imeteo.free.pocasie.model.dao.ActWeatherDao_Impl;
import talravex.jan.imeteo.free.pocasie.model.dao.ActWeatherMainInfoDao;
import talravex.jan.imeteo.free.pocasie.model.dao.ActWeatherMainInfoDao_Impl;
import talravex.jan.imeteo.free.pocasie.model.dao.ActWeatherStateDao;
import talravex.jan.imeteo.free.pocasie.model.dao.ActWeatherStateDao_Impl;
import talravex.jan.imeteo.free.pocasie.model.dao.AutocompleteDataDao;
import talravex.jan.imeteo.free.pocasie.model.dao.AutocompleteDataDao_Impl;
import talravex.jan.imeteo.free.pocasie.model.dao.ExampleDao;
import talravex.jan.imeteo.free.pocasie.model.dao.ExampleDao_Impl;
import talravex.jan.imeteo.free.pocasie.model.dao.ForecastDao;
import talravex.jan.imeteo.free.pocasie.model.dao.ForecastDao_Impl;
import talravex.jan.imeteo.free.pocasie.model.dao.ForecastWeatherWidgetsDao;
import talravex.jan.imeteo.free.pocasie.model.dao.ForecastWeatherWidgetsDao_Impl;
import talravex.jan.imeteo.free.pocasie.model.dao.LastLocationsDao;
import talravex.jan.imeteo.free.pocasie.model.dao.LastLocationsDao_Impl;
import talravex.jan.imeteo.free.pocasie.model.dao.LightningDao;
import talravex.jan.imeteo.free.pocasie.model.dao.LightningDao_Impl;
import talravex.jan.imeteo.free.pocasie.model.dao.NamesDaysDao;
import talravex.jan.imeteo.free.pocasie.model.dao.NamesDaysDao_Impl;
import talravex.jan.imeteo.free.pocasie.model.dao.NewsDao;
import talravex.jan.imeteo.free.pocasie.model.dao.NewsDao_Impl;
import talravex.jan.imeteo.free.pocasie.model.dao.SateliteImagesDao;
import talravex.jan.imeteo.free.pocasie.model.dao.SateliteImagesDao_Impl;
import talravex.jan.imeteo.free.pocasie.model.dao.SettingsDao;
import talravex.jan.imeteo.free.pocasie.model.dao.SettingsDao_Impl;
import talravex.jan.imeteo.free.pocasie.model.dao.SvkDao;
import talravex.jan.imeteo.free.pocasie.model.dao.SvkDao_Impl;
import talravex.jan.imeteo.free.pocasie.model.dao.WarningsDao;
import talravex.jan.imeteo.free.pocasie.model.dao.WarningsDao_Impl;

/**
 * Concrete subclass of DatabaseImpl that supplies the hooks a Room database must implement (open
 * helper, invalidation tracker, table clearing) plus fifteen DAO getters. Table names appear in
 * five places that must stay in step: the CREATE statements, the DROP statements, the expected
 * TableInfo checks, the tracker's table list and the DELETE list in clearAllTables.
 */
public final class DatabaseImpl_Impl extends DatabaseImpl {
  /**
   * Each of the fifteen DAO fields starts null and is set at most once by its getter. Because the
   * field is volatile, the getter's unlocked null check sees a fully constructed object that
   * another thread published; plain fields would not guarantee that.
   */
  private volatile ExampleDao _exampleDao;

  private volatile SettingsDao _settingsDao;

  private volatile AutocompleteDataDao _autocompleteDataDao;

  private volatile ActWeatherMainInfoDao _actWeatherMainInfoDao;

  private volatile ActWeatherDao _actWeatherDao;

  private volatile NewsDao _newsDao;

  private volatile SvkDao _svkDao;

  private volatile ForecastDao _forecastDao;

  private volatile LastLocationsDao _lastLocationsDao;

  private volatile NamesDaysDao _namesDaysDao;

  private volatile SateliteImagesDao _sateliteImagesDao;

  private volatile LightningDao _lightningDao;

  private volatile WarningsDao _warningsDao;

  private volatile ActWeatherStateDao _actWeatherStateDao;

  /**
   * This field is filled by forecastWeatherDao(), so the getter's name does not carry the word
   * Widgets that the field and its type do.
   */
  private volatile ForecastWeatherWidgetsDao _forecastWeatherWidgetsDao;

  /**
   * Builds the SupportSQLiteOpenHelper through which every query reaches the file. The
   * RoomOpenHelper callback wraps the delegate below and is handed to the factory taken from the
   * configuration, so the concrete SQLite implementation is whatever factory the builder set.
   * Nothing is opened here; the file is opened only when the helper is first asked for a readable
   * or writable database.
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate's argument 18 is the schema version. When the file reports a lower version,
    // RoomOpenHelper runs the registered migrations, or the destructive fallback, before
    // validating. The two strings passed after the delegate are the identity hash, compared with
    // the row in room_master_table, and a second hash that is also accepted for an existing file.
    // Both must change whenever the table definitions change.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(18) {
      // Runs for a brand-new file, and again after dropAllTables during a destructive migration.
      // IF NOT EXISTS makes each statement harmless when a table of that name is already present.
      // However, such a table keeps its old shape, and onValidateSchema will then reject it.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // AUTOINCREMENT makes SQLite record the highest id in sqlite_sequence and never reuse one.
        // Because DELETE does not reset that record, ids keep growing even after clearAllTables
        // has emptied this table.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `example_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT NOT NULL, `description` TEXT NOT NULL, `priority` INTEGER NOT NULL)");
        // id has no AUTOINCREMENT, so the caller supplies it. Every column is NOT NULL, so each
        // insert needs a full set of values, and each matching notNull flag in onValidateSchema is
        // true.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `settings_table` (`id` INTEGER NOT NULL, `showSetup` INTEGER NOT NULL, `showDarkTheme` INTEGER NOT NULL, `locationName` TEXT NOT NULL, `county` TEXT NOT NULL, `locationId` TEXT NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `altitude` REAL NOT NULL, `isForeign` INTEGER NOT NULL, `isMsDimensionEnabled` INTEGER NOT NULL, `liveWallpaperEnabled` INTEGER NOT NULL, `cityPictureEnabled` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // Every column except idInt may be NULL. lat, lon and alt are TEXT rather than REAL, so
        // SQL comparisons or ORDER BY on them compare strings: "10.5" sorts before "9.2".
        _db.execSQL("CREATE TABLE IF NOT EXISTS `autocomplete_data_table` (`idInt` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `idString` TEXT, `city` TEXT, `county` TEXT, `region` TEXT, `lat` TEXT, `lon` TEXT, `alt` TEXT, `searchAt` INTEGER)");
        // All seven columns are NOT NULL. The coordinates lat and lng are REAL here, unlike the
        // TEXT coordinates of autocomplete_data_table, and distance is an INTEGER.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `act_weather_main_data_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `city` TEXT NOT NULL, `url` TEXT NOT NULL, `distance` INTEGER NOT NULL, `lat` REAL NOT NULL, `lng` REAL NOT NULL, `region` TEXT NOT NULL)");
        // Nineteen columns, all NOT NULL. observationEpoch and localEpoch are INTEGER, while
        // observartionTime holds a TEXT value next to them. That column name must be spelled
        // identically here and in the validation map, or the table check fails.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `act_weather_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `city` TEXT NOT NULL, `lat` REAL NOT NULL, `lng` REAL NOT NULL, `elevation` REAL NOT NULL, `region` TEXT NOT NULL, `observartionTime` TEXT NOT NULL, `observationEpoch` INTEGER NOT NULL, `localEpoch` INTEGER NOT NULL, `weather` TEXT NOT NULL, `tempC` REAL NOT NULL, `feelslikeC` REAL NOT NULL, `relativeHumidity` INTEGER NOT NULL, `windDir` TEXT NOT NULL, `windKph` REAL NOT NULL, `pressureMb` INTEGER NOT NULL, `dewpointC` REAL NOT NULL, `visibilityKm` REAL NOT NULL, `distanceKm` INTEGER NOT NULL)");
        // Only idInt is NOT NULL. The seven TEXT columns may all be NULL, so readers must cope
        // with a missing value in any of them.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `weather_localization_data_table` (`idInt` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `weather` TEXT, `icDay` TEXT, `icNight` TEXT, `bgDay` TEXT, `bgNight` TEXT, `cw` TEXT, `weatherLocal` TEXT)");
        // code is the primary key but has no AUTOINCREMENT, so the caller chooses it. A
        // single-column INTEGER primary key becomes the rowid, and a second row with an existing
        // code conflicts with the first.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `location_weather_localization_data_table` (`code` INTEGER NOT NULL, `dayIcon` TEXT, `nightIcon` TEXT, `dayBackground` TEXT, `nightBackground` TEXT, `localState` TEXT, PRIMARY KEY(`code`))");
        // thumbnail and mainCategory are the only NOT NULL columns besides id. uid is nullable
        // TEXT and not a key, so the schema does not stop two rows from sharing a uid.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `news_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uid` TEXT, `title` TEXT, `description` TEXT, `text` TEXT, `date` TEXT, `category` TEXT, `url` TEXT, `thumbnail` TEXT NOT NULL, `mainCategory` TEXT NOT NULL)");
        // minTemp and maxTemp are TEXT, not numbers. Every column is NOT NULL, so an absent value
        // has to be stored as some string rather than NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `svk_forecast_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `minTemp` TEXT NOT NULL, `maxTemp` TEXT NOT NULL, `weather` TEXT NOT NULL, `bio` TEXT NOT NULL, `description` TEXT NOT NULL, `date` TEXT NOT NULL, `wind` TEXT NOT NULL)");
        // The six-column key (dayOfMonth, weekOfYear, forDate, toDate, latitude, longitude) picks
        // out one period at one place. Because latitude and longitude are REAL and part of that
        // key, exact floating-point equality decides identity: 48.15 and 48.150000001 make two
        // distinct rows. Apart from the key columns, only minTemperature and maxTemperature are
        // NOT NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `forecast_table` (`dayOfMonth` INTEGER NOT NULL, `weekOfYear` INTEGER NOT NULL, `forDate` INTEGER NOT NULL, `toDate` INTEGER NOT NULL, `currentTemperature` REAL, `currentTemperatureUnit` TEXT, `minTemperature` REAL NOT NULL, `minTemperatureUnit` TEXT, `maxTemperature` REAL NOT NULL, `maxTemperatureUnit` TEXT, `windDirectionId` TEXT, `windDeg` REAL, `windDirection` TEXT, `windSpeedId` TEXT, `windMps` REAL, `windKph` REAL, `windBeaufort` INTEGER, `windName` TEXT, `humidity` REAL, `humidityUnit` TEXT, `pressure` REAL, `pressureUnit` TEXT, `fogId` TEXT, `fogPercent` REAL, `cloudinessId` TEXT, `cloudiness` REAL, `lowCloudsId` TEXT, `lowClouds` REAL, `mediumCloudsId` TEXT, `mediumClouds` REAL, `highCloudsId` TEXT, `highClouds` REAL, `precipitation` REAL, `precipitationUnit` TEXT, `symbolId` TEXT, `symbolNumber` INTEGER, `longitude` REAL NOT NULL, `latitude` REAL NOT NULL, `altitude` INTEGER, `dewPoint` REAL, PRIMARY KEY(`dayOfMonth`, `weekOfYear`, `forDate`, `toDate`, `latitude`, `longitude`))");
        // Each row pairs a name with a day and a month, all NOT NULL. The schema lets one name
        // appear on several dates and lets several names share one date.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `names_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `day` INTEGER NOT NULL, `month` INTEGER NOT NULL)");
        // The image bytes sit in a NOT NULL BLOB keyed by name, so there is at most one image per
        // name. Because the key is TEXT, SQLite keeps a separate hidden rowid for each row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `satelite_images` (`image` BLOB NOT NULL, `name` TEXT NOT NULL, PRIMARY KEY(`name`))");
        // id is supplied by the caller, with no AUTOINCREMENT. With a single key column, writing
        // again under an existing id conflicts with that row instead of adding a new one.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `user_last_position` (`id` INTEGER NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `altitude` REAL NOT NULL, `placeName` TEXT NOT NULL, `county` TEXT NOT NULL, `isForeign` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // Keyed by the TEXT idString, which is the only NOT NULL column. The table has the same
        // city, county, region and TEXT coordinate columns as autocomplete_data_table, but no
        // idInt or searchAt.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `my_locations_table` (`idString` TEXT NOT NULL, `city` TEXT, `county` TEXT, `region` TEXT, `lat` TEXT, `lon` TEXT, `alt` TEXT, PRIMARY KEY(`idString`))");
        // Rows carry REAL lat and lon, an INTEGER timeEpoch, a TEXT type and an INTEGER ampers;
        // every column is NOT NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `lightning_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `lat` REAL NOT NULL, `lon` REAL NOT NULL, `timeEpoch` INTEGER NOT NULL, `type` TEXT NOT NULL, `ampers` INTEGER NOT NULL)");
        // The backquotes around desc matter: DESC is an SQL keyword and can only be used as a
        // column name when quoted. Any hand-written query against this table must quote it too.
        // All six columns are NOT NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `warnings_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `attributes` TEXT NOT NULL, `type` TEXT NOT NULL, `degree` TEXT NOT NULL, `desc` TEXT NOT NULL, `areas` TEXT NOT NULL)");
        // The composite key orders latitude first, longitude second and appWidgetId third; this
        // order must match the primaryKeyPosition values 1, 2 and 3 in the validation map. One
        // widget id can have several rows as long as their coordinates differ.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `widget_act_weather_state` (`appWidgetId` INTEGER NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `temperature` REAL NOT NULL, `feelsTemperature` REAL NOT NULL, `updateTime` INTEGER NOT NULL, `windSpeed` REAL NOT NULL, `weatherState` TEXT NOT NULL, `windDirection` TEXT NOT NULL, PRIMARY KEY(`latitude`, `longitude`, `appWidgetId`))");
        // Unlike widget_act_weather_state, rows here get their own AUTOINCREMENT id, so the schema
        // allows many rows for the same appWidgetId and coordinates. temperatureMin is nullable,
        // while temperatureMax is NOT NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `widgets_forecast_weather` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `appWidgetId` INTEGER NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `temperatureMin` REAL, `temperatureMax` REAL NOT NULL, `updateTime` INTEGER NOT NULL, `weatherState` TEXT NOT NULL)");
        // room_master_table holds the schema identity that RoomOpenHelper checks. It is missing
        // from the drop, delete and tracker lists, so it survives clearAllTables, and a
        // destructive migration only rewrites its row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on the fixed id 42 keeps exactly one row, so running this again
        // replaces the stored hash instead of adding rows. The literal must equal the identity
        // hash passed to RoomOpenHelper after the delegate, or the next open rejects the file.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '8147973e323ef99fabd2670ab5a6cc83')");
      }

      // RoomOpenHelper calls this when no migration path exists and destructive fallback is
      // allowed, then rebuilds the schema through createAllTables. The DROP list must name every
      // table created above; a table left out would keep its old shape through IF NOT EXISTS and
      // fail validation.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `example_table`");
        _db.execSQL("DROP TABLE IF EXISTS `settings_table`");
        _db.execSQL("DROP TABLE IF EXISTS `autocomplete_data_table`");
        _db.execSQL("DROP TABLE IF EXISTS `act_weather_main_data_table`");
        _db.execSQL("DROP TABLE IF EXISTS `act_weather_table`");
        _db.execSQL("DROP TABLE IF EXISTS `weather_localization_data_table`");
        _db.execSQL("DROP TABLE IF EXISTS `location_weather_localization_data_table`");
        _db.execSQL("DROP TABLE IF EXISTS `news_table`");
        _db.execSQL("DROP TABLE IF EXISTS `svk_forecast_table`");
        _db.execSQL("DROP TABLE IF EXISTS `forecast_table`");
        _db.execSQL("DROP TABLE IF EXISTS `names_table`");
        _db.execSQL("DROP TABLE IF EXISTS `satelite_images`");
        _db.execSQL("DROP TABLE IF EXISTS `user_last_position`");
        _db.execSQL("DROP TABLE IF EXISTS `my_locations_table`");
        _db.execSQL("DROP TABLE IF EXISTS `lightning_table`");
        _db.execSQL("DROP TABLE IF EXISTS `warnings_table`");
        _db.execSQL("DROP TABLE IF EXISTS `widget_act_weather_state`");
        _db.execSQL("DROP TABLE IF EXISTS `widgets_forecast_weather`");
        // Callbacks registered on the builder learn of the data loss only after every table is
        // gone. The null check covers the case where mCallbacks was never filled.
        if (mCallbacks != null) {
          // The size is read once, so the loop visits exactly the callbacks present when it
          // starts.
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Runs right after createAllTables on a fresh file, so the tables already exist when the
      // builder's callbacks receive the new database.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs on every open, after creation or migration and once the stored identity hash has been
      // accepted.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The connection is stored before the tracker is initialised and before any callback runs,
        // so the database object already holds the open connection during both steps.
        mDatabase = _db;
        // Sets up the tracker's bookkeeping on this connection so that later writes to the tracked
        // tables can be detected. Without it, observed query results would not refresh.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Before migrations run, triggers that keep full-text tables in sync are dropped, so
      // migration statements can change tables without those triggers firing.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Builds the expected shape of each table and compares it with what SQLite reports for the
      // file. Room calls this after createAllTables and after migrations. Tables are checked in a
      // fixed order and the first mismatch returns at once, so a report names only one table even
      // when several differ. A false result makes Room refuse to open the database with the
      // message built here.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // TableInfo.Column takes the name, declared type, notNull, key position (0 outside the
        // key, 1 upward inside it) and default value. notNull must mirror the NOT NULL clauses in
        // createAllTables. The map's initial capacity, here 4, equals the column count.
        final HashMap<String, TableInfo.Column> _columnsExampleTable = new HashMap<String, TableInfo.Column>(4);
        _columnsExampleTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExampleTable.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExampleTable.put("description", new TableInfo.Column("description", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExampleTable.put("priority", new TableInfo.Column("priority", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Empty sets declare that the table has no foreign keys and no indices. Since no table
        // declares foreign keys, the order of the DELETE statements in clearAllTables cannot break
        // any reference.
        final HashSet<TableInfo.ForeignKey> _foreignKeysExampleTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesExampleTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoExampleTable = new TableInfo("example_table", _columnsExampleTable, _foreignKeysExampleTable, _indicesExampleTable);
        // TableInfo.read inspects the live file. A missing table comes back with no columns and so
        // never equals the expected info.
        final TableInfo _existingExampleTable = TableInfo.read(_db, "example_table");
        if (! _infoExampleTable.equals(_existingExampleTable)) {
          // The message names the table and the entity class it maps to, then prints the expected
          // and found definitions one after the other; this text is what appears when opening
          // fails.
          return new RoomOpenHelper.ValidationResult(false, "example_table(talravex.jan.imeteo.free.pocasie.model.entities.Example).\n"
                  + " Expected:\n" + _infoExampleTable + "\n"
                  + " Found:\n" + _existingExampleTable);
        }
        // Thirteen columns, all with notNull true and id at key position 1, matching the
        // settings_table statement.
        final HashMap<String, TableInfo.Column> _columnsSettingsTable = new HashMap<String, TableInfo.Column>(13);
        _columnsSettingsTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSettingsTable.put("showSetup", new TableInfo.Column("showSetup", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSettingsTable.put("showDarkTheme", new TableInfo.Column("showDarkTheme", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSettingsTable.put("locationName", new TableInfo.Column("locationName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSettingsTable.put("county", new TableInfo.Column("county", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSettingsTable.put("locationId", new TableInfo.Column("locationId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSettingsTable.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSettingsTable.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSettingsTable.put("altitude", new TableInfo.Column("altitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSettingsTable.put("isForeign", new TableInfo.Column("isForeign", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSettingsTable.put("isMsDimensionEnabled", new TableInfo.Column("isMsDimensionEnabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSettingsTable.put("liveWallpaperEnabled", new TableInfo.Column("liveWallpaperEnabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSettingsTable.put("cityPictureEnabled", new TableInfo.Column("cityPictureEnabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSettingsTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSettingsTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSettingsTable = new TableInfo("settings_table", _columnsSettingsTable, _foreignKeysSettingsTable, _indicesSettingsTable);
        final TableInfo _existingSettingsTable = TableInfo.read(_db, "settings_table");
        if (! _infoSettingsTable.equals(_existingSettingsTable)) {
          return new RoomOpenHelper.ValidationResult(false, "settings_table(talravex.jan.imeteo.free.pocasie.model.entities.settings.Settings).\n"
                  + " Expected:\n" + _infoSettingsTable + "\n"
                  + " Found:\n" + _existingSettingsTable);
        }
        // Nine columns, of which only idInt is notNull. lat, lon and alt are expected as TEXT, so
        // switching them to REAL in the CREATE statement alone would fail here.
        final HashMap<String, TableInfo.Column> _columnsAutocompleteDataTable = new HashMap<String, TableInfo.Column>(9);
        _columnsAutocompleteDataTable.put("idInt", new TableInfo.Column("idInt", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAutocompleteDataTable.put("idString", new TableInfo.Column("idString", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAutocompleteDataTable.put("city", new TableInfo.Column("city", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAutocompleteDataTable.put("county", new TableInfo.Column("county", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAutocompleteDataTable.put("region", new TableInfo.Column("region", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAutocompleteDataTable.put("lat", new TableInfo.Column("lat", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAutocompleteDataTable.put("lon", new TableInfo.Column("lon", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAutocompleteDataTable.put("alt", new TableInfo.Column("alt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAutocompleteDataTable.put("searchAt", new TableInfo.Column("searchAt", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAutocompleteDataTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAutocompleteDataTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAutocompleteDataTable = new TableInfo("autocomplete_data_table", _columnsAutocompleteDataTable, _foreignKeysAutocompleteDataTable, _indicesAutocompleteDataTable);
        final TableInfo _existingAutocompleteDataTable = TableInfo.read(_db, "autocomplete_data_table");
        if (! _infoAutocompleteDataTable.equals(_existingAutocompleteDataTable)) {
          return new RoomOpenHelper.ValidationResult(false, "autocomplete_data_table(talravex.jan.imeteo.free.pocasie.model.entities.autocomplete.Sheet1).\n"
                  + " Expected:\n" + _infoAutocompleteDataTable + "\n"
                  + " Found:\n" + _existingAutocompleteDataTable);
        }
        // Seven columns, all notNull, with id as the only key column.
        final HashMap<String, TableInfo.Column> _columnsActWeatherMainDataTable = new HashMap<String, TableInfo.Column>(7);
        _columnsActWeatherMainDataTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsActWeatherMainDataTable.put("city", new TableInfo.Column("city", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsActWeatherMainDataTable.put("url", new TableInfo.Column("url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsActWeatherMainDataTable.put("distance", new TableInfo.Column("distance", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsActWeatherMainDataTable.put("lat", new TableInfo.Column("lat", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsActWeatherMainDataTable.put("lng", new TableInfo.Column("lng", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsActWeatherMainDataTable.put("region", new TableInfo.Column("region", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysActWeatherMainDataTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesActWeatherMainDataTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoActWeatherMainDataTable = new TableInfo("act_weather_main_data_table", _columnsActWeatherMainDataTable, _foreignKeysActWeatherMainDataTable, _indicesActWeatherMainDataTable);
        final TableInfo _existingActWeatherMainDataTable = TableInfo.read(_db, "act_weather_main_data_table");
        if (! _infoActWeatherMainDataTable.equals(_existingActWeatherMainDataTable)) {
          return new RoomOpenHelper.ValidationResult(false, "act_weather_main_data_table(talravex.jan.imeteo.free.pocasie.model.entities.actweather.ActWeatherMainInfo).\n"
                  + " Expected:\n" + _infoActWeatherMainDataTable + "\n"
                  + " Found:\n" + _existingActWeatherMainDataTable);
        }
        // Nineteen entries, all notNull. A column added to act_weather_table in createAllTables
        // needs the same entry here, or every fresh install fails validation; the capacity is only
        // a sizing hint.
        final HashMap<String, TableInfo.Column> _columnsActWeatherTable = new HashMap<String, TableInfo.Column>(19);
        _columnsActWeatherTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsActWeatherTable.put("city", new TableInfo.Column("city", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsActWeatherTable.put("lat", new TableInfo.Column("lat", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsActWeatherTable.put("lng", new TableInfo.Column("lng", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsActWeatherTable.put("elevation", new TableInfo.Column("elevation", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsActWeatherTable.put("region", new TableInfo.Column("region", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Columns are matched by name, so this key must be observartionTime exactly as written in
        // the CREATE statement.
        _columnsActWeatherTable.put("observartionTime", new TableInfo.Column("observartionTime", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsActWeatherTable.put("observationEpoch", new TableInfo.Column("observationEpoch", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsActWeatherTable.put("localEpoch", new TableInfo.Column("localEpoch", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsActWeatherTable.put("weather", new TableInfo.Column("weather", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsActWeatherTable.put("tempC", new TableInfo.Column("tempC", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsActWeatherTable.put("feelslikeC", new TableInfo.Column("feelslikeC", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsActWeatherTable.put("relativeHumidity", new TableInfo.Column("relativeHumidity", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsActWeatherTable.put("windDir", new TableInfo.Column("windDir", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsActWeatherTable.put("windKph", new TableInfo.Column("windKph", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsActWeatherTable.put("pressureMb", new TableInfo.Column("pressureMb", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsActWeatherTable.put("dewpointC", new TableInfo.Column("dewpointC", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsActWeatherTable.put("visibilityKm", new TableInfo.Column("visibilityKm", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsActWeatherTable.put("distanceKm", new TableInfo.Column("distanceKm", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysActWeatherTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesActWeatherTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoActWeatherTable = new TableInfo("act_weather_table", _columnsActWeatherTable, _foreignKeysActWeatherTable, _indicesActWeatherTable);
        final TableInfo _existingActWeatherTable = TableInfo.read(_db, "act_weather_table");
        if (! _infoActWeatherTable.equals(_existingActWeatherTable)) {
          return new RoomOpenHelper.ValidationResult(false, "act_weather_table(talravex.jan.imeteo.free.pocasie.model.entities.actweather.ActWeather).\n"
                  + " Expected:\n" + _infoActWeatherTable + "\n"
                  + " Found:\n" + _existingActWeatherTable);
        }
        // Eight columns: only idInt is notNull, and the other seven are nullable TEXT.
        final HashMap<String, TableInfo.Column> _columnsWeatherLocalizationDataTable = new HashMap<String, TableInfo.Column>(8);
        _columnsWeatherLocalizationDataTable.put("idInt", new TableInfo.Column("idInt", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeatherLocalizationDataTable.put("weather", new TableInfo.Column("weather", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeatherLocalizationDataTable.put("icDay", new TableInfo.Column("icDay", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeatherLocalizationDataTable.put("icNight", new TableInfo.Column("icNight", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeatherLocalizationDataTable.put("bgDay", new TableInfo.Column("bgDay", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeatherLocalizationDataTable.put("bgNight", new TableInfo.Column("bgNight", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeatherLocalizationDataTable.put("cw", new TableInfo.Column("cw", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeatherLocalizationDataTable.put("weatherLocal", new TableInfo.Column("weatherLocal", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWeatherLocalizationDataTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesWeatherLocalizationDataTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoWeatherLocalizationDataTable = new TableInfo("weather_localization_data_table", _columnsWeatherLocalizationDataTable, _foreignKeysWeatherLocalizationDataTable, _indicesWeatherLocalizationDataTable);
        final TableInfo _existingWeatherLocalizationDataTable = TableInfo.read(_db, "weather_localization_data_table");
        if (! _infoWeatherLocalizationDataTable.equals(_existingWeatherLocalizationDataTable)) {
          return new RoomOpenHelper.ValidationResult(false, "weather_localization_data_table(talravex.jan.imeteo.free.pocasie.model.entities.actweather.localization.WeatherLocalizationDatum).\n"
                  + " Expected:\n" + _infoWeatherLocalizationDataTable + "\n"
                  + " Found:\n" + _existingWeatherLocalizationDataTable);
        }
        // code takes key position 1 with INTEGER type, and the five TEXT columns are nullable.
        final HashMap<String, TableInfo.Column> _columnsLocationWeatherLocalizationDataTable = new HashMap<String, TableInfo.Column>(6);
        _columnsLocationWeatherLocalizationDataTable.put("code", new TableInfo.Column("code", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocationWeatherLocalizationDataTable.put("dayIcon", new TableInfo.Column("dayIcon", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocationWeatherLocalizationDataTable.put("nightIcon", new TableInfo.Column("nightIcon", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocationWeatherLocalizationDataTable.put("dayBackground", new TableInfo.Column("dayBackground", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocationWeatherLocalizationDataTable.put("nightBackground", new TableInfo.Column("nightBackground", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocationWeatherLocalizationDataTable.put("localState", new TableInfo.Column("localState", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLocationWeatherLocalizationDataTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLocationWeatherLocalizationDataTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLocationWeatherLocalizationDataTable = new TableInfo("location_weather_localization_data_table", _columnsLocationWeatherLocalizationDataTable, _foreignKeysLocationWeatherLocalizationDataTable, _indicesLocationWeatherLocalizationDataTable);
        final TableInfo _existingLocationWeatherLocalizationDataTable = TableInfo.read(_db, "location_weather_localization_data_table");
        if (! _infoLocationWeatherLocalizationDataTable.equals(_existingLocationWeatherLocalizationDataTable)) {
          return new RoomOpenHelper.ValidationResult(false, "location_weather_localization_data_table(talravex.jan.imeteo.free.pocasie.model.entities.locationforecast.localization.LocationWeatherLocalization).\n"
                  + " Expected:\n" + _infoLocationWeatherLocalizationDataTable + "\n"
                  + " Found:\n" + _existingLocationWeatherLocalizationDataTable);
        }
        // Ten columns. Besides id, only thumbnail and mainCategory are notNull, matching the
        // CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsNewsTable = new HashMap<String, TableInfo.Column>(10);
        _columnsNewsTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNewsTable.put("uid", new TableInfo.Column("uid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNewsTable.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNewsTable.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNewsTable.put("text", new TableInfo.Column("text", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNewsTable.put("date", new TableInfo.Column("date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNewsTable.put("category", new TableInfo.Column("category", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNewsTable.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNewsTable.put("thumbnail", new TableInfo.Column("thumbnail", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNewsTable.put("mainCategory", new TableInfo.Column("mainCategory", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNewsTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNewsTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoNewsTable = new TableInfo("news_table", _columnsNewsTable, _foreignKeysNewsTable, _indicesNewsTable);
        final TableInfo _existingNewsTable = TableInfo.read(_db, "news_table");
        if (! _infoNewsTable.equals(_existingNewsTable)) {
          return new RoomOpenHelper.ValidationResult(false, "news_table(talravex.jan.imeteo.free.pocasie.model.entities.news.dbentities.News).\n"
                  + " Expected:\n" + _infoNewsTable + "\n"
                  + " Found:\n" + _existingNewsTable);
        }
        // Eight columns, all notNull, with minTemp and maxTemp expected as TEXT.
        final HashMap<String, TableInfo.Column> _columnsSvkForecastTable = new HashMap<String, TableInfo.Column>(8);
        _columnsSvkForecastTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSvkForecastTable.put("minTemp", new TableInfo.Column("minTemp", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSvkForecastTable.put("maxTemp", new TableInfo.Column("maxTemp", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSvkForecastTable.put("weather", new TableInfo.Column("weather", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSvkForecastTable.put("bio", new TableInfo.Column("bio", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSvkForecastTable.put("description", new TableInfo.Column("description", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSvkForecastTable.put("date", new TableInfo.Column("date", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSvkForecastTable.put("wind", new TableInfo.Column("wind", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSvkForecastTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSvkForecastTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSvkForecastTable = new TableInfo("svk_forecast_table", _columnsSvkForecastTable, _foreignKeysSvkForecastTable, _indicesSvkForecastTable);
        final TableInfo _existingSvkForecastTable = TableInfo.read(_db, "svk_forecast_table");
        if (! _infoSvkForecastTable.equals(_existingSvkForecastTable)) {
          return new RoomOpenHelper.ValidationResult(false, "svk_forecast_table(talravex.jan.imeteo.free.pocasie.model.entities.svkforecast.dbentities.SvkForecast).\n"
                  + " Expected:\n" + _infoSvkForecastTable + "\n"
                  + " Found:\n" + _existingSvkForecastTable);
        }
        // Forty columns. Key positions follow the PRIMARY KEY clause, not the column order:
        // dayOfMonth 1, weekOfYear 2, forDate 3, toDate 4, then latitude 5 and longitude 6.
        // Swapping the latitude and longitude numbers would make validation fail against the
        // existing file.
        final HashMap<String, TableInfo.Column> _columnsForecastTable = new HashMap<String, TableInfo.Column>(40);
        _columnsForecastTable.put("dayOfMonth", new TableInfo.Column("dayOfMonth", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsForecastTable.put("weekOfYear", new TableInfo.Column("weekOfYear", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsForecastTable.put("forDate", new TableInfo.Column("forDate", "INTEGER", true, 3, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsForecastTable.put("toDate", new TableInfo.Column("toDate", "INTEGER", true, 4, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsForecastTable.put("currentTemperature", new TableInfo.Column("currentTemperature", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsForecastTable.put("currentTemperatureUnit", new TableInfo.Column("currentTemperatureUnit", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsForecastTable.put("minTemperature", new TableInfo.Column("minTemperature", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsForecastTable.put("minTemperatureUnit", new TableInfo.Column("minTemperatureUnit", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsForecastTable.put("maxTemperature", new TableInfo.Column("maxTemperature", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsForecastTable.put("maxTemperatureUnit", new TableInfo.Column("maxTemperatureUnit", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsForecastTable.put("windDirectionId", new TableInfo.Column("windDirectionId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsForecastTable.put("windDeg", new TableInfo.Column("windDeg", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsForecastTable.put("windDirection", new TableInfo.Column("windDirection", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsForecastTable.put("windSpeedId", new TableInfo.Column("windSpeedId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsForecastTable.put("windMps", new TableInfo.Column("windMps", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsForecastTable.put("windKph", new TableInfo.Column("windKph", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsForecastTable.put("windBeaufort", new TableInfo.Column("windBeaufort", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsForecastTable.put("windName", new TableInfo.Column("windName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsForecastTable.put("humidity", new TableInfo.Column("humidity", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsForecastTable.put("humidityUnit", new TableInfo.Column("humidityUnit", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsForecastTable.put("pressure", new TableInfo.Column("pressure", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsForecastTable.put("pressureUnit", new TableInfo.Column("pressureUnit", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsForecastTable.put("fogId", new TableInfo.Column("fogId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsForecastTable.put("fogPercent", new TableInfo.Column("fogPercent", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsForecastTable.put("cloudinessId", new TableInfo.Column("cloudinessId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsForecastTable.put("cloudiness", new TableInfo.Column("cloudiness", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsForecastTable.put("lowCloudsId", new TableInfo.Column("lowCloudsId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsForecastTable.put("lowClouds", new TableInfo.Column("lowClouds", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsForecastTable.put("mediumCloudsId", new TableInfo.Column("mediumCloudsId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsForecastTable.put("mediumClouds", new TableInfo.Column("mediumClouds", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsForecastTable.put("highCloudsId", new TableInfo.Column("highCloudsId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsForecastTable.put("highClouds", new TableInfo.Column("highClouds", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsForecastTable.put("precipitation", new TableInfo.Column("precipitation", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsForecastTable.put("precipitationUnit", new TableInfo.Column("precipitationUnit", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsForecastTable.put("symbolId", new TableInfo.Column("symbolId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsForecastTable.put("symbolNumber", new TableInfo.Column("symbolNumber", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // longitude takes key position 6 and latitude, on the next line, position 5, as in PRIMARY
        // KEY(..., latitude, longitude). This is the reverse of the order in which the two columns
        // are declared.
        _columnsForecastTable.put("longitude", new TableInfo.Column("longitude", "REAL", true, 6, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsForecastTable.put("latitude", new TableInfo.Column("latitude", "REAL", true, 5, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsForecastTable.put("altitude", new TableInfo.Column("altitude", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsForecastTable.put("dewPoint", new TableInfo.Column("dewPoint", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysForecastTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesForecastTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoForecastTable = new TableInfo("forecast_table", _columnsForecastTable, _foreignKeysForecastTable, _indicesForecastTable);
        final TableInfo _existingForecastTable = TableInfo.read(_db, "forecast_table");
        if (! _infoForecastTable.equals(_existingForecastTable)) {
          return new RoomOpenHelper.ValidationResult(false, "forecast_table(talravex.jan.imeteo.free.pocasie.model.entities.locationforecast.Forecast).\n"
                  + " Expected:\n" + _infoForecastTable + "\n"
                  + " Found:\n" + _existingForecastTable);
        }
        // Four columns, all notNull, with id at key position 1.
        final HashMap<String, TableInfo.Column> _columnsNamesTable = new HashMap<String, TableInfo.Column>(4);
        _columnsNamesTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNamesTable.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNamesTable.put("day", new TableInfo.Column("day", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNamesTable.put("month", new TableInfo.Column("month", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNamesTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNamesTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoNamesTable = new TableInfo("names_table", _columnsNamesTable, _foreignKeysNamesTable, _indicesNamesTable);
        final TableInfo _existingNamesTable = TableInfo.read(_db, "names_table");
        if (! _infoNamesTable.equals(_existingNamesTable)) {
          return new RoomOpenHelper.ValidationResult(false, "names_table(talravex.jan.imeteo.free.pocasie.model.entities.NamesDays).\n"
                  + " Expected:\n" + _infoNamesTable + "\n"
                  + " Found:\n" + _existingNamesTable);
        }
        // Two columns: image is a notNull BLOB outside the key, and name is key position 1.
        final HashMap<String, TableInfo.Column> _columnsSateliteImages = new HashMap<String, TableInfo.Column>(2);
        _columnsSateliteImages.put("image", new TableInfo.Column("image", "BLOB", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSateliteImages.put("name", new TableInfo.Column("name", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSateliteImages = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSateliteImages = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSateliteImages = new TableInfo("satelite_images", _columnsSateliteImages, _foreignKeysSateliteImages, _indicesSateliteImages);
        final TableInfo _existingSateliteImages = TableInfo.read(_db, "satelite_images");
        if (! _infoSateliteImages.equals(_existingSateliteImages)) {
          return new RoomOpenHelper.ValidationResult(false, "satelite_images(talravex.jan.imeteo.free.pocasie.model.entities.SateliteImages).\n"
                  + " Expected:\n" + _infoSateliteImages + "\n"
                  + " Found:\n" + _existingSateliteImages);
        }
        // Seven notNull columns with id at key position 1. Here the place column is named
        // placeName, whereas settings_table uses locationName.
        final HashMap<String, TableInfo.Column> _columnsUserLastPosition = new HashMap<String, TableInfo.Column>(7);
        _columnsUserLastPosition.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserLastPosition.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserLastPosition.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserLastPosition.put("altitude", new TableInfo.Column("altitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserLastPosition.put("placeName", new TableInfo.Column("placeName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserLastPosition.put("county", new TableInfo.Column("county", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserLastPosition.put("isForeign", new TableInfo.Column("isForeign", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserLastPosition = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUserLastPosition = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUserLastPosition = new TableInfo("user_last_position", _columnsUserLastPosition, _foreignKeysUserLastPosition, _indicesUserLastPosition);
        final TableInfo _existingUserLastPosition = TableInfo.read(_db, "user_last_position");
        if (! _infoUserLastPosition.equals(_existingUserLastPosition)) {
          return new RoomOpenHelper.ValidationResult(false, "user_last_position(talravex.jan.imeteo.free.pocasie.model.entities.UserLastLocation).\n"
                  + " Expected:\n" + _infoUserLastPosition + "\n"
                  + " Found:\n" + _existingUserLastPosition);
        }
        // idString is both the key, at position 1, and the only notNull column; the other six are
        // nullable TEXT.
        final HashMap<String, TableInfo.Column> _columnsMyLocationsTable = new HashMap<String, TableInfo.Column>(7);
        _columnsMyLocationsTable.put("idString", new TableInfo.Column("idString", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMyLocationsTable.put("city", new TableInfo.Column("city", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMyLocationsTable.put("county", new TableInfo.Column("county", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMyLocationsTable.put("region", new TableInfo.Column("region", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMyLocationsTable.put("lat", new TableInfo.Column("lat", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMyLocationsTable.put("lon", new TableInfo.Column("lon", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMyLocationsTable.put("alt", new TableInfo.Column("alt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMyLocationsTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMyLocationsTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMyLocationsTable = new TableInfo("my_locations_table", _columnsMyLocationsTable, _foreignKeysMyLocationsTable, _indicesMyLocationsTable);
        final TableInfo _existingMyLocationsTable = TableInfo.read(_db, "my_locations_table");
        if (! _infoMyLocationsTable.equals(_existingMyLocationsTable)) {
          return new RoomOpenHelper.ValidationResult(false, "my_locations_table(talravex.jan.imeteo.free.pocasie.model.entities.MyLocationsItem).\n"
                  + " Expected:\n" + _infoMyLocationsTable + "\n"
                  + " Found:\n" + _existingMyLocationsTable);
        }
        // Six notNull columns. lat and lon are REAL here, unlike the TEXT coordinates of
        // autocomplete_data_table and my_locations_table.
        final HashMap<String, TableInfo.Column> _columnsLightningTable = new HashMap<String, TableInfo.Column>(6);
        _columnsLightningTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLightningTable.put("lat", new TableInfo.Column("lat", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLightningTable.put("lon", new TableInfo.Column("lon", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLightningTable.put("timeEpoch", new TableInfo.Column("timeEpoch", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLightningTable.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLightningTable.put("ampers", new TableInfo.Column("ampers", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLightningTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLightningTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLightningTable = new TableInfo("lightning_table", _columnsLightningTable, _foreignKeysLightningTable, _indicesLightningTable);
        final TableInfo _existingLightningTable = TableInfo.read(_db, "lightning_table");
        if (! _infoLightningTable.equals(_existingLightningTable)) {
          return new RoomOpenHelper.ValidationResult(false, "lightning_table(talravex.jan.imeteo.free.pocasie.model.entities.lightning.LightningTable).\n"
                  + " Expected:\n" + _infoLightningTable + "\n"
                  + " Found:\n" + _existingLightningTable);
        }
        // Six notNull columns. The map key desc is the plain name, without the backquotes that the
        // CREATE statement needs.
        final HashMap<String, TableInfo.Column> _columnsWarningsTable = new HashMap<String, TableInfo.Column>(6);
        _columnsWarningsTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWarningsTable.put("attributes", new TableInfo.Column("attributes", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWarningsTable.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWarningsTable.put("degree", new TableInfo.Column("degree", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWarningsTable.put("desc", new TableInfo.Column("desc", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWarningsTable.put("areas", new TableInfo.Column("areas", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWarningsTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesWarningsTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoWarningsTable = new TableInfo("warnings_table", _columnsWarningsTable, _foreignKeysWarningsTable, _indicesWarningsTable);
        final TableInfo _existingWarningsTable = TableInfo.read(_db, "warnings_table");
        if (! _infoWarningsTable.equals(_existingWarningsTable)) {
          return new RoomOpenHelper.ValidationResult(false, "warnings_table(talravex.jan.imeteo.free.pocasie.model.entities.warnings.dbentities.Warning).\n"
                  + " Expected:\n" + _infoWarningsTable + "\n"
                  + " Found:\n" + _existingWarningsTable);
        }
        // Key positions 1, 2 and 3 go to latitude, longitude and appWidgetId, following PRIMARY
        // KEY(latitude, longitude, appWidgetId). This differs from the declaration order, where
        // appWidgetId comes first.
        final HashMap<String, TableInfo.Column> _columnsWidgetActWeatherState = new HashMap<String, TableInfo.Column>(9);
        _columnsWidgetActWeatherState.put("appWidgetId", new TableInfo.Column("appWidgetId", "INTEGER", true, 3, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWidgetActWeatherState.put("latitude", new TableInfo.Column("latitude", "REAL", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWidgetActWeatherState.put("longitude", new TableInfo.Column("longitude", "REAL", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWidgetActWeatherState.put("temperature", new TableInfo.Column("temperature", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWidgetActWeatherState.put("feelsTemperature", new TableInfo.Column("feelsTemperature", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWidgetActWeatherState.put("updateTime", new TableInfo.Column("updateTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWidgetActWeatherState.put("windSpeed", new TableInfo.Column("windSpeed", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWidgetActWeatherState.put("weatherState", new TableInfo.Column("weatherState", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWidgetActWeatherState.put("windDirection", new TableInfo.Column("windDirection", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWidgetActWeatherState = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesWidgetActWeatherState = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoWidgetActWeatherState = new TableInfo("widget_act_weather_state", _columnsWidgetActWeatherState, _foreignKeysWidgetActWeatherState, _indicesWidgetActWeatherState);
        final TableInfo _existingWidgetActWeatherState = TableInfo.read(_db, "widget_act_weather_state");
        if (! _infoWidgetActWeatherState.equals(_existingWidgetActWeatherState)) {
          return new RoomOpenHelper.ValidationResult(false, "widget_act_weather_state(talravex.jan.imeteo.free.pocasie.model.entities.widgets.ActWeatherState).\n"
                  + " Expected:\n" + _infoWidgetActWeatherState + "\n"
                  + " Found:\n" + _existingWidgetActWeatherState);
        }
        // Eight columns. id alone is the key, appWidgetId has position 0, and temperatureMin is
        // the only nullable column.
        final HashMap<String, TableInfo.Column> _columnsWidgetsForecastWeather = new HashMap<String, TableInfo.Column>(8);
        _columnsWidgetsForecastWeather.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWidgetsForecastWeather.put("appWidgetId", new TableInfo.Column("appWidgetId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWidgetsForecastWeather.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWidgetsForecastWeather.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWidgetsForecastWeather.put("temperatureMin", new TableInfo.Column("temperatureMin", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWidgetsForecastWeather.put("temperatureMax", new TableInfo.Column("temperatureMax", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWidgetsForecastWeather.put("updateTime", new TableInfo.Column("updateTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWidgetsForecastWeather.put("weatherState", new TableInfo.Column("weatherState", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWidgetsForecastWeather = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesWidgetsForecastWeather = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoWidgetsForecastWeather = new TableInfo("widgets_forecast_weather", _columnsWidgetsForecastWeather, _foreignKeysWidgetsForecastWeather, _indicesWidgetsForecastWeather);
        final TableInfo _existingWidgetsForecastWeather = TableInfo.read(_db, "widgets_forecast_weather");
        if (! _infoWidgetsForecastWeather.equals(_existingWidgetsForecastWeather)) {
          return new RoomOpenHelper.ValidationResult(false, "widgets_forecast_weather(talravex.jan.imeteo.free.pocasie.model.entities.widgets.ForecastWeatherWidgets).\n"
                  + " Expected:\n" + _infoWidgetsForecastWeather + "\n"
                  + " Found:\n" + _existingWidgetsForecastWeather);
        }
        // Reached only when all eighteen tables matched, so no message is needed.
        return new RoomOpenHelper.ValidationResult(true, null);
      }

      // Called once migrations have finished; this delegate does no work at that point.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }
    }, "8147973e323ef99fabd2670ab5a6cc83", "ff85592903662da9601b36385fa61d66");
    // The helper configuration carries the context, the file name from the builder and the
    // callback above. The callback is what ties creation, migration and validation to the moment
    // the helper opens the file.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory from the builder chooses the concrete helper, and creating it does not touch the
    // file yet.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * Lists the eighteen tables whose writes notify observers. The two empty maps mean there are no
   * full-text shadow tables and no views. Each name must match a created table exactly; a table
   * missing from this list would be written without its observers being told.
   */
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "example_table","settings_table","autocomplete_data_table","act_weather_main_data_table","act_weather_table","weather_localization_data_table","location_weather_localization_data_table","news_table","svk_forecast_table","forecast_table","names_table","satelite_images","user_last_position","my_locations_table","lightning_table","warnings_table","widget_act_weather_state","widgets_forecast_weather");
  }

  /**
   * Deletes every row of every table but keeps the tables themselves and room_master_table. It
   * must run off the main thread: assertNotMainThread throws there unless the builder allowed
   * main-thread queries.
   */
  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All DELETE statements share one transaction, so either every table is emptied or, if one
      // statement throws, none of them is.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `example_table`");
      _db.execSQL("DELETE FROM `settings_table`");
      _db.execSQL("DELETE FROM `autocomplete_data_table`");
      _db.execSQL("DELETE FROM `act_weather_main_data_table`");
      _db.execSQL("DELETE FROM `act_weather_table`");
      _db.execSQL("DELETE FROM `weather_localization_data_table`");
      _db.execSQL("DELETE FROM `location_weather_localization_data_table`");
      _db.execSQL("DELETE FROM `news_table`");
      _db.execSQL("DELETE FROM `svk_forecast_table`");
      _db.execSQL("DELETE FROM `forecast_table`");
      _db.execSQL("DELETE FROM `names_table`");
      _db.execSQL("DELETE FROM `satelite_images`");
      _db.execSQL("DELETE FROM `user_last_position`");
      _db.execSQL("DELETE FROM `my_locations_table`");
      _db.execSQL("DELETE FROM `lightning_table`");
      _db.execSQL("DELETE FROM `warnings_table`");
      _db.execSQL("DELETE FROM `widget_act_weather_state`");
      _db.execSQL("DELETE FROM `widgets_forecast_weather`");
      // Marks the work for commit; without this call, endTransaction in the finally block rolls
      // everything back.
      super.setTransactionSuccessful();
    } finally {
      // Ends the transaction whether or not the DELETE statements succeeded. After a failure this
      // rolls back, and the exception still propagates once the rest of the cleanup has run.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses to VACUUM inside a transaction, so the file is rebuilt only when no outer
      // transaction is still open on this connection. When clearAllTables runs inside another
      // transaction, the rows are deleted but the file is not compacted.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Double-checked lazy creation: the first read takes no lock, and only while the field is still
   * null does the thread take this database's monitor. All fifteen getters lock the same monitor,
   * so threads building different DAOs at once wait briefly for each other, but each DAO is built
   * at most once.
   */
  @Override
  public ExampleDao exampleDao() {
    // Fast path: once the DAO exists, every later call returns it without locking.
    if (_exampleDao != null) {
      return _exampleDao;
    } else {
      synchronized(this) {
        // The second check inside the lock catches another thread that built the DAO between the
        // unlocked read and taking the lock; without it, two instances could be created.
        if(_exampleDao == null) {
          // The DAO receives this database, so its queries run through this database's open helper
          // and invalidation tracker.
          _exampleDao = new ExampleDao_Impl(this);
        }
        // Returning inside the lock reads the field at a point where it is certainly set.
        return _exampleDao;
      }
    }
  }

  /**
   * Same once-only creation as exampleDao, caching a SettingsDao_Impl built on this database in
   * _settingsDao.
   */
  @Override
  public SettingsDao settingsDao() {
    if (_settingsDao != null) {
      return _settingsDao;
    } else {
      synchronized(this) {
        if(_settingsDao == null) {
          _settingsDao = new SettingsDao_Impl(this);
        }
        return _settingsDao;
      }
    }
  }

  /**
   * Same once-only creation as exampleDao, caching an AutocompleteDataDao_Impl in
   * _autocompleteDataDao.
   */
  @Override
  public AutocompleteDataDao autocompleteDataDao() {
    if (_autocompleteDataDao != null) {
      return _autocompleteDataDao;
    } else {
      synchronized(this) {
        if(_autocompleteDataDao == null) {
          _autocompleteDataDao = new AutocompleteDataDao_Impl(this);
        }
        return _autocompleteDataDao;
      }
    }
  }

  /**
   * Same once-only creation as exampleDao, caching an ActWeatherMainInfoDao_Impl in
   * _actWeatherMainInfoDao.
   */
  @Override
  public ActWeatherMainInfoDao actWeatherMainInfoDao() {
    if (_actWeatherMainInfoDao != null) {
      return _actWeatherMainInfoDao;
    } else {
      synchronized(this) {
        if(_actWeatherMainInfoDao == null) {
          _actWeatherMainInfoDao = new ActWeatherMainInfoDao_Impl(this);
        }
        return _actWeatherMainInfoDao;
      }
    }
  }

  /**
   * Same once-only creation as exampleDao, caching an ActWeatherDao_Impl in _actWeatherDao.
   */
  @Override
  public ActWeatherDao actWeatherDao() {
    if (_actWeatherDao != null) {
      return _actWeatherDao;
    } else {
      synchronized(this) {
        if(_actWeatherDao == null) {
          _actWeatherDao = new ActWeatherDao_Impl(this);
        }
        return _actWeatherDao;
      }
    }
  }

  /**
   * Same once-only creation as exampleDao, caching a NewsDao_Impl in _newsDao.
   */
  @Override
  public NewsDao newsDao() {
    if (_newsDao != null) {
      return _newsDao;
    } else {
      synchronized(this) {
        if(_newsDao == null) {
          _newsDao = new NewsDao_Impl(this);
        }
        return _newsDao;
      }
    }
  }

  /**
   * Same once-only creation as exampleDao, caching an SvkDao_Impl in _svkDao.
   */
  @Override
  public SvkDao svkDao() {
    if (_svkDao != null) {
      return _svkDao;
    } else {
      synchronized(this) {
        if(_svkDao == null) {
          _svkDao = new SvkDao_Impl(this);
        }
        return _svkDao;
      }
    }
  }

  /**
   * Same once-only creation as exampleDao, caching a ForecastDao_Impl in _forecastDao.
   */
  @Override
  public ForecastDao forecastDao() {
    if (_forecastDao != null) {
      return _forecastDao;
    } else {
      synchronized(this) {
        if(_forecastDao == null) {
          _forecastDao = new ForecastDao_Impl(this);
        }
        return _forecastDao;
      }
    }
  }

  /**
   * Same once-only creation as exampleDao, caching a LastLocationsDao_Impl in _lastLocationsDao.
   */
  @Override
  public LastLocationsDao lastLocationsDao() {
    if (_lastLocationsDao != null) {
      return _lastLocationsDao;
    } else {
      synchronized(this) {
        if(_lastLocationsDao == null) {
          _lastLocationsDao = new LastLocationsDao_Impl(this);
        }
        return _lastLocationsDao;
      }
    }
  }

  /**
   * Same once-only creation as exampleDao, caching a NamesDaysDao_Impl in _namesDaysDao.
   */
  @Override
  public NamesDaysDao namesDaysDao() {
    if (_namesDaysDao != null) {
      return _namesDaysDao;
    } else {
      synchronized(this) {
        if(_namesDaysDao == null) {
          _namesDaysDao = new NamesDaysDao_Impl(this);
        }
        return _namesDaysDao;
      }
    }
  }

  /**
   * Same once-only creation as exampleDao, caching a SateliteImagesDao_Impl in _sateliteImagesDao.
   */
  @Override
  public SateliteImagesDao sateliteImagesDao() {
    if (_sateliteImagesDao != null) {
      return _sateliteImagesDao;
    } else {
      synchronized(this) {
        if(_sateliteImagesDao == null) {
          _sateliteImagesDao = new SateliteImagesDao_Impl(this);
        }
        return _sateliteImagesDao;
      }
    }
  }

  /**
   * Same once-only creation as exampleDao, caching a LightningDao_Impl in _lightningDao.
   */
  @Override
  public LightningDao lightningDao() {
    if (_lightningDao != null) {
      return _lightningDao;
    } else {
      synchronized(this) {
        if(_lightningDao == null) {
          _lightningDao = new LightningDao_Impl(this);
        }
        return _lightningDao;
      }
    }
  }

  /**
   * Same once-only creation as exampleDao, caching a WarningsDao_Impl in _warningsDao.
   */
  @Override
  public WarningsDao warningsDao() {
    if (_warningsDao != null) {
      return _warningsDao;
    } else {
      synchronized(this) {
        if(_warningsDao == null) {
          _warningsDao = new WarningsDao_Impl(this);
        }
        return _warningsDao;
      }
    }
  }

  /**
   * Same once-only creation as exampleDao, caching an ActWeatherStateDao_Impl in
   * _actWeatherStateDao.
   */
  @Override
  public ActWeatherStateDao actWeatherStateDao() {
    if (_actWeatherStateDao != null) {
      return _actWeatherStateDao;
    } else {
      synchronized(this) {
        if(_actWeatherStateDao == null) {
          _actWeatherStateDao = new ActWeatherStateDao_Impl(this);
        }
        return _actWeatherStateDao;
      }
    }
  }

  /**
   * Same once-only creation as exampleDao, caching a ForecastWeatherWidgetsDao_Impl in
   * _forecastWeatherWidgetsDao under the getter name forecastWeatherDao.
   */
  @Override
  public ForecastWeatherWidgetsDao forecastWeatherDao() {
    if (_forecastWeatherWidgetsDao != null) {
      return _forecastWeatherWidgetsDao;
    } else {
      synchronized(this) {
        if(_forecastWeatherWidgetsDao == null) {
          _forecastWeatherWidgetsDao = new ForecastWeatherWidgetsDao_Impl(this);
        }
        return _forecastWeatherWidgetsDao;
      }
    }
  }
}
