/*
 * Top level of the long-term response: one forecast object that holds the records.
 */
package talravex.jan.imeteo.free.pocasie.model.entities.svkforecast

data class LongTermForecastResponse(
    val forecast: ForecastLongterm
)
