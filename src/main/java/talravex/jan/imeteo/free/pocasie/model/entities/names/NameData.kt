/*
 * Holds a name that Gson reads from the JSON key "sk".
 */
package talravex.jan.imeteo.free.pocasie.model.entities.names

import com.google.gson.annotations.SerializedName

data class NameData(
    @SerializedName("sk")
    val name: String
)
