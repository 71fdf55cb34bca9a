/*
 * Models one forecast location entry as Gson reads it. It has eighteen nullable properties, each
 * filled from the JSON key in its @SerializedName. Each can only be read from outside because its
 * setter is private. Nested readings come as Percentage, UnitValue, Symbol, WindDirection and
 * WindSpeed objects.
 */
package talravex.jan.imeteo.free.pocasie.model.entities.locationforecast.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Location {

    @SerializedName("altitude")
    @Expose
    var altitude: Int? = null
        /**
         * The private setter keeps callers read-only. Gson still writes the backing field by
         * reflection, and a key missing from the JSON leaves the value null.
         */
        private set
    @SerializedName("cloudiness")
    @Expose
    var cloudiness: Percentage? = null
        private set
    @SerializedName("dewpointTemperature")
    @Expose
    var dewpointTemperature: UnitValue? = null
        private set
    @SerializedName("fog")
    @Expose
    var fog: Percentage? = null
        private set
    @SerializedName("highClouds")
    @Expose
    var highClouds: Percentage? = null
        private set
    @SerializedName("humidity")
    @Expose
    var humidity: UnitValue? = null
        private set
    /**
     * Latitude and longitude arrive as plain Doubles, not as UnitValue objects with a unit.
     */
    @SerializedName("latitude")
    @Expose
    var latitude: Double? = null
        private set
    @SerializedName("longitude")
    @Expose
    var longitude: Double? = null
        private set
    /**
     * Gson matches this key exactly, including the upper-case C. A key spelt any other way leaves
     * lowClouds null.
     */
    @SerializedName("lowCLouds")
    @Expose
    var lowClouds: Percentage? = null
        private set
    @SerializedName("maxTemperature")
    @Expose
    var maxTemperature: UnitValue? = null
        private set
    @SerializedName("mediumClouds")
    @Expose
    var mediumClouds: Percentage? = null
        private set
    @SerializedName("minTemperature")
    @Expose
    var minTemperature: UnitValue? = null
        private set
    @SerializedName("precipitation")
    @Expose
    var precipitation: UnitValue? = null
        private set
    @SerializedName("pressure")
    @Expose
    var pressure: UnitValue? = null
        private set
    /**
     * Symbol is the one nested reading here that carries an integer number instead of a Double.
     */
    @SerializedName("symbol")
    @Expose
    var symbol: Symbol? = null
        private set
    @SerializedName("temperature")
    @Expose
    var temperature: UnitValue? = null
        private set
    @SerializedName("windDirection")
    @Expose
    var windDirection: WindDirection? = null
        private set
    @SerializedName("windSpeed")
    @Expose
    var windSpeed: WindSpeed? = null
        private set

}
