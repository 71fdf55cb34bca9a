/*
 * Carries the bio, wind and description texts as three mutable strings, each copied from its
 * constructor argument in init.
 */
package talravex.jan.imeteo.free.pocasie.model.entities.svkforecast.holders

class SvkForecastChild(bioText: String, windText: String, descriptionText: String) {
    var bioText: String
    var windText: String
    var descriptionText: String

    init {
        this.bioText = bioText
        this.windText = windText
        this.descriptionText = descriptionText
    }
}
