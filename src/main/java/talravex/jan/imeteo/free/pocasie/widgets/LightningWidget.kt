/*
 * Shows the nearest recent lightning strike on a home-screen widget, measured from either a stored
 * location or one found through GPS. Updates, resizes and a location-change broadcast all lead to
 * setUpWidget or updateAppWidget, which load the widget's saved settings into a shared field
 * before anything reads it. With usable GPS the work is handed to a scheduled location job;
 * otherwise the background, tap targets and a repeating alarm are set up and strikes are fetched.
 * Fetched strikes replace the database cache, and a failed request falls back to that cache with a
 * two-hour age limit.
 */
package talravex.jan.imeteo.free.pocasie.widgets

import android.app.AlarmManager
import android.app.PendingIntent
import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.location.Location
import android.os.Bundle
import android.os.PersistableBundle
import android.os.SystemClock
import android.util.Log
import android.view.View
import android.widget.RemoteViews

import androidx.core.graphics.ColorUtils

import com.google.android.gms.maps.model.LatLng

import java.util.Calendar

import org.jetbrains.anko.doAsync

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import talravex.jan.imeteo.free.pocasie.R
import talravex.jan.imeteo.free.pocasie.helpers.Constants
import talravex.jan.imeteo.free.pocasie.helpers.methods.HelperMethods
import talravex.jan.imeteo.free.pocasie.helpers.utils.LocationDirectionUtil
import talravex.jan.imeteo.free.pocasie.helpers.utils.LocationUtil
import talravex.jan.imeteo.free.pocasie.model.dao.AutocompleteDataDao
import talravex.jan.imeteo.free.pocasie.model.dao.LightningDao
import talravex.jan.imeteo.free.pocasie.model.database.DatabaseImpl
import talravex.jan.imeteo.free.pocasie.model.entities.lightning.Lightning
import talravex.jan.imeteo.free.pocasie.model.entities.lightning.LightningResponse
import talravex.jan.imeteo.free.pocasie.model.entities.lightning.LightningTable
import talravex.jan.imeteo.free.pocasie.network.RetrofitClient
import talravex.jan.imeteo.free.pocasie.view.activities.SplashScreenActivity
import talravex.jan.imeteo.free.pocasie.widgets.data_objec.LightningSettingsObject
import talravex.jan.imeteo.free.pocasie.widgets.service.FindLocationJobService

/**
 * Both fields below are filled lazily on the instance that handles a broadcast. Later steps
 * dereference them with !!, so each entry point must set them first.
 */
class LightningWidget : AppWidgetProvider() {

    private var autocompleteDataDao: AutocompleteDataDao? = null
    /**
     * Set by setUpWidget and by the location-change branch of onReceive just before rendering. In
     * onUpdate it is overwritten once per widget id. The network callbacks read only the lat/lon
     * locals copied from it, not this field.
     */
    var lightningSettingsObject: LightningSettingsObject? = null
    /**
     * Stays null until initDao runs.
     */
    internal var lightningDao: LightningDao? = null

    /**
     * Each id is set up independently. The nullable context and manager are forced non-null here.
     */
    override fun onUpdate(context: Context?, appWidgetManager: AppWidgetManager?, appWidgetIds: IntArray) {

        for (appWidgetId in appWidgetIds) {
            updateWidget(context!!, appWidgetManager!!, appWidgetId)
        }

    }

    private fun updateWidget(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int) {

        setUpWidget(context, appWidgetId, appWidgetManager)

    }

    /**
     * A resize re-runs the full setup, so the background bitmap is redrawn at the host's new size.
     */
    override fun onAppWidgetOptionsChanged(context: Context?, appWidgetManager: AppWidgetManager?, appWidgetId: Int, newOptions: Bundle?) {
        setUpWidget(context!!, appWidgetId, appWidgetManager!!)
    }

    private fun setUpWidget(context: Context, appWidgetId: Int, appWidgetManager: AppWidgetManager) {

        // Settings are stored per widget under the id as a string. A null result means the widget
        // was never configured, and the widget is then left untouched.
        lightningSettingsObject = HelperMethods.loadLightningWidgetSettings(context, appWidgetId.toString())

        try {
            if (lightningSettingsObject != null) {

                val views = RemoteViews(context.packageName, R.layout.flash_widget)

                // The GPS route needs all three conditions: the setting, the location permission
                // and GPS switched on. If any one fails, the widget renders right away from the
                // lat/lon saved in its settings.
                if (lightningSettingsObject!!.useGPS && LocationUtil.isLocationPermissionGranted(context) && LocationUtil.isGpsEnabled(context)) {

                    val mServiceComponent = ComponentName(context, FindLocationJobService::class.java)
                    val extras = PersistableBundle()
                    // The three string extras are key names with the widget id appended. For
                    // widget 7 this gives "act_weather_widget_lat7", "act_weather_widget_lon7" and
                    // "act_weather_widget_name7".
                    extras.putString("job_scheduler_latitude", "act_weather_widget_lat" + appWidgetId.toString())
                    extras.putString("job_scheduler_longitude", "act_weather_widget_lon" + appWidgetId.toString())
                    extras.putString("job_scheduler_location_name", "act_weather_widget_name" + appWidgetId.toString())
                    extras.putInt("job_scheduler_widget_id", appWidgetId)
                    extras.putString("job_scheduler_widget_type", "lightning_widget")

                    // The job id is the widget id, so each widget keeps its own pending job.
                    val builder = JobInfo.Builder(appWidgetId, mServiceComponent)
                            .setPersisted(true)
                            .setOverrideDeadline(0)
                            .setExtras(extras)

                    // With the zero override deadline above, the job may run at once. Scheduling
                    // again with the same id replaces a pending job for this widget instead of
                    // adding a second one.
                    val mJobScheduler = context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
                    mJobScheduler.schedule(builder.build())

                } else {
                    updateAppWidget(context, appWidgetManager, appWidgetId, views)
                }
            }
        } catch (e: Exception) {
            // Any exception thrown during setup is only logged, and the widget keeps its previous
            // content.
            Log.i("Exception", e.message)
        }

    }

    private fun updateAppWidget(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int, views: RemoteViews) {

        // The coordinates are kept as strings in the settings. A null or non-numeric value throws
        // at this point.
        var lat = lightningSettingsObject!!.lat!!.toDouble()
        var lon = lightningSettingsObject!!.lon!!.toDouble()

        val thisWidget = ComponentName(context.packageName, LightningWidget::class.java.name)
        // These are the ids of every lightning widget, not just this one, so the refresh tap and
        // the alarm update all of them together.
        val appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget)

        // The alarm reuses the same request code and intent each time, so the widget set up most
        // recently decides the refresh interval for all of them.
        setRefreshInterval(context, appWidgetManager, lightningSettingsObject!!.updateInterval)

        val updateIntent1 = Intent(context,
                LightningWidget::class.java)
        updateIntent1.action = "android.appwidget.action.APPWIDGET_UPDATE"
        updateIntent1.putExtra("appWidgetIds", appWidgetIds)
        // Request code 0 with FLAG_UPDATE_CURRENT keeps one shared PendingIntent, and its id-list
        // extra is replaced on every call.
        val pendingIntent = PendingIntent.getBroadcast(context, 0, updateIntent1, PendingIntent.FLAG_UPDATE_CURRENT)
        views.setOnClickPendingIntent(R.id.refresh_image_view, pendingIntent)

        val intent = Intent(context, LightningWidgetSettings::class.java)
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)

        // The intents for different widgets differ only in extras, which PendingIntent matching
        // ignores. Using appWidgetId as the request code keeps each widget's settings shortcut
        // separate.
        views.setOnClickPendingIntent(R.id.menu_image_view, PendingIntent.getActivity(context, appWidgetId, intent, 0))
        intent.action = AppWidgetManager.ACTION_APPWIDGET_CONFIGURE + appWidgetId.toString()

        val openSection = Intent(context, LightningWidget::class.java)
        openSection.action = "lightningWidget1Click"
        // A tap on the background sends "lightningWidget1Click" back to this provider, where
        // onReceive handles it.
        views.setOnClickPendingIntent(R.id.widget_background_imageView, PendingIntent.getBroadcast(context, 0, openSection, 0))

        // setWidgetBackground pushes its own update, so the coloured background and click targets
        // appear before the network result comes in.
        setWidgetBackground(views, appWidgetId, appWidgetManager)


        views.setTextColor(R.id.time_textview, lightningSettingsObject!!.textColor)
        views.setTextColor(R.id.distance_textview, lightningSettingsObject!!.textColor)
        views.setTextColor(R.id.direction_textview, lightningSettingsObject!!.textColor)

        // The request is asynchronous. The callbacks fill in and push the same views object that
        // was set up above.
        RetrofitClient.getJsonBaseapiService().getLightnings().enqueue(object : Callback<LightningResponse> {
            override fun onResponse(call: Call<LightningResponse>, response: Response<LightningResponse>) {
                // An HTTP error status shows the no-lightning text. Only onFailure, which covers
                // transport errors, falls back to the cache.
                if (!response.isSuccessful)
                    noLightning(context, appWidgetManager, appWidgetId, views)
                else {



                    if (response.body() == null) {
                        noLightning(context, appWidgetManager, appWidgetId, views)
                    } else {

                        val list: LightningResponse = response.body()!!

                        // initDao runs here, before the background block, so lightningDao is
                        // already set when that block dereferences it.
                        initDao(context)
                        // The cache is cleared and refilled off the main thread, in parallel with
                        // the rendering below. Rendering uses the response list directly, not the
                        // database.
                        doAsync {
                            lightningDao!!.deleteAll()
                            for (item in list.lightning) {
                                // The location, timestamp, pulse type and peak amplitude go into
                                // the columns that the offline path reads back as lat, lon,
                                // timeEpoch, type and ampers.
                                val lightningEntity = LightningTable(0, item.loc.lat, item.loc.long, item.ob.timestamp, item.ob.pulse.type, item.ob.pulse.peakamp)
                                lightningDao!!.insert(lightningEntity);
                            }
                        }

                        if (list.lightning != null && list.lightning.isNotEmpty()) {

                            val calendar = Calendar.getInstance()
                            val fleshList = list.lightning
                            // Current time in epoch seconds, the unit the age subtraction uses.
                            val currentTimeInSeconds = calendar.time.time / 1000

                            val curentLocation = Location("user")
                            curentLocation.latitude = lat
                            curentLocation.longitude = lon

                            // The search radius is in metres: 100 km for premium users and 30 km
                            // for others. A strike is taken only if it is strictly closer than the
                            // current best, so strikes at or beyond the radius never qualify and
                            // the first of two equal distances wins.
                            var minDistance = if(HelperMethods.isPremium(context)) 100000.0f else 30000.0f
                            var closesetFlesh: Lightning? = null
                            // A single Location object is reused for every strike, and then again
                            // for the direction of the chosen one.
                            var location = Location("lightning")

                            for (flesh in fleshList) {

                                location.latitude = flesh.loc.lat
                                location.longitude = flesh.loc.long

                                // distanceTo returns the distance in metres as a Float.
                                val distance = curentLocation.distanceTo(location)

                                if (minDistance > distance) {
                                    closesetFlesh = flesh
                                    minDistance = distance
                                }

                            }

                            if (closesetFlesh != null) {
                                // Age in seconds. For example, now 1000 and timestamp 880 gives
                                // 120.
                                val diffTime = currentTimeInSeconds - closesetFlesh!!.ob.timestamp
                                location.latitude = closesetFlesh!!.loc.lat
                                location.longitude = closesetFlesh!!.loc.long
                                // The bearing runs from the user toward the strike and is shown
                                // using the wind short-name labels.
                                val direction = LocationDirectionUtil.getDirection(LatLng(curentLocation.latitude, curentLocation.longitude), LatLng(location.latitude, location.longitude))

                                views.setViewVisibility(R.id.distance_textview, View.VISIBLE)
                                views.setViewVisibility(R.id.direction_textview, View.VISIBLE)
                                views.setViewVisibility(R.id.flesh_type_imageview, View.VISIBLE)
                                views.setImageViewResource(R.id.flesh_type_imageview, HelperMethods.getLightningImageResource(closesetFlesh!!.ob.pulse.type, closesetFlesh.ob.pulse.peakamp, context))
                                views.setTextViewText(R.id.time_textview, HelperMethods.convertEpochTimeToSecMins(diffTime, context))
                                // Math.round on the Float rounds half up. So 12499 m becomes
                                // 12.499, shown as "12 km", and 12500 m becomes "13 km".
                                views.setTextViewText(R.id.distance_textview, Math.round(minDistance / 1000).toString() + " km")
                                views.setTextViewText(R.id.direction_textview, HelperMethods.getWindShortName(direction))
                                // Only this widget's id is updated with the filled-in views.
                                appWidgetManager.updateAppWidget(appWidgetId, views)

                            }  else {
                                noLightning(context, appWidgetManager, appWidgetId, views)
                            }
                        } else {
                            noLightning(context, appWidgetManager, appWidgetId, views)
                        }
                    }
                }
            }

            override fun onFailure(call: Call<LightningResponse>, t: Throwable) {
                // Fall back to the lightnings cached in the database
                initDao(context)
                // Both the database read and the rendering happen inside the background block.
                doAsync {
                    val list = lightningDao!!.allLightnings

                    if (list != null && list.isNotEmpty()) {

                        val calendar = Calendar.getInstance()
                        val fleshList = list
                        val currentTimeInSeconds = calendar.time.time / 1000

                        val curentLocation = Location("user")
                        curentLocation.latitude = lat
                        curentLocation.longitude = lon

                        var minDistance = if(HelperMethods.isPremium(context)) 100000.0f else 30000.0f
                        var closesetFlesh: LightningTable? = null
                        var location = Location("lightning")

                        // Unlike the online path, this loop also skips old rows, using the check
                        // below.
                        for (flesh in fleshList) {

                            location.latitude = flesh.lat
                            location.longitude = flesh.lon

                            // Age of each cached row in seconds. A row three hours old gives
                            // 10800, so it is skipped even if it is the closest.
                            val diffTime = currentTimeInSeconds - flesh.timeEpoch
                            val distance = curentLocation.distanceTo(location)

                            // Cached lightnings older than two hours are ignored
                            if (minDistance > distance && diffTime < 7200) {
                                closesetFlesh = flesh
                                minDistance = distance
                            }

                        }

                        if (closesetFlesh != null) {
                            val diffTime = currentTimeInSeconds - closesetFlesh!!.timeEpoch
                            location.latitude = closesetFlesh!!.lat
                            location.longitude = closesetFlesh!!.lon
                            val direction = LocationDirectionUtil.getDirection(LatLng(curentLocation.latitude, curentLocation.longitude), LatLng(location.latitude, location.longitude))

                            views.setViewVisibility(R.id.distance_textview, View.VISIBLE)
                            views.setViewVisibility(R.id.direction_textview, View.VISIBLE)
                            views.setViewVisibility(R.id.flesh_type_imageview, View.VISIBLE)
                            // The type and ampers columns hold the pulse type and peak amplitude
                            // stored by the online path.
                            views.setImageViewResource(R.id.flesh_type_imageview, HelperMethods.getLightningImageResource(closesetFlesh!!.type, closesetFlesh.ampers, context))
                            views.setTextViewText(R.id.time_textview, HelperMethods.convertEpochTimeToSecMins(diffTime, context))
                            views.setTextViewText(R.id.distance_textview, Math.round(minDistance / 1000).toString() + " km")
                            views.setTextViewText(R.id.direction_textview, HelperMethods.getWindShortName(direction))
                            appWidgetManager.updateAppWidget(appWidgetId, views)

                        }  else {
                            noLightning(context, appWidgetManager, appWidgetId, views)
                        }
                    } else {
                        noLightning(context, appWidgetManager, appWidgetId, views)
                    }
                }

            }
        })
    }

    /**
     * Creates the DAO only once per instance. Both network callbacks call this before using
     * lightningDao.
     */
    internal fun initDao(context: Context) {
        if (lightningDao == null) {
            val database = DatabaseImpl.getInstance(context)
            lightningDao = database.lightningDao()
        }
    }

    /**
     * Uses INVISIBLE rather than GONE, so the hidden views keep their layout space. The "no
     * lightnings" text goes into the time field, and the update is pushed at once.
     */
    internal fun noLightning(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int, views: RemoteViews) {
        views.setViewVisibility(R.id.distance_textview, View.INVISIBLE)
        views.setViewVisibility(R.id.direction_textview, View.INVISIBLE)
        views.setViewVisibility(R.id.flesh_type_imageview, View.INVISIBLE)
        views.setTextViewText(R.id.time_textview, context.resources.getString(R.string.no_lightnings))
        appWidgetManager.updateAppWidget(appWidgetId, views)
    }

    // Draws the widget background in the chosen colour and transparency, optionally with rounded corners
    private fun setWidgetBackground(views: RemoteViews, appWidgetId: Int, appWidgetManager: AppWidgetManager) {
        // The bitmap is sized from the maximum height and minimum width reported by the host, in
        // dp, then converted to pixels.
        val options = appWidgetManager.getAppWidgetOptions(appWidgetId)
        val heightDp = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT)
        val widthDp = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH)
        val widthPx = HelperMethods.convertDpToPixel(widthDp)
        val heightPx = HelperMethods.convertDpToPixel(heightDp)

        // Before the host reports a size, the values are 0, and no background is drawn.
        if (widthPx > 0 && heightPx > 0) {

            val output = Bitmap.createBitmap(widthPx, heightPx, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(output)

            // Clearing to fully transparent keeps the corners outside a rounded rectangle
            // see-through.
            canvas.drawARGB(0, 0, 0, 0)

            val paint = Paint()
            paint.isAntiAlias = true
            // The transparency setting is scaled by 2.5 to give the alpha. For example, 40 gives
            // 100 and 100 gives 250. setAlphaComponent accepts only 0–255, so the setting must
            // stay between 0 and 102.
            paint.color = ColorUtils.setAlphaComponent(lightningSettingsObject!!.widgetColor, (lightningSettingsObject!!.transparency * 2.5).toInt())

            val rect = Rect(0, 0, widthPx, heightPx)

            if (lightningSettingsObject!!.roundedCorner) {

                val rectF = RectF(rect)
                // The corner radius is a dp constant converted to pixels, and the same radius is
                // used on both axes.
                val roundPx: Float = HelperMethods.convertDpToPixel(Constants.WIDGET_ROUND_IN_DP).toFloat()
                canvas.drawRoundRect(rectF, roundPx, roundPx, paint)

            } else {
                canvas.drawRect(rect, paint)
            }

            views.setImageViewBitmap(R.id.widget_background_imageView, output)
            appWidgetManager.updateAppWidget(appWidgetId, views)

        }
    }

    /**
     * Matches the saved label against the update-interval string array by position. Index 0 → 15
     * min, 1 → 30 min, 2 → 1 h, 3 → 3 h, 4 → 6 h. Any other label falls back to 15 min.
     */
    private fun setRefreshInterval(context: Context, appWidgetManager: AppWidgetManager, updateInterval: String) {

        val am = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val thisWidget = ComponentName(context.packageName, LightningWidget::class.java.name)
        val appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget)

        val updateIntent1 = Intent(context,
                LightningWidget::class.java)
        updateIntent1.action = "android.appwidget.action.APPWIDGET_UPDATE"
        updateIntent1.putExtra("appWidgetIds", appWidgetIds)

        val interval : Long

        interval = if (updateInterval == context.resources.getStringArray(R.array.widget_update_interval)[0]) {
            900000
        } else if (updateInterval == context.resources.getStringArray(R.array.widget_update_interval)[1]) {
            1800000
        } else if (updateInterval == context.resources.getStringArray(R.array.widget_update_interval)[2]) {
            3600000
        } else if (updateInterval == context.resources.getStringArray(R.array.widget_update_interval)[3]) {
            10800000
        } else if (updateInterval == context.resources.getStringArray(R.array.widget_update_interval)[4]) {
            21600000
        } else {
            900000
        }


        val pendingIntent1 = PendingIntent.getBroadcast(context, 0, updateIntent1, PendingIntent.FLAG_UPDATE_CURRENT)
        // ELAPSED_REALTIME does not wake the device, and inexact repeating lets the system batch
        // the alarm. The first update comes one interval from now. An alarm set with an equal
        // PendingIntent replaces the previous one.
        am.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + interval, interval, pendingIntent1)
    }

    /**
     * Handles two custom actions itself, then always passes the intent to super, which dispatches
     * the standard widget actions to onUpdate and onAppWidgetOptionsChanged.
     */
    override fun onReceive(context: Context?, intent: Intent?) {

        if (intent!!.action == "lightningWidget1Click") {

            val ctx = context!!.applicationContext

            // Only premium users are taken into the app's lightning section. For other users the
            // tap does nothing.
            if (HelperMethods.isPremium(ctx)) {
                val openSection = Intent(context, SplashScreenActivity::class.java)
                openSection.putExtra("widget_click_open_section", "widget_open_lightnings")
                // NEW_TASK is needed to start an activity from a receiver context. CLEAR_TASK
                // replaces any existing task of the app.
                openSection.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                openSection.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                openSection.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                context.startActivity(openSection)
            }
        }

        if ("widget_update_view_on_location_change" == intent.action) {
            // The widget id comes from the "widgetID" extra, and 0 is used when it is missing.
            val widgetID = intent.getIntExtra("widgetID", 0)
            val appWidgetManager = AppWidgetManager.getInstance(context)
            lightningSettingsObject = HelperMethods.loadLightningWidgetSettings(context!!, widgetID.toString())
            // Renders directly from whatever lat/lon the reloaded settings now hold, through
            // updateAppWidget rather than setUpWidget. So no new location job is scheduled from
            // this path. Null settings throw here.
            updateAppWidget(context, appWidgetManager, widgetID, RemoteViews(context.packageName, R.layout.flash_widget))
        }


        // AppWidgetProvider ignores actions it does not know, so passing the custom actions on has
        // no further effect.
        super.onReceive(context, intent)
    }
}
