/*
 * Stores a warning with an Int id next to the five JSON-mapped fields that Meteowarning has.
 * toMeteowarning and Meteowarning.toWarnings convert between the two types, keeping every field
 * except the id.
 */
package talravex.jan.imeteo.free.pocasie.model.entities.warnings.dbentities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import talravex.jan.imeteo.free.pocasie.model.entities.warnings.Areas
import talravex.jan.imeteo.free.pocasie.model.entities.warnings.Attributes
import talravex.jan.imeteo.free.pocasie.model.entities.warnings.Meteowarning

class Warning(var id: Int, @SerializedName("attributes")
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
     * Drops the id, so converting the result back with toWarnings gives id 0; for example, a
     * Warning with id 7 comes back with id 0.
     */
    fun toMeteowarning(): Meteowarning {
        return Meteowarning(attributes, type, degree, desc, areas)
    }
}
