/*
 * Maps one warning object from the JSON keys attributes, type, degree, desc and areas. It converts
 * to Warning, which adds an Int id alongside the same five fields.
 */
package talravex.jan.imeteo.free.pocasie.model.entities.warnings

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import talravex.jan.imeteo.free.pocasie.model.entities.warnings.dbentities.Warning

class Meteowarning(@SerializedName("attributes")
                   @Expose
                   var attributes: Attributes,
                   @SerializedName("type")
                   @Expose
                   var type: String,
                   @SerializedName("degree")
                   @Expose
                   var degree: String,
                   @SerializedName("desc")
                   @Expose
                   var desc: String,
                   @SerializedName("areas")
                   @Expose
                   var areas: Areas) {
    /**
     * Passes 0 as the id and hands over the same attributes and areas objects rather than copies,
     * so a change to either one shows in both.
     */
    fun toWarnings() : Warning {
        return Warning(0, attributes, type, degree, desc, areas)
    }
}
