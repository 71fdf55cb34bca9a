package talravex.jan.imeteo.free.pocasie.model.entities.warnings

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * One district named in a warning (JSON areas.area[].name).
 */
class Area(name: String) {
    /**
     * The Kotlin name may change; SerializedName fixes the JSON key "name".
     */
    @SerializedName("name")
    @Expose
    var name: String = name
}
