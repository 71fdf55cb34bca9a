package talravex.jan.imeteo.free.pocasie.widgets.data_objec

/**
 * Data holder for radar widget settings
 */
data class IRadarSettingsObject(
    var updateInterval: String,
    var useGPS: Boolean,
    var lat: String?,
    var lon: String?,
    var cityName: String,
    var roundedCorner: Boolean,
    var transparency: Int
)
