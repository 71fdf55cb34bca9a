/*
 * Renders a home-screen news list widget: for each widget id it loads that widget's saved
 * settings, wires the refresh, settings and item-click actions, draws a tinted background bitmap
 * and schedules a repeating update alarm. News is then fetched as XML through Retrofit, patched by
 * string replacement, converted to JSON, parsed with Gson into the API model, and turned into News
 * rows tagged latest, popular or main. Those rows are stored in the database and filtered to the
 * chosen type. When the request fails, the rows stored last time are read back from the database
 * instead. Either way the list travels in a bundle on the intent that binds NewsWidgetService as
 * the list view's remote adapter. The field newsSettingsObject is shared state: updateWidget sets
 * it, and updateAppWidget, setWidgetBackground and setRefreshInterval read it afterwards.
 */
package talravex.jan.imeteo.free.pocasie.widgets

import android.app.AlarmManager
import android.app.PendingIntent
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
import android.net.Uri
import android.os.Bundle
import android.os.SystemClock
import android.util.Log
import android.widget.RemoteViews

import androidx.core.graphics.ColorUtils

import com.google.gson.Gson

import fr.arnaudguyon.xmltojsonlib.XmlToJson

import java.util.Date

import okhttp3.ResponseBody

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import talravex.jan.imeteo.free.pocasie.R
import talravex.jan.imeteo.free.pocasie.helpers.Constants
import talravex.jan.imeteo.free.pocasie.helpers.methods.HelperMethods
import talravex.jan.imeteo.free.pocasie.model.dao.NewsDao
import talravex.jan.imeteo.free.pocasie.model.database.DatabaseImpl
import talravex.jan.imeteo.free.pocasie.model.entities.news.apimodel.NewsResponse
import talravex.jan.imeteo.free.pocasie.model.entities.news.dbentities.News
import talravex.jan.imeteo.free.pocasie.network.RetrofitClient
import talravex.jan.imeteo.free.pocasie.view.activities.SplashScreenActivity
import talravex.jan.imeteo.free.pocasie.widgets.data_objec.NewsSettingsObject
import talravex.jan.imeteo.free.pocasie.widgets.service.NewsWidgetService

/**
 * onReceive handles the custom item-click action itself. It then hands every broadcast, that one
 * included, to the base class, which dispatches onUpdate and onAppWidgetOptionsChanged.
 */
class NewsWidget : AppWidgetProvider() {

    /**
     * Assigned in onUpdate and onAppWidgetOptionsChanged before any widget is updated.
     * generateNewsArrayList and the failure path of the network callback both use it, so calling
     * updateWidget without first setting it throws UninitializedPropertyAccessException.
     */
    private lateinit var newsDao: NewsDao
    /**
     * Holds the settings of the widget currently being updated and is overwritten by each
     * updateWidget call, so during one onUpdate with several ids it ends up with the last one.
     * Values the asynchronous callback needs are copied into locals or parameters before the
     * request is enqueued.
     */
    var newsSettingsObject: NewsSettingsObject? = null

    override fun onUpdate(context: Context?, appWidgetManager: AppWidgetManager?, appWidgetIds: IntArray) {
        newsDao = DatabaseImpl.getInstance(context!!).newsDao()
        // Each id is updated on its own, and an id without saved settings is simply skipped.
        for (appWidgetId in appWidgetIds) updateWidget(context, appWidgetManager, appWidgetId)
    }

    /**
     * Resizing changes the reported min width and max height, so the whole widget is rebuilt to
     * redraw the background at the new size. newOptions is not read because setWidgetBackground
     * queries the options itself.
     */
    override fun onAppWidgetOptionsChanged(context: Context?, appWidgetManager: AppWidgetManager?, appWidgetId: Int, newOptions: Bundle?) {
        newsDao = DatabaseImpl.getInstance(context!!).newsDao()
        updateWidget(context, appWidgetManager, appWidgetId)
    }

    private fun updateWidget(context: Context?, appWidgetManager: AppWidgetManager?, appWidgetId: Int) {
        // Settings are keyed by the widget id as a string. A null result means nothing is saved
        // for this id, and the widget is left as it is.
        newsSettingsObject = HelperMethods.loadNewsWidgetSettings(context!!, appWidgetId.toString())

        if (newsSettingsObject != null)
            try {
                // A fresh RemoteViews is created for each update, so every click handler,
                // background and adapter below must be applied again each time.
                val views = RemoteViews(context.packageName, R.layout.news_widget)
                val newsType = newsSettingsObject!!.newsType
                val showImages = newsSettingsObject!!.showImage

                // Exceptions thrown while wiring the views are swallowed here; errors inside the
                // network callback are handled in the callback.
                updateAppWidget(context, appWidgetManager!!, appWidgetId, newsType, showImages, views)
            } catch (ignore: Exception) {
            }
    }

    private fun updateAppWidget(context: Context, appWidgetManager: AppWidgetManager?, appWidgetId: Int, newsType: String, showImages: Boolean, views: RemoteViews) {
        val thisWidget = ComponentName(context.packageName, NewsWidget::class.java.name)
        // All ids of this provider are collected, so the refresh button updates every news widget
        // and not only this one.
        val allWidgetIds = appWidgetManager!!.getAppWidgetIds(thisWidget)
        // Called on every update, it replaces the single shared alarm, so the interval of the
        // widget updated last applies to all of them.
        setRefreshInterval(context, appWidgetManager, newsSettingsObject!!.updateInterval)
        val intentUpdate = Intent(context, NewsWidget::class.java)
        // This is the system's own update action, so the base onReceive routes the broadcast to
        // onUpdate with the ids from EXTRA_APPWIDGET_IDS.
        intentUpdate.action = "android.appwidget.action.APPWIDGET_UPDATE"
        intentUpdate.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, allWidgetIds)
        val clickIntentTemplate = Intent(context, NewsWidget::class.java)
        // List items fire this template; onReceive recognises the action string and opens the app.
        clickIntentTemplate.action = "blabla"
        val clickPendingIntentTemplate = PendingIntent.getBroadcast(context, 0, clickIntentTemplate, 0)
        views.setPendingIntentTemplate(R.id.news_list_view, clickPendingIntentTemplate)
        // setRefreshInterval builds an equal intent with the same request code 0, so both refer to
        // one PendingIntent, and FLAG_UPDATE_CURRENT refreshes its id extras.
        val pendingUpdate = PendingIntent.getBroadcast(context, 0, intentUpdate, PendingIntent.FLAG_UPDATE_CURRENT)
        views.setOnClickPendingIntent(R.id.refresh_image_view, pendingUpdate)
        val settingsIntent = Intent(context, NewsWidgetSettings::class.java)
        settingsIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
        // The widget id is the request code, so each widget gets its own PendingIntent.
        // PendingIntents that differ only in extras would otherwise be shared and carry the first
        // widget's id.
        val pendingIntentSettings = PendingIntent.getActivity(context, appWidgetId, settingsIntent, 0)
        views.setOnClickPendingIntent(R.id.menu_image_view, pendingIntentSettings)
        settingsIntent.action = "android.appwidget.action.APPWIDGET_CONFIGURE$appWidgetId"

        // The background is drawn and pushed first, so it appears before the network request
        // finishes.
        setWidgetBackground(context, views, appWidgetId, appWidgetManager)
        // Read now because the callback runs later, when newsSettingsObject may hold another
        // widget's settings.
        val textColor = newsSettingsObject!!.textColor

        RetrofitClient.getXmlApiService().getNews().enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                // The database read runs on a background thread through doAsync; uiThread then
                // returns to the main thread to build and push the views.
                doAsync {
                    var newsToSave = ArrayList<News>()

                    when {
                        // Offline fallback: the chosen type is matched by position in news_types
                        // (0 is latest, 1 popular, 2 main), and any other value uses latest. Rows
                        // are sorted newest first by parsing date as a Long, which throws if a
                        // stored date is null or not numeric.
                        newsType == context.resources.getStringArray(R.array.news_types)[0] -> newsToSave = ArrayList<News>(newsDao.getLatestNewsAsync("latest").sortedByDescending { it.date!!.toLong() })
                        newsType == context.resources.getStringArray(R.array.news_types)[1] -> newsToSave = ArrayList<News>(newsDao.getLatestNewsAsync("popular").sortedByDescending { it.date!!.toLong() })
                        newsType == context.resources.getStringArray(R.array.news_types)[2] -> newsToSave = ArrayList<News>(newsDao.getLatestNewsAsync("main").sortedByDescending { it.date!!.toLong() })
                        else -> newsToSave = ArrayList<News>(newsDao.getLatestNewsAsync("latest").sortedByDescending { it.date!!.toLong() })
                    }

                    uiThread {
                        val svcIntent = Intent(context, NewsWidgetService::class.java)
                        val bundle = Bundle()
                        // The list travels as a parcelable list inside a nested bundle stored
                        // under "bundla", which the service reads together with the id, image and
                        // colour extras.
                        bundle.putParcelableArrayList("intent_pass_news", newsToSave)
                        svcIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
                        svcIntent.putExtra("show_news_images", showImages)
                        svcIntent.putExtra("widget_text_color", textColor)
                        svcIntent.putExtra("fuse", Date().time)
                        svcIntent.putExtra("bundla", bundle)

                        // Intent.filterEquals ignores extras, so the intent, including the
                        // changing "fuse" timestamp, is serialised into its data URI. Each update
                        // then differs and binds a new adapter instead of reusing the one cached
                        // for this widget.
                        svcIntent.data = Uri.parse(svcIntent.toUri(Intent.URI_INTENT_SCHEME))
                        views.setRemoteAdapter(R.id.news_list_view, svcIntent)
                        views.setEmptyView(R.id.news_list_view, R.id.news_list_view)
                        // Pushes the complete views object, with the buttons and background set
                        // earlier plus the new adapter.
                        appWidgetManager.updateAppWidget(appWidgetId, views)
                    }
                }
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // A non-successful response or an empty body leaves the widget untouched; only
                // onFailure falls back to stored news.
                if (response.isSuccessful)
                    if (response.body() != null) {
                        // string() reads the whole body and closes it, so the body can be consumed
                        // only once.
                        var responseString = response.body()!!.string()
                        // Normalize empty and self-closing tags so the converted JSON maps onto the model
                        responseString = responseString.replace("<location/>","<location>\n" +
                                                                                               "         <name>CORRECT</name>\n" +
                                                                                               "         <lat>0</lat>\n" +
                                                                                               "         <lng>0</lng>\n" +
                                                                                               "         </location>")

                        // Self-closing tag, images and text elements are deleted, so those fields
                        // are absent from the converted JSON.
                        responseString = responseString.replace("<tag/>","")
                        responseString = responseString.replace("<images/>","")
                        responseString = responseString.replace("<text/>","")

                        // Two placeholder source children with thumbnail "correction" go after
                        // every opening images tag. With repeated source elements the converter
                        // emits source as a JSON array, which the loops in generateNewsArrayList
                        // iterate; those loops skip the placeholder thumbnails.
                        responseString = responseString.replace("<images>","<images>\n" +
                                                                                              "<source thumbnail=\"correction\" desc=\"correction\">\n" +
                                                                                              "correction\n" +
                                                                                              "</source>\n" +
                                                                                              "<source thumbnail=\"correction\" desc=\"correction\">\n" +
                                                                                              "correction\n" +
                                                                                              "</source>")


                        responseString = responseString.replace("<images/>","<images>\n" +
                                                                                              "<source thumbnail=\"correction\" desc=\"correction\">\n" +
                                                                                              "correction\n" +
                                                                                              "</source>\n" +
                                                                                              "<source thumbnail=\"correction\" desc=\"correction\">\n" +
                                                                                              "correction\n" +
                                                                                              "</source></images>")

                        // forceList makes news under /root/main a JSON array even when a single
                        // item is present; the other sections get no such forcing.
                        val xmlToJson = XmlToJson.Builder(responseString).forceList("/root/main/news").build()
                        val gson = Gson()
                        try {

                            // A parse failure lands in the catch below and the widget keeps its
                            // previous list; unlike onFailure, no database fallback runs.
                            val news = gson.fromJson(xmlToJson.toFormattedString(), NewsResponse::class.java)


                            if (news != null) {
                                // Besides returning the filtered list, this call replaces the
                                // stored news with everything parsed here.
                                val newsArrayList = generateNewsArrayList(news, newsType, context)

                                val svcIntent = Intent(context, NewsWidgetService::class.java)
                                val bundle = Bundle()
                                bundle.putParcelableArrayList("intent_pass_news", newsArrayList)
                                Log.i("OnUpdate", "NewsOnUpdate: setNews")
                                svcIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
                                svcIntent.putExtra("show_news_images", showImages)
                                svcIntent.putExtra("widget_text_color", textColor)
                                svcIntent.putExtra("fuse", Date().time)
                                svcIntent.putExtra("bundla", bundle)
                                svcIntent.data = Uri.parse(svcIntent.toUri(Intent.URI_INTENT_SCHEME))
                                views.setRemoteAdapter(R.id.news_list_view, svcIntent)
                                views.setEmptyView(R.id.news_list_view, R.id.news_list_view)
                                appWidgetManager.updateAppWidget(appWidgetId, views)
                            }
                        } catch (e: Exception) {
                        }
                    }
            }
        })
    }

    /**
     *  Pridanie metody, ktora vygeneruje ArrayList, pomocou modelu z API a ulozi ho do DB
     *  A ArrayList vrati, vraciame filtrovanu podla nastaveni
     */
    fun generateNewsArrayList(news: NewsResponse, newsType: String, context: Context): ArrayList<News> {
        // Builds rows from the latest, popular, main and promoted sections in that order; a
        // section whose object or news list is null is skipped.
        var newsArrayList = ArrayList<News>()

        if (news.root?.latest != null &&
            news.root?.latest?.news != null) {

            val newsList = news.root!!.latest!!.news
            for (apiNews in newsList!!) {
                // Items with uid "00000" are skipped, here and in every other section.
                if (apiNews.uid == "00000") continue

                val appNews: News

                // The image is chosen in order: a non-empty perex_image, then the last thumbnail
                // under images/source other than "correction", then empty. For example, thumbnails
                // [correction, correction, a.jpg, b.jpg] give b.jpg.
                var img = if (apiNews.perex_image.isNullOrEmpty())
                    if (apiNews.images != null &&
                        apiNews.images!!.source != null) {
                        val images = apiNews.images!!.source

                        var text = ""
                        // thumbnail!! throws when a real source lacks a thumbnail, which aborts
                        // the whole list inside onResponse's try.
                        for (source in images!!) { if (source.thumbnail == "correction") continue; text = source.thumbnail!! }
                        text
                    } else {
                        ""
                    }
                else
                    apiNews.perex_image!!

                // Guards against perex_image itself carrying the placeholder text.
                if (img == "correction") img = ""
                // Falls back to the first src attribute in the perex HTML. Adding 5 to
                // indexOf("src=") also skips the opening quote, and the text is cut at the next
                // double quote, so the perex <img src="p.jpg"> yields p.jpg. If no double quote
                // follows, indexOf returns -1 and substring throws.
                if (img == "" && apiNews.perex != null && apiNews.perex!!.contains("src="))
                    img = apiNews.perex!!.substring(apiNews.perex!!.indexOf("src=") + 5).substring(0,apiNews.perex!!.substring(apiNews.perex!!.indexOf("src=") + 5).indexOf("\""))

                // Addresses mentioning video or youtube are cleared, leaving the item without an
                // image.
                if (img.contains("video") || img.contains("youtube")) img = ""

                // date_unix becomes the date that is later parsed with toLong for sorting; the
                // last argument is the tag filtered on below.
                appNews = News(apiNews.uid, apiNews.title, apiNews.perex, apiNews.text, apiNews.date_unix, apiNews.category, apiNews.link, img, "latest")
                newsArrayList.add(appNews)
            }
        }

        if (news.root?.popular != null &&
            news.root?.popular?.news != null) {

            val newsList = news.root!!.popular!!.news
            for (apiNews in newsList!!) {
                if (apiNews.uid == "00000") continue

                val appNews: News

                var img = if (apiNews.perex_image.isNullOrEmpty())
                    if (apiNews.images != null &&
                        apiNews.images!!.source != null) {
                        val images = apiNews.images!!.source

                        var text = ""
                        for (source in images!!) { if (source.thumbnail == "correction") continue; text = source.thumbnail!! }
                        text
                    } else {
                        ""
                    }
                else
                    apiNews.perex_image!!

                if (img == "correction") img = ""
                if (img == "" && apiNews.perex != null && apiNews.perex!!.contains("src="))
                    // Same extraction as for latest.
                    img = apiNews.perex!!.substring(apiNews.perex!!.indexOf("src=") + 5).substring(0,apiNews.perex!!.substring(apiNews.perex!!.indexOf("src=") + 5).indexOf("\""))

                if (img.contains("video") || img.contains("youtube")) img = ""

                // The popular tag matches position 1 of news_types.
                appNews = News(apiNews.uid, apiNews.title, apiNews.perex, apiNews.text, apiNews.date_unix, apiNews.category, apiNews.link, img, "popular")
                newsArrayList.add(appNews)
            }
        }

        if (news.root?.main != null &&
            news.root?.main?.news != null) {

            val newsList = news.root!!.main!!.news
            for (apiNews in newsList!!) {
                if (apiNews.uid == "00000") continue

                val appNews: News

                var img = if (apiNews.perex_image.isNullOrEmpty())
                    if (apiNews.images != null &&
                        apiNews.images!!.source != null) {
                        val images = apiNews.images!!.source

                        var text = ""
                        for (source in images!!) { if (source.thumbnail == "correction") continue; text = source.thumbnail!! }
                        text
                    } else {
                        ""
                    }
                else
                    apiNews.perex_image!!

                if (img == "correction") img = ""
                if (img == "" && apiNews.perex != null && apiNews.perex!!.contains("src="))
                    // Same extraction as for popular.
                    img = apiNews.perex!!.substring(apiNews.perex!!.indexOf("src=") + 5).substring(0,apiNews.perex!!.substring(apiNews.perex!!.indexOf("src=") + 5).indexOf("\""))

                if (img.contains("video") || img.contains("youtube")) img = ""

                appNews = News(apiNews.uid, apiNews.title, apiNews.perex, apiNews.text, apiNews.date_unix, apiNews.category, apiNews.link, img, "main")
                newsArrayList.add(appNews)
            }
        }

        if (news.root?.promoted != null &&
            news.root?.promoted?.news != null) {

            val newsList = news.root!!.promoted!!.news
            for (apiNews in newsList!!) {
                if (apiNews.uid == "00000") continue

                val appNews: News

                var img = if (apiNews.perex_image.isNullOrEmpty())
                    if (apiNews.images != null &&
                        apiNews.images!!.source != null) {
                        val images = apiNews.images!!.source

                        var text = ""
                        for (source in images!!) { if (source.thumbnail == "correction") continue; text = source.thumbnail!! }
                        text
                    } else {
                        ""
                    }
                else
                    apiNews.perex_image!!

                if (img == "correction") img = ""
                if (img == "" && apiNews.perex != null && apiNews.perex!!.contains("src="))
                    // Same extraction as for main, ending at the closing quote.
                    img = apiNews.perex!!.substring(apiNews.perex!!.indexOf("src=") + 5).substring(0,apiNews.perex!!.substring(apiNews.perex!!.indexOf("src=") + 5).indexOf("\""))

                if (img.contains("video") || img.contains("youtube")) img = ""

                // Promoted items are tagged main, so they are merged into the main list when
                // filtering.
                appNews = News(apiNews.uid, apiNews.title, apiNews.perex, apiNews.text, apiNews.date_unix, apiNews.category, apiNews.link, img, "main")
                newsArrayList.add(appNews)
            }
        }



        // The unfiltered rows of all sections replace the stored news on a background thread, so
        // the offline path can later filter any type. The method returns without waiting for this
        // write, and its result does not depend on it.
        val newsToSave = newsArrayList
        doAsync {
            newsDao.deleteAll()
            for (news in newsToSave) {
                newsDao.insert(news)
            }
        }

        when {
            // Uses the same position matching as onFailure: filtering on the tag keeps one
            // section, which is then sorted newest first by date.
            newsType == context.resources.getStringArray(R.array.news_types)[0] -> newsArrayList = ArrayList<News>(newsArrayList.filter { it.mainCategory.equals("latest") }.sortedByDescending { it.date!!.toLong() })
            newsType == context.resources.getStringArray(R.array.news_types)[1] -> newsArrayList = ArrayList<News>(newsArrayList.filter { it.mainCategory.equals("popular") }.sortedByDescending { it.date!!.toLong() })
            newsType == context.resources.getStringArray(R.array.news_types)[2] -> newsArrayList = ArrayList<News>(newsArrayList.filter { it.mainCategory.equals("main") }.sortedByDescending { it.date!!.toLong() })
            else -> newsArrayList = ArrayList<News>(newsArrayList.filter { it.mainCategory.equals("latest") }.sortedByDescending { it.date!!.toLong() })
        }

        return newsArrayList
    }

    private fun setWidgetBackground(context: Context, views: RemoteViews, appWidgetId: Int, appWidgetManager: AppWidgetManager) {
        val options = appWidgetManager.getAppWidgetOptions(appWidgetId)
        // Min width and max height are read in dp and converted to pixels to size the bitmap.
        val width = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH)
        val height = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT)

        val height1 = HelperMethods.convertDpToPixel(height)
        val width1 = HelperMethods.convertDpToPixel(width)

        // Both are 0 when the launcher has not reported options yet. Bitmap.createBitmap rejects
        // sizes that are not positive, so no background is drawn in that case.
        if (width1 > 0 && height1 > 0) {
            val bitmap = Bitmap.createBitmap(width1, height1, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            // Clears the bitmap to fully transparent, so the area outside rounded corners stays
            // see-through.
            canvas.drawARGB(0, 0, 0, 0)
            val paint = Paint()
            paint.isAntiAlias = true
            // The colour's alpha is replaced by transparency × 2.5, truncated: 40 gives 100 and
            // 100 gives 250.
            paint.color = ColorUtils.setAlphaComponent(newsSettingsObject!!.widgetColor, (newsSettingsObject!!.transparency * 2.5).toInt())

            val rect = Rect(0, 0, width1, height1)
            if (newsSettingsObject!!.roundedCorners) {
                val rectF = RectF(rect)
                // Constants.WIDGET_ROUND_IN_DP is converted to pixels and used as both the x and y
                // radius.
                val cornerRadius = HelperMethods.convertDpToPixel(Constants.WIDGET_ROUND_IN_DP).toFloat()

                canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint)
            } else canvas.drawRect(rect, paint)

            views.setImageViewBitmap(R.id.widget_background_imageView, bitmap)
            // Pushes the background at once; updateAppWidget later pushes the same views object
            // again with the adapter.
            appWidgetManager.updateAppWidget(appWidgetId, views)
        }
    }

    private fun setRefreshInterval(context: Context, appWidgetManager: AppWidgetManager, updateInterval: String) {
        val alarm = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val allWidgetIds = appWidgetManager.getAppWidgetIds(ComponentName(context.packageName, NewsWidget::class.java.name))
        val i = Intent(context, NewsWidget::class.java)
        i.action = "android.appwidget.action.APPWIDGET_UPDATE"
        i.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, allWidgetIds)

        val everyTime: Long

        // Interval strings are matched by position in widget_update_interval. Positions 0–4 give
        // 900000, 1800000, 3600000, 10800000 and 21600000 ms, that is 15 min, 30 min, 1 h, 3 h and
        // 6 h; an unknown value uses 15 min.
        when {
            updateInterval == context.resources.getStringArray(R.array.widget_update_interval)[0] -> everyTime = 900000
            updateInterval == context.resources.getStringArray(R.array.widget_update_interval)[1] -> everyTime = 1800000
            updateInterval == context.resources.getStringArray(R.array.widget_update_interval)[2] -> everyTime = 3600000
            updateInterval == context.resources.getStringArray(R.array.widget_update_interval)[3] -> everyTime = 10800000
            updateInterval == context.resources.getStringArray(R.array.widget_update_interval)[4] -> everyTime = 21600000
            else -> everyTime = 900000
        }


        // The request code and intent equal those of the refresh button, so this is the same
        // PendingIntent, and setting the alarm again replaces the earlier schedule rather than
        // adding a second one.
        val pending = PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT)
        // ELAPSED_REALTIME does not wake the device. The first run comes one interval from now,
        // and inexact delivery may batch it with other alarms.
        alarm.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + everyTime, everyTime, pending)
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        // The intent is asserted non-null; this action is the one set on the list's click
        // template.
        if (intent!!.action == "blabla") {
            val i = Intent(context, SplashScreenActivity::class.java)
            i.putExtra("widget_click_open_section", "widget_open_news")
            // A receiver context has no task, so NEW_TASK is required to start an activity.
            // CLEAR_TASK also clears any existing task of the app, so the splash screen starts
            // fresh with the section extra.
            i.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            context!!.startActivity(i)
        }

        // Runs for every intent, so update and options broadcasts still reach onUpdate and
        // onAppWidgetOptionsChanged.
        super.onReceive(context, intent)
    }
}
