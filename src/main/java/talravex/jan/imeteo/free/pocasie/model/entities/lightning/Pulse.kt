/*
 * Pulse details of a strike read by Gson: a type string and the integers peakamp, numSensors,
 * icHeightM and icHeightFT.
 */
package talravex.jan.imeteo.free.pocasie.model.entities.lightning

import com.google.gson.annotations.SerializedName

data class Pulse (
    @SerializedName("type") var type: String,
    @SerializedName("peakamp") var peakamp: Int,
    @SerializedName("numSensors") var numSensors: Int,
    @SerializedName("icHeightM") var icHeightM: Int,
    @SerializedName("icHeightFT") var icHeightFT: Int
)
