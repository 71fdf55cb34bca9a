/*
 * Top level of a warnings JSON reply: a list of Meteowarning under "meteowarning" and an
 * "analysis" string, which default to an empty list and null.
 */
package talravex.jan.imeteo.free.pocasie.model.entities.warnings

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class WarningsResponse(meteowarning: List<Meteowarning> = ArrayList(), analysis: String? = null) {
    @SerializedName("meteowarning")
    @Expose
    var meteowarning: List<Meteowarning> = meteowarning
    @SerializedName("analysis")
    @Expose
    var analysis: String? = analysis
}
