/*
 * Configures one current-weather home-screen widget. The activity reads the widget id from the
 * launching intent and loads that widget's saved settings into the controls. A live sample view
 * mirrors those settings, and on OK the settings are saved, RemoteViews sized from the widget's
 * reported options are built, and an update chain is started. Current conditions come from a
 * downloaded station list: the nearest qualifying station within 20 km is queried for XML
 * observations, and otherwise, or on any failure, a forecast API is called asynchronously. Helper
 * tasks and callbacks are built with this activity as an argument and share
 * actWeatherSettingsObject, which must be loaded before most methods here run.
 */
package talravex.jan.imeteo.free.pocasie.widgets

import android.annotation.SuppressLint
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
import android.location.LocationManager
import android.os.Bundle
import android.os.SystemClock
import android.provider.AlarmClock
import android.util.TypedValue
import android.view.View
import android.view.ViewTreeObserver
import android.widget.AutoCompleteTextView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RemoteViews
import android.widget.SeekBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.ColorUtils
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.gson.Gson
import com.luckycatlabs.sunrisesunset.SunriseSunsetCalculator
import com.luckycatlabs.sunrisesunset.dto.Location

import fr.arnaudguyon.xmltojsonlib.XmlToJson

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.net.MalformedURLException
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import kotlin.jvm.internal.Ref

import kotlinx.android.synthetic.main.act_set_act_weather_fragment.*

import org.jetbrains.anko.doAsync

import talravex.jan.imeteo.free.pocasie.R
import talravex.jan.imeteo.free.pocasie.helpers.Constants
import talravex.jan.imeteo.free.pocasie.helpers.methods.FeelTemperatureCalculator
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
 * Holds the settings of the one widget being edited, together with the DAOs and view references
 * that the weather, location and sample-drawing paths share.
 */
class ActWeatherWidgetSettings : WidgetSettingsParentActivity() {

    /**
     * Background image name handed to drawOnBitmap by setWidgetBackground. While it is null, the
     * weather picture is skipped and only the tinted shape is drawn.
     */
    internal var weatherBackgroud: String? = null

    /**
     * Pixel size of the sample preview, captured after the first layout pass. While either value
     * is 0, setWidgetSampleBackground leaves the preview image untouched.
     */
    private var sampleWidgetWidth: Int = 0
    private var sampleWidgetHeight: Int = 0

    internal var autocompleteTv: AutoCompleteTextView? = null

    /**
     * Stays INVALID_APPWIDGET_ID when the intent has no extras or no id, which makes onCreate
     * finish. noDataAvailable also reads this field rather than a parameter.
     */
    var appWidgetId: Int = 0
    /**
     * Chosen in the OK handler from the widget's maximum height and compared as a plain string.
     * Only the two-row value fills the clock, date, name-day and sun texts.
     */
    internal var widgetFormat: String = "widget_4_2_format"
    /**
     * Assigned only in setCurrentWeather. Until then it is null, and both loadDataFromDB and the
     * station path skip all database work.
     */
    internal var actWeatherDao: ActWeatherStateDao? = null
    /**
     * Every setter and drawing method dereferences this with !!, so it has to be loaded before the
     * layout listener, any control listener or the OK button uses it.
     */
    var actWeatherSettingsObject: ActWeatherSettingsObject? = null

    /**
     * namesDaysDao is set in onCreate, but settingsDao is only set in setCurrentWeather. Reading
     * settingsDao before that throws an uninitialized-property exception.
     */
    internal lateinit var namesDaysDao: NamesDaysDao
    internal lateinit var settingsDao: SettingsDao

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_set_act_weather_fragment)

        // The sample reports a size of 0 until it is laid out, so the size is read in a
        // global-layout listener. The listener removes itself after its first call, so the
        // background is drawn once with real pixel dimensions.
        val vto = act_weather_widget_sample.viewTreeObserver
        vto.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                sampleWidgetWidth = act_weather_widget_sample.width
                sampleWidgetHeight = act_weather_widget_sample.height
                setWidgetSampleBackground()
                act_weather_widget_sample.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })

        // The details option is shown only to premium users. The sample and the real widget check
        // isPremium again before showing the details row.
        if(HelperMethods.isPremium(this)){
            details_checkBox.visibility = View.VISIBLE
        }

        decimal_point__checkBox.visibility = View.VISIBLE
        weather_background_checkBox.visibility = View.VISIBLE
        act_weather_widget_sample.visibility = View.VISIBLE

        val intent = intent
        val extras = intent.extras
        if (extras != null) {
            this.appWidgetId = extras.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID)
        }

        // The result is set to RESULT_CANCELED up front, so leaving the activity by any route
        // other than OK makes the launcher discard the new widget. Only the OK handler replaces it
        // with RESULT_OK.
        var resultValue = Intent()
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
        setResult(Activity.RESULT_CANCELED, resultValue)

        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish()
        }

        val database = DatabaseImpl.getInstance(this)
        namesDaysDao = database.namesDaysDao()
        // The location row is an included layout, so the autocomplete field and both icons are
        // looked up inside it. The delete icon is hidden and the current-location icon is shown.
        autocompleteTv = findViewById<ConstraintLayout>(R.id.actlocationTv).findViewById(R.id.location_autocomp_tv)

        findViewById<ConstraintLayout>(R.id.actlocationTv).findViewById<ImageView>(R.id.delete_img_view).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.actlocationTv).findViewById<ImageView>(R.id.current_loc_iv).visibility = View.VISIBLE

        // A position is requested only when permission is already granted and both LocationUtil
        // checks return true.
        findViewById<ConstraintLayout>(R.id.actlocationTv).findViewById<ImageView>(R.id.current_loc_iv).setOnClickListener(object: View.OnClickListener{
        override fun onClick(v: View?) {
            if (LocationUtil.checkLocationPermission(this@ActWeatherWidgetSettings)) {
                if (LocationUtil.isGpsEnabledWithDialog(this@ActWeatherWidgetSettings)) {
                    getLocation()
                }
            }
        }
    })

        // Restores the saved settings into the controls and the sample. Any exception in this
        // block is swallowed, which leaves the controls at their layout defaults.
        try {
            actWeatherSettingsObject = HelperMethods.loadActWeatherWidgetSettings(this, appWidgetId.toString())
            if (actWeatherSettingsObject != null) {
                autocompleteTv!!.setText(actWeatherSettingsObject!!.cityName)

                val widgetBackgroundColor: Int = actWeatherSettingsObject!!.widgetColor
                background_color_imageview.setImageDrawable(ColorDrawable(widgetBackgroundColor))

                val textColor: Int = actWeatherSettingsObject!!.textColor
                text_color_imageview.setImageDrawable(ColorDrawable(textColor))

                // The interval is stored as the displayed string and matched against the five
                // entries of R.array.widget_update_interval. Unknown strings select position 1;
                // for example, a value equal to entry 3 selects position 3.
                update_interval_spinner.setSelection(when(actWeatherSettingsObject!!.updateInterval){
                    resources.getStringArray(R.array.widget_update_interval)[0] -> 0
                    resources.getStringArray(R.array.widget_update_interval)[1] -> 1
                    resources.getStringArray(R.array.widget_update_interval)[2] -> 2
                    resources.getStringArray(R.array.widget_update_interval)[3] -> 3
                    resources.getStringArray(R.array.widget_update_interval)[4] -> 4
                    else -> 1
                })

                // The control listeners are attached further down, so restoring these values fires
                // none of them. The sample is therefore redrawn explicitly after the restore.
                widget_transparency_seekBar.progress = actWeatherSettingsObject!!.transparency
                rounded_corners_checkbox.isChecked = actWeatherSettingsObject!!.roundedCorner

                weather_background_checkBox.isChecked = actWeatherSettingsObject!!.showWeatherBackground

                // With the weather background on, the text is forced to white and the background
                // is a picture, so both color rows are hidden.
                if(actWeatherSettingsObject!!.showWeatherBackground){
                    background_color_layout.visibility = View.GONE
                    text_color_layout.visibility = View.GONE
                }else{
                    background_color_layout.visibility = View.VISIBLE
                    text_color_layout.visibility = View.VISIBLE
                }

                details_checkBox.isChecked = actWeatherSettingsObject!!.showDetails
                decimal_point__checkBox.isChecked = actWeatherSettingsObject!!.decimalPlace

                setWidgetSampleBackground()
                setWidgetSampleDetails(actWeatherSettingsObject!!.showDetails)
                setWidgetSampleDecimalNumbers(actWeatherSettingsObject!!.decimalPlace)

                // A widget saved with useGPS refreshes its position each time its settings are
                // opened. The same permission and GPS checks as the icon apply.
                if(actWeatherSettingsObject!!.useGPS){
                    if (LocationUtil.checkLocationPermission(this)) {
                        if (LocationUtil.isGpsEnabledWithDialog(this)) {
                            getLocation()
                        }
                    }
                }
            }
        }catch (e: Exception){}

        // Suggestions arrive asynchronously from the view model. The adapter is replaced each time
        // the LiveData emits a non-null list.
        val autocompleteViewModel = ViewModelProviders.of(this).get(AutocompleteViewModel::class.java)
        autocompleteViewModel.allAutocompleteData.observe(this, Observer { autocompleteData ->
            if(autocompleteData != null){
                autocompleteTv!!.setAdapter(AutocompleteArrayAdapter(this, autocompleteData.toMutableList(), true))
            }
        })

        autocompleteTv!!.onItemClickListener = LocationItemClickListener(this)
        // Rounded corners only change the drawn shape, so toggling them redraws the sample
        // background. That redraw also copies the seek bar and both background checkboxes into the
        // settings.
        rounded_corners_checkbox.setOnCheckedChangeListener { _, _ ->
            setWidgetSampleBackground()
        }

        // This only shows or hides the color rows. The new value reaches the sample the next time
        // setWidgetSampleBackground runs.
        weather_background_checkBox.setOnCheckedChangeListener{_, isChecked ->
            if(isChecked){
                background_color_layout.visibility = View.GONE
                text_color_layout.visibility = View.GONE
            }else{
                background_color_layout.visibility = View.VISIBLE
                text_color_layout.visibility = View.VISIBLE
            }
        }
        decimal_point__checkBox.setOnCheckedChangeListener{_, isChecked ->
            setWidgetSampleDecimalNumbers(isChecked)
        }

        details_checkBox.setOnCheckedChangeListener{_, isChecked ->
          setWidgetSampleDetails(isChecked)
        }

        // Each progress step redraws the sample. setWidgetSampleBackground copies the progress
        // into transparency, which drawOnBitmap scales into an alpha value.
        widget_transparency_seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {

            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                setWidgetSampleBackground()
            }
            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })

        // Both pickers receive this activity and work on the same settings object.
        background_color_imageview.setOnClickListener(BackgroundColorPickListener(this))
        text_color_imageview.setOnClickListener(TextColorPickListener(this))

        // OK does nothing until both lat and lon are non-empty, that is, until a location has been
        // picked or found. The controls are then copied into the settings, which are saved, and
        // the widget views are built and pushed before RESULT_OK is returned.
        ok_button.setOnClickListener {
            if (actWeatherSettingsObject!!.lat != "") {
                if (actWeatherSettingsObject!!.lon != "") {

                    // The spinner's display string is what gets stored, and setRefreshInterval
                    // later matches it against the same string array.
                    val interval = update_interval_spinner.selectedItem.toString()
                    actWeatherSettingsObject!!.updateInterval = interval

                    val widgetTransparency =  widget_transparency_seekBar.progress
                    actWeatherSettingsObject!!.transparency = widgetTransparency

                    val widgetRoundedCorners =  rounded_corners_checkbox.isChecked
                    actWeatherSettingsObject!!.roundedCorner = widgetRoundedCorners

                    actWeatherSettingsObject!!.showDetails = details_checkBox.isChecked
                    actWeatherSettingsObject!!.decimalPlace = decimal_point__checkBox.isChecked
                    actWeatherSettingsObject!!.showWeatherBackground = weather_background_checkBox.isChecked

                    // Saved under the widget id as a string, the same key that
                    // loadActWeatherWidgetSettings reads in onCreate.
                    HelperMethods.saveActWeatherSettings(actWeatherSettingsObject!!, this, appWidgetId.toString())
                    val appWidgetManager = AppWidgetManager.getInstance(this)

                    // Widget sizes come in dp from the launcher's options bundle. A maximum height
                    // above WIDGET_ACT_WEATHER_VERTICAL_SWITCH_DIMENSION selects the two-row
                    // format, and anything else selects the one-row format.
                    val options = appWidgetManager.getAppWidgetOptions(appWidgetId)
                    val optionsMaxHeight = options.getInt("appWidgetMaxHeight")
                    val optionsMinWidth = options.getInt("appWidgetMinWidth")
                    widgetFormat = if (optionsMaxHeight > Constants.WIDGET_ACT_WEATHER_VERTICAL_SWITCH_DIMENSION) {
                        "widget_4_2_format"
                    } else {
                        "widget_4_1_format"
                    }

                    val settingWidth = optionsMinWidth
                    var views = RemoteViews(packageName, R.layout.act_weather_widget)

                    // Text sizes and the sun rows step down with the minimum width. Below 350 dp
                    // the temperature is 18 sp, below 335 dp the small texts are 10 sp, and below
                    // 290 dp the sun rows are hidden. For example, a width of 300 gives 18 sp, 10
                    // sp and visible sun rows.
                    if (settingWidth < 350){
                        views.setTextViewTextSize(R.id.temperature_text_view, TypedValue.COMPLEX_UNIT_SP, 18f)
                    }else{
                        views.setTextViewTextSize(R.id.temperature_text_view, TypedValue.COMPLEX_UNIT_SP, 24f)
                    }
                    if (settingWidth < 335){
                        views.setTextViewTextSize(R.id.wind_speed_tv, TypedValue.COMPLEX_UNIT_SP, 10f)
                        views.setTextViewTextSize(R.id.sunrise_text_view, TypedValue.COMPLEX_UNIT_SP, 10f)
                        views.setTextViewTextSize(R.id.feel_temperature_text_view, TypedValue.COMPLEX_UNIT_SP, 10f)
                        views.setTextViewTextSize(R.id.sun_set_text_view, TypedValue.COMPLEX_UNIT_SP, 10f)
                    }else{
                        views.setTextViewTextSize(R.id.wind_speed_tv, TypedValue.COMPLEX_UNIT_SP, 12f)
                        views.setTextViewTextSize(R.id.sunrise_text_view, TypedValue.COMPLEX_UNIT_SP, 12f)
                        views.setTextViewTextSize(R.id.feel_temperature_text_view, TypedValue.COMPLEX_UNIT_SP, 12f)
                        views.setTextViewTextSize(R.id.sun_set_text_view, TypedValue.COMPLEX_UNIT_SP, 12f)
                    }
                    if (settingWidth < 290){
                        views.setViewVisibility(R.id.linear_layout_sun_icons, View.GONE)
                        views.setViewVisibility(R.id.linear_layout_sun_values, View.GONE)
                    }else{
                        views.setViewVisibility(R.id.linear_layout_sun_icons, View.VISIBLE)
                        views.setViewVisibility(R.id.linear_layout_sun_values, View.VISIBLE)
                    }

                    // The one-row format replaces views with a fresh RemoteViews of its own
                    // layout, and that object is the one the calls below fill and push.
                    if (widgetFormat == "widget_4_1_format") {
                        views = RemoteViews(packageName, R.layout.act_weather_widget_4_1)
                    }

                    // updateAppWidget fills the static content and schedules the alarms.
                    // setTodayName (two-row only) and setCurrentWeather then work in the
                    // background, each pushing its own updates on the same RemoteViews object.
                    updateAppWidget(this, appWidgetManager, appWidgetId, actWeatherSettingsObject!!.lat!!.toDouble(), actWeatherSettingsObject!!.lon!!.toDouble(), actWeatherSettingsObject!!.cityName, views)
                    if(widgetFormat == "widget_4_2_format") {
                        setTodayName(this, appWidgetId, appWidgetManager, views)
                    }
                    // alt is a decimal string; it is parsed as a Double and truncated, so "312.7"
                    // becomes 312.
                    setCurrentWeather(actWeatherSettingsObject!!.lat!!.toDouble(), actWeatherSettingsObject!!.lon!!.toDouble(), actWeatherSettingsObject!!.alt!!.toDouble().toInt(), this,  appWidgetId, appWidgetManager, views)

                    resultValue = Intent()
                    resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
                    setResult(Activity.RESULT_OK, resultValue)
                    finish()
                }
            }
        }
    }

    /**
     * Schedules the alarms, sets the click targets, background and text colors, and writes the
     * location name. In the two-row format it also writes the clock, date and sun times, and then
     * it pushes the views once. The interval it reads is the one just copied from the spinner.
     */
    fun updateAppWidget(context: Context, appWidgetManager: AppWidgetManager,
                        appWidgetId: Int, lat: Double, lon: Double, name: String, views: RemoteViews) {
        val mCurrentDate = Date()
        val calendar = Calendar.getInstance()
        calendar.time = mCurrentDate

        setRefreshInterval(context, appWidgetManager, actWeatherSettingsObject!!.updateInterval)

        // The refresh icon broadcasts ACTION_APPWIDGET_UPDATE with every ActWeatherWidget id, not
        // only this one. Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and
        // replaces its extras each time.
        val widgetIds = appWidgetManager.getAppWidgetIds(ComponentName(packageName, ActWeatherWidget::class.java.name))
        val intentUpdate = Intent(this, ActWeatherWidget::class.java)
        intentUpdate.action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
        intentUpdate.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widgetIds)
        val pendingUpdate = PendingIntent.getBroadcast(context, 0, intentUpdate, PendingIntent.FLAG_UPDATE_CURRENT)
        views.setOnClickPendingIntent(R.id.refresh_image_view, pendingUpdate)

        // The menu icon reopens this activity. The extra key "appWidgetId" is the value of
        // AppWidgetManager.EXTRA_APPWIDGET_ID, so onCreate finds the id, and using the id as
        // request code keeps a separate PendingIntent per widget.
        val serviceIntent = Intent(context, ActWeatherWidgetSettings::class.java)
        serviceIntent.putExtra("appWidgetId", appWidgetId)
        val leftPendingIntent = PendingIntent.getActivity(context, appWidgetId, serviceIntent, 0)
        views.setOnClickPendingIntent(R.id.menu_image_view, leftPendingIntent)

        serviceIntent.action = AppWidgetManager.ACTION_APPWIDGET_CONFIGURE + appWidgetId.toString()

        // Tapping the clock text opens the system alarm list.
        val rightPendingIntent = PendingIntent.getActivity(context, 0, Intent(AlarmClock.ACTION_SHOW_ALARMS), 0)
        views.setOnClickPendingIntent(R.id.appwidget_text, rightPendingIntent)

        // Tapping the background sends the custom actWeatherWidget4Click broadcast to
        // ActWeatherWidget.
        val intentAct = Intent(context, ActWeatherWidget::class.java)
        intentAct.action = "actWeatherWidget4Click"
        val actPendingIntent = PendingIntent.getBroadcast(context, 0, intentAct, 0)
        views.setOnClickPendingIntent(R.id.widget_background_imageView, actPendingIntent)

        // When the widget size is known, setWidgetBackground already pushes the views with only
        // the background, before the full push at the end of this method.
        setWidgetBackground(views, appWidgetId, appWidgetManager)

        val currentTime24Format = HelperMethods.get4DigitTimeFormat(calendar)
        // The text is white over the weather picture and the saved color otherwise, the same rule
        // as setWidgetSampleTextColor. Views that exist only in the two-row layout are colored
        // only in that format.
        val textColor = if(actWeatherSettingsObject!!.showWeatherBackground) Color.WHITE else actWeatherSettingsObject!!.textColor
        views.setTextColor(R.id.description_text_view, textColor)
        views.setTextColor(R.id.location_text_view, textColor)
        views.setTextColor(R.id.wind_speed_tv, textColor)
        views.setTextColor(R.id.feel_temperature_text_view, textColor)
        views.setTextColor(R.id.temperature_text_view, textColor)
        views.setTextColor(R.id.update_time_textView, textColor)

        if (widgetFormat == "widget_4_2_format") {
            views.setTextColor(R.id.appwidget_text, textColor)
            views.setTextColor(R.id.date_text_view, textColor)
            views.setTextColor(R.id.names_text_view, textColor)
            views.setTextColor(R.id.sunrise_text_view, textColor)
            views.setTextColor(R.id.sun_set_text_view, textColor)
        }

        // The details row needs both the setting and premium status, the same rule as
        // setWidgetSampleDetails.
        if(actWeatherSettingsObject!!.showDetails && HelperMethods.isPremium(context)){
            views.setViewVisibility(R.id.linear_lay2, View.VISIBLE)
        }else{
            views.setViewVisibility(R.id.linear_lay2, View.GONE)
        }

        views.setTextViewText(R.id.location_text_view, name)
        if (widgetFormat == "widget_4_2_format") {
            views.setTextViewText(R.id.appwidget_text, currentTime24Format)

            // Takes the weekday name in the default locale and upper-cases its first letter, so
            // "monday" becomes "Monday". The date line then adds the day of the month and
            // HelperMethods' month name.
            val day = SimpleDateFormat("EEEE", Locale.getDefault()).format(mCurrentDate)
            val occasion = day.substring(0, 1).toUpperCase() + SimpleDateFormat("EEEE", Locale.getDefault()).format(mCurrentDate).substring(1)
            views.setTextViewText(R.id.date_text_view, "$occasion - ${calendar.get(Calendar.DAY_OF_MONTH)}. ${HelperMethods.getMonthName(calendar.get(Calendar.MONTH))}")

            // Sunrise and sunset are computed for the widget's own coordinates and returned as
            // time strings in the Europe/Bratislava zone, independent of the device zone.
            val location = Location(lat, lon)
            val calculator = SunriseSunsetCalculator(location, "Europe/Bratislava")
            val officialSunrise = calculator.getOfficialSunriseForDate(Calendar.getInstance())
            val officialSunset = calculator.getOfficialSunsetForDate(Calendar.getInstance())
            views.setTextViewText(R.id.sunrise_text_view, officialSunrise)
            views.setTextViewText(R.id.sun_set_text_view, officialSunset)
        }
        appWidgetManager.updateAppWidget(appWidgetId, views)
    }

    /**
     * Calendar.MONTH is 0-based, so 5 March gives month 2 and day 5. Both are handed to
     * TodayNameTask on a background thread.
     */
    private fun setTodayName(context: Context, appWidgetId: Int, appWidgetManager: AppWidgetManager, views: RemoteViews) {
        val actDate = Date()
        val mCurrentDate = Calendar.getInstance()
        mCurrentDate.time = actDate
        val month = mCurrentDate.get(Calendar.MONTH)
        val day = mCurrentDate.get(Calendar.DATE)
        doAsync(task = TodayNameTask(this,day,month,views,context,appWidgetManager,appWidgetId))
    }

    /**
     * The DAOs are assigned before the background block, so the station path can write the cached
     * observation. Everything inside doAsync runs off the main thread: downloading, parsing,
     * choosing the station and calling the chosen source.
     */
    private fun setCurrentWeather(widgetLat: Double, widgetLon: Double, alt:Int, context: Context, appWidgetId: Int, appWidgetManager: AppWidgetManager, views: RemoteViews) {
        val database = DatabaseImpl.getInstance(context)
        settingsDao = database.settingsDao()
        actWeatherDao = database.actWeatherStateDao()

        doAsync {
            val results = downloadActWeatherArray()
            val resultsModel: ArrayList<ActWeatherMainInfo> = ArrayList()
            // Each line is a '|'-separated station record ending with a region code
            for (item in results) {
                if (!item.contains("|")) {
                    continue
                }

                // Fields are peeled off from the left with trimLine, and the remainder is the
                // region code. For example, "id|u|250|48.1|17.1|Z" gives meteoId id, url u,
                // elevation 250, lat 48.1, lng 17.1 and code Z.
                var meteoId = item.substring(0, item.indexOf("|"))
                var line: String = trimLine(item)
                var url = line.substring(0, line.indexOf("|"))
                line = trimLine(line)
                var elevation = line.substring(0, line.indexOf("|")).toInt()
                line = trimLine(line)
                var lat = line.substring(0, line.indexOf("|")).toFloat()
                line = trimLine(line)
                var lng = line.substring(0, line.indexOf("|")).toFloat()
                line = trimLine(line)
                var code = line
                // Each known one-letter code maps to a region name and any other code maps to an
                // empty string, so result is never null at the add below.
                val result: String? = when (code) {
                    "S" -> {
                        "Stredné Slovensko"
                    }
                    "V" -> {
                        "Východné Slovensko"
                    }
                    "Z" -> {
                        "Západné Slovensko"
                    }
                     else -> {
                        ""
                    }
                }

                resultsModel.add(ActWeatherMainInfo(meteoId, url, elevation, lat, lng, result!!))
            }

            if(resultsModel.isNotEmpty()){
                // distanceTo is a one-element output buffer reused for every station. A shortest
                // distance of 0 means that no station has been chosen yet.
                var indexNumber = -1
                var shortestDistanceToMe = 0f
                val distanceTo = FloatArray(1)
                // Find the nearest station to the widget location
                for (actInfo in resultsModel){
                    calculateNearestCity(actInfo.lng,  actInfo.lat,  widgetLat,  widgetLon,   distanceTo)
                    // A station qualifies when its own distance limit is 0 or at least the metres
                    // to the widget. For example, unlimited stations at 12 km and then 5 km end on
                    // the 5 km one, while a station 3 km away with a limit of 2000 is skipped.
                    if((shortestDistanceToMe == 0f || distanceTo[0] < shortestDistanceToMe) && ((actInfo.distance >= distanceTo[0]) || actInfo.distance == 0)){
                        shortestDistanceToMe = distanceTo[0]
                        indexNumber = resultsModel.indexOf(actInfo)
                    }
                }

                // Stations farther than 20 km are not used, the forecast API is queried instead,
                // as it is when no station qualified at all
                if(indexNumber == -1 || shortestDistanceToMe > 20000){
                    setCurrentWeatherFromApiMet(widgetLat, widgetLon, alt, context, appWidgetId, appWidgetManager, views)
                }else {
                    val actInfo = resultsModel[indexNumber]
                    setCurrentWeatherFromMeteoidata(context, appWidgetManager, appWidgetId, views, widgetLat, widgetLon, alt, actInfo)
                }
            }else{
                // An empty list, which includes a download that failed before any line was read,
                // goes straight to the forecast API.
                setCurrentWeatherFromApiMet(widgetLat, widgetLon, alt, context, appWidgetId, appWidgetManager, views)
            }
        }
    }

    /**
     * Runs synchronously on the caller's background thread because it uses execute, not enqueue.
     * The XML body is converted to JSON with XmlToJson and then mapped to ActWeatherResponse with
     * Gson. An I/O error, an HTTP error or an empty body each fall back to the forecast API.
     */
    private fun setCurrentWeatherFromMeteoidata(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int, views: RemoteViews, lat: Double, lon: Double, alt: Int, actWeather: ActWeatherMainInfo) {
            // Station URLs in the list are absolute, so this fixed prefix is stripped and only the
            // remaining path is passed to the Retrofit service.
            val newUrl = actWeather.url.replace("https://www.weather-data.example/xml/current-weather/", "")
            val call = RetrofitClient.getApiService().getActWeatherForCity(newUrl)
            val response = try {
                call.execute()
            } catch (e: IOException) {
                setCurrentWeatherFromApiMet(lat, lon, alt, context, appWidgetId, appWidgetManager, views)
                return
            }

            if (response.isSuccessful) {
                val result = response.body()

                if (result != null) {
                    val resultString = result.string()
                    val xmlToJson = XmlToJson.Builder(resultString).build()
                    val json: String = xmlToJson.toFormattedString()

                    val gson = Gson()
                    val actWeatherResponse = gson.fromJson(json, ActWeatherResponse::class.java)

                    val weatherState = actWeatherResponse.response?.currentObservation?.weather
                    val temperature = actWeatherResponse.response?.currentObservation?.tempC?.toDouble()
                    // Wind is converted from km/h to m/s by dividing by 3.6, so 18 km/h becomes
                    // 5.0 m/s. FeelTemperatureCalculator, however, receives the raw km/h value.
                    var windSpeed = actWeatherResponse.response?.currentObservation?.windKph?.toDouble()
                    if (windSpeed != null) {
                        windSpeed /= 3.6f
                    }
                    val temperatureVal = actWeatherResponse.response?.currentObservation?.tempC!!.toDouble()
                    val feelsTemperatureCalculation = FeelTemperatureCalculator(temperatureVal)
                    val feelsTemperature = feelsTemperatureCalculation.calculateFeelTemperature(actWeatherResponse.response?.currentObservation?.dewpointC!!.toDouble(), actWeatherResponse.response?.currentObservation?.windKph!!.toDouble())
                    val windDirection = actWeatherResponse.response?.currentObservation?.windDir
                    // One cached row is kept per widget: the old row is deleted, then the new
                    // observation is inserted with the current time, and loadDataFromDB reads it
                    // back later.
                    if(actWeatherDao != null) {
                        actWeatherDao!!.deleteForWidget(appWidgetId)
                        actWeatherDao!!.insert(ActWeatherState(appWidgetId, lat, lon, temperature!!, feelsTemperature, Date(), windSpeed!!, weatherState!!, windDirection!!))
                    }

                    val calendar = Calendar.getInstance()
                    calendar.time = Date()

                    // Both display updates are dispatched to background tasks with the same views
                    // and manager, so their order of completion is not fixed here.
                    setTemperatureAndWind(views, appWidgetManager, temperature!!, feelsTemperature, windSpeed!!, windDirection!!, calendar)
                    setWeatherStateAndIcon(views, appWidgetManager, context, weatherState!!, lat, lon, Date())
                } else {
                    setCurrentWeatherFromApiMet(lat, lon, alt, context, appWidgetId, appWidgetManager, views)
                }
            } else {
                setCurrentWeatherFromApiMet(lat, lon, alt, context, appWidgetId, appWidgetManager, views)
            }
    }

    /**
     * Reads a whole asset as UTF-8 text into a buffer sized from available(), using a single read
     * call. Returns null after printing the stack trace if an IOException occurs.
     */
    internal fun loadJSONFromAsset(fileName: String, context: Context): String? {
        var json: String? = null
        try {
        val stream = context.applicationContext.assets.open(fileName)
        val size = stream.available()
        val buffer = ByteArray(size)
        stream.read(buffer)
        stream.close()
        json = String(buffer, Charsets.UTF_8)
    } catch (ex: IOException) {
        ex.printStackTrace()
        return null
    }
        return json
    }

    /**
     * distanceBetween writes the distance in metres into results[0]. The station coordinates
     * arrive as Float and are widened to Double.
     */
    private fun calculateNearestCity(lng: Float, lat:Float, widgetLat: Double, widgetLon:Double, results: FloatArray){
        android.location.Location.distanceBetween(widgetLat,widgetLon,lat.toDouble(),lng.toDouble(),results)
    }

    /**
     * Blocking network read of the station list, one entry per line, so it must run off the main
     * thread. On a malformed URL or an I/O error, the lines read so far are returned, possibly
     * none.
     */
    private fun downloadActWeatherArray(): ArrayList<String> {
        val results = ArrayList<String>()
        try {
            val url = URL("https://weather-data.example/APPLICATION_DATA/list_v2.txt")
            val reader = BufferedReader(InputStreamReader(url.openStream()))
            while (true) {
                val line = reader.readLine() ?: break
                results.add(line)
            }
            reader.close()
        } catch (e: MalformedURLException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return results
    }

    /**
     * Drops everything up to and including the first '|'. For example, "a|b|c" becomes "b|c",
     * while "c" has no '|' and is returned unchanged.
     */
    private fun trimLine(line: String): String {
        return if (line.contains("|")) {
            line.substring(line.indexOf("|")+1)
        } else {
            line
        }
    }

    /**
     * Coordinates are rounded to four decimals for the request, so 48.148596 becomes 48.1486, but
     * the callback receives the unrounded values. enqueue makes the call asynchronous, and the
     * result is handled in ActWeatherMetCallback.
     */
    private fun setCurrentWeatherFromApiMet(lat: Double, lon: Double, alt: Int, context: Context, appWidgetId: Int, appWidgetManager: AppWidgetManager, views: RemoteViews) {
        val latitude = ((Math.round((lat)*10000.00)/10000.00))
        val longitude = (Math.round((lon)*10000.00)/10000.00)
        val call = RetrofitClient.getWeatherService().getForecastDataForLocationNew(latitude, longitude, alt)
        call.enqueue(ActWeatherMetCallback(this, context, appWidgetManager, appWidgetId, views, lat, lon))
    }

    /**
     * Shows the cached observation only if it was recorded within 8 km of the requested point;
     * otherwise, or with no cached row, it shows placeholders. Nothing happens at all while
     * actWeatherDao is null.
     */
    internal fun loadDataFromDB(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int, views: RemoteViews, lat: Double, lon: Double) {
        if (actWeatherDao != null) {
            doAsync {
                val actWeatherState = actWeatherDao!!.getWidgetWeatherState(appWidgetId)

                if (actWeatherState.isNotEmpty()) {
                    val locationA = android.location.Location("myLoc")
                    locationA.latitude = lat
                    locationA.longitude = lon
                    val locationB = android.location.Location("itLoc")
                    locationB.latitude = actWeatherState[0].latitude
                    locationB.longitude = actWeatherState[0].longitude
                    // distanceTo returns metres, so a cached point 5 km away is used, while one 9
                    // km away leads to the placeholders.
                    val distance = locationA.distanceTo(locationB)

                    if (distance < 8000) {
                        setWeatherStateAndIcon(views, appWidgetManager, context, actWeatherState[0].weatherState, lat, lon, actWeatherState[0].updateTime)

                        val calendar = Calendar.getInstance()
                        // The calendar carries the cached update time rather than the current
                        // time.
                        calendar.time = actWeatherState[0].updateTime
                        setTemperatureAndWind(views, appWidgetManager, actWeatherState[0].temperature, actWeatherState[0].feelsTemperature, actWeatherState[0].windSpeed, actWeatherState[0].windDirection, calendar)

                    } else {
                        noDataAvailable(views, appWidgetManager)
                    }
                } else {
                    noDataAvailable(views, appWidgetManager)
                }
            }
        }
    }

    /**
     * With decimals on, the temperature keeps its full Double text with a comma, so 23.26 becomes
     * "23,26 °C"; with decimals off it is rounded, giving "23 °C". The feel temperature uses one
     * decimal formatted in the default locale. Both strings are then passed to
     * WindAndTemperatureTask.
     */
    internal fun setTemperatureAndWind(views: RemoteViews, appWidgetManager: AppWidgetManager, temperature: Double, feelsTemperature: Double, windSpeed: Double, windDirection: String, mCalendar: Calendar) {
        val temperatureVal = if (actWeatherSettingsObject!!.decimalPlace) temperature.toString().replace(".", ",") + " °C" else Math.round(temperature).toString() + " °C"
        val feelsTemperatureVal: String = if (actWeatherSettingsObject!!.decimalPlace) String.format("%.1f", feelsTemperature).replace(".", ",") + " °C" else Math.round(feelsTemperature).toString() + " °C"
        doAsync(task = WindAndTemperatureTask(this,windSpeed,windDirection,views,mCalendar,feelsTemperatureVal,temperatureVal,appWidgetManager))
    }

    /**
     * Only dispatches SetWeatherStateAndIconAction on a background thread with the description,
     * position and observation time.
     */
    internal fun setWeatherStateAndIcon(views: RemoteViews, appWidgetManager: AppWidgetManager, context: Context, weatherDescription: String, lat: Double, lon: Double, date: Date) {
        doAsync(task = SetWeatherStateAndIconAction(this,context,weatherDescription,lat,lon,date,views, appWidgetManager))
    }

    /**
     * Placeholders used when no usable observation exists. The push goes to the activity's
     * appWidgetId field.
     */
    private fun noDataAvailable(views: RemoteViews, appWidgetManager: AppWidgetManager){
        views.setTextViewText(R.id.update_time_textView, "--:--")
        views.setTextViewText(R.id.feel_temperature_text_view, "-- °C")
        views.setTextViewText(R.id.temperature_text_view, "-- °C")
        views.setTextViewText(R.id.wind_speed_tv, "--")

        views.setTextViewText(R.id.description_text_view, "")
        views.setImageViewResource(R.id.weather_icon_image_view, 0)

        appWidgetManager.updateAppWidget(appWidgetId, views)
    }

    /**
     * The bitmap uses the minimum width and maximum height, converted from dp to pixels. When
     * either value is 0, nothing is drawn or pushed.
     */
    internal fun setWidgetBackground(views: RemoteViews, appWidgetId: Int, appWidgetManager: AppWidgetManager) {
        val options = appWidgetManager.getAppWidgetOptions(appWidgetId)
        val optionsMaxHeight = options.getInt("appWidgetMaxHeight")
        val optionsMinWidth = options.getInt("appWidgetMinWidth")
        val width = HelperMethods.convertDpToPixel(optionsMinWidth)
        val height = HelperMethods.convertDpToPixel(optionsMaxHeight)

        if (width != 0 && height != 0) {
            views.setImageViewBitmap(R.id.widget_background_imageView, drawOnBitmap(width, height, weatherBackgroud))
            appWidgetManager.updateAppWidget(appWidgetId, views)
        }
    }

    /**
     * The three background controls are copied into the settings first, so drawOnBitmap reads
     * current values. The sample always uses one fixed background resource name, and the text
     * colors are refreshed afterwards.
     */
    internal fun setWidgetSampleBackground() {
        actWeatherSettingsObject!!.transparency = widget_transparency_seekBar.progress
        actWeatherSettingsObject!!.roundedCorner = rounded_corners_checkbox.isChecked
        actWeatherSettingsObject!!.showWeatherBackground = weather_background_checkBox.isChecked

        // The view is looked up inside the sample layout, and the sample is redrawn only once both
        // sizes have been captured by the layout listener.
        val imageView = act_weather_widget_sample.findViewById<ImageView>(R.id.widget_background_imageView)
        if (imageView != null) {
            if (sampleWidgetHeight != 0) {
                if (sampleWidgetWidth != 0) {
                    imageView.setImageBitmap(drawOnBitmap(sampleWidgetWidth, sampleWidgetHeight, "bg_jasno_night"))
                }
            }
        }
        setWidgetSampleTextColor()
    }

    /**
     * Same color rule as the real widget: white over the weather picture, and the saved text color
     * otherwise.
     */
    internal fun setWidgetSampleTextColor(){
        val textColor = if(actWeatherSettingsObject!!.showWeatherBackground) Color.WHITE else actWeatherSettingsObject!!.textColor
        act_weather_widget_sample.findViewById<TextView>(R.id.location_text_view).setTextColor(textColor)
        act_weather_widget_sample.findViewById<TextView>(R.id.appwidget_text).setTextColor(textColor)
        act_weather_widget_sample.findViewById<TextView>(R.id.description_text_view).setTextColor(textColor)

        act_weather_widget_sample.findViewById<TextView>(R.id.feel_temperature_text_view).setTextColor(textColor)
        act_weather_widget_sample.findViewById<TextView>(R.id.update_time_textView).setTextColor(textColor)

        act_weather_widget_sample.findViewById<TextView>(R.id.temperature_text_view).setTextColor(textColor)
        act_weather_widget_sample.findViewById<TextView>(R.id.date_text_view).setTextColor(textColor)
        act_weather_widget_sample.findViewById<TextView>(R.id.names_text_view).setTextColor(textColor)

        act_weather_widget_sample.findViewById<TextView>(R.id.wind_speed_tv).setTextColor(textColor)
        act_weather_widget_sample.findViewById<TextView>(R.id.sunrise_text_view).setTextColor(textColor)
        act_weather_widget_sample.findViewById<TextView>(R.id.sun_set_text_view).setTextColor(textColor)
    }

    /**
     * Like the real widget, the sample shows the details row only for premium users who have it
     * enabled.
     */
    private fun setWidgetSampleDetails(showDetails: Boolean) {
        if(showDetails && HelperMethods.isPremium(this)){
            act_weather_widget_sample.findViewById<LinearLayout>(R.id.linear_lay2).visibility = View.VISIBLE
        }else{
            act_weather_widget_sample.findViewById<LinearLayout>(R.id.linear_lay2).visibility = View.GONE
        }
    }

    /**
     * Fixed sample values that only show how the decimal setting changes the formatting.
     */
    private fun setWidgetSampleDecimalNumbers(setDecimal: Boolean) {
        if(setDecimal){
            act_weather_widget_sample.findViewById<TextView>(R.id.feel_temperature_text_view).text = "22,2 °C"
            act_weather_widget_sample.findViewById<TextView>(R.id.temperature_text_view).text = "23,3 °C"
            act_weather_widget_sample.findViewById<TextView>(R.id.wind_speed_tv).text = "3,6 m/s, JV"
        }else{
            act_weather_widget_sample.findViewById<TextView>(R.id.feel_temperature_text_view).text = "22 °C"
            act_weather_widget_sample.findViewById<TextView>(R.id.temperature_text_view).text = "23 °C"
            act_weather_widget_sample.findViewById<TextView>(R.id.wind_speed_tv).text = "3 m/s, JV"
        }
    }

    /**
     * Draws on an ARGB_8888 bitmap, first filled with the widget color, or black when the weather
     * background is on. Alpha is transparency × 2.5, truncated, so 40 gives 100 and 100 gives 250.
     */
    private fun drawOnBitmap(width: Int, height: Int, forecastBack: String?): Bitmap {
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val c = Canvas(bitmap)
        // Cleared to fully transparent so that the area outside rounded corners stays see-through.
        c.drawARGB(0, 0, 0, 0)

        val paint2 = Paint()
        paint2.isAntiAlias = true
        val paintColor: Int

        if(!actWeatherSettingsObject!!.showWeatherBackground){
            val widgetBackgroundColor = actWeatherSettingsObject!!.widgetColor
            paintColor = ColorUtils.setAlphaComponent(widgetBackgroundColor,(actWeatherSettingsObject!!.transparency.times(2.5)).toInt())
        }else{
            val transColor = Color.BLACK
            paintColor = ColorUtils.setAlphaComponent(transColor,(actWeatherSettingsObject!!.transparency.times(2.5)).toInt())
        }

        paint2.color = paintColor

        val rect = Rect(0, 0, width, height)
        if (actWeatherSettingsObject!!.roundedCorner) {
            val roundedRect = RectF(rect)
            // The corner radius is a dp constant converted to pixels.
            val corners = HelperMethods.convertDpToPixel(Constants.WIDGET_ROUND_IN_DP).toFloat()
            c.drawRoundRect(roundedRect, corners, corners, paint2)
        } else
            c.drawRect(rect, paint2)

        // Setting the paint to WHITE gives it full alpha. With SRC_IN, the scaled picture appears
        // only where the shape was painted and takes the shape's alpha, so both rounded corners
        // and transparency carry over.
        if(actWeatherSettingsObject!!.showWeatherBackground && forecastBack != null){
            paint2.color = Color.WHITE
            val bgImage = HelperMethods.getBackground(forecastBack)
            val source = BitmapFactory.decodeResource(resources, bgImage)
            val resized = Bitmap.createScaledBitmap(source, width, height, false)

            paint2.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
            c.drawBitmap(resized, 0f, 0f, paint2)
        }
        return bitmap
    }

    /**
     * Copies the chosen suggestion's coordinates, altitude and city name. A null city throws at
     * the !! operator.
     */
    internal fun setLocationData(sheet: Sheet1){
        actWeatherSettingsObject!!.lat = sheet.lat
        actWeatherSettingsObject!!.lon = sheet.lon
        actWeatherSettingsObject!!.alt = sheet.alt
        actWeatherSettingsObject!!.cityName = sheet.city!!
    }

    /**
     * Entries 0 to 4 of the interval array map to 15 minutes, 30 minutes, 1 hour, 3 hours and 6
     * hours, and unmatched strings keep 15 minutes. The non-waking ELAPSED_REALTIME alarm first
     * fires one interval from now. Because the PendingIntent is equal each time, a new schedule
     * replaces the earlier one.
     */
    private fun setRefreshInterval(context: Context, appWidgetManager: AppWidgetManager, updateInterval: String) {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val widgetIds = appWidgetManager.getAppWidgetIds(ComponentName(context.packageName, ActWeatherWidget::class.java.name))
        val intentUpdate = Intent(context, ActWeatherWidget::class.java)
        intentUpdate.action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
        intentUpdate.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widgetIds)

        var update = AlarmManager.INTERVAL_FIFTEEN_MINUTES

        if(updateInterval == context.resources.getStringArray(R.array.widget_update_interval)[0]){
            update = AlarmManager.INTERVAL_FIFTEEN_MINUTES
        }else if(updateInterval == context.resources.getStringArray(R.array.widget_update_interval)[1]){
            update = AlarmManager.INTERVAL_HALF_HOUR
        }else if(updateInterval == context.resources.getStringArray(R.array.widget_update_interval)[2]){
            update = AlarmManager.INTERVAL_HOUR
        }else if(updateInterval == context.resources.getStringArray(R.array.widget_update_interval)[3]){
            update = AlarmManager.INTERVAL_HOUR * 3
        }else if(updateInterval == context.resources.getStringArray(R.array.widget_update_interval)[4]){
            update = AlarmManager.INTERVAL_HOUR * 6
        }

        val broadcastPendingIntent = PendingIntent.getBroadcast(context, 0, intentUpdate, PendingIntent.FLAG_UPDATE_CURRENT)
        alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + update, update, broadcastPendingIntent)
        setTimeAlarm(context, appWidgetManager)
    }

    /**
     * One-shot exact alarm 10000 ms (10 s) from now, broadcasting the custom time-update action
     * with every widget id.
     */
    private fun setTimeAlarm(context: Context, appWidgetManager: AppWidgetManager) {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val widgetIds = appWidgetManager.getAppWidgetIds(ComponentName(context.packageName, ActWeatherWidget::class.java.name))

        val intent = Intent(context, ActWeatherWidget::class.java)
        intent.action = "widget_update_time_action"
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widgetIds)
        val broadcastPendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)

        alarmManager.setExact(AlarmManager.ELAPSED_REALTIME,SystemClock.elapsedRealtime() + 10000, broadcastPendingIntent)
    }

    /**
     * Shows the progress bar and chooses a provider. Fused location is used when Play services
     * reports 0 (success), and the platform GPS provider otherwise.
     */
    private fun getLocation() {
        load_GPS_progressBar.visibility = View.VISIBLE

        val context = this
        val appWidgetManager = AppWidgetManager.getInstance(context)
        val googleApiAvailability = GoogleApiAvailability.getInstance()

        if (googleApiAvailability.isGooglePlayServicesAvailable(context) == 0) {
            googlePlayGPS(context, appWidgetManager, appWidgetId)
        } else {
            getCurrentLocation(context, appWidgetManager, appWidgetId)
        }
    }

    /**
     * Each caller here reaches getLocation only after a permission check or a granted permission
     * result. Updates use high accuracy with a zero interval, and the callback is cached in
     * fusedCallback so repeated requests reuse one instance.
     */
    @SuppressLint("MissingPermission")
    fun googlePlayGPS(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int) {
        val fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(context)

        val locationRequest = LocationRequest.create()?.apply {
            interval = 0
            fastestInterval = 0
            priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        }

        val mLocationCallback = fusedCallback ?: GooglePlayLocationCallback(this,fusedLocationProviderClient, context, appWidgetManager, appWidgetId).also { fusedCallback = it }

        fusedLocationProviderClient.requestLocationUpdates(locationRequest, mLocationCallback, null)
    }

    @SuppressLint("MissingPermission")
    fun getCurrentLocation(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int) {
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Platform GPS updates with zero minimum time and distance. The listener is cached in
        // gpsListener so repeated requests reuse it.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0f, gpsListener ?: GetCurrentLocationListener(this,locationManager,context, appWidgetManager, appWidgetId).also { gpsListener = it })
    }

    /**
     * Receives a fix from either provider path. It stores the coordinates as strings and marks the
     * widget as GPS-based. It then reverse-geocodes up to 15 addresses and keeps the locality of
     * the last address that has one; geocoder errors leave the name empty.
     */
    internal fun setLocationFromGPS(location: android.location.Location?, context: Context,  appWidgetManager: AppWidgetManager, appWidgetId: Int) {
        if (location != null) {
            actWeatherSettingsObject!!.lat = location.latitude.toString()
            actWeatherSettingsObject!!.lon = location.longitude.toString()
            actWeatherSettingsObject!!.useGPS = true

            var cityName = ""
            val geocoder = Geocoder(application, Locale.getDefault())
            var addresses: List<Address>? = null

            try {
                addresses = geocoder.getFromLocation(location.latitude, location.longitude, 15)
            } catch (e: Exception) {}

            if (addresses != null && addresses.isNotEmpty()) {
                for (add in addresses) {
                    if (add.locality != null) {
                        cityName = add.locality
                    }
                }
            }

            actWeatherSettingsObject!!.cityName = cityName
            // An empty city name, or an altitude still at "0.00", hands the lookup to
            // NearestCityTask, which finishes filling in the location.
            if (actWeatherSettingsObject!!.cityName == "" || actWeatherSettingsObject!!.alt == "0.00") {
                // The geocoded name is passed to NearestCityTask inside a mutable Ref.ObjectRef
                // holder.
                doAsync(task = NearestCityTask(this, context, location, Ref.ObjectRef<String>().apply { element = cityName }))
            } else {
                // Here both name and altitude are usable, so the name is shown and the progress
                // bar is hidden right away.
                autocompleteTv?.let {
                    it.setText(cityName)
                }
                load_GPS_progressBar.visibility = View.GONE
            }
        }
    }

    /**
     * For the location request, an empty or denied result shows the no-position dialog. A granted
     * result starts getLocation only if GPS is enabled. Every request code is also passed to the
     * superclass.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        when (requestCode) {
            Constants.PERMISSIONS_REQUEST_LOCATION -> {
                if (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    AlertDialogManager(this).showDefaultNoPositionDialog()
                } else if (LocationUtil.isGpsEnabledWithDialog(this)) getLocation()
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}
