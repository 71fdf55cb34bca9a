/*
 * Room DAO for names_table, whose rows carry day and month columns. findTodayName looks up the row
 * for one date.
 */
package talravex.jan.imeteo.free.pocasie.model.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import talravex.jan.imeteo.free.pocasie.model.entities.NamesDays

@Dao
interface NamesDaysDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(namesDays: NamesDays?)

    @Delete
    fun delete(namesDays: NamesDays?)

    @Query("DELETE FROM names_table")
    fun deleteAll()

    @Query("SELECT * FROM names_table ORDER BY id DESC")
    fun selectAll(): LiveData<List<NamesDays>>

    /**
     * Returns null when no row has that day and month. If several match, Room returns the first.
     */
    @Query("SELECT * FROM names_table WHERE day= :currentDay AND month=:currentMonth")
    fun findTodayName(currentDay: Int, currentMonth: Int): NamesDays?
}
