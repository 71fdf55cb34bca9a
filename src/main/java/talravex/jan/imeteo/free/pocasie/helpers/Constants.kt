/*
 * Holds the app's shared literals in one Kotlin singleton: endpoint URLs, XML text fragments,
 * preference, intent and bundle keys, database table and file names, notification and widget
 * settings keys, display units, station slugs with their display names, and a latitude/longitude
 * bounding box. Apart from building a few maps and arrays when the object is first used, none of
 * it runs code. The const vals are copied into each use site at compile time. The plain vals
 * (HashMaps, arrays and one var) are single shared instances that any caller can change. Keys and
 * slugs are matched by exact string, so other code and stored data depend on their values, not
 * their constant names.
 */
package talravex.jan.imeteo.free.pocasie.helpers

import talravex.jan.imeteo.free.pocasie.R

/**
 * A Kotlin object has one instance, created the first time any member that is not a const val is
 * read. The suppression only silences unused-symbol warnings for constants that nothing
 * references.
 */
@Suppress("unused")
object Constants {

    // data url
    const val XML_BASE_URL = "http://wxdata.example/xml_feed/xml/"
    /**
     * All three XML base paths end in a slash, so a relative path can be appended without adding a
     * separator.
     */
    const val BASE_URL = "http://wxdata.example/xml/"
    const val BASE_URL_2 = "http://wxdata.example/APPLICATION_DATA/"
    /**
     * A single location element whose name child is the literal CORRECT and whose lat and lng are
     * 0. The newlines and leading spaces are part of the value, because the concatenation is
     * folded into one compile-time string.
     */
    const val LOCATION_CORRECTION = "<location>\n" +
            "         <name>CORRECT</name>\n" +
            "         <lat>0</lat>\n" +
            "         <lng>0</lng>\n" +
            "         </location>"

    /**
     * A main element holding two news entries that are identical in every attribute and child,
     * including uid, date and date_unix. A consumer reading it therefore gets two entries sharing
     * one uid. Text fields hold the word correction; tag, perex_image_desc, location and images
     * are empty elements.
     */
    const val NEWS_XML_MAIN_CORRECTION = "<main>\n" +
            "<news uid=\"00000\" date=\"Thu, 31 Jan 2019 07:04:00 +0100\" date_unix=\"1548914640\" category=\"article\">\n" +
            "<title>\n" +
            "correction\n" +
            "</title>\n" +
            "<link>\n" +
            "correction\n" +
            "</link>\n" +
            "<tag/>\n" +
            "<perex_image>correction</perex_image>\n" +
            "<perex_image_desc/>\n" +
            "<perex>\n" +
            "correction\n" +
            "</perex>\n" +
            "<text>\n" +
            "correction\n" +
            "</text>\n" +
            "<location/>\n" +
            "<images/>\n" +
            "</news>\n" +
            "<news uid=\"00000\" date=\"Thu, 31 Jan 2019 07:04:00 +0100\" date_unix=\"1548914640\" category=\"article\">\n" +
            "<title>\n" +
            "correction\n" +
            "</title>\n" +
            "<link>\n" +
            "correction\n" +
            "</link>\n" +
            "<tag/>\n" +
            "<perex_image>correction</perex_image>\n" +
            "<perex_image_desc/>\n" +
            "<perex>\n" +
            "correction\n" +
            "</perex>\n" +
            "<text>\n" +
            "correction\n" +
            "</text>\n" +
            "<location/>\n" +
            "<images/>\n" +
            "</news>"
    /**
     * Opens an images element with two source children but has no closing images tag. That is the
     * only difference from NEWS_XML_IMAGES_CORRECTION2, which ends with the closing tag.
     */
    const val NEWS_XML_IMAGES_CORRECTION = "<images>\n" +
            "<source thumbnail=\"correction\" desc=\"correction\">\n" +
            "correction\n" +
            "</source>\n" +
            "<source thumbnail=\"correction\" desc=\"correction\">\n" +
            "correction\n" +
            "</source>"
    /**
     * Same text as NEWS_XML_IMAGES_CORRECTION plus a closing images tag, so this one is a complete
     * element on its own.
     */
    const val NEWS_XML_IMAGES_CORRECTION2 = "<images>\n" +
            "<source thumbnail=\"correction\" desc=\"correction\">\n" +
            "correction\n" +
            "</source>\n" +
            "<source thumbnail=\"correction\" desc=\"correction\">\n" +
            "correction\n" +
            "</source></images>"

    /**
     * Ends in a slash so a thumbnail file name can be appended directly.
     */
    const val NEWS_THUMBNAIL_URL = "https://www.wxportal.example/images/news/thumbnails/"
    /**
     * NEWS_LATEST, NEWS_MAIN and NEWS_POPULAR are lowercase selector strings compared by exact
     * value.
     */
    const val NEWS_LATEST = "latest"
    const val NEWS_MAIN = "main"
    const val NEWS_POPULAR = "popular"

    const val MAIN_TIME_FOR_DAY_FORECAST = 12

    const val BASE_URL_APP_DATA_CURRENT_WEATHER = "https://www.wxdata.example/xml/current-weather/"

    /**
     * The only var in the object: in-memory, process-wide state that is never persisted. It starts
     * as false again after every process restart, whatever was granted before, and any code can
     * overwrite it.
     */
    var PERMISSION_LOCATION_ENABLED = false
    const val PERMISSIONS_REQUEST_LOCATION = 99
    const val PERMISSIONS_REQUEST_EXTERNAL_STORAGE = 98

    const val SPLASH_TIME = 1700

    // request codes and performed action
    const val REQUEST_NEW_LOCATION_CODE = 3
    /**
     * Result callbacks tell requests apart only by these Int values. 3, 4, 98 and 99 are all
     * different, so these four stay distinguishable even if they arrive at the same callback.
     */
    const val REQUEST_GPS_LOCATION_CODE = 4

    // shared preferences, contains keys for sp
    const val SHARED_PREFERENCES = "iMeto35832"
    /**
     * Keys inside the preferences file named by SHARED_PREFERENCES. A value saved under a key can
     * no longer be found if the key's string changes, so rename the constant, not its value.
     */
    const val GET_USER_GPS = "getUserGpsPosition"
    const val LOCATION_ALTITUDE = "choosenLocationAlt"
    const val CHOOSEN_LOCATION = "choosenLocation"
    const val CITY_PICTURE_PERMISSION = "cityPicturePermission"
    const val CURRENT_PAGE = "userSelectedPage"
    const val FORECAST_PLACE = "placeName"
    const val LIVE_WALLPAPER_PERMISSION = "liveWallpaperPermission"
    const val WARNING_DAY = "warningDay"
    const val IS_DAILY_FORECAST = "isDailyForecast"
    const val APP_MODE = "appMode"
    const val DARK_THEME_PREF = "darkThemeStatus"
    const val ICON_PACKAGE = "iconPackage"

    //icons types
    const val FILL_ICONS = "fill_icons"
    /**
     * These same strings are the keys of ALLOWED_ICON_PACKAGES_PREMIUM and
     * ALLOWED_ICON_PACKAGES_NO_PREMIUM. A new pack constant appears in those maps only when it is
     * added to them explicitly.
     */
    const val LINE_ICONS = "line_icons"
    const val PACK_1_ICONS = "pack_1_icons"
    const val PACK_2_ICONS = "pack_2_icons"
    const val PACK_3_ICONS = "pack_3_icons"
    const val PACK_4_ICONS = "pack_4_icons"
    const val PACK_5_ICONS = "pack_5_icons"
    const val PACK_6_ICONS = "pack_6_icons"
    const val PACK_7_ICONS = "pack_7_icons"


    // application links
    const val INSTAGRAM_LINK = "https://www.instagram.com/exampleweather/"
    const val FACEBOOK_LINK = "https://www.facebook.com/exampleweather/"

    // ONESIGNAL
    const val OS_METEOWARNINGS = "meteowarnings"
    /**
     * Tag names and values for push-notification user tags, compared as exact strings, so their
     * case and spelling matter.
     */
    const val OS_LIGHTNING = "lightning"
    const val OS_DISABLE = "disable"
    const val OS_LNG = "lng"
    const val OS_LAT = "lat"
    const val OS_RADIUS = "radius"

    // these values are used in onesignal user tags eg: radius, lng, lat, lightning, meteowarnings
    // these arrays contains all stations that the user can choose
    val ALLOWED_ONE_SIGNAL_LOCATIONS = hashMapOf(
        OS_LOC_MALACKY to "Malacky",
        OS_LOC_SKALICA to "Skalica",
        OS_LOC_SENICA to "Senica",
        OS_LOC_MYJAVA to "Myjava",
        OS_LOC_BRATISLAVA to "Bratislava",
        OS_LOC_PEZINOK to "Pezinok",
        OS_LOC_SENEC to "Senec",
        OS_LOC_TRNAVA to "Trnava",
        OC_LOC_GALANTA to "Galanta",
        OS_LOC_HLOHOVEC to "Hlohovec",
        OS_LOC_PIESTANY to "Piešťany",
        OS_LOC_DUNAJSKA_STREDA to "Dunajská Streda",
        OS_LOC_KOMARNO to "Komárno",
        OS_LOC_NOVE_ZAMKY to "Nové Zámky",
        OS_LOC_SALA to "Šaľa",
        OS_LOC_NITRA to "Nitra",
        OS_LOC_LEVICE to "Levice",
        OS_LOC_ZLATE_MORAVCE to "Moravce",
        OS_LOC_NOVE_MESTO_NAD_VAHOM to "Nové Mesto nad Váhom",
        OS_LOC_TRENCIN to "Trenčín",
        OS_LOC_ILAVA to "Ilava",
        OC_LOC_PUCHOV to "Púchov",
        OC_LOC_POVAZSKA_BYSTRICA to "Považská Bystrica",
        OC_LOC_BYTCA to "Bytča",
        OC_LOC_ZILINA to "Žilina",
        OC_LOC_TOPOLCANY to "Topoľčany",
        OC_LOC_BANOVCE_NAD_BEBRAVOU to "Bánovce nad Bebravou",
        OC_LOC_PARTIZANSKE to "Partizánske",
        OC_LOC_PRIEVIDZA to "Prievidza",
        OC_LOC_CADCA to "Čadca",
        OC_LOC_KYSUCKE_NOVE_MESTO to "Kysucké Nové Mesto",
        OC_LOC_NAMESTOVO to "Námestovo",
        OC_LOC_TVRDOSIN to "Tvrdošín",
        OC_LOC_DOLNY_KUBIN to "Dolný Kubín",
        OC_LOC_MARTIN to "Martin",
        OC_LOC_RUZOMBEROK to "Ružomberok",
        OC_LOC_LIPTOVSKY_MIKULAS to "Liptovský Mikuláš",
        OC_LOC_TURCIANSKE_TEPLICE to "Turčianske teplice",
        OC_LOC_BANSKA_BYSTRICA to "Banská Bystrica",
        OC_LOC_BREZNO to "Brezno",
        OC_LOC_ZARNOVICA to "Žarnovica",
        OC_LOC_ZIAR_NAD_HRONOM to "Žiar nad Hronom",
        OC_LOC_BANSKA_STIAVNICA to "Banská Štiavnica",
        OC_LOC_ZVOLEN to "Zvolen",
        OC_LOC_DETVA to "Detva",
        OC_LOC_KRUPINA to "Krupina",
        OC_LOC_VELKY_KRTIS to "Veľký Krtíš",
        OC_LOC_LUCENEC to "Lučenec",
        OC_LOC_POLTAR to "Poltár",
        OC_LOC_RIMAVSKA_SOBOTA to "Rimavská Sobota",
        OC_LOC_POPRAD to "Poprad",
        OC_LOC_KEZMAROK to "Kežmarok",
        OC_LOC_SPISSKA_NOVA_VES to "Spišská Nová Ves",
        OC_LOC_LEVOCA to "Levoča",
        OC_LOC_REVUCA to "Revúca",
        OC_LOC_ROZNAVA to "Rožňava",
        OC_LOC_GELNICA to "Gelnica",
        OC_LOC_STARA_LUBOVNA to "Stará Ľubovňa",
        OC_LOC_BARDEJOV to "Bardejov",
        OC_LOC_SVIDNIK to "Svidník",
        OC_LOC_STROPKOV to "Stropkov",
        OC_LOC_SABINOV to "Sabinov",
        OC_LOC_PRESOV to "Prešov",
        OC_LOC_VRANOV_NAD_TOPLOU to "Vranov and Topľou",
        OC_LOC_KOSICE to "Košice",
        OC_LOC_KOSICE_OKOLIE to "Košice okolie",
        OC_LOC_TREBISOV to "Trebišov",
        OC_LOC_MEDZILABORCE to "Medzilaborce",
        OC_LOC_HUMENNE to "Humenné",
        OC_LOC_SNINA to "Snina",
        OC_LOC_SOBRANCE to "Sobrance",
        OC_LOC_MICHALOVCE to "Michalovce"

    )

    // notification sound names
    const val NS_LIGHTNINGS_DEF = "lightning"
    /**
     * NS_OPTIONAL_ONE to NS_OPTIONAL_THREE are keys in both sound maps below. The same three
     * optional sounds therefore appear for lightning and for warnings, while each map has its own
     * default entry.
     */
    const val NS_WARNINGS_DEF = "warning"
    const val NS_OPTIONAL_ONE = "sound_1"
    const val NS_OPTIONAL_TWO = "sound_2"
    const val NS_OPTIONAL_THREE = "sound_3"

    const val NEWS_SHOW_IMAGES = "news_show_images"
    const val SHOW_NEWS_IMAGES = "show_news_images"
    const val WEBCAMS_RADIUS = 50
    /**
     * hashMapOf builds one mutable HashMap at object initialisation, and every caller shares that
     * instance, so a put or remove anywhere changes it for the whole process. HashMap iteration
     * does not follow the order written here, so anything built by iterating it comes out in hash
     * order. This map holds all nine pack keys.
     */
    val ALLOWED_ICON_PACKAGES_PREMIUM = hashMapOf(
        FILL_ICONS to "Fill icons",
        LINE_ICONS to "Line icons",
        PACK_1_ICONS to "Pack 1 icons",
        PACK_2_ICONS to "Pack 2 icons",
        PACK_3_ICONS to "Pack 3 icons",
        PACK_4_ICONS to "Pack 4 icons",
        PACK_5_ICONS to "Pack 5 icons",
        PACK_6_ICONS to "Pack 6 icons",
        PACK_7_ICONS to "Pack 7 icons"
    )
    /**
     * Two of the nine packs. Both keys are also in the premium map, so any key valid here is valid
     * there too.
     */
    val ALLOWED_ICON_PACKAGES_NO_PREMIUM = hashMapOf(
        FILL_ICONS to "Fill icons",
        LINE_ICONS to "Line icons"

    )
    /**
     * Four entries: the lightning default plus the three shared optional sounds. Same sharing and
     * ordering behaviour as the other hashMapOf maps.
     */
    val ALLOWED_LIGHTNINGS_SOUNDS = hashMapOf(
        NS_LIGHTNINGS_DEF to "Blesky",
        NS_OPTIONAL_ONE to "Cink 1",
        NS_OPTIONAL_TWO to "Cink 2",
        NS_OPTIONAL_THREE to "Cink 3"
    )

    /**
     * Four entries: the warnings default plus the same three optional sounds used for lightning.
     */
    val ALLOWED_WARNINGS_SOUNDS = hashMapOf(
        NS_WARNINGS_DEF to "Výstraha",
        NS_OPTIONAL_ONE to "Cink 1",
        NS_OPTIONAL_TWO to "Cink 2",
        NS_OPTIONAL_THREE to "Cink 3"
    )

    // custom sound keys from one signal messaging sys
    const val OS_SOUND_LIGHTNING = "sound_lightning"
    const val OS_SOUND_METEOWARNING = "sound_meteowarning"

    // ACT WEATHER settings values
    const val ACT_WEATHER_DECIMAL_PLACE = "act_weather_decimal_place"
    const val ACT_WEATHER_SHOW_DETAILS = "act_weather_show_details"
    const val ACT_WEATHER_SHOW_WEATHER_BACKGROUND = "act_weather_show_weather_background"


    // notifications
    const val WEATHER_NOTIFICATION_ID = 58
    /**
     * A channel ID string compared by exact value. On Android 8.0 and later a notification must
     * name a channel, and notifications posted with the same Int ID as WEATHER_NOTIFICATION_ID
     * replace each other rather than stacking.
     */
    const val WEATHER_NOTIFICATION_CHANEL_ID = "weather_notification_chanel_id"
    const val SHOW_WEATHER_NOTIFICATION_STATUS = "show_weather_notofication_status"
    /**
     * An action string; an intent filter or receiver matches it only on the exact value.
     */
    const val WEATHER_NOTIFICATION_CLICKED_BROADCAST = "weather_notification_clicked_broadcast"

    // Dialog types
    const val WARNINGS_NOTIFICATIONS_SOUND = "warningsNotificationsSound"
    const val LIGHTNING_NOTIFICATIONS_SOUND = "lightningNotificationsSound"
    const val WARNINGS_NOTIFICATIONS = "warningsNotifications"
    const val LIGHTNINGS_NOTIFICATIONS = "lightningsNotifications"
    const val METEO_WARNINGS_LOCATIONS_KEY = "meteoWarningsLocationsKey"
    const val LIGHTNINGS_NOTIFICATIONS_RADIUS = "lightningsNotificationsRadius"
    /**
     * Bundle and intent extra keys. Sender and receiver must use the same constant, and two values
     * put under one key in the same bundle leave only the last.
     */
    const val ARG_SEND_WEATHER_LOCATION = "sendWeatherPhotoLocation"
    const val ARG_ACT_WEATHER_ITEM = "actWeatherItem"
    const val ARG_REGIO_WEATHER_ITEM = "regioWeatherItem"
    const val ARG_LOCALIZATION_FORECAST = "localizationForecast"
    const val ACT_WEATHER_WIDGET_ALT = "act_weather_widget_alt"
    const val ACT_WEATHER_WIDGET_LAT = "act_weather_widget_lat"
    const val ACT_WEATHER_WIDGET_LON = "act_weather_widget_lon"
    const val ACT_WEATHER_WIDGET_NAME = "act_weather_widget_name"
    const val ACT_WEATHER_WIDGET_COUNTY = "act_weather_widget_county"
    const val ARG_LOCATION_FORECAST_ITEM = "locationForecastItem"
    const val INTENT_PASS_NEWS = "intent_pass_news"
    const val IRADAR_USER_LAT = "iradar_user_lat"
    const val IRADAR_USER_LON = "iradar_user_lon"
    const val IRADAR_CITY_NAME = "iradar_city_name"
    const val FORECASTS_LIST = "listOfForecasts"
    const val WIDGETS_FORECAST_WEATHER = "widgets_forecast_weather"
    const val WIDGETS_IDS_UPDATE_TIME_FORECAST = "widget_ids_update_time_forecast"
    /**
     * The standard HTTP status code for too many requests, ready to compare with a response code.
     */
    const val HTTP_TOO_MANY_REQUESTS = 429
    const val WIDGET_ACT_WEATHER_VERTICAL_SWITCH_DIMENSION = 127
    /**
     * The three job Ints are distinct from one another, so each one identifies its job alone.
     */
    const val GTE_FORECAST_DATA_JOB = 853
    const val GET_WEATHER_NOTIFICATION_DATA_JOB = 2575
    const val SET_WALLPAPER_JOB = 368
    const val AVAILABLE_WIDGETS_IDS = "available_widgets_ids"

    // other
    const val PREMIUM_USER = "premiumStatus"
    /**
     * A mutable Array created at initialisation, holding four product ID strings that differ only
     * in the month count. Unlike the maps, it keeps the order written here.
     */
    val PREMIUM = arrayOf(
        "unlock_app_v2_month_1_new",
        "unlock_app_v2_month_3_new",
        "unlock_app_v2_month_6_new",
        "unlock_app_v2_month_12_new"
    )
    /**
     * Database and table name strings. Data already written under an old name is not found after
     * its value changes, so these values have to stay stable across releases.
     */
    const val DATABASE_NAME = "imeteo_db"
    const val EXAMPLE_TABLE_NAME = "example_table"
    const val SETTINGS_TABLE_NAME = "settings_table"
    const val NEWS_TABLE_NAME = "news_table"
    const val FORECAST_TABLE_NAME = "forecast_table"
    const val SVK_FORECAST_TABLE_NAME = "svk_forecast_table"
    const val WARNINGS_TABLE_NAME = "warnings_table"
    const val LIGHTNING_TABLE_NAME = "lightning_table"
    const val NAMES_TABLE = "names_table"
    const val ACT_WEATHER_TABLE_NAME = "act_weather_table"
    const val ACT_WEATHER_MAIN_DATA_TABLE_NAME = "act_weather_main_data_table"
    const val AUTOCOMPLETE_DATA_TABLE_NAME = "autocomplete_data_table"
    /**
     * Each FILE_NAME constant is a JSON file name placed right after the table constant of the
     * same subject.
     */
    const val AUTOCOMPLETE_FILE_NAME = "localization.json"
    const val WEATHER_LOCALIZATION_DATA_TABLE_NAME = "weather_localization_data_table"
    const val WEATHER_LOCALIZATION_FILE_NAME = "weather_localization.json"
    const val LOCATION_WEATHER_LOCALIZATION_DATA_TABLE_NAME = "location_weather_localization_data_table"
    const val LOCATION_WEATHER_LOCALIZATION_FILE_NAME = "location_weather_localization.json"
    const val MY_LOCATIONS_TABLE = "my_locations_table"
    const val USER_LAST_POSITION = "user_last_position"
    /**
     * Both map URLs point to the same page and differ only in the part after the hash sign, which
     * the page itself reads.
     */
    const val TEMPERATURE_MAP_URL =
        "https://www.infoclimat.fr/cartes/observations-meteo/temps-reel/temperature-sous-abri/carte-zoomable.html#8/48.691/19.979"
    const val MAP_TEMPERATURE_WEBVIEW_URL =
        "https://www.infoclimat.fr/cartes/observations-meteo/temps-reel/temperature-sous-abri/carte-zoomable.html#6/46.500/2.800"
    const val SATELITE_MAP_URL = "http://wxdata.example/iradar_data/slovakia/"
    const val GET_IRADAR_IMAGES_LIST = "http://wxdata.example/iradar_data/"
    const val IRADAR_NON_PREMIUM_URL = "https://m.wxportal.example/"
    const val IRADAR_PREMIUM_URL = "https://im.wxportal.example/"
    const val SEND_IMAGE_URl = "https://www.api.wxportal.example/v1/photo/"
    const val SATELIE_IMAGES = "satelite_images"
    const val GET_ALTITUDE_URL = "https://www.geonames.org/"
    /**
     * An IANA zone ID, accepted by TimeZone.getTimeZone and ZoneId.of. With a misspelled ID,
     * TimeZone silently falls back to GMT while ZoneId throws.
     */
    const val TIME_ZONE_BRATISLAVA = "Europe/Bratislava"
    const val FIND_PLACE_URL = "https://nominatim.openstreetmap.org/"
    const val NAMES_URL = "https://api.abalin.net/"
    const val WARNINGS_BASE_URL = "https://www.wxportal.example/images/"
    const val WEATHER_BASE_URL = "https://api.met.no/weatherapi/"
    const val WEB_CAM_API_KEY = "YOUR_RAPIDAPI_KEY"
    const val WEBCAMS_API_URL = "https://webcamstravel.p.rapidapi.com/"
    /**
     * A complete file URL rather than a base, so nothing is meant to be appended to it.
     */
    const val ACT_WEATHER_URL = "https://wxdata.example/APPLICATION_DATA/list_v2.txt"
    /**
     * Background names come in day/night pairs that share a stem and differ only in the _day or
     * _night suffix, so adding or renaming one half needs the other half to match.
     */
    const val HEAVY_SNOW_DAY_BACKGROUND = "bg_vydatnejsie_snezenie_day"
    const val HEAVY_SNOW_NIGHT_BACKGROUND = "bg_vydatnejsie_snezenie_night"
    const val DAY_BACKGROUND = "bg_jasno_day"
    const val NIGHT_BACKGROUND = "bg_jasno_night"
    const val LOW_CLOUDY_DAY_BACKGROUND = "bg_polooblacno_day"
    const val LOW_CLOUDY_NIGHT_BACKGROUND = "bg_polooblacno_night"
    const val CLOUDY_DAY_BACKGROUND = "bg_zamracene_day"
    const val CLOUDY_NIGHT_BACKGROUND = "bg_zamracene_night"
    const val CLOUDY_LOW_DAY_BACKGROUND = "bg_mala_oblacnost_day"
    const val CLOUDY_LOW_NIGHT_BACKGROUND = "bg_mala_oblacnost_night"
    const val CLOUDY2_DAY_BACKGROUND = "bg_oblacno_day"
    const val CLOUDY2_NIGHT_BACKGROUND = "bg_oblacno_night"
    const val RAIN_SNOW_DAY_BACKGROUND = "bg_dazd_so_snehom_day"
    const val RAIN_SNOW_NIGHT_BACKGROUND = "bg_dazd_so_snehom_night"
    const val FROZEN_DAY_BACKGROUND = "bg_mrazivo_day"
    const val FROZEN_NIGHT_BACKGROUND = "bg_mrazivo_night"
    const val RAINY_DAY_BACKGROUND = "bg_dazd_day"
    const val RAINY_NIGHT_BACKGROUND = "bg_dazd_night"
    const val FOG_DAY_BACKGROUND = "bg_hmla_day"
    const val FOG_NIGHT_BACKGROUND = "bg_hmla_night"
    const val RAINY2_DAY_BACKGROUND = "bg_prehanky_day"
    const val RAINY2_NIGHT_BACKGROUND = "bg_prehanky_night"
    const val SNOW_DAY_BACKGROUND = "bg_snezenie_day"
    const val SNOW_NIGHT_BACKGROUND = "bg_snezenie_night"
    const val FROOZEN_DAY_BACKGROUND = "bg_froozen_day"
    const val FROOZEN_NIGHT_BACKGROUND = "bg_froozen_night"
    const val STORM_DAY_BACKGROUND = "bg_burka_day"
    const val STORM_NIGHT_BACKGROUND = "bg_burka_night"
    /**
     * Only some icon names come in day and night forms (the cloudy-day and cloudy-night pairs, and
     * day and night). The cloudy, rainy, snowy and thunder names have a single form each.
     */
    const val CLOUDY_ICON = "cloudy"
    const val RAINY3_ICON = "rainy-3"
    const val RAINY4_ICON = "rainy-4"
    const val RAINY6_ICON = "rainy-6"
    const val SNOWY4_ICON = "snowy-4"
    const val SNOWY5_ICON = "snowy-5"
    const val SNOWY6_ICON = "snowy-6"
    const val THUNDER_ICON = "thunder"
    const val CLOUDY_DAY2_ICON = "cloudy-day-2"
    const val CLOUDY_DAY1_ICON = "cloudy-day-1"
    const val CLOUDY_NIGHT1_ICON = "cloudy-night-1"
    const val CLOUDY_NIGHT2_ICON = "cloudy-night-2"
    const val NIGHT_ICON = "night"
    const val DAY_ICON = "day"

    // units and symbols
    const val CELSIUS = " °C"
    /**
     * CELSIUS, KILOMETER_PER_HOUR and METER_PER_SEC begin with a space, while DISTANCE_UNIT,
     * PRECIPITATION_MM and PERCENT do not. So "21" + CELSIUS gives "21 °C", but "3" +
     * PRECIPITATION_MM gives "3mm".
     */
    const val KILOMETER_PER_HOUR = " km/h"
    const val METER_PER_SEC = " m/s"
    const val DISTANCE_UNIT = "km"
    const val PRECIPITATION_MM = "mm"
    const val PERCENT = "%"
    /**
     * RISE and SET are 0 and 1: two distinct selector values, also usable as indices into a
     * two-element array.
     */
    const val RISE = 0
    const val SET = 1
    /**
     * The infinities compare above or below every finite Double and, unlike NaN, equal themselves,
     * so == against these constants works.
     */
    const val ABOVE_HORIZON = Double.POSITIVE_INFINITY
    const val BELOW_HORIZON = Double.NEGATIVE_INFINITY
    /**
     * Multiply degrees by this to get radians: 180 * DegRad = π and 90 * DegRad ≈ 1.5708. Divide
     * radians by it to go back to degrees.
     */
    const val DegRad = Math.PI / 180.0
    const val SETTINGS_SINGLETON_ID = 9586132
    const val PRESSURE_HPA = "hPa"
    const val CELSIUS_STRING = "Celsius"
    const val BILLING_CLIENT = "billingClient"

    // stations
    const val OS_LOC_MALACKY = "malacky"
    /**
     * Lowercase, hyphenated slugs used as keys of ALLOWED_ONE_SIGNAL_LOCATIONS, which is declared
     * above them. That forward use works only because const vals are inlined at compile time; a
     * plain val declared here would still be null when the map is built.
     */
    const val OS_LOC_SKALICA = "skalica"
    const val OS_LOC_SENICA = "senica"
    const val OS_LOC_MYJAVA = "myjava"
    const val OS_LOC_BRATISLAVA = "bratislava"
    const val OS_LOC_PEZINOK = "pezinok"
    const val OS_LOC_SENEC = "senec"
    const val OS_LOC_TRNAVA = "trnava"
    const val OS_LOC_HLOHOVEC = "hlohovec"
    const val OS_LOC_PIESTANY = "piestany"
    const val OS_LOC_DUNAJSKA_STREDA = "dunajska-streda"
    const val OS_LOC_KOMARNO = "komarno"
    const val OS_LOC_NOVE_ZAMKY = "nove-zamky"
    const val OS_LOC_SALA = "sala"
    const val OS_LOC_NITRA = "nitra"
    const val OS_LOC_LEVICE = "levice"
    const val OS_LOC_ZLATE_MORAVCE = "zlate-moravce"
    const val OS_LOC_NOVE_MESTO_NAD_VAHOM = "nove-mesto-nad-vahom"
    const val OS_LOC_TRENCIN = "trencin"
    const val OS_LOC_ILAVA = "ilava"

    //local
    const val OC_LOC_GALANTA = "galanta"
    /**
     * Same slug scheme under the OC_ prefix. The location map mixes OS_ and OC_ keys, so the
     * prefix does not change how a slug is used there.
     */
    const val OC_LOC_PUCHOV = "puchov"
    const val OC_LOC_POVAZSKA_BYSTRICA = "povazska-bystrica"
    const val OC_LOC_BYTCA = "bytca"
    const val OC_LOC_ZILINA = "zilina"
    const val OC_LOC_TOPOLCANY = "topolcany"
    const val OC_LOC_BANOVCE_NAD_BEBRAVOU = "banovce-nad-bebravou"
    const val OC_LOC_PARTIZANSKE = "partizanske"
    const val OC_LOC_PRIEVIDZA = "prievidza"
    const val OC_LOC_CADCA = "cadca"
    const val OC_LOC_KYSUCKE_NOVE_MESTO = "kysucke-nove-mesto"
    const val OC_LOC_NAMESTOVO = "namestovo"
    const val OC_LOC_TVRDOSIN = "tvrdosin"
    const val OC_LOC_DOLNY_KUBIN = "dolny-kubin"
    const val OC_LOC_MARTIN = "martin"
    const val OC_LOC_RUZOMBEROK = "ruzomberok"
    const val OC_LOC_LIPTOVSKY_MIKULAS = "liptovsky-mikulas"
    const val OC_LOC_TURCIANSKE_TEPLICE = "turcianske-teplice"
    const val OC_LOC_BANSKA_BYSTRICA = "banska-bystrica"
    const val OC_LOC_BREZNO = "brezno"
    const val OC_LOC_ZARNOVICA = "zarnovica"
    const val OC_LOC_ZIAR_NAD_HRONOM = "ziar-nad-hronom"
    const val OC_LOC_BANSKA_STIAVNICA = "banska-stiavnica"
    const val OC_LOC_ZVOLEN = "zvolen"
    const val OC_LOC_DETVA = "detva"
    const val OC_LOC_KRUPINA = "krupina"
    const val OC_LOC_VELKY_KRTIS = "velky-krtis"
    const val OC_LOC_LUCENEC = "lucenec"
    const val OC_LOC_POLTAR = "poltar"
    const val OC_LOC_RIMAVSKA_SOBOTA = "rimavska-sobota"
    const val OC_LOC_POPRAD = "poprad"
    const val OC_LOC_KEZMAROK = "kezmarok"
    const val OC_LOC_SPISSKA_NOVA_VES = "spisska-nova-ves"
    const val OC_LOC_LEVOCA = "levoca"
    const val OC_LOC_REVUCA = "revuca"
    const val OC_LOC_ROZNAVA = "roznava"
    const val OC_LOC_GELNICA = "gelnica"
    const val OC_LOC_STARA_LUBOVNA = "stara-lubovna"
    const val OC_LOC_BARDEJOV = "bardejov"
    const val OC_LOC_SVIDNIK = "svidnik"
    const val OC_LOC_STROPKOV = "stropkov"
    const val OC_LOC_SABINOV = "sabinov"
    const val OC_LOC_PRESOV = "presov"
    const val OC_LOC_VRANOV_NAD_TOPLOU = "vranov-nad-toplou"
    const val OC_LOC_KOSICE = "kosice"
    const val OC_LOC_KOSICE_OKOLIE = "kosice-okolie"
    const val OC_LOC_TREBISOV = "trebisov"
    const val OC_LOC_MEDZILABORCE = "medzilaborce"
    const val OC_LOC_HUMENNE = "humenne"
    const val OC_LOC_SNINA = "snina"
    const val OC_LOC_SOBRANCE = "sobrance"
    const val OC_LOC_MICHALOVCE = "michalovce"

    const val STREDNE_SVK = "Stredné Slovensko"
    const val ZAPADNE_SVK = "Západné Slovensko"
    const val VYCHODNE_SVK = "Východné Slovensko"


    // main widget
    const val WIDGET_UPDATE_INTERVAL = "widget_update_interval"
    /**
     * Widget settings keys, stored and compared by exact string like the preference keys above.
     */
    const val WIDGET_UPDATE_FORECAST_TIME_ACTION = "widget_update_time_action"
    const val WIDGET_UPDATE_ACT_WEATHER_TIME_ACTION = "widget_update_time_action"
    const val WIDGET_USE_GPS = "widget_use_gps"
    const val WIDGET_STATE_BACKGROUND = "widget_state_background"
    const val WIDGET_COLOR = "widget_background_color"
    const val WIDGET_TRANSPARENCY = "widget_transparency"

    // text color for widget
    const val WIDGET_TEXT_COLOR = "widget_text_color"
    const val WIDGET_UPDATE_VIEW_ON_LOCATION = "widget_update_view_on_location_change"

    // open from widgets path
    const val WIDGET_CLICK_OPEN_SECTION = "widget_click_open_section"
    const val WIDGET_OPEN_NEWS = "widget_open_news"
    const val WIDGET_OPEN_WARNINGS = "widget_open_warnings"
    const val WIDGET_OPEN_LIGHTNINGS = "widget_open_lightnings"
    const val WIDGET_OPEN_IRADAR = "widget_open_iradar"

    // widget alarm method
    const val WIDGET_ALRAM_METHOD = 3

    const val NEWS_WIDGET_TYPE = "news_widget_type"
    const val CURRENT_WEATHER_WIDGET_HOUR = "current_weather_hour_widget"

    // round widget corners
    const val WIDGET_ROUNDED_CORNERS = "widget_rounded_corners"

    // dimensions widget types
    const val WIDGET_1_1 = "widget_1_1_format"
    const val WIDGET_4_1 = "widget_4_1_format"
    const val WIDGET_4_2 = "widget_4_2_format"

    // current weather widget settings
    const val WIDGET_ACT_WEATHER_STATE = "widget_act_weather_state"
    const val FORECAST_WIDGET_DATA_CURRENT_WEATHER = "forecast_widget_current_weather"
    const val FORECAST_WIDGET_DATA_FORECASTS = "forecast_widget_data_forecasts"
    const val FORECAST_WIDGET_DATA_JOB_FINISH = "forecast_widget_data_job_finish"
    const val GET_WIDGET_FORECAST_BROADCAST = "get_widget_forecast_broadcast"
    const val WIDGET_FORECAST_JOBSERVICE_ALT = "widget_forecast_jobservice_alt"
    const val WIDGET_FORECAST_JOBSERVICE_LAT = "widget_forecast_jobservice_lat"
    const val WIDGET_FORECAST_JOBSERVICE_LNG = "widget_forecast_jobservice_lng"
    const val WIDGET_FORECAST_JOBSERVICE_WIDGET_ID = "widget_forecast_widget_id"
    /**
     * Keys for values handed to the widget forecast job: position, widget ID and forecast type.
     */
    const val WIDGET_FORECAST_JOBSERVICE_FORECAST_TYPE = "widget_forecast_forecast_type"

    // warning widget settings
    const val WARNING_WIDGET_COUNTY = "warning_widget_county"


    // widget corner radius in dp
    const val WIDGET_ROUND_IN_DP = 10f

    // app icons
    val ICONS = intArrayOf(
        R.mipmap.ic_overview,
        R.mipmap.ic_news,
        R.mipmap.ic_radar,
        R.mipmap.ic_forecast,
        R.mipmap.ic_location,
        R.mipmap.ic_map,
        R.mipmap.ic_warning,
        R.mipmap.ic_lightning,
        R.mipmap.ic_webcam,
        R.mipmap.ic_svk,
        R.mipmap.ic_contact,
        R.mipmap.ic_settings,
        R.mipmap.ic_premium,
        R.mipmap.ic_bug,
        R.mipmap.ic_facebook,
        R.mipmap.ic_ig_white
    )

    // bounding box edges
    const val latTopEdge = 49.613796
    /**
     * Top and bottom here mean the larger and smaller value of each pair. A point is inside when
     * latBottomEdge ≤ lat ≤ latTopEdge and lonBottomEdge ≤ lon ≤ lonTopEdge. For example, (48.5,
     * 19.0) passes because 47.75 ≤ 48.5 ≤ 49.61 and 16.82 ≤ 19.0 ≤ 22.57, while a longitude of
     * 23.0 fails.
     */
    const val latBottomEdge = 47.747822
    const val lonBottomEdge = 16.816014
    const val lonTopEdge = 22.567852




}
