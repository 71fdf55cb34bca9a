/*
 * Carries one set of user preferences and location data. Coordinates and feature toggles are
 * mutable, while the names and display flags are fixed at construction.
 */
package talravex.jan.imeteo.free.pocasie.model.entities.settings

class Settings(
        val showSetup: Boolean,
        val showDarkTheme: Boolean,
        val locationName: String,
        val county: String,
        val locationId: String,
        var latitude: Double,
        var longitude: Double,
        var altitude: Double,
        val isForeign: Boolean,
        var isMsDimensionEnabled: Boolean,
        var liveWallpaperEnabled: Boolean,
        var cityPictureEnabled: Boolean
) {
    /**
     * Not a constructor parameter, so it starts at 0 and must be set after the object is built.
     */
    var id: Int = 0
}
