/*
 * Strike coordinates, read by Gson from the JSON keys long and lat.
 */
package talravex.jan.imeteo.free.pocasie.model.entities.lightning

import com.google.gson.annotations.SerializedName

data class Loc (
    @SerializedName("long") var long: Double,
    @SerializedName("lat") var lat: Double
)
