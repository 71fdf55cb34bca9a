/*
 * Pairs a NameDate with its NameData. Without @SerializedName, the JSON keys must equal "dates"
 * and "namedays".
 */
package talravex.jan.imeteo.free.pocasie.model.entities.names

data class NamesObject(
    val dates: NameDate,
    val namedays: NameData
)
