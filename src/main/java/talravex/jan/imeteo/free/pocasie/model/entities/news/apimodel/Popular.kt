/*
 * Holds an optional array of News items, shaped like Main but without a toString override.
 */
package talravex.jan.imeteo.free.pocasie.model.entities.news.apimodel

class Popular {
    var news: Array<News>? = null
}
