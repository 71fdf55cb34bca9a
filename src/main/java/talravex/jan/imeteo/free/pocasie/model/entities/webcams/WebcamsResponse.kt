/*
 * Top of the webcam JSON. result holds the list and is null when the key is missing.
 */
package talravex.jan.imeteo.free.pocasie.model.entities.webcams

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class WebcamsResponse {

    @SerializedName("result")
    @Expose
    var result: Result? = null
}
