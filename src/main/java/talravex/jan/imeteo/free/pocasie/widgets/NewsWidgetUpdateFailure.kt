/*
 * Reads stored news for the widget's selected category from newsDao and sorts it newest first. On
 * the UI thread it then passes the list and display options to NewsWidgetService in an intent,
 * binds that intent as the list view's remote adapter and pushes the views through
 * AppWidgetManager. The DAO read runs on whichever thread invokes this callback, and only the
 * intent and view work is posted through uiThread.
 */
package talravex.jan.imeteo.free.pocasie.widgets

import android.appwidget.AppWidgetManager
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import java.util.Date
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread
import talravex.jan.imeteo.free.pocasie.R
import talravex.jan.imeteo.free.pocasie.model.entities.news.dbentities.News
import talravex.jan.imeteo.free.pocasie.widgets.service.NewsWidgetService

internal class NewsWidgetUpdateFailure(private val update: NewsWidgetUpdateCallback) : (AnkoAsyncContext<NewsWidgetUpdateCallback>) -> Unit
{
    override fun invoke(p1: AnkoAsyncContext<NewsWidgetUpdateCallback>)
    {
        var newsToSave = ArrayList<News>()
        val newsType = update.newsType

        // The type is matched by its position in the news_types array: index 0 reads "latest", 1
        // reads "popular" and 2 reads "main". Any other value falls back to "latest".
        if(newsType == update.context.resources.getStringArray(R.array.news_types)[0])
            newsToSave = ArrayList(update.settings.newsDao.getLatestNewsAsync("latest").sortedWith(NewsDateComparator5()))
        else if(newsType == update.context.resources.getStringArray(R.array.news_types)[1])
            newsToSave = ArrayList(update.settings.newsDao.getLatestNewsAsync("popular").sortedWith(NewsDateComparator6()))
        else if(newsType == update.context.resources.getStringArray(R.array.news_types)[2])
            newsToSave = ArrayList(update.settings.newsDao.getLatestNewsAsync("main").sortedWith(NewsDateComparator7()))
        else
            newsToSave = ArrayList(update.settings.newsDao.getLatestNewsAsync("latest").sortedWith(NewsDateComparator8()))

        p1.uiThread()
        {
            val widgetRefresh = Intent(this.update.context, NewsWidgetService::class.java)

            val bundle = Bundle()
            bundle.putParcelableArrayList("intent_pass_news", newsToSave)

            widgetRefresh.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, this.update.appWidgetId)
            widgetRefresh.putExtra("show_news_images", this.update.showImages)
            widgetRefresh.putExtra("widget_text_color", this.update.settings.newsSettingsObject!!.textColor)
            widgetRefresh.putExtra("fuse", Date().time)
            widgetRefresh.putExtra("bundla", bundle)
            // The data URI is built from the intent itself, including the "fuse" timestamp. Each
            // refresh therefore yields an intent that is not filter-equal to the previous one, so
            // the host does not reuse an earlier adapter.
            widgetRefresh.data = Uri.parse(widgetRefresh.toUri(Intent.URI_INTENT_SCHEME))

            this.update.views.setRemoteAdapter(R.id.news_list_view, widgetRefresh)
            this.update.views.setEmptyView(R.id.news_list_view, R.id.news_list_view)

            this.update.appWidgetManager.updateAppWidget(this.update.appWidgetId, this.update.views)
        }
    }
}
