/*
 * Observation part of a strike: integer timestamp, ISO time string, age, and nested pulse details.
 */
package talravex.jan.imeteo.free.pocasie.model.entities.lightning

import com.google.gson.annotations.SerializedName

data class Ob (
    @SerializedName("timestamp") var timestamp: Int,
    @SerializedName("dateTimeISO") var dateTimeISO: String,
    @SerializedName("age") var age: Int,
    @SerializedName("pulse") var pulse: Pulse
)
