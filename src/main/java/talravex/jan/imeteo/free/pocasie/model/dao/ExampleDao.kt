/*
 * Room DAO for example_table: plain insert, update and delete, a full clear and a LiveData read.
 */
package talravex.jan.imeteo.free.pocasie.model.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import talravex.jan.imeteo.free.pocasie.model.entities.Example

@Dao
interface ExampleDao {
    @Insert
    fun insert(example: Example?)

    @Update
    fun update(example: Example?)

    @Delete
    fun delete(example: Example?)

    @Query("DELETE FROM example_table")
    fun deleteAll()

    /**
     * Highest priority comes first. Rows with equal priority come in no set order.
     */
    @Query("SELECT * FROM example_table ORDER BY priority DESC")
    fun getAllExamples(): LiveData<List<Example>>
}
