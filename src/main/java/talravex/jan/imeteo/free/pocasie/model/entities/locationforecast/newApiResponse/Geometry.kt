/*
 * Location point; Timeseries reads coordinates by index, with zero for any that are missing.
 */
package talravex.jan.imeteo.free.pocasie.model.entities.locationforecast.newApiResponse

class Geometry constructor(val type: String, val coordinates: ArrayList<Double>)
