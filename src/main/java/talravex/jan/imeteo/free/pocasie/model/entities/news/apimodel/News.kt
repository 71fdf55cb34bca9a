package talravex.jan.imeteo.free.pocasie.model.entities.news.apimodel

/**
 * One news element of the feed: uid, date_unix and category are its attributes, the rest its child
 * elements.
 */
class News {
    var uid: String? = null
    var title: String? = null
    var perex: String? = null
    /**
     * The snake_case names must match the feed's keys, since no SerializedName maps them.
     */
    var perex_image: String? = null
    var images: Images? = null
    var text: String? = null
    var date_unix: String? = null
    var category: String? = null
    var link: String? = null
}
