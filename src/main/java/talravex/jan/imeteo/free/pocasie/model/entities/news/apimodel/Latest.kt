/*
 * Holds the feed's latest news items as an array, null until set.
 */
package talravex.jan.imeteo.free.pocasie.model.entities.news.apimodel

class Latest {
    var news: Array<News>? = null
}
