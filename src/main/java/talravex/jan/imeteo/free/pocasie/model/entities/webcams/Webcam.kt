/*
 * One webcam from JSON. ActMain reads its title, location and image when it is tapped, and allows
 * location and image to be null.
 */
package talravex.jan.imeteo.free.pocasie.model.entities.webcams

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Webcam {

    @SerializedName("title")
    @Expose
    var title: String? = null
    @SerializedName("location")
    @Expose
    var location: Location? = null
    @SerializedName("image")
    @Expose
    var image: Image? = null
}
