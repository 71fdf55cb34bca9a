/*
 * Maps weather codes, icon names and warning types to drawable, color and string resources, and
 * reads and writes app and per-widget settings in one SharedPreferences file. It also formats
 * times and relative ages, works out day or night from sunrise and sunset times, and converts
 * sizes and map markers. Every icon lookup first calls getIconPackage, which reads the stored pack
 * name and the premium flag, then passes the resulting pack name to a private per-condition
 * function that picks the drawable for that pack. Each preference getter and setter opens the same
 * named file, so a key written by one helper is read back by its paired helper. Widget settings
 * are kept under key prefixes joined with the widget id, so several widget kinds share some of the
 * same prefixes.
 */
package talravex.jan.imeteo.free.pocasie.helpers.methods

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.view.View
import android.view.WindowManager
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import com.luckycatlabs.sunrisesunset.SunriseSunsetCalculator
import com.luckycatlabs.sunrisesunset.dto.Location
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import org.apache.commons.lang3.StringUtils
import talravex.jan.imeteo.free.pocasie.R
import talravex.jan.imeteo.free.pocasie.helpers.utils.LocationDirectionUtil
import talravex.jan.imeteo.free.pocasie.model.dao.SettingsDao
import talravex.jan.imeteo.free.pocasie.model.entities.locationforecast.localization.LocationWeatherLocalizationData
import talravex.jan.imeteo.free.pocasie.model.entities.locationforecast.localization.NewApiLocalization
import talravex.jan.imeteo.free.pocasie.widgets.data_objec.ActWeatherSettingsObject
import talravex.jan.imeteo.free.pocasie.widgets.data_objec.IRadarSettingsObject
import talravex.jan.imeteo.free.pocasie.widgets.data_objec.LightningSettingsObject
import talravex.jan.imeteo.free.pocasie.widgets.data_objec.NewsSettingsObject

/**
 * Carries no instance state; all behaviour lives in the companion object, so callers use
 * HelperMethods.name(...) without creating an instance.
 */
class HelperMethods {
    /**
     * Each helper here is stateless apart from the SharedPreferences file it reads or writes, so
     * the order of calls matters only where a getter must see a value that an earlier setter
     * stored.
     */
    companion object {

        fun makeVideo(){
        }

        /**
         * Resolves a weather description string to an icon resource for the user's current icon
         * pack. Matching is exact after lowercasing, so spacing and commas must match a branch
         * exactly: "skoro jasno,búrky" matches, but "skoro jasno, búrky" with a space falls
         * through to the default.
         */
        fun getIconResFromWeatherString(weather: String, activity: Activity): Int {
            // toLowerCase() uses the default locale, so inputs in any letter case reach the same
            // branch, for example "Jasno" and "JASNO" both match "jasno".
            return when (weather.toLowerCase()) {
                "krupobitie" -> {
                    thunderIcons(getIconPackage(activity))
                }
                "dážď so snehom" -> {
                    rainy7Icons(getIconPackage(activity))
                }
                "oblačno" -> {
                    claudDay3Icons(getIconPackage(activity))
                }
                "skoro jasno,prehánky" -> {
                    rainy3Icons(getIconPackage(activity))
                }
                "prehánky dažďa so snehom"-> {
                    rainy7Icons(getIconPackage(activity))
                }
                "prehánky" -> {
                    rainy3Icons(getIconPackage(activity))
                }
                "prehánky,búrky" -> {
                    thunderIcons(getIconPackage(activity))
                }
                "skoro jasno" -> {
                    claudDay1Icons(getIconPackage(activity))
                }
                "hmla" -> {
                    claudyIcons(getIconPackage(activity))
                }
                "dážď" -> {
                    rainy5Icons(getIconPackage(activity))
                }
                "búrky" -> {
                    thunderIcons(getIconPackage(activity))
                }
                "jasno" -> {
                    dayIcons(getIconPackage(activity))
                }
                "skoro jasno,búrky" -> {
                    thunderIcons(getIconPackage(activity))
                }
                "sneženie" -> {
                    snowy5Icons(getIconPackage(activity))
                }
                "polooblačno" -> {
                    claudDay2Icons(getIconPackage(activity))
                }
                "občasný dážď" -> {
                    rainy5Icons(getIconPackage(activity))
                }
                "zamračené" -> {
                    claudyIcons(getIconPackage(activity))
                }
                "snehové prehánky" -> {
                    snowy3Icons(getIconPackage(activity))
                }
                else -> {
                    // Any text not listed, including an empty string, gets the day icon rather
                    // than failing, so an unknown description shows as clear weather.
                    dayIcons(getIconPackage(activity))
                }
            }
        }

        /**
         * Maps a numeric weather code to an icon without taking time of day into account. Codes 1
         * to 15, 20 to 34 and 40 to 50 are listed. A null code, and codes in the gaps such as 16
         * or 37, reach the else branch and get the day icon.
         */
        fun getIconResFromWeatherID(weatherID: Int?, activity: Activity): Int {
            // Each branch calls getIconPackage again, which reads SharedPreferences on every
            // lookup, so a pack change made through setIconPackage takes effect on the next call
            // without any refresh step.
            return when (weatherID) {
                1 -> dayIcons(getIconPackage(activity))
                2 -> claudDay1Icons(getIconPackage(activity))
                3 -> claudDay2Icons(getIconPackage(activity))
                4 -> claudDay3Icons(getIconPackage(activity))
                5 -> rainy3Icons(getIconPackage(activity))
                6 -> thunderIcons(getIconPackage(activity))
                7 -> rainy7Icons(getIconPackage(activity))
                8 -> snowy3Icons(getIconPackage(activity))
                9 -> rainy5Icons(getIconPackage(activity))
                10 -> rainy6Icons(getIconPackage(activity))
                11 -> thunderIcons(getIconPackage(activity))
                12 -> rainy7Icons(getIconPackage(activity))
                13 -> snowy5Icons(getIconPackage(activity))
                14 -> thunderIcons(getIconPackage(activity))
                15 -> claudyIcons(getIconPackage(activity))
                // Codes 20 through 34 all share the thunder icon family, so adding a new code in
                // that range needs no extra family function.
                20 -> thunderIcons(getIconPackage(activity))
                21 -> thunderIcons(getIconPackage(activity))
                22 -> thunderIcons(getIconPackage(activity))
                23 -> thunderIcons(getIconPackage(activity))
                24 -> thunderIcons(getIconPackage(activity))
                25 -> thunderIcons(getIconPackage(activity))
                26 -> thunderIcons(getIconPackage(activity))
                27 -> thunderIcons(getIconPackage(activity))
                28 -> thunderIcons(getIconPackage(activity))
                29 -> thunderIcons(getIconPackage(activity))
                30 -> thunderIcons(getIconPackage(activity))
                31 -> thunderIcons(getIconPackage(activity))
                32 -> thunderIcons(getIconPackage(activity))
                33 -> thunderIcons(getIconPackage(activity))
                34 -> thunderIcons(getIconPackage(activity))
                // The 40 to 50 block reuses the rain and snow families used by the lower codes:
                // for example 41 and code 5 both use rainy3Icons, and 49 and code 13 both use
                // snowy5Icons.
                40 -> rainy4Icons(getIconPackage(activity))
                41 -> rainy3Icons(getIconPackage(activity))
                42 -> rainy7Icons(getIconPackage(activity))
                43 -> rainy7Icons(getIconPackage(activity))
                44 -> snowy3Icons(getIconPackage(activity))
                45 -> snowy3Icons(getIconPackage(activity))
                46 -> rainy4Icons(getIconPackage(activity))
                47 -> rainy7Icons(getIconPackage(activity))
                48 -> rainy7Icons(getIconPackage(activity))
                49 -> snowy5Icons(getIconPackage(activity))
                50 -> snowy6Icons(getIconPackage(activity))
                else -> dayIcons(getIconPackage(activity))
            }
        }


        /**
         * Uses the same code table as the overload without isDay, but picks a night variant when
         * isDay is false. Only codes 1 to 4 and the fallback depend on isDay. Precipitation and
         * thunder codes look the same at any hour.
         */
        fun getIconResFromWeatherID(weatherID: Int?, activity: Activity, isDay: Boolean): Int {
            return when (weatherID) {
                // Code 1 at night gives the moon icon, and codes 2, 3 and 4 at night map to the
                // three cloudy-night families in the same order as their day counterparts.
                1 -> if(isDay) dayIcons(getIconPackage(activity)) else nightIcons(getIconPackage(activity))
                2 ->  if(isDay) claudDay1Icons(getIconPackage(activity)) else claudNight1Icons(getIconPackage(activity))
                3 -> if(isDay) claudDay2Icons(getIconPackage(activity)) else claudNight2Icons(getIconPackage(activity))
                4 -> if(isDay) claudDay3Icons(getIconPackage(activity)) else claudNight3Icons(getIconPackage(activity))
                5 -> rainy3Icons(getIconPackage(activity))
                6 -> thunderIcons(getIconPackage(activity))
                7 -> rainy7Icons(getIconPackage(activity))
                8 -> snowy3Icons(getIconPackage(activity))
                9 -> rainy5Icons(getIconPackage(activity))
                10 -> rainy6Icons(getIconPackage(activity))
                11 -> thunderIcons(getIconPackage(activity))
                12 -> rainy7Icons(getIconPackage(activity))
                13 -> snowy5Icons(getIconPackage(activity))
                14 -> thunderIcons(getIconPackage(activity))
                15 -> claudyIcons(getIconPackage(activity))
                20 -> thunderIcons(getIconPackage(activity))
                21 -> thunderIcons(getIconPackage(activity))
                22 -> thunderIcons(getIconPackage(activity))
                23 -> thunderIcons(getIconPackage(activity))
                24 -> thunderIcons(getIconPackage(activity))
                25 -> thunderIcons(getIconPackage(activity))
                26 -> thunderIcons(getIconPackage(activity))
                27 -> thunderIcons(getIconPackage(activity))
                28 -> thunderIcons(getIconPackage(activity))
                29 -> thunderIcons(getIconPackage(activity))
                30 -> thunderIcons(getIconPackage(activity))
                31 -> thunderIcons(getIconPackage(activity))
                32 -> thunderIcons(getIconPackage(activity))
                33 -> thunderIcons(getIconPackage(activity))
                34 -> thunderIcons(getIconPackage(activity))
                40 -> rainy4Icons(getIconPackage(activity))
                41 -> rainy3Icons(getIconPackage(activity))
                42 -> rainy7Icons(getIconPackage(activity))
                43 -> rainy7Icons(getIconPackage(activity))
                44 -> snowy3Icons(getIconPackage(activity))
                45 -> snowy3Icons(getIconPackage(activity))
                46 -> rainy4Icons(getIconPackage(activity))
                47 -> rainy7Icons(getIconPackage(activity))
                48 -> rainy7Icons(getIconPackage(activity))
                49 -> snowy5Icons(getIconPackage(activity))
                50 -> snowy6Icons(getIconPackage(activity))
                else -> if(isDay) dayIcons(getIconPackage(activity)) else nightIcons(getIconPackage(activity))
                }
            }

        /**
         * Picks an icon from a localization record. With isDay true it matches the record's
         * iconDay name, otherwise its iconNight name. Example: isDay false and iconNight
         * "cloudy-night-2" gives claudNight2Icons. An unmatched or null name falls back to the day
         * icon, even at night.
         */
        fun getIconRes(newApiLocalization: NewApiLocalization, context: Context,isDay:Boolean):Int{

            val isDayPreffered=isDay
            // The chosen field is compared against plain icon names; "rainy-5", "rainy-7" and
            // "snowy-3" are not listed here, so such names fall through to the day icon.
            return when(if(isDayPreffered) newApiLocalization.iconDay else newApiLocalization.iconNight){
                "cloudy-day-1"->claudDay1Icons(getIconPackage(context))
                "cloudy-day-2"->claudDay2Icons(getIconPackage(context))
                "cloudy-night-1"->claudNight1Icons(getIconPackage(context))
                "cloudy-night-2"->claudNight2Icons(getIconPackage(context))
                "cloudy"->claudyIcons(getIconPackage(context))
                "day"->if(isDayPreffered) dayIcons(getIconPackage(context)) else nightIcons(getIconPackage(context))
                "night"->nightIcons(getIconPackage(context))
                "rainy-3"->rainy3Icons(getIconPackage(context))
                "rainy-4"->rainy4Icons(getIconPackage(context))
                "rainy-6"->rainy6Icons(getIconPackage(context))
                "snowy-4"->snowy4Icons(getIconPackage(context))
                "snowy-5"->snowy5Icons(getIconPackage(context))
                "snowy-6"->snowy6Icons(getIconPackage(context))
                "thunder"->thunderIcons(getIconPackage(context))
                else->dayIcons(getIconPackage(context))

            }
        }

        /**
         * Returns the clear-night drawable for the given pack name. An unknown pack name returns
         * the plain day drawable, not a night one. Each per-condition helper below follows the
         * same pattern: one branch for each of the nine pack names and a fallback for anything
         * else.
         */
        private fun nightIcons(mainIcon:String): Int {
            return  when (mainIcon) {
               "fill_icons"-> R.drawable.night
               "line_icons"->R.drawable.n_clear
               "pack_1_icons"->R.drawable.icon_material_moon
               "pack_2_icons"->R.drawable.ic_yexela_33
               "pack_3_icons"->R.drawable.ic_srenee_33
               "pack_4_icons"->R.drawable.ic_pure_solution_color_33
               "pack_5_icons"->R.drawable.ic_google_now_33
               "pack_6_icons"->R.drawable.ic_elements_33
               "pack_7_icons"->R.drawable.ic_accuweather_classic_35
              else -> R.drawable.day
          }
        }

        /**
         * Clear-day drawable per pack. This is also the end point of every public lookup's
         * fallback, so its else branch is what users see for unmapped input combined with an
         * unknown pack.
         */
        private fun dayIcons(mainIcon:String): Int {
            return  when (mainIcon) {
                "fill_icons"-> R.drawable.day
                "line_icons"->R.drawable.d_clear
                "pack_1_icons"->R.drawable.icon_material_sun
                "pack_2_icons"->R.drawable.ic_yexela_01
                "pack_3_icons"->R.drawable.ic_srenee_01
                "pack_4_icons"->R.drawable.ic_pure_solution_color_01
                "pack_5_icons"->R.drawable.ic_google_now_01
                "pack_6_icons"->R.drawable.ic_elements_01
                "pack_7_icons"->R.drawable.ic_accuweather_classic_01
                else -> R.drawable.day
            }
        }

        /**
         * Slightly-cloudy day drawable per pack. For "line_icons" it returns the same drawable as
         * dayIcons, so in that pack clear and slightly cloudy look identical.
         */
        private fun claudDay1Icons(mainIcon:String): Int {
            return  when (mainIcon) {
                "fill_icons"-> R.drawable.cloudy_day_1
                "line_icons"->R.drawable.d_clear
                "pack_1_icons"->R.drawable.icon_material_sun_with_1cloud
                "pack_2_icons"->R.drawable.ic_yexela_05
                "pack_3_icons"->R.drawable.ic_srenee_06
                "pack_4_icons"->R.drawable.ic_pure_solution_color_02
                "pack_5_icons"->R.drawable.ic_google_now_03
                "pack_6_icons"->R.drawable.ic_elements_03
                "pack_7_icons"->R.drawable.ic_accuweather_classic_02
                else -> R.drawable.cloudy_day_1
            }
        }

        /**
         * Partly-cloudy day drawable per pack. "pack_3_icons" and "pack_6_icons" return the same
         * drawables as claudDay1Icons, so those packs do not tell levels 1 and 2 apart.
         */
        private fun claudDay2Icons(mainIcon:String): Int {
            return  when (mainIcon) {
                "fill_icons"-> R.drawable.cloudy_day_2
                "line_icons"->R.drawable.d_mostly_sunny
                "pack_1_icons"->R.drawable.icon_material_sun_with_3clouds
                "pack_2_icons"->R.drawable.ic_yexela_04
                "pack_3_icons"->R.drawable.ic_srenee_06
                "pack_4_icons"->R.drawable.ic_pure_solution_color_03
                "pack_5_icons"->R.drawable.ic_google_now_04
                "pack_6_icons"->R.drawable.ic_elements_03
                "pack_7_icons"->R.drawable.ic_accuweather_classic_04
                else -> R.drawable.cloudy_day_2
            }
        }

        /**
         * Mostly-cloudy day drawable per pack; the "line_icons" and "pack_1_icons" entries match
         * claudDay2Icons.
         */
        private fun claudDay3Icons(mainIcon:String): Int {
            return  when (mainIcon) {
                "fill_icons"-> R.drawable.cloudy_day_3
                "line_icons"->R.drawable.d_mostly_sunny
                "pack_1_icons"->R.drawable.icon_material_sun_with_3clouds
                "pack_2_icons"->R.drawable.ic_yexela_03
                "pack_3_icons"->R.drawable.ic_srenee_03
                "pack_4_icons"->R.drawable.ic_pure_solution_color_03
                "pack_5_icons"->R.drawable.ic_google_now_06
                "pack_6_icons"->R.drawable.ic_elements_06
                "pack_7_icons"->R.drawable.ic_accuweather_classic_08
                else -> R.drawable.cloudy_day_3
            }
        }

        /**
         * Slightly-cloudy night drawable per pack; for "line_icons" and "pack_4_icons" it returns
         * the same drawable as nightIcons.
         */
        private fun claudNight1Icons(mainIcon:String): Int {
            return  when (mainIcon) {
                "fill_icons"-> R.drawable.cloudy_night_1
                "line_icons"->R.drawable.n_clear
                "pack_1_icons"->R.drawable.icon_material_moon_haze_01
                "pack_2_icons"->R.drawable.ic_yexela_34
                "pack_3_icons"->R.drawable.ic_srenee_35
                "pack_4_icons"->R.drawable.ic_pure_solution_color_33
                "pack_5_icons"->R.drawable.ic_google_now_35
                "pack_6_icons"->R.drawable.ic_elements_35
                "pack_7_icons"->R.drawable.ic_accuweather_classic_34
                else -> R.drawable.cloudy_night_1
            }
        }

        /**
         * Partly-cloudy night drawable per pack; unknown pack names fall back to the fill-pack
         * night cloud drawable.
         */
        private fun claudNight2Icons(mainIcon:String): Int {
            return  when (mainIcon) {
                "fill_icons"-> R.drawable.cloudy_night_2
                "line_icons"->R.drawable.n_mostly_sunny
                "pack_1_icons"->R.drawable.icon_material_moon_with_clouds
                "pack_2_icons"->R.drawable.ic_yexela_35
                "pack_3_icons"->R.drawable.ic_srenee_35
                "pack_4_icons"->R.drawable.ic_pure_solution_color_35
                "pack_5_icons"->R.drawable.ic_google_now_36
                "pack_6_icons"->R.drawable.ic_elements_35
                "pack_7_icons"->R.drawable.ic_accuweather_classic_36
                else -> R.drawable.cloudy_night_2
            }
        }

        /**
         * Mostly-cloudy night drawable per pack; several packs share the drawable returned by
         * claudNight2Icons.
         */
        private fun claudNight3Icons(mainIcon:String): Int {
            return  when (mainIcon) {
                "fill_icons"-> R.drawable.cloudy_night_3
                "line_icons"->R.drawable.n_mostly_sunny
                "pack_1_icons"->R.drawable.icon_material_moon_with_clouds
                "pack_2_icons"->R.drawable.ic_yexela_36
                "pack_3_icons"->R.drawable.ic_srenee_36
                "pack_4_icons"->R.drawable.ic_pure_solution_color_35
                "pack_5_icons"->R.drawable.ic_google_now_38
                "pack_6_icons"->R.drawable.ic_elements_38
                "pack_7_icons"->R.drawable.ic_accuweather_classic_38
                else -> R.drawable.cloudy_night_3
            }
        }

        /**
         * Overcast drawable per pack. It is used both for fog and for full cloud cover by the
         * string and ID lookups.
         */
        private fun claudyIcons(mainIcon:String): Int {
            return when (mainIcon) {
                "fill_icons"-> R.drawable.cloudy
                "line_icons"->R.drawable.d_cloudy
                "pack_1_icons"->R.drawable.icon_material_clouds
                "pack_2_icons"->R.drawable.ic_yexela_08
                "pack_3_icons"->R.drawable.ic_srenee_08
                "pack_4_icons"->R.drawable.ic_pure_solution_color_08
                "pack_5_icons"->R.drawable.ic_google_now_07
                "pack_6_icons"->R.drawable.ic_elements_07
                "pack_7_icons"->R.drawable.ic_accuweather_classic_08
                else -> R.drawable.cloudy
            }
        }

        /**
         * Light-shower drawable per pack. Its fallback is the fill-pack rainy_3 drawable, which is
         * also the fallback of most other rain and snow helpers.
         */
        private fun rainy3Icons(mainIcon:String): Int {
            return when (mainIcon) {
                "fill_icons"-> R.drawable.rainy_3
                "line_icons"->R.drawable.d_light_rain
                "pack_1_icons"->R.drawable.icon_material_sun_with_2cloud_rain
                "pack_2_icons"->R.drawable.ic_yexela_17
                "pack_3_icons"->R.drawable.ic_srenee_14
                "pack_4_icons"->R.drawable.ic_pure_solution_color_14
                "pack_5_icons"->R.drawable.ic_google_now_13
                "pack_6_icons"->R.drawable.ic_elements_14
                "pack_7_icons"->R.drawable.ic_accuweather_classic_17
                else -> R.drawable.rainy_3
            }
        }

        /**
         * Rain drawable per pack; the fallback returns rainy_3, not the fill-pack rainy_4 drawable
         * used for "fill_icons".
         */
        private fun rainy4Icons(mainIcon:String): Int {
            return when (mainIcon) {
                "fill_icons"-> R.drawable.rainy_4
                "line_icons"->R.drawable.d_light_rain
                "pack_1_icons"->R.drawable.icon_material_clouds_with_rain
                "pack_2_icons"->R.drawable.ic_yexela_18
                "pack_3_icons"->R.drawable.ic_srenee_13
                "pack_4_icons"->R.drawable.ic_pure_solution_color_18
                "pack_5_icons"->R.drawable.ic_google_now_12
                "pack_6_icons"->R.drawable.ic_elements_13
                "pack_7_icons"->R.drawable.ic_accuweather_classic_12
                else -> R.drawable.rainy_3
            }
        }

        /**
         * Rain drawable per pack used for continuous and occasional rain; it differs from
         * rainy6Icons only in the "fill_icons" and "pack_5_icons" entries.
         */
        private fun rainy5Icons(mainIcon:String): Int {
            return when (mainIcon) {
                "fill_icons"-> R.drawable.rainy_5
                "line_icons"->R.drawable.d_sleet
                "pack_1_icons"->R.drawable.icon_material_clouds_with_rain
                "pack_2_icons"->R.drawable.ic_yexela_40
                "pack_3_icons"->R.drawable.ic_srenee_13
                "pack_4_icons"->R.drawable.ic_pure_solution_color_18
                "pack_5_icons"->R.drawable.ic_google_now_12
                "pack_6_icons"->R.drawable.ic_elements_18
                "pack_7_icons"->R.drawable.ic_accuweather_classic_13
                else -> R.drawable.rainy_3
            }
        }

        /**
         * Heavier-rain drawable per pack, reached only from weather code 10 and the "rainy-6" and
         * "am_rainy_6" names.
         */
        private fun rainy6Icons(mainIcon:String): Int {
            return when (mainIcon) {
                "fill_icons"-> R.drawable.rainy_6
                "line_icons"->R.drawable.d_sleet
                "pack_1_icons"->R.drawable.icon_material_clouds_with_rain
                "pack_2_icons"->R.drawable.ic_yexela_40
                "pack_3_icons"->R.drawable.ic_srenee_13
                "pack_4_icons"->R.drawable.ic_pure_solution_color_18
                "pack_5_icons"->R.drawable.ic_google_now_18
                "pack_6_icons"->R.drawable.ic_elements_18
                "pack_7_icons"->R.drawable.ic_accuweather_classic_13
                else -> R.drawable.rainy_3
            }
        }

        /**
         * Mixed-precipitation drawable per pack, shared by codes 7, 12, 42, 43, 47 and 48 and by
         * the sleet-like description strings.
         */
        private fun rainy7Icons(mainIcon:String): Int {
            return   when (mainIcon) {
                "fill_icons"-> R.drawable.rainy_7
                "line_icons"->R.drawable.d_heavy_snow
                "pack_1_icons"->R.drawable.icon_material_clouds_with_littlesnow
                "pack_2_icons"->R.drawable.ic_yexela_29
                "pack_3_icons"->R.drawable.ic_srenee_25
                "pack_4_icons"->R.drawable.ic_pure_solution_color_25
                "pack_5_icons"->R.drawable.ic_google_now_19
                "pack_6_icons"->R.drawable.ic_elements_29
                "pack_7_icons"->R.drawable.ic_accuweather_classic_24
                else -> R.drawable.rainy_3
            }
        }

        /**
         * Thunder drawable per pack; unlike most precipitation helpers, an unknown pack falls back
         * to the fill-pack thunder drawable itself.
         */
        private fun thunderIcons(mainIcon:String): Int {
            return when (mainIcon) {
                "fill_icons"-> R.drawable.thunder
                "line_icons"->R.drawable.d_thundershowers
                "pack_1_icons"->R.drawable.icon_material_clouds_with_2lighting
                "pack_2_icons"->R.drawable.ic_yexela_15
                "pack_3_icons"->R.drawable.ic_srenee_16
                "pack_4_icons"->R.drawable.ic_pure_solution_color_16
                "pack_5_icons"->R.drawable.ic_google_now_17
                "pack_6_icons"->R.drawable.ic_elements_15
                "pack_7_icons"->R.drawable.ic_accuweather_classic_15
                else -> R.drawable.thunder
            }
        }

        /**
         * Snow-shower drawable per pack; unknown packs fall back to rainy_3 rather than a snow
         * drawable.
         */
        private fun snowy3Icons(mainIcon:String): Int {
            return when (mainIcon) {
                "fill_icons"-> R.drawable.snowy_3
                "line_icons"->R.drawable.d_mixed_rain_and_snow
                "pack_1_icons"->R.drawable.icon_material_sun_with_clouds_snow
                "pack_2_icons"->R.drawable.ic_yexela_20
                "pack_3_icons"->R.drawable.ic_srenee_21
                "pack_4_icons"->R.drawable.ic_pure_solution_color_21
                "pack_5_icons"->R.drawable.ic_google_now_21
                "pack_6_icons"->R.drawable.ic_elements_21
                "pack_7_icons"->R.drawable.ic_accuweather_classic_23
                else -> R.drawable.rainy_3
            }
        }

        /**
         * Snow drawable per pack, reached only through the "snowy-4" and "am_snowy_4" names. Its
         * fallback is rainy_4.
         */
        private fun snowy4Icons(mainIcon:String): Int {
            return when (mainIcon) {
                "fill_icons"-> R.drawable.snowy_4
                "line_icons"->R.drawable.d_snow
                "pack_1_icons"->R.drawable.icon_material_clouds_with_snow
                "pack_2_icons"->R.drawable.ic_yexela_19
                "pack_3_icons"->R.drawable.ic_srenee_19
                "pack_4_icons"->R.drawable.ic_pure_solution_color_22
                "pack_5_icons"->R.drawable.ic_google_now_22
                "pack_6_icons"->R.drawable.ic_elements_22
                "pack_7_icons"->R.drawable.ic_accuweather_classic_22
                else -> R.drawable.rainy_4
            }
        }

        /**
         * Snowfall drawable per pack, shared by weather codes 13 and 49. Every pack branch except
         * "fill_icons" and "pack_3_icons" matches snowy4Icons.
         */
        private fun snowy5Icons(mainIcon:String): Int {
            return when (mainIcon) {
                "fill_icons"-> R.drawable.snowy_5
                "line_icons"->R.drawable.d_snow
                "pack_1_icons"->R.drawable.icon_material_clouds_with_snow
                "pack_2_icons"->R.drawable.ic_yexela_19
                "pack_3_icons"->R.drawable.ic_srenee_22
                "pack_4_icons"->R.drawable.ic_pure_solution_color_22
                "pack_5_icons"->R.drawable.ic_google_now_22
                "pack_6_icons"->R.drawable.ic_elements_22
                "pack_7_icons"->R.drawable.ic_accuweather_classic_22
                else -> R.drawable.rainy_3
            }
        }

        /**
         * Heavy-snow drawable per pack; every branch except "fill_icons" returns the same drawable
         * as snowy5Icons.
         */
        private fun snowy6Icons(mainIcon:String): Int {
            return when (mainIcon) {
                "fill_icons"-> R.drawable.snowy_6
                "line_icons"->R.drawable.d_snow
                "pack_1_icons"->R.drawable.icon_material_clouds_with_snow
                "pack_2_icons"->R.drawable.ic_yexela_19
                "pack_3_icons"->R.drawable.ic_srenee_22
                "pack_4_icons"->R.drawable.ic_pure_solution_color_22
                "pack_5_icons"->R.drawable.ic_google_now_22
                "pack_6_icons"->R.drawable.ic_elements_22
                "pack_7_icons"->R.drawable.ic_accuweather_classic_22
                else -> R.drawable.rainy_3
            }
        }


        /**
         * Converts an English compass abbreviation into a short label followed by ", " so that a
         * caller can append the speed straight after it. Three-letter points collapse to their
         * nearest two-letter label, for example "SSE" gives "JV, ". Matching is case-sensitive;
         * lowercase or unknown input returns an empty string with no separator.
         */
        fun getNameOfTheWind(atribute: String): String {
            return when (atribute) {
                "N" -> "S, "
                "E" -> "V, "
                "S" -> "J, "
                "W" -> "Z, "
                "NW" -> "SZ, "
                "NE" -> "SV, "
                "SW" -> "JZ, "
                "SE" -> "JV, "
                "SSE" -> "JV, "
                "SSW" -> "JZ, "
                "NNE" -> "SV, "
                "NNW" -> "SZ, "
                "ENE" -> "SV, "
                "NEE" -> "SV, "
                "NWW" -> "SZ, "
                "SWW" -> "JZ, "
                "SEE" -> "JV, "
                else -> ""
            }
        }

        /**
         * Gives the short label for one of the eight enum directions, matching the labels in
         * getNameOfTheWind but without the trailing ", ". The else branch returns an empty string
         * for any other enum value.
         */
        fun getWindShortName(direction: LocationDirectionUtil.LocationDirection):String{
            return when(direction){
                LocationDirectionUtil.LocationDirection.NORTH -> "S"
                LocationDirectionUtil.LocationDirection.NORTH_EAST -> "SV"
                LocationDirectionUtil.LocationDirection.EAST -> "V"
                LocationDirectionUtil.LocationDirection.SOUTH_EAST -> "JV"
                LocationDirectionUtil.LocationDirection.SOUTH -> "J"
                LocationDirectionUtil.LocationDirection.SOUTH_WEST -> "JZ"
                LocationDirectionUtil.LocationDirection.WEST -> "Z"
                LocationDirectionUtil.LocationDirection.NORTH_WEST -> "SZ"
                else -> ""
            }
        }

        /**
         * Labels a forecast day relative to today by comparing only DAY_OF_YEAR. The same day
         * gives the "today" string, the next day number gives the "tomorrow" string, and any other
         * day gives the weekday name in the device locale with its first letter in upper case.
         */
        fun calculateDayToShow(calToday: Calendar, calDay: Calendar, context:Context):String {
            // Only DAY_OF_YEAR is compared, not the year, so both calendars are expected to fall
            // within the same year for the today and tomorrow branches.
            return if (calDay.get(Calendar.DAY_OF_YEAR) == calToday.get(Calendar.DAY_OF_YEAR)){
                context.resources.getString(R.string.svk_forecast_today)
            } else if(calDay.get(Calendar.DAY_OF_YEAR) == (calToday.get(Calendar.DAY_OF_YEAR) + 1)){
                context.resources.getString(R.string.warningsFragment_button_tommorow)
            } else{
                // A fresh Date is pointed at calDay's instant so that the SimpleDateFormat renders
                // calDay's weekday and not the current one.
                val dateTommorow = Date()
                val parsedTommorow = SimpleDateFormat("EEEE", Locale.getDefault())
                dateTommorow.setTime(calDay.timeInMillis);
                // The weekday is formatted twice: the first character is upper-cased and the
                // remainder is appended unchanged, so a lowercase locale name such as "pondelok"
                // becomes "Pondelok".
                parsedTommorow.format(dateTommorow).substring(0, 1).toUpperCase() + parsedTommorow.format(dateTommorow).substring(1)
            }
        }

        /**
         * Returns the string resource describing a weather code, using the same code ranges as
         * getIconResFromWeatherID. Null or unlisted codes give the clear-day text.
         */
        fun returnWeatherStringByID(weatherID: Int?): Int {
            return when(weatherID){
                1 -> R.string.am_day
                2 -> R.string.am_cloudy_day_1
                3 -> R.string.am_cloudy_day_2
                4 -> R.string.am_cloudy_day_3
                5 -> R.string.am_rainy_3
                6-> R.string.am_thunder
                7 -> R.string.am_rainy_7
                8-> R.string.am_snowy_3
                9 -> R.string.am_rainy_5
                10-> R.string.am_rainy_6
                11 -> R.string.am_thunder
                12 -> R.string.am_rainy_7
                13 -> R.string.am_snowy_5
                // Code 14 gets a snow-with-thunder text here, while the icon lookups show the
                // plain thunder icon for the same code.
                14 -> R.string.am_snowy_thunder
                15 -> R.string.am_cloudy
                20 -> R.string.am_thunder
                21 -> R.string.am_thunder
                22 -> R.string.am_thunder
                23 -> R.string.am_thunder
                24 -> R.string.am_thunder
                25 -> R.string.am_thunder
                26 -> R.string.am_thunder
                27 -> R.string.am_thunder
                28 -> R.string.am_thunder
                29 -> R.string.am_thunder
                30 -> R.string.am_thunder
                31 -> R.string.am_thunder
                32 -> R.string.am_thunder
                33 -> R.string.am_thunder
                34 -> R.string.am_thunder
                40 -> R.string.am_rainy_4
                41 -> R.string.am_rainy_3
                42 -> R.string.am_rainy_7
                43 -> R.string.am_rainy_7
                44 -> R.string.am_snowy_3
                45 -> R.string.am_snowy_3
                46 -> R.string.am_rainy_4
                47 -> R.string.am_rainy_7
                48 -> R.string.am_rainy_7
                49 -> R.string.am_snowy_5
                50 -> R.string.am_snowy_6
                else -> R.string.am_day

            }
        }

        /**
         * Resolves an "am_"-prefixed icon name to a drawable in the current pack. Unlike the
         * code-based lookups it covers every family, including the three night-cloud levels,
         * rainy-5 and snowy-4. Unknown names give the day icon.
         */
        fun getImage(icon: String, activity:Activity): Int {
            return when (icon) {
                "am_day" -> dayIcons(getIconPackage(activity))
                "am_cloudy_day_1" -> claudDay1Icons(getIconPackage(activity))
                "am_cloudy_day_2" -> claudDay2Icons(getIconPackage(activity))
                "am_cloudy_day_3" -> claudDay3Icons(getIconPackage(activity))
                "am_cloudy_night_1" -> claudNight1Icons(getIconPackage(activity))
                "am_cloudy_night_2" -> claudNight2Icons(getIconPackage(activity))
                "am_cloudy_night_3" -> claudNight3Icons(getIconPackage(activity))
                "am_cloudy" -> claudyIcons(getIconPackage(activity))
                "am_rainy_3" -> rainy3Icons(getIconPackage(activity))
                "am_rainy_4" -> rainy4Icons(getIconPackage(activity))
                "am_rainy_5" -> rainy5Icons(getIconPackage(activity))
                "am_rainy_6" -> rainy6Icons(getIconPackage(activity))
                "am_rainy_7" -> rainy7Icons(getIconPackage(activity))
                "am_thunder" -> thunderIcons(getIconPackage(activity))
                "am_snowy_3" -> snowy3Icons(getIconPackage(activity))
                "am_snowy_4" -> snowy4Icons(getIconPackage(activity))
                "am_snowy_5" -> snowy5Icons(getIconPackage(activity))
                "am_snowy_6" -> snowy6Icons(getIconPackage(activity))
                "am_night" -> nightIcons(getIconPackage(activity))
                else -> dayIcons(getIconPackage(activity))
            }
        }

        /**
         * Same mapping as the Activity overload, but it goes through the Context version of
         * getIconPackage, so it can be used from widgets or services that hold only a Context.
         */
        fun getImage(icon: String, context:Context): Int {
            return when (icon) {
                "am_day" -> dayIcons(getIconPackage(context))
                "am_cloudy_day_1" -> claudDay1Icons(getIconPackage(context))
                "am_cloudy_day_2" -> claudDay2Icons(getIconPackage(context))
                "am_cloudy_day_3" -> claudDay3Icons(getIconPackage(context))
                "am_cloudy_night_1" -> claudNight1Icons(getIconPackage(context))
                "am_cloudy_night_2" -> claudNight2Icons(getIconPackage(context))
                "am_cloudy_night_3" -> claudNight3Icons(getIconPackage(context))
                "am_cloudy" -> claudyIcons(getIconPackage(context))
                "am_rainy_3" -> rainy3Icons(getIconPackage(context))
                "am_rainy_4" -> rainy4Icons(getIconPackage(context))
                "am_rainy_5" -> rainy5Icons(getIconPackage(context))
                "am_rainy_6" -> rainy6Icons(getIconPackage(context))
                "am_rainy_7" -> rainy7Icons(getIconPackage(context))
                "am_thunder" -> thunderIcons(getIconPackage(context))
                "am_snowy_3" -> snowy3Icons(getIconPackage(context))
                "am_snowy_4" -> snowy4Icons(getIconPackage(context))
                "am_snowy_5" -> snowy5Icons(getIconPackage(context))
                "am_snowy_6" -> snowy6Icons(getIconPackage(context))
                "am_night" -> nightIcons(getIconPackage(context))
                else -> dayIcons(getIconPackage(context))
            }
        }

        /**
         * Maps a background key to a full-screen weather background drawable. Some keys share a
         * drawable: the two snowfall day keys, and the frozen keys, which reuse the fog drawables.
         * An unknown key gives the clear-day background.
         */
        fun getBackground(background: String): Int {
            return when (background) {
                "bg_dazd_so_snehom_day" -> R.drawable.dazd_so_snehom_day
                "bg_dazd_so_snehom_night" -> R.drawable.dazd_so_snehom_night
                "bg_mrazivo_day" -> R.drawable.mrazivo
                "bg_jasno_day" -> R.drawable.jasno_day
                "bg_jasno_night" -> R.drawable.jasno_night
                "bg_burka_day" -> R.drawable.burka_day
                "bg_burka_night" -> R.drawable.burka_night
                "bg_dazd_day" -> R.drawable.dazd_day
                "bg_dazd_night" -> R.drawable.dazd_night
                "bg_snezenie_day", "bg_vydatnejsie_snezenie_day" -> R.drawable.snezenie_day
                "bg_snezenie_night" -> R.drawable.snezenie_night
                "bg_zamracene_day" -> R.drawable.zamracene_day
                "bg_zamracene_night" -> R.drawable.zamracene_night
                "bg_hmla_night", "bg_froozen_night" -> R.drawable.hmla_night
                "bg_hmla_day", "bg_froozen_day" -> R.drawable.hmla_day
                "bg_prehanky_night" -> R.drawable.prehanky_night
                "bg_prehanky_day" -> R.drawable.prehanky_day
                "bg_mala_oblacnost_day" -> R.drawable.mala_oblacnost_day
                "bg_mala_oblacnost_night" -> R.drawable.mala_oblacnost_night
                "bg_polooblacno_day" -> R.drawable.polooblacno_day
                "bg_polooblacno_night" -> R.drawable.polooblacno_night
                "bg_mrazivo_night" -> R.drawable.mrazivo_night
                "bg_vydatnejsie_snezenie_night" -> R.drawable.vydatnejsie_snezenie_night
                "bg_oblacno_night" -> R.drawable.oblacno_night
                "bg_oblacno_day" -> R.drawable.oblacno_day
                else -> R.drawable.jasno_day
            }
        }

        /**
         * Reports whether the active network exists, is connected and is available, using the
         * deprecated NetworkInfo API. When there is no active network the first check is false and
         * the later `!!` reads are skipped by short-circuiting.
         */
        fun isInternetConectionAvailable(activity: Activity): Boolean {
            val cm: ConnectivityManager? =
                activity.applicationContext?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
           // activeNetworkInfo is read three times, so the connected and available checks may each
           // see a network state that has changed since the null check.
           return cm?.activeNetworkInfo != null && cm.activeNetworkInfo!!.isConnected &&
                           cm.activeNetworkInfo!!.isAvailable
        }

        /**
         * Returns "-" when the text is exactly "above" or "below" and passes anything else through
         * unchanged, including an empty string.
         */
        fun checkMoonRiseSet(paramString: String): String {
            if (!StringUtils.isEmpty(paramString)) {
                if (paramString == "above" || paramString == "below") {
                    return "-"
                }
            }
            return paramString
        }

        /**
         * Formats hour and minute as H:mm from the calendar's own fields. Only the minute is
         * zero-padded, so 7:05 gives "7:05" and 14:30 gives "14:30", and the result is 4 or 5
         * characters long.
         */
        fun get4DigitTimeFormat(calendar: Calendar): String {
            var min = calendar.get(Calendar.MINUTE)
            val hour = calendar.get(Calendar.HOUR_OF_DAY)
            var finalMin = ""
            // Minutes 0 to 9 get a leading zero, so 9 becomes "09", while hours stay unpadded.
            if(min < 10){
                finalMin = "0$min"
            } else{
                finalMin = "$min"
            }
            return "$hour:$finalMin"
        }

        /**
         * Reads the stored theme flag; it is false until setDarkTheme has stored a value.
         */
        fun isDarkTheme(activity: Activity): Boolean {
            return activity.applicationContext.getSharedPreferences("iMeto35832", Context.MODE_PRIVATE)
                .getBoolean("darkThemeStatus", false)
        }

        fun setDarkTheme(darkTheme: Boolean, activity: Activity) {
            val editor =
                activity.applicationContext.getSharedPreferences("iMeto35832", Context.MODE_PRIVATE)
                    .edit()
            editor.putBoolean("darkThemeStatus", darkTheme)
            editor.apply()
        }

        /**
         * Stores the lightning alert radius as a plain Int without range checks;
         * getNotificationsLightningRadius returns 30 until this is called.
         */
        fun setNotificationsLightningRadius(radius: Int, sactivity: Activity) {
            val editor =
                sactivity.applicationContext.getSharedPreferences(
                    "iMeto35832",
                    Context.MODE_PRIVATE
                )
                    .edit()
            editor.putInt("lightningsNotificationsRadius", radius)
            editor.apply()

        }

        /**
         * Every Activity getter and setter goes through applicationContext, so all of them read
         * and write the same app-wide preference file regardless of which screen calls them.
         */
        fun getNotificationsLightningRadius(activity: Activity): Int {
            return activity.applicationContext.getSharedPreferences("iMeto35832", Context.MODE_PRIVATE)
                .getInt("lightningsNotificationsRadius", 30)
        }

        /**
         * apply() updates the in-memory preferences at once and writes to disk asynchronously, so
         * isAppModeFullScreen sees the new value right after this returns.
         */
        fun setAppMode(fullScreen: Boolean, activity: Activity) {
            val editor =
                activity.applicationContext.getSharedPreferences(
                    "iMeto35832",
                    Context.MODE_PRIVATE
                )
                    .edit()
            editor.putBoolean("appMode", fullScreen)
            editor.apply()
        }

        fun isAppModeFullScreen(activity: Activity): Boolean {
            return activity.applicationContext.getSharedPreferences("iMeto35832", Context.MODE_PRIVATE)
                .getBoolean("appMode", false)
        }

        fun setLightningNotifications(enabled: Boolean, activity: Activity) {
            val editor =
                activity.applicationContext.getSharedPreferences(
                    "iMeto35832",
                    Context.MODE_PRIVATE
                )
                    .edit()
            editor.putBoolean("lightningsNotifications", enabled)
            editor.apply()
        }

        /**
         * Lightning alerts default to enabled when no value has been stored.
         */
        fun areLigntningNotificationsEnabled(activity: Activity): Boolean {
            return activity.applicationContext.getSharedPreferences("iMeto35832", Context.MODE_PRIVATE)
                .getBoolean("lightningsNotifications", true)
        }

        fun setWarningsNotifications(enabled: Boolean, activity: Activity) {
            val editor =
                activity.applicationContext.getSharedPreferences(
                    "iMeto35832",
                    Context.MODE_PRIVATE
                )
                    .edit()
            editor.putBoolean("warningsNotifications", enabled)
            editor.apply()
        }

        fun areWarningNotificationsEnabled(activity: Activity): Boolean {
            return activity.applicationContext.getSharedPreferences("iMeto35832", Context.MODE_PRIVATE)
                .getBoolean("warningsNotifications", true)
        }

        fun areWarningNotificationsEnabled(context: Context): Boolean {
            return context.getSharedPreferences("iMeto35832", Context.MODE_PRIVATE)
                .getBoolean("warningsNotifications", true)
        }

        /**
         * Stores the whole set under one key, replacing the previous set; an empty set is stored
         * as empty, not removed.
         */
        fun setMeteoWarningsLocations(locations: Set<String>, activity: Activity) {
            val editor =
                activity.applicationContext.getSharedPreferences("iMeto35832", Context.MODE_PRIVATE)
                    .edit()
            editor.putStringSet("meteoWarningsLocationsKey", locations)
            editor.apply()

        }

        /**
         * Returns an empty set when nothing was stored. Under the SharedPreferences contract the
         * returned set must not be modified in place; copy it before editing and store the copy
         * with setMeteoWarningsLocations.
         */
        fun getMeteoWarningsLocations(activity: Activity): Set<String> {
            return activity.applicationContext.getSharedPreferences("iMeto35832", Context.MODE_PRIVATE)
                .getStringSet("meteoWarningsLocationsKey", setOf())!!
        }

        fun setWarningsNotificationSound(sound: String, activity: Activity) {
            val editor =
                activity.applicationContext.getSharedPreferences(
                    "iMeto35832",
                    Context.MODE_PRIVATE
                )
                    .edit()
            editor.putString("warningsNotificationsSound", sound)
            editor.apply()
        }

        /**
         * Returns "warning" as the sound name when none was stored; the lightning sound getter
         * below uses "lightning" in the same way.
         */
        fun getWarningsNotificationSound(activity: Activity): String {
            return activity.applicationContext.getSharedPreferences("iMeto35832", Context.MODE_PRIVATE)
                .getString("warningsNotificationsSound", "warning")!!
        }


        fun setLightningNotificationSound(sound: String, activity: Activity) {
            val editor =
                activity.applicationContext.getSharedPreferences(
                    "iMeto35832",
                    Context.MODE_PRIVATE
                )
                    .edit()
            editor.putString("lightningNotificationsSound", sound)
            editor.apply()
        }

        fun getLightningNotificationSound(activity: Activity): String {
            return activity.applicationContext.getSharedPreferences("iMeto35832", Context.MODE_PRIVATE)
                .getString("lightningNotificationsSound", "lightning")!!
        }

        /**
         * Stores the requested pack name as given. Whether it is actually used is decided later by
         * getIconPackage, which checks the premium flag.
         */
        fun setIconPackage(named: String, activity: Activity) {
            val editor =
                activity.applicationContext.getSharedPreferences(
                    "iMeto35832",
                    Context.MODE_PRIVATE
                )
                    .edit()
            editor.putString("iconPackage", named)
            editor.apply()
        }

        /**
         * Returns the icon pack to use for drawing. The stored name is returned only if the user
         * is premium or the name is one of the two free packs. Otherwise "fill_icons" is returned
         * while the stored value stays unchanged, so the pack comes back if premium status is
         * granted later.
         */
        fun getIconPackage(activity: Activity): String {
            val package_name = activity.applicationContext.getSharedPreferences("iMeto35832", Context.MODE_PRIVATE)
                .getString("iconPackage", "fill_icons")
            // Example: stored "pack_3_icons" with premium false gives "fill_icons", and with
            // premium true gives "pack_3_icons"; stored "line_icons" is returned either way.
            return if(isPremium(activity) || package_name == "fill_icons" || package_name == "line_icons") package_name!! else "fill_icons"
        }

        /**
         * Context version of the same gate. It reads from the Context it is given, not from
         * applicationContext, which is the same file when the Context belongs to this app.
         */
        fun getIconPackage(context: Context): String {
            val package_name = context.getSharedPreferences("iMeto35832", Context.MODE_PRIVATE)
                .getString("iconPackage", "fill_icons")
            return if(isPremium(context) || package_name == "fill_icons" || package_name == "line_icons") package_name!! else "fill_icons"
        }

        /**
         * Reads the GPS-position opt-in flag that getUserPositionState writes; it is false until a
         * value is stored.
         */
        fun getUserPositon(activity: Activity): Boolean {
            return activity.applicationContext.getSharedPreferences(
                "iMeto35832",
                Context.MODE_PRIVATE
            )
                .getBoolean("getUserGpsPosition", false)
        }

        fun getUserPositon(applicationContext: Context): Boolean {
            return applicationContext.getSharedPreferences(
                "iMeto35832",
                Context.MODE_PRIVATE
            )
                .getBoolean("getUserGpsPosition", false)
        }


        /**
         * Writes the GPS opt-in flag despite its getter-like name. getUserPositon reads this value
         * back.
         */
        fun getUserPositionState(allowLocation: Boolean, activity: Activity) {
            val editor =
                activity.applicationContext.getSharedPreferences(
                    "iMeto35832",
                    Context.MODE_PRIVATE
                )
                    .edit()
            editor.putBoolean("getUserGpsPosition", allowLocation)
            editor.apply()

        }


        /**
         * Reads the premium flag that getIconPackage uses to decide whether paid icon packs may be
         * shown; it is false by default.
         */
        fun isPremium(activity: Activity): Boolean {
            return activity.applicationContext.getSharedPreferences("iMeto35832", Context.MODE_PRIVATE)
                .getBoolean("premiumStatus", false)
        }

        fun isPremium(applicationContext: Context): Boolean {
            return applicationContext.getSharedPreferences("iMeto35832", Context.MODE_PRIVATE)
                .getBoolean("premiumStatus", false)
        }

        /**
         * Stores the premium flag. The change applies to icon lookups on their next call, because
         * getIconPackage reads it every time.
         */
        fun setPremium(setPremium: Boolean, activity: Activity) {
            val editor = activity.applicationContext.getSharedPreferences(
                "iMeto35832",
                Context.MODE_PRIVATE
            ).edit()
            editor.putBoolean("premiumStatus", setPremium)
            editor.apply()

        }


        /**
         * Stores whether the ongoing weather notification is shown; both getters below read the
         * same key and default to false.
         */
        fun setShowWeatherNotificationsStatus(isEnabled: Boolean, activity: Activity) {
            val editor = activity.applicationContext.getSharedPreferences(
                "iMeto35832",
                Context.MODE_PRIVATE
            ).edit()
            editor.putBoolean("show_weather_notofication_status", isEnabled)
            editor.apply()
        }

        fun getShowWeatherNotificationsStatus(activity: Activity): Boolean {
            return activity.applicationContext.getSharedPreferences("iMeto35832", Context.MODE_PRIVATE)
                .getBoolean("show_weather_notofication_status", false)
        }

        /**
         * Goes through context.applicationContext, unlike the Context overload of getIconPackage,
         * so it works the same when given a widget or service context.
         */
        fun getShowWeatherNotificationsStatus(context: Context): Boolean {
            return context.applicationContext.getSharedPreferences(
                "iMeto35832",
                Context.MODE_PRIVATE
            )
                .getBoolean("show_weather_notofication_status", false)
        }

        /**
         * Shows a long-duration Snackbar anchored to the given view; the view must be attached to
         * a hierarchy for Snackbar to find a parent to show in.
         */
        fun showSnackBarMsg(
            view: View, message: String
        ) {
            val snackbar = Snackbar
                .make(view, message, Snackbar.LENGTH_LONG

                )
            snackbar.show()
        }

        /**
         * Maps a warning degree given as a string, "0" to "3", to a color resource; any other
         * value, including "4" or an empty string, gives white.
         */
        fun getWarningColor(degree: String): Int {
            return when (degree) {
                "0" -> R.color.green
                "3" -> R.color.wind_state_7_5__infinite
                "1" -> R.color.wind_state_4_5__6
                "2" -> R.color.orange_dark
                else -> R.color.white
            }
        }

        /**
         * Maps a lowercase warning type name to its icon. Matching is exact and case-sensitive, so
         * capitalized names like those used by getWarningBackground fall through to the generic
         * warning icon.
         */
        fun getWarningImage(type: String): Int {
            return when (type) {
                "vietor" -> R.drawable.ic_wind
                "dážď" -> R.drawable.ic_rain
                "búrka" -> R.drawable.ic_storm
                "vysoké teploty" -> R.drawable.ic_htemp
                "nízke teploty" -> R.drawable.ic_ltemp
                "sneženie" -> R.drawable.ic_snow
                "poľadovica" -> R.drawable.ic_frost
                "prízemný mráz" -> R.drawable.ic_ltemp
                "záveje" -> R.drawable.ic_hsnow
                "hmla" -> R.drawable.ic_fog
                "povodeň" -> R.drawable.ic_flood
                else -> R.drawable.ic_warning
            }

        }

        /**
         * Builds a Google Maps marker icon for a lightning strike. A "cg" type with negative
         * current uses the minus icon, a "cg" type with zero or positive current uses the plus
         * icon, and any other type uses the third icon. The drawable is drawn into an ARGB_8888
         * bitmap of its intrinsic size.
         */
        fun getLightningIcon(type: String, amper: Int, context: Context): BitmapDescriptor {
            // amper is only looked at when type is exactly "cg"; for other types its sign makes no
            // difference.
            val icon = if (type == "cg") {
                if (amper < 0) R.drawable.ic_cgminus else R.drawable.ic_cgplus
            }
            else R.drawable.ic_ic
            val drawable: Drawable? = ContextCompat.getDrawable(context, icon)
            // setBounds must run before draw, otherwise the drawable paints into empty bounds and
            // the bitmap stays transparent.
            drawable!!.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            // A bitmap is created and drawn on each call, so drawing many strikes creates as many
            // bitmaps; getLightningImageResource returns only the resource id when no bitmap is
            // needed.
            val bitmap = Bitmap.createBitmap(
                drawable.intrinsicWidth,
                drawable.intrinsicHeight,
                Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(bitmap)
            drawable.draw(canvas)
            // BitmapDescriptorFactory needs the Maps SDK to be initialized before this call.
            return BitmapDescriptorFactory.fromBitmap(bitmap)
        }

        /**
         * Turns an age in seconds into a short "ago" phrase. Under 60 it shows seconds, from 60 to
         * 3599 whole minutes, and from 3600 upward whole hours, using integer division. Example:
         * 75 gives the prefix, then "1 " and the first four characters of the minutes string; 7300
         * gives "2" hours.
         */
        fun convertEpochTimeToSecMins(time: Long,context: Context):String{
            val ago = context.resources.getString(R.string.news_time_pred) + " "
            val min: Long  = 60
            return when {
                // Negative ages also land here, because they are below 60, and are printed as
                // negative seconds.
                time < min -> ago + time.toString() + " " + context.resources.getString(R.string.before_seconds)
                // substring(0, 4) keeps only the first four characters of the unit string, so the
                // minute and hour resources must be at least four characters long or this throws.
                time in min..3599 -> ago + (time / min).toString() + " " + context.resources.getString(
                    R.string.news_time_min
                ).substring(0, 4)
                else -> ago + (time / 3600).toString() + " " + context.resources.getString(R.string.news_time_hours).substring(0, 4)
            }
        }

        /**
         * Returns the same resource id that getLightningIcon would draw, using the same choice
         * between types and current signs, without building a bitmap.
         */
        fun getLightningImageResource(type: String, amper: Int, context: Context):Int{
            val icon = if (type == "cg") {
                if (amper < 0) R.drawable.ic_cgminus else R.drawable.ic_cgplus
            }
            else R.drawable.ic_ic

            return icon
        }

        /**
         * Builds a label as the uppercased type, a space, the degree, ". " and the degree resource
         * text. Example: "vietor" and "2" give "VIETOR 2. " followed by that text. toUpperCase
         * uses the default locale.
         */
        fun getWarningText(type: String, degree: String, context: Context): String {
            val domain = context.getString(R.string.degree)
            return type.toUpperCase() + " " + degree + ". " + domain

        }

        /**
         * Builds a text with the warning start and end. The first argument is treated as a count
         * of minutes: above 60 it is divided by 60 with integer division and labelled "h.", so 150
         * gives "(za 2 h.)". From 0 to 60 it is shown as "min.". A negative value means the
         * warning has started, and only the end time is shown.
         */
        fun getWarningInfo(warningStartAgeHours: Int, warningEndAgeHours: Int, startDate: Date,
                           endDate: Date): String {
            val sdf = SimpleDateFormat("EEEE HH:mm", Locale.getDefault())

            // Start and end are formatted as a full weekday name and HH:mm in the device locale,
            // for example a weekday name followed by " 14:00".
            return if (warningStartAgeHours >= 0) {
                // The boundary is exclusive: exactly 60 stays in the minutes branch as "(za 60
                // min.)", while 61 becomes "(za 1 h.)".
                if (warningStartAgeHours > 60) {
                    "(za " + warningStartAgeHours / 60 + " h.) od " + sdf.format(
                        startDate
                    ) + " do " + sdf.format(endDate)
                } else {
                    "(za " + warningStartAgeHours + " min.)" + " od " + sdf.format(
                        startDate
                    ) + " do " + sdf.format(endDate)
                }
            } else {
                "(teraz) do " + sdf.format(endDate)
            }
        }

        /**
         * Shorter widget version of getWarningInfo: for a start not yet reached it returns only
         * the "za N h." or "za N min." part, with the same 60 threshold and integer division.
         * After the start it returns "do" with the formatted end.
         */
        fun getWarningWidgetInfo(warningStartAgeHours: Int, warningEndAgeHours: Int, startDate: Date,
                           endDate: Date): String {
            val sdf = SimpleDateFormat("EEEE HH:mm", Locale.getDefault())

            return if (warningStartAgeHours >= 0) {
                if (warningStartAgeHours > 60) {
                    "za " + warningStartAgeHours / 60 + " h."
                } else {
                    "za " + warningStartAgeHours + " min."
                }
            } else {
                "do " + sdf.format(
                    endDate)
            }
        }

        /**
         * Combines the connectivity check with user feedback: when offline it shows the
         * no-internet Snackbar on the given view and returns false, so callers can simply return
         * early.
         */
        fun isInternetAvailable(view: View, activity: Activity): Boolean {
            return if (isInternetConectionAvailable(activity)) {
                true
            } else {
                showSnackBarMsg(view, activity.getString(R.string.no_internet_snackbar))
                false
            }

        }

        /**
         * Switches between immersive full screen and normal mode, using whether any system UI
         * visibility flag is set as the current state. The new mode is stored first, so
         * isAppModeFullScreen already reports it while the window flags change.
         */
        fun toggleFullScreen(activity: Activity) {
            // Any nonzero visibility flags, not only the ones set below, count as full screen and
            // cause a switch back to normal mode.
            if (activity.window.decorView.systemUiVisibility == 0) {
                setAppMode(true, activity)
                activity.window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
                // IMMERSIVE_STICKY lets a swipe show the bars for a while and hide them again,
                // without clearing these flags.
                activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            } else {
                setAppMode(false, activity)
                activity.window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
            }
        }

        /**
         * Saves one current-weather widget's settings under keys formed by a fixed prefix followed
         * by the widget id, for example "widget_transparency" plus "42" gives
         * "widget_transparency42". All fields go in one editor and one apply() call, so they are
         * written together.
         */
        fun saveActWeatherSettings(actWeatherSettingsObject: ActWeatherSettingsObject, activity: Activity,
                                   widgetId:String){
            val editor =
                activity.applicationContext.getSharedPreferences("iMeto35832", Context.MODE_PRIVATE)
                    .edit()
            // The interval, GPS, lat/lon, color, corner and transparency prefixes are also used by
            // the lightning, news and radar widgets, so different widgets must have different ids
            // or they overwrite each other's values.
            editor.putString("widget_update_interval"+widgetId, actWeatherSettingsObject.updateInterval)
            editor.putBoolean("widget_use_gps"+widgetId, actWeatherSettingsObject.useGPS)
            editor.putString("act_weather_widget_lat"+widgetId, actWeatherSettingsObject.lat)
            editor.putString("act_weather_widget_lon"+widgetId, actWeatherSettingsObject.lon)
            editor.putString("act_weather_widget_alt"+widgetId, actWeatherSettingsObject.alt)
            editor.putBoolean("act_weather_show_weather_background"+widgetId, actWeatherSettingsObject.showWeatherBackground)
            editor.putString("act_weather_widget_name"+widgetId, actWeatherSettingsObject.cityName)
            editor.putBoolean("act_weather_show_details"+widgetId, actWeatherSettingsObject.showDetails)
            editor.putBoolean("act_weather_decimal_place"+widgetId, actWeatherSettingsObject.decimalPlace)
            editor.putInt("widget_background_color"+widgetId, actWeatherSettingsObject.widgetColor)
            editor.putInt("widget_text_color"+widgetId, actWeatherSettingsObject.textColor)
            editor.putBoolean("widget_rounded_corners"+widgetId, actWeatherSettingsObject.roundedCorner)
            editor.putInt("widget_transparency"+widgetId, actWeatherSettingsObject.transparency)
            editor.apply()
        }

        /**
         * Loads one current-weather widget's settings. Fields that were never saved take the
         * defaults shown: "15 min." interval, GPS on, empty coordinates and name, weather
         * background on, transparency 70, a black background and white text.
         */
        fun loadActWeatherWidgetSettings(context: Context, widgetId: String):ActWeatherSettingsObject{
            val sharedWidget = context.applicationContext.getSharedPreferences("iMeto35832", Context.MODE_PRIVATE)
            val widgetInterval: String? = sharedWidget.getString("widget_update_interval"+widgetId, "15 min.")
            val widgetUseGPS: Boolean = sharedWidget.getBoolean("widget_use_gps"+widgetId, true)
            val widgetLat: String? = sharedWidget.getString("act_weather_widget_lat"+widgetId, "")
            val widgetLon: String? = sharedWidget.getString("act_weather_widget_lon"+widgetId, "")
            val widgetAlt: String? = sharedWidget.getString("act_weather_widget_alt"+widgetId, "")
            val showWeatherBackground = sharedWidget.getBoolean("act_weather_show_weather_background"+widgetId, true)
            val widgetName: String? = sharedWidget.getString("act_weather_widget_name"+widgetId, "")
            val widgetShowDetails: Boolean = sharedWidget.getBoolean("act_weather_show_details"+widgetId, false)
            val widgetDecimalPlace: Boolean = sharedWidget.getBoolean("act_weather_decimal_place"+widgetId, false)
            // The color defaults are read from resources with the deprecated getColor, so they
            // follow the app's color values and not a theme attribute.
            val widgetBackgroundColor: Int = sharedWidget.getInt("widget_background_color"+widgetId, context.resources.getColor(R.color.black))
            val widgetTexColor: Int = sharedWidget.getInt("widget_text_color"+widgetId, context.resources.getColor(R.color.white))
            val widgetRoundedCorner:Boolean = sharedWidget.getBoolean("widget_rounded_corners"+widgetId, false)
            val widgetTransparency = sharedWidget.getInt("widget_transparency"+widgetId, 70)
            // The constructor arguments are positional, so this order must match the constructor's
            // parameter order. Note that decimal place comes before show details, and text color
            // before background color, which differs from the save order.
            return ActWeatherSettingsObject(
                widgetInterval!!,
                widgetUseGPS,
                widgetLat,
                widgetLon,
                widgetAlt,
                showWeatherBackground,
                widgetDecimalPlace,
                widgetShowDetails,
                widgetName!!,
                widgetRoundedCorner,
                widgetTransparency,
                widgetTexColor,
                widgetBackgroundColor)
        }

        /**
         * Saves one lightning widget's settings. It reuses the current-weather lat, lon and name
         * prefixes, and adds background-state and county keys of its own.
         */
        fun saveLightningWidgetSettings(lightningSettingsObject: LightningSettingsObject, activity: Activity,
                                        widgetId:String){
            val editor =
                activity.applicationContext.getSharedPreferences("iMeto35832", Context.MODE_PRIVATE)
                    .edit()
            editor.putString("widget_update_interval"+ widgetId, lightningSettingsObject.updateInterval)
            editor.putBoolean("widget_use_gps"+ widgetId, lightningSettingsObject.useGPS)
            // Because these are the same prefixes that saveActWeatherSettings uses, the values
            // depend only on the widget id and not on which widget kind saved them.
            editor.putString("act_weather_widget_lat"+ widgetId, lightningSettingsObject.lat)
            editor.putString("act_weather_widget_lon"+ widgetId, lightningSettingsObject.lon)
            editor.putBoolean("widget_state_background"+ widgetId, lightningSettingsObject.stateBackground)
            editor.putString("act_weather_widget_name"+ widgetId, lightningSettingsObject.cityName)
            editor.putString("act_weather_widget_county"+widgetId, lightningSettingsObject.county)
            editor.putInt("widget_background_color"+ widgetId, lightningSettingsObject.widgetColor)
            editor.putInt("widget_text_color"+ widgetId, lightningSettingsObject.textColor)
            editor.putBoolean("widget_rounded_corners"+ widgetId, lightningSettingsObject.roundedCorner)
            editor.putInt("widget_transparency"+ widgetId, lightningSettingsObject.transparency)
            editor.apply()
        }

        /**
         * Loads a lightning widget's settings with the same defaults as the current-weather
         * widget, plus false for the background state and an empty county name.
         */
        fun loadLightningWidgetSettings(context: Context, widgetId: String):LightningSettingsObject{
            val sharedWidget = context.applicationContext.getSharedPreferences("iMeto35832", Context.MODE_PRIVATE)
            val widgetInterval: String? = sharedWidget.getString("widget_update_interval"+widgetId, "15 min.")
            val widgetUseGPS: Boolean = sharedWidget.getBoolean("widget_use_gps"+widgetId, true)
            val widgetLat: String? = sharedWidget.getString("act_weather_widget_lat"+widgetId, "")
            val widgetLon: String? = sharedWidget.getString("act_weather_widget_lon"+widgetId, "")
            val stateBackground = sharedWidget.getBoolean("widget_state_background"+widgetId, false)
            val widgetName: String? = sharedWidget.getString("act_weather_widget_name"+widgetId, "")
            val countyName: String? = sharedWidget.getString("act_weather_widget_county"+widgetId, "")
            val widgetBackgroundColor: Int = sharedWidget.getInt("widget_background_color"+widgetId, context.resources.getColor(R.color.black))
            val widgetTexColor: Int = sharedWidget.getInt("widget_text_color"+widgetId, context.resources.getColor(R.color.white))
            val widgetRoundedCorner:Boolean = sharedWidget.getBoolean("widget_rounded_corners"+widgetId, false)
            val widgetTransparency = sharedWidget.getInt("widget_transparency"+widgetId, 70)
            // Positional constructor call: background state comes right after lon, and text color
            // comes before background color.
            return LightningSettingsObject(
                widgetInterval!!,
                widgetUseGPS,
                widgetLat,
                widgetLon,
                stateBackground,
                widgetName!!,
                countyName!!,
                widgetRoundedCorner,
                widgetTransparency,
                widgetTexColor,
                widgetBackgroundColor)
        }

        /**
         * Saves one news widget's settings; it has no location keys, only interval, news type, the
         * image flag and the shared appearance keys.
         */
        fun saveNewsWidgetSettings(newsSettingsObject: NewsSettingsObject, activity: Activity,
                                   widgetId:String){
            val editor =
                activity.applicationContext.getSharedPreferences("iMeto35832", Context.MODE_PRIVATE)
                    .edit()
            editor.putString("widget_update_interval"+ widgetId, newsSettingsObject.updateInterval)
            editor.putString("news_widget_type"+ widgetId, newsSettingsObject.newsType)
            editor.putBoolean("news_show_images"+ widgetId, newsSettingsObject.showImage)
            editor.putInt("widget_background_color"+ widgetId, newsSettingsObject.widgetColor)
            editor.putInt("widget_text_color"+ widgetId, newsSettingsObject.textColor)
            editor.putBoolean("widget_rounded_corners"+ widgetId, newsSettingsObject.roundedCorners)
            editor.putInt("widget_transparency"+widgetId, newsSettingsObject.transparency)
            editor.apply()
        }

        /**
         * Loads a news widget's settings. When nothing was saved, the type defaults to
         * "Najnovšie", images are shown and transparency is 70.
         */
        fun loadNewsWidgetSettings(context: Context, widgetId: String):NewsSettingsObject{
            val sharedWidget = context.applicationContext.getSharedPreferences("iMeto35832", Context.MODE_PRIVATE)
            val widgetInterval: String? = sharedWidget.getString("widget_update_interval"+widgetId, "15 min.")
            val widgetNewsType: String? = sharedWidget.getString("news_widget_type"+widgetId, "Najnovšie")
            val showImage: Boolean = sharedWidget.getBoolean("news_show_images"+widgetId, true)
            val widgetBackgroundColor: Int = sharedWidget.getInt("widget_background_color"+widgetId, context.resources.getColor(R.color.black))
            val widgetTexColor: Int = sharedWidget.getInt("widget_text_color"+widgetId, context.resources.getColor(R.color.white))
            val roundedCorners = sharedWidget.getBoolean("widget_rounded_corners"+widgetId, false)
            val transparency = sharedWidget.getInt("widget_transparency"+widgetId, 70)
            return NewsSettingsObject(
                widgetInterval!!,
                widgetNewsType!!,
                showImage,
                widgetTexColor,
                widgetBackgroundColor,
                roundedCorners,
                transparency)
        }

        /**
         * Saves one radar widget's settings, with its coordinates and city name under
         * radar-specific prefixes, so they do not collide with the current-weather location keys.
         */
        fun saveIRadarSettings(iRadarSettingsObject: IRadarSettingsObject, activity: Activity, widgetId:String){
            val editor =
                activity.applicationContext.getSharedPreferences("iMeto35832", Context.MODE_PRIVATE)
                    .edit()
            editor.putString("widget_update_interval"+widgetId, iRadarSettingsObject.updateInterval)
            editor.putBoolean("widget_use_gps"+widgetId, iRadarSettingsObject.useGPS)
            // Coordinates are stored as strings without validation; loadIRadarSettings returns "0"
            // for them when nothing was saved.
            editor.putString("iradar_user_lat"+widgetId, iRadarSettingsObject.lat)
            editor.putString("iradar_user_lon"+widgetId, iRadarSettingsObject.lon)
            editor.putString("iradar_city_name"+widgetId, iRadarSettingsObject.cityName)
            editor.putBoolean("widget_rounded_corners"+widgetId, iRadarSettingsObject.roundedCorner)
            editor.putInt("widget_transparency"+widgetId, iRadarSettingsObject.transparency)
            editor.apply()
        }

        /**
         * Loads a radar widget's settings, using "0" for missing coordinates where the other
         * widget loaders use an empty string.
         */
        fun loadIRadarSettings(context: Context, widgetId: String):IRadarSettingsObject{
            val sharedWidget = context.applicationContext.getSharedPreferences("iMeto35832", Context.MODE_PRIVATE)
            val widgetInterval: String? = sharedWidget.getString("widget_update_interval"+widgetId, "15 min.")
            val widgetUseGPS: Boolean = sharedWidget.getBoolean("widget_use_gps"+widgetId, true)
            // A widget that was never saved therefore gets "0","0" and not empty strings, so
            // callers that check for empty coordinates will not treat it as unset.
            val widgetLat: String? = sharedWidget.getString("iradar_user_lat"+widgetId, "0")
            val widgetLon: String? = sharedWidget.getString("iradar_user_lon"+widgetId, "0")
            val widgetName: String? = sharedWidget.getString("iradar_city_name"+widgetId, "")
            val roundedCorner = sharedWidget.getBoolean("widget_rounded_corners"+widgetId, false)
            val transparency = sharedWidget.getInt("widget_transparency"+widgetId, 70)
            return IRadarSettingsObject(
                widgetInterval!!,
                widgetUseGPS,
                widgetLat,
                widgetLon,
                widgetName!!,
                roundedCorner,
                transparency)


        }

        /**
         * Converts dp to pixels using the system display density, not an app Context, by scaling
         * by densityDpi / 160 and rounding to the nearest int. Example: 10 dp at 480 dpi gives 10
         * × 3 = 30 px; 5 dp at 420 dpi gives 13.125, which rounds to 13.
         */
        fun convertDpToPixel(dp: Number): Int {
            val metrics = Resources.getSystem().displayMetrics
            // 160 dpi is Android's baseline density, where one dp equals one pixel.
            val px = dp.toFloat() * (metrics.densityDpi / 160f)
            return Math.round(px)
        }

        /**
         * Classifies the current device time as "day" or "night" against sunrise and sunset
         * strings. Both must start with two-digit HH, a separator and two-digit mm, because
         * characters 0–1 and 3–4 are parsed. Otherwise parsing throws.
         */
        fun isDayOrNight(sunrise: String, sunset: String):String{
            // Example: "06:15" gives hour 6 and minute 15; "6:15" would throw, because its
            // characters 0–1 are "6:".
            val sunriseHour = Integer.parseInt(sunrise.subSequence(0, 2).toString())
            val sunriseMinute = Integer.parseInt(sunrise.subSequence(3, 5).toString())
            val sunsetHour = Integer.parseInt(sunset.subSequence(0, 2).toString())
            val sunsetMinute = Integer.parseInt(sunset.subSequence(3, 5).toString())

            val currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
            val currentMinute = Calendar.getInstance().get(Calendar.MINUTE)


            // Order of checks: before the sunrise hour, or after the sunset hour, it is night. In
            // the sunrise hour it is night up to and including the sunrise minute. In the sunset
            // hour it is night from the sunset minute on. Every other hour counts as day.
            if(sunriseHour>currentHour){
                return "night"
            }else{
                if(sunsetHour<currentHour){
                    return "night"
                } else if(currentHour==sunriseHour){
                    // Trace with sunrise 06:15 and sunset 20:30: at 06:15 the minute 15 <= 15
                    // gives "night", at 06:16 it gives "day", at 20:29 "day", and at 20:30
                    // "night".
                    if(currentMinute<=sunriseMinute){
                        return "night"
                    }else{
                        return "day"
                    }

                }else if(currentHour==sunsetHour){
                    if(currentMinute>=sunsetMinute){
                        return "night"
                    }else{
                        return "day"
                    }
                }
            }

            // Reached for hours strictly between the sunrise and sunset hours, for example 13:00
            // in the trace above.
            return "day"
        }

        /**
         * Same classification as the string overload, but it computes sunrise and sunset for the
         * coordinates and tests the hour and minute of the given date. The sunrise and sunset come
         * from the calculator's official times for the current calendar day.
         */
        fun isDayOrNight(lat:Double,lon:Double, date: Date):String{

            val location = Location(lat, lon)
            // The time zone ID is fixed rather than taken from the device, so the HH:mm strings
            // are in that zone while the date's hour and minute are read with the device's default
            // zone.
            val calculator =  SunriseSunsetCalculator(location, "Europe/Bratislava")
            val sunrise = calculator.getOfficialSunriseForDate(Calendar.getInstance())
            val sunset  = calculator.getOfficialSunsetForDate(Calendar.getInstance())
            val sunriseHour = Integer.parseInt(sunrise.subSequence(0, 2).toString())
            val sunriseMinute = Integer.parseInt(sunrise.subSequence(3, 5).toString())
            val sunsetHour = Integer.parseInt(sunset.subSequence(0, 2).toString())
            val sunsetMinute = Integer.parseInt(sunset.subSequence(3, 5).toString())
            val calendar = Calendar.getInstance()
            // A separate Calendar is set to the passed date, so the comparison uses that instant's
            // hour and minute in the default time zone.
            calendar.time = date
            val currentHour = calendar.get(Calendar.HOUR_OF_DAY)
            val currentMinute = calendar.get(Calendar.MINUTE)


            if(sunriseHour>currentHour){
                return "night"
            }else{
                if(sunsetHour<currentHour){
                    return "night"
                } else if(currentHour==sunriseHour){
                    if(currentMinute<=sunriseMinute){
                        return "night"
                    }else{
                        return "day"
                    }

                }else if(currentHour==sunsetHour){
                    if(currentMinute>=sunsetMinute){
                        return "night"
                    }else{
                        return "day"
                    }
                }
            }

            return "day"
        }


        /**
         * Decides day or night for a whole hour using only the sunrise and sunset hours. Day means
         * strictly after the sunrise hour and at or before the sunset hour. Example: sunrise 06:xx
         * and sunset 20:xx give night for 6, day for 7 through 20, and night for 21.
         */
        fun isDayNightHour(lat:Double,lon:Double,hour:Int):String{

            val location = Location(lat, lon)
            val calculator =  SunriseSunsetCalculator(location, "Europe/Bratislava")
            val sunrise = calculator.getOfficialSunriseForDate(Calendar.getInstance())
            val sunset  = calculator.getOfficialSunsetForDate(Calendar.getInstance())
            val sunriseHour = Integer.parseInt(sunrise.subSequence(0, 2).toString())
            val sunsetHour = Integer.parseInt(sunset.subSequence(0, 2).toString())

            // The sunrise hour itself always counts as night here and the sunset hour as day,
            // whatever the minutes are.
            if(hour>sunriseHour){
                return if(hour<=sunsetHour){
                    "day"
                }else "night"
            }else{
                return "night"
            }
        }

        /**
         * Reads the bundled localization JSON asset, parses it with Gson, and inserts each record
         * through settingsDao, one at a time in list order. If the asset cannot be read, or the
         * parsed list is null, nothing is inserted.
         */
        fun loadLocationLocalizationData(context: Context, settingsDao: SettingsDao) {
            val stream = loadJSONFromAsset("location_weather_localization.json",context)
            // A null result from loadJSONFromAsset skips the whole block, so a missing asset is
            // silent apart from the printed stack trace.
            stream?.let {
                val data = Gson().fromJson(stream, LocationWeatherLocalizationData::class.java).locationWeatherLocalizationData
                // Each model is inserted separately; what a repeated call does with rows that
                // already exist depends on SettingsDao.insert.
                data?.forEach { model ->
                    settingsDao.insert(model)
                }
            }
        }

        /**
         * Reads an asset into a UTF-8 string in one buffer. Any IOException, such as a missing
         * file, is printed and turned into null so that callers can test for it.
         */
        private fun loadJSONFromAsset(fileName: String,context: Context): String? {
            var json: String? = null
            try {
                val inputStream = context.assets.open(fileName)
                // The buffer is sized from available(), and a single read() fills it; the decoded
                // string covers that whole buffer.
                val size = inputStream.available()
                val buffer = ByteArray(size)
               inputStream.read(buffer)
                inputStream.close()
                json = String(buffer, Charsets.UTF_8)
            } catch (ex: IOException) {
                // Returning null here, and not rethrowing, is what lets
                // loadLocationLocalizationData treat a read failure as no data.
                ex.printStackTrace()
                return null
            }

            return json
        }

        /**
         * Maps a capitalized warning category name to its background drawable. Matching is
         * case-sensitive and exact, and both the all-warnings entry and any unknown name get the
         * same OK background.
         */
        fun getWarningBackground(background: String):Int{
            return when(background){
                "Všetky výstrahy" -> R.drawable.warning_bg_ok
                "Hmla" -> R.drawable.warning_bg_hmla
                "Vietor" -> R.drawable.warning_bg_vietor
                "Záveje" -> R.drawable.warning_bg_snehovejazyky
                "Dážď" -> R.drawable.warning_bg_dazd
                "Nízke teploty" -> R.drawable.warning_bg_nizketeploty
                "Vysoké teploty" -> R.drawable.warning_bg_vysoketeploty
                "Povodeň" -> R.drawable.warning_bg_povoden
                "Búrka" -> R.drawable.warning_bg_burka
                "Sneženie" -> R.drawable.warning_bg_snezenie
                "Prízemný mráz" -> R.drawable.warning_bg_prizemnymraz
                "Poľadovica" -> R.drawable.warning_bg_poladovica
                else -> R.drawable.warning_bg_ok
            }
        }

        /**
         * Shows a long Toast telling the user the widget is for premium users; it must be called
         * on a thread with a Looper, normally the main thread.
         */
        fun onlyPremiumUserWidgetToast(context: Context){
            Toast.makeText(context, context.resources.getString(R.string.widget_only_for_premium_user), Toast.LENGTH_LONG).show()
        }

        fun doubleStringToInt(number: String): Int {
            return try {
                Integer.parseInt(number)
            } catch (nfe: NumberFormatException) {
                // Double.toInt() clamps values outside the Int range to Int.MAX_VALUE or
                // Int.MIN_VALUE and maps NaN to 0.
                number.toDouble().toInt()
            }
        }


        /**
         * Tests whether a location lies inside a fixed latitude/longitude box with strict bounds,
         * so a point exactly on any edge counts as outside.
         */
        fun isLocationOnMap(location: android.location.Location): Boolean {
            return (location.latitude > 47.747822 && (location.latitude) < 49.613796) && (location.longitude > 16.816014 && (location.longitude) < 22.567852)
        }

        /**
         * Maps a zero-based month index, as returned by Calendar.MONTH, to a capitalized month
         * name. Any index outside 0–11 gives the name for index 0.
         */
        fun getMonthName(month: Int): String {
            return when (month) {
                0 -> "Január"
                1 -> "Február"
                2 -> "Marec"
                3 -> "Apríl"
                4 -> "Máj"
                5 -> "Jún"
                6 -> "Júl"
                7 -> "August"
                8 -> "September"
                9 -> "Október"
                10 -> "November"
                11 -> "December"
                else -> "Január"
            }
        }


    }
}
