/*
 * Wraps the JSON "area" list, which is an empty ArrayList when no argument is passed.
 */
package talravex.jan.imeteo.free.pocasie.model.entities.warnings

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Areas(area: ArrayList<Area> = ArrayList()) {
    @SerializedName("area")
    @Expose
    var area: ArrayList<Area> = area
}
