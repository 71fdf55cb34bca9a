/*
 * Room DAO for two lists. Recent searches are kept as a searchAt value on autocomplete_data_table
 * rows, and saved places live in my_locations_table. updateItem records a search, lastLocations
 * shows the five latest, and deleteAll clears the history by nulling searchAt rather than deleting
 * rows.
 */
package talravex.jan.imeteo.free.pocasie.model.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import talravex.jan.imeteo.free.pocasie.model.entities.MyLocationsItem
import talravex.jan.imeteo.free.pocasie.model.entities.autocomplete.Sheet1

@Dao
interface LastLocationsDao {
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insert(sheet: Sheet1?)

    @Update
    fun update(sheet: Sheet1?)

    @Delete
    fun delete(sheet: Sheet1?)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertMyLocation(myLocationsItem: MyLocationsItem?)

    /**
     * The rows stay available to autocomplete. Only their searchAt becomes NULL, and NULL > 0 is
     * not true, so lastLocations drops them.
     */
    @Query("UPDATE autocomplete_data_table SET searchAt = NULL")
    fun deleteAll()

    @Query("DELETE FROM my_locations_table WHERE idString = :id")
    fun deleteMyLocation(id: String?)

    @get:Query("SELECT * FROM autocomplete_data_table WHERE searchAt > 0 ORDER BY searchAt DESC LIMIT 5")
    val lastLocations: LiveData<List<Sheet1>>

    @Query("SELECT * FROM autocomplete_data_table WHERE idString = :id")
    fun getLastLocationById(id: String?): List<Sheet1>

    @get:Query("SELECT * FROM my_locations_table ORDER BY idString ASC")
    val myLocations: LiveData<List<MyLocationsItem>>

    @Query("SELECT COUNT(*) FROM my_locations_table")
    fun getMyLocationsCount(): Int

    /**
     * Matches by idString and writes the same id back. This is an UPDATE, not an insert, so if no
     * row has that id nothing changes.
     */
    @Query("UPDATE autocomplete_data_table SET searchAt= :searchAt,idString=:id,city=:city,county=:county,region=:region,lat=:lat,lon=:lon,alt=:alt WHERE idString = :id")
    fun updateItem(
        searchAt: Long,
        id: String?,
        city: String?,
        county: String?,
        region: String?,
        lat: String?,
        lon: String?,
        alt: String?
    )
}
