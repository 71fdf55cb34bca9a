/*
 * Draws a home-screen widget that shows a radar image over a base map, with a tinted background,
 * the image's time and an optional marker at the user's position. Updates arrive through onUpdate,
 * onAppWidgetOptionsChanged or onReceive. Each of these loads the per-widget settings into
 * iRadarSettingsObject before updateAppWidget runs; with GPS enabled, setUpWidget schedules a
 * location job instead and draws nothing itself. updateAppWidget sets up the click intents and the
 * repeating alarm, draws the background, then fetches an image list. It picks the newest name into
 * imageName and loads that image through a Picasso Target, which crops it, draws it with
 * setWeatherImage and caches it in the database. When the list cannot be fetched, loadImageFromDB
 * redraws the widget from the cached image.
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
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.location.Location
import android.os.Bundle
import android.os.PersistableBundle
import android.os.SystemClock
import android.util.Log
import android.widget.RemoteViews

import androidx.core.graphics.ColorUtils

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
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import talravex.jan.imeteo.free.pocasie.R
import talravex.jan.imeteo.free.pocasie.helpers.Constants
import talravex.jan.imeteo.free.pocasie.helpers.methods.HelperMethods
import talravex.jan.imeteo.free.pocasie.helpers.utils.LocationUtil
import talravex.jan.imeteo.free.pocasie.model.dao.AutocompleteDataDao
import talravex.jan.imeteo.free.pocasie.model.dao.SateliteImagesDao
import talravex.jan.imeteo.free.pocasie.model.database.DatabaseImpl
import talravex.jan.imeteo.free.pocasie.model.entities.SateliteImages
import talravex.jan.imeteo.free.pocasie.network.RetrofitClient
import talravex.jan.imeteo.free.pocasie.view.activities.SplashScreenActivity
import talravex.jan.imeteo.free.pocasie.widgets.data_objec.IRadarSettingsObject
import talravex.jan.imeteo.free.pocasie.widgets.service.FindLocationJobService

/**
 * Each widget's Target is held statically because Picasso keeps only a weak reference to a Target;
 * without a strong reference the callback could be collected before the image arrives.
 */
class IRadarWidget : AppWidgetProvider() {

    companion object{
        /**
         * Keyed by widget id, so each widget keeps only the Target from its latest update.
         */
        val targets = HashMap<Int, Target>()
    }

    /**
     * Settings of the widget being drawn. setUpWidget and the location-change branch of onReceive
     * set it, and updateAppWidget and setLocationFromGPS read it with !!, so one of those loads
     * must run first.
     */
    var iRadarSettingsObject: IRadarSettingsObject?= null
    /**
     * Name of the newest radar image, as Unix seconds plus ".png". Starting at "0.png" means any
     * positive numeric key in the list replaces it. The same value is stored with the cached image
     * and turned into the shown time.
     */
    var imageName:String = "0.png"
    /**
     * Created on first use inside setLocationFromGPS and reused for later lookups on this
     * instance.
     */
    private var autocompleteDataDao:AutocompleteDataDao?=null

    /**
     * Runs for APPWIDGET_UPDATE broadcasts passed on by super.onReceive, which include the
     * repeating alarm and the refresh button set up in updateAppWidget.
     */
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        Log.i("IRadarWid","on updateCall ")
        // There may be multiple widgets active, so update all of them
        for (appWidgetId in appWidgetIds)  updateWidget(context, appWidgetManager, appWidgetId)

    }

    private fun updateWidget(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int) {
        setUpWidget(context,appWidgetId,appWidgetManager)
    }


    /**
     * Reruns the setup on resize so the background bitmap is redrawn at the new size; the !! turns
     * a null context or manager into an exception.
     */
    override fun onAppWidgetOptionsChanged(context: Context?, appWidgetManager: AppWidgetManager?, appWidgetId: Int, newOptions: Bundle?) {
        setUpWidget(context!!,appWidgetId,appWidgetManager!!)
    }

    /**
     * Loads the settings stored under this widget's id; if none are stored, nothing is drawn. Any
     * exception in either branch is only logged.
     */
    private fun setUpWidget(context: Context,appWidgetId: Int,appWidgetManager:AppWidgetManager){
         iRadarSettingsObject=HelperMethods.loadIRadarSettings(context,"${appWidgetId}")
        if(iRadarSettingsObject!=null){
            try {
                val views = RemoteViews(context.packageName, R.layout.iradar_widget)

                //check if GPS Location is set on true or false
                if (iRadarSettingsObject!!.useGPS && LocationUtil.isLocationPermissionGranted(context)&&LocationUtil.isGpsEnabled(context))
                {

                    // GPS path: the lookup is handed to FindLocationJobService and nothing is
                    // drawn now. The extras carry the preference keys, suffixed with the widget
                    // id, for latitude, longitude and place name, plus the widget id and type.
                    // setLocationFromGPS writes the latitude and longitude keys in exactly this
                    // form.
                    val mServiceComponent = ComponentName(context, FindLocationJobService::class.java)
                    val bundle = PersistableBundle()
                    bundle.putString("job_scheduler_latitude","iradar_user_lat"+appWidgetId.toString())
                    bundle.putString("job_scheduler_longitude","iradar_user_lon"+appWidgetId.toString())
                    bundle.putString("job_scheduler_location_name","iradar_city_name"+appWidgetId.toString())
                    bundle.putInt("job_scheduler_widget_id",appWidgetId)
                    bundle.putString("job_scheduler_widget_type","iRadar_widget")

                    // JobScheduler replaces a pending job that has the same id, so each widget
                    // uses its own id and keeps its own request.
                    val builder = JobInfo.Builder(appWidgetId, mServiceComponent)
                            .setPersisted(true)
                            .setOverrideDeadline(0)
                            .setExtras(bundle)

                    // setOverrideDeadline(0) lets the job run as soon as possible, and
                    // setPersisted keeps it across a reboot.
                    val scheduler= context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
                    scheduler.schedule(builder.build())

                }
                else{
                    // Without the GPS setting, permission or an enabled provider, the widget is
                    // drawn from the coordinates already in the settings.
                    updateAppWidget(context, appWidgetManager, appWidgetId, views)

                }
                }
           catch (e:Exception){
               Log.i("Exception",e.message)
            }
        }
    }


    /**
     * The click intents and the background are pushed first, so the widget responds at once. The
     * radar image arrives later, through the network callback or the database fallback, and
     * setWeatherImage pushes these same views again.
     */
    internal fun updateAppWidget(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int, views: RemoteViews) {

        // prepare data for instance widget
        val watchWidget = ComponentName(context.packageName, IRadarWidget::class.java.name)
        // Holds every placed instance of this provider, so one refresh click updates all of them.
        var allWidgetIds =appWidgetManager.getAppWidgetIds(watchWidget)
        // Re-arming the alarm on every draw keeps its period in line with the latest interval
        // setting.
        setRefreshInterval(context,appWidgetManager,iRadarSettingsObject!!.updateInterval)
        val pendingReceiverIntent = Intent(context, IRadarWidget::class.java)
        pendingReceiverIntent.setAction("android.appwidget.action.APPWIDGET_UPDATE")
        pendingReceiverIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, allWidgetIds)
        // With request code 0 and the same component and action, this is the same PendingIntent as
        // the alarm's in setRefreshInterval, since extras do not count for PendingIntent equality.
        // FLAG_UPDATE_CURRENT therefore refreshes the id list for both.
        val pendingUpdate = PendingIntent.getBroadcast(context, 0, pendingReceiverIntent, PendingIntent.FLAG_UPDATE_CURRENT)
        views.setOnClickPendingIntent(R.id.refresh_image_view, pendingUpdate)
        val pendingReceiverIntent1 = Intent(context, IRadarWidgetSettings::class.java)
        pendingReceiverIntent1.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
        // Using the widget id as request code keeps a separate PendingIntent per widget, so each
        // menu button opens the settings with its own EXTRA_APPWIDGET_ID.
        val pendingconfig = PendingIntent.getActivity(context, appWidgetId, pendingReceiverIntent1,0)
        views.setOnClickPendingIntent(R.id.menu_image_view, pendingconfig)
        pendingReceiverIntent1.action = AppWidgetManager.ACTION_APPWIDGET_CONFIGURE + appWidgetId.toString()

        val pendingWidgetIntent = Intent(context, IRadarWidget::class.java)
        pendingWidgetIntent.setAction("iradarWidgetClicked")
        // The custom action is handled at the top of onReceive, which opens the app.
        val pendingWidgetClicked = PendingIntent.getBroadcast(context, 0, pendingWidgetIntent, 0)
        views.setOnClickPendingIntent(R.id.iradar_image_view, pendingWidgetClicked)


        appWidgetManager.updateAppWidget(appWidgetId, views)
        // Uses the minimum width and maximum height reported by the host, converted from dp to
        // pixels.
        val options = appWidgetManager.getAppWidgetOptions(appWidgetId)
        val minWidth = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH)
        val maxHeight = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT)
        val height = HelperMethods.convertDpToPixel(maxHeight)
        val width = HelperMethods.convertDpToPixel(minWidth)

        // Both sizes can be 0 before the host reports its options, and createBitmap throws for a
        // zero size, so the background is skipped then.
        if (width > 0 && height > 0) {

            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            canvas.drawARGB(0, 0, 0, 0)
            val paint = Paint()
            paint.isAntiAlias = true

            val color = context.resources.getColor(R.color.black)
            // Transparency is scaled toward the 0–255 alpha range: 40 gives (40*2.5).toInt() =
            // 100, and 100 gives 250.
            val alpha =(iRadarSettingsObject!!.transparency*2.5).toInt()
            paint.color = ColorUtils.setAlphaComponent(color,alpha)
            val rect = Rect(0, 0, width, height)

               if (iRadarSettingsObject!!.roundedCorner){
                    canvas.drawRoundRect(RectF(rect),   HelperMethods.convertDpToPixel(Constants.WIDGET_ROUND_IN_DP).toFloat(),
                        HelperMethods.convertDpToPixel(Constants.WIDGET_ROUND_IN_DP).toFloat(), paint)
               }else {
                   canvas.drawRect(rect, paint)
               }

            // The background goes into R.id.okotk; the second updateAppWidget below pushes it.
            views.setImageViewBitmap(R.id.okotk, bitmap)
        }
        appWidgetManager.updateAppWidget(appWidgetId, views)


         // Created before the request so the network callback can hand it to Picasso.
         val widgetTarget = object : Target {
            override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom?) {

                // Only images smaller than 2040 by 1300 are cut; larger ones leave the widget
                // unchanged. The fixed region ends at x 723 (247+476) and y 396 (126+270), so
                // createBitmap needs a source at least that large.
                if (bitmap.getWidth() < 2040 && bitmap.getHeight() < 1300) {

                    val cropped_bitmap = Bitmap.createBitmap(bitmap, 247, 126, 476, 270)
                    setWeatherImage(context,cropped_bitmap, appWidgetId,appWidgetManager, views)

                    // The crop is stored as lossless PNG. Calling deleteAll before insert keeps a
                    // single row, which loadImageFromDB reads back. imageName is read when the
                    // block runs, so it holds the name chosen in onResponse.
                    val stream = ByteArrayOutputStream()
                    cropped_bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
                    val data: ByteArray = stream.toByteArray()


                    val database = DatabaseImpl.getInstance(context)
                    val sateliteImagesDao: SateliteImagesDao = database.sateliteImagesDao()


                    doAsync{
                        sateliteImagesDao.deleteAll()
                        sateliteImagesDao.insert(SateliteImages(data,imageName))
                    }

                }

            }

            // A failed image load leaves the widget as it is; no database fallback runs here.
            override fun onBitmapFailed(exc:Exception?, errorDrawable:Drawable?) {

            }

            override fun onPrepareLoad(placeHolderDrawable:Drawable?) {

            }
        }
        targets[appWidgetId] = widgetTarget

        val call = RetrofitClient.getIRadarList.iRadarPicturesList()

        call.enqueue(object : Callback<ResponseBody?> {

            override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {

                // Retrofit gives a null body for an error status, and the cached image is shown
                // then.
                if(response.body()!=null) {

                    try{
                    val json = response.body()!!.string()
                    val jsonObject = JSONObject(json)
                    // Expects imgs.Slovakia to be an object whose keys are image names. If imgs is
                    // missing, optJSONObject returns null and the next call throws, landing in the
                    // catch.
                    val keysIt = jsonObject.optJSONObject("imgs").getJSONObject("Slovakia").keys()
                    while (keysIt.hasNext()) {
                        val key = keysIt.next()!!
                        // Keeps the numerically largest key. Example: from "0.png" with keys
                        // "1200.png", "1800.png" and "1500.png", the name moves to 1200, then
                        // 1800, and stays there. A key that is not an integer throws, and the
                        // catch replaces any name found so far with a computed one.
                        if (key.removeSuffix(".png").toInt() > imageName.removeSuffix(".png").toInt()) {
                            imageName=key.removeSuffix(".png")+".png"
                        }
                    }

                    }
                    catch (e:Exception){

                        // Used when the list cannot be parsed: a name derived from the clock.
                        imageName=composeSateliteImageName()
                    }


                    val url = "http://radarfeed.example/iradar_data/slovakia/"+imageName



                    // The time label is set before the load so it is pushed together with the
                    // image in setWeatherImage.
                    setImageUpdateTime(views,imageName)
                    // When the load completes, the bitmap goes to widgetTarget.onBitmapLoaded.
                    Picasso.get().load(url).into(widgetTarget)
                }
                else{
                    loadImageFromDB(context,appWidgetId,appWidgetManager,views)
                }
            }

            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                loadImageFromDB(context,appWidgetId,appWidgetManager,views)
            }
        })
    }

    /**
     * Runs on a background thread; when no cached row exists, the widget keeps what it already
     * shows.
     */
    private fun loadImageFromDB(context: Context,appWidgetId: Int,appWidgetManager:AppWidgetManager,views: RemoteViews){
        val database = DatabaseImpl.getInstance(context)
        val sateliteImagesDao: SateliteImagesDao = database.sateliteImagesDao()
        doAsync {
            val sateliteImage = sateliteImagesDao.getSingleSateliteImage()


            Log.i("IradarDatabase",sateliteImage?.name)

            if (sateliteImage != null) {
                val image =  sateliteImage.image
                setImageUpdateTime(views,sateliteImage.name)
                val bitmap = BitmapFactory.decodeStream(ByteArrayInputStream(image))
                setWeatherImage(context,bitmap, appWidgetId,appWidgetManager, views)
            }
        }
    }


    private fun setImageUpdateTime(views: RemoteViews,imageName: String){
        // The name holds Unix seconds, so "1200.png" becomes 1,200,000 ms. A name that is not a
        // number throws NumberFormatException.
        val milisec = imageName.removeSuffix(".png").toLong()*1000
        val calendar = Calendar.getInstance()
        calendar.time = Date(milisec)
        views.setTextViewText(R.id.update_time_textView, HelperMethods.get4DigitTimeFormat(calendar))
    }

    internal fun setWeatherImage(context: Context, image: Bitmap, appWidgetId: Int, appWidgetManager:AppWidgetManager, views: RemoteViews) {

        // The base map is drawn at the user's transparency, and the radar image is scaled over it
        // to the full map size.
        // Settings are read for this widget's id, since the shared field may hold another widget's.
        val iRadarSettingsObject = HelperMethods.loadIRadarSettings(context,"${appWidgetId}")
        // The copy gives a mutable ARGB_8888 bitmap, and its size sets the output size.
        val mutableBitmap = BitmapFactory.decodeResource(context.resources,R.drawable.iradar_mapa_1_full_iradar).copy(Bitmap.Config.ARGB_8888, true)
        val bitmap = Bitmap.createBitmap(mutableBitmap.width,mutableBitmap.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val paint = Paint()
        // Same scaling as the background alpha: transparency 40 gives 100.
        paint.alpha = (iRadarSettingsObject!!.transparency * 2.5).toInt()
        canvas.drawBitmap(mutableBitmap, 0f, 0f, paint)

        val src = Rect(0, 0, image.width, image.height)
        val dst = Rect(0, 0, bitmap.width, bitmap.height)
        // A null paint draws the radar at full opacity over the faded map; src and dst stretch it,
        // so a 476x270 crop covers the whole map.
        canvas.drawBitmap(image, src,dst, null)

            // "0" in both coordinates means no stored position, so no marker is drawn. Positions
            // outside the latitude and longitude ranges below are skipped too.
            if(iRadarSettingsObject!!.lat!="0"&&iRadarSettingsObject!!.lon!="0")
            {
                        if (iRadarSettingsObject!!.lat!!.toFloat() > 47.574922 && iRadarSettingsObject!!.lat!!.toFloat() <49.65448) {
                            if (iRadarSettingsObject!!.lon!!.toFloat() > 16.574466 && iRadarSettingsObject!!.lon!!.toFloat() <22.714507) {
                                // map the user's coordinates onto the pixel grid of the radar map
                                val image_w = bitmap.width
                                val image_h = bitmap.height
                                // The divisors match the widths of the accepted ranges
                                // (22.714507-16.574466 and 49.65448-47.574922), so those ranges
                                // span the whole bitmap. Y is measured from the bottom because
                                // latitude grows north while pixel rows grow down. Example: on a
                                // map 1000 pixels wide, a longitude 3.07 degrees past the west
                                // edge gives x of about 500.
                                val xunit = (image_w / 6.140039)
                                val yunit = (image_h / 2.079556)
                                val locationXLong = xunit * (iRadarSettingsObject!!.lon!!.toFloat() - 16.574467)
                                val locationYLat = image_h - yunit * (iRadarSettingsObject!!.lat!!.toFloat() - 47.574922)
                                val markIcon = BitmapFactory.decodeResource(context.resources, R.drawable.oval)
                                // Half the icon size is subtracted so the icon is centred on the
                                // point.
                                canvas.drawBitmap(markIcon, (locationXLong - markIcon.width / 2).toFloat(), (locationYLat - markIcon.height / 2).toFloat(), null)
                            }
                        }
            }
            // Any exception while pushing the image is ignored and the widget keeps its previous
            // content.
            try {
                views.setImageViewBitmap(R.id.iradar_image_view,bitmap)
                appWidgetManager.updateAppWidget(appWidgetId, views)

            }catch (e:Exception){

            }
    }

  /**
   * This PendingIntent equals the refresh button's. Scheduling an alarm for an existing
   * PendingIntent replaces the earlier alarm, so repeated calls keep a single alarm.
   */
  private  fun setRefreshInterval(context: Context,appWidgetManager: AppWidgetManager, interval: String){
      // Get all ids
      var timeMillis:Long
       val alarm = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
      val thisWidget = ComponentName(context.packageName, IRadarWidget::class.java.name)
      val allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget)
      val refreshIntent = Intent(context, IRadarWidget::class.java)
      refreshIntent.action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
      refreshIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, allWidgetIds)

        // interval is matched against the five entries of R.array.widget_update_interval, giving
        // 15 min, 30 min, 1 h, 3 h and 6 h; any other value falls back to 15 minutes. Example: the
        // third entry gives 3,600,000 ms.
        if(interval== context.resources.getStringArray(R.array.widget_update_interval)[0]){
            timeMillis= 15*60*1000
        }
        else if(interval== context.resources.getStringArray(R.array.widget_update_interval)[1]){
            timeMillis= 30*60*1000
        }
        else if(interval== context.resources.getStringArray(R.array.widget_update_interval)[2]){
            timeMillis= 1*60*60*1000
        }
        else if(interval== context.resources.getStringArray(R.array.widget_update_interval)[3]){
            timeMillis= 3*60*60*1000
        }
        else if(interval== context.resources.getStringArray(R.array.widget_update_interval)[4]){
            timeMillis= 6*60*60*1000
        }
        else{
            timeMillis= 15*60*1000
    }
        val refreshAlarm = PendingIntent.getBroadcast(context, 0 , refreshIntent ,PendingIntent.FLAG_UPDATE_CURRENT)
        // ELAPSED_REALTIME does not wake the device, and the inexact form lets the system batch
        // deliveries; the first one comes one interval from now.
        alarm.setInexactRepeating(AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime() + timeMillis, timeMillis, refreshAlarm)

    }

    /**
     * Asks the fused provider for high-accuracy fixes and unregisters on the first callback. A
     * null result or a null location redraws from the stored settings; otherwise the first
     * non-null location goes to setLocationFromGPS.
     */
    fun googlePlayGPS(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int, views: RemoteViews) {
        val fusedLocationClient = LocationServices.getFusedLocationProviderClient(context)
        Log.i("iRadar","getGPS")
        val locationCallback: LocationCallback? = object : LocationCallback() {

            override fun onLocationResult(p0: LocationResult?) {
                if (p0 == null) {
                    fusedLocationClient.removeLocationUpdates(this)
                    updateAppWidget(context, appWidgetManager, appWidgetId, views)
                }

                if (p0 != null) {
                    for (location in p0.locations) {
                        if (location != null) {
                            fusedLocationClient.removeLocationUpdates(this)
                            setLocationFromGPS(location, context, appWidgetManager, appWidgetId, views)
                            break
                        } else {
                            fusedLocationClient.removeLocationUpdates(this)
                            updateAppWidget(context, appWidgetManager, appWidgetId, views)
                        }
                    }
                }
            }
        }

        val locationRequest: LocationRequest? = LocationRequest.create()?.apply {

            // Zero intervals ask for fixes as fast as they can be delivered; because the callback
            // unregisters itself, this acts as a one-shot request.
            interval = 0
            fastestInterval = 0
            priority = LocationRequest.PRIORITY_HIGH_ACCURACY

        }

        fusedLocationClient?.requestLocationUpdates(locationRequest,
                locationCallback,
                null /* Looper */)
    }

    /**
     * Stores the fix in the settings object and in preferences, then finds the nearest known city
     * off the main thread before redrawing. A null location does nothing.
     */
    internal fun setLocationFromGPS(location: Location?, context: Context, appWidgetManager: AppWidgetManager,
                                    appWidgetId: Int, views: RemoteViews) {
        if (location != null) {

                       iRadarSettingsObject!!.lat = location.latitude.toString()
                       iRadarSettingsObject!!.lon = location.longitude.toString()

            Log.i("iRadar","GPS: ${location.latitude} ${location.longitude}")
                    // The same editor is used again inside doAsync to save the city name.
                    val settingsEditor = context.applicationContext.getSharedPreferences("iMeto35832", 0).edit()
                    settingsEditor.putString("iradar_user_lat"+appWidgetId.toString(),  iRadarSettingsObject!!.lat)
                    settingsEditor.putString("iradar_user_lon"+appWidgetId.toString(),  iRadarSettingsObject!!.lon)
                    settingsEditor.apply()

                    doAsync {
                     if(autocompleteDataDao==null) {

                         val database = DatabaseImpl.getInstance(context);
                         autocompleteDataDao = database.autocompleteDataDao()
                     }
                        val cityList = autocompleteDataDao!!.citysData


                        val loc = Location("place")
                        var distance:Float
                        var cityName = ""
                        // distanceTo returns metres, so the start value of 600 km means farther
                        // cities are never chosen. Example: cities at 12 km, 5 km and 30 km yield
                        // the 5 km one. With none in range, cityName stays empty, and that empty
                        // name is saved when it differs from the stored one.
                        var lastDistance = 600000f

                        for (i in cityList) {
                            loc.latitude = i.lat!!.toDouble()
                            loc.longitude = i.lon!!.toDouble()
                            distance = location.distanceTo(loc).toFloat()
                            if (distance < lastDistance) {
                                lastDistance = distance
                                cityName=i.city!!
                            }
                        }
                        if(cityName!= iRadarSettingsObject!!.cityName){

                            iRadarSettingsObject!!.cityName = cityName;
                            settingsEditor.putString("iradar_city_name"+appWidgetId.toString(), iRadarSettingsObject!!.cityName )
                            settingsEditor.apply()
                           }

                        Log.i("iRadar","GPS: updateAppWidget")
                        // The redraw runs on the background thread, after the city name is saved.
                        updateAppWidget(context,appWidgetManager,appWidgetId,views)
                    }
        }
    }


    /**
     * Custom actions are handled here. super.onReceive then dispatches standard widget broadcasts
     * such as APPWIDGET_UPDATE to onUpdate and ignores unknown actions.
     */
    override fun onReceive(context: Context, intent: Intent) {
        if ("iradarWidgetClicked" == intent!!.action) {
            val openSliderActivity = Intent(context, SplashScreenActivity::class.java)
            openSliderActivity.putExtra("widget_click_open_section", "widget_open_iradar")
            openSliderActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // NEW_TASK is required to start an activity from a receiver context; together with it,
            // CLEAR_TASK replaces any existing task of the app.
            openSliderActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            openSliderActivity.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            context.startActivity(openSliderActivity)

        }

        if("widget_update_view_on_location_change"== intent.action){
                // Rebuilds one widget from freshly loaded settings; a missing widgetID extra reads
                // as 0.
                val appWidgetId = intent.getIntExtra("widgetID",0)
                val appWidgetManager = AppWidgetManager.getInstance(context)
                iRadarSettingsObject = HelperMethods.loadIRadarSettings(context,"${appWidgetId}")
                val views = RemoteViews(context.packageName, R.layout.iradar_widget)
                updateAppWidget(context, appWidgetManager, appWidgetId, views)
        }
        super.onReceive(context, intent)
    }



    // fallback image name: current time rounded down to ten minutes, then moved back by 10 or 20 minutes
    private fun composeSateliteImageName():String{
        val curentTime = Calendar.getInstance()
        curentTime[Calendar.SECOND]=0
       // Examples: at 14:37 the remainder is 7, so 17 minutes are taken off, giving 14:20. At
       // 14:40, 20 are taken off, giving 14:20. At 14:05, 15 are taken off, giving 13:50, because
       // Calendar rolls a negative minute into the previous hour.
       val minutes =curentTime.get(Calendar.MINUTE)%10

        if(minutes==0){
            curentTime[Calendar.MINUTE] =  curentTime.get(Calendar.MINUTE)-20
        }
        else{
            curentTime[Calendar.MINUTE] =  curentTime.get(Calendar.MINUTE)-(10+minutes)
        }

        // Dividing by 1000 gives Unix seconds, the name form that setImageUpdateTime reads back.
        return  (curentTime.timeInMillis / 1000).toString() +".png"
    }

}
