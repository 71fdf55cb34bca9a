/*
 * Builds a fixed table in code that ties each weather code string to day and night icon names, day
 * and night background names and a Slovak description. Unlike LocationWeatherLocalization, each
 * entry has a string code and non-null fields, is not Parcelable and is not parsed from JSON. Each
 * private constant appears in exactly one table entry, so the table holds 41 entries with no
 * repeated code.
 */
package talravex.jan.imeteo.free.pocasie.model.entities.locationforecast.localization

/**
 * All six values are set once in the constructor and are read-only. Icon and background values are
 * plain name strings, and nothing here checks that a resource with that name exists.
 */
class NewApiLocalization(val weatherCode: String,
                         val iconDay: String,
                         val iconNight: String,
                         val backgroundDay: String,
                         val backgroundNight: String,
                         val localStateSK: String) {
    /**
     * The table is created when the companion is first used and is shared by all callers. It is an
     * ArrayList behind a val, so the reference cannot change, but callers can still add, remove or
     * reorder entries.
     */
    companion object {
        /**
         * Each value is the exact lowercase code text, with no separators, that becomes an entry's
         * weatherCode; changing a value here changes the code its entry carries.
         */
        private const val CLEAR_SKY = "clearsky"
        /**
         * Day and night background names do not always share a stem: cloudy pairs bg_zamracene_day
         * with bg_oblacno_night, so a night name cannot be derived from the day name.
         */
        private const val CLOUDY = "cloudy"
        private const val FAIR = "fair"
        private const val FOG = "fog"
        private const val HEAVY_RAIN = "heavyrain"
        private const val HEAVY_RAIN_AND_THUNDER = "heavyrainandthunder"
        private const val HEAVY_RAIN_SHOWERS = "heavyrainshowers"
        private const val HEAVY_RAIN_SHOWERS_AND_THUNDER = "heavyrainshowersandthunder"
        private const val HEAVY_SLEET = "heavysleet"
        /**
         * Descriptions are not unique: heavysleetandthunder, heavyrainandthunder and several
         * others all carry "Búrka", so one description can map back to many codes.
         */
        private const val HEAVY_SLEET_AND_THUNDER = "heavysleetandthunder"
        private const val HEAVY_SLEET_SHOWERS = "heavysleetshowers"
        private const val HEAVY_SLEET_SHOWERS_AND_THUNDER = "heavysleetshowersandthunder"
        private const val HEAVY_SNOW = "heavysnow"
        /**
         * Most codes ending in andthunder use the thunder icon with bg_burka backgrounds. The
         * exceptions are heavysnowandthunder and lightsnowandthunder, which keep snowy-6 with snow
         * backgrounds.
         */
        private const val HEAVY_SNOW_AND_THUNDER = "heavysnowandthunder"
        private const val HEAVY_SNOW_SHOWERS = "heavysnowshowers"
        private const val HEAVY_SNOW_SHOWERS_AND_THUNDER = "heavysnowshowersandthunder"
        private const val LIGHTRAIN = "lightrain"
        private const val LIGHTRAIN_AND_THUNDER = "lightrainandthunder"
        private const val LIGHT_RAIN_SHOWERS = "lightrainshowers"
        private const val LIGHT_RAIN_SHOWERS_AND_THUNDER = "lightrainshowersandthunder"
        private const val LIGHT_SLEET = "lightsleet"
        private const val LIGHT_SLEET_AND_THUNDER = "lightsleetandthunder"
        private const val LIGHT_SLEET_SHOWERS = "lightsleetshowers"
        private const val LIGHT_SNOW = "lightsnow"
        private const val LIGHT_SNOW_AND_THUNDER = "lightsnowandthunder"
        private const val LIGHT_SNOW_SHOWERS = "lightsnowshowers"
        private const val LIGHTSSLEET_SHOWERS_AND_THUNDER = "lightssleetshowersandthunder"
        private const val LIGHTSSNOW_SHOWERS_AND_THUNDER = "lightssnowshowersandthunder"
        /**
         * Only a few codes use different day and night icons: clearsky gives day/night, fair gives
         * cloudy-day-1/cloudy-night-1 and partlycloudy gives cloudy-day-2/cloudy-night-2. The
         * three rain-shower codes give rainy-3 by day and rainy-4 by night. Every other entry uses
         * the same icon for both.
         */
        private const val PARTLY_CLOUDY = "partlycloudy"
        private const val RAIN = "rain"
        private const val RAIN_AND_THUNDER = "rainandthunder"
        private const val RAIN_SHOWERS = "rainshowers"
        private const val RAIN_SHOWERS_AND_THUNDER = "rainshowersandthunder"
        /**
         * Sleet codes without thunder all use rainy-4 with bg_mrazivo backgrounds; only
         * lightsleetshowers switches its night background to bg_dazd_so_snehom_night.
         */
        private const val SLEET = "sleet"
        private const val SLEET_AND_THUNDER = "sleetandthunder"
        private const val SLEET_SHOWERS = "sleetshowers"
        private const val SLEET_SHOWERS_AND_THUNDER = "sleetshowersandthunder"
        /**
         * Plain snow uses bg_vydatnejsie_snezenie_night at night, while heavysnow and lightsnow
         * fall back to bg_snezenie_night.
         */
        private const val SNOW = "snow"
        private const val SNOW_AND_THUNDER = "snowandthunder"
        private const val SNOW_SHOWERS = "snowshowers"
        /**
         * Because the constants are private, code outside this class sees these codes only through
         * each entry's weatherCode.
         */
        private const val SNOW_SHOWERS_AND_THUNDER = "snowshowersandthunder"

        // Maps API weather codes to icons, backgrounds and Slovak descriptions
        val newApiLocalization = arrayListOf(
                NewApiLocalization(CLEAR_SKY, "day", "night", "bg_jasno_day", "bg_jasno_night","Jasno"),
                NewApiLocalization(CLOUDY, "cloudy", "cloudy", "bg_zamracene_day", "bg_oblacno_night", "Oblačno"),
                NewApiLocalization(FAIR, "cloudy-day-1", "cloudy-night-1","bg_mala_oblacnost_day", "bg_mala_oblacnost_night", "Malá oblačnosť"),
                NewApiLocalization(FOG, "cloudy", "cloudy","bg_hmla_day", "bg_hmla_night", "Hmla"),
                NewApiLocalization(HEAVY_RAIN, "rainy-6", "rainy-6","bg_dazd_day", "bg_dazd_night", "Výdatnejší dážď"),
                NewApiLocalization(HEAVY_RAIN_AND_THUNDER, "thunder", "thunder","bg_burka_day", "bg_burka_night", "Búrka"),
                NewApiLocalization(HEAVY_RAIN_SHOWERS, "rainy-3", "rainy-4","bg_prehanky_day", "bg_prehanky_night", "Prehánka"),
                NewApiLocalization(HEAVY_RAIN_SHOWERS_AND_THUNDER, "thunder", "thunder","bg_burka_day", "bg_burka_night", "Búrková prehánka"),
                NewApiLocalization(HEAVY_SLEET, "rainy-4", "rainy-4","bg_mrazivo_day", "bg_mrazivo_night", "Mrznúci dážď"),
                NewApiLocalization(HEAVY_SLEET_AND_THUNDER, "thunder", "thunder", "bg_burka_day", "bg_burka_night", "Búrka"),
                NewApiLocalization(HEAVY_SLEET_SHOWERS, "rainy-4", "rainy-4","bg_mrazivo_day", "bg_mrazivo_night", "Mrznúce zrážky"),
                NewApiLocalization(HEAVY_SLEET_SHOWERS_AND_THUNDER, "thunder", "thunder","bg_burka_day", "bg_burka_night", "Búrka"),
                NewApiLocalization(HEAVY_SNOW, "snowy-6", "snowy-6","bg_vydatnejsie_snezenie_day", "bg_snezenie_night", "Sneženie"),
                NewApiLocalization(HEAVY_SNOW_AND_THUNDER, "snowy-6", "snowy-6","bg_vydatnejsie_snezenie_day", "bg_snezenie_night", "Snehová búrka"),
                NewApiLocalization(HEAVY_SNOW_SHOWERS, "snowy-5", "snowy-5","bg_snezenie_day", "bg_snezenie_night", "Snehová prehánky"),
                NewApiLocalization(HEAVY_SNOW_SHOWERS_AND_THUNDER, "thunder", "thunder","bg_burka_day", "bg_burka_night", "Slabá búrka"),
                NewApiLocalization(LIGHTRAIN, "rainy-4", "rainy-4","bg_dazd_day", "bg_dazd_night", "Slabý dážď"),
                NewApiLocalization(LIGHTRAIN_AND_THUNDER, "thunder", "thunder","bg_burka_day", "bg_burka_night", "Búrka"),
                NewApiLocalization(LIGHT_RAIN_SHOWERS, "rainy-3", "rainy-4","bg_prehanky_day", "bg_prehanky_night", "Prehánky"),
                NewApiLocalization(LIGHT_RAIN_SHOWERS_AND_THUNDER, "thunder", "thunder","bg_burka_day", "bg_burka_night", "Slabá búrka"),
                NewApiLocalization(LIGHT_SLEET, "rainy-4", "rainy-4","bg_mrazivo_day", "bg_mrazivo_night", "Mrznúce zrážky"),
                NewApiLocalization(LIGHT_SLEET_AND_THUNDER, "thunder", "thunder", "bg_burka_day", "bg_burka_night", "Búrka"),
                NewApiLocalization(LIGHT_SLEET_SHOWERS, "rainy-4", "rainy-4","bg_mrazivo_day", "bg_dazd_so_snehom_night", "Prehánka dažďa do snehom"),
                NewApiLocalization(LIGHT_SNOW, "snowy-4", "snowy-4","bg_vydatnejsie_snezenie_day", "bg_snezenie_night", "Sneženie"),
                NewApiLocalization(LIGHT_SNOW_AND_THUNDER, "snowy-6", "snowy-6","bg_vydatnejsie_snezenie_day", "bg_snezenie_night", "Snehová búrka"),
                NewApiLocalization(LIGHT_SNOW_SHOWERS, "snowy-4", "snowy-4","bg_snezenie_day", "bg_snezenie_night", "Snehová prehánka"),
                NewApiLocalization(LIGHTSSLEET_SHOWERS_AND_THUNDER, "thunder", "thunder","bg_burka_day", "bg_burka_night", "Slabá búrka"),
                NewApiLocalization(LIGHTSSNOW_SHOWERS_AND_THUNDER, "thunder", "thunder", "bg_burka_day", "bg_burka_night", "Slabá búrka"),
                NewApiLocalization(PARTLY_CLOUDY, "cloudy-day-2", "cloudy-night-2","bg_polooblacno_day", "bg_polooblacno_night", "Polooblačno"),
                NewApiLocalization(RAIN, "rainy-6", "rainy-6","bg_dazd_day", "bg_dazd_night", "Dážď"),
                NewApiLocalization(RAIN_AND_THUNDER, "thunder", "thunder","bg_burka_day", "bg_burka_night", "Búrka"),
                NewApiLocalization(RAIN_SHOWERS, "rainy-3", "rainy-4","bg_prehanky_day", "bg_prehanky_night", "Prehánky"),
                NewApiLocalization(RAIN_SHOWERS_AND_THUNDER, "thunder", "thunder","bg_burka_day", "bg_burka_night", "Slabá búrka"),
                NewApiLocalization(SLEET, "rainy-4", "rainy-4","bg_mrazivo_day", "bg_mrazivo_night", "Mrznúci dážď"),
                NewApiLocalization(SLEET_AND_THUNDER, "thunder", "thunder","bg_burka_day", "bg_burka_night", "Búrka"),
                NewApiLocalization(SLEET_SHOWERS, "rainy-4", "rainy-4","bg_mrazivo_day", "bg_mrazivo_night", "Mrznúce zrážky"),
                NewApiLocalization(SLEET_SHOWERS_AND_THUNDER, "thunder", "thunder","bg_burka_day", "bg_burka_night", "Slabá búrka"),
                NewApiLocalization(SNOW, "snowy-6", "snowy-6","bg_vydatnejsie_snezenie_day", "bg_vydatnejsie_snezenie_night", "Sneženie"),
                NewApiLocalization(SNOW_AND_THUNDER, "thunder", "thunder", "bg_burka_day", "bg_burka_night", "Snehová búrka"),
                NewApiLocalization(SNOW_SHOWERS, "snowy-4", "snowy-4","bg_snezenie_day", "bg_snezenie_night", "Snehová prehánka"),
                NewApiLocalization(SNOW_SHOWERS_AND_THUNDER, "thunder", "thunder", "bg_burka_day", "bg_burka_night", "Snehová búrka")
        )
    }
}
