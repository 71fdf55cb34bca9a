/*
 * Sorts the initial great-circle heading from the first point to the second into one of eight
 * compass sectors. SphericalUtil.computeHeading returns this heading in degrees from -180 to 180.
 * Each sector is 45° wide and centred on its direction, so every boundary lies 22.5° either side
 * of a multiple of 45°.
 */
package talravex.jan.imeteo.free.pocasie.helpers.utils

import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.SphericalUtil

object LocationDirectionUtil {

    /**
     * UNKNOWN is returned only when no range below matches, for example when the heading is NaN,
     * because every comparison with NaN is false.
     */
    enum class LocationDirection {
        UNKNOWN,
        NORTH,
        NORTH_EAST,
        EAST,
        SOUTH_EAST,
        SOUTH,
        SOUTH_WEST,
        WEST,
        NORTH_WEST,
    }

    fun getDirection(latlng1: LatLng, latlng2: LatLng): LocationDirection {
        val computeHeading = SphericalUtil.computeHeading(latlng1, latlng2)
        var direction: LocationDirection = LocationDirection.UNKNOWN
        // North straddles zero. It runs from -22.5 inclusive to 22.5 exclusive.
        if (computeHeading >= 0.0 && computeHeading < 22.5 || computeHeading < 0.0 && computeHeading >= -22.5) {
            direction = LocationDirection.NORTH
        } else if (computeHeading >= 22.5 && computeHeading < 90 - 22.5) {
            direction = LocationDirection.NORTH_EAST
        } else if (computeHeading >= 90 - 22.5 && computeHeading < 90 + 22.5) {
            direction = LocationDirection.EAST
        } else if (computeHeading >= 90 + 22.5 && computeHeading < 180 - 22.5) {
            direction = LocationDirection.SOUTH_EAST
        } else if (computeHeading >= 180 - 22.5 || computeHeading <= -180 + 22.5) {
            direction = LocationDirection.SOUTH
        } else if (computeHeading >= -180 + 22.5 && computeHeading < -90 - 22.5) {
            direction = LocationDirection.SOUTH_WEST
        } else if (computeHeading >= -90 - 22.5 && computeHeading < -90 + 22.5) {
            direction = LocationDirection.WEST
        } else if (computeHeading >= -90 + 22.5 && computeHeading < -0 - 22.5) {
            direction = LocationDirection.NORTH_WEST
        }

        return direction
    }
}
