/*
 * The result object of the webcam answer. webcams stays null when the key is missing.
 */
package talravex.jan.imeteo.free.pocasie.model.entities.webcams

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Result {

    @SerializedName("webcams")
    @Expose
    var webcams: List<Webcam>? = null
}
