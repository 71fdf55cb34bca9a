/*
 * Top-level Gson envelope: the JSON key "response" fills the lightning list, alongside success and
 * an untyped error.
 */
package talravex.jan.imeteo.free.pocasie.model.entities.lightning

import com.google.gson.annotations.SerializedName

data class LightningResponse (

        @SerializedName("success") var success: Boolean,
        @SerializedName("error") var error: Any,
        @SerializedName("response") var lightning: List<Lightning>

)
