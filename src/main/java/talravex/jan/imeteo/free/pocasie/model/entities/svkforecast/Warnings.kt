/*
 * Wraps the "warnings" list.
 */
package talravex.jan.imeteo.free.pocasie.model.entities.svkforecast

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Warnings {
    /**
     * Declared lateinit, so reading it before Gson sets it, for example when the key is absent or
     * null, throws UninitializedPropertyAccessException.
     */
    @SerializedName("warnings")
    @Expose
    lateinit var warnings: List<Warning>
}
