/*
 * Gson-mapped record of one lightning strike, nesting its location, observation and pulse data,
 * and its position relative to a reference point.
 */
package talravex.jan.imeteo.free.pocasie.model.entities.lightning

import com.google.gson.annotations.SerializedName

data class Lightning (
    @SerializedName("id") var id: String,
    @SerializedName("loc") var loc: Loc,
    @SerializedName("ob") var ob: Ob,
    @SerializedName("recTimestamp") var recTimestamp: Int,
    @SerializedName("recISO") var recISO: String,
    @SerializedName("age") var age: Int,
    @SerializedName("relativeTo") var relativeTo: RelativeTo
)
