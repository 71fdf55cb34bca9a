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
    /**
     * IGNORE keeps the first stored row for an id. A repeated search only moves up the list if
     * updateItem refreshes searchAt.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insert(sheet: Sheet1?)

    @Update
    fun update(sheet: Sheet1?)

    @Delete
    fun delete(sheet: Sheet1?)

    /**
     * REPLACE overwrites a saved location that has the same key.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertMyLocation(myLocationsItem: MyLocationsItem?)

    @Query("DELETE FROM locations")
    fun deleteAll()

    @Query("DELETE FROM my_locations WHERE uid = :id ")
    fun deleteMyLocation(id: String?)

    /**
     * The five most recently searched places, newest first, ordered by searchAt.
     */
    @Query("SELECT * FROM locations ORDER BY searchAt DESC LIMIT 5")
    fun getLastLocations(): LiveData<MutableList<Sheet1?>?>

    @Query("SELECT * FROM locations WHERE id= :id")
    fun getLastLocationById(id: String?): MutableList<Sheet1?>?

    @Query("SELECT * FROM my_locations ORDER BY uid ASC")
    fun getMyLocations(): LiveData<MutableList<MyLocationsItem?>?>?

    @Query("SELECT COUNT(*) FROM my_locations")
    fun getMyLocationsCount(): Int

    /**
     * The row is found by id, and every column, searchAt included, is overwritten with the given
     * values.
     */
    @Query("UPDATE locations SET searchAt= :searchAt,id=:id,city=:city,county=:county,region=:region,lat=:lat,lon=:lon,alt=:alt WHERE id = :id")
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
