package talravex.jan.imeteo.free.pocasie.model.entities.news.apimodel

/**
 * An image of a news item: its thumbnail attribute names the file, content is the element's text.
 */
class Source {
    /**
     * All three fields stay null when the image element lacks them.
     */
    var thumbnail: String? = null
    var desc: String? = null
    var content: String? = null
}
