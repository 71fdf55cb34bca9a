/*
 * Gson root wrapper that holds the parsed Response object found under the response key.
 */
package talravex.jan.imeteo.free.pocasie.model.entities.actweather.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ActWeatherResponse {
    @Expose
    @SerializedName("response")
    var response: Response? = null

}
