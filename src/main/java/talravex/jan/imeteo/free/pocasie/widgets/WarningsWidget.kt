/*
 * Shows the severe weather warnings for one county in a home screen widget, using settings stored
 * for each widget id. An update, a size change or a location broadcast leads to setUpWidget or to
 * onReceive. Both end in updateAppWidget, unless GPS is in use, in which case setUpWidget only
 * schedules a location job. updateAppWidget wires the click targets and the refresh alarm. It then
 * fetches the warnings feed, stores it in the warnings table, and renders the nearest warnings
 * through setWaningWidget. When the network or parsing fails, the last stored warnings are
 * rendered instead. The shared fields warningsSettingsObject and warningBackground must be set
 * before any drawing method runs, because those methods read them rather than parameters.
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
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.os.Bundle
import android.os.PersistableBundle
import android.os.SystemClock
import android.util.Log
import android.view.View
import android.widget.RemoteViews

import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils

import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale

import okhttp3.ResponseBody

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import org.json.JSONArray
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import talravex.jan.imeteo.free.pocasie.R
import talravex.jan.imeteo.free.pocasie.helpers.Constants
import talravex.jan.imeteo.free.pocasie.helpers.methods.HelperMethods
import talravex.jan.imeteo.free.pocasie.helpers.utils.LocationUtil
import talravex.jan.imeteo.free.pocasie.model.dao.AutocompleteDataDao
import talravex.jan.imeteo.free.pocasie.model.dao.WarningsDao
import talravex.jan.imeteo.free.pocasie.model.database.DatabaseImpl
import talravex.jan.imeteo.free.pocasie.model.entities.warnings.Area
import talravex.jan.imeteo.free.pocasie.model.entities.warnings.Areas
import talravex.jan.imeteo.free.pocasie.model.entities.warnings.Attributes
import talravex.jan.imeteo.free.pocasie.model.entities.warnings.Meteowarning
import talravex.jan.imeteo.free.pocasie.model.entities.warnings.WarningsResponse
import talravex.jan.imeteo.free.pocasie.network.RetrofitClient
import talravex.jan.imeteo.free.pocasie.view.activities.SplashScreenActivity
import talravex.jan.imeteo.free.pocasie.widgets.data_objec.LightningSettingsObject
import talravex.jan.imeteo.free.pocasie.widgets.service.FindLocationJobService

/**
 * Implementation of App Widget functionality.
 */
class WarningsWidget : AppWidgetProvider() {

    /**
     * Settings of the widget currently being drawn. A single provider instance can render several
     * widget ids, so this field is reassigned before each render and read by every drawing method.
     */
    var warningsSettingsObject: LightningSettingsObject? = null

    /**
     * Created lazily by initDao and reused for later calls on this instance.
     */
    private var warningsDao: WarningsDao? = null
    private var autocompleteDataDao: AutocompleteDataDao? = null
    /**
     * Warning type used to choose the background image. Null means a plain coloured background
     * with no warning image.
     */
    private var warningBackground: String? = null


    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray
    ) {
        // Each widget id is set up separately, and each one reads its own stored settings.
        for (i in appWidgetIds) {
            updateWidget(context, appWidgetManager, i)
        }
    }

    override fun onAppWidgetOptionsChanged(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int,
        newOptions: Bundle
    ) {
        // A resize changes the widget's reported size, so the whole setup runs again and the
        // background bitmap is redrawn at the new dimensions.
        setUpWidget(context, appWidgetId, appWidgetManager)
    }

    private fun updateWidget(
        context: Context, appWidgetManager: AppWidgetManager,
        appWidgetId: Int
    ) {

        setUpWidget(context,appWidgetId,appWidgetManager)
    }

    /**
     * Helper function implementing widget settings
     */
    private fun setUpWidget(context: Context, appWidgetId: Int,appWidgetManager: AppWidgetManager) {
        // This returns null for an id with no saved settings, and such a widget is left untouched.
        warningsSettingsObject =HelperMethods.loadLightningWidgetSettings(context,appWidgetId.toString())

        if (warningsSettingsObject != null) {
            try {
                val views = RemoteViews(context.packageName, R.layout.warnings_widget)

                // GPS mode is used only when the setting is on, location permission is granted and
                // GPS is enabled; otherwise the saved county is used directly. In GPS mode nothing
                // is drawn here; the scheduled job carries the work forward.
                if (warningsSettingsObject!!.useGPS && LocationUtil.isLocationPermissionGranted(context) && LocationUtil.isGpsEnabled(context)) {
                    val serviceComponent = ComponentName(context, FindLocationJobService::class.java)

                    val bundle  = PersistableBundle()
                    // Each extra holds a per-widget key name, such as the latitude key plus the
                    // id, not a coordinate. This lets the job store its results under keys unique
                    // to this widget.
                    bundle.putString("job_scheduler_latitude", "act_weather_widget_lat" + appWidgetId.toString())
                    bundle.putString("job_scheduler_longitude", "act_weather_widget_lon" + appWidgetId.toString())
                    bundle.putString("job_scheduler_location_name", "act_weather_widget_name" + appWidgetId.toString())
                    bundle.putString("job_scheduler_location_county_name", "act_weather_widget_county" + appWidgetId.toString())
                    bundle.putInt("job_scheduler_widget_id", appWidgetId)
                    bundle.putString("job_scheduler_widget_type", "warning_widget")

                    // The job id is the widget id, so each widget keeps its own pending job.
                    val builder = JobInfo.Builder(appWidgetId, serviceComponent)
                        .setPersisted(true)
                        .setOverrideDeadline((0)).setExtras(bundle)

                    val jobScheduler = context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
                    // Scheduling a job whose id is already pending replaces that job, so repeated
                    // updates do not queue up duplicates.
                    jobScheduler.schedule(builder.build())

                } else {
                    updateAppWidget(context, appWidgetManager, appWidgetId, warningsSettingsObject!!.county, views)

                }
            } catch (e: Exception) {
                // Any failure during setup is only logged, and the widget keeps its previous
                // views.
                Log.i("Exception", e.message)
            }
        }
    }

    private fun updateAppWidget(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int, county: String?, views: RemoteViews) {
        // With the warning-state background the text is forced to white so it stays readable over
        // the warning image; otherwise the user's chosen colour is used.
        val textColor = if (warningsSettingsObject!!.stateBackground) Color.WHITE else warningsSettingsObject!!.textColor
        views.setTextColor(R.id.time_1_textview, textColor)
        views.setTextColor(R.id.time_2_textview, textColor)
        views.setTextColor(R.id.location_text_view, textColor)

        setRefreshInterval(context, appWidgetManager, warningsSettingsObject!!.updateInterval)

        // The refresh button targets every instance of this provider, not only this widget, so one
        // tap updates them all.
        val ids = appWidgetManager.getAppWidgetIds(ComponentName(context.packageName, WarningsWidget::class.java.name))
        val updateIntent = Intent(context, WarningsWidget::class.java)
        updateIntent.action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
        updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids)
        // This uses request code 0 and the same intent as setRefreshInterval, so both resolve to
        // the same PendingIntent, and FLAG_UPDATE_CURRENT refreshes its extra of ids.
        views.setOnClickPendingIntent(R.id.refresh_image_view, PendingIntent.getBroadcast(context, 0, updateIntent, PendingIntent.FLAG_UPDATE_CURRENT))

        views.setTextViewText(R.id.location_text_view, context.resources.getString(R.string.county)+ " " + county)
        val configIntent = Intent(context, WarningsWidgetSettings::class.java)
        configIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
        // The widget id is the request code, so each widget gets its own settings PendingIntent
        // instead of sharing one.
        val configPendingIntent = PendingIntent.getActivity(context, appWidgetId, configIntent, 0)
        views.setOnClickPendingIntent(R.id.menu_image_view, configPendingIntent)
        configIntent.action = "android.appwidget.action.APPWIDGET_CONFIGURE" + appWidgetId.toString()

        // Set up on click to open the warnings section
        val widgetIntent = Intent(context, WarningsWidget::class.java)
        widgetIntent.action = "warningsWidgetClick"
        val pendingIntent = PendingIntent.getBroadcast(context, 0, widgetIntent, 0)
        views.setOnClickPendingIntent(R.id.widget_background_imageView, pendingIntent)

        // The static parts are pushed now, so the widget responds to taps before the network call
        // finishes.
        appWidgetManager.updateAppWidget(appWidgetId, views)



        // The settings are captured before the asynchronous call. Another widget's setup may
        // reassign the shared field before this callback runs.
        val settings = warningsSettingsObject
        val apiService =
            RetrofitClient.getJsonApiService()
        val call: Call<ResponseBody> = apiService.getWarnings()

        call.enqueue(object : Callback<ResponseBody>{
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // The field is restored to this widget's settings, so the drawing methods use the
                // right colours and transparency.
                warningsSettingsObject = settings
                val list = ArrayList<Meteowarning>()

                try {
                    // A missing body makes this throw, which leads to the offline path below.
                    val s: String = response.body()!!.string()
                    val jsonObj = JSONObject(s)
                    // The feed sends a single object when there is one warning and an array when
                    // there are several, so both shapes are handled.
                    if (jsonObj.optJSONObject("meteowarning") != null) {
                        val obj = jsonObj.getJSONObject("meteowarning")
                        list.add(createMeteoWarning(obj))
                    } else {
                        // A feed without the key has no warnings.
                        val jsonArray = jsonObj.optJSONArray("meteowarning") ?: JSONArray()
                        for(i in 0 until jsonArray.length()){
                            val obj = jsonArray.get(i) as JSONObject
                            list.add(createMeteoWarning(obj))
                        }
                    }
                }catch (e: Exception){
                    // On a parse failure the stored warnings are kept and shown as in offline
                    // mode.
                    onFailure(call, e)
                    return
                }

                // The table is cleared and refilled on a background thread. Rendering below uses
                // the parsed list in memory and does not wait for the database.
                initDao(context)
                doAsync {
                    // delete all stored warnings
                    warningsDao!!.deleteAll()

                    // insert new warnings
                    for(warning in list){
                        warningsDao!!.insert(warning.toWarnings())
                    }
                }

                val warningsResponse = WarningsResponse(list)

                // The county is non-null at this point only if the caller passed a non-null value;
                // a null county throws here.
                setWaningWidget(warningsResponse, county!!, context, appWidgetManager, appWidgetId, views)
            }

            // This runs on network failure and on any parse failure in onResponse, and shows
            // whatever the last successful fetch stored.
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                //offline mode
                initDao(context)
                val list = ArrayList<Meteowarning>()

                doAsync {
                    // The database read runs off the main thread.
                    val warningsFromDb = warningsDao!!.allWarnings

                    for (warning in warningsFromDb){
                        list.add(warning.toMeteowarning())
                    }

                    val warningsResponse = WarningsResponse(list)
                    // Drawn on the main thread with this widget's own settings.
                    uiThread {
                        warningsSettingsObject = settings
                        setWaningWidget(warningsResponse, county!!, context, appWidgetManager, appWidgetId, views)
                    }
                }
            }

        })

    }

    /**
     * Picks up to two warnings for the county and fills in the degree, time text, icon and
     * progress bar, or shows the no-warnings state. Views are pushed to the widget at the end in
     * every case.
     */
    fun setWaningWidget(
        warningsResponse: WarningsResponse, county: String, context: Context,
        appWidgetManager: AppWidgetManager, appWidgetId: Int, views: RemoteViews
    ) {
        // A warning matches only when one of its area names exactly equals the county string.
        val countyMeteoWarningList = warningsResponse.meteowarning.filter { element -> element.areas.area.any { it.name == county }}

        // choose two nearest meteo warnings
        if (countyMeteoWarningList.isNotEmpty()) {

            // Start and end are epoch seconds, hence the multiplication by 1000. Warnings are
            // sorted by start, and those already ended are dropped. If all have ended, the full
            // county list is kept so that list[0] still exists, and the end check below then
            // chooses noWarnings.
            val list = countyMeteoWarningList.sortedBy {
                it.attributes.start.toLong()
            }.filter { it.attributes.end.toLong() * 1000 >= Date().time }.ifEmpty { countyMeteoWarningList }

            val warning1 = list[0]

            val date = Date(warning1.attributes.start.toLong() * 1000)
            val date1 = Date(warning1.attributes.end.toLong() * 1000)

            val calendar = Calendar.getInstance()
            calendar.time = date1

            // This is whole minutes until the start, and it becomes negative once the warning is
            // running. For example, a start 90 minutes away gives 90, and a start 30 minutes ago
            // gives -30. difference1 is the same count for the end.
            val difference = ((date.time - Date().time)/1000)/60
            val difference1 = ((date1.time - Date().time)/1000)/60

            val endMin = difference1.toInt()

            // Ended warnings are skipped above; if all have ended, noWarnings runs.
            if (date1.time >= Date().time) {
                // The warning type is stored before the background is drawn, because
                // setWidgetBackground reads it to pick the warning image.
                warningBackground = warning1.type
                setWidgetBackground(context, views, appWidgetId, appWidgetManager)

                views.setViewVisibility(R.id.warning_icon_imageview, View.VISIBLE)
                views.setViewVisibility(R.id.time_1_textview, View.VISIBLE)
                views.setViewVisibility(R.id.time_progressbar, View.VISIBLE)

                views.setTextColor(R.id.degree_1_textView, ContextCompat.getColor(context, HelperMethods.getWarningColor(warning1.degree)))
                views.setTextViewText(R.id.degree_1_textView, HelperMethods.getWarningText(warning1.type, warning1.degree, context))
                views.setTextViewText(R.id.time_1_textview, HelperMethods.getWarningWidgetInfo(difference.toInt(), endMin, date, date1))

                // The bar shows the share of the warning period still left. For a warning from
                // 10:00 to 14:00 viewed at 11:00, progress is 4 h, elapsed is 1 h, and the bar is
                // 100 × (1 − 0.25) = 75. Before the start the value goes above 100.
                val progress = (date1.time - date.time).toDouble()
                views.setProgressBar(R.id.time_progressbar, 100, (100 * (1 - (Date().time - date.time)/progress)).toInt(), false)
                if (warning1.type != null) {
                    views.setImageViewResource(R.id.warning_icon_imageview, HelperMethods.getWarningImage(warning1.type!!.lowercase(Locale.getDefault())))
                }

                // Because the list is sorted by start, the second entry is the next warning after
                // the first.
                if (list.size > 1){
                    val warning2 = list[1]

                    val date2 = Date(warning2.attributes.start.toLong() * 1000)
                    val date3 = Date(warning2.attributes.end.toLong() * 1000)

                    val calendar2 = Calendar.getInstance()
                    calendar2.time = date3

                    val difference2 = ((date2.time - Date().time)/1000)/60
                    val difference3 = ((date3.time - Date().time)/1000)/60

                    val endMin2 = difference3.toInt()

                    // The second warning is shown only if it has not ended. The fallback list may
                    // contain ended warnings.
                    if (date3.time >= Date().time) {

                        views.setViewVisibility(R.id.second_warning_linera_layout, View.VISIBLE)

                        views.setTextColor(R.id.degree_2_textView, ContextCompat.getColor(context, HelperMethods.getWarningColor(warning2.degree)))
                        views.setTextViewText(R.id.degree_2_textView, HelperMethods.getWarningText(warning2.type, warning2.degree, context))
                        views.setTextViewText(R.id.time_2_textview, HelperMethods.getWarningWidgetInfo(difference2.toInt(), endMin2, date2, date3))

                    } else views.setViewVisibility(R.id.second_warning_linera_layout, View.INVISIBLE)
                } else views.setViewVisibility(R.id.second_warning_linera_layout, View.INVISIBLE)
                
            } else noWarnings(context, appWidgetManager, appWidgetId, views)
        } else noWarnings(context, appWidgetManager, appWidgetId, views)

        // This final push also covers the noWarnings branch, which already pushed once.
        appWidgetManager.updateAppWidget(appWidgetId, views)
    }

    /**
     * Callers must run this before any use of warningsDao, which every other access dereferences
     * with !!.
     */
    fun initDao(context: Context) {
        if (warningsDao == null) warningsDao = DatabaseImpl.getInstance(context).warningsDao()
    }

    fun noWarnings(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int,
        views: RemoteViews
    ) {
        // Clearing the type first makes setWidgetBackground draw the plain colour without a
        // warning image.
        warningBackground = null
        setWidgetBackground(context, views, appWidgetId, appWidgetManager)

        views.setViewVisibility(R.id.warning_icon_imageview, View.GONE)
        views.setViewVisibility(R.id.time_1_textview, View.GONE)
        // The progress bar is made INVISIBLE rather than GONE, so it keeps its space while the
        // other warning views collapse.
        views.setViewVisibility(R.id.time_progressbar, View.INVISIBLE)
        views.setViewVisibility(R.id.second_warning_linera_layout, View.GONE)

        val noWarningTextColor =
            if (warningsSettingsObject!!.stateBackground) Color.WHITE else warningsSettingsObject!!.textColor
        views.setTextColor(R.id.degree_1_textView, noWarningTextColor)
        views.setTextViewText(R.id.degree_1_textView, context.resources.getString(R.string.no_warnings))

        appWidgetManager.updateAppWidget(appWidgetId, views)
    }

    /**
     * Builds a Meteowarning from one feed entry. Any missing key makes getJSONObject or getString
     * throw, and onResponse then falls back to stored warnings.
     */
    fun createMeteoWarning(jsonObj: JSONObject): Meteowarning {
        val attrsObj = jsonObj.getJSONObject("attributes")
        val start: String = attrsObj.getString("start")
        val end: String = attrsObj.getString("end")

        val type: String = jsonObj.getString("type")
        val degree: String = jsonObj.getString("degree")
        val desc: String = jsonObj.getString("desc")

        val areas = ArrayList<Area>()

        val areasObj = jsonObj.getJSONObject("areas")

        // As with the top level, "area" may be an array of areas or a single object.
        if (areasObj.optJSONArray("area") != null){
            val areaArr = areasObj.getJSONArray("area")
            for(i in 0 until areaArr.length()){
                val area = areaArr.get(i) as JSONObject
                val name:String = area.getString("name")
                val areaObj = Area(name)
                areas.add(areaObj)
            }
        } else {
            val areaObj = areasObj.getJSONObject("area")
            val name:String = areaObj.getString("name")
            val area = Area(name)
            areas.add(area)
        }

        val attributes = Attributes(start, end)
        val areasObject = Areas()
        val meteowarning = Meteowarning(attributes, type, degree, desc, areasObject)
        // The areas are added after construction, into the list held by the new Areas object.
        meteowarning.areas.area.addAll(areas)
        return meteowarning
    }

    /** Widget background settings
     * Bitmap Settings
     */
    private fun setWidgetBackground(
        context: Context,
        views: RemoteViews,
        appWidgetId: Int,
        appWidgetManager: AppWidgetManager
    ) {
        // The widget's maximum height and minimum width in dp are read from the options reported
        // by the launcher.
        val options = appWidgetManager.getAppWidgetOptions(appWidgetId)
        val height = options.getInt("appWidgetMaxHeight")
        val width = options.getInt("appWidgetMinWidth")

        val heightInDp = HelperMethods.convertDpToPixel(height.toFloat())
        val widthInDp = HelperMethods.convertDpToPixel(width.toFloat())

        // When the launcher has not reported a size, the values are 0 and no background is drawn
        // at all.
        if (widthInDp > 0 && heightInDp > 0) {
            val bitmapWidgetBackground = Bitmap.createBitmap(widthInDp, heightInDp, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmapWidgetBackground)
            // The bitmap starts fully transparent, so only the drawn shape is visible, for example
            // inside the rounded corners.
            canvas.drawARGB(0, 0, 0, 0)

            val paint = Paint()
            paint.isAntiAlias = true


            //background
            val color = if (!warningsSettingsObject!!.stateBackground) {
                // The transparency setting is scaled by 2.5 into the alpha component. For example,
                // a transparency of 40 gives an alpha of 100 out of 255.
                ColorUtils.setAlphaComponent(
                    warningsSettingsObject!!.widgetColor,
                    (warningsSettingsObject!!.transparency * 2.50).toInt()
                )
            } else {
                ColorUtils.setAlphaComponent(
                    Color.BLACK,
                    (warningsSettingsObject!!.transparency * 2.5).toInt()
                )
            }
            paint.color = color


            // Background settings
            val rect = Rect(0, 0, widthInDp, heightInDp)

            if (warningsSettingsObject!!.roundedCorner){
                val rectF = RectF(rect)
                val roundPx = HelperMethods.convertDpToPixel(Constants.WIDGET_ROUND_IN_DP)
                canvas.drawRoundRect(rectF, roundPx.toFloat(), roundPx.toFloat(), paint)
                // The progress bar is inset by the corner radius so its ends stay inside the
                // rounded shape.
                views.setViewPadding(R.id.time_progressbar, roundPx, 0, roundPx, 0)

            }
            else {
                canvas.drawRect(rect, paint)
                views.setViewPadding(R.id.time_progressbar, 0, 0, 0, 0)
            }

            if (warningsSettingsObject!!.stateBackground && warningBackground != null) {
                paint.color = Color.WHITE
                val resources = context.resources
                // The image comes from a resource chosen by warning type and is stretched to the
                // widget size, ignoring aspect ratio.
                val bitmap = BitmapFactory.decodeResource(resources, HelperMethods.getWarningBackground(warningBackground!!))

                val bitmapBackground = Bitmap.createScaledBitmap(bitmap, widthInDp, heightInDp, false)

                // SRC_IN draws the image only where the background shape already has pixels. The
                // image therefore takes on the rounded corners and the alpha of the shape drawn
                // beneath it.
                paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
                canvas.drawBitmap(bitmapBackground, 0f, 0f, paint)
            }

            // Set bitmap
            views.setImageViewBitmap(R.id.widget_background_imageView, bitmapWidgetBackground)
            // The views are pushed here so the new background shows even if the caller pushes
            // again later.
            appWidgetManager.updateAppWidget(appWidgetId, views)

        }
    }

    /**
     * Widget update frequency settings
     */
    private fun setRefreshInterval(
        context: Context, appWidgetManager: AppWidgetManager,
        updateInterval: String
    ) {
        // Schedules a repeating update broadcast for all instances of this provider at the
        // interval chosen in the settings.
        val alarm = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val ids = appWidgetManager.getAppWidgetIds(
            ComponentName(
                context.packageName,
                WarningsWidget::class.java.name
            )
        )
        val updateIntent = Intent(context, WarningsWidget::class.java).also {
            it.action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
            //Array of appWidgetManager ids for pendingIntent
            it.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids)
        }
        val res = context.resources.getStringArray(R.array.widget_update_interval)
        // A value that matches none of the five entries keeps the default of 15 minutes.
        var millis = AlarmManager.INTERVAL_FIFTEEN_MINUTES
        when (updateInterval) {
            res[0] -> millis = AlarmManager.INTERVAL_FIFTEEN_MINUTES
            res[1] -> millis = AlarmManager.INTERVAL_HALF_HOUR
            res[2] -> millis = AlarmManager.INTERVAL_HOUR
            // For example, the fourth entry gives 3 × 3,600,000 = 10,800,000 ms.
            res[3] -> millis = AlarmManager.INTERVAL_HOUR * 3
            res[4] -> millis = AlarmManager.INTERVAL_HOUR * 6
        }
        // Setting an alarm with an equal PendingIntent replaces the earlier alarm, so each update
        // reschedules one alarm instead of adding another. Because all widgets share it, the last
        // widget rendered decides the interval.
        val pendingIntent = PendingIntent.getBroadcast(context, 0, updateIntent, PendingIntent.FLAG_UPDATE_CURRENT)
        // ELAPSED_REALTIME does not wake the device, and the inexact repeat lets the system batch
        // it with other alarms. The first run comes one interval from now.
        alarm.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + millis, millis, pendingIntent)
    }


    /**
     * Override onReceive method for handling widget click and view updates on location change
     */
    override fun onReceive(context: Context, intent: Intent) {
        // A tap on the background opens the app at its warnings section.
        if (intent.action=="warningsWidgetClick"){
            val intentWidgetClick = Intent(context, SplashScreenActivity::class.java)
            intentWidgetClick.putExtra("widget_click_open_section", "widget_open_warnings")
            // NEW_TASK is needed to start an activity from a broadcast receiver context;
            // CLEAR_TASK then replaces any existing task.
            intentWidgetClick.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intentWidgetClick.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            intentWidgetClick.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            context.startActivity(intentWidgetClick)
        }


        // Re-renders one widget from its freshly loaded settings, skipping the GPS check in
        // setUpWidget so no new location job is scheduled. A missing id extra becomes 0.
        if ("widget_update_view_on_location_change" == intent.action) {
            val appWidgetId = intent.getIntExtra("widgetID", 0)

            val appWidgetManager = AppWidgetManager.getInstance(context)

            warningsSettingsObject = HelperMethods.loadLightningWidgetSettings(context,appWidgetId.toString())
            val views = RemoteViews(context.packageName, R.layout.warnings_widget)
            // Settings missing for that id make this !! throw.
            updateAppWidget(context, appWidgetManager, appWidgetId, warningsSettingsObject!!.county, views)

        }
        // The base class turns standard widget broadcasts, such as updates and option changes,
        // into calls to onUpdate and onAppWidgetOptionsChanged.
        super.onReceive(context, intent)
    }


}
