/*
 * Room DAO over autocomplete_data_table, which holds Sheet1 rows. Reads come either as a LiveData
 * list or as blocking property getters.
 */
package talravex.jan.imeteo.free.pocasie.model.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import talravex.jan.imeteo.free.pocasie.model.entities.autocomplete.Sheet1

@Dao
interface AutocompleteDataDao {
    @Insert
    fun insert(sheet1: Sheet1?)

    @Update
    fun update(sheet1: Sheet1?)

    @Delete
    fun delete(sheet1: Sheet1?)

    @Query("DELETE FROM autocomplete_data_table")
    fun deleteAll()

    @Query("SELECT * FROM autocomplete_data_table")
    fun getAutocompleteData(): LiveData<List<Sheet1>>

    /**
     * Blocking read of the whole autocomplete_data_table table.
     */
    @get:Query("SELECT * FROM autocomplete_data_table")
    val citysData: List<Sheet1>

    /**
     * Runs the same query as citysData and also blocks the calling thread.
     */
    @get:Query("SELECT * FROM autocomplete_data_table")
    val onTimeAutocompleteData: List<Sheet1>
}
