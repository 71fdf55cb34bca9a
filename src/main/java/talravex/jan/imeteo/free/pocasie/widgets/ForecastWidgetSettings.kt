/*
 * Runs the settings screen for a forecast home-screen widget and also builds and fills that
 * widget's RemoteViews. onCreate reads the widget id from the launching intent and loads its saved
 * settings into actWeatherSettingsObject. It mirrors those settings into the controls and a live
 * preview. The OK button writes the controls back, saves them, sizes the RemoteViews by the
 * widget's dp dimensions and starts a forecast request through setWeatherForecast, which passes
 * this activity to WeatherForecastCallback. The internal methods hoursForecast, daysForecast,
 * getCurrentWeatherFromMeteoidata and loadDataFromDB fill the five forecast slots and the
 * current-conditions area and push the views; no method in this class calls them. Almost every
 * rendering step dereferences actWeatherSettingsObject, and forecastWidgetDao is set only in
 * setWeatherForecast, so the database reads and writes depend on that call having run first.
 */
package talravex.jan.imeteo.free.pocasie.widgets

import android.annotation.SuppressLint
import android.app.AlarmManager
import android.provider.AlarmClock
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
import android.location.LocationManager
import android.os.Bundle
import android.os.SystemClock
import android.util.TypedValue
import android.view.View
import android.view.ViewTreeObserver
import android.widget.AdapterView
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup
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
import java.text.DateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import org.jetbrains.anko.doAsync

import talravex.jan.imeteo.free.pocasie.R
import talravex.jan.imeteo.free.pocasie.helpers.Constants
import talravex.jan.imeteo.free.pocasie.helpers.methods.HelperMethods
import talravex.jan.imeteo.free.pocasie.helpers.utils.AlertDialogManager
import talravex.jan.imeteo.free.pocasie.helpers.utils.LocationUtil
import talravex.jan.imeteo.free.pocasie.model.dao.ForecastWeatherWidgetsDao
import talravex.jan.imeteo.free.pocasie.model.dao.SettingsDao
import talravex.jan.imeteo.free.pocasie.model.database.DatabaseImpl
import talravex.jan.imeteo.free.pocasie.model.entities.actweather.ActWeatherMainInfo
import talravex.jan.imeteo.free.pocasie.model.entities.actweather.response.ActWeatherResponse
import talravex.jan.imeteo.free.pocasie.model.entities.autocomplete.Sheet1
import talravex.jan.imeteo.free.pocasie.model.entities.locationforecast.Forecast
import talravex.jan.imeteo.free.pocasie.model.entities.widgets.ForecastWeatherWidgets
import talravex.jan.imeteo.free.pocasie.network.RetrofitClient
import talravex.jan.imeteo.free.pocasie.view.adapters.AutocompleteArrayAdapter
import talravex.jan.imeteo.free.pocasie.viewmodel.AutocompleteViewModel
import talravex.jan.imeteo.free.pocasie.widgets.data_objec.ActWeatherSettingsObject
import kotlin.jvm.internal.Ref

/**
 * The activity object is also handed as `this` to the helper tasks and callbacks that finish the
 * rendering. They keep reading its fields, above all actWeatherSettingsObject and
 * forecastWidgetDao, after the OK handler has called finish().
 */
class ForecastWidgetSettings : WidgetSettingsParentActivity() {

    /**
     * Id of the widget being configured, read from the launching intent. It starts at 0, which
     * equals AppWidgetManager.INVALID_APPWIDGET_ID, so an intent without extras leads to finish().
     * setHourForecast and setDayForecast read this field rather than taking the id as a parameter.
     */
    var appWidgetId = 0
    /**
     * Holds the settings being edited and rendered. onCreate loads it, setWidgetSampleBackground,
     * the OK handler and the location methods update it, and the drawing and formatting methods
     * dereference it with !!. It therefore has to be loaded before any of them runs.
     */
    var actWeatherSettingsObject: ActWeatherSettingsObject? = null
    private var settingsDao: SettingsDao? = null
    /**
     * Assigned only in setWeatherForecast. While it is null, loadDataFromDB does nothing and the
     * background inserts in setHourForecast and setDayForecast skip their write, so no forecast
     * rows are cached before that call.
     */
    var forecastWidgetDao: ForecastWeatherWidgetsDao? = null

    /**
     * Location entry box inside the location_autocomp layout. It receives the saved city name or
     * the located city name, and picking an entry from its list goes through
     * SheetItemClickListener.
     */
    internal var autocompleteTv: AutoCompleteTextView? = null

    /**
     * Preview size in pixels, captured once by the global layout listener in onCreate. Both values
     * stay 0 until the first layout pass, and setWidgetSampleBackground skips drawing while either
     * is 0 because a bitmap cannot be created with a zero side.
     */
    private var sampleWidgetWidth: Int = 0
    private var sampleWidgetHeight: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_set_act_weather_fragment)

        // The preview has no size until layout, so its width and height are read in a one-shot
        // global layout listener. The listener draws the preview background and then removes
        // itself, so later layout passes do not redraw it.
        val forecastWidgetVto = findViewById<View>(R.id.forecast_widget_sample).viewTreeObserver
        forecastWidgetVto.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                sampleWidgetWidth = findViewById<View>(R.id.forecast_widget_sample).width
                sampleWidgetHeight = findViewById<View>(R.id.forecast_widget_sample).height
                // The first layout pass comes after onCreate has returned, so the settings object
                // loaded below is already in place when this draws.
                setWidgetSampleBackground()
                findViewById<View>(R.id.forecast_widget_sample).viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
        // Sets up the controls this forecast screen uses: the forecast type radio group, the
        // decimal and weather-background check boxes and the preview are made visible, and the
        // details check box is hidden.
        findViewById<RadioGroup>(R.id.forecast_type_buttons).visibility = View.VISIBLE
        findViewById<CheckBox>(R.id.decimal_point__checkBox).visibility = View.VISIBLE
        findViewById<CheckBox>(R.id.weather_background_checkBox).visibility = View.VISIBLE
        findViewById<View>(R.id.forecast_widget_sample).visibility = View.VISIBLE
        findViewById<CheckBox>(R.id.details_checkBox).visibility = View.GONE

        // Find the widget id from the intent.
        val intent = intent
        val extras = intent.extras
        if (extras != null) {
            // When the extra is missing, this yields INVALID_APPWIDGET_ID, so an intent without a
            // widget id leaves appWidgetId invalid whether or not it has extras.
            appWidgetId = extras.getInt(
                AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)
        }

        // If this activity was started with an intent without an app widget ID, finish with an error.
        val resultValue = Intent()
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
        // The canceled result is set first. Leaving the screen by back, or through finish()
        // without pressing OK, therefore reports the widget as not configured. The OK handler
        // replaces this result with RESULT_OK.
        setResult(RESULT_CANCELED, resultValue)

        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            // finish() does not return from onCreate, so the setup below still runs when the id is
            // invalid.
            finish()
        }

        autocompleteTv = findViewById<ConstraintLayout>(R.id.location_autocomp).findViewById(R.id.location_autocomp_tv)
        findViewById<ConstraintLayout>(R.id.location_autocomp).findViewById<ImageView>(R.id.delete_img_view).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.location_autocomp).findViewById<ImageView>(R.id.current_loc_iv).visibility = View.VISIBLE
        // The current-location icon starts a fix only when permission is already granted and GPS
        // is on. After a location permission request is granted, onRequestPermissionsResult calls
        // getLocation itself.
        findViewById<ConstraintLayout>(R.id.location_autocomp).findViewById<ImageView>(R.id.current_loc_iv).setOnClickListener {
            if (LocationUtil.checkLocationPermission(this)) {
                if (LocationUtil.isGpsEnabledWithDialog(this)) {
                    getLocation()
                }
            }
        }

        //Načítanie a zobrazenie nastavení widgetu
        try {
            // Settings are keyed by the widget id as a string; for example, id 42 gives "42". Any
            // exception raised up to the end of this block is caught and dropped, which leaves the
            // remaining controls at their layout defaults. A null result skips the block.
            actWeatherSettingsObject = HelperMethods.loadActWeatherWidgetSettings(this, "" + appWidgetId)
            if (actWeatherSettingsObject != null) {
                autocompleteTv!!.setText(actWeatherSettingsObject!!.cityName)
                val widgetColor: Int = actWeatherSettingsObject!!.widgetColor
                val textColor = actWeatherSettingsObject!!.textColor

                findViewById<CircleImageView>(R.id.background_color_imageview).setImageDrawable(
                    ColorDrawable(widgetColor)
                )
                findViewById<CircleImageView>(R.id.text_color_imageview).setImageDrawable(
                    ColorDrawable(textColor)
                )
                findViewById<SeekBar>(R.id.widget_transparency_seekBar).progress = actWeatherSettingsObject!!.transparency
                findViewById<CheckBox>(R.id.rounded_corners_checkbox).isChecked = actWeatherSettingsObject!!.roundedCorner
                findViewById<CheckBox>(R.id.weather_background_checkBox).isChecked = actWeatherSettingsObject!!.showWeatherBackground

                // With the weather background on, the widget is drawn over a weather image in
                // white text (see drawOnBitmap and setWidgetSampleTextColor), so both colour
                // pickers are hidden.
                if (actWeatherSettingsObject!!.showWeatherBackground) {
                    findViewById<LinearLayout>(R.id.background_color_layout).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.text_color_layout).visibility = View.GONE
                } else {
                    findViewById<LinearLayout>(R.id.background_color_layout).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.text_color_layout).visibility = View.VISIBLE
                }

                val animeSpinner = findViewById<Spinner>(R.id.update_interval_spinner)
                val savedInterval = actWeatherSettingsObject!!.updateInterval
                val interval = resources.getStringArray(R.array.widget_update_interval)
                // Maps the saved interval text to its index in widget_update_interval. For
                // example, a value equal to interval[3] selects position 3. A value that matches
                // none of the first five entries selects position 1.
                val spinnerPos =
                    if(savedInterval == interval[0]){
                        0
                    }else if(savedInterval == interval[1]){
                        1
                    }else if(savedInterval == interval[2]){
                        2
                    }else if(savedInterval == interval[3]){
                        3
                    }else if(savedInterval == interval[4]){
                        4
                    } else{
                        1
                    }
                animeSpinner.setSelection(spinnerPos)

                // showDetails true means hour forecast and false means day forecast. The OK
                // handler, loadDataFromDB and the preview methods use the same meaning.
                if(actWeatherSettingsObject!!.showDetails){
                    findViewById<RadioButton>(R.id.hour_forecast_radioButton).isChecked = true
                } else {
                    findViewById<RadioButton>(R.id.day_forecast_radioButton).isChecked = true
                }
                findViewById<CheckBox>(R.id.decimal_point__checkBox).isChecked = actWeatherSettingsObject!!.decimalPlace
                // Redraws the preview in three steps: background and text colour first, then hour
                // or day labels, then the sample temperatures with or without decimals.
                setWidgetSampleBackground()
                setWidgetSampleDayForecast(actWeatherSettingsObject!!.showDetails)
                setWidgetSampleDecimalNumbers(actWeatherSettingsObject!!.decimalPlace)

                // A widget saved with GPS fetches a fresh location when this screen opens, but
                // only when permission is already granted and GPS is on.
                if (actWeatherSettingsObject!!.useGPS && LocationUtil.checkLocationPermission(this)) {
                    if (LocationUtil.isGpsEnabledWithDialog(this)) {
                        getLocation()
                    }
                }
            }
        } catch (sqlE: Exception) {
        }

        //viewdModel for autocompleteText
        val autoCompViewModel = ViewModelProviders.of(this).get(AutocompleteViewModel::class.java)
        // The adapter is rebuilt each time the autocomplete data changes. A null list leaves the
        // current adapter in place.
        autoCompViewModel.allAutocompleteData.observe(this, Observer { list: List<Sheet1>? ->
            list?.let {
                autocompleteTv!!.setAdapter(AutocompleteArrayAdapter(this, list.toMutableList(), true))
            }
        })
        // The item click listener stores the picked place through SheetItemClickListener.
        // Typing alone does not change the coordinates.
        autocompleteTv!!.onItemClickListener = SheetItemClickListener(this)

        // The rounded-corner check box and the transparency seek bar both redraw the preview
        // through setWidgetSampleBackground. That method also copies their values into
        // actWeatherSettingsObject, so the settings object always follows these controls.
        findViewById<CheckBox>(R.id.rounded_corners_checkbox).setOnCheckedChangeListener { _, _ ->
            setWidgetSampleBackground()
        }
        // This handler only switches the colour pickers' visibility. The preview background is not
        // redrawn here, so it shows the new weather-background state at the next redraw.
        findViewById<CheckBox>(R.id.weather_background_checkBox).setOnCheckedChangeListener { _, isChecked ->
            if(isChecked){
                findViewById<LinearLayout>(R.id.background_color_layout).visibility = View.GONE
                findViewById<LinearLayout>(R.id.text_color_layout).visibility = View.GONE
            } else {
                findViewById<LinearLayout>(R.id.background_color_layout).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.text_color_layout).visibility = View.VISIBLE
            }
        }
        findViewById<CheckBox>(R.id.decimal_point__checkBox).setOnCheckedChangeListener { _, isChecked ->
            setWidgetSampleDecimalNumbers(isChecked)
        }
        // Only the hour radio button has a listener. Checking the day button unchecks the hour
        // button in the same group, which fires this listener with false and switches the preview
        // to day labels.
        findViewById<RadioButton>(R.id.hour_forecast_radioButton).setOnCheckedChangeListener { _, isChecked ->
            setWidgetSampleDayForecast(isChecked)
        }

        findViewById<SeekBar>(R.id.widget_transparency_seekBar).setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                setWidgetSampleBackground()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })

        //zmena farby pozadia
        findViewById<CircleImageView>(R.id.background_color_imageview).setOnClickListener {
            BackgroundColorClickListener(this).onClick(it)
        }

        //zmena farby textov
        findViewById<CircleImageView>(R.id.text_color_imageview).setOnClickListener {
            TextColorClickListener(this).onClick(it)
        }

        // Saving needs non-empty latitude and longitude, which come from a picked place, from
        // setLocationFromGPS or from the loaded settings. When either is empty, the tap does
        // nothing.
        findViewById<Button>(R.id.ok_button).setOnClickListener {
            //Uloženie nastavení
            if(actWeatherSettingsObject!!.lat != ""){
                if(actWeatherSettingsObject!!.lon != ""){

                    val animeSpinner = findViewById<Spinner>(R.id.update_interval_spinner)
                    // The spinner text is stored as it is shown. onCreate and setRefreshInterval
                    // later match it against the widget_update_interval entries.
                    actWeatherSettingsObject!!.updateInterval = animeSpinner.selectedItem.toString()

                    actWeatherSettingsObject!!.showDetails = findViewById<RadioButton>(R.id.hour_forecast_radioButton).isChecked
                    actWeatherSettingsObject!!.transparency = findViewById<SeekBar>(R.id.widget_transparency_seekBar).progress
                    actWeatherSettingsObject!!.roundedCorner = findViewById<CheckBox>(R.id.rounded_corners_checkbox).isChecked

                    actWeatherSettingsObject!!.decimalPlace = findViewById<CheckBox>(R.id.decimal_point__checkBox).isChecked
                    actWeatherSettingsObject!!.showWeatherBackground = findViewById<CheckBox>(R.id.weather_background_checkBox).isChecked

                    // Settings are saved before the RemoteViews are built, so they are stored even
                    // if a later rendering step throws.
                    HelperMethods.saveActWeatherSettings(actWeatherSettingsObject!!, this, "" + appWidgetId)

                    val appWidgetManager = AppWidgetManager.getInstance(this)
                    val options = appWidgetManager.getAppWidgetOptions(appWidgetId)

                    // The host reports the size in dp, and the layout uses the maximum height and
                    // the minimum width. Worked case, width 300 and height 180: the main text and
                    // current state are hidden (height ≤ 200), iMeteo_textView is shown
                    // (151..199), the small text sizes apply (height < 240), slot 5 is hidden (<
                    // 320), slots 4, 3 and 2 are shown, and location and update time are shown.
                    val height = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT)
                    val width = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH)
                    val remoteViews = RemoteViews(packageName, R.layout.forecast_widget_4_2)
                    if (height > 200) {
                        remoteViews.setViewVisibility(R.id.appwidget_text, View.VISIBLE)
                        remoteViews.setViewVisibility(R.id.description_text_view, View.VISIBLE)
                        remoteViews.setViewVisibility(R.id.feel_temperature_text_view, View.VISIBLE)
                    } else {
                        remoteViews.setViewVisibility(R.id.appwidget_text, View.GONE)
                        remoteViews.setViewVisibility(R.id.current_state_layout, View.GONE)
                    }
                    // iMeteo_textView shows in a middle height band, or when the widget is both
                    // taller than 240 and wider than 235.
                    if ((height in 151..199) || (height > 240 && width > 235)) {
                        remoteViews.setViewVisibility(R.id.iMeteo_textView, View.VISIBLE)
                    } else {
                        remoteViews.setViewVisibility(R.id.iMeteo_textView, View.GONE)
                    }

                    if (height < 240) {
                        remoteViews.setTextViewTextSize(R.id.appwidget_text, TypedValue.COMPLEX_UNIT_SP, 24f)
                        remoteViews.setTextViewTextSize(R.id.description_text_view, TypedValue.COMPLEX_UNIT_SP, 18f)
                        remoteViews.setTextViewTextSize(R.id.feel_temperature_text_view, TypedValue.COMPLEX_UNIT_SP, 18f)
                    } else {
                        remoteViews.setTextViewTextSize(R.id.appwidget_text, TypedValue.COMPLEX_UNIT_SP, 40f)
                        remoteViews.setTextViewTextSize(R.id.description_text_view, TypedValue.COMPLEX_UNIT_SP, 24f)
                        remoteViews.setTextViewTextSize(R.id.feel_temperature_text_view, TypedValue.COMPLEX_UNIT_SP, 24f)
                    }

                    if (width < 320) {
                        remoteViews.setViewVisibility(R.id.forecast_5_layout, View.GONE)
                    } else {
                        remoteViews.setViewVisibility(R.id.forecast_5_layout, View.VISIBLE)
                    }
                    if (width < 250) {
                        remoteViews.setViewVisibility(R.id.forecast_4_layout, View.GONE)
                    } else {
                        remoteViews.setViewVisibility(R.id.forecast_4_layout, View.VISIBLE)
                    }
                    // The width checks run after the height checks. A narrow widget therefore
                    // hides the main text even when height > 200, and a wide one shows it again
                    // only when height > 200.
                    if (width < 235) {
                        remoteViews.setViewVisibility(R.id.location_text_view, View.GONE)
                        remoteViews.setViewVisibility(R.id.appwidget_text, View.GONE)
                        remoteViews.setViewVisibility(R.id.update_time_textView, View.GONE)
                    } else {
                        remoteViews.setViewVisibility(R.id.location_text_view, View.VISIBLE)
                        remoteViews.setViewVisibility(R.id.update_time_textView, View.VISIBLE)
                        if (height > 200) remoteViews.setViewVisibility(R.id.appwidget_text, View.VISIBLE)
                    }
                    if (width < 180) {
                        remoteViews.setViewVisibility(R.id.forecast_3_layout, View.GONE)
                    } else {
                        remoteViews.setViewVisibility(R.id.forecast_3_layout, View.VISIBLE)
                    }
                    // Below 110 dp wide, the current-state block is hidden as well. From 110 dp up
                    // it is shown only when height > 200, matching the first height check.
                    if (width < 110) {
                        remoteViews.setViewVisibility(R.id.forecast_2_layout, View.GONE)
                        remoteViews.setViewVisibility(R.id.current_state_layout, View.GONE)
                    } else {
                        remoteViews.setViewVisibility(R.id.forecast_2_layout, View.VISIBLE)
                        if (height > 200) remoteViews.setViewVisibility(R.id.current_state_layout, View.VISIBLE)
                    }

                    // updateAppWidget sets the click targets, the background bitmap, the text
                    // colours and the location name, then pushes the views. setWeatherForecast
                    // then starts the asynchronous request whose callback fills the forecast slots
                    // later.
                    updateAppWidget(
                        this, appWidgetManager, appWidgetId, actWeatherSettingsObject!!.lat!!.toDouble(),
                        actWeatherSettingsObject!!.lon!!.toDouble(), actWeatherSettingsObject!!.cityName, remoteViews
                    )
                    // The altitude string is parsed as a Double and truncated toward zero, so
                    // "134.56" becomes 134. Latitude, longitude and altitude are stored as strings
                    // and must all parse as numbers here.
                    setWeatherForecast(
                        actWeatherSettingsObject!!.lat!!.toDouble(),
                        actWeatherSettingsObject!!.lon!!.toDouble(),
                        actWeatherSettingsObject!!.alt!!.toDouble().toInt(),
                        this, appWidgetId, appWidgetManager, remoteViews, actWeatherSettingsObject!!.showDetails
                    )

                    // RESULT_OK with the widget id tells the host to keep the widget. finish()
                    // does not cancel the request enqueued above, and its callback keeps a
                    // reference to this activity.
                    val resultValue = Intent()
                    resultValue.putExtra(
                        AppWidgetManager.EXTRA_APPWIDGET_ID,
                        appWidgetId
                    )
                    setResult(RESULT_OK, resultValue)
                    finish()
                }
            }
        }
    }

    /**
     * Assigns both DAO fields before enqueueing, so forecastWidgetDao is set before the callback
     * path reads or writes forecast rows.
     */
    private fun setWeatherForecast(lat: Double, lon: Double, alt: Int, context: Context, appWidgetId: Int,
                                   appWidgetManager: AppWidgetManager, views: RemoteViews, showDetails: Boolean) {
        val databaseClient = DatabaseImpl.getInstance(context)
        forecastWidgetDao = databaseClient.forecastWeatherDao()
        settingsDao = databaseClient.settingsDao()
        // The coordinates are rounded to four decimals for the request only. For example,
        // 48.1234567 × 10000 = 481234.567, which rounds to 481235, giving 48.1235. The callback
        // still receives the unrounded lat and lon.
        val roundedLat = Math.round(lat * 10000.0) / 10000.0
        val roundedLon = Math.round(lon * 10000.0) / 10000.0
        RetrofitClient.weatherService.getForecastDataForLocationNew(roundedLat, roundedLon, alt)
            .enqueue(WeatherForecastCallback(this, context, views, appWidgetId, appWidgetManager, lat, lon, showDetails))
    }

    /**
     * Runs on a doAsync background thread. It downloads the station list, parses each line into an
     * ActWeatherMainInfo and picks the nearest station whose reach covers the widget location. If
     * that station lies within 20 km, its observation is shown. Otherwise the forecast temperature
     * and description passed in are shown, stamped with the current time.
     */
    internal fun getCurrentWeatherFromMeteoidata(widgetLat: Double, widgetLon: Double, context: Context, appWidgetId: Int,
                                                 appWidgetManager: AppWidgetManager, views: RemoteViews, updateTime: Date,
                                                 temperature: Double, weatherDescription: String) {
        doAsync {
            val listMeteoiData = downloadActWeatherArray()
            val listActWeather = ArrayList<ActWeatherMainInfo>()
            // Each line holds six '|'-separated fields: id, city, reach in metres, longitude,
            // latitude and a region letter. Each trimLine step drops one leading field. For
            // example, "12|Town|5000|17.1|48.1|Z" gives id "12", city "Town", reach 5000, lng
            // 17.1, lat 48.1 and the western region name. Lines without '|' are skipped.
            for (actWeatherString in listMeteoiData) {
                if (actWeatherString.contains("|")) {
                    val idString = actWeatherString.substring(0, actWeatherString.indexOf("|"))
                    val trimmedString = trimLine(actWeatherString)
                    val cityString = trimmedString.substring(0, trimmedString.indexOf("|"))
                    val trimmedString2 = trimLine(trimmedString)
                    val stationDistanceString = trimmedString2.substring(0, trimmedString2.indexOf("|"))
                    val stationDistance = Integer.parseInt(stationDistanceString)
                    val trimmedString3 = trimLine(trimmedString2)
                    val lngString = trimmedString3.substring(0, trimmedString3.indexOf("|"))
                    val lng = java.lang.Float.parseFloat(lngString)
                    val trimmedString4 = trimLine(trimmedString3)
                    val latString = trimmedString4.substring(0, trimmedString4.indexOf("|"))
                    val lat = java.lang.Float.parseFloat(latString)
                    val trimmedString5 = trimLine(trimmedString4)
                    // After the latitude is trimmed off, the remainder is the whole last field.
                    // Anything other than exactly V, S or Z gives an empty region.
                    val region = when (trimmedString5) {
                        "V" -> "Východné Slovensko"
                        "S" -> "Stredné Slovensko"
                        "Z" -> "Západné Slovensko"
                        else -> ""
                    }
                    listActWeather.add(
                        ActWeatherMainInfo(idString, cityString, stationDistance, lng, lat, region)
                    )
                }
            }
            if (!listActWeather.isEmpty()) {
                // The first station is only a starting value. It is used only when the loop picks
                // a station, because a distance left at 0 sends the forecast fallback below.
                var closestActWeather = listActWeather[0]
                val results = FloatArray(1)
                var distance = 0f
                // Example: one station is 5 km away with reach 10000, another is 3 km away with
                // reach 2000. The 3 km station fails its reach, so the 5 km one is picked, and
                // since 5000 < 20000 the station path is used.
                for (actWeather in listActWeather) {
                    calculateNearestCity(actWeather.lng, actWeather.lat, widgetLat, widgetLon, results)
                    // A station qualifies only when the computed distance is within its own stated
                    // reach, or when its reach is 0, which means no limit. Among qualifying
                    // stations the nearest one wins. A distance of 0f means nothing has been
                    // picked yet. If no station qualifies, distance stays 0 and the forecast
                    // values are shown below.
                    if ((distance == 0f || results[0] < distance) && (actWeather.distance >= results[0] || actWeather.distance == 0)) {
                        distance = results[0]
                        closestActWeather = actWeather
                    }
                }
                //Check if distance to location is larger
                if (distance > 20000 || distance == 0f) {
                    // Falls back when the nearest qualifying station is more than 20 km away or no
                    // station qualified. The forecast values passed in are shown with the current
                    // time instead of an observation.
                    setCurrentWeather(
                        context, views, appWidgetManager, appWidgetId,
                        weatherDescription, temperature, widgetLat, widgetLon, Date()
                    )
                } else {
                    // The forecast values are passed along as a fallback, which is shown when the
                    // observation request fails.
                    setCurrentWeatherFromMeteoidata(
                        context, appWidgetManager, appWidgetId, views, widgetLat, widgetLon, closestActWeather,
                        updateTime, temperature, weatherDescription
                    )
                }

            } else {
                setCurrentWeather(
                    context, views, appWidgetManager, appWidgetId,
                    weatherDescription, temperature, widgetLat, widgetLon, Date()
                )
            }
        }
    }

    /**
     * Runs on the caller's doAsync thread, so the request is executed synchronously. The request
     * parameter is the station url with a fixed prefix removed. The XML body is converted to JSON
     * and parsed with Gson, and the observed weather and temperature are stored and shown. An
     * IOException, an unsuccessful response or an empty body shows the previous forecast values
     * instead.
     */
    private fun setCurrentWeatherFromMeteoidata(
        context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int, views: RemoteViews, widgetLat: Double, widgetLon: Double,
        actWeather: ActWeatherMainInfo, updateTime: Date, previousTemp: Double, previousWeatherDescription: String) {
        val parameters = actWeather.url.replace("https://www.meteoidata.com/xml/current-weather/", "")
        val response = try {
            RetrofitClient.apiService.getActWeatherForCity(parameters).execute()
        } catch (e: IOException) {
            setCurrentWeather(
                context, views, appWidgetManager, appWidgetId,
                previousWeatherDescription, previousTemp, widgetLat, widgetLon, Date()
            )
            return
        }
        if (response.isSuccessful) {
            val responseBody = response.body()
            if (responseBody != null) {
                val xmlToJson = XmlToJson.Builder(responseBody.string()).build()
                val jsonObject = xmlToJson.toFormattedString()
                val actWeatherResponse = Gson().fromJson(jsonObject, ActWeatherResponse::class.java)
                val weatherDescription = actWeatherResponse.response?.currentObservation?.weather
                val temperature = actWeatherResponse.response?.currentObservation?.tempC?.toDouble()!!
                // This reads the row returned for appWidgetId and 666.0, the same arguments
                // loadDataFromDB uses for its current-state row. Its temperatureMax carries the
                // current temperature and its weatherState the description, so a later database
                // redraw shows them. When no such row exists, nothing is stored.
                val actualWidgetToChange = forecastWidgetDao?.getWidgetWeatherForecastItem(appWidgetId, 666.0)
                actualWidgetToChange?.let {
                    it.updateTime = Date()
                    it.temperatureMax = temperature
                    it.weatherState = weatherDescription!!
                    forecastWidgetDao!!.update(actualWidgetToChange)
                }

                setCurrentWeather(
                    context, views, appWidgetManager, appWidgetId,
                    weatherDescription!!, temperature, widgetLat, widgetLon, Date()
                )
            } else {
                setCurrentWeather(
                    context, views, appWidgetManager, appWidgetId,
                    previousWeatherDescription, previousTemp, widgetLat, widgetLon, Date()
                )
            }
        } else {
            setCurrentWeather(
                context, views, appWidgetManager, appWidgetId,
                previousWeatherDescription, previousTemp, widgetLat, widgetLon, Date()
            )
        }
    }

    /**
     * Reads a whole asset into a UTF-8 string. The buffer is sized from available() and filled
     * with a single read. Returns null if the asset cannot be opened or read.
     */
    internal fun loadJSONFromAsset(fileName: String, context: Context): String? {
        var json = ""
        try {
            val `is` = context.applicationContext.assets.open(fileName)
            val size = `is`.available()
            val buffer = ByteArray(size)
            `is`.read(buffer)
            `is`.close()
            json = String(buffer, charset("UTF-8"))
        } catch (ex: IOException) {
            ex.printStackTrace()
            return null
        }

        return json
    }

    /**
     * In this signature the station's longitude comes before its latitude, but distanceBetween
     * takes the latitude first. The distance in metres is written into results[0].
     */
    private fun calculateNearestCity(lng: Float, lat: Float, widgetLat: Double, widgetLon: Double, results: FloatArray) {
        Location.distanceBetween(widgetLat, widgetLon, lat.toDouble(), lng.toDouble(), results)
    }

    /**
     * Downloads the station list line by line. On a malformed URL or an I/O error it returns the
     * lines read so far, possibly none. An empty list makes getCurrentWeatherFromMeteoidata fall
     * back to the forecast values.
     */
    private fun downloadActWeatherArray(): ArrayList<String> {
        val listMeteoiData = java.util.ArrayList<String>()
        val url: URL
        try {
            url = URL("https://meteoidata.com/APPLICATION_DATA/list_v2.txt")
            val input = BufferedReader(InputStreamReader(url.openStream()))
            while (true) {
                val line = input.readLine() ?: break
                listMeteoiData.add(line)
            }
            input.close()
        } catch (e: MalformedURLException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return listMeteoiData
    }

    /**
     * Drops everything up to and including the first '|', so "a|b|c" gives "b|c". A string without
     * '|' comes back unchanged.
     */
    private fun trimLine(line: String): String {
        var newLine = line
        if (newLine.contains("|")) {
            val charIndex = newLine.indexOf("|")
            newLine = newLine.substring(charIndex + 1)
        }
        return newLine
    }

    /**
     * Redraws the widget from cached rows without a network call. It needs more than two rows, and
     * the row at index 2 must match the current mode: a temperatureMin of 0.0003 marks hour rows,
     * matching showDetails. The first row must also lie within 8000 m of lat/lon. If any check
     * fails, placeholders are shown. Does nothing while forecastWidgetDao is null.
     */
    internal fun loadDataFromDB(
        context: Context, views: RemoteViews, appWidgetId: Int, appWidgetManager: AppWidgetManager,
        lat: Double, lon: Double, showDetails: Boolean
    ) {
        if (forecastWidgetDao != null) {
            doAsync {
                // Rows are sorted by UpdateTimeComparator, and setHourDayDBForecast fills the slots
                // from index 0 upward, so that order sets which row appears in which slot.
                val weatherList = forecastWidgetDao!!.getWidgetWeatherForecast(appWidgetId, 666.0)
                    .sortedWith(UpdateTimeComparator())
                if (weatherList.size > 2) {
                    // Example: with showDetails true and a row 2 minimum of 0.0003, the cached
                    // rows are hour rows for an hour widget and are reused. A day widget with the
                    // same rows gets placeholders. Only index 2 is checked.
                    if ((weatherList[2].temperatureMin == 0.0003 && showDetails) || (weatherList[2].temperatureMin != 0.0003 && !showDetails)) {
                        val locat = Location("myLoc")
                        locat.latitude = lat
                        locat.longitude = lon

                        val locat2 = Location("itLoc")
                        locat2.latitude = weatherList[0].latitude
                        locat2.longitude = weatherList[0].longitude
                        val widgetWeather = forecastWidgetDao!!.getWidgetWeatherForecastItem(appWidgetId, 666.0)!!
                        if (locat.distanceTo(locat2) < 8000) {
                            // Current values come from the stored current-state row, with that
                            // row's own saved update time. setHourDayDBForecast takes a day flag,
                            // hence !showDetails.
                            setCurrentWeather(
                                context, views, appWidgetManager,
                                appWidgetId,
                                widgetWeather.weatherState,
                                widgetWeather.temperatureMax,
                                lat, lon, widgetWeather.updateTime
                            )
                            //Set hour or day forecast
                            setHourDayDBForecast(weatherList, views, appWidgetId, appWidgetManager, context, !showDetails)
                        } else {
                            noDataAvailable(appWidgetId, appWidgetManager, views)
                        }
                    } else {
                        noDataAvailable(appWidgetId, appWidgetManager, views)
                    }
                } else {
                    noDataAvailable(appWidgetId, appWidgetManager, views)
                }
            }
        }
    }

    /**
     * Sets dashes in all five slots and the current area, sets the cloudy icon in every slot, and
     * pushes the views at once, so values from another mode or place are replaced.
     */
    private fun noDataAvailable(appWidgetId: Int, appWidgetManager: AppWidgetManager, views: RemoteViews) {
        views.setTextViewText(R.id.description_text_view, "--")
        views.setTextViewText(R.id.feel_temperature_text_view, "-- °C")
        views.setTextViewText(R.id.update_time_textView, "--:--")
        views.setTextViewText(R.id.txtDay_1, "-")
        views.setTextViewText(R.id.txtDay_2, "-")
        views.setTextViewText(R.id.txtDay_3, "-")
        views.setTextViewText(R.id.txtDay_5, "-")
        views.setTextViewText(R.id.txtDay_4, "-")
        views.setTextViewText(R.id.txtDataDay_1, "-")
        views.setTextViewText(R.id.txtDataDay_2, "-")
        views.setTextViewText(R.id.txtDataDay_3, "-")
        views.setTextViewText(R.id.txtDataDay_4, "-")
        views.setTextViewText(R.id.txtDataDay_5, "-")
        views.setTextViewText(R.id.txtDataNight_1, "-")
        views.setTextViewText(R.id.txtDataNight_2, "-")
        views.setTextViewText(R.id.txtDataNight_3, "-")
        views.setTextViewText(R.id.txtDataNight_4, "-")
        views.setTextViewText(R.id.txtDataNight_5, "-")
        views.setImageViewResource(R.id.imgWeather_1, R.drawable.cloudy)
        views.setImageViewResource(R.id.imgWeather_2, R.drawable.cloudy)
        views.setImageViewResource(R.id.imgWeather_3, R.drawable.cloudy)
        views.setImageViewResource(R.id.imgWeather_4, R.drawable.cloudy)
        views.setImageViewResource(R.id.imgWeather_5, R.drawable.cloudy)

        appWidgetManager.updateAppWidget(appWidgetId, views)
    }

    /*
     *
     * Set widget data
     */

    private fun setCurrentWeather(context: Context,
                                  views: RemoteViews,
                                  appWidgetManager: AppWidgetManager,
                                  appWidgetId: Int,
                                  weatherState: String,
                                  temperature: Double,
                                  lat: Double,
                                  lon: Double,
                                  updateTime: Date) {
        // Sets the current temperature and the update time on views, and hands the description and
        // icon to SetCurrentWeatherAction on a background thread. This method does not call
        // updateAppWidget itself; these texts reach the widget with a later push of the same
        // RemoteViews object.
        val dao = DatabaseImpl.getInstance(context).settingsDao()
        // The description and icon part is handed to SetCurrentWeatherAction in the background,
        // while the temperature and time are set right away on the same RemoteViews.
        doAsync(task = SetCurrentWeatherAction(this, dao, context, weatherState, lat, lon,
            updateTime, views, appWidgetId, appWidgetManager))
        // Decimal mode replaces the point with a comma: 21.5 gives "21,5 °C" and 21.0 gives "21,0
        // °C". Otherwise Math.round rounds half up: 21.5 gives "22 °C" and -2.5 gives "-2 °C".
        val currentTemp = if (actWeatherSettingsObject!!.decimalPlace) {
            temperature.toString().replace('.', ',') + " °C"
        } else {
            "${Math.round(temperature)} °C"
        }

        // Calendar.MONTH is zero-based, hence the +1. For example, 5 March gives "5. 3. " followed
        // by the time text from HelperMethods.get4DigitTimeFormat.
        val cal = Calendar.getInstance()
        cal.time = updateTime
        views.setTextViewText(R.id.update_time_textView,
            "${cal.get(Calendar.DAY_OF_MONTH)}. ${cal.get(Calendar.MONTH) + 1}. ${HelperMethods.get4DigitTimeFormat(cal)}")
        views.setTextViewText(R.id.feel_temperature_text_view, currentTemp)
    }

    /**
     * Fills up to five slots from cached rows in list order, slot n from row n-1. Rows beyond five
     * are ignored, and slots without a row keep their current content. In day mode the label comes
     * from HelperMethods.calculateDayToShow and both maximum and minimum are shown. In hour mode
     * the label is the row time in the locale's short format, the night row is hidden and the icon
     * gets the row's hour.
     */
    private fun setHourDayDBForecast(locationWeather: List<ForecastWeatherWidgets>,
                                     views: RemoteViews, appWidgetId: Int,
                                     appWidgetManager: AppWidgetManager, context: Context, dayForecast: Boolean) {
        if (!dayForecast) {
            views.setViewVisibility(R.id.txtDataNight_1, View.GONE)
            views.setViewVisibility(R.id.txtDataNight_2, View.GONE)
            views.setViewVisibility(R.id.txtDataNight_3, View.GONE)
            views.setViewVisibility(R.id.txtDataNight_4, View.GONE)
            views.setViewVisibility(R.id.txtDataNight_5, View.GONE)
        } else {
            views.setViewVisibility(R.id.txtDataNight_1, View.VISIBLE)
            views.setViewVisibility(R.id.txtDataNight_2, View.VISIBLE)
            views.setViewVisibility(R.id.txtDataNight_3, View.VISIBLE)
            views.setViewVisibility(R.id.txtDataNight_4, View.VISIBLE)
            views.setViewVisibility(R.id.txtDataNight_5, View.VISIBLE)
        }
        val calendarForecast = Calendar.getInstance()
        if (locationWeather.size > 0) {
            calendarForecast.time = locationWeather[0].updateTime
            // calendarForecast is shared by all five blocks and reset to each row's time first, so
            // the hour passed to setWeatherIcon belongs to that row.
            var dayStringToShow = if (!dayForecast) {
                DateFormat.getTimeInstance(DateFormat.SHORT).format(locationWeather[0].updateTime)
            } else {
                val calendarNow = Calendar.getInstance()
                HelperMethods.calculateDayToShow(calendarNow, calendarForecast, context)
            }

            views.setTextViewText(R.id.txtDay_1, dayStringToShow)

            val weatherState = locationWeather[0].weatherState

            if (!dayForecast) {
                setWeatherIcon(
                    views, context, weatherState, R.id.imgWeather_1,
                    appWidgetManager, appWidgetId, false, calendarForecast.get(Calendar.HOUR_OF_DAY)
                )
            } else {
                setWeatherIcon(
                    views, context, weatherState, R.id.imgWeather_1,
                    appWidgetManager, appWidgetId, true, 0
                )
            }
            // Formatting matches setCurrentWeather: comma decimals or rounded whole degrees. In
            // day mode temperatureMin is the night value. In hour mode it holds only the 0.0003
            // marker and is not shown.
            val dayTemperatureString = if (actWeatherSettingsObject!!.decimalPlace) {
                locationWeather[0].temperatureMax.toString().replace('.', ',') + " °C"
            } else {
                "${Math.round(locationWeather[0].temperatureMax)} °C"
            }
            if (dayForecast) {
                val nightTemperatureString = if (actWeatherSettingsObject!!.decimalPlace) {
                    locationWeather[0].temperatureMin.toString().replace('.', ',') + " °C"
                } else {
                    "${Math.round(locationWeather[0].temperatureMin!!)} °C"
                }
                views.setTextViewText(R.id.txtDataNight_1, nightTemperatureString)
            }
            views.setTextViewText(R.id.txtDataDay_1, dayTemperatureString)
        }
        if (locationWeather.size > 1) {
            calendarForecast.time = locationWeather[1].updateTime
            var dayStringToShow = if (!dayForecast) {
                DateFormat.getTimeInstance(DateFormat.SHORT).format(locationWeather[1].updateTime)
            } else {
                val calendarNow = Calendar.getInstance()
                HelperMethods.calculateDayToShow(calendarNow, calendarForecast, context)
            }

            views.setTextViewText(R.id.txtDay_2, dayStringToShow)
            val weatherState = locationWeather[1].weatherState

            if (!dayForecast) {
                setWeatherIcon(
                    views, context, weatherState, R.id.imgWeather_2, appWidgetManager,
                    appWidgetId, false, calendarForecast.get(Calendar.HOUR_OF_DAY)
                )
            } else {
                setWeatherIcon(
                    views, context, weatherState, R.id.imgWeather_2, appWidgetManager,
                    appWidgetId, true, 0
                )
            }
            val dayTemperatureString = if (actWeatherSettingsObject!!.decimalPlace) {
                locationWeather[1].temperatureMax.toString().replace('.', ',') + " °C"
            } else {
                "${Math.round(locationWeather[1].temperatureMax)} °C"
            }
            if (dayForecast) {
                val nightTemperatureString = if (actWeatherSettingsObject!!.decimalPlace) {
                    locationWeather[1].temperatureMin.toString().replace('.', ',') + " °C"
                } else {
                    "${Math.round(locationWeather[1].temperatureMin!!)} °C"
                }
                views.setTextViewText(R.id.txtDataNight_2, nightTemperatureString)
            }
            views.setTextViewText(R.id.txtDataDay_2, dayTemperatureString)
        }
        if (locationWeather.size > 2) {
            calendarForecast.time = locationWeather[2].updateTime
            var dayStringToShow = if (!dayForecast) {
                DateFormat.getTimeInstance(DateFormat.SHORT).format(locationWeather[2].updateTime)
            } else {
                val calendarNow = Calendar.getInstance()
                HelperMethods.calculateDayToShow(calendarNow, calendarForecast, context)
            }

            views.setTextViewText(R.id.txtDay_3, dayStringToShow)
            val weatherState = locationWeather[2].weatherState
            if (!dayForecast) {
                setWeatherIcon(
                    views, context, weatherState, R.id.imgWeather_3, appWidgetManager,
                    appWidgetId, false, calendarForecast.get(Calendar.HOUR_OF_DAY)
                )
            } else {
                setWeatherIcon(
                    views, context, weatherState, R.id.imgWeather_3, appWidgetManager,
                    appWidgetId, true, 0
                )
            }
            val dayTemperatureString = if (actWeatherSettingsObject!!.decimalPlace) {
                locationWeather[2].temperatureMax.toString().replace('.', ',') + " °C"
            } else {
                "${Math.round(locationWeather[2].temperatureMax)} °C"
            }
            if (dayForecast) {
                val nightTemperatureString = if (actWeatherSettingsObject!!.decimalPlace) {
                    locationWeather[2].temperatureMin.toString().replace('.', ',') + " °C"
                } else {
                    "${Math.round(locationWeather[2].temperatureMin!!)} °C"
                }
                views.setTextViewText(R.id.txtDataNight_3, nightTemperatureString)
            }
            views.setTextViewText(R.id.txtDataDay_3, dayTemperatureString)
        }
        if (locationWeather.size > 3) {
            calendarForecast.time = locationWeather[3].updateTime
            var dayStringToShow = if (!dayForecast) {
                DateFormat.getTimeInstance(DateFormat.SHORT).format(locationWeather[3].updateTime)
            } else {
                val calendarNow = Calendar.getInstance()
                HelperMethods.calculateDayToShow(calendarNow, calendarForecast, context)
            }

            views.setTextViewText(R.id.txtDay_4, dayStringToShow)

            val weatherState = locationWeather[3].weatherState
            if (!dayForecast) {
                setWeatherIcon(
                    views, context, weatherState, R.id.imgWeather_4, appWidgetManager,
                    appWidgetId, false, calendarForecast.get(Calendar.HOUR_OF_DAY)
                )
            } else {
                setWeatherIcon(
                    views, context, weatherState, R.id.imgWeather_4, appWidgetManager,
                    appWidgetId, true, 0
                )
            }
            val dayTemperatureString = if (actWeatherSettingsObject!!.decimalPlace) {
                locationWeather[3].temperatureMax.toString().replace('.', ',') + " °C"
            } else {
                "${Math.round(locationWeather[3].temperatureMax)} °C"
            }
            if (dayForecast) {
                val nightTemperatureString = if (actWeatherSettingsObject!!.decimalPlace) {
                    locationWeather[3].temperatureMin.toString().replace('.', ',') + " °C"
                } else {
                    "${Math.round(locationWeather[3].temperatureMin!!)} °C"
                }
                views.setTextViewText(R.id.txtDataNight_4, nightTemperatureString)
            }
            views.setTextViewText(R.id.txtDataDay_4, dayTemperatureString)
        }
        if (locationWeather.size > 4) {
            calendarForecast.time = locationWeather[4].updateTime
            var dayStringToShow = if (!dayForecast) {
                DateFormat.getTimeInstance(DateFormat.SHORT).format(locationWeather[4].updateTime)
            } else {
                val calendarNow = Calendar.getInstance()
                HelperMethods.calculateDayToShow(calendarNow, calendarForecast, context)
            }

            views.setTextViewText(R.id.txtDay_5, dayStringToShow)
            val weatherState = locationWeather[4].weatherState
            if (!dayForecast) {
                setWeatherIcon(
                    views, context, weatherState, R.id.imgWeather_5, appWidgetManager,
                    appWidgetId, false, calendarForecast.get(Calendar.HOUR_OF_DAY)
                )
            } else {
                setWeatherIcon(
                    views, context, weatherState, R.id.imgWeather_5, appWidgetManager,
                    appWidgetId, true, 0
                )
            }
            val dayTemperatureString = if (actWeatherSettingsObject!!.decimalPlace) {
                locationWeather[4].temperatureMax.toString().replace('.', ',') + " °C"
            } else {
                "${Math.round(locationWeather[4].temperatureMax)} °C"
            }
            if (dayForecast) {
                val nightTemperatureString = if (actWeatherSettingsObject!!.decimalPlace) {
                    locationWeather[4].temperatureMin.toString().replace('.', ',') + " °C"
                } else {
                    "${Math.round(locationWeather[4].temperatureMin!!)} °C"
                }
                views.setTextViewText(R.id.txtDataNight_5, nightTemperatureString)
            }
            views.setTextViewText(R.id.txtDataDay_5, dayTemperatureString)
        }
    }

    /**
     * Renders hour data straight from the network result. Night rows are hidden, and up to five
     * entries are placed in order. A null or missing entry leaves its slot untouched. The views
     * are pushed once, at the end.
     */
    internal fun hoursForecast(
        hourForecasts: ArrayList<out Forecast?>,
        views: RemoteViews, appWidgetId: Int, appWidgetManager: AppWidgetManager,
        context: Context, lat: Double, lon: Double
    ) {
        views.setViewVisibility(R.id.txtDataNight_1, View.GONE)
        views.setViewVisibility(R.id.txtDataNight_2, View.GONE)
        views.setViewVisibility(R.id.txtDataNight_3, View.GONE)
        views.setViewVisibility(R.id.txtDataNight_4, View.GONE)
        views.setViewVisibility(R.id.txtDataNight_5, View.GONE)
        if (hourForecasts.size > 0) {
            if (hourForecasts[0] != null) {
                val nextDayForecast = hourForecasts[0]!!
                setHourForecast(
                    nextDayForecast, views, R.id.txtDay_1, R.id.imgWeather_1,
                    R.id.txtDataDay_1, appWidgetManager, context, lat, lon
                )
            }
        }
        if (hourForecasts.size > 1) {
            if (hourForecasts[1] != null) {
                val nextDayForecast = hourForecasts[1]!!
                setHourForecast(
                    nextDayForecast, views, R.id.txtDay_2, R.id.imgWeather_2,
                    R.id.txtDataDay_2, appWidgetManager, context, lat, lon
                )
            }
        }
        if (hourForecasts.size > 2) {
            if (hourForecasts[2] != null) {
                val nextDayForecast = hourForecasts[2]!!
                setHourForecast(
                    nextDayForecast, views, R.id.txtDay_3, R.id.imgWeather_3,
                    R.id.txtDataDay_3, appWidgetManager, context, lat, lon
                )
            }
        }
        if (hourForecasts.size > 3) {
            if (hourForecasts[3] != null) {
                val nextDayForecast = hourForecasts[3]!!
                setHourForecast(
                    nextDayForecast, views, R.id.txtDay_4, R.id.imgWeather_4,
                    R.id.txtDataDay_4, appWidgetManager, context, lat, lon
                )
            }
        }
        if (hourForecasts.size > 4) {
            if (hourForecasts[4] != null) {
                val nextDayForecast = hourForecasts[4]!!
                setHourForecast(
                    nextDayForecast, views, R.id.txtDay_5, R.id.imgWeather_5,
                    R.id.txtDataDay_5, appWidgetManager, context, lat, lon
                )
            }
        }
        appWidgetManager.updateAppWidget(appWidgetId, views)
    }

    /**
     * Skips the slot when the symbol or the temperature is null. Otherwise it sets the
     * short-format time, sets the icon for that hour, caches a row in the background and shows the
     * temperature according to the decimal setting.
     */
    private fun setHourForecast(
        forecast: Forecast, views: RemoteViews, txtDayView: Int, weatherIconView: Int,
        txtTemperatureView: Int, appWidgetManager: AppWidgetManager, context: Context, lat: Double, lon: Double
    ) {
        if (forecast.symbolId != null) {
            if (forecast.currentTemperature != null) {
                val calendar = Calendar.getInstance()
                val hour = DateFormat.getTimeInstance(DateFormat.SHORT).format(forecast.forDate)
                views.setTextViewText(txtDayView, hour)
                calendar.time = forecast.forDate
                setWeatherIcon(
                    views, context, forecast.symbolId!!, weatherIconView,
                    appWidgetManager, appWidgetId, false, calendar.get(Calendar.HOUR_OF_DAY)
                )
                // Hour forecasts are stored with 0.0003 as the minimum temperature marker
                doAsync {
                    // The cached row holds the forecast temperature in the maximum field and the
                    // forecast time in the time field. loadDataFromDB later sorts these rows and
                    // reads them back.
                    if (forecastWidgetDao != null) {
                        forecastWidgetDao!!.insert(
                            ForecastWeatherWidgets(
                                0, appWidgetId, lat, lon, 0.0003, forecast.currentTemperature!!,
                                forecast.forDate, forecast.symbolId!!
                            )
                        )
                    }
                }

                val temp = if (actWeatherSettingsObject!!.decimalPlace) {
                    forecast.currentTemperature!!.toString().replace('.', ',') + " °C"
                } else {
                    "${Math.round(forecast.currentTemperature!!)} °C"
                }
                views.setTextViewText(txtTemperatureView, temp)
            }
        }
    }

    /**
     * Day-mode counterpart of hoursForecast. Night rows are shown, and a missing or null entry
     * hides its slot's whole layout, which can override the width-based visibility set by the OK
     * handler.
     */
    internal fun daysForecast(
        daysForecasts: ArrayList<out Forecast?>,
        views: RemoteViews, appWidgetId: Int, appWidgetManager: AppWidgetManager,
        context: Context, lat: Double, lon: Double
    ) {

        views.setViewVisibility(R.id.txtDataNight_1, View.VISIBLE)
        views.setViewVisibility(R.id.txtDataNight_2, View.VISIBLE)
        views.setViewVisibility(R.id.txtDataNight_3, View.VISIBLE)
        views.setViewVisibility(R.id.txtDataNight_4, View.VISIBLE)
        views.setViewVisibility(R.id.txtDataNight_5, View.VISIBLE)
        DatabaseImpl.getInstance(context)
        if (daysForecasts.size > 0 && daysForecasts[0] != null) {
            val nextDayForecast = daysForecasts[0]!!
            setDayForecast(
                nextDayForecast, views, R.id.txtDay_1, R.id.imgWeather_1,
                R.id.txtDataDay_1, R.id.txtDataNight_1, appWidgetManager, context, lat, lon
            )
        } else {
            views.setViewVisibility(R.id.forecast_1_layout, View.GONE)
        }
        if (daysForecasts.size > 1 && daysForecasts[1] != null) {
            val nextDayForecast = daysForecasts[1]!!
            setDayForecast(
                nextDayForecast, views, R.id.txtDay_2, R.id.imgWeather_2,
                R.id.txtDataDay_2, R.id.txtDataNight_2, appWidgetManager, context, lat, lon
            )
        } else {
            views.setViewVisibility(R.id.forecast_2_layout, View.GONE)
        }
        if (daysForecasts.size > 2 && daysForecasts[2] != null) {
            val nextDayForecast = daysForecasts[2]!!
            setDayForecast(
                nextDayForecast, views, R.id.txtDay_3, R.id.imgWeather_3,
                R.id.txtDataDay_3, R.id.txtDataNight_3, appWidgetManager, context, lat, lon
            )
        } else {
            views.setViewVisibility(R.id.forecast_3_layout, View.GONE)
        }
        if (daysForecasts.size > 3 && daysForecasts[3] != null) {
            val nextDayForecast = daysForecasts[3]!!
            setDayForecast(
                nextDayForecast, views, R.id.txtDay_4, R.id.imgWeather_4,
                R.id.txtDataDay_4, R.id.txtDataNight_4, appWidgetManager, context, lat, lon
            )
        } else {
            views.setViewVisibility(R.id.forecast_4_layout, View.GONE)
        }
        if (daysForecasts.size > 4 && daysForecasts[4] != null) {
            val nextDayForecast = daysForecasts[4]!!
            setDayForecast(
                nextDayForecast, views, R.id.txtDay_5, R.id.imgWeather_5,
                R.id.txtDataDay_5, R.id.txtDataNight_5, appWidgetManager, context, lat, lon
            )
        } else {
            views.setViewVisibility(R.id.forecast_5_layout, View.GONE)
        }
        appWidgetManager.updateAppWidget(appWidgetId, views)
    }

    //Get day description of day after foreacst from database and set widget
    private fun setDayForecast(
        forecast: Forecast, views: RemoteViews, txtDayView: Int,
        weatherIconView: Int, txtTemperatureDayView: Int,
        txtTemperatureNightView: Int, appWidgetManager: AppWidgetManager, context: Context, lat: Double, lon: Double
    ) {
        // A null symbol leaves the slot as it is. Here the day and night temperatures are written
        // with a comma decimal, whatever the decimal setting is.
        if (forecast.symbolId != null) {
            val calendarForecast = Calendar.getInstance()
            calendarForecast.time = forecast.forDate
            val calendarNow = Calendar.getInstance()
            val dayStringToShow = HelperMethods.calculateDayToShow(calendarNow, calendarForecast, context)
            setWeatherIcon(
                views, context, forecast.symbolId!!, weatherIconView, appWidgetManager,
                appWidgetId, true, 0
            )
            // The day row is cached with its real minimum. That is how loadDataFromDB tells day
            // rows apart from the 0.0003 hour rows.
            doAsync {
                if (forecastWidgetDao != null) {
                    forecastWidgetDao!!.insert(
                        ForecastWeatherWidgets(
                            0, appWidgetId, lat, lon, forecast.minTemperature, forecast.maxTemperature,
                            forecast.forDate, forecast.symbolId!!
                        )
                    )
                }
            }
            views.setTextViewText(txtDayView, dayStringToShow)
            views.setTextViewText(txtTemperatureDayView, forecast.maxTemperature.toString().replace('.', ',') + " °C")
            views.setTextViewText(
                txtTemperatureNightView,
                forecast.minTemperature.toString().replace('.', ',') + " °C"
            )
        }
    }

    /**
     * Wires the click targets, draws the background, sets all text colours and the location name,
     * then pushes the views. setRefreshInterval runs first, so each save reschedules the periodic
     * update.
     */
    fun updateAppWidget(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int, lat: Double,
                        lon: Double, name: String, views: RemoteViews) {
        val calendar = Calendar.getInstance()
        val date = Date()
        calendar.time = date

        setRefreshInterval(context, appWidgetManager, actWeatherSettingsObject!!.updateInterval)

        // The refresh button and the alarm in setRefreshInterval build equal intents (same
        // component and action) with request code 0, so they share one PendingIntent.
        // FLAG_UPDATE_CURRENT refreshes its list of all ForecastWidget ids.
        val ids = appWidgetManager.getAppWidgetIds(ComponentName(packageName, ForecastWidget::class.java.name))
        val widgetRefresh = Intent(this, ForecastWidget::class.java)
        widgetRefresh.action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
        widgetRefresh.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids)
        val plIntentRefresh = PendingIntent.getBroadcast(context, 0, widgetRefresh, PendingIntent.FLAG_UPDATE_CURRENT)
        views.setOnClickPendingIntent(R.id.refresh_image_view, plIntentRefresh)

        val settingsClick = Intent(context, ForecastWidgetSettings::class.java)
        settingsClick.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
        // Using the widget id as the request code gives each widget its own PendingIntent with its
        // own id extra. With a shared code and no update flag, the extras of the first
        // PendingIntent would be reused for every widget.
        val pendingSettingsClick = PendingIntent.getActivity(context, appWidgetId, settingsClick, 0)
        views.setOnClickPendingIntent(R.id.menu_image_view, pendingSettingsClick)

        settingsClick.action = AppWidgetManager.ACTION_APPWIDGET_CONFIGURE + Integer.toString(appWidgetId)
        // Tapping the main text opens the system alarm list.
        views.setOnClickPendingIntent(
            R.id.appwidget_text,
            PendingIntent.getActivity(context, 0, Intent(AlarmClock.ACTION_SHOW_ALARMS), 0)
        )

        // Tapping the background sends a "forecastWidgetClick" broadcast to ForecastWidget.
        val clickIntent = Intent(context, ForecastWidget::class.java)
        clickIntent.action = "forecastWidgetClick"
        views.setOnClickPendingIntent(
            R.id.widget_background_imageView,
            PendingIntent.getBroadcast(context, 0, clickIntent, 0)
        )

        setWidgetBackground(views, appWidgetId, appWidgetManager, context, null)
        // Follows the same rule as the preview: white text over the weather background, the chosen
        // text colour otherwise.
        val widgetTextColor = if (actWeatherSettingsObject!!.showWeatherBackground) {
            Color.WHITE
        } else {
            actWeatherSettingsObject!!.textColor
        }
        views.setTextColor(R.id.txtDay_1, widgetTextColor)
        views.setTextColor(R.id.txtDataDay_1, widgetTextColor)
        views.setTextColor(R.id.txtDataNight_1, widgetTextColor)
        views.setTextColor(R.id.txtDay_2, widgetTextColor)
        views.setTextColor(R.id.txtDataDay_2, widgetTextColor)
        views.setTextColor(R.id.txtDataNight_2, widgetTextColor)
        views.setTextColor(R.id.txtDay_3, widgetTextColor)
        views.setTextColor(R.id.txtDataDay_3, widgetTextColor)
        views.setTextColor(R.id.txtDataNight_3, widgetTextColor)
        views.setTextColor(R.id.txtDay_4, widgetTextColor)
        views.setTextColor(R.id.txtDataDay_4, widgetTextColor)
        views.setTextColor(R.id.txtDataNight_4, widgetTextColor)
        views.setTextColor(R.id.txtDay_5, widgetTextColor)
        views.setTextColor(R.id.txtDataDay_5, widgetTextColor)
        views.setTextColor(R.id.txtDataNight_5, widgetTextColor)
        views.setTextColor(R.id.feel_temperature_text_view, widgetTextColor)
        views.setTextColor(R.id.description_text_view, widgetTextColor)
        views.setTextColor(R.id.appwidget_text, widgetTextColor)
        views.setTextColor(R.id.update_time_textView, widgetTextColor)
        views.setTextColor(R.id.location_text_view, widgetTextColor)
        views.setTextViewText(R.id.location_text_view, name)

        // Instruct the widget manager to update the widget
        appWidgetManager.updateAppWidget(appWidgetId, views)
    }

    /**
     * Reads the widget size in dp from its options (maximum height, minimum width), converts it
     * with HelperMethods.convertDpToPixel and draws the background bitmap. When the options lack a
     * size, getInt returns 0, and then nothing is drawn or pushed, because Bitmap.createBitmap
     * rejects a zero side.
     */
    internal fun setWidgetBackground(views: RemoteViews, appWidgetId: Int, appWidgetManager: AppWidgetManager,
                                     context: Context, weatherBackgroud: String?) {
        val options = appWidgetManager.getAppWidgetOptions(appWidgetId)
        val height = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT)
        val width = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH)
        val widthDP = HelperMethods.convertDpToPixel(width.toFloat())
        val heightDP = HelperMethods.convertDpToPixel(height.toFloat())

        if (widthDP != 0 && heightDP != 0) {
            views.setImageViewBitmap(
                R.id.widget_background_imageView,
                drawOnBitmap(widthDP, heightDP, weatherBackgroud)
            )
            appWidgetManager.updateAppWidget(appWidgetId, views)
        }
    }

    /**
     * Copies transparency, rounded corners and weather background from the controls into
     * actWeatherSettingsObject first, because drawOnBitmap reads them from there. The preview
     * always uses one fixed background name. Drawing waits until the layout listener has stored a
     * non-zero size.
     */
    internal fun setWidgetSampleBackground() {
        actWeatherSettingsObject!!.transparency = findViewById<SeekBar>(R.id.widget_transparency_seekBar).progress
        actWeatherSettingsObject!!.roundedCorner = findViewById<CheckBox>(R.id.rounded_corners_checkbox).isChecked
        actWeatherSettingsObject!!.showWeatherBackground = findViewById<CheckBox>(R.id.weather_background_checkBox).isChecked

        val weatherBg = findViewById<View>(R.id.forecast_widget_sample).findViewById<ImageView>(R.id.widget_background_imageView)
        if (weatherBg != null) {
            if (sampleWidgetHeight != 0 && sampleWidgetWidth != 0) {
                weatherBg.setImageBitmap(drawOnBitmap(sampleWidgetWidth, sampleWidgetHeight, "bg_oblacno_night"))
            }
        }
        setWidgetSampleTextColor()
    }

    /**
     * Applies the same colour to every text view of the preview, hidden night rows included, so
     * those rows already have the right colour when they are shown again.
     */
    internal fun setWidgetSampleTextColor() {
        val widgetTextColor = if (actWeatherSettingsObject!!.showWeatherBackground) {
            Color.WHITE
        } else {
            actWeatherSettingsObject!!.textColor
        }
        val widgetSampleView = findViewById<View>(R.id.forecast_widget_sample)
        widgetSampleView.findViewById<TextView>(R.id.location_text_view).setTextColor(widgetTextColor)
        widgetSampleView.findViewById<TextView>(R.id.appwidget_text).setTextColor(widgetTextColor)
        widgetSampleView.findViewById<TextView>(R.id.description_text_view).setTextColor(widgetTextColor)
        widgetSampleView.findViewById<TextView>(R.id.feel_temperature_text_view).setTextColor(widgetTextColor)
        widgetSampleView.findViewById<TextView>(R.id.txtDay_1).setTextColor(widgetTextColor)
        widgetSampleView.findViewById<TextView>(R.id.txtDay_2).setTextColor(widgetTextColor)
        widgetSampleView.findViewById<TextView>(R.id.txtDay_3).setTextColor(widgetTextColor)
        widgetSampleView.findViewById<TextView>(R.id.txtDay_4).setTextColor(widgetTextColor)
        widgetSampleView.findViewById<TextView>(R.id.txtDay_5).setTextColor(widgetTextColor)
        widgetSampleView.findViewById<TextView>(R.id.txtDataDay_1).setTextColor(widgetTextColor)
        widgetSampleView.findViewById<TextView>(R.id.txtDataDay_2).setTextColor(widgetTextColor)
        widgetSampleView.findViewById<TextView>(R.id.txtDataDay_3).setTextColor(widgetTextColor)
        widgetSampleView.findViewById<TextView>(R.id.txtDataDay_4).setTextColor(widgetTextColor)
        widgetSampleView.findViewById<TextView>(R.id.txtDataDay_5).setTextColor(widgetTextColor)
        widgetSampleView.findViewById<TextView>(R.id.txtDataNight_1).setTextColor(widgetTextColor)
        widgetSampleView.findViewById<TextView>(R.id.txtDataNight_2).setTextColor(widgetTextColor)
        widgetSampleView.findViewById<TextView>(R.id.txtDataNight_3).setTextColor(widgetTextColor)
        widgetSampleView.findViewById<TextView>(R.id.txtDataNight_4).setTextColor(widgetTextColor)
        widgetSampleView.findViewById<TextView>(R.id.txtDataNight_5).setTextColor(widgetTextColor)
    }

    /**
     * isHour true hides the night rows and labels the slots with sample hours. False shows the
     * night rows and labels the slots with sample day names. Both string arrays need at least five
     * entries.
     */
    private fun setWidgetSampleDayForecast(isHour: Boolean) {
        val widgetSampleView = findViewById<View>(R.id.forecast_widget_sample)
        if (isHour) {
            widgetSampleView.findViewById<TextView>(R.id.txtDataNight_1).visibility = View.GONE
            widgetSampleView.findViewById<TextView>(R.id.txtDataNight_2).visibility = View.GONE
            widgetSampleView.findViewById<TextView>(R.id.txtDataNight_3).visibility = View.GONE
            widgetSampleView.findViewById<TextView>(R.id.txtDataNight_4).visibility = View.GONE
            widgetSampleView.findViewById<TextView>(R.id.txtDataNight_5).visibility = View.GONE
            val hours = resources.getStringArray(R.array.forecast_widget_sample_hours)
            widgetSampleView.findViewById<TextView>(R.id.txtDay_1).text = hours[0]
            widgetSampleView.findViewById<TextView>(R.id.txtDay_2).text = hours[1]
            widgetSampleView.findViewById<TextView>(R.id.txtDay_3).text = hours[2]
            widgetSampleView.findViewById<TextView>(R.id.txtDay_4).text = hours[3]
            widgetSampleView.findViewById<TextView>(R.id.txtDay_5).text = hours[4]
        } else {
            widgetSampleView.findViewById<TextView>(R.id.txtDataNight_1).visibility = View.VISIBLE
            widgetSampleView.findViewById<TextView>(R.id.txtDataNight_2).visibility = View.VISIBLE
            widgetSampleView.findViewById<TextView>(R.id.txtDataNight_3).visibility = View.VISIBLE
            widgetSampleView.findViewById<TextView>(R.id.txtDataNight_4).visibility = View.VISIBLE
            widgetSampleView.findViewById<TextView>(R.id.txtDataNight_5).visibility = View.VISIBLE
            val days = resources.getStringArray(R.array.forecast_widget_sample_days)
            widgetSampleView.findViewById<TextView>(R.id.txtDay_1).text = days[0]
            widgetSampleView.findViewById<TextView>(R.id.txtDay_2).text = days[1]
            widgetSampleView.findViewById<TextView>(R.id.txtDay_3).text = days[2]
            widgetSampleView.findViewById<TextView>(R.id.txtDay_4).text = days[3]
            widgetSampleView.findViewById<TextView>(R.id.txtDay_5).text = days[4]
        }
    }

    /**
     * The whole-number samples are the decimal samples rounded half up, for example 22,8 → 23 and
     * 17,5 → 18.
     */
    private fun setWidgetSampleDecimalNumbers(setDecimal: Boolean) {
        val widgetSampleView = findViewById<View>(R.id.forecast_widget_sample)
        if (setDecimal) {
            widgetSampleView.findViewById<TextView>(R.id.feel_temperature_text_view).text = "22,2 °C"
            widgetSampleView.findViewById<TextView>(R.id.txtDataDay_1).text = "23,3 °C"
            widgetSampleView.findViewById<TextView>(R.id.txtDataDay_2).text = "21,1 °C"
            widgetSampleView.findViewById<TextView>(R.id.txtDataDay_3).text = "22,8 °C"
            widgetSampleView.findViewById<TextView>(R.id.txtDataDay_4).text = "26,6 °C"
            widgetSampleView.findViewById<TextView>(R.id.txtDataDay_5).text = "30,2 °C"
            widgetSampleView.findViewById<TextView>(R.id.txtDataNight_1).text = "17,5 °C"
            widgetSampleView.findViewById<TextView>(R.id.txtDataNight_2).text = "15,3 °C"
            widgetSampleView.findViewById<TextView>(R.id.txtDataNight_3).text = "13,3 °C"
            widgetSampleView.findViewById<TextView>(R.id.txtDataNight_4).text = "20,0 °C"
            widgetSampleView.findViewById<TextView>(R.id.txtDataNight_5).text = "23,9 °C"
        } else {
            widgetSampleView.findViewById<TextView>(R.id.feel_temperature_text_view).text = "22 °C"
            widgetSampleView.findViewById<TextView>(R.id.txtDataDay_1).text = "23 °C"
            widgetSampleView.findViewById<TextView>(R.id.txtDataDay_2).text = "21 °C"
            widgetSampleView.findViewById<TextView>(R.id.txtDataDay_3).text = "23 °C"
            widgetSampleView.findViewById<TextView>(R.id.txtDataDay_4).text = "27 °C"
            widgetSampleView.findViewById<TextView>(R.id.txtDataDay_5).text = "30 °C"
            widgetSampleView.findViewById<TextView>(R.id.txtDataNight_1).text = "18 °C"
            widgetSampleView.findViewById<TextView>(R.id.txtDataNight_2).text = "15 °C"
            widgetSampleView.findViewById<TextView>(R.id.txtDataNight_3).text = "13 °C"
            widgetSampleView.findViewById<TextView>(R.id.txtDataNight_4).text = "20 °C"
            widgetSampleView.findViewById<TextView>(R.id.txtDataNight_5).text = "24 °C"

        }
    }

    // Method which draws background for widgets
    private fun drawOnBitmap(width: Int, height: Int, forecastBack: String?): Bitmap {
        // Starts from an empty ARGB bitmap. It fills a rounded or square rectangle with the widget
        // colour, or with black when the weather background is on, at alpha transparency × 2.5.
        // For example, progress 40 gives alpha 100 and progress 100 gives 250.
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // Sets every pixel to fully transparent, so the corners outside a rounded rectangle stay
        // see-through.
        canvas.drawARGB(0, 0, 0, 0)

        val paint = Paint()
        paint.isAntiAlias = true
        val backgroundColor: Int = if (!actWeatherSettingsObject!!.showWeatherBackground) {
            ColorUtils.setAlphaComponent(actWeatherSettingsObject!!.widgetColor, (actWeatherSettingsObject!!.transparency * 2.5).toInt())
        } else {
            ColorUtils.setAlphaComponent(Color.BLACK, (actWeatherSettingsObject!!.transparency * 2.5).toInt())
        }
        paint.color = backgroundColor

        val rect = Rect(0, 0, width, height)
        //Set rounded corners
        if (actWeatherSettingsObject!!.roundedCorner) {
            val rectF = RectF(rect)
            // The corner radius is Constants.WIDGET_ROUND_IN_DP passed through
            // HelperMethods.convertDpToPixel.
            val roundPx = HelperMethods.convertDpToPixel(Constants.WIDGET_ROUND_IN_DP).toFloat()
            canvas.drawRoundRect(rectF, roundPx, roundPx, paint)
        } else {
            canvas.drawRect(rect, paint)
        }
        // With SRC_IN, the scaled image is kept only where the fill was drawn and takes on the
        // fill's alpha, so it gets both the rounded shape and the chosen transparency. The paint
        // is first set to opaque white so its own alpha does not dim the image. A null name leaves
        // only the black fill.
        if (actWeatherSettingsObject!!.showWeatherBackground) {
            if (forecastBack != null) {
                paint.color = -0x1
                val d = BitmapFactory.decodeResource(
                    resources,
                    HelperMethods.getBackground(forecastBack)
                )
                // Scaling ignores the aspect ratio and stretches the image to the exact bitmap
                // size. With filter set to false, no smoothing is applied.
                val bitmap1 = Bitmap.createScaledBitmap(d, width, height, false)
                paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
                canvas.drawBitmap(bitmap1, 0f, 0f, paint)
            }
        }
        return bitmap
    }

    /**
     * Stores the place picked from the autocomplete list. Its coordinates let the OK handler pass
     * its non-empty check.
     */
    internal fun setLocationData(sheet: Sheet1) {
        actWeatherSettingsObject!!.lat = sheet.lat
        actWeatherSettingsObject!!.lon = sheet.lon
        actWeatherSettingsObject!!.alt = sheet.alt
        actWeatherSettingsObject!!.cityName = sheet.city!!
    }

    /**
     * Maps the saved interval text to milliseconds. For example, interval[3] gives 3 × 60 × 60 ×
     * 1000 = 10,800,000 ms. Any text that matches none of the five entries gives 15 minutes.
     */
    private fun setRefreshInterval(context: Context, appWidgetManager: AppWidgetManager, updateInterval: String) {
        val alarm = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

        val ids = appWidgetManager.getAppWidgetIds(ComponentName(context.packageName, ForecastWidget::class.java.name))
        val intent = Intent(context, ForecastWidget::class.java)
        intent.action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids)

        //defaultne 15 min
        val interval = context.resources.getStringArray(R.array.widget_update_interval)
        val intervalLong = when (updateInterval) {
            // 15 * 60 is computed as Int (900) and then multiplied by a Long, so each product is a
            // Long.
            interval[0] -> 15 * 60 * 1000.toLong()
            interval[1] -> 30 * 60 * 1000.toLong()
            interval[2] -> 60 * 60 * 1000.toLong()
            interval[3] -> 3 * 60 * 60 * 1000.toLong()
            interval[4] -> 6 * 60 * 60 * 1000.toLong()
            else -> 15 * 60 * 1000.toLong()
        }

        val alarmPendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        // The inexact repeating ELAPSED_REALTIME alarm first fires one interval from now and does
        // not wake the device. The PendingIntent is the same for every ForecastWidget instance, so
        // setting it again replaces the earlier alarm, and the interval from the latest save
        // applies to all of them.
        alarm.setInexactRepeating(AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime() + intervalLong, intervalLong, alarmPendingIntent)
    }

    //method to get localization data
    private fun getLocation() {
        // Shows the progress bar, then uses the fused provider when Google Play services report
        // SUCCESS and the platform GPS provider otherwise.
        findViewById<ProgressBar>(R.id.load_GPS_progressBar).visibility = View.VISIBLE
        val context = this
        val appWidgetManager = AppWidgetManager.getInstance(this)
        if (GoogleApiAvailability.getInstance()
                .isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS
        ) {
            //You can use the API that requires Google Play services
            googlePlayGPS(context, appWidgetManager, appWidgetId)
        } else {
            //Only the original Android APIs are available
            getCurrentLocation(context, appWidgetManager, appWidgetId)
        }
    }

    /**
     * Requests high-accuracy updates from the fused provider. The callback is created once and
     * stored in fusedCallback, so repeated taps reuse the same instance instead of creating new
     * ones.
     */
    @SuppressLint("MissingPermission")
    fun googlePlayGPS(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int) {
        val fusedLocationClient = LocationServices.getFusedLocationProviderClient(context)

        val locationRequest = LocationRequest.create()
            ?.apply {
                // Zero intervals ask for fixes as fast as possible. ForecastGooglePlayLocationCallback
                // removes the updates at its first result, onDestroy if none has come.
                interval = 0
                fastestInterval = 0
                priority = LocationRequest.PRIORITY_HIGH_ACCURACY
            }
        fusedLocationClient.requestLocationUpdates(
            locationRequest,
            fusedCallback ?: ForecastGooglePlayLocationCallback(this, fusedLocationClient, context, appWidgetManager, appWidgetId).also { fusedCallback = it },
            null
        )
    }

    //Get localization
    @SuppressLint("MissingPermission")
    fun getCurrentLocation(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int) {
        //Defaultná pozícia je GPS
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        //Set listener
        locationManager.requestLocationUpdates(
            LocationManager.GPS_PROVIDER, 0,
            0f, gpsListener ?: GpsLocationListener(this, locationManager, context, appWidgetManager, appWidgetId).also { gpsListener = it }
        )
    }

    /**
     * Stores the fix as decimal strings and marks the widget as GPS-based. The city name is the
     * locality of the last of up to 15 geocoder results that has one. A geocoder exception or an
     * empty result leaves the name empty. A null location does nothing, so the progress bar stays
     * visible.
     */
    internal fun setLocationFromGPS(location: Location?, context: Context,
                                    appWidgetManager: AppWidgetManager, appWidgetId: Int) {

        if (location != null) {
            actWeatherSettingsObject!!.lat = location.latitude.toString()
            actWeatherSettingsObject!!.lon = location.longitude.toString()
            actWeatherSettingsObject!!.useGPS = true
            // A Ref.ObjectRef holder, so LocationFromGpsTask receives the holder itself rather
            // than a copy of the string.
            val cityName = Ref.ObjectRef<String>()
            cityName.element = ""
            val gcd = Geocoder(application, Locale.getDefault())
            var addresses: List<Address>?

            try {
                addresses = gcd.getFromLocation(location.latitude, location.longitude, 15)
            } catch (nullEx: Exception) {
                addresses = null
            }

            if (addresses != null && addresses.isNotEmpty()) {
                addresses.forEach {
                    if (it.locality != null) {
                        cityName.element = it.locality
                    }
                }
            }
            actWeatherSettingsObject!!.cityName = cityName.element!!
            if (actWeatherSettingsObject!!.cityName != "") {
                // A known city and an altitude other than "0.00" are enough to finish here.
                // Otherwise LocationFromGpsTask fills in the missing parts in the background.
                if (actWeatherSettingsObject!!.alt != "0.00") {
                    autocompleteTv?.setText(cityName.element)
                    findViewById<ProgressBar>(R.id.load_GPS_progressBar).visibility = View.GONE
                    return
                }
            }

            //get altitude
            doAsync(task = LocationFromGpsTask(this, context, location, cityName))
        }
    }

    //Check permissions for Android 6.0
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Only the location request code is handled here. Any outcome other than a first grant
        // shows the no-position dialog.
        if (requestCode == Constants.PERMISSIONS_REQUEST_LOCATION) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (LocationUtil.isGpsEnabledWithDialog(this)) {
                    getLocation()
                }
            } else {
                AlertDialogManager(this).showDefaultNoPositionDialog()
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Icon selection runs in WeatherIconLambda on a background thread. Day slots pass ignore true
     * with hour 0, and hour slots pass false with the slot's hour of day.
     */
    private fun setWeatherIcon(
        views: RemoteViews, context: Context, weatherDescription: String, viewId: Int,
        appWidgetManager: AppWidgetManager, appWidgetId: Int, ignore: Boolean, hour: Int) {
        doAsync(task = WeatherIconLambda(this, weatherDescription, ignore, hour, context, views, viewId, appWidgetManager,
            appWidgetId))
    }
}
