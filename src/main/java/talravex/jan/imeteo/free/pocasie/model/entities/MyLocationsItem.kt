package talravex.jan.imeteo.free.pocasie.model.entities

/**
 * A place the user saved (my_locations_table, keyed by idString). Coordinates stay strings, as in
 * Sheet1, from which it is built.
 */
class MyLocationsItem(
    var idString: String,
    var city: String?,
    var county: String?,
    var region: String?,
    var lat: String?,
    var lon: String?,
    var alt: String?
)
