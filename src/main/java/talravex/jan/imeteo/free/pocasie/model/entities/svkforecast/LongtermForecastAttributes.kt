/*
 * Attributes of one long-term forecast entry. Every value is kept as a string, so temperatures
 * need parsing before any arithmetic.
 */
package talravex.jan.imeteo.free.pocasie.model.entities.svkforecast

import com.google.gson.annotations.SerializedName

/**
 * Keys without SerializedName, namely date, unit and status, rely on matching the Kotlin property
 * names exactly.
 */
data class LongtermForecastAttributes(
    val date: String,
    @SerializedName("max_temp") val maxTemp: String,
    @SerializedName("min_temp") val minTemp: String,
    @SerializedName("min_day") val minDay: String,
    @SerializedName("max_night") val maxNight: String,
    val unit: String,
    val status: String
)
