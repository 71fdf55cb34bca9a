/*
 * Holds an optional array of Source objects, null until assigned or parsed.
 */
package talravex.jan.imeteo.free.pocasie.model.entities.news.apimodel

class Images {
    var source: Array<Source>? = null

    override fun toString(): String {
        return "ClassPojo [source = $source]"
    }
}
