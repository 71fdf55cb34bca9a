/*
 * Outlook figures read from JSON: minimum and maximum air temperature and precipitation amount,
 * which Timeseries copies into forecasts.
 */
package talravex.jan.imeteo.free.pocasie.model.entities.locationforecast.newApiResponse

import com.google.gson.annotations.SerializedName

class Details constructor(@SerializedName("air_temperature_max") val airTemperatureMax: Double, @SerializedName("air_temperature_min") val airTemperatureMin: Double, @SerializedName("precipitation_amount") val precipitationAmount: Double)
