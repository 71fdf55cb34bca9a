/*
 * Bundles widget settings into one mutable value with generated equals, hashCode, copy and
 * toString.
 */
package talravex.jan.imeteo.free.pocasie.widgets.data_objec

/**
 * Only lat and lon accept null; every property is var.
 */
data class LightningSettingsObject(
        var updateInterval: String,
        var useGPS: Boolean,
        var lat: String?,
        var lon: String?,
        var stateBackground: Boolean,
        var cityName: String,
        var county: String,
        var roundedCorner: Boolean,
        var transparency: Int,
        var textColor: Int,
        var widgetColor: Int) {
}
