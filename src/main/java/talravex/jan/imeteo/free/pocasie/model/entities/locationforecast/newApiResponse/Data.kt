/*
 * Gson target for one entry's data: current readings in instant, plus optional 12-, 6- and 1-hour
 * outlooks that Timeseries turns into forecasts.
 */
package talravex.jan.imeteo.free.pocasie.model.entities.locationforecast.newApiResponse

import com.google.gson.annotations.SerializedName

class Data constructor(val instant: Instant, @SerializedName("next_12_hours") val next12HoursDetails: NextDetails?, @SerializedName("next_6_hours") val next6HoursDetails: NextDetails?, @SerializedName("next_1_hours") val next1HoursDetails: NextDetails?)
