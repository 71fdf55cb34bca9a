/*
 * Describes one place from a location search, filled by Gson; coordinates stay strings, and
 * display_name is read into name.
 */
package talravex.jan.imeteo.free.pocasie.model.entities.getplacelocation

import com.google.gson.annotations.SerializedName

data class FoundPlaces(@SerializedName("place_id")val placeId: String,
                       @SerializedName("display_name")val name: String,
                       val lat: String,
                       val lon: String,
                       val address: Address)
