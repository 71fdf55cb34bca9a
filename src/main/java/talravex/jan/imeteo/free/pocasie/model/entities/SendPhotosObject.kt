/*
 * Bundles a list of photo strings with the submitter's name, locality, country, email, description
 * and youtube text into one object whose fields cannot be reassigned.
 */
package talravex.jan.imeteo.free.pocasie.model.entities

class SendPhotosObject(photos: List<String>,
                       tou: Boolean,
                       name: String,
                       locality: String,
                       country: String,
                       email: String,
                       desc: String,
                       youtube: String) {

    val photos = photos
    val tou = tou
    val name = name
    val locality = locality
    val country = country
    val email = email
    val desc = desc
    val youtube = youtube

}
