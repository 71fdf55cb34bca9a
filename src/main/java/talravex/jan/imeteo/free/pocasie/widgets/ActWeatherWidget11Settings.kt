/*
 * Configuration screen for one instance of the ActWeatherWidget11 home-screen widget. It loads the
 * saved per-widget settings into the controls and lets the user pick a location from an
 * autocomplete list or from a GPS fix. Changes are mirrored on an on-screen sample widget. On OK
 * it saves the settings, schedules repeating update broadcasts, attaches click intents and a drawn
 * background to RemoteViews, and starts a background weather fetch that fills in temperature, time
 * and icon. The fetch picks the nearest station from a downloaded pipe-separated list and uses its
 * XML feed, or falls back to a forecast service. actWeatherSettingsObject is the shared state that
 * controls write into and that every drawing and text method reads, so it has to be non-null
 * before those methods run.
 */
package talravex.jan.imeteo.free.pocasie.widgets

import android.app.Activity
import android.app.AlarmManager
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.ColorDrawable
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.SystemClock
import android.view.View
import android.view.ViewTreeObserver
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RemoteViews
import android.widget.SeekBar
import android.widget.Spinner
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.ColorUtils
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.gson.Gson

import de.hdodenhof.circleimageview.CircleImageView

import fr.arnaudguyon.xmltojsonlib.XmlToJson

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.net.MalformedURLException
import java.net.URL
import java.util.Calendar
import java.util.Date
import java.util.Locale

import kotlin.jvm.internal.Ref

import kotlinx.android.synthetic.main.act_set_act_weather_fragment.*

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.find

import talravex.jan.imeteo.free.pocasie.R
import talravex.jan.imeteo.free.pocasie.helpers.Constants
import talravex.jan.imeteo.free.pocasie.helpers.methods.HelperMethods
import talravex.jan.imeteo.free.pocasie.helpers.utils.AlertDialogManager
import talravex.jan.imeteo.free.pocasie.helpers.utils.LocationUtil
import talravex.jan.imeteo.free.pocasie.model.dao.ActWeatherStateDao
import talravex.jan.imeteo.free.pocasie.model.dao.NamesDaysDao
import talravex.jan.imeteo.free.pocasie.model.dao.SettingsDao
import talravex.jan.imeteo.free.pocasie.model.database.DatabaseImpl
import talravex.jan.imeteo.free.pocasie.model.entities.actweather.ActWeatherMainInfo
import talravex.jan.imeteo.free.pocasie.model.entities.actweather.response.ActWeatherResponse
import talravex.jan.imeteo.free.pocasie.model.entities.autocomplete.Sheet1
import talravex.jan.imeteo.free.pocasie.model.entities.widgets.ActWeatherState
import talravex.jan.imeteo.free.pocasie.network.RetrofitClient
import talravex.jan.imeteo.free.pocasie.view.adapters.AutocompleteArrayAdapter
import talravex.jan.imeteo.free.pocasie.viewmodel.AutocompleteViewModel
import talravex.jan.imeteo.free.pocasie.widgets.data_objec.ActWeatherSettingsObject

/**
 * The activity is itself passed to the callback and async-task classes (CurrentWeatherCallback,
 * SetWeatherIconAsyncAction, the location callbacks), so its public methods and fields are the
 * entry points those classes use.
 */
class ActWeatherWidget11Settings : WidgetSettingsParentActivity() {

    /**
     * Autocomplete field inside the included location layout; assigned in onCreate before any
     * listener that dereferences it with !!.
     */
    var autocompleteTv: AutoCompleteTextView? = null
    /**
     * Defaults to 0, which is AppWidgetManager.INVALID_APPWIDGET_ID, so an intent without the
     * extra leads straight to finish().
     */
    var appWidgetId: Int = 0
    /**
     * Settings being edited. It is loaded from storage in onCreate, mutated by the controls and by
     * setLocationData or setLocationFromGPS, and written back on OK; most methods below
     * dereference it with !!.
     */
    var actWeatherSettingsObject: ActWeatherSettingsObject? = null
    private var namesDaysDao: NamesDaysDao? = null
    private var settingsDao: SettingsDao? = null
    /**
     * Background name handed to HelperMethods.getBackground when weather backgrounds are enabled;
     * while it is null, only the plain coloured shape is drawn on the real widget.
     */
    var weatherBackgroud: String? = null
    /**
     * Set in setCurrentWeather; loadDataFromDB does nothing while this is still null.
     */
    var actWeatherDao: ActWeatherStateDao? = null

    /**
     * Pixel size of the sample widget, captured once after layout; both stay 0 until then, and
     * setWidgetSampleBackground skips drawing while either is 0.
     */
    private var sampleWidgetWidth: Int = 0
    private var sampleWidgetHeight: Int = 0

    private var widgetFormat = "widget_4_2_format"

    /**
     * Setup runs in this order: sample-size listener, widget id and cancel result, premium check,
     * location row, restoring saved settings, autocomplete data, control listeners, and finally
     * the OK handler.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_set_act_weather_fragment)

        details_checkBox.visibility = View.VISIBLE
        decimal_point__checkBox.visibility = View.VISIBLE
        weather_background_checkBox.visibility = View.VISIBLE
        act_weather_widget_1_1_sample.visibility = View.VISIBLE
        // The last assignment wins, so the details checkbox ends up hidden even though its saved
        // value is still restored and saved.
        details_checkBox.visibility = View.GONE

        // Width and height are 0 before the first layout pass, so the sample background can only
        // be drawn from this callback.
        act_weather_widget_1_1_sample.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            @Suppress("DEPRECATION")
            override fun onGlobalLayout() {
                //records width
                sampleWidgetWidth = act_weather_widget_1_1_sample.width
                //records height
                sampleWidgetHeight = act_weather_widget_1_1_sample.height
                // Draws the preview as soon as the real size is known, using whatever values the
                // controls hold at this moment.
                setWidgetSampleBackground()

                //eliminates the listener, so the height will not continually increase
                act_weather_widget_1_1_sample.viewTreeObserver.removeOnGlobalLayoutListener(
                    this
                )
            }
        })

        // Find the widget id from the intent.
        val intent = intent
        val extras = intent.extras
        // If the intent has no extras, appWidgetId stays 0, which equals INVALID_APPWIDGET_ID and
        // triggers the finish below.
        if (extras != null) appWidgetId = extras.getInt(
            AppWidgetManager.EXTRA_APPWIDGET_ID,
            AppWidgetManager.INVALID_APPWIDGET_ID
        )

        // If they gave us an intent without the widget id, just bail.
        var resultValue = Intent()
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
        // A cancelled result is set up front, so leaving the screen by any route other than OK
        // reports cancellation to the widget host; only the OK handler replaces it with RESULT_OK.
        setResult(Activity.RESULT_CANCELED, resultValue)
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            // finish() only asks the activity to close; the rest of onCreate still executes.
            finish()
        }

        // Non-premium users get a toast and the activity is closed through the same finish() call.
        if (!HelperMethods.isPremium(this)) {
            HelperMethods.onlyPremiumUserWidgetToast(this)
            finish()
        }

        val db = DatabaseImpl.getInstance(this)
        namesDaysDao = db.namesDaysDao()

        // The location row is an included layout: its delete icon is hidden and the
        // current-location icon is shown and made clickable.
        autocompleteTv = find<ConstraintLayout>(R.id.include).findViewById<AutoCompleteTextView>(R.id.location_autocomp_tv)
        (find<ConstraintLayout>(R.id.include).findViewById<ImageView>(R.id.delete_img_view)).visibility =
            View.GONE
        (find<ConstraintLayout>(R.id.include).findViewById<ImageView>(R.id.current_loc_iv)).visibility =
            View.VISIBLE

        find<ConstraintLayout>(R.id.include).findViewById<ImageView>(R.id.current_loc_iv).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(view: View) {
                // Location is requested only with permission and enabled GPS; a permission granted
                // later arrives in onRequestPermissionsResult, which repeats the GPS check and
                // calls getLocation.
                if (LocationUtil.checkLocationPermission(this@ActWeatherWidget11Settings)) {
                    if (LocationUtil.isGpsEnabledWithDialog(this@ActWeatherWidget11Settings)) {
                        getLocation()
                    }
                }
            }
        })

        // Any exception while restoring saved settings is swallowed, so the screen still opens and
        // simply keeps the layout's default control values.
        try {
            actWeatherSettingsObject =
                HelperMethods.loadActWeatherWidgetSettings(this, appWidgetId.toString())

            if (actWeatherSettingsObject != null) {
                autocompleteTv!!.setText(actWeatherSettingsObject!!.cityName)
                var color = actWeatherSettingsObject!!.widgetColor
                find<CircleImageView>(R.id.background_color_imageview).setImageDrawable(
                    ColorDrawable(
                        color
                    )
                )
                color = actWeatherSettingsObject!!.textColor
                find<CircleImageView>(R.id.text_color_imageview).setImageDrawable(
                    ColorDrawable(
                        color
                    )
                )

                val updateInterval = actWeatherSettingsObject!!.updateInterval
                val updateIntervalSpinner = find<Spinner>(R.id.update_interval_spinner)
                // Position 1 is the fallback: a stored interval that matches none of the first
                // five array entries selects the second entry. For example, a value equal to entry
                // 3 selects position 3.
                var updateIntervalPosition = 1
                when {
                    updateInterval == resources.getStringArray(R.array.widget_update_interval)[0] -> {
                        updateIntervalPosition = 0
                    }
                    updateInterval == resources.getStringArray(R.array.widget_update_interval)[1] -> {
                        updateIntervalPosition = 1
                    }
                    updateInterval == resources.getStringArray(R.array.widget_update_interval)[2] -> {
                        updateIntervalPosition = 2
                    }
                    updateInterval == resources.getStringArray(R.array.widget_update_interval)[3] -> {
                        updateIntervalPosition = 3
                    }
                    updateInterval == resources.getStringArray(R.array.widget_update_interval)[4] -> {
                        updateIntervalPosition = 4
                    }
                }
                updateIntervalSpinner.setSelection(updateIntervalPosition)
                // Restoring the seek bar triggers its change listener, which redraws the preview;
                // the explicit redraw below covers the rounded-corner and background flags as
                // well.
                find<SeekBar>(R.id.widget_transparency_seekBar).progress =
                    actWeatherSettingsObject!!.transparency
                find<CheckBox>(R.id.rounded_corners_checkbox).isChecked =
                    actWeatherSettingsObject!!.roundedCorner

                find<CheckBox>(R.id.weather_background_checkBox).isChecked =
                    actWeatherSettingsObject!!.showWeatherBackground
                // With weather backgrounds on, the background becomes black-based and the text
                // turns white, so the two colour pickers are hidden; the checkbox listener below
                // repeats the same toggle.
                if (actWeatherSettingsObject!!.showWeatherBackground) {
                    background_color_layout.visibility = View.GONE
                    text_color_layout.visibility = View.GONE
                } else {
                    background_color_layout.visibility = View.VISIBLE
                    text_color_layout.visibility = View.VISIBLE
                }

                find<CheckBox>(R.id.details_checkBox).isChecked =
                    actWeatherSettingsObject!!.showDetails
                find<CheckBox>(R.id.decimal_point__checkBox).isChecked =
                    actWeatherSettingsObject!!.decimalPlace

                // setWidgetSampleBackground reads the controls back into the settings object, so
                // it must run after the controls have been restored, or it would overwrite the
                // loaded values with layout defaults.
                setWidgetSampleBackground()
                setWidgetSampleDecimalNumbers(actWeatherSettingsObject!!.decimalPlace)

                // A widget previously configured from GPS refreshes its position on open, provided
                // permission is already held and GPS is enabled.
                if (actWeatherSettingsObject!!.useGPS && LocationUtil.checkLocationPermission(
                        this
                    )
                ) {
                    if (LocationUtil.isGpsEnabledWithDialog(this)) {
                        getLocation()
                    }
                }
            }
        } catch (e: Exception) {
        }

        val autocompleteViewModel =
            ViewModelProviders.of(this).get(AutocompleteViewModel::class.java)
        // Each new emission of autocomplete rows replaces the adapter with a fresh one built from
        // a mutable copy of the list.
        autocompleteViewModel.allAutocompleteData.observe(this,
            Observer<List<Sheet1>?> { autocompleteData ->
                autocompleteData?.let {
                    val autoCompleteDataList: MutableList<Sheet1> =
                        autocompleteData.toMutableList()
                    val customAdapter =
                        AutocompleteArrayAdapter(
                            this,
                            autoCompleteDataList,
                            findForeign = true
                        )
                    autocompleteTv!!.setAdapter(customAdapter)
                }
            })
        // Picking a suggestion is handled by SuggestionItemClickListener, which receives this
        // activity.
        autocompleteTv!!.onItemClickListener = SuggestionItemClickListener(this)

        // Rounded corners and transparency both feed drawOnBitmap, so their listeners redraw the
        // whole sample background.
        find<CheckBox>(R.id.rounded_corners_checkbox).setOnCheckedChangeListener(object :
            CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                setWidgetSampleBackground()
            }
        })

        find<CheckBox>(R.id.weather_background_checkBox).setOnCheckedChangeListener(object :
            CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                if (isChecked) {
                    background_color_layout.visibility = View.GONE
                    text_color_layout.visibility = View.GONE
                } else {
                    background_color_layout.visibility = View.VISIBLE
                    text_color_layout.visibility = View.VISIBLE
                }
            }
        })

        // Only the sample's temperature text changes; the decimal flag reaches the settings object
        // when OK is pressed.
        find<CheckBox>(R.id.decimal_point__checkBox).setOnCheckedChangeListener(object :
            CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                setWidgetSampleDecimalNumbers(isChecked)
            }
        })

        find<SeekBar>(R.id.widget_transparency_seekBar).setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(
                seekBar: SeekBar,
                progress: Int,
                fromUser: Boolean
            ) {
                setWidgetSampleBackground()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })

        // Both colour circles open pickers implemented in separate listener classes that receive
        // this activity.
        find<CircleImageView>(R.id.background_color_imageview).setOnClickListener(
            WidgetColorClickListener(this)
        )
        find<CircleImageView>(R.id.text_color_imageview).setOnClickListener(
            ActWeather11TextColorClickListener(this)
        )
        find<Button>(R.id.ok_button).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // OK does nothing until both coordinates are non-empty, that is, until a location
                // has come from autocomplete, GPS or the saved settings.
                if (actWeatherSettingsObject!!.lat != "" && actWeatherSettingsObject!!.lon != "") {

                    // Control state is copied into the settings object before saving, so the
                    // stored settings match exactly what the screen shows.
                    actWeatherSettingsObject!!.updateInterval = find<Spinner>(R.id.update_interval_spinner).selectedItem.toString()
                    actWeatherSettingsObject!!.transparency = find<SeekBar>(R.id.widget_transparency_seekBar).progress
                    actWeatherSettingsObject!!.roundedCorner = find<CheckBox>(R.id.rounded_corners_checkbox).isChecked
                    actWeatherSettingsObject!!.showDetails = find<CheckBox>(R.id.details_checkBox).isChecked
                    actWeatherSettingsObject!!.decimalPlace = find<CheckBox>(R.id.decimal_point__checkBox).isChecked
                    actWeatherSettingsObject!!.showWeatherBackground =
                        find<CheckBox>(R.id.weather_background_checkBox).isChecked

                    HelperMethods.saveActWeatherSettings(
                        actWeatherSettingsObject!!,
                        this@ActWeatherWidget11Settings,
                        appWidgetId.toString()
                    )

                    // It is the responsibility of the configuration activity to update the
                    // app widget
                    val appWidgetManager: AppWidgetManager =
                        AppWidgetManager.getInstance(this@ActWeatherWidget11Settings)

                    // Obtain appropriate widget and update it.
                    val maxHeight =
                        appWidgetManager.getAppWidgetOptions(appWidgetId).getInt(
                            AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT
                        )
                    // One RemoteViews instance is shared by updateAppWidget and the asynchronous
                    // weather update, so the weather code later pushes views that already carry
                    // the click intents and background.
                    val views: RemoteViews = RemoteViews(
                        packageName,
                        R.layout.act_weather_widget_1_1
                    )

                    // Intents, alarm and background are applied first; temperature, time and icon
                    // arrive later from the background fetch started by setCurrentWeather.
                    updateAppWidget(
                        this@ActWeatherWidget11Settings, appWidgetManager,
                        appWidgetId, actWeatherSettingsObject!!.lat!!.toDouble(),
                        actWeatherSettingsObject!!.lon!!.toDouble(),
                        actWeatherSettingsObject!!.cityName, views
                    )
                    // The altitude string is parsed as a Double and truncated, so "152.8" becomes
                    // 152; coordinates are parsed from their stored strings.
                    setCurrentWeather(
                        actWeatherSettingsObject!!.lat!!.toDouble(),
                        actWeatherSettingsObject!!.lon!!.toDouble(),
                        actWeatherSettingsObject!!.alt!!.toDouble().toInt(),
                        this@ActWeatherWidget11Settings, appWidgetId, appWidgetManager, views
                    )

                    resultValue = Intent()
                    resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
                    // RESULT_OK tells the host to keep the newly placed widget; the activity then
                    // closes while the weather fetch continues in the background.
                    setResult(Activity.RESULT_OK, resultValue)
                    finish()
                }
            }
        })
    }

    /**
     * Prepares the widget's static parts: it schedules the repeating refresh, attaches the
     * refresh, settings and background click intents, draws the background, sets text colours, and
     * pushes the views to the manager.
     */
    fun updateAppWidget(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int,
        lat: Double,
        lon: Double,
        name: String,
        views: RemoteViews
    ) {
        val date = Date()
        val cal = Calendar.getInstance()
        cal.time = date

        setRefreshInterval(context, appWidgetManager, actWeatherSettingsObject!!.updateInterval)

        // The broadcast carries the ids of every ActWeatherWidget11 instance, so pressing refresh
        // on one widget asks the provider to update all of them.
        val ids =
            appWidgetManager.getAppWidgetIds(ComponentName(packageName, ActWeatherWidget11::class.java.name))
        val updateIntent: Intent = Intent(this, ActWeatherWidget11::class.java)
        updateIntent.action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
        updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids)
        // Request code 0 with FLAG_UPDATE_CURRENT makes all instances share a single PendingIntent
        // whose extras are replaced by the most recent call; setRefreshInterval builds the same
        // PendingIntent for its alarm.
        views.setOnClickPendingIntent(
            R.id.refresh_image_view,
            PendingIntent.getBroadcast(
                context, 0, updateIntent,
                PendingIntent.FLAG_UPDATE_CURRENT
            )
        )

        // The widget id is used as the request code, so each widget's menu button opens this
        // screen with its own id instead of sharing one PendingIntent.
        val intent = Intent(context, ActWeatherWidget11Settings::class.java)
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
        views.setOnClickPendingIntent(
            R.id.menu_image_view, PendingIntent.getActivity(
                context, appWidgetId, intent, 0
            )
        )
        intent.action = AppWidgetManager.ACTION_APPWIDGET_CONFIGURE + appWidgetId.toString()

        // Tapping the background sends a broadcast with a custom action to the widget provider,
        // which decides what the tap does.
        val intent6 = Intent(context, ActWeatherWidget11::class.java)
        intent6.action = "actWeatherWidget1Click"
        views.setOnClickPendingIntent(
            R.id.widget_background_imageView, PendingIntent.getBroadcast(
                context, 0, intent6, 0
            )
        )

        setWidgetBackground(views, appWidgetId, appWidgetManager, context)

        // Over weather backgrounds the text is forced to white; otherwise the user's chosen text
        // colour is used.
        val textColor: Int = if (actWeatherSettingsObject!!.showWeatherBackground) {
            Color.WHITE
        } else {
            actWeatherSettingsObject!!.textColor
        }

        views.setTextColor(R.id.feel_temperature_text_view, textColor)
        views.setTextColor(R.id.update_time_textView, textColor)

        // Instruct the widget manager to update the widget
        appWidgetManager.updateAppWidget(appWidgetId, views)
    }

    /**
     * Starts the weather lookup on a background thread. It downloads the station list, parses
     * every line containing a pipe into an ActWeatherMainInfo, chooses the nearest acceptable
     * station, then reads either that station's feed or the forecast service.
     */
    private fun setCurrentWeather(
        widgetLat: Double,
        widgetLon: Double,
        alt: Int,
        context: Context,
        appWidgetId: Int,
        appWidgetManager: AppWidgetManager,
        views: RemoteViews
    ) {
        // The DAO fields are filled here, so loadDataFromDB only works after at least one call to
        // this method.
        val db = DatabaseImpl.getInstance(context)
        settingsDao = db.settingsDao()
        actWeatherDao = db.actWeatherStateDao()

        // Runs off the main thread because downloadActWeatherArray and the station request block
        // on network I/O.
        doAsync {
            val meteoidataList: MutableList<String> = downloadActWeatherArray()
            val myList: MutableList<ActWeatherMainInfo> = mutableListOf()
            // Lines without a pipe are skipped; each remaining line needs five pipe-terminated
            // fields, and the third, fourth and fifth must parse as numbers, or parseInt or
            // parseFloat throws.
            for (item in meteoidataList) {
                if (item.contains("|")) {
                    val firstColumn = item.substring(0, item.indexOf("|"))
                    // Columns are peeled off one at a time: for "a|b|12|48.1|17.2|Z", trimLine
                    // yields "b|12|48.1|17.2|Z", and so on, until "Z" is left for the region.
                    var newString = trimLine(item)
                    val secondColumn = newString.substring(0, newString.indexOf("|"))
                    newString = trimLine(newString)
                    val thirdColumn = Integer.parseInt(newString.substring(0, newString.indexOf("|")))
                    newString = trimLine(newString)
                    val fourthColumn =
                        java.lang.Float.parseFloat(newString.substring(0, newString.indexOf("|")))
                    newString = trimLine(newString)
                    val fifthColumn =
                        java.lang.Float.parseFloat(newString.substring(0, newString.indexOf("|")))
                    newString = trimLine(newString)
                    // The last field is a one-letter code: S, Z and V map to region names, and
                    // anything else gives an empty string.
                    val region: String = when (newString) {
                        "S" -> "Stredné Slovensko"

                        "Z" -> "Západné Slovensko"

                        "V" -> "Východné Slovensko"

                        else -> ""
                    }
                    myList.add(ActWeatherMainInfo(firstColumn, secondColumn, thirdColumn, fourthColumn, fifthColumn, region))
                }
            }

            if (myList.isNotEmpty()) {
                // A smallestDistance of Float.MAX_VALUE marks that no candidate has been accepted
                // yet. A station at exactly 0 m still never locks in as the minimum.
                var smallestDistance = Float.MAX_VALUE
                // The first station is only a placeholder; when no station is accepted,
                // smallestDistance stays above 20000 and the placeholder is never used.
                var nearestStation: ActWeatherMainInfo = myList[0]
                // Reused for every station; Location.distanceBetween writes the distance in metres
                // into index 0.
                val distanceResult = FloatArray(1)
                for (station in myList) {
                    // Arguments follow calculateNearestCity's order, longitude before latitude.
                    calculateNearestCity(
                        station.lng,
                        station.lat,
                        widgetLat,
                        widgetLon,
                        distanceResult
                    )
                    // A station is accepted only if it is closer than the current best and also
                    // within its own distance limit. A distance of 0 means no limit. If no station
                    // qualifies, smallestDistance stays Float.MAX_VALUE, which takes the
                    // forecast-service branch.
                    if (smallestDistance == 0f || distanceResult[0] < smallestDistance) {
                        // station.distance is compared in the same metres that distanceBetween
                        // reports, so a station with limit 5000 is skipped when it lies 6200 m
                        // away.
                        if (station.distance >= distanceResult[0] || station.distance == 0) {
                            smallestDistance = distanceResult[0]
                            nearestStation = station
                        }
                    }
                }

                // The cut-off is 20000 m: a nearest accepted station at 12500 m uses its own feed,
                // while one at 25000 m falls back to the forecast service.
                if (smallestDistance > 20000) {
                    setCurrentWeatherFromApiMet(
                        widgetLat,
                        widgetLon,
                        alt,
                        context,
                        appWidgetId,
                        appWidgetManager,
                        views
                    )
                } else {
                    setCurrentWeatherFromMeteoidata(
                        context,
                        appWidgetManager,
                        appWidgetId,
                        views,
                        widgetLat,
                        widgetLon,
                        alt,
                        nearestStation
                    )
                }
            } else {
                // An empty list, which is what downloadActWeatherArray returns when the download
                // fails, also leads to the forecast service.
                setCurrentWeatherFromApiMet(
                    widgetLat,
                    widgetLon,
                    alt,
                    context,
                    appWidgetId,
                    appWidgetManager,
                    views
                )
            }
        }

    }

    /**
     * Reads the chosen station's current-weather XML synchronously (it is already on a background
     * thread), converts it to JSON and then to ActWeatherResponse, caches the values for this
     * widget, and updates the text and icon. Every failure path falls back to
     * setCurrentWeatherFromApiMet.
     */
    private fun setCurrentWeatherFromMeteoidata(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int,
        views: RemoteViews,
        lat: Double,
        lon: Double,
        alt: Int,
        actWeatherData: ActWeatherMainInfo
    ) {
        // The stored station URL is absolute, while the API service expects only the path after a
        // fixed prefix, so the prefix is stripped.
        val cutUrl = actWeatherData.url.replace("https://www.weatherdata.example/xml/current-weather/", "")
        try {
        // execute() blocks; that is acceptable only because every caller runs inside doAsync.
        val response = RetrofitClient.getApiService().getActWeatherForCity(cutUrl).execute()
        if (response.isSuccessful) {
            val res = response.body()
            if (res != null) {

                val responseString: String = res.string()

                // The XML is converted to JSON so that Gson can map it onto ActWeatherResponse; a
                // missing element simply leaves the matching field null.
                val xmlToJson = XmlToJson.Builder(responseString).build()

                // convert to a formatted json string

                val jsonFormattedString = xmlToJson.toFormattedString()

                val actWeatherResponse: ActWeatherResponse =  Gson().fromJson(jsonFormattedString, ActWeatherResponse::class.java)

                val weather = actWeatherResponse.response?.currentObservation?.weather

                var temperature: Double? = actWeatherResponse.response?.currentObservation?.tempC?.toDouble()

                // Dividing km/h by 3.6 gives m/s, so 36 km/h is stored as 10.0.
                var windSpeed: Double? = actWeatherResponse.response?.currentObservation?.windKph?.toDouble()?.div(3.6f)

                val windDirection: String? = actWeatherResponse.response?.currentObservation?.windDir

                var feelLike: Double? = actWeatherResponse.response?.currentObservation?.feelslikeC?.toDouble()


                // Deleting before inserting keeps at most one cached row per widget;
                // loadDataFromDB reads the first row for that id.
                actWeatherDao?.let {
                    it.deleteForWidget(appWidgetId)
                    // Any missing field makes a !! throw, which the outer catch turns into the
                    // forecast-service fallback.
                    it.insert(
                        ActWeatherState(
                            appWidgetId, lat, lon, temperature!!, feelLike!!,
                            Date(), windSpeed!!,
                            weather!!,
                            windDirection!!
                        )
                    )
                }

                val cal = Calendar.getInstance()
                cal.time = Date()

                // Text goes first and the icon afterwards; each call pushes the shared views to
                // the manager itself.
                setTemperatureAndTime(
                    temperature!!,
                    cal, views, appWidgetManager, appWidgetId
                )
                setWeatherIcon(
                    weather!!,
                    context, lat, lon, views, appWidgetManager, appWidgetId, Date()
                )

            } else {
                // An empty body, an unsuccessful HTTP status and any thrown exception all end in
                // the same forecast-service request.
                setCurrentWeatherFromApiMet(
                    lat,
                    lon,
                    alt,
                    context,
                    appWidgetId,
                    appWidgetManager,
                    views
                )
            }
        } else {
            setCurrentWeatherFromApiMet(lat, lon, alt, context, appWidgetId, appWidgetManager, views)
        }
        } catch (e: Exception) {
            setCurrentWeatherFromApiMet(lat, lon, alt, context, appWidgetId, appWidgetManager, views)
        }

    }

    /**
     * Reads a whole asset file as UTF-8 text, using available() as the buffer size; returns null
     * on IOException.
     */
    fun loadJSONFromAsset(fileName: String, context: Context): String? {
        var json: String? = null
        try {
            val isStream = context.applicationContext.assets.open(fileName)
            val size = isStream.available()
            val buffer = ByteArray(size)
            isStream.read(buffer)
            isStream.close()
            json = String(buffer, charset("UTF-8"))
        } catch (ex: IOException) {
            ex.printStackTrace()
            return null
        }

        return json
    }

    /**
     * Computes the distance in metres from the widget position to a station into results[0]. Note
     * the parameter order: longitude comes before latitude, and they are swapped back when passed
     * to distanceBetween.
     */
    private fun calculateNearestCity(
        lng: Float,
        lat: Float,
        widgetLat: Double,
        widgetLon: Double,
        results: FloatArray
    ) {
        android.location.Location.distanceBetween(
            widgetLat,
            widgetLon,
            lat.toDouble(),
            lng.toDouble(),
            results
        )
    }

    /**
     * Downloads the station list as text, one entry per line. On a malformed URL or I/O error it
     * returns the lines read so far, which can be an empty list.
     */
    private fun downloadActWeatherArray(): ArrayList<String> {
        val meteoidataList: ArrayList<String> = arrayListOf()
        try {
            val url = URL("https://weatherdata.example/APPLICATION_DATA/list_v2.txt")
            val bufferedReader = BufferedReader(InputStreamReader(url.openStream()))
            var line = bufferedReader.readLine()

            while (line != null) {
                meteoidataList.add(line)
                line = bufferedReader.readLine()
            }
            bufferedReader.close()
        } catch (e: MalformedURLException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return meteoidataList
    }

    /**
     * Returns everything after the first pipe, for example "48.1|17.2|Z" becomes "17.2|Z"; text
     * without a pipe is returned unchanged.
     */
    private fun trimLine(line: String): String {
        var returnLine = line

        if (line.contains("|")) {
            val cutIndex = line.indexOf("|")
            returnLine = returnLine.substring(cutIndex + 1)
        }

        return returnLine
    }

    /**
     * Fallback source. It queries the forecast service asynchronously with coordinates rounded to
     * four decimals and lets CurrentWeatherCallback update the widget through this activity.
     */
    private fun setCurrentWeatherFromApiMet(
        lat: Double,
        lon: Double,
        alt: Int,
        context: Context,
        appWidgetId: Int,
        appWidgetManager: AppWidgetManager,
        views: RemoteViews
    ) {

        // Rounding works by scaling: 48.148598 × 10000 = 481485.98, which rounds to 481486 and
        // divides back to 48.1486.
        RetrofitClient.getWeatherService().getForecastDataForLocationNew(
            Math.round(lat * 10000.0) / 10000.0,
            Math.round(lon * 10000.0) / 10000.0, alt
        ).enqueue(
            CurrentWeatherCallback(
                this,
                context,
                appWidgetManager,
                appWidgetId,
                views,
                lat,
                lon
            )
        )

    }

    /**
     * Shows the cached weather for this widget when the current position is close to the cached
     * one, and placeholders otherwise. It runs on a background thread and does nothing until
     * setCurrentWeather has set actWeatherDao.
     */
    fun loadDataFromDB(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int,
        views: RemoteViews,
        lat: Double,
        lon: Double
    ) {
        if (actWeatherDao != null) {
            doAsync {
                var pairedState = actWeatherDao!!.getWidgetWeatherState(appWidgetId)

                if (pairedState.isNotEmpty()) {
                    val myLocation = Location("myLoc")
                    myLocation.latitude = lat
                    myLocation.longitude = lon

                    val anotherLocation = Location("itLoc")
                    anotherLocation.latitude = pairedState[0].latitude
                    anotherLocation.longitude = pairedState[0].longitude

                    // Distance between the requested position and the cached row's position,
                    // truncated to whole metres.
                    val distance = myLocation.distanceTo(anotherLocation).toInt()

                    // The cache is reused only below 8000 m: a row cached 5 km away is shown with
                    // its original update time, while one 9 km away shows dashes.
                    if (distance < 8000) {
                        val weatherString = pairedState[0].weatherState
                        setWeatherIcon(
                            weatherString,
                            context, lat, lon, views, appWidgetManager, appWidgetId,
                            pairedState[0].updateTime
                        )
                        val cal = Calendar.getInstance()
                        cal.time = pairedState[0].updateTime
                        setTemperatureAndTime(
                            pairedState[0].temperature, cal,
                            views, appWidgetManager, appWidgetId
                        )
                    } else {
                        noDataAvailable(views, appWidgetManager, appWidgetId)
                    }
                } else {
                    noDataAvailable(views, appWidgetManager, appWidgetId)
                }
            }
        }
    }

    /**
     * Placeholder state: dashes for both time and temperature, pushed to the widget immediately.
     */
    private fun noDataAvailable(
        views: RemoteViews,
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int
    ) {
        views.setTextViewText(R.id.update_time_textView, "--:--")
        views.setTextViewText(R.id.feel_temperature_text_view, "-- °C")
        appWidgetManager.updateAppWidget(appWidgetId, views)
    }

    /**
     * Looks up the settings DAO and hands the icon work to SetWeatherIconAsyncAction on a
     * background thread, passing along the shared views and the observation time.
     */
    fun setWeatherIcon(
        weatherDescription: String,
        context: Context,
        lat: Double,
        lon: Double,
        views: RemoteViews,
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int,
        date: Date
    ) {
        val dataSource =
            DatabaseImpl.getInstance(context).settingsDao()

        doAsync(exceptionHandler = null,
            task = SetWeatherIconAsyncAction(
                this,
                dataSource,
                context,
                weatherDescription,
                lat,
                lon,
                date,
                views,
                appWidgetManager,
                appWidgetId
            ))
    }

    /**
     * Formats the temperature according to the decimal setting, writes the update time using
     * HelperMethods.get4DigitTimeFormat, and pushes the views.
     */
    fun setTemperatureAndTime(
        temperatureValue: Double,
        cal: Calendar,
        views: RemoteViews,
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int
    ) {
        // The decimal form uses Double.toString with a comma, so 21.5 becomes "21,5 °C" and 21.0
        // becomes "21,0 °C"; otherwise Math.round gives 22 for 21.5 and 0 for -0.5.
        views.setTextViewText(
            R.id.feel_temperature_text_view,
            if (actWeatherSettingsObject!!.decimalPlace) {
                "${temperatureValue.toString().replace(
                    ".",
                    ","
                )} °C"
            } else {
                "${Math.round(
                    temperatureValue
                ).toString()} °C"
            }
        )
        views.setTextViewText(
            R.id.update_time_textView,
            HelperMethods.get4DigitTimeFormat(cal)
        )
        // Instruct the widget manager to update the widget
        appWidgetManager.updateAppWidget(appWidgetId, views)
    }

    /**
     * Sizes the real widget background from the host's options and replaces the background image
     * with a bitmap from drawOnBitmap, then pushes the views.
     */
    fun setWidgetBackground(
        views: RemoteViews,
        appWidgetId: Int,
        appWidgetManager: AppWidgetManager,
        context: Context
    ) {
        // Widget dimensions from its options
        val options = appWidgetManager.getAppWidgetOptions(appWidgetId)
        // The background uses the minimum width and maximum height that the host reports in dp,
        // converted to pixels.
        val maxHeight = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT)
        val minWidth = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH)

        val width = HelperMethods.convertDpToPixel(minWidth)
        val height = HelperMethods.convertDpToPixel(maxHeight)

        // Hosts may report no size yet, giving 0; in that case no bitmap is created and the
        // background image is left as it was.
        if (width > 0 && height > 0) {
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            canvas.drawARGB(0, 0, 0, 0)

            val paint = Paint()
            paint.isAntiAlias = true

            val colorWithTransparent: Int = if (!actWeatherSettingsObject!!.showWeatherBackground) {
                val originalColor = actWeatherSettingsObject!!.widgetColor
                ColorUtils.setAlphaComponent(
                    originalColor,
                    (actWeatherSettingsObject?.transparency!! * 2.5).toInt()
                )
            } else {
                ColorUtils.setAlphaComponent(
                    Color.BLACK,
                    (actWeatherSettingsObject?.transparency!! * 2.5).toInt()
                )
            }

            paint.color = colorWithTransparent

            val rect = Rect(0, 0, width, height)

            if (actWeatherSettingsObject?.roundedCorner!!) {
                val rectF = RectF(rect)
                val roundPx = HelperMethods.convertDpToPixel(Constants.WIDGET_ROUND_IN_DP).toFloat()

                canvas.drawRoundRect(rectF, roundPx, roundPx, paint)
            } else {
                canvas.drawRect(rect, paint)
            }

            if (actWeatherSettingsObject?.showWeatherBackground!! && weatherBackgroud != null) {
                paint.color = Color.WHITE

                val decodeResource: Bitmap = BitmapFactory.decodeResource(
                    context.resources,
                    HelperMethods.getBackground(weatherBackgroud!!)
                )

                val bitmap2 =
                    Bitmap.createScaledBitmap(decodeResource, width, height, false)

                paint.xfermode =
                           PorterDuffXfermode(PorterDuff.Mode.SRC_IN)

                canvas.drawBitmap(bitmap2, 0f, 0f, paint)
            }

            // The image shown is the bitmap that drawOnBitmap returns, built from weatherBackgroud
            // and the current settings.
            views.setImageViewBitmap(
                R.id.widget_background_imageView, drawOnBitmap(
                    width, height,
                    weatherBackgroud
                )
            )
            // Instruct the widget manager to update the widget
            appWidgetManager.updateAppWidget(appWidgetId, views)
        }
    }

    /**
     * Copies the transparency, rounded-corner and weather-background controls into the settings
     * object, redraws the sample background using a fixed background name, and refreshes the
     * sample's text colour.
     */
    fun setWidgetSampleBackground() {
        actWeatherSettingsObject!!.transparency = find<SeekBar>(R.id.widget_transparency_seekBar).progress
        actWeatherSettingsObject!!.roundedCorner = find<CheckBox>(R.id.rounded_corners_checkbox).isChecked
        actWeatherSettingsObject!!.showWeatherBackground = find<CheckBox>(R.id.weather_background_checkBox).isChecked

        val backgroundImageView = find<View>(R.id.act_weather_widget_1_1_sample).findViewById<ImageView>(
            R.id.widget_background_imageView)

        backgroundImageView?.let{
            // Before the layout listener has recorded a size, only the text colour is updated.
            if (sampleWidgetWidth != 0 && sampleWidgetHeight != 0) {
                backgroundImageView.setImageBitmap(
                    drawOnBitmap(
                        sampleWidgetWidth, sampleWidgetHeight,
                        "bg_zamracene_night"
                    )
                )
            }
        }

        setWidgetSampleTextColor()
    }

    /**
     * Uses the same colour rule as updateAppWidget: white when weather backgrounds are on,
     * otherwise the stored text colour.
     */
    fun setWidgetSampleTextColor(){
        val textColor: Int = if (actWeatherSettingsObject?.showWeatherBackground!!) {
            Color.WHITE
        } else {
            actWeatherSettingsObject?.textColor!!
        }

        find<View>(R.id.act_weather_widget_1_1_sample).findViewById<TextView>(
            R.id.feel_temperature_text_view).setTextColor(textColor)
        find<View>(R.id.act_weather_widget_1_1_sample).findViewById<TextView>(
            R.id.update_time_textView).setTextColor(textColor)
    }

    /**
     * Preview text that matches setTemperatureAndTime's two formats: a comma decimal, or a whole
     * number.
     */
    private fun setWidgetSampleDecimalNumbers(setDecimal:Boolean){
        if(setDecimal){
            find<View>(R.id.act_weather_widget_1_1_sample).findViewById<TextView>(R.id.feel_temperature_text_view).text = "22,2 \u00B0C"
        } else {
            find<View>(R.id.act_weather_widget_1_1_sample).findViewById<TextView>(R.id.feel_temperature_text_view).text = "22 \u00B0C"
        }
    }

    /**
     * Builds the widget background. It draws a translucent rectangle or rounded rectangle in the
     * chosen colour, or in black when weather backgrounds are on, and optionally paints the named
     * background image clipped to that shape.
     */
    private fun drawOnBitmap(width: Int, height: Int, forecastBack:String?): Bitmap {
        val bitmap = Bitmap.createBitmap(width, height,
            Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // The bitmap starts fully transparent, so the area outside rounded corners stays
        // see-through.
        canvas.drawARGB(0, 0, 0, 0)

        val paint = Paint()
        paint.isAntiAlias = true

        // The alpha is transparency × 2.5, truncated: a progress of 40 gives alpha 100 and a
        // progress of 100 gives 250.
        val colorWithTransparent: Int = if (!actWeatherSettingsObject!!.showWeatherBackground) {
            val originalColor = actWeatherSettingsObject!!.widgetColor
            ColorUtils.setAlphaComponent(
                originalColor,
                (actWeatherSettingsObject?.transparency!! * 2.5).toInt()
            )
        } else {
            ColorUtils.setAlphaComponent(
                Color.BLACK,
                (actWeatherSettingsObject?.transparency!! * 2.5).toInt()
            )
        }

        paint.color = colorWithTransparent

        val rect = Rect(0, 0, width, height)

        // The corner radius comes from Constants.WIDGET_ROUND_IN_DP converted to pixels and is
        // used for both axes.
        if (actWeatherSettingsObject?.roundedCorner!!) {
            val rectF = RectF(rect)
            val roundPx = HelperMethods.convertDpToPixel(Constants.WIDGET_ROUND_IN_DP).toFloat()

            canvas.drawRoundRect(rectF, roundPx, roundPx, paint)
        } else {
            canvas.drawRect(rect, paint)
        }

        // The image is drawn only when weather backgrounds are enabled and a background name is
        // available.
        if (actWeatherSettingsObject?.showWeatherBackground!! && forecastBack != null) {
            // Opaque white makes the image's own colours decide the result, with no tint from the
            // paint.
            paint.color = Color.WHITE

            val decodeResource: Bitmap = BitmapFactory.decodeResource(
                resources,
                HelperMethods.getBackground(forecastBack)
            )

            val bitmap2 =
                Bitmap.createScaledBitmap(decodeResource, width, height, false)

            // SRC_IN keeps image pixels only where the base shape exists and scales them by the
            // base alpha, so the image takes the rounded outline and, at alpha 100, shows at about
            // 39% opacity.
            paint.xfermode =
                PorterDuffXfermode(PorterDuff.Mode.SRC_IN)

            canvas.drawBitmap(bitmap2, 0f, 0f, paint)

        }

        return bitmap
    }

    /**
     * Called with a chosen autocomplete row; it copies the coordinates, altitude and city name
     * into the settings, which is what lets the OK button proceed.
     */
    fun setLocationData(sheet: Sheet1) {
        this.actWeatherSettingsObject!!.lat = sheet.lat
        this.actWeatherSettingsObject!!.lon = sheet.lon
        this.actWeatherSettingsObject!!.alt = sheet.alt
        // A row without a city name makes the !! throw.
        this.actWeatherSettingsObject!!.cityName = sheet.city!!
    }

    /**
     * Schedules the repeating update broadcast for all ActWeatherWidget11 instances at the
     * interval chosen in the spinner.
     */
    private fun setRefreshInterval(
        context: Context,
        appWidgetManager: AppWidgetManager,
        updateInterval: String
    ) {
        val alarmManager =
            context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

        val ids =
            appWidgetManager.getAppWidgetIds(ComponentName(context.packageName, ActWeatherWidget11::class.java.name))
        val updateIntent = Intent(context, ActWeatherWidget11::class.java)
        updateIntent.action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
        updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids)

        val interval: Long
        // The five array entries map in order to 15 min, 30 min, 1 h, 3 h and 6 h; any other
        // string uses 15 minutes.
        interval = when {
            updateInterval == context.resources.getStringArray(R.array.widget_update_interval)[0] -> {
                AlarmManager.INTERVAL_FIFTEEN_MINUTES
            }
            updateInterval == context.resources.getStringArray(R.array.widget_update_interval)[1] -> {
                AlarmManager.INTERVAL_HALF_HOUR
            }
            updateInterval == context.resources.getStringArray(R.array.widget_update_interval)[2] -> {
                AlarmManager.INTERVAL_HOUR
            }
            updateInterval == context.resources.getStringArray(R.array.widget_update_interval)[3] -> {
                AlarmManager.INTERVAL_HOUR * 3
            }
            updateInterval == context.resources.getStringArray(R.array.widget_update_interval)[4] -> {
                AlarmManager.INTERVAL_HOUR * 6
            }
            else -> {
                AlarmManager.INTERVAL_FIFTEEN_MINUTES
            }
        }

        // Same component, action and request code as the refresh button's PendingIntent, so they
        // share one PendingIntent; scheduling it again replaces the earlier alarm instead of
        // adding another.
        val alarmIntent =
            PendingIntent.getBroadcast(context, 0, updateIntent, PendingIntent.FLAG_UPDATE_CURRENT)

        // ELAPSED_REALTIME does not wake the device, and the first broadcast comes one full
        // interval from now, so a 1 h setting first fires after about an hour.
        alarmManager.setInexactRepeating(
            AlarmManager.ELAPSED_REALTIME,
            SystemClock.elapsedRealtime() + interval, interval, alarmIntent
        )
    }

    /**
     * Shows the GPS progress bar and starts a location request through the fused provider when
     * Google Play services are available, or through the platform GPS provider otherwise.
     */
    private fun getLocation() {
        find<ProgressBar>(R.id.load_GPS_progressBar).visibility = View.VISIBLE
        val context = this@ActWeatherWidget11Settings
        val appWidgetManager = AppWidgetManager.getInstance(context)
        val resultCode =
            GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context)
        if (resultCode == ConnectionResult.SUCCESS) {
            googlePlayGPS(
                context,
                appWidgetManager,
                appWidgetId
            )
        } else {
            // Without Play services the platform LocationManager is used instead.
            getCurrentLocation(
                context,
                appWidgetManager,
                appWidgetId
            )
        }
    }

    /**
     * Requests high-accuracy fused location updates with zero intervals. The result is delivered
     * to ActWeather11GooglePlayLocationCallback, which gets the client, context and widget id.
     */
    fun googlePlayGPS(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int
    ) {
        val locationClient =
            LocationServices.getFusedLocationProviderClient(context)

        var locationRequest: LocationRequest? = null
        locationRequest = LocationRequest.create()
        locationRequest?.let {
            it.interval = 0
            it.fastestInterval = 0
            it.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        }

        // The existing fusedCallback is reused when one has already been created, so repeated
        // requests go to the same callback object.
        locationClient.requestLocationUpdates(
            locationRequest,
            fusedCallback ?: ActWeather11GooglePlayLocationCallback(
                this,
                locationClient,
                context,
                appWidgetManager,
                appWidgetId
            ).also { fusedCallback = it },
            null
        )
    }

    /**
     * Requests raw GPS updates with no minimum time or distance, delivered to
     * CurrentLocationListener.
     */
    fun getCurrentLocation(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int
    ) {
        var locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // As with the fused path, the existing gpsListener is reused when one already exists.
        val locationListener: LocationListener = gpsListener ?:
            CurrentLocationListener(
                this,
                locationManager,
                context,
                appWidgetManager,
                appWidgetId
            ).also { gpsListener = it }
        // requestLocationUpdates with a listener and no Looper delivers callbacks on the calling
        // thread's looper, which is the main thread when called from a click.
        locationManager.requestLocationUpdates(
            LocationManager.GPS_PROVIDER,
            0,
            0f,
            locationListener
        )
    }

    /**
     * Stores a received fix in the settings and marks the widget as GPS-based, then
     * reverse-geocodes a city name. Depending on what is found, it shows the name or hands off to
     * SetLocationFromGpsAction. A null location is ignored.
     */
    fun setLocationFromGPS(
        location: Location?,
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int
    ) {
        if (location != null) {
            actWeatherSettingsObject!!.lat = location.latitude.toString()
            actWeatherSettingsObject!!.lon = location.longitude.toString()
            actWeatherSettingsObject!!.useGPS = true

            var cityNameS = ""

            // Asks the Geocoder for up to 15 addresses; a failure is swallowed and leaves
            // addresses null, which gives an empty city name.
            val geocoder = Geocoder(application, Locale.getDefault())

            var addresses: List<Address?>? = null
            try {
                addresses = geocoder.getFromLocation(location.latitude, location.longitude, 15)
            } catch (e: Exception) {
            }

            if (addresses != null) {
                if (addresses.isNotEmpty()) {
                    // The last address with a locality wins, so localities ["A", null, "B"] give
                    // "B".
                    for (city in addresses) {
                        if (city?.locality != null) {
                            cityNameS = city.locality
                        }
                    }
                }
            }

            actWeatherSettingsObject!!.cityName = cityNameS
            // The name is shown and the progress bar hidden only if a city was found and the
            // stored altitude string is not "0.00"; otherwise the background action takes over.
            if (actWeatherSettingsObject!!.cityName != "" && !actWeatherSettingsObject!!.alt.equals(
                    "0.00"
                )
            ) {
                autocompleteTv?.setText(cityNameS)
                find<ProgressBar>(R.id.load_GPS_progressBar).visibility = View.GONE

            } else {
                // The city name is wrapped in a Ref.ObjectRef so the background action works with
                // a mutable holder rather than a plain string.
                doAsync( task = SetLocationFromGpsAction(this, context, location, Ref.ObjectRef<String>().apply { element = cityNameS }))
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions:
        Array<String>, grantResults: IntArray
    ) {
        when (requestCode) {
            // Only the location request code is handled; other codes go straight to the superclass
            // call below.
            Constants.PERMISSIONS_REQUEST_LOCATION -> {
                // If request is cancelled, the result arrays are empty.
                if ((grantResults.isNotEmpty()
                            && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                ) {
                    // On grant, the same GPS check as the location icon is repeated before
                    // requesting a fix.
                    if (LocationUtil.isGpsEnabledWithDialog(this)) {
                        getLocation()
                    }
                } else {
                    // Denial, including an empty result array, shows the default no-position
                    // dialog.
                    AlertDialogManager(this).showDefaultNoPositionDialog()
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

}
