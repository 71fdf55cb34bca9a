/*
 * Configures one instance of the warnings home-screen widget and can also render it. The activity
 * loads the saved settings for the widget id in its launch intent into the form, mirrors each form
 * change onto an on-screen sample, and on OK saves the settings, pushes RemoteViews and returns
 * RESULT_OK. Location comes from the autocomplete list or from a one-shot fix, using the fused
 * provider when Google Play Services is available and LocationManager otherwise. setWaningWidget
 * and noWarnings fill the RemoteViews from a WarningsResponse. All drawing reads
 * warningsSettingsObject and warningBackground, so both must be set before setWidgetBackground or
 * drawOnBitmap runs.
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
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioGroup
import android.widget.RemoteViews
import android.widget.SeekBar
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices

import de.hdodenhof.circleimageview.CircleImageView

import java.util.Calendar
import java.util.Date

import org.jetbrains.anko.doAsync
import org.json.JSONException
import org.json.JSONObject

import talravex.jan.imeteo.free.pocasie.R
import talravex.jan.imeteo.free.pocasie.helpers.Constants
import talravex.jan.imeteo.free.pocasie.helpers.methods.HelperMethods
import talravex.jan.imeteo.free.pocasie.helpers.utils.AlertDialogManager
import talravex.jan.imeteo.free.pocasie.helpers.utils.LocationUtil
import talravex.jan.imeteo.free.pocasie.model.dao.WarningsDao
import talravex.jan.imeteo.free.pocasie.model.database.DatabaseImpl
import talravex.jan.imeteo.free.pocasie.model.entities.autocomplete.Sheet1
import talravex.jan.imeteo.free.pocasie.model.entities.warnings.Area
import talravex.jan.imeteo.free.pocasie.model.entities.warnings.Areas
import talravex.jan.imeteo.free.pocasie.model.entities.warnings.Attributes
import talravex.jan.imeteo.free.pocasie.model.entities.warnings.Meteowarning
import talravex.jan.imeteo.free.pocasie.model.entities.warnings.WarningsResponse
import talravex.jan.imeteo.free.pocasie.network.RetrofitClient
import talravex.jan.imeteo.free.pocasie.view.adapters.AutocompleteArrayAdapter
import talravex.jan.imeteo.free.pocasie.viewmodel.AutocompleteViewModel
import talravex.jan.imeteo.free.pocasie.widgets.data_objec.LightningSettingsObject

class WarningsWidgetSettings : WidgetSettingsParentActivity() {

    /**
     * Stays 0 unless the launch intent carries EXTRA_APPWIDGET_ID; a missing key yields
     * INVALID_APPWIDGET_ID, which makes the activity finish.
     */
    var appWidgetId = 0
    var autocompleteTv: AutoCompleteTextView? = null
    var warningsDao: WarningsDao? = null
    /**
     * Holds the settings edited by the form and read by every drawing method; most methods
     * dereference it with !!, so it must be non-null before they run.
     */
    var warningsSettingsObject: LightningSettingsObject? = null

    /**
     * The sample's pixel size stays 0 until its first layout pass, and setWidgetSampleBackground
     * draws nothing while either value is 0.
     */
    private var sampleWidgetHeight: Int = 0
    private var sampleWidgetWidth: Int = 0
    /**
     * Warning type chosen by setWaningWidget and read by setWidgetBackground to pick the
     * background image; null means a plain colour fill.
     */
    private var warningBackground: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_set_act_weather_fragment)

        // View width and height are 0 before layout, so the size is read in the first
        // global-layout callback, the sample is redrawn, and the listener removes itself so this
        // runs only once.
        findViewById<View>(R.id.warnings_widget_sample).viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                sampleWidgetWidth = findViewById<View>(R.id.warnings_widget_sample).width
                sampleWidgetHeight = findViewById<View>(R.id.warnings_widget_sample).height
                setWidgetSampleBackground()
                findViewById<View>(R.id.warnings_widget_sample).viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })

        // The shared layout holds controls for other widget kinds; only the weather-background
        // checkbox and the warnings sample are shown here.
        findViewById<RadioGroup>(R.id.forecast_type_buttons).visibility = View.GONE
        findViewById<LinearLayout>(R.id.news_type_layout).visibility = View.GONE
        findViewById<CheckBox>(R.id.weather_background_checkBox).visibility = View.VISIBLE
        findViewById<View>(R.id.warnings_widget_sample).visibility = View.VISIBLE


        // Find the widget id from the intent.
        val intent = intent
        val extras = intent.extras
        if (extras != null) {
            appWidgetId = extras.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)
        }

        // If this activity was started with an intent without an app widget ID, finish with an error.
        var resultValue = Intent()
        // The result is set to CANCELED first so that leaving the screen by Back, or through
        // either finish() below, reports a cancelled configuration; only the OK button replaces it
        // with RESULT_OK.
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
        setResult(Activity.RESULT_CANCELED, resultValue)
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish()
        }

        // Non-premium users get a toast and the activity finishes.
        if (!HelperMethods.isPremium(this)) {
            HelperMethods.onlyPremiumUserWidgetToast(this)
            finish()
        }

        autocompleteTv = findViewById<ConstraintLayout>(R.id.location_content).findViewById(R.id.location_autocomp_tv) as AutoCompleteTextView
        findViewById<ConstraintLayout>(R.id.location_content).findViewById<View>(R.id.delete_img_view).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.location_content).findViewById<View>(R.id.current_loc_iv).visibility = View.VISIBLE
        // The current-location icon requests a fix only when the permission check and the GPS
        // check both pass.
        findViewById<ConstraintLayout>(R.id.location_content).findViewById<ImageView>(R.id.current_loc_iv).setOnClickListener {
            if (LocationUtil.checkLocationPermission(this@WarningsWidgetSettings) && LocationUtil.isGpsEnabledWithDialog(this@WarningsWidgetSettings))
                getLocation()
        }

        try {
            // Settings are stored per widget, keyed by the widget id as a string.
            warningsSettingsObject = HelperMethods.loadLightningWidgetSettings(this, appWidgetId.toString())
            if (warningsSettingsObject != null) {
                autocompleteTv!!.setText(warningsSettingsObject!!.cityName)

                val widgetColor = warningsSettingsObject!!.widgetColor
                findViewById<CircleImageView>(R.id.background_color_imageview).setImageDrawable(ColorDrawable(widgetColor))

                val textColor = warningsSettingsObject!!.textColor
                findViewById<CircleImageView>(R.id.text_color_imageview).setImageDrawable(ColorDrawable(textColor))

                // The stored interval string is matched against the resource array to find the
                // spinner position: a value equal to entry [3] selects position 3, and a value
                // matching no entry selects position 1.
                findViewById<Spinner>(R.id.update_interval_spinner).setSelection(
                        when (warningsSettingsObject!!.updateInterval) {
                            resources.getStringArray(R.array.widget_update_interval)[0] -> 0
                            resources.getStringArray(R.array.widget_update_interval)[1] -> 1
                            resources.getStringArray(R.array.widget_update_interval)[2] -> 2
                            resources.getStringArray(R.array.widget_update_interval)[3] -> 3
                            resources.getStringArray(R.array.widget_update_interval)[4] -> 4
                            else -> 1
                        }
                )

                findViewById<SeekBar>(R.id.widget_transparency_seekBar).progress = warningsSettingsObject!!.transparency
                findViewById<CheckBox>(R.id.rounded_corners_checkbox).isChecked = warningsSettingsObject!!.roundedCorner
                findViewById<CheckBox>(R.id.weather_background_checkBox).isChecked = warningsSettingsObject!!.stateBackground

                // Redraws the sample after the controls hold the stored values, because
                // setWidgetSampleBackground reads the seek bar and checkboxes rather than the
                // stored object.
                setWidgetSampleBackground()
                setWidgetSampleTextColor()

                // With the weather background on, the background is black with the warning image
                // and the text is white, so both colour pickers are hidden.
                if (warningsSettingsObject!!.stateBackground) {
                    findViewById<LinearLayout>(R.id.background_color_layout).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.text_color_layout).visibility = View.GONE
                } else {
                    findViewById<LinearLayout>(R.id.background_color_layout).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.text_color_layout).visibility = View.VISIBLE
                }

                // Saved GPS-based widgets request a fresh fix when the screen opens, if permission
                // and GPS are available.
                if (warningsSettingsObject!!.useGPS && LocationUtil.checkLocationPermission(this) && LocationUtil.isGpsEnabledWithDialog(this)) {
                    getLocation()
                }
            }
        } catch (e: Exception) {
        }

        // Each rounded-corner or transparency change redraws the sample at once.
        findViewById<CheckBox>(R.id.rounded_corners_checkbox).setOnCheckedChangeListener { _, _ ->
            setWidgetSampleBackground()
        }

        findViewById<SeekBar>(R.id.widget_transparency_seekBar).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                setWidgetSampleBackground()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })

        val autocompleteViewModel: AutocompleteViewModel = ViewModelProviders.of(this).get(AutocompleteViewModel::class.java)

        // Each new emission of autocomplete data replaces the adapter with one built from a
        // mutable copy of the list.
        autocompleteViewModel.allAutocompleteData.observe(this, Observer { list ->
            if (list != null) {
                val arrayList = list.toMutableList()
                val adapter = AutocompleteArrayAdapter(this@WarningsWidgetSettings, arrayList, false)
                autocompleteTv!!.setAdapter(adapter)
            }
        })

        autocompleteTv!!.onItemClickListener = OnCreateItemClickListener(this)

        // Redraws background and text colour together, because the checkbox decides both the fill
        // colour and whether text is forced to white.
        findViewById<CheckBox>(R.id.weather_background_checkBox).setOnCheckedChangeListener { compoundButton, checked ->
            setWidgetSampleBackground()
            setWidgetSampleTextColor()
            if (checked) {
                findViewById<LinearLayout>(R.id.background_color_layout).visibility = View.GONE
                findViewById<LinearLayout>(R.id.text_color_layout).visibility = View.GONE
            } else {
                findViewById<LinearLayout>(R.id.background_color_layout).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.text_color_layout).visibility = View.VISIBLE
            }
        }

        findViewById<CircleImageView>(R.id.background_color_imageview).setOnClickListener(WarningsWidgetColorClickListener(this))

        findViewById<CircleImageView>(R.id.text_color_imageview).setOnClickListener(WarningsTextColorClickListener(this))

        findViewById<Button>(R.id.ok_button).setOnClickListener {
            // OK does nothing until both city name and county are non-empty; these come from
            // setLocationData or the location flow.
            if (warningsSettingsObject!!.cityName != "" && warningsSettingsObject!!.county != "") {
                // The stored interval is the spinner's displayed string, later matched again by
                // setRefreshInterval.
                warningsSettingsObject!!.updateInterval = findViewById<Spinner>(R.id.update_interval_spinner).selectedItem.toString()
                warningsSettingsObject!!.transparency = findViewById<SeekBar>(R.id.widget_transparency_seekBar).progress
                warningsSettingsObject!!.roundedCorner = findViewById<CheckBox>(R.id.rounded_corners_checkbox).isChecked
                warningsSettingsObject!!.stateBackground = findViewById<CheckBox>(R.id.weather_background_checkBox).isChecked
                // Settings are saved before the widget is drawn, under the same widget-id key used
                // when loading.
                HelperMethods.saveLightningWidgetSettings(warningsSettingsObject!!, this, appWidgetId.toString())

                val context = this@WarningsWidgetSettings
                val appWidgetManager: AppWidgetManager = AppWidgetManager.getInstance(context)
                val views = RemoteViews(this@WarningsWidgetSettings.packageName, R.layout.warnings_widget)
                updateAppWidget(context, appWidgetManager, appWidgetId, warningsSettingsObject!!.county, views)

                // Make sure we pass back the original appWidgetId
                resultValue = Intent()
                resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
                setResult(Activity.RESULT_OK, resultValue)
                finish()
            }
        }
    }

    /**
     * Builds the widget's static parts first (label, text colours, refresh alarm and the three
     * click targets), pushes them to the widget, then starts an asynchronous warnings request
     * whose callback gets the same views, widget id and county.
     */
    private fun updateAppWidget(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int, county: String, views: RemoteViews) {

        views.setTextViewText(R.id.location_text_view, context.resources.getString(R.string.county) + " " + county)

        // Text is forced to white in weather-background mode, matching setWidgetSampleTextColor
        // and noWarnings.
        val mainTextColor = if (warningsSettingsObject!!.stateBackground) Color.WHITE else warningsSettingsObject!!.textColor

        views.setTextColor(R.id.time_1_textview, mainTextColor)
        views.setTextColor(R.id.time_2_textview, mainTextColor)
        views.setTextColor(R.id.location_text_view, mainTextColor)

        setRefreshInterval(context, appWidgetManager, warningsSettingsObject!!.updateInterval)

        //Refresh button
        val allWidgetIds = appWidgetManager.getAppWidgetIds(
                ComponentName(context.packageName, WarningsWidget::class.java.name))
        val intentUpdate = Intent(context, WarningsWidget::class.java)
        intentUpdate.action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
        intentUpdate.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, allWidgetIds)
        // This Intent, request code 0 and FLAG_UPDATE_CURRENT match the one in setRefreshInterval,
        // so the refresh button and the repeating alarm share one PendingIntent whose extras are
        // replaced by the latest call.
        val pendingUpdate = PendingIntent.getBroadcast(
                context, 0, intentUpdate, PendingIntent.FLAG_UPDATE_CURRENT)
        views.setOnClickPendingIntent(R.id.refresh_image_view, pendingUpdate)

        //Setting button
        val intentSettings = Intent(context, WarningsWidgetSettings::class.java)
        intentSettings.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
        // The widget id is the request code, which gives each widget its own settings
        // PendingIntent instead of one shared by all widgets.
        views.setOnClickPendingIntent(R.id.menu_image_view, PendingIntent.getActivity(context, appWidgetId, intentSettings, 0))
        intentSettings.action = AppWidgetManager.ACTION_APPWIDGET_CONFIGURE + Integer.toString(appWidgetId)

        //Widget click
        val intentWidgetClick = Intent(context, WarningsWidget::class.java)
        intentWidgetClick.action = "warningsWidgetClick"
        // A tap on the widget body sends the custom "warningsWidgetClick" broadcast to
        // WarningsWidget.
        views.setOnClickPendingIntent(R.id.widget_background_imageView, PendingIntent.getBroadcast(context, 0, intentWidgetClick, 0))

        // Instruct the widget manager to update the widget
        appWidgetManager.updateAppWidget(appWidgetId, views)

        // The request is enqueued, so its result arrives after this method has already returned.
        val callback = RetrofitClient.getJsonApiService().getWarnings()
        callback.enqueue(WarningsWidgetSettingsUpdateAppWidget1(this, context, appWidgetManager, appWidgetId, views, county))
    }

    /**
     * Draws the background bitmap at the widget's size taken from its options in dp, converted to
     * pixels, and pushes the views. It draws nothing when either size is 0.
     */
    private fun setWidgetBackground(views: RemoteViews, appWidgetId: Int, appWidgetManager: AppWidgetManager) {

        val options = appWidgetManager.getAppWidgetOptions(appWidgetId)

        // Get max height and min width.
        val minHeight = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT)
        val minWidth = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH)

        val height = HelperMethods.convertDpToPixel(minHeight)
        val width = HelperMethods.convertDpToPixel(minWidth)

        if (width != 0 && height != 0) {

            // With rounded corners, the progress bar is inset horizontally by the corner radius so
            // that it stays inside the curved edge.
            if (warningsSettingsObject!!.roundedCorner) {
                val corner = HelperMethods.convertDpToPixel(Constants.WIDGET_ROUND_IN_DP)
                views.setViewPadding(R.id.time_progressbar, corner, 0, corner, 0)
            } else {
                views.setViewPadding(R.id.time_progressbar, 0, 0, 0, 0)
            }

            views.setImageViewBitmap(R.id.widget_background_imageView, drawOnBitmap(width, height, warningBackground))
            appWidgetManager.updateAppWidget(appWidgetId, views)
        }
    }

    /**
     * Copies the current control state into the settings object before drawing, because
     * drawOnBitmap reads the object and not the controls.
     */
    internal fun setWidgetSampleBackground() {
        warningsSettingsObject!!.transparency = findViewById<SeekBar>(R.id.widget_transparency_seekBar).progress
        warningsSettingsObject!!.roundedCorner = findViewById<CheckBox>(R.id.rounded_corners_checkbox).isChecked
        warningsSettingsObject!!.stateBackground = findViewById<CheckBox>(R.id.weather_background_checkBox).isChecked

        if (warningsSettingsObject!!.roundedCorner) {
            val corner = HelperMethods.convertDpToPixel(Constants.WIDGET_ROUND_IN_DP)
            findViewById<View>(R.id.warnings_widget_sample).findViewById<ProgressBar>(R.id.time_progressbar).setPadding(corner, 0, corner, 0)
        } else {
            findViewById<View>(R.id.warnings_widget_sample).findViewById<ProgressBar>(R.id.time_progressbar).setPadding(0, 0, 0, 0)
        }

        val widgetImage = findViewById<View>(R.id.warnings_widget_sample).findViewById<ImageView>(R.id.widget_background_imageView)

        if (widgetImage != null && sampleWidgetHeight != 0 && sampleWidgetWidth != 0) {
            // The sample always previews with the fixed type string "Vietor", so the
            // weather-background mode can be judged before any real warning exists.
            widgetImage.setImageBitmap(drawOnBitmap(sampleWidgetWidth, sampleWidgetHeight, "Vietor"))
        }
    }

    internal fun setWidgetSampleTextColor() {
        val textColor = if (warningsSettingsObject!!.stateBackground) Color.WHITE else warningsSettingsObject!!.textColor
        findViewById<View>(R.id.warnings_widget_sample).findViewById<TextView>(R.id.location_text_view).setTextColor(textColor)
        findViewById<View>(R.id.warnings_widget_sample).findViewById<TextView>(R.id.time_1_textview).setTextColor(textColor)
    }

    /**
     * Returns a new ARGB bitmap: a fully transparent canvas, then a rectangle or rounded rectangle
     * in the chosen colour, and, in weather-background mode, a warning image clipped to that
     * shape.
     */
    private fun drawOnBitmap(width: Int, height: Int, warBack: String?): Bitmap {
        val output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)

        val canvas = Canvas(output)
        canvas.drawARGB(0, 0, 0, 0)

        val paint = Paint()
        paint.isAntiAlias = true

        // Alpha is transparency × 2.5, truncated: a seek-bar value of 40 gives alpha 100.
        // Weather-background mode uses black instead of the chosen widget colour.
        val background = if (!warningsSettingsObject!!.stateBackground) {
            ColorUtils.setAlphaComponent(warningsSettingsObject!!.widgetColor, (warningsSettingsObject!!.transparency * 2.5).toInt())
        } else {
            ColorUtils.setAlphaComponent(Color.BLACK, (warningsSettingsObject!!.transparency * 2.5).toInt())
        }

        paint.color = background

        val rect = Rect(0, 0, width, height)

        // The corner radius is the same dp constant used for the progress-bar inset, converted to
        // pixels.
        if (warningsSettingsObject!!.roundedCorner) {
            val rectF = RectF(rect)
            val roundPx = HelperMethods.convertDpToPixel(Constants.WIDGET_ROUND_IN_DP).toFloat()
            canvas.drawRoundRect(rectF, roundPx, roundPx, paint)
        } else {
            canvas.drawRect(rect, paint)
        }

        if (warningsSettingsObject!!.stateBackground && warBack != null) {
            paint.color = Color.WHITE
            // The image is scaled to the exact bitmap size without filtering, ignoring its aspect
            // ratio.
            val warningBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(resources, HelperMethods.getWarningBackground(warBack)),
                    width, height, false)

            // SRC_IN draws the image only where the fill already has alpha, so it takes on the
            // rounded corners and the fill's transparency instead of covering them.
            paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
            canvas.drawBitmap(warningBitmap, 0f, 0f, paint)
        }
        return output
    }

    /**
     * Keeps only warnings with an area whose name equals the county exactly, shows the first as
     * the main warning with an icon, text and progress bar and an optional second one, or calls
     * noWarnings, then pushes the views.
     */
    internal fun setWaningWidget(warningsResponse: WarningsResponse, county: String?, context: Context, appWidgetManager: AppWidgetManager,
                                 appWidgetId: Int, views: RemoteViews) {

        //County filter
        val filteredMeteoWarnings = warningsResponse.meteowarning.filter { meteowarning ->
            meteowarning.areas.area.filter { area ->
                area.name == county
            }.isNotEmpty()
        }

        //Sort warnings
        if (filteredMeteoWarnings.isNotEmpty()) {
            // Warnings are ordered by the comparator and those whose end (seconds × 1000) is
            // already past are dropped. When that leaves nothing, ifEmpty returns the whole county
            // list, so sorted[0] always exists but then holds an ended warning.
            val sorted = filteredMeteoWarnings.sortedWith(MeteowarningStartComparator())
                .filter { it.attributes.end.toLong() * 1000 >= Date().time }.ifEmpty { filteredMeteoWarnings }

            val warning1: Meteowarning = sorted[0]
            val warning1Start = Date(warning1.attributes.start.toLong() * 1000L)
            val warning1End = Date(warning1.attributes.end.toLong() * 1000L)
            val warning1EndCalendar = Calendar.getInstance()
            warning1EndCalendar.time = warning1End
            // Minutes from now to start and end, negative once the moment has passed: a warning
            // that began 30 minutes ago gives a warning1StartMin of -30.
            val warning1StartMin = ((warning1Start.time - Date().time) / 1000L / 60L).toInt()
            val warning1EndMin = ((warning1End.time - Date().time) / 1000L / 60L).toInt()

            // Ended warnings are skipped above; if all have ended, the widget shows "no warnings".
            if (warning1End.time >= Date().time) {
                //Draw background
                warningBackground = warning1.type

                // warningBackground must be assigned before this call because setWidgetBackground
                // passes it to drawOnBitmap.
                setWidgetBackground(views, appWidgetId, appWidgetManager)

                views.setViewVisibility(R.id.warning_icon_imageview, View.VISIBLE)
                views.setViewVisibility(R.id.time_1_textview, View.VISIBLE)
                views.setViewVisibility(R.id.time_progressbar, View.VISIBLE)
                views.setTextColor(R.id.degree_1_textView, ContextCompat.getColor(context, HelperMethods.getWarningColor(warning1.degree)))
                views.setTextViewText(R.id.degree_1_textView, HelperMethods.getWarningText(warning1.type, warning1.degree, context))
                views.setTextViewText(R.id.time_1_textview, HelperMethods.getWarningWidgetInfo(warning1StartMin, warning1EndMin, warning1Start, warning1End))
                // The bar shows the share of the warning still left: start 10:00, end 12:00 and
                // now 11:00 give 1 − 3600/7200 = 0.5, so progress 50 of 100.
                views.setProgressBar(R.id.time_progressbar, 100, ((1 - (Date().time - warning1Start.time).toDouble() / (warning1End.time - warning1Start.time).toDouble()) * 100).toInt(), false)

                warning1.type?.let {
                    // The type is lowercased before being looked up as an icon, and a null type
                    // leaves the icon unchanged.
                    views.setImageViewResource(R.id.warning_icon_imageview, HelperMethods.getWarningImage(it.toLowerCase()))
                }

                // The second slot is shown only when there is a second warning and it has not yet
                // ended; otherwise it is made INVISIBLE.
                if (sorted.size > 1) {
                    val warning2 = sorted[1]
                    val warning2Start = Date(warning2.attributes.start.toLong() * 1000L)
                    val warning2End = Date(warning2.attributes.end.toLong() * 1000L)
                    val warning2EndCalendar = Calendar.getInstance()
                    warning2EndCalendar.time = warning2End
                    val warning2StartMin = ((warning2Start.time - Date().time) / 1000L / 60L).toInt()
                    val warning2EndMin = ((warning2End.time - Date().time) / 1000L / 60L).toInt()

                    if (warning2End.time >= Date().time) {
                        views.setViewVisibility(R.id.second_warning_linera_layout, View.VISIBLE)
                        views.setTextColor(R.id.degree_2_textView, ContextCompat.getColor(context, HelperMethods.getWarningColor(warning2.degree)))
                        views.setTextViewText(R.id.degree_2_textView, HelperMethods.getWarningText(warning2.type, warning2.degree, context))
                        views.setTextViewText(R.id.time_2_textview, HelperMethods.getWarningWidgetInfo(warning2StartMin, warning2EndMin, warning2Start, warning2End))
                    } else {
                        views.setViewVisibility(R.id.second_warning_linera_layout, View.INVISIBLE)
                    }
                } else {
                    views.setViewVisibility(R.id.second_warning_linera_layout, View.INVISIBLE)
                }
            } else {
                noWarnings(context, appWidgetManager, appWidgetId, views)
            }
        } else {
            noWarnings(context, appWidgetManager, appWidgetId, views)
        }
        appWidgetManager.updateAppWidget(appWidgetId, views)
    }

    /**
     * Clears warningBackground so that the redrawn background is a plain fill, hides the warning
     * views, shows the no-warnings text in the normal text colour and pushes the views.
     */
    internal fun noWarnings(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int, views: RemoteViews) {
        warningBackground = null

        setWidgetBackground(views, appWidgetId, appWidgetManager)
        views.setViewVisibility(R.id.warning_icon_imageview, View.GONE)
        views.setViewVisibility(R.id.time_1_textview, View.GONE)
        views.setViewVisibility(R.id.time_progressbar, View.INVISIBLE)
        views.setViewVisibility(R.id.second_warning_linera_layout, View.GONE)
        val textColor = if (warningsSettingsObject!!.stateBackground) Color.WHITE else warningsSettingsObject!!.textColor
        views.setTextColor(R.id.degree_1_textView, textColor)
        views.setTextViewText(R.id.degree_1_textView, context.resources.getString(R.string.no_warnings))
        appWidgetManager.updateAppWidget(appWidgetId, views)
    }

    /**
     * Creates the DAO once; later calls keep the existing instance.
     */
    internal fun initDao(context: Context) {
        if (warningsDao == null) {
            warningsDao = DatabaseImpl.getInstance(context).warningsDao()
        }
    }

    @Throws(JSONException::class)
    internal fun createMeteoWarning(jsonObj: JSONObject): Meteowarning {
        val attributes = jsonObj.getJSONObject("attributes")
        val startString: String = attributes.getString("start")
        val endString: String = attributes.getString("end")
        val type: String = jsonObj.getString("type")
        val degree: String = jsonObj.getString("degree")
        val desc: String = jsonObj.getString("desc")

        val areaList: MutableList<Area> = mutableListOf()
        val areas: JSONObject = jsonObj.getJSONObject("areas")

        // "area" can be an array of objects or a single object; both forms end up in the same list
        // of Area names.
        if (areas.optJSONArray("area") != null) {
            val arrayArea = areas.getJSONArray("area")

            for (i in 0 until arrayArea.length()) {
                val item = arrayArea.get(i) as JSONObject
                areaList.add(Area(item.getString("name")))
            }
        } else {
            val item = areas.getJSONObject("area")
            areaList.add(Area(item.getString("name")))
        }

        val attributeobject = Attributes(startString, endString)
        val areasobject = Areas()
        val meteowarning = Meteowarning(attributeobject, type, degree, desc, areasobject)
        // The areas are added after construction, into the list held by the new Areas object.
        meteowarning.areas.area.addAll(areaList)

        return meteowarning
    }

    /**
     * Fills the four location fields the OK check depends on; a null city or county in the sheet
     * throws at the !!.
     */
    internal fun setLocationData(_sheet: Sheet1) {
        warningsSettingsObject!!.lat = _sheet.lat
        warningsSettingsObject!!.lon = _sheet.lon
        warningsSettingsObject!!.cityName = _sheet.city!!
        warningsSettingsObject!!.county = _sheet.county!!
    }

    /**
     * Schedules a repeating, inexact broadcast to WarningsWidget. Because the PendingIntent
     * matches the refresh button's, scheduling again replaces the earlier alarm instead of adding
     * one.
     */
    private fun setRefreshInterval(context: Context, appWidgetManager: AppWidgetManager, updateInterval: String?) {

        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

        val allWidgetIds = appWidgetManager.getAppWidgetIds(
                ComponentName(context.packageName, WarningsWidget::class.java.name))
        val intentUpdate = Intent(context, WarningsWidget::class.java)
        intentUpdate.action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
        intentUpdate.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, allWidgetIds)

        // The interval string is matched against the same resource array as the spinner: entry [3]
        // gives 3 × INTERVAL_HOUR, which is 10,800,000 ms. A value matching no entry gives fifteen
        // minutes.
        val updateTime: Long = when (updateInterval) {
            context.resources.getStringArray(R.array.widget_update_interval)[0] -> AlarmManager.INTERVAL_FIFTEEN_MINUTES
            context.resources.getStringArray(R.array.widget_update_interval)[1] -> AlarmManager.INTERVAL_HALF_HOUR
            context.resources.getStringArray(R.array.widget_update_interval)[2] -> AlarmManager.INTERVAL_HOUR
            context.resources.getStringArray(R.array.widget_update_interval)[3] -> AlarmManager.INTERVAL_HOUR * 3L
            context.resources.getStringArray(R.array.widget_update_interval)[4] -> AlarmManager.INTERVAL_HOUR * 6L
            else -> AlarmManager.INTERVAL_FIFTEEN_MINUTES
        }

        val pendingUpdate = PendingIntent.getBroadcast(
                context,
                0,
                intentUpdate,
                PendingIntent.FLAG_UPDATE_CURRENT)

        // ELAPSED_REALTIME does not wake the device, so an alarm that falls due while it sleeps
        // fires when it next wakes. The first run comes one interval from now.
        alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + updateTime, updateTime,
                pendingUpdate)
    }

    /**
     * Shows the GPS spinner, then requests a fix through the fused provider when Google Play
     * Services reports SUCCESS, or through LocationManager's GPS provider otherwise.
     */
    private fun getLocation() {
        findViewById<ProgressBar>(R.id.load_GPS_progressBar).visibility = View.VISIBLE
        val context = this@WarningsWidgetSettings
        val appWidgetManager = AppWidgetManager.getInstance(context)

        val availability = GoogleApiAvailability.getInstance()
        var status = availability.isGooglePlayServicesAvailable(context)
        if (status == com.google.android.gms.common.ConnectionResult.SUCCESS) {
            googlePlayGPS(this, context, appWidgetManager, appWidgetId)
        } else { // Google Play Services are not available
            getCurrentLocation(context, appWidgetManager, appWidgetId)
        }
    }

    fun googlePlayGPS(activity: Activity, context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int) {

        val mFusedLocationClient = LocationServices.getFusedLocationProviderClient(activity)
        // Intervals of 0 with high accuracy ask for fixes as fast as the provider can supply them.
        val mLocationRequest: LocationRequest? = LocationRequest.create()?.apply {
            interval = 0
            fastestInterval = 0
            priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        }

        // The callback is created on first use and kept in fusedCallback, so later requests reuse
        // the same object.
        mFusedLocationClient.requestLocationUpdates(mLocationRequest, fusedCallback ?: GooglePlayGpsLocationCallback(this, mFusedLocationClient, context, appWidgetManager, appWidgetId).also { fusedCallback = it },
                null /* Looper */)
    }

    fun getCurrentLocation(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int) {

        // Acquire a reference to the system Location Manager
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

        // The listener is created once and cached in gpsListener. It removes itself after the
        // first update, so each request yields a single fix.
        val locationListener = gpsListener ?: object : LocationListener {
            override fun onLocationChanged(location: Location?) {
                if (location != null) {
                    locationManager.removeUpdates(this)
                    setLocationFromGPS(location, context, appWidgetManager, appWidgetId)
                } else {
                    locationManager.removeUpdates(this)
                    // A null location hides the spinner and shows a toast instead of setting a
                    // location.
                    findViewById<ProgressBar>(R.id.load_GPS_progressBar).visibility = View.GONE
                    Toast.makeText(context, this@WarningsWidgetSettings.resources.getString(R.string.onboarding_no_location_alert), Toast.LENGTH_LONG).show()
                }
            }

            override fun onStatusChanged(provider: String, status: Int, extras: Bundle) {}

            override fun onProviderEnabled(provider: String) {}

            override fun onProviderDisabled(provider: String) {}
        }.also { gpsListener = it }

        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0F, locationListener)
    }

    internal fun setLocationFromGPS(location: Location?, context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int) {
        if (location != null) {
            // The location work runs off the main thread through Anko's doAsync. A null location
            // does nothing and leaves the spinner as it is.
            doAsync(task = WarningsSetLocationFromGpsAction(this@WarningsWidgetSettings, context, location))
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            Constants.PERMISSIONS_REQUEST_LOCATION -> {
                // Only the first grant result is checked. On a grant with GPS enabled the location
                // request is retried; on a denial a no-position dialog is shown.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (LocationUtil.isGpsEnabledWithDialog(this)) {
                        getLocation()
                    }
                } else {
                    val alertDialogManager = AlertDialogManager(this)
                    alertDialogManager.showDefaultNoPositionDialog()
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}
