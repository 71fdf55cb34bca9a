/*
 * Holds a name with the day and month it belongs to.
 */
package talravex.jan.imeteo.free.pocasie.model.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class NamesDays(name: String, day: Int, month: Int) {

    var id = 0
    /**
     * Gson maps name to the JSON key name_sk.
     */
    @SerializedName("name_sk")
    @Expose
    var name:String = name
    var day:Int = day
    var month:Int = month
}
