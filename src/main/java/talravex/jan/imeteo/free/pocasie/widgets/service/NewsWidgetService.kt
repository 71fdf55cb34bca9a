package talravex.jan.imeteo.free.pocasie.widgets.service

import android.content.Context
import android.content.Intent
import android.text.Html
import android.view.View
import android.widget.RemoteViews
import android.widget.RemoteViewsService
import com.squareup.picasso.Picasso
import java.util.Date
import talravex.jan.imeteo.free.pocasie.R
import talravex.jan.imeteo.free.pocasie.helpers.methods.HelperMethods
import talravex.jan.imeteo.free.pocasie.model.entities.news.dbentities.News

/**
 * Feeds the news widget's list: the news rows come in the intent that NewsWidget and NewsWidgetSettings put on
 * the list (extras show_news_images, widget_text_color and bundla → intent_pass_news).
 */
class NewsWidgetService : RemoteViewsService() {
    override fun onGetViewFactory(intent: Intent): RemoteViewsFactory = NewsWidgetFactory(applicationContext, intent)
}

class NewsWidgetFactory(private val context: Context, intent: Intent) : RemoteViewsService.RemoteViewsFactory {
    /**
     * Images are shown unless the extra says otherwise. The default of true applies when the extra
     * is absent.
     */
    private val showImages = intent.getBooleanExtra("show_news_images", true)
    private val textColor = intent.getIntExtra("widget_text_color", context.resources.getColor(R.color.white))
    /**
     * A missing bundle or a missing list gives an empty widget instead of a crash.
     */
    private val news: List<News> = intent.getBundleExtra("bundla")?.let {
        // The host hands the intent back parcelled, so the bundle needs the app's class loader for News.
        it.classLoader = News::class.java.classLoader
        it.getParcelableArrayList<News>("intent_pass_news")
    } ?: emptyList()

    override fun onCreate() {}

    override fun onDataSetChanged() {}

    override fun onDestroy() {}

    override fun getCount(): Int = news.size

    override fun getViewAt(position: Int): RemoteViews {
        val item = news[position]
        val views = RemoteViews(context.packageName, R.layout.news_widget_item)
        views.setTextViewText(R.id.title_textview, item.title)
        views.setTextViewText(R.id.content_textview, Html.fromHtml(item.description ?: "", Html.FROM_HTML_MODE_COMPACT).toString().trim())
        views.setTextColor(R.id.content_textview, textColor)
        // date is epoch seconds as text
        val date = item.date?.toLongOrNull()
        views.setTextViewText(R.id.time_textview,
                if (date == null) "" else HelperMethods.convertEpochTimeToSecMins(Date().time / 1000 - date, context))

        // Hidden first, so a row without a thumbnail, or whose image fails to load, shows no
        // image.
        views.setViewVisibility(R.id.message_imageview, View.GONE)
        if (showImages && item.thumbnail.isNotEmpty()) {
            val url = if (item.thumbnail.contains("https://")) item.thumbnail
                else "https://news-images.example/images/news/thumbnails/${item.thumbnail}"
            try {
                // getViewAt runs on a binder thread, where Picasso may load synchronously
                views.setImageViewBitmap(R.id.message_imageview, Picasso.get().load(url).get())
                views.setViewVisibility(R.id.message_imageview, View.VISIBLE)
            } catch (e: Exception) {
            }
        }
        // Filled into the list's click template (action "blabla" on NewsWidget), which opens the news section.
        views.setOnClickFillInIntent(R.id.news_item_layout, Intent())
        return views
    }

    override fun getLoadingView(): RemoteViews? = null

    override fun getViewTypeCount(): Int = 1

    override fun getItemId(position: Int): Long = position.toLong()

    /**
     * Ids are positions. These stay stable because the list is fixed when the factory is built.
     */
    override fun hasStableIds(): Boolean = true
}
