package talravex.jan.imeteo.free.pocasie.widgets.data_objec

/**
 * Data holder for actual weather widget settings
 */
data class ActWeatherSettingsObject(
    var updateInterval: String,
    var useGPS: Boolean,
    var lat: String?,
    var lon: String?,
    var alt: String?,
    var showWeatherBackground: Boolean,
    var decimalPlace: Boolean,
    var showDetails: Boolean,
    var cityName: String,
    var roundedCorner: Boolean,
    var transparency: Int,
    var textColor: Int,
    var widgetColor: Int
)
