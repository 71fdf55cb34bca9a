/*
 * Turns a news feed HTTP reply into the list shown by a news home-screen widget. onResponse reads
 * the XML body and patches empty elements. It converts the XML to JSON with XmlToJson and parses
 * that into NewsResponse with Gson. settings then builds the item list, which is bundled into an
 * intent for NewsWidgetService and bound to the widget's list view. A failed call hands off to
 * NewsWidgetUpdateFailure instead. The constructor fields carry the target widget id, its
 * RemoteViews and its manager, so one instance serves one widget update.
 */
package talravex.jan.imeteo.free.pocasie.widgets

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.RemoteViews

import com.google.gson.Gson

import fr.arnaudguyon.xmltojsonlib.XmlToJson

import java.util.Date

import org.jetbrains.anko.doAsync

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import okhttp3.ResponseBody

import talravex.jan.imeteo.free.pocasie.R
import talravex.jan.imeteo.free.pocasie.model.entities.news.apimodel.NewsResponse
import talravex.jan.imeteo.free.pocasie.widgets.service.NewsWidgetService

class NewsWidgetUpdateCallback(val settings: NewsWidgetSettings, val newsType: String,
                               val context: Context, val appWidgetId: Int, val showImages: Boolean,
                               val views: RemoteViews, val appWidgetManager: AppWidgetManager
) : Callback<ResponseBody> {


    /**
     * On a network failure the list is filled from the news stored by the last successful fetch.
     */
    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
        // doAsync runs the fallback off the thread that delivered the failure.
        doAsync(task = NewsWidgetUpdateFailure(this))
    }


    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        // An unsuccessful status or a null body leaves the widget as it was.
        if (response.isSuccessful) {
            var jsonObj: NewsResponse?

            val body = response.body()
            if (body != null) {
                // Fill in empty elements so the XML converts to the structure NewsResponse expects
                val xmlString = body.string().replace("""<location/>""", """<location>
         <name>CORRECT</name>
         <lat>0</lat>
         <lng>0</lng>
         </location>""").replace("""<tag/>""", "").replace("""<images/>""", "").replace("""<text/>""", "").replace("""<images>""", """<images>
<source thumbnail="correction" desc="correction">
correction
</source>
<source thumbnail="correction" desc="correction">
correction
</source>""").replace("""<images/>""", """<images>
<source thumbnail="correction" desc="correction">
correction
</source>
<source thumbnail="correction" desc="correction">
correction
</source></images>""")

                // forceList makes the news entries a JSON array even when the feed holds only one,
                // so Gson can map them to a list.
                val parser = XmlToJson.Builder(xmlString).forceList("/root/main/news").build()
                jsonObj = Gson().fromJson(parser.toFormattedString(), NewsResponse::class.java)


                if (jsonObj != null) {
                    val newsList = settings.generateNewsArrayList(jsonObj, newsType, context)
                    val svcIntent = Intent(context.applicationContext, NewsWidgetService::class.java)


                    val newBundle = Bundle()
                    newBundle.putParcelableArrayList("intent_pass_news", newsList)
                    svcIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
                    svcIntent.putExtra("show_news_images", showImages)
                    // newsSettingsObject must be set; a null value throws here before the widget
                    // is updated.
                    svcIntent.putExtra("widget_text_color", settings.newsSettingsObject!!.textColor)
                    // The time stamp ends up in the data URI set below. Each update's intent
                    // therefore compares unequal to the previous one, and the list adapter is
                    // rebound rather than reused.
                    svcIntent.putExtra("fuse", Date().time)
                    svcIntent.putExtra("bundla", newBundle)
                    svcIntent.data = Uri.parse(svcIntent.toUri(Intent.URI_INTENT_SCHEME))
                    views.setRemoteAdapter(R.id.news_list_view, svcIntent)
                    views.setEmptyView(R.id.news_list_view, R.id.news_list_view)

                    appWidgetManager.updateAppWidget(appWidgetId, views)
                }
            }

        }
    }

}
