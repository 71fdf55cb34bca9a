/*
 * Stores coordinates, altitude, place name, county and a foreign flag as mutable fields.
 */
package talravex.jan.imeteo.free.pocasie.model.entities

class UserLastLocation (latitude:Double, longitude:Double, altitude:Double, placeName:String, county:String, isForeign:Boolean) {

    /**
     * The constructor never sets id, so it starts at 0.
     */
    var id = 0
    var latitude = latitude
    var longitude = longitude
    var altitude = altitude
    var placeName = placeName
    var county = county
    var isForeign = isForeign

}
