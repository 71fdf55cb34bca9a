package talravex.jan.imeteo.free.pocasie.model.entities.warnings

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Validity of a warning; start and end are epoch seconds kept as strings, as the feed sends them.
 */
class Attributes(start: String, end: String) {
    /**
     * These are strings, so parse start and end before comparing them: as text, "999" sorts after
     * "1000".
     */
    @SerializedName("start")
    @Expose
    var start: String = start
    @SerializedName("end")
    @Expose
    var end: String = end
}
