package talravex.jan.imeteo.free.pocasie.model.entities.news.apimodel

/**
 * The news feed (news_structured.xml) after XmlToJson: its root element.
 */
class NewsResponse {
    /**
     * root stays null when the converted JSON has no root key.
     */
    var root: Root? = null
}
