/*
 * Response metadata: the update time and the unit labels that Timeseries copies into each
 * Forecast.
 */
package talravex.jan.imeteo.free.pocasie.model.entities.locationforecast.newApiResponse

import com.google.gson.annotations.SerializedName

import java.util.Date

class Meta constructor(@SerializedName("updated_at") val updatedAt: Date, val units: Units<String>)
