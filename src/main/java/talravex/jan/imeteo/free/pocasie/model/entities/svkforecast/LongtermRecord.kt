/*
 * Wraps the attributes object of one entry in the long-term record list.
 */
package talravex.jan.imeteo.free.pocasie.model.entities.svkforecast

data class LongtermRecord(
    val attributes: LongtermForecastAttributes
)
