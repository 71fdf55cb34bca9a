/*
 * Holds one weather observation for a city: position, elevation and region, observation time as
 * text and epoch, local epoch, temperature, humidity, wind, pressure, dew point, visibility and
 * distance, each copied from its constructor argument into a mutable field.
 */
package talravex.jan.imeteo.free.pocasie.model.entities.actweather

class ActWeather (
    city: String,
    lat: Float,
    lng: Float,
    elevation: Float,
    region: String,
    observartionTime: String,
    observationEpoch: Long,
    localEpoch:Long,
    weather: String,
    tempC: Float,
    feelslikeC: Float,
    relativeHumidity: Int,
    windDir: String,
    windKph: Float,
    pressureMb: Int,
    dewpointC: Float,
    visibilityKm: Float,
    distanceKm: Int
    ) {

    /**
     * The constructor never sets id, so it starts at 0.
     */
    var id = 0
    var city = city
    var lat = lat
    var lng = lng
    var elevation = elevation
    var region = region
    var observartionTime = observartionTime
    var observationEpoch = observationEpoch
    var localEpoch = localEpoch
    var weather = weather
    var tempC = tempC
    var feelslikeC = feelslikeC
    var relativeHumidity = relativeHumidity
    var windDir = windDir
    var windKph = windKph
    var pressureMb = pressureMb
    var dewpointC = dewpointC
    var visibilityKm = visibilityKm
    var distanceKm = distanceKm
}
