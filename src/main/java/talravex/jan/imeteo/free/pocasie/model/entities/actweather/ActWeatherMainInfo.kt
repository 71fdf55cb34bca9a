/*
 * Holds a city with a url, distance, coordinates and region; id starts at 0.
 */
package talravex.jan.imeteo.free.pocasie.model.entities.actweather

class ActWeatherMainInfo (city: String, url: String, distance: Int, lat:Float, lng:Float, region:String) {

    var id = 0
    var city = city
    var url = url
    var distance = distance
    var lat = lat
    var lng = lng
    var region = region
}
