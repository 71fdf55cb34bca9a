package talravex.jan.imeteo.free.pocasie.model.entities.news.apimodel

/**
 * News is not imported here, so it resolves within this package, not the other.News used by Main.
 */
class Popular {
    var news: Array<News>? = null
}
