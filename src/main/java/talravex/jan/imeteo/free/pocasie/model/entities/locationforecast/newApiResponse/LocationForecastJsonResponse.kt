/*
 * Top-level Gson target for a forecast response: type, location geometry and properties.
 */
package talravex.jan.imeteo.free.pocasie.model.entities.locationforecast.newApiResponse

class LocationForecastJsonResponse constructor(val type: String, val geometry: Geometry, val properties: Properties)
