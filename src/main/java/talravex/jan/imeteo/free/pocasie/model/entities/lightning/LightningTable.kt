/*
 * Flat strike row without Gson mapping; id defaults to 0.
 */
package talravex.jan.imeteo.free.pocasie.model.entities.lightning

class LightningTable(
    var id: Int = 0,
    var lat: Double,
    var lon: Double,
    var timeEpoch: Int,
    var type: String,
    var ampers: Int
)
