/*
 * Room DAO for lightning_table: plain insert, update and delete, a full clear and one blocking
 * read.
 */
package talravex.jan.imeteo.free.pocasie.model.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import talravex.jan.imeteo.free.pocasie.model.entities.lightning.LightningTable

@Dao
interface LightningDao {
    @Insert
    fun insert(lightning: LightningTable?)

    @Update
    fun update(lightning: LightningTable?)

    @Delete
    fun delete(lightning: LightningTable?)

    @Query("DELETE FROM lightning_table")
    fun deleteAll()

    /**
     * Highest id comes first. This is a blocking read, so it must run off the main thread.
     */
    @get:Query("SELECT * FROM lightning_table ORDER BY id DESC")
    val allLightnings: List<LightningTable>
}
