/*
 * Gson root for autocomplete results, holding the list of Sheet1 rows under the Sheet1 key.
 */
package talravex.jan.imeteo.free.pocasie.model.entities.autocomplete

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AutocompleteData {
    @Expose
    @SerializedName("Sheet1")
    var sheet1: List<Sheet1>? = null
}
