package talravex.jan.imeteo.free.pocasie.model.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import talravex.jan.imeteo.free.pocasie.model.entities.SateliteImages

@Dao
interface SateliteImagesDao {
    /**
     * REPLACE overwrites an image row that has the same key.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(sateliteImage: SateliteImages?)

    /**
     * Returns the number of rows removed.
     */
    @Query("DELETE FROM satelite_images")
    fun deleteAll(): Int

    /**
     * LIMIT 1 with name (epoch seconds) DESC gives only the newest image. The list holds at most one element.
     */
    @Query("SELECT * FROM satelite_images ORDER BY name DESC LIMIT 1")
    fun getSateliteImage(): LiveData<List<SateliteImages>>

    /**
     * Returns null when the table is empty.
     */
    @Query("SELECT * FROM satelite_images ORDER BY name DESC LIMIT 1")
    fun getSingleSateliteImage(): SateliteImages?
}
