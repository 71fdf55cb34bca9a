/*
 * Gson model of one current weather observation, with nested display and observation locations
 * plus readings and timestamps. Every reading is kept as a nullable String, so callers must parse
 * numbers themselves and handle null when a key is absent.
 */
package talravex.jan.imeteo.free.pocasie.model.entities.actweather.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CurrentObservation {
    @Expose
    @SerializedName("display_location")
    var displayLocation: DisplayLocation? = null
    @Expose
    @SerializedName("observation_location")
    var observationLocation: ObservationLocation? = null
    /**
     * Time zone name and offset stay as raw text from the payload; no conversion happens here.
     */
    @Expose
    @SerializedName("local_tz_long")
    var localTzLong: String? = null
    @Expose
    @SerializedName("local_tz_offset")
    var localTzOffset: String? = null
    @Expose
    @SerializedName("weather")
    var weather: String? = null
    @Expose
    @SerializedName("temp_c")
    var tempC: String? = null
    @Expose
    @SerializedName("relative_humidity")
    var relativeHumidity: String? = null
    @Expose
    @SerializedName("wind_kph")
    var windKph: String? = null
    @Expose
    @SerializedName("wind_gust_kph")
    var windGustKph: String? = null
    @Expose
    @SerializedName("wind_degrees")
    var windDegrees: String? = null
    @Expose
    @SerializedName("wind_dir")
    var windDir: String? = null
    @Expose
    @SerializedName("pressure_mb")
    var pressureMb: String? = null
    @Expose
    @SerializedName("dewpoint_c")
    var dewpointC: String? = null
    @Expose
    @SerializedName("feelslike_c")
    var feelslikeC: String? = null
    @Expose
    @SerializedName("visibility_km")
    var visibilityKm: String? = null
    /**
     * Epoch values stay as strings, so comparing or formatting them needs a parse that can fail on
     * blank or malformed input.
     */
    @Expose
    @SerializedName("local_epoch")
    var localEpoch: String? = null
    @Expose
    @SerializedName("observation_time_rfc822")
    var observationTimeRfc822: String? = null
    @Expose
    @SerializedName("observation_epoch")
    var observationEpoch: String? = null


}
