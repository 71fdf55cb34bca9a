/*
 * Bundles widget settings as a mutable data class whose properties are all var and non-null.
 */
package talravex.jan.imeteo.free.pocasie.widgets.data_objec

data class NewsSettingsObject(
        var updateInterval: String,
        var newsType: String,
        var showImage: Boolean,
        var textColor: Int,
        var widgetColor: Int,
        var roundedCorners: Boolean,
        var transparency: Int) {
}
