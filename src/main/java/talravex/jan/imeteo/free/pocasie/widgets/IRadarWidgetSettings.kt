/*
 * Configuration screen for the radar widget. It reads the widget id from the launching intent and
 * loads the stored settings for that id. The user picks a location, either from the autocomplete
 * list or from a GPS fix matched to the nearest stored city, and sets transparency, rounded
 * corners and an update interval; a preview view is redrawn after each transparency or corner
 * change. Pressing OK saves the settings, schedules a repeating update broadcast and wires the
 * widget's click intents. It then takes the newest image name from a JSON list, downloads the
 * image with Picasso, crops it, caches it in the database and draws it over a map with a location
 * pin. A failed request or an empty body falls back to the cached image. iRadarSettingsObject is
 * shared by nearly every method and dereferenced with !!, so it has to be loaded before any
 * drawing happens.
 */
package talravex.jan.imeteo.free.pocasie.widgets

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
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.SystemClock
import android.view.View
import android.view.ViewTreeObserver
import android.widget.AdapterView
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
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.ColorUtils
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.util.Calendar
import java.util.Date

import okhttp3.ResponseBody

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import talravex.jan.imeteo.free.pocasie.R
import talravex.jan.imeteo.free.pocasie.helpers.Constants
import talravex.jan.imeteo.free.pocasie.helpers.methods.HelperMethods
import talravex.jan.imeteo.free.pocasie.helpers.utils.AlertDialogManager
import talravex.jan.imeteo.free.pocasie.helpers.utils.KeyboardUtil
import talravex.jan.imeteo.free.pocasie.helpers.utils.LocationUtil
import talravex.jan.imeteo.free.pocasie.model.database.DatabaseImpl
import talravex.jan.imeteo.free.pocasie.model.entities.SateliteImages
import talravex.jan.imeteo.free.pocasie.model.entities.autocomplete.Sheet1
import talravex.jan.imeteo.free.pocasie.network.RetrofitClient
import talravex.jan.imeteo.free.pocasie.view.adapters.AutocompleteArrayAdapter
import talravex.jan.imeteo.free.pocasie.viewmodel.AutocompleteViewModel
import talravex.jan.imeteo.free.pocasie.widgets.data_objec.IRadarSettingsObject

/**
 * iRadarSettingsObject stays null if loading in onCreate throws; the OK button and the city picker
 * check for null and then do nothing.
 */
class IRadarWidgetSettings : WidgetSettingsParentActivity() {
    var iRadarSettingsObject: IRadarSettingsObject? = null
    var appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID
    var autocompleteTv: AutoCompleteTextView? = null
    /**
     * Both sizes stay 0 until the first global layout pass, and setWidgetSampleBackground skips
     * drawing the preview bitmap while either one is 0.
     */
    private var sampleWidgetHeight: Int = 0
    private var sampleWidgetWidth: Int = 0
    /**
     * Kept in a field because Picasso holds targets only weakly, so a local Target could be
     * collected before the bitmap arrives.
     */
    var target: Target? = null
    /**
     * Starts at "0.png" so that any real numeric key in the JSON list compares larger; the name
     * also labels the image cached in the database.
     */
    var imageName = "0.png"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_set_act_weather_fragment)
        //get actual sample widget size
        findViewById<View>(R.id.iradar_widget_sample).viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {

            // Runs once: the real pixel size of the sample is read after layout, the preview is
            // drawn, and then the listener removes itself.
            override fun onGlobalLayout() {
                sampleWidgetWidth = findViewById<View>(R.id.iradar_widget_sample).width
                sampleWidgetHeight = findViewById<View>(R.id.iradar_widget_sample).height
                setWidgetSampleBackground()
                findViewById<View>(R.id.iradar_widget_sample).viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })

        //setup settings activity
        findViewById<LinearLayout>(R.id.news_type_layout).visibility = View.GONE
        // The layout is shared with other widget settings screens, so sections that do not apply
        // here are hidden.
        findViewById<RadioGroup>(R.id.forecast_type_buttons).visibility = View.GONE
        findViewById<LinearLayout>(R.id.background_color_layout).visibility = View.GONE
        findViewById<LinearLayout>(R.id.text_color_layout).visibility = View.GONE
        findViewById<View>(R.id.iradar_widget_sample).visibility = View.VISIBLE

        //pick widget id from activity intent
        val intent = intent
        val extras = intent.extras
        if (extras != null) {
            appWidgetId = extras.getInt(
                AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID)
        }
        // The result is preset to RESULT_CANCELED with the widget id, so leaving the screen any
        // way other than OK cancels the widget placement.
        val resultValue = Intent()
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
        setResult(RESULT_CANCELED, resultValue)
        // finish() only schedules closing, so the rest of onCreate still runs with the invalid id.
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish()
        }

        //setup city autocomplete field
        autocompleteTv = findViewById<ConstraintLayout>(R.id.location_autocomplete).findViewById<AutoCompleteTextView>(R.id.location_autocomp_tv)
        autocompleteTv!!.hint = resources.getString(R.string.iradar_widget_search_box_text)
        (findViewById<ConstraintLayout>(R.id.location_autocomplete).findViewById<View>(R.id.delete_img_view) as ImageView).visibility = View.GONE
        (findViewById<ConstraintLayout>(R.id.location_autocomplete).findViewById<View>(R.id.current_loc_iv) as ImageView).visibility = View.VISIBLE
        (findViewById<ConstraintLayout>(R.id.location_autocomplete).findViewById<View>(R.id.current_loc_iv) as ImageView).setOnClickListener {
            // A location fix is requested only when permission is already granted and GPS is on;
            // after a later grant, onRequestPermissionsResult also calls getLocation.
            if(LocationUtil.checkLocationPermission(this@IRadarWidgetSettings)) {
                if(LocationUtil.isGpsEnabledWithDialog(this@IRadarWidgetSettings)) {
                    getLocation()
                }
            }
        }
        //get all autocomplete data
        val viewModel = ViewModelProviders.of(this).get<AutocompleteViewModel>(AutocompleteViewModel::class.java)
        // On each emission of the autocomplete data, a new adapter is built over a mutable copy of
        // the list.
        viewModel.allAutocompleteData.observe(this, Observer<List<Sheet1>> { sheet1List ->
            if (sheet1List != null) {
                autocompleteTv!!.setAdapter(
                    AutocompleteArrayAdapter(
                        this@IRadarWidgetSettings,
                        sheet1List.toMutableList(), false))
            }
        })

        //get saved iradar settings data
        val widgetID = appWidgetId.toString()
        try {
            // Any exception from here to the end of the try block is swallowed, so a failed load
            // leaves iRadarSettingsObject null and the controls at their defaults.
            iRadarSettingsObject = HelperMethods.loadIRadarSettings(this,widgetID)
            autocompleteTv!!.setText(iRadarSettingsObject!!.cityName)
            findViewById<SeekBar>(R.id.widget_transparency_seekBar).progress =
                iRadarSettingsObject!!.transparency
            findViewById<CheckBox>(R.id.rounded_corners_checkbox).isChecked = iRadarSettingsObject!!.roundedCorner
            val spinner = findViewById<Spinner>(R.id.update_interval_spinner)
            // Maps the saved interval string back to a spinner index by comparing it with the same
            // string array; for example, a value equal to entry 3 selects index 3, and an unknown
            // string selects index 1.
            val value = when(iRadarSettingsObject!!.updateInterval) {
                resources.getStringArray(R.array.widget_update_interval)[0] -> 0
                resources.getStringArray(R.array.widget_update_interval)[1] -> 1
                resources.getStringArray(R.array.widget_update_interval)[2] -> 2
                resources.getStringArray(R.array.widget_update_interval)[3] -> 3
                resources.getStringArray(R.array.widget_update_interval)[4] -> 4
                else -> 1
            }
            spinner.setSelection(value)
            // The preview is drawn explicitly because the listeners are attached further down, so
            // the values set on the seek bar and checkbox above did not trigger a redraw.
            setWidgetSampleBackground()
            // Settings that track GPS get a fresh position each time the screen opens.
            if(iRadarSettingsObject!!.useGPS) {
                //looking for city according to gps position
                if(LocationUtil.checkLocationPermission(this)) {
                    if(LocationUtil.isGpsEnabledWithDialog(this)) {
                        getLocation()
                    }
                }
            }
        } catch(e: Exception) {}

        //set on rounded corner checkbox clicked
        findViewById<CheckBox>(R.id.rounded_corners_checkbox).setOnCheckedChangeListener { _, _ ->
            setWidgetSampleBackground()
        }

        //set on transparency changed
        findViewById<SeekBar>(R.id.widget_transparency_seekBar).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {

            // Fires for programmatic changes and for user drags alike, so the preview follows the
            // slider continuously.
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                setWidgetSampleBackground()
            }
            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })

        //set on city in autocomplete tv clicked
        autocompleteTv!!.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
            val selected = parent.getItemAtPosition(position) as Sheet1
            // Only entries with both coordinates are accepted; choosing a city switches the
            // settings out of GPS mode.
            if (selected.lat != null && selected.lon != null) {
                KeyboardUtil.hideKeyboard(this)
                if (iRadarSettingsObject != null) {
                    iRadarSettingsObject!!.useGPS = false
                    iRadarSettingsObject!!.lat = selected.lat!!
                    iRadarSettingsObject!!.lon = selected.lon!!
                    iRadarSettingsObject!!.cityName = selected.city!!
                }
            }
        }

        //set ok button clicked
        findViewById<Button>(R.id.ok_button).setOnClickListener {
            if (iRadarSettingsObject != null) {
                //only if there are coordinates
                if (iRadarSettingsObject!!.lat != null && iRadarSettingsObject!!.lon != null) {
                    iRadarSettingsObject!!.updateInterval = findViewById<Spinner>(R.id.update_interval_spinner).selectedItem.toString()
                    iRadarSettingsObject!!.transparency = findViewById<SeekBar>(R.id.widget_transparency_seekBar).progress
                    iRadarSettingsObject!!.roundedCorner = findViewById<CheckBox>(R.id.rounded_corners_checkbox).isChecked
                    // An empty text box clears the location to "0"/"0", which setWeatherImage
                    // reads as "draw no pin".
                    if (autocompleteTv!!.text.toString() == "") {
                        iRadarSettingsObject!!.lat = "0"
                        iRadarSettingsObject!!.lon = "0"
                        iRadarSettingsObject!!.cityName = ""
                    }
                    //save settings
                    HelperMethods.saveIRadarSettings(iRadarSettingsObject!!, this, appWidgetId.toString())
                    // The widget is drawn right away with the saved settings, without waiting for
                    // the next update broadcast.
                    val appWidgetManager = AppWidgetManager.getInstance(this)
                    val views = RemoteViews(packageName, R.layout.iradar_widget)
                    updateAppWidget(this, appWidgetManager, appWidgetId, iRadarSettingsObject!!,views)
                    val returnIntent = Intent()
                    returnIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
                    // RESULT_OK with the widget id confirms the placement to the host.
                    setResult(RESULT_OK, returnIntent)
                    finish()
                }
            }
        }
    }

    /**
     * Sets up the refresh alarm and the three click targets, draws the background, then
     * asynchronously finds the newest image name, downloads and crops the image, and hands it to
     * setWeatherImage. On failure the cached image from loadImageFromDB is used instead.
     */
    private fun updateAppWidget(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int, iRadarSettingsObject: IRadarSettingsObject, views: RemoteViews) {
        //get all iradar widgets instances ids
        val thisWidget = ComponentName(packageName, IRadarWidget::class.java.name )
        val allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget)
        // The alarm is scheduled for all instances of this widget, not only for appWidgetId.
        setRefreshInterval(context,appWidgetManager,iRadarSettingsObject.updateInterval)
        //refresh button intent
        val intent = Intent(this, IRadarWidget::class.java)
        intent.action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, allWidgetIds)
        // This intent matches the alarm intent in setRefreshInterval (same class, action and
        // request code 0), so both share one PendingIntent, and FLAG_UPDATE_CURRENT replaces its
        // id list with the current one.
        views.setOnClickPendingIntent(R.id.refresh_image_view,PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT))

        //pass settings to widget (by appwidgetid)
        val configIntent = Intent(context, IRadarWidgetSettings::class.java)
        configIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
        // Using appWidgetId as the request code keeps a separate configure PendingIntent for each
        // widget instance.
        val configPendingIntent =  PendingIntent.getActivity(context, appWidgetId, configIntent, 0)
        views.setOnClickPendingIntent(R.id.menu_image_view,configPendingIntent)
        configIntent.action = AppWidgetManager.ACTION_APPWIDGET_CONFIGURE + appWidgetId.toString()

        //open iradar in app
        val intentIRadar = Intent(context, IRadarWidget::class.java)
        intentIRadar.action = "iradarWidgetClicked"
        // The custom action keeps this PendingIntent apart from the refresh one, even though both
        // use request code 0.
        views.setOnClickPendingIntent(R.id.iradar_image_view,PendingIntent.getBroadcast(context, 0, intentIRadar, 0))

        //draw transparent background bitmap for widget
        val appWidgetOptions = appWidgetManager.getAppWidgetOptions(appWidgetId)
        // The host reports sizes in dp; the minimum width and maximum height are converted to
        // pixels, and a 0 means the host has not reported a size yet, so no background is drawn.
        val minWidth = appWidgetOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH)
        val maxHeight = appWidgetOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT)
        val height = HelperMethods.convertDpToPixel(maxHeight)
        val width = HelperMethods.convertDpToPixel(minWidth)

        if (width != 0 && height != 0) {
            views.setImageViewBitmap(R.id.okotk, drawOnBitmap(width, height))
            appWidgetManager.updateAppWidget(appWidgetId, views)
        }

        // Only bitmaps smaller than the checked size are used: a fixed 476x270 region starting at
        // (247,126) is cropped, shown, and stored. Larger bitmaps, failed loads and placeholders
        // are ignored.
        target = object : Target {
            override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom) {
                val imageWidth = bitmap?.width!!
                val imageHeight = bitmap!!.height
                if(imageWidth < 2040 && imageHeight < 1300) {
                    val  croppedBitmap  = Bitmap.createBitmap(bitmap, 247, 126, 476, 270);
                    setWeatherImage(context,croppedBitmap,appWidgetId,appWidgetManager,views)

                    //save in db
                    val stream = ByteArrayOutputStream()
                    croppedBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
                    val byteArray = stream.toByteArray()
                    val mSateliteImageDao = DatabaseImpl.getInstance(context).sateliteImagesDao()

                    // Clearing the table before the insert keeps a single row, which is what
                    // getSingleSateliteImage later reads; the work runs off the main thread.
                    doAsync {
                        mSateliteImageDao.deleteAll()
                        //insert actual image to db
                        mSateliteImageDao.insert(SateliteImages(byteArray, imageName))
                    }
                }
            }

            override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {

            }

            override fun onPrepareLoad(placeHolderDrawable: Drawable?) {

            }
        }

        val call = RetrofitClient.getIRadarList.iRadarPicturesList()
        call.enqueue(object: Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                loadImageFromDB(context,appWidgetId,appWidgetManager,views)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                if (response.body() != null) {
                    try {
                        // Keeps the largest numeric key. For example, with keys "1527848100.png"
                        // and "1527848700.png", imageName becomes "1527848700.png". Because
                        // imageName is a field, a later call never picks a name older than one
                        // already seen.
                        val json = JSONObject(response.body()!!.string())
                        val list = json.optJSONObject("imgs").getJSONObject("Slovakia")
                        var itr = list.keys()
                        while (itr.hasNext()) {
                            val key = itr.next()
                            if (key.removeSuffix(".png").toInt() > imageName.removeSuffix(".png").toInt()) {
                                imageName = "${key.removeSuffix(".png")}.png"
                            }
                        }
                    } catch(e: Exception) {
                        //if json fails compose image name most actual possible
                        imageName = composeSateliteImageName()
                    }
                    // Any parse failure above has already replaced imageName with a time-based
                    // guess, so a URL is always built here.
                    val url = "http://radar-data.example/iradar_data/slovakia/" + imageName
                    // The update time is shown before the download finishes, so the label can name
                    // an image that later fails to load.
                    setImageUpdateTime(views,imageName)
                    val creator = Picasso.get().load(url)
                    creator.into(target!!)
                } else {
                    // Retrofit gives a null body for unsuccessful HTTP responses, so those also
                    // fall back to the cached image.
                    loadImageFromDB(context,appWidgetId,appWidgetManager,views)
                }
            }
        })
    }


    /**
     * Reads the single cached image on a background thread and shows it with its stored name as
     * the update time; if nothing is cached, nothing changes.
     */
    private fun loadImageFromDB(context: Context,appWidgetId: Int,
                                appWidgetManager: AppWidgetManager,
                                views: RemoteViews) {
        val imageDao = DatabaseImpl.getInstance(context).sateliteImagesDao()
        doAsync {
            val image = imageDao.getSingleSateliteImage()
            if (image != null) {
                setImageUpdateTime(views,image.name)
                val bitmap = BitmapFactory.decodeStream(ByteArrayInputStream(image.image))
                setWeatherImage(context,bitmap,appWidgetId,appWidgetManager,views)
                //get cached image from db
            }
        }
    }

    /**
     * Image names are Unix seconds; for example, "1527848100.png" becomes 1527848100000 ms,
     * formatted in local time. A name that is not numeric throws NumberFormatException.
     */
    private fun setImageUpdateTime(views: RemoteViews, imageName: String) {
        val calendar: Calendar = Calendar.getInstance()
        val difference = imageName.removeSuffix(".png").toLong() * 1000
        calendar.time = Date(difference)
        views.setTextViewText(R.id.update_time_textView,
            HelperMethods.get4DigitTimeFormat(calendar))
    }

    /**
     * Builds the final picture: the map at the chosen alpha, the radar image stretched over the
     * whole map, and a centred pin if the saved coordinates fall within the map's bounds. It then
     * pushes the result to the widget.
     */
    internal fun setWeatherImage(context: Context,image: Bitmap, appWidgetId: Int, appWidgetManager: AppWidgetManager, views: RemoteViews) {
        val bitVector = BitmapFactory.decodeResource(context.resources, R.drawable.iradar_mapa_1_full_iradar)
        // mutable copy of the map bitmap
        val mutableBitmap = bitVector.copy(Bitmap.Config.ARGB_8888, true)
        val resultBitmap = Bitmap.createBitmap(bitVector.width, bitVector.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(resultBitmap)

        val paint = Paint()
        // Transparency 0..100 is scaled by 2.5 into an alpha of 0..250; for example, 40 gives 100.
        paint.alpha = (iRadarSettingsObject!!.transparency * 2.5).toInt()
        canvas.drawBitmap(mutableBitmap, 0f, 0f, paint)
        // The radar image is drawn with a null paint, so it stays fully opaque whatever the
        // transparency setting.
        canvas.drawBitmap(image, Rect(0,0,image.width,image.height), Rect(0,0,canvas.width,canvas.height),null)

        //selected city coordinates
        if(iRadarSettingsObject!!.lat != "0" && iRadarSettingsObject!!.lon != "0") {
            // Coordinates outside the bounds noted below would fall off the map, so no pin is
            // drawn for them.
            if((iRadarSettingsObject!!.lat!!.toFloat() > 47.574922) && (iRadarSettingsObject!!.lat!!.toFloat() < 49.654480) && (iRadarSettingsObject!!.lon!!.toFloat() > 16.574466) && (iRadarSettingsObject!!.lon!!.toFloat() < 22.714507)) {
                val layoutWidth = canvas.width
                val layoutHeight = canvas.height
                //lon x lat y
                //47.574922   I   49.654480
                //16.574466       22.714507
                val abstractX = iRadarSettingsObject!!.lon!!.toFloat() - 16.574467
                // Offsets in degrees from the map's south-west corner; the divisors below are the
                // map's span, 22.714507-16.574466 = 6.140039 for longitude and 49.654480-47.574922
                // = 2.079556 for latitude.
                val abstractY = iRadarSettingsObject!!.lat!!.toFloat() - 47.574922
                val pinbipmap = BitmapFactory.decodeResource(context.resources, R.drawable.oval)
                // A linear mapping; y is flipped because canvas y grows downward, and half the pin
                // size is subtracted to centre it. For example, on a 1000x500 canvas, lon 19.644
                // gives x ≈ 500 and lat 48.6145 gives y ≈ 250, both before centring.
                val locationX = ((layoutWidth / 6.140039) * abstractX).toFloat() - (pinbipmap.width / 2)
                val locationY = (layoutHeight - abstractY * (layoutHeight / 2.079556)).toFloat() - (pinbipmap.height / 2)

                canvas.drawBitmap(pinbipmap, locationX, locationY, null)
            }
        }

        views.setImageViewBitmap(R.id.iradar_image_view, resultBitmap)
        appWidgetManager.updateAppWidget(appWidgetId, views)
    }

    /**
     * Copies the current control values into the settings object first, because drawOnBitmap reads
     * them from there. It needs iRadarSettingsObject to be non-null.
     */
    private fun setWidgetSampleBackground() {
        iRadarSettingsObject!!.transparency = findViewById<SeekBar>(R.id.widget_transparency_seekBar).progress
        iRadarSettingsObject!!.roundedCorner = findViewById<CheckBox>(R.id.rounded_corners_checkbox).isChecked
        val background = findViewById<View>(R.id.iradar_widget_sample).findViewById<ImageView>(R.id.okotk)
        val iradarImageView = findViewById<View>(R.id.iradar_widget_sample).findViewById<ImageView>(R.id.iradar_image_view)
        if (background != null &&
            sampleWidgetHeight != 0 &&
            sampleWidgetWidth != 0) {
            background.setImageBitmap(
                drawOnBitmap(
                    sampleWidgetWidth,
                    sampleWidgetHeight
                )
            )
        }
        if (iradarImageView != null) {
            // The preview image uses progress/100 as its view alpha, while the background uses the
            // ×2.5 paint alpha; both reach about the same opacity at the same setting.
            iradarImageView.alpha = iRadarSettingsObject!!.transparency.toFloat() / 100
        }
    }

    /**
     * Returns a transparent bitmap holding a black rectangle, rounded if the setting asks for it,
     * whose alpha is transparency×2.5. It serves as the background of both the widget and the
     * preview.
     */
    private fun drawOnBitmap(width: Int, height: Int): Bitmap {
        val result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        // Clearing to fully transparent keeps the corners outside the rounded rectangle
        // see-through.
        canvas.drawARGB(0, 0, 0, 0)
        val paint = Paint()
        paint.isAntiAlias = true
        val colorBlack = resources.getColor(R.color.black)
        paint.color = ColorUtils.setAlphaComponent(colorBlack,(iRadarSettingsObject!!.transparency * 2.5).toInt())
        val rect = Rect(0, 0, width, height)
        if (iRadarSettingsObject!!.roundedCorner) {
            val radius = HelperMethods.convertDpToPixel(Constants.WIDGET_ROUND_IN_DP)
            canvas.drawRoundRect(RectF(rect), radius.toFloat(), radius.toFloat(), paint)
        } else {
            canvas.drawRect(rect, paint)
        }
        return result
    }

    /**
     * Converts the chosen interval string into a period, where entry 3 gives three hours and an
     * unknown string gives fifteen minutes. An alarm set with an equal PendingIntent replaces the
     * earlier one, so there is one schedule for all instances.
     */
    private fun setRefreshInterval(context: Context, appWidgetManager: AppWidgetManager, updateInterval: String?) {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val thisWidget = ComponentName(context.packageName, IRadarWidget::class.java.name )
        val allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget)
        val intent = Intent(context, IRadarWidget::class.java)
        intent.action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, allWidgetIds)
        val toatalTime = when(updateInterval) {
            context.resources.getStringArray(R.array.widget_update_interval)[0] -> AlarmManager.INTERVAL_FIFTEEN_MINUTES
            context.resources.getStringArray(R.array.widget_update_interval)[1] -> AlarmManager.INTERVAL_HALF_HOUR
            context.resources.getStringArray(R.array.widget_update_interval)[2] -> AlarmManager.INTERVAL_HOUR
            context.resources.getStringArray(R.array.widget_update_interval)[3] -> AlarmManager.INTERVAL_HOUR * 3
            context.resources.getStringArray(R.array.widget_update_interval)[4] -> AlarmManager.INTERVAL_HOUR * 6
            else -> AlarmManager.INTERVAL_FIFTEEN_MINUTES
        }
        val pintent =  PendingIntent.getBroadcast(context,0,intent,PendingIntent.FLAG_UPDATE_CURRENT)
        // ELAPSED_REALTIME does not wake the device; the first broadcast comes after one full
        // period, and later ones are inexact.
        alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + toatalTime, toatalTime, pintent)
    }

    /**
     * Shows the progress bar and asks for one fix, using the fused provider when Google Play
     * services are available and the platform GPS provider otherwise; setLocationFromGPS hides the
     * bar again.
     */
    private fun getLocation() {
        findViewById<ProgressBar>(R.id.load_GPS_progressBar).visibility = ProgressBar.VISIBLE
        var sharedPrefWidgetCode = appWidgetId.toString()
        val selectedAppWidgetId = sharedPrefWidgetCode.toInt()
        val context = this
        val appWidgetManager = AppWidgetManager.getInstance(context)
        val availability = GoogleApiAvailability.getInstance()
        if (availability.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS) {
            googlePlayGPS(context,appWidgetManager,selectedAppWidgetId)
        } else {
            getCurrentLocation(context,appWidgetManager,selectedAppWidgetId)
        }
    }

    /**
     * Asks for high-accuracy updates with no interval, then stops after the first result. The
     * callback is stored in fusedCallback and reused on later calls.
     */
    fun googlePlayGPS(context: Context,appWidgetManager: AppWidgetManager,selectedAppWidgetId: Int) {
        val mFusedLocationClient = LocationServices.getFusedLocationProviderClient(context)
        var mLocationRequest: LocationRequest? = LocationRequest.create()
        if (mLocationRequest != null) {
            mLocationRequest.interval = 0
            mLocationRequest.fastestInterval = 0
            mLocationRequest.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        }
        // The elvis operator makes a new callback, and stores it through also, only when
        // fusedCallback is null.
        mFusedLocationClient.requestLocationUpdates(mLocationRequest, fusedCallback ?: object: LocationCallback() {

            override fun onLocationResult(locationResult: LocationResult?) {
                // A null result stops updates, hides the progress bar and shows the no-location
                // message.
                if (locationResult == null) {
                    mFusedLocationClient.removeLocationUpdates(this)
                    findViewById<ProgressBar>(R.id.load_GPS_progressBar).visibility = ProgressBar.GONE
                    Toast.makeText(
                        context,
                        resources.getString(R.string.onboarding_no_location_alert),
                        Toast.LENGTH_LONG
                    ).show()
                }
                if (locationResult != null) {
                    // The first non-null location is used, after which updates stop and the loop
                    // ends.
                    for (location in locationResult.locations) {
                        if (location != null) {
                            mFusedLocationClient.removeLocationUpdates(this)
                            setLocationFromGPS(location,context,appWidgetManager,selectedAppWidgetId)
                            break
                        } else {
                            mFusedLocationClient.removeLocationUpdates(this)
                            findViewById<ProgressBar>(R.id.load_GPS_progressBar).visibility =
                                ProgressBar.GONE
                            Toast.makeText(
                                context,
                                resources.getString(R.string.onboarding_no_location_alert),
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    }
                }
            }
        }.also { fusedCallback = it }, null)
    }

    /**
     * Stores the fix and switches the settings to GPS mode. On a background thread it then looks
     * for the nearest stored city and writes that city's name into the text box and the settings.
     */
    internal fun setLocationFromGPS(location: Location?,context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int) {
        if (location != null) {
            iRadarSettingsObject!!.lat = location.latitude.toString()
            iRadarSettingsObject!!.lon = location.longitude.toString()
            iRadarSettingsObject!!.useGPS = true
            doAsync {
                // The DAO is fetched lazily into a shared property and reused on later fixes.
                if (autocompleteDataDao == null) {
                    val db = DatabaseImpl.getInstance(context)
                    autocompleteDataDao = db.autocompleteDataDao()
                }
                // nearest city within 600 km
                var distance = 600 * 1000f
                var city = ""
                val citysData = autocompleteDataDao!!.citysData
                for (sheet1 in citysData) {
                    val citys = Location("place")
                    citys.latitude = sheet1.lat!!.toDouble()
                    citys.longitude = sheet1.lon!!.toDouble()

                    // distanceTo returns metres, matching the 600 * 1000 threshold.
                    val actualDistance = location.distanceTo(citys)
                    if (actualDistance < distance) {
                        distance = actualDistance
                        city = sheet1.city!!
                    }
                }
                if (autocompleteTv != null) {
                    uiThread {
                        autocompleteTv!!.setText(city)
                    }
                }
                // cityName is written on the background thread, not through uiThread.
                if (city != iRadarSettingsObject!!.cityName) {
                    iRadarSettingsObject!!.cityName = city
                }
                uiThread {
                    findViewById<ProgressBar>(R.id.load_GPS_progressBar).visibility = ProgressBar.GONE
                }
            }
        }
    }

    /**
     * A granted location permission continues into getLocation if GPS is on; a denied one shows
     * the no-position dialog. Other request codes go only to the superclass.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == Constants.PERMISSIONS_REQUEST_LOCATION) {
            if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if(LocationUtil.isGpsEnabledWithDialog(this)) {
                    getLocation()
                }
            } else {
                AlertDialogManager(this).showDefaultNoPositionDialog()
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Fallback without Play services: requests GPS updates with 0 ms and 0 m limits and stops
     * after the first callback. The listener is kept in gpsListener and reused.
     */
    fun getCurrentLocation(context: Context,appWidgetManager: AppWidgetManager,selectedAppWidgetId: Int) {
        var manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        manager.requestLocationUpdates(
            LocationManager.GPS_PROVIDER,
            0L,
            0f,
            gpsListener ?: object : LocationListener {
                override fun onLocationChanged(location: Location?) {
                    // A fix is passed on to setLocationFromGPS; otherwise updates stop and the
                    // no-location message is shown.
                    if (location != null) {
                        manager.removeUpdates(this)
                        setLocationFromGPS(location,context,appWidgetManager,selectedAppWidgetId)
                    } else {
                        manager.removeUpdates(this)
                        findViewById<ProgressBar>(R.id.load_GPS_progressBar).visibility =
                            ProgressBar.GONE
                        Toast.makeText(
                            context,
                            resources.getString(R.string.onboarding_no_location_alert),
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }

                override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {

                }

                override fun onProviderEnabled(provider: String?) {

                }

                override fun onProviderDisabled(provider: String?) {

                }
            }.also { gpsListener = it }
        )
    }

    //get actual satelite image name by its life cycle
    private fun composeSateliteImageName():String {
        //examle 1527848100.png
        val calendar: Calendar = Calendar.getInstance()
        // Picks the time two ten-minute steps back. For example, 14:37 becomes 14:20 (37 % 10 = 7,
        // plus 10 gives 17), and 14:40 also becomes 14:20. At 14:05 the minute becomes -10, which
        // Calendar rolls back to 13:50.
        calendar.set(Calendar.SECOND, 0)
        var minutes = calendar.get(Calendar.MINUTE)
        var minutesBack = minutes % 10
        if (minutesBack == 0) {
            calendar[Calendar.MINUTE] = minutes - 20
        } else {
            minutesBack += 10
            calendar[Calendar.MINUTE] = minutes - minutesBack
        }
        // Milliseconds are not cleared, but integer division by 1000 drops them, so the result is
        // whole Unix seconds, as in the example name.
        val seconds = calendar.timeInMillis/1000

        return "$seconds.png"
    }
}
