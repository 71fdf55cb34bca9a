/*
 * Holds one day's forecast as plain strings, each copied from its constructor argument in init; id
 * is not a constructor parameter.
 */
package talravex.jan.imeteo.free.pocasie.model.entities.svkforecast.dbentities

class SvkForecast(minTemp: String, maxTemp: String, weather: String, bio: String, description: String, date: String, wind: String) {
    /**
     * Starts at 0 for every new object, so a caller that needs a real id must assign it after
     * construction.
     */
    var id = 0
    var minTemp: String
    var maxTemp: String
    var weather: String
    var bio: String
    var description: String
    var date: String
    var wind: String

    init {
        this.minTemp = minTemp
        this.maxTemp = maxTemp
        this.weather = weather
        this.bio = bio
        this.description = description
        this.date = date
        this.wind = wind
    }
}
