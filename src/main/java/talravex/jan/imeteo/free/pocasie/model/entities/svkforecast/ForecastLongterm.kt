/*
 * Declares a non-null record list, yet Gson can still leave it null when the key is missing.
 */
package talravex.jan.imeteo.free.pocasie.model.entities.svkforecast

data class ForecastLongterm(
    val record: List<LongtermRecord>
)
