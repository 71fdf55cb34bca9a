/*
 * Lists the eight moon phases in cycle order and pairs each with a string resource for its name
 * and a drawable for its picture. getType maps a name back to a phase.
 */
package talravex.jan.imeteo.free.pocasie.helpers.mooncalculations.enums

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

import talravex.jan.imeteo.free.pocasie.R

enum class MoonType(@field:StringRes val textId: Int, @field:DrawableRes val imgId: Int) {
    NEW_MOON(R.string.moon_type_new_moon, R.drawable.moon_new_moon),
    WAXING_CRESCENT(R.string.moon_type_waxing_crescent, R.drawable.moon_waxing_crescent),
    FIRST_QUARTER(R.string.moon_type_first_quarter, R.drawable.moon_first_quarter),
    WAXING_GIBBOUS(R.string.moon_type_waxing_gibbous, R.drawable.moon_waxing_gibbous),
    FULL_MOON(R.string.moon_type_full_moon, R.drawable.moon_full_moon),
    WANING_GIBBOUS(R.string.moon_type_waning_gibbous, R.drawable.moon_waning_gibbous),
    LAST_QUARTER(R.string.moon_type_last_quarter, R.drawable.moon_last_quarter),
    WANING_CRESCENT(R.string.moon_type_waning_crescent, R.drawable.moon_waning_crescent);

    companion object {

        /**
         * Matches enum names ignoring case, so "full_moon" gives FULL_MOON. A name that matches no
         * phase falls back to WANING_CRESCENT.
         */
        fun getType(typeName: String): MoonType {
            for (moonType in values()) {
                if (moonType.name.equals(typeName, ignoreCase = true)) {
                    return moonType
                }
            }
            return WANING_CRESCENT
        }
    }
}
