/*
 * Middle layer of the response tree, between LocationWeatherResponse and Product, read from the
 * key "product".
 */
package talravex.jan.imeteo.free.pocasie.model.entities.locationforecast.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class WeatherData {

    @SerializedName("product")
    @Expose
    var product: Product? = null
        private set

}
