/*
 * Configures one placed lightning AppWidget. On start it loads that widget's saved settings, and
 * the user picks a place (from an autocomplete list or a GPS fix), colours, transparency, rounded
 * corners and a refresh interval, all previewed on an in-layout sample. Pressing OK saves the
 * settings under the widget id, schedules a repeating refresh alarm, wires the widget's click
 * targets, and fetches strike data to show the nearest strike's age, distance and compass
 * direction. If the fetch fails, it searches the strikes that an earlier successful fetch cached
 * in the database. lightningSettingsObject is the shared state: listeners read and write it, and
 * both the preview and the real widget are drawn from it.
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
import android.graphics.Canvas
import android.graphics.Paint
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
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.RemoteViews
import android.widget.SeekBar
import android.widget.Spinner
import android.widget.TextView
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
import com.google.android.gms.maps.model.LatLng

import de.hdodenhof.circleimageview.CircleImageView

import java.util.Calendar
import java.util.Locale

import kotlinx.android.synthetic.main.act_set_act_weather_fragment.*

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import talravex.jan.imeteo.free.pocasie.R
import talravex.jan.imeteo.free.pocasie.helpers.Constants
import talravex.jan.imeteo.free.pocasie.helpers.methods.HelperMethods
import talravex.jan.imeteo.free.pocasie.helpers.utils.AlertDialogManager
import talravex.jan.imeteo.free.pocasie.helpers.utils.KeyboardUtil
import talravex.jan.imeteo.free.pocasie.helpers.utils.LocationDirectionUtil
import talravex.jan.imeteo.free.pocasie.helpers.utils.LocationUtil
import talravex.jan.imeteo.free.pocasie.model.dao.LightningDao
import talravex.jan.imeteo.free.pocasie.model.database.DatabaseImpl
import talravex.jan.imeteo.free.pocasie.model.entities.autocomplete.Sheet1
import talravex.jan.imeteo.free.pocasie.model.entities.lightning.Lightning
import talravex.jan.imeteo.free.pocasie.model.entities.lightning.LightningResponse
import talravex.jan.imeteo.free.pocasie.model.entities.lightning.LightningTable
import talravex.jan.imeteo.free.pocasie.network.RetrofitClient
import talravex.jan.imeteo.free.pocasie.view.adapters.AutocompleteArrayAdapter
import talravex.jan.imeteo.free.pocasie.viewmodel.AutocompleteViewModel
import talravex.jan.imeteo.free.pocasie.widgets.data_objec.LightningSettingsObject

import yuku.ambilwarna.AmbilWarnaDialog

/**
 * The configuration screen for the [LightningWidget] AppWidget.
 */
class LightningWidgetSettings : WidgetSettingsParentActivity() {

    /**
     * Created lazily by initDao and then reused; the network callbacks use it to rebuild the
     * cached strike table and to read it back on failure.
     */
    private var lightningDao: LightningDao? = null
    /**
     * Settings being edited for this widget. onCreate loads them, the listeners mutate them, and
     * OK saves them. Nearly every method dereferences this with !!, so they all assume it was
     * loaded.
     */
    var lightningSettingsObject: LightningSettingsObject? = null
    /**
     * Location input field. It is filled from the saved city, from a GPS-derived city name, or by
     * the user picking an autocomplete entry.
     */
    private var autocompleteTv: AutoCompleteTextView? =
        null

    /**
     * Stays INVALID_APPWIDGET_ID unless the launching intent carries EXTRA_APPWIDGET_ID. Its
     * string form is also the key under which settings are loaded and saved.
     */
    var appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID

    public override fun onCreate(icicle: Bundle?) {
        super.onCreate(icicle)

        // Set the result to CANCELED.  This will cause the widget host to cancel
        // out of the widget placement if the user presses the back button.
        setContentView(R.layout.act_set_act_weather_fragment)
        // The layout is shared with other settings screens: the lightning sample preview is shown,
        // and the forecast-type radio group and news layout are hidden here.
        val sampleLayout = findViewById<View>(R.id.flash_widget_sample)

        sampleLayout.visibility = View.VISIBLE

        //forecast type layout
        val forecastTypelayout = findViewById<RadioGroup>(R.id.forecast_type_buttons)
        forecastTypelayout.visibility = View.GONE

        val newstypelayout = findViewById<LinearLayout>(R.id.news_type_layout)
        newstypelayout.visibility = View.GONE


        val intent = intent
        // The widget host passes the id of the widget being configured as an extra; with no extras
        // the id keeps its invalid default.
        val extras = intent.extras
        if (extras != null) {
            appWidgetId = extras.getInt(
                AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID
            )
        }

        // The canceled result carries the widget id so the host can match it to the placement
        // being abandoned; a later RESULT_OK from the OK button replaces it.
        setResult(
            Activity.RESULT_CANCELED,
            Intent().apply { putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId) })

        // If this activity was started with an intent without an app widget ID, finish with an error.
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish()
        }

        // Non-premium users are shown a toast and the activity is finished.
        if (!HelperMethods.isPremium(this)) {
            HelperMethods.onlyPremiumUserWidgetToast(this)
            finish()
        }

        // The text field, delete icon and current-location icon all live inside the location_rl
        // container, so each is looked up through it.
        autocompleteTv =
            findViewById<ConstraintLayout>(R.id.location_rl).findViewById(R.id.location_autocomp_tv) as AutoCompleteTextView


        findViewById<ConstraintLayout>(R.id.location_rl).findViewById<ImageView>(R.id.delete_img_view).visibility =
            View.GONE
        findViewById<ConstraintLayout>(R.id.location_rl).findViewById<ImageView>(R.id.current_loc_iv).visibility = View.VISIBLE

        // Tapping the current-location icon asks for a fix only after the permission check and the
        // GPS-enabled check both pass.
        findViewById<ConstraintLayout>(R.id.location_rl).findViewById<ImageView>(R.id.current_loc_iv)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {

                    if (LocationUtil.checkLocationPermission(this@LightningWidgetSettings)) {
                        if (LocationUtil.isGpsEnabledWithDialog(this@LightningWidgetSettings)) {
                            getLocation()
                        }
                    }
                }
            })


        // Settings are keyed by the widget id as a string, so widget 42 reads entry "42". Any
        // exception while restoring is swallowed, and the controls set so far keep their values.
        try {
            //loading settings from data file
            lightningSettingsObject =
                HelperMethods.loadLightningWidgetSettings(this, appWidgetId.toString())

            //if settings exist, set the values to UI ELEMENTS
            if (lightningSettingsObject != null) {

                // Each saved value is copied into its control: the city into the text field and
                // the two colours into their swatches.
                autocompleteTv!!.setText(lightningSettingsObject!!.cityName)

                val color = lightningSettingsObject!!.widgetColor
                findViewById<CircleImageView>(R.id.background_color_imageview)
                    .setImageDrawable(ColorDrawable(color))

                val color_text = lightningSettingsObject!!.textColor
                findViewById<CircleImageView>(R.id.text_color_imageview)
                    .setImageDrawable(ColorDrawable(color_text))

                ///spinner update interval
                //set value of widget
                val updateIntervalSpinner = findViewById<Spinner>(R.id.update_interval_spinner)
                val updateValue = lightningSettingsObject!!.updateInterval

                //find out which position of spinner to set
                when (updateValue) {
                    // The interval is saved as its display string, so it is compared with each
                    // entry of the widget_update_interval array to find the spinner position. A
                    // value matching none of the five entries selects position 1.
                    resources.getStringArray(R.array.widget_update_interval)[0] -> updateIntervalSpinner.setSelection(
                        0
                    )
                    resources.getStringArray(R.array.widget_update_interval)[1] -> updateIntervalSpinner.setSelection(
                        1
                    )
                    resources.getStringArray(R.array.widget_update_interval)[2] -> updateIntervalSpinner.setSelection(
                        2
                    )
                    resources.getStringArray(R.array.widget_update_interval)[3] -> updateIntervalSpinner.setSelection(
                        3
                    )
                    resources.getStringArray(R.array.widget_update_interval)[4] -> updateIntervalSpinner.setSelection(
                        4
                    )
                    else -> updateIntervalSpinner.setSelection(1)
                }


                ///transparency settings
                val transparencyspinner =
                    findViewById<SeekBar>(R.id.widget_transparency_seekBar) as SeekBar
                // Seekbar progress and checkbox state are restored before the preview is drawn,
                // because setWidgetSampleBackground reads them back from these controls.
                transparencyspinner.progress = (lightningSettingsObject!!.transparency)

                ///rounded corners settings
                val checkBoxRoundedcorners =
                    findViewById<CheckBox>(R.id.rounded_corners_checkbox) as CheckBox
                checkBoxRoundedcorners.isChecked = (lightningSettingsObject!!.roundedCorner)

                // Both preview redraws happen after every control holds its restored value, so the
                // sample matches the saved widget.
                setWidgetSampleBackground()
                setWidgetSampleTextColor()

                // A widget last set from GPS gets a fresh fix here instead of keeping its stored
                // coordinates.
                if (lightningSettingsObject!!.useGPS) {
                    if (LocationUtil.checkLocationPermission(this)) {
                        if (LocationUtil.isGpsEnabledWithDialog(this)) {
                            getLocation()
                        }
                    }
                }
            }
        } catch (e: Exception) {
        }

        ///update sample on checkbox change
        val checkBoxRoundedcorners =
            findViewById<CheckBox>(R.id.rounded_corners_checkbox) as CheckBox
        // Toggling rounded corners only redraws the preview; setWidgetSampleBackground reads the
        // new checkbox state itself.
        checkBoxRoundedcorners
            .setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                override fun onCheckedChanged(p0: CompoundButton?, p1: Boolean) {
                    setWidgetSampleBackground()
                }
            })

        ///transparency seekbar
        val transparencyspinner =
            findViewById<SeekBar>(R.id.widget_transparency_seekBar) as SeekBar
        // Every progress change redraws the preview, so transparency updates live while dragging;
        // the start and stop callbacks need no work.
        transparencyspinner.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onStartTrackingTouch(p0: SeekBar?) {
            }

            override fun onStopTrackingTouch(p0: SeekBar?) {
            }

            override fun onProgressChanged(p0: SeekBar?, p1: Int, p2: Boolean) {
                setWidgetSampleBackground()
            }
        })


        ///set onclick to choose backgroundcolor
        findViewById<CircleImageView>(R.id.background_color_imageview)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // The picker opens at the current widget colour. On OK the colour is stored in
                    // the settings, shown in the swatch, and the preview background is redrawn;
                    // cancel leaves everything as it was.
                    val dialog = AmbilWarnaDialog(
                        this@LightningWidgetSettings,
                        lightningSettingsObject!!.widgetColor,
                        object : AmbilWarnaDialog.OnAmbilWarnaListener {
                            override fun onOk(dialog: AmbilWarnaDialog?, color: Int) {
                                lightningSettingsObject!!.widgetColor = color
                                this@LightningWidgetSettings.findViewById<CircleImageView>(R.id.background_color_imageview)
                                    .setImageDrawable(ColorDrawable(color))
                                setWidgetSampleBackground()
                            }

                            override fun onCancel(dialog: AmbilWarnaDialog?) {
                                // cancel was selected by the user
                            }
                        })

                    dialog.show()
                }
            })


        ///set onclick to choose text color
        findViewById<CircleImageView>(R.id.text_color_imageview)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // Same flow for the text colour, which redraws only the preview's three text
                    // views.
                    val dialog = AmbilWarnaDialog(
                        this@LightningWidgetSettings,
                        lightningSettingsObject!!.textColor,
                        object : AmbilWarnaDialog.OnAmbilWarnaListener {
                            override fun onOk(dialog: AmbilWarnaDialog?, color: Int) {
                                lightningSettingsObject!!.textColor = color
                                this@LightningWidgetSettings.findViewById<CircleImageView>(R.id.text_color_imageview)
                                    .setImageDrawable(ColorDrawable(color))
                                setWidgetSampleTextColor()
                            }

                            override fun onCancel(dialog: AmbilWarnaDialog?) {
                                // cancel was selected by the user
                            }
                        })

                    dialog.show()
                }
            })


        ///autocomplete tv

        val autoCompleteViewModel = ViewModelProviders.of(this)
            .get(AutocompleteViewModel::class.java)

        // Autocomplete rows arrive as LiveData tied to this activity's lifecycle. Each non-null
        // emission builds a new adapter over a mutable copy of the list; a null emission keeps the
        // current adapter.
        autoCompleteViewModel.allAutocompleteData.observe(this,
            Observer<List<Sheet1>> {
                if (it != null) {
                    val autocompleteValues = it.toMutableList()
                    // now create an adapter describing the data being dispayed
                    val adapter =
                        AutocompleteArrayAdapter(
                            this@LightningWidgetSettings,
                            autocompleteValues,
                            false
                        )
                    // link the adapter to the TextView
                    autocompleteTv!!.setAdapter(adapter)
                }
            })


        // Only entries with both coordinates are accepted. Picking one switches the widget off
        // GPS, hides the keyboard, and copies the place's coordinates and city into the settings.
        autocompleteTv!!
            .setOnItemClickListener { parent, view, position, pos ->

                val sheet: Sheet1 = parent.getItemAtPosition(position) as Sheet1
                if (sheet.lat != null && sheet.lon != null) {
                    lightningSettingsObject!!.useGPS = false

                    KeyboardUtil.hideKeyboard(this@LightningWidgetSettings)
                    setLocationData(sheet)
                }
            }




        ///ok button
        findViewById<Button>(R.id.ok_button).setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View) {
                // OK does nothing until both coordinates are non-empty, because they are parsed to
                // doubles below. The spinner's display text is stored as the interval, which is
                // the same string the restore code and setRefreshInterval match against.
                if (lightningSettingsObject!!.lat != "" && lightningSettingsObject!!.lon != "") {

                    //set update on object
                    lightningSettingsObject!!.updateInterval =
                        findViewById<Spinner>(R.id.update_interval_spinner).selectedItem.toString()

                    ///set transparency
                    lightningSettingsObject!!.transparency =
                        findViewById<SeekBar>(R.id.widget_transparency_seekBar).progress

                    // All three control values are copied into the settings before saving, so the
                    // saved entry and the rendered widget both match what the screen shows.
                    lightningSettingsObject!!.roundedCorner =
                        findViewById<CheckBox>(R.id.rounded_corners_checkbox).isChecked

                    // save data from all items
                    HelperMethods.saveLightningWidgetSettings(
                        lightningSettingsObject!!,
                        this@LightningWidgetSettings,
                        appWidgetId.toString()
                    )

                    // It is the responsibility of the configuration activity to update the app widget
                    val appWidgetManager: AppWidgetManager = AppWidgetManager.getInstance(this@LightningWidgetSettings)
                    // A fresh RemoteViews on the widget layout is handed to updateAppWidget. That
                    // method sets its click targets, background and colours, and pushes it to the
                    // host.
                    val views: RemoteViews? =
                        RemoteViews(getPackageName(), R.layout.flash_widget)
                    // Coordinates are kept as strings in the settings and converted here; for
                    // example, "48.15" becomes 48.15.
                    this@LightningWidgetSettings.updateAppWidget(
                        this@LightningWidgetSettings,
                        appWidgetManager,
                        appWidgetId,lightningSettingsObject!!.lat!!.toDouble(),
                        lightningSettingsObject!!.lon!!.toDouble(),
                        views!!
                    )
                    // Make sure we pass back the original appWidgetId
                    val resultValue = Intent()
                    // RESULT_OK with the same id tells the host the placement is confirmed.
                    resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
                    setResult(Activity.RESULT_OK, resultValue)
                    finish()
                }
            }


        })

    }

    /**
     * Schedules the refresh alarm, wires the refresh, menu and background click targets, draws the
     * background and text colours, then starts an asynchronous strike fetch. The fetch callbacks
     * fill in the strike fields and push the views again. The host can therefore get an early
     * update from setWidgetBackground before a callback pushes the finished views.
     */
    private fun updateAppWidget(
            context: Context,
            appWidgetManager: AppWidgetManager,
            appWidgetId: Int,
            lat: Double,
            lon: Double,
            views: RemoteViews
    ) {

        // Ids of every placed lightning widget, so one refresh tap or alarm updates all instances,
        // not only this one.
        val mProvider = ComponentName(context, LightningWidget::class.java)
        val widgetIds = appWidgetManager.getAppWidgetIds(mProvider)



        // The alarm is rescheduled from the saved interval string each time a widget is
        // configured.
        setRefreshInterval(context, appWidgetManager, lightningSettingsObject!!.updateInterval)



        // refresh button broadcasts an update to all lightning widgets
        val refresh = Intent(context, LightningWidget::class.java)
        refresh.action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
        refresh.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widgetIds)
        // Request code 0 plus the same component and action as the alarm in setRefreshInterval
        // make this the same PendingIntent, since extras do not count toward PendingIntent
        // identity. FLAG_UPDATE_CURRENT refreshes its id list, so the button and the alarm carry
        // the same ids.
        val updateReceiverPendingIntent =
            PendingIntent.getBroadcast(context, 0, refresh, PendingIntent.FLAG_UPDATE_CURRENT)
        views.setOnClickPendingIntent(R.id.refresh_image_view, updateReceiverPendingIntent)

        val menuIntent = Intent(context, LightningWidgetSettings::class.java)
        menuIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
        // The widget id as request code gives each widget its own menu PendingIntent. Reopening
        // settings from a widget therefore delivers that widget's id.
        var menuPendingIntent =
            PendingIntent.getActivity(
                context, appWidgetId, menuIntent,
                0
            )
        views.setOnClickPendingIntent(R.id.menu_image_view, menuPendingIntent)

        menuIntent.action = AppWidgetManager.ACTION_APPWIDGET_CONFIGURE + "" + appWidgetId


        // Taps on the background image send the "lightningWidget1Click" broadcast to
        // LightningWidget.
        val sampleClickIntent = Intent(context, LightningWidget::class.java)
        sampleClickIntent.action =
            "lightningWidget1Click"
        var samplePendingIntent =
            PendingIntent.getBroadcast(context, 0, sampleClickIntent, 0)
        views.setOnClickPendingIntent(R.id.widget_background_imageView, samplePendingIntent)



        // The background bitmap is drawn at the widget's reported size and may be pushed to the
        // host right away.
        setWidgetBackground(views, appWidgetId, appWidgetManager)

        // Text colours are set before the fetch so that both the strike display and the
        // no-lightning state use them.
        views.setTextColor(R.id.time_textview, lightningSettingsObject!!.textColor)
        views.setTextColor(R.id.distance_textview, lightningSettingsObject!!.textColor)
        views.setTextColor(R.id.direction_textview, lightningSettingsObject!!.textColor)

        // Retrofit delivers these callbacks on the main thread, so the database work inside them
        // is moved to doAsync blocks.
        RetrofitClient.jsonBaseapiService.getLightnings().enqueue(object :
            Callback<LightningResponse> {
            override fun onResponse(
                call: Call<LightningResponse>,
                response: Response<LightningResponse>
            ) {
                // A non-successful HTTP code or an empty body shows the no-lightning state without
                // reading the cache. Only a transport failure or an exception reaches onFailure
                // and its cache search.
                if (response.isSuccessful) {

                    if (response.body() == null) {
                        noLightning(context, appWidgetManager, appWidgetId, views)
                    } else {
                        val data = response.body()!!
                        //save data to database
                        initDao(context)


                        // The cache is rebuilt on a background thread: all rows are deleted, then
                        // each strike in the response is inserted. The nearest-strike search below
                        // runs at the same time on the callback thread and works on the response
                        // itself, not the database.
                        doAsync {
                            //clear database
                            lightningDao!!.deleteAll()
                            for (light in data.lightning) {
                                // Each strike is flattened into a table row: its timestamp,
                                // position, peak amperage and pulse type.
                                val singleItem = LightningTable(
                                    timeEpoch = light.ob.timestamp,
                                    lat = light.loc.lat,
                                    lon = light.loc.long,
                                    ampers = light.ob.pulse.peakamp,
                                    type = light.ob.pulse.type
                                )
                                lightningDao!!.insert(singleItem)
                            }

                        }
                        //find the nearest lightning in the response
                        if (data.lightning != null && !data.lightning.isEmpty()) {
                            // A null or empty strike list falls through to the no-lightning state.
                            val c = Calendar.getInstance()
                            val lightningList = data.lightning
                            var nearestLightning: Lightning? =
                                null
                            // The current time in seconds, which is subtracted from the strike
                            // timestamps below to get their ages.
                            val nowDate = c.time.time / 1000
                            var selDistance: Float
                            var distance: Float
                            val loc1 = Location("lightning")
                            val loc2 = Location("user")
                            loc2.latitude = lat
                            loc2.longitude = lon
                            // The starting selDistance acts as the search radius. A strike is
                            // chosen only if it is strictly closer than the best found so far, so
                            // nothing beyond the radius can be picked.
                            selDistance = if (HelperMethods.isPremium(context)) {
                                //100 000 meters for premium users
                                100000f
                            } else {
                                //30 000 meters for free users
                                30000f
                            }
                            // Example with the premium radius and strikes at 120 km, 45.3 km and
                            // 60 km: the first is beyond 100000 m and skipped, the second sets
                            // selDistance to 45300, and the third is farther. The result is the
                            // 45.3 km strike, shown as 45 km.
                            for (item in lightningList) {
                                loc1.latitude = item.loc.lat
                                loc1.longitude = item.loc.long
                                distance = loc2.distanceTo(loc1)
                                if (selDistance > distance) {
                                    selDistance = distance
                                    nearestLightning = item
                                }
                            }

                            if (nearestLightning != null) {
                                // Age in seconds of the chosen strike, formatted by
                                // convertEpochTimeToSecMins. Strikes from a live response are not
                                // filtered by age, unlike the cache path.
                                val selectedItemTime =
                                    nowDate - nearestLightning.ob.timestamp
                                loc1.latitude = nearestLightning.loc.lat
                                loc1.longitude = nearestLightning.loc.long

                                // Bearing from the user to the strike, turned into a short compass
                                // label by getWindShortName.
                                val directionDegree = LocationDirectionUtil
                                        .getDirection(
                                                LatLng(loc2.latitude, loc2.longitude),
                                                LatLng(loc1.latitude, loc1.longitude)
                                        )

                                // The three views that noLightning hides are made visible again,
                                // since the same widget may have shown the empty state on an
                                // earlier update.
                                views.setViewVisibility(R.id.distance_textview, View.VISIBLE)
                                views.setViewVisibility(R.id.direction_textview, View.VISIBLE)
                                views.setViewVisibility(R.id.flesh_type_imageview, View.VISIBLE)

                                views.setImageViewResource(
                                    R.id.flesh_type_imageview, HelperMethods
                                        .getLightningImageResource(
                                            nearestLightning.ob.pulse.type, nearestLightning.ob.pulse.peakamp, context
                                        )
                                )
                                views.setTextViewText(
                                    R.id.time_textview,
                                    HelperMethods.convertEpochTimeToSecMins(selectedItemTime, context)
                                )



                                // Math.round on metres/1000 gives whole kilometres: 45300 m shows
                                // 45 km, and 45500 m shows 46 km.
                                views.setTextViewText(
                                    R.id.distance_textview,
                                    Math.round(selDistance / 1000)
                                        .toString() + " km"
                                )
                                views.setTextViewText(
                                    R.id.direction_textview,
                                    HelperMethods.getWindShortName(directionDegree)
                                )

                                appWidgetManager.updateAppWidget(appWidgetId, views)

                            } else {
                                noLightning(context, appWidgetManager, appWidgetId, views)
                            }
                        } else {
                            noLightning(context, appWidgetManager, appWidgetId, views)
                        }
                    }
                } else {
                    noLightning(context, appWidgetManager, appWidgetId, views)
                }
            }

            // On transport failure the cached strikes are searched instead, on a background thread
            // because this reads the database. When the cache is empty nothing more is pushed, and
            // the widget keeps what was set before the fetch.
            override fun onFailure(call: Call<LightningResponse>, t: Throwable) {
                // The DAO must exist before the background block dereferences it.
                initDao(context)

                doAsync {

                    val lightList = lightningDao!!.allLightnings
                    if (lightList != null && !lightList.isEmpty()) {

                        val c = Calendar.getInstance()

                        var nearestLightning: LightningTable? = null
                        val nowDate = c.time.time / 1000
                        val loc1 = Location("lightning")
                        val loc2 = Location("user")
                        loc2.latitude = lat
                        loc2.longitude = lon
                        //max 100 000 meters for premium users, 30 000 meters for free users
                        var selDistance: Float =
                            if (HelperMethods.isPremium(context)) {
                                100000f
                            } else {
                                30000f
                            }

                        var distance: Float
                        var itemTime: Long
                        for (item in lightList) {
                            loc1.latitude = item.lat
                            loc1.longitude = item.lon
                            // Cached strikes must also be younger than 7200 seconds. A strike
                            // stored 9000 seconds ago is skipped however close it is; one stored
                            // 3000 seconds ago within the radius qualifies.
                            itemTime = nowDate - item.timeEpoch
                            distance = loc2.distanceTo(loc1)

                            //not older than 2 hours
                            if (selDistance > distance && itemTime < 7200) {
                                selDistance = distance
                                nearestLightning = item
                            }
                        }


                        if (nearestLightning != null) {
                            val selectedItemTime = nowDate - nearestLightning.timeEpoch
                            loc1.latitude = nearestLightning.lat
                            loc1.longitude = nearestLightning.lon

                            val directionDegree = LocationDirectionUtil
                                    .getDirection(
                                            LatLng(loc2.latitude, loc2.longitude),
                                            LatLng(loc1.latitude, loc1.longitude)
                                    )

                            views.setViewVisibility(R.id.distance_textview, View.VISIBLE)
                            views.setViewVisibility(R.id.direction_textview, View.VISIBLE)
                            views.setViewVisibility(R.id.flesh_type_imageview, View.VISIBLE)

                            // The cached type and amperage pick the strike icon, just as the pulse
                            // fields do on the live path.
                            views.setImageViewResource(
                                R.id.flesh_type_imageview, HelperMethods.getLightningImageResource(nearestLightning.type, nearestLightning.ampers, context)
                            )
                            views.setTextViewText(
                                R.id.time_textview,
                                HelperMethods.convertEpochTimeToSecMins(selectedItemTime, context)
                            )


                            views.setTextViewText(
                                R.id.distance_textview,
                                Math.round(selDistance / 1000).toString() + " km"
                            )
                            views.setTextViewText(
                                R.id.direction_textview,
                                HelperMethods.getWindShortName(directionDegree)
                            )

                            // This push is issued from the doAsync background thread.
                            appWidgetManager.updateAppWidget(appWidgetId, views)
                        } else {
                            noLightning(context, appWidgetManager, appWidgetId, views)
                        }
                    }
                }
            }
        })
    }


    /**
     * Gets the DAO from the database singleton once; later calls keep the stored instance. Both
     * network callbacks call this before touching lightningDao.
     */
    internal fun initDao(context: Context) {
        if (lightningDao == null) {
            val mDb =
                DatabaseImpl.getInstance(context)
            this.lightningDao = mDb!!.lightningDao()
        }
    }

    /**
     * Empty state: distance, direction and the strike icon become INVISIBLE rather than GONE, so
     * they keep their space and the layout does not shift. The time field shows the no-lightnings
     * text, and the views are pushed immediately.
     */
    internal fun noLightning(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int,
        views: RemoteViews
    ) {
        views.setViewVisibility(R.id.distance_textview, View.INVISIBLE)
        views.setViewVisibility(R.id.direction_textview, View.INVISIBLE)
        views.setViewVisibility(R.id.flesh_type_imageview, View.INVISIBLE)
        views.setTextViewText(
            R.id.time_textview,
            context.resources.getString(R.string.no_lightnings)
        )
        appWidgetManager.updateAppWidget(appWidgetId, views)
    }

    /**
     * Copies an autocomplete pick into the settings. The caller has already checked lat and lon
     * for null; the city is asserted non-null here.
     */
    private fun setLocationData(sheet: Sheet1) {
        lightningSettingsObject!!.lat = sheet.lat
        lightningSettingsObject!!.lon = sheet.lon
        lightningSettingsObject!!.cityName = sheet.city!!

    }

    /**
     * Draws the background to the size the host reports: height from the max-height option and
     * width from the min-width option, both converted from dp to pixels. If either comes out as 0,
     * no bitmap is set and nothing is pushed.
     */
    private fun setWidgetBackground(
        remoteViews: RemoteViews,
        appWidgetId: Int,
        appWidgetManager: AppWidgetManager
    ) {
        val options = appWidgetManager.getAppWidgetOptions(appWidgetId)
        val minHeight = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT)
        val minWidth = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH)
        val imageWidth = HelperMethods.convertDpToPixel(minWidth)
        val imageHeight = HelperMethods.convertDpToPixel(minHeight)

        //draw rect to bitmap in memory
        if (imageWidth != 0 && imageHeight != 0) {

            //set image background
            remoteViews.setImageViewBitmap(
                R.id.widget_background_imageView, drawOnBitmap(
                    imageWidth,
                    imageHeight
                )
            )
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews)
        }
    }

    /**
     * Builds the background bitmap shared by the real widget and the on-screen preview, from the
     * colour, transparency and corner settings.
     */
    private fun drawOnBitmap(width: Int, height: Int): Bitmap {


        val mbitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        //create canvas, that can draw on bitmap
        val canvas = Canvas(mbitmap)
        // The canvas is first cleared to fully transparent, so any area outside rounded corners
        // stays see-through.
        canvas.drawARGB(0, 0, 0, 0)
        val paint = Paint()
        paint.isAntiAlias = true
        val color = lightningSettingsObject!!.widgetColor

        // Alpha is transparency * 2.5 truncated to an int; for example, progress 40 gives alpha
        // 100 out of 255.
        paint.color = ColorUtils.setAlphaComponent(
            color,
            (lightningSettingsObject!!.transparency * 2.5).toInt()
        )


        val paintRect = Rect(0, 0, width, height)

        //draw rectangle on canvas
        if (lightningSettingsObject!!.roundedCorner)
            // Rounded corners use WIDGET_ROUND_IN_DP converted to pixels as both radii; otherwise
            // the whole rectangle is filled with square corners.
            canvas.drawRoundRect(
                RectF(paintRect),
                HelperMethods.convertDpToPixel(Constants.WIDGET_ROUND_IN_DP).toFloat(),
                HelperMethods.convertDpToPixel(Constants.WIDGET_ROUND_IN_DP).toFloat(),
                paint
            )
        else
            canvas.drawRect(paintRect, paint)


        return mbitmap
    }


    /**
     * Redraws the preview background at 100 x 130 dp. It first copies the seekbar and checkbox
     * into the settings, because drawOnBitmap reads transparency and corners from the settings
     * object, not from the controls.
     */
    internal fun setWidgetSampleBackground() {
        lightningSettingsObject!!.transparency =
            findViewById<SeekBar>(R.id.widget_transparency_seekBar).progress
        lightningSettingsObject!!.roundedCorner =
            findViewById<CheckBox>(R.id.rounded_corners_checkbox).isChecked

        //set image background
        val widgetBackgroundImageView =
            findViewById<View>(R.id.flash_widget_sample)
                .findViewById<ImageView>(R.id.widget_background_imageView)
        // The image view is looked up inside the sample layout and is used only if found.
        if (widgetBackgroundImageView != null) {
            //draw rect to bitmap in memory
            widgetBackgroundImageView.setImageBitmap(
                drawOnBitmap(
                    HelperMethods.convertDpToPixel(100f),
                    HelperMethods.convertDpToPixel(130f)
                )
            )

        }

    }

    /**
     * Applies the current text colour to the preview's time, distance and direction views,
     * skipping any view that is not found.
     */
    internal fun setWidgetSampleTextColor() {

        val timeTextView = findViewById<View>(R.id.flash_widget_sample)
            .findViewById<TextView>(R.id.time_textview)

        val distanceTextView = findViewById<View>(R.id.flash_widget_sample)
            .findViewById<TextView>(R.id.distance_textview)

        val directionTextView = findViewById<View>(R.id.flash_widget_sample)
            .findViewById<TextView>(R.id.direction_textview)


        if (timeTextView != null) {
            timeTextView.setTextColor(lightningSettingsObject!!.textColor)
        }
        if (distanceTextView != null) {
            distanceTextView.setTextColor(lightningSettingsObject!!.textColor)
        }
        if (directionTextView != null) {
            directionTextView.setTextColor(lightningSettingsObject!!.textColor)
        }

    }


    /**
     * Schedules the repeating refresh broadcast for all lightning widgets. The interval string is
     * matched against the resource array: entries 0 to 4 give 15 min, 30 min, 1 h, 3 h and 6 h,
     * and any other value gives 15 min.
     */
    private fun setRefreshInterval(context: Context, appWidgetManager: AppWidgetManager, updateInterval: String?) {

        val mgr = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

        val mProvider = ComponentName(context, LightningWidget::class.java)
        val widgetIds = appWidgetManager.getAppWidgetIds(mProvider)

        val refresh = Intent(context, LightningWidget::class.java)
        refresh.action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
        refresh.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widgetIds)


        val update =  when (updateInterval) {
            context.resources.getStringArray(R.array.widget_update_interval)[0] -> ( AlarmManager.INTERVAL_HALF_HOUR / 2)
            context.resources.getStringArray(R.array.widget_update_interval)[1] -> ( AlarmManager.INTERVAL_HALF_HOUR)
            context.resources.getStringArray(R.array.widget_update_interval)[2] -> (AlarmManager.INTERVAL_HOUR)
            context.resources.getStringArray(R.array.widget_update_interval)[3] -> ( AlarmManager.INTERVAL_HOUR * 3)
            context.resources.getStringArray(R.array.widget_update_interval)[4] -> (AlarmManager.INTERVAL_HOUR * 6)
            else -> AlarmManager.INTERVAL_HALF_HOUR / 2
        }

        // This PendingIntent is identical to the refresh button's, so setting the alarm replaces
        // any earlier one rather than adding a second. ELAPSED_REALTIME does not wake the device,
        // inexact repeats may be batched by the system, and the first fire is one interval from
        // now.
        val pi = PendingIntent.getBroadcast(context, 0, refresh, PendingIntent.FLAG_UPDATE_CURRENT)
        mgr.setInexactRepeating(
            AlarmManager.ELAPSED_REALTIME,
            SystemClock.elapsedRealtime() + update,
            update,
            pi
        )
    }

    /**
     * Shows the progress bar and uses fused location when Google Play Services is available,
     * otherwise the platform GPS provider. Every path hides the bar when it finishes.
     */
    private fun getLocation() {
        load_GPS_progressBar.visibility = View.VISIBLE
        val context: Context = this
        val appWidgetManager: AppWidgetManager = AppWidgetManager.getInstance(this)
        if (GoogleApiAvailability.getInstance()
                .isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS
        ) {
            //using Google Play Services location
            googlePlayGPS(context, appWidgetManager, appWidgetId)
        } else {
            //using Android standard GPS
            getCurrentLocation(context, appWidgetManager, appWidgetId)
        }
    }


    /**
     * Requests high-accuracy fused updates with zero intervals and stops after the first usable
     * location. The callback is stored in fusedCallback and reused on later calls, and it removes
     * itself by passing this to removeLocationUpdates.
     */
    fun googlePlayGPS(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int) {
        val mFusedLocationClient =
            LocationServices.getFusedLocationProviderClient(context)
        val locationRequest = LocationRequest.create()

        locationRequest?.run {
            interval = 0
            fastestInterval = 0
            priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        }

        mFusedLocationClient.requestLocationUpdates(locationRequest,
            fusedCallback ?: object : LocationCallback() {


                override fun onLocationResult(locationResult: LocationResult?) {

                    // A null result stops updates, hides the progress bar and shows a toast; the
                    // next line then returns.
                    if (locationResult == null) {
                        mFusedLocationClient.removeLocationUpdates(this)
                        load_GPS_progressBar.visibility = View.GONE
                        Toast.makeText(
                            context,
                            resources.getString(R.string.onboarding_no_location_alert),
                            Toast.LENGTH_LONG
                        ).show()
                    }

                    locationResult ?: return
                    // The first non-null location in the batch is used, and the method returns. A
                    // null entry stops updates and shows the toast, but the loop still goes on to
                    // later entries.
                    for (location in locationResult.locations) {

                        if (location == null) {
                            mFusedLocationClient.removeLocationUpdates(this)
                            load_GPS_progressBar.visibility = View.GONE
                            Toast.makeText(
                                context,
                                resources.getString(R.string.onboarding_no_location_alert),
                                Toast.LENGTH_LONG
                            ).show()

                        } else {
                            // stop location updates once a location is found
                            mFusedLocationClient.removeLocationUpdates(this)

                            setLocationFromGPS(location, context, appWidgetManager, appWidgetId)
                            return
                        }
                    }
                }
            }.also { fusedCallback = it },
            null /* Looper */
        )
    }

    /**
     * Fallback without Play Services: listens on the GPS provider with 0 ms and 0 m thresholds.
     * The listener is kept in gpsListener for reuse and unregisters itself on its first callback.
     */
    fun getCurrentLocation(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int) {

        val mlocManager =
            context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val mlocListener = gpsListener ?: object : LocationListener {

            /* Remove the locationlistener updates when Location got changed */
            override fun onLocationChanged(location: Location?) {
                if (location != null) {
                    mlocManager.removeUpdates(this)
                    setLocationFromGPS(location, context, appWidgetManager, appWidgetId)

                } else {
                    mlocManager.removeUpdates(this)
                    load_GPS_progressBar.visibility = View.GONE
                    Toast.makeText(
                        context,
                        resources.getString(R.string.onboarding_no_location_alert),
                        Toast.LENGTH_LONG
                    ).show()
                }
            }

            override fun onProviderDisabled(provider: String) {
            }

            override fun onProviderEnabled(provider: String) {
            }

            override fun onStatusChanged(
                provider: String,
                status: Int,
                extras: Bundle?
            ) {
            }
        }.also { gpsListener = it }


        mlocManager.requestLocationUpdates(
            LocationManager.GPS_PROVIDER, 0, 0f, mlocListener
        )
    }

    /**
     * Stores the fix as string coordinates and marks the widget as GPS-driven, then looks for a
     * city name. Reverse geocoding is tried first, then the nearest known city from the
     * autocomplete database. The progress bar is hidden once a name, possibly empty, is shown.
     */
    internal fun setLocationFromGPS(location: Location?, context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int) {
        if (location != null) {

            var sity: String = ""
            lightningSettingsObject!!.lat = location.latitude.toString()
            lightningSettingsObject!!.lon = location.longitude.toString()
            lightningSettingsObject!!.useGPS = true

            val geocoder =
                Geocoder(application, Locale.getDefault())

            var addresses: List<Address>? = null
            try {
                // Up to 15 addresses are requested. Any geocoder exception leaves addresses null,
                // which leads to the database search.
                addresses = geocoder.getFromLocation(
                    location
                        .latitude, location.longitude, 15
                )
            } catch (ex: Exception) {

            }

            if (addresses != null && addresses.size > 0) {
                // The last address that has a locality wins, because later matches overwrite
                // earlier ones.
                for (adr in addresses) {
                    if (adr.locality != null) {
                        sity = adr.locality
                    }
                }
            }
            lightningSettingsObject!!.cityName = sity

            // else get the sity from cititesData
            if (lightningSettingsObject!!.cityName == "") {
                var distance: Float


                doAsync {
                    // The search is capped at 600000 m (600 km). With cities at 12 km and 40 km
                    // the 12 km one is chosen; if no city is within the cap, the name stays empty.
                    var selDistance = 600000.toFloat()
                    var loc: Location
                    // The DAO for city data is fetched once from the database singleton and kept
                    // for later calls.
                    if (autocompleteDataDao == null) {
                        autocompleteDataDao =
                            DatabaseImpl.getInstance(context)
                                .autocompleteDataDao()
                    }

                    val citites = autocompleteDataDao!!.citysData
                    for (item in citites) {
                        loc = Location("place")
                        // City coordinates are stored as strings and asserted non-null before
                        // parsing.
                        loc.latitude = item.lat!!.toDouble()
                        loc.longitude = item.lon!!.toDouble()
                        distance = location.distanceTo(loc)
                        if (distance < selDistance) {
                            sity = item.city!!
                            selDistance = distance
                        }
                    }
                    lightningSettingsObject!!.cityName = sity
                    // Back on the main thread for view changes, since the search ran inside
                    // doAsync.
                    uiThread {
                        if (autocompleteTv != null) {
                            autocompleteTv!!.setText(lightningSettingsObject!!.cityName)
                        }
                        load_GPS_progressBar.visibility = View.GONE
                    }
                }

            } else {
                if (autocompleteTv != null) {
                    autocompleteTv!!.setText(sity)
                }
                load_GPS_progressBar.visibility = View.GONE
            }
        }
    }

    /**
     * Receives the result of the location permission request. When it is granted, the GPS-enabled
     * check runs and a fix is requested. A denial, or an empty result such as a cancelled request,
     * shows the no-position dialog. Other request codes only reach super.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            Constants.PERMISSIONS_REQUEST_LOCATION -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (LocationUtil.isGpsEnabledWithDialog(this)) {
                        getLocation()
                    }
                    // permission was granted
                } else {
                    val builder = AlertDialogManager(this)
                    builder.showDefaultNoPositionDialog()
                    //no permission
                }
            }

            else -> {
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}
