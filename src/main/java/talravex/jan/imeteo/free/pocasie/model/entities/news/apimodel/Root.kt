/*
 * Top-level container with four optional sections, main, promoted, popular and latest. Any of them
 * may be null, so readers must null-check each one.
 */
package talravex.jan.imeteo.free.pocasie.model.entities.news.apimodel

class Root {
    var main: Main? = null
    var promoted: Promoted? = null
    var popular: Popular? = null
    var latest: Latest? = null

    override fun toString(): String {
        return "ClassPojo [main = $main, promoted = $promoted, popular = $popular, latest = $latest]"
    }
}
