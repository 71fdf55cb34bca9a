/*
 * Wraps an optional array of News items, with toString embedding the array reference rather than
 * its contents.
 */
package talravex.jan.imeteo.free.pocasie.model.entities.news.apimodel

class Main {
    var news: Array<News>? = null

    override fun toString(): String {
        return "ClassPojo [news = $news]"
    }
}
