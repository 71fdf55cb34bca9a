/*
 * Lists the size variants of a webcam image under the JSON keys icon, preview, thumbnail and
 * toenail. Each field starts as null, so callers must check it before use.
 */
package talravex.jan.imeteo.free.pocasie.model.entities.webcams

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Sizes {

    @SerializedName("icon")
    @Expose
    var icon: Icon? = null

    @SerializedName("preview")
    @Expose
    var preview: Preview? = null

    @SerializedName("thumbnail")
    @Expose
    var thumbnail: Thumbnail? = null

    @SerializedName("toenail")
    @Expose
    var toenail: Toenail? = null

}
