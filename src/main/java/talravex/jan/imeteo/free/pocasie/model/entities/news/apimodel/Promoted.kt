/*
 * Holds the feed's promoted news items as an array, null until set.
 */
package talravex.jan.imeteo.free.pocasie.model.entities.news.apimodel

class Promoted {
    var news: Array<News>? = null
}
