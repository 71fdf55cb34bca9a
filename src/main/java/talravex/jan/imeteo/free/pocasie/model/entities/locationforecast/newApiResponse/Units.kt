/*
 * Holds one value per weather quantity, each filled by Gson from the snake_case JSON key in its
 * @SerializedName annotation. Every field shares the type parameter T.
 */
package talravex.jan.imeteo.free.pocasie.model.entities.locationforecast.newApiResponse

import com.google.gson.annotations.SerializedName

/**
 * All fifteen fields use the same T, so one shape serves whatever single type the caller picks.
 * Because T is erased at runtime, Gson must be given the full parameterised type to build the
 * field values.
 */
class Units <T>(
        @SerializedName("air_pressure_at_sea_level")
        val airPressureAtSeaLevel: T,
        @SerializedName("air_temperature")
        val airTemperature: T,
        @SerializedName("air_temperature_max")
        val airTemperatureMax: T,
        @SerializedName("air_temperature_min")
        val airTemperatureMin: T,
        @SerializedName("cloud_area_fraction")
        val cloudAreaFraction: T,
        @SerializedName("cloud_area_fraction_high")
        val cloudAreaFractionHigh: T,
        @SerializedName("cloud_area_fraction_low")
        val cloudAreaFractionLow: T,
        @SerializedName("cloud_area_fraction_medium")
        val cloudAreaFractionMedium: T,
        @SerializedName("dew_point_temperature")
        val dewPointTemperature: T,
        @SerializedName("fog_area_fraction")
        val fogAreaFraction: T,
        @SerializedName("precipitation_amount")
        val precipitationAmmount: T,
        @SerializedName("relative_humidity")
        val relativeHumidity: T,
        @SerializedName("ultraviolet_index_clear_sky")
        val ultravioletIndexClearSky: T,
        @SerializedName("wind_from_direction")
        val windFromDirection: T,
        @SerializedName("wind_speed")
        val windSpeed: T
)
