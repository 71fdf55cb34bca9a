package talravex.jan.imeteo.free.pocasie.model.dao

import androidx.room.TypeConverter
import com.google.gson.Gson
import talravex.jan.imeteo.free.pocasie.model.entities.warnings.Areas
import talravex.jan.imeteo.free.pocasie.model.entities.warnings.Attributes
import java.util.Date

/**
 * Type converters used by the DAO implementations: dates as epoch milliseconds, and the warning's
 * attributes and areas as JSON text (warnings_table stores both as TEXT).
 */
object Converters {
    /**
     * One Gson instance serves all converters; Gson is thread safe.
     */
    private val gson = Gson()

    @TypeConverter
    @JvmStatic
    fun toDate(value: Long?): Date? = value?.let { Date(it) }

    @TypeConverter
    @JvmStatic
    fun toLong(date: Date?): Long? = date?.time

    @TypeConverter
    @JvmStatic
    fun fromAttributes(attributes: Attributes): String = gson.toJson(attributes)

    @TypeConverter
    @JvmStatic
    fun toAttributes(json: String): Attributes = gson.fromJson(json, Attributes::class.java)

    @TypeConverter
    @JvmStatic
    fun fromAreas(areas: Areas): String = gson.toJson(areas)

    @TypeConverter
    @JvmStatic
    fun toAreas(json: String): Areas = gson.fromJson(json, Areas::class.java)
}
