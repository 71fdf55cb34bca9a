/*
 * Current readings at one timeseries entry, held as a Units<Double>.
 */
package talravex.jan.imeteo.free.pocasie.model.entities.locationforecast.newApiResponse

class Instant constructor(val details: Units<Double>)
