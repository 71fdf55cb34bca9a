/*
 * Room DAO for warnings_table: insert, update, delete, a full clear and a blocking read of every
 * row.
 */
package talravex.jan.imeteo.free.pocasie.model.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import talravex.jan.imeteo.free.pocasie.model.entities.warnings.dbentities.Warning

@Dao
interface WarningsDao {
    /**
     * Uses the default ABORT strategy, so a duplicate key makes this throw.
     */
    @Insert
    fun insert(warning: Warning?)

    @Update
    fun update(warning: Warning?)

    @Delete
    fun delete(warning: Warning?)

    @Query("DELETE FROM warnings_table")
    fun deleteAll()

    @get:Query("SELECT * FROM warnings_table ORDER BY id DESC")
    val allWarnings: List<Warning>
}
