/*
 * Shows news items, each with a title, a category label, a relative or absolute time, an HTML
 * description and an optional thumbnail. A tap on a row posts EventNewsItemClicked with that item
 * through EventBus. The data list is fixed at construction, and a null list gives zero rows.
 */
package talravex.jan.imeteo.free.pocasie.view.adapters

import android.content.Context
import android.os.Build
import android.text.Html
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Picasso
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus
import talravex.jan.imeteo.free.pocasie.R
import talravex.jan.imeteo.free.pocasie.helpers.events.EventNewsItemClicked
import talravex.jan.imeteo.free.pocasie.model.entities.news.dbentities.News

class NewsArrayAdapter(private val newsData: List<News>?, private val context: Context) : RecyclerView.Adapter<NewsArrayAdapter.NewsViewHolder>()
{

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): NewsViewHolder {
        val view: View = LayoutInflater.from(context).inflate(R.layout.news_item_w_divider, null)
        return NewsViewHolder(view)
    }

    override fun onBindViewHolder(newsViewHolder: NewsViewHolder, position: Int)
    {

        newsViewHolder.itemView.setOnClickListener { EventBus.getDefault().post(EventNewsItemClicked(newsData!![position])) }

        val news = newsData!![position]

        newsViewHolder.title.text = news.title

        // Any category other than "news" or "article", including null, falls back to the
        // news_empty string.
        val categoryResource = when (news.category) {
            "news" -> R.string.news_news
            "article" -> R.string.news_article
            else -> R.string.news_empty
        }

        newsViewHolder.category.text = context.getString(categoryResource)

        var timeText = ""

        if (news.date != null)
        {
            Log.d("TADY!!", news.date)
            // The stored date is read as Unix seconds and multiplied by 1000 for Date.
            val date = news.date?.toLong()?.times(1000)?.let { Date(it) } ?: Date()

            val today = Date()
            val diff = today.time - date.time
            val diffMinutes = TimeUnit.MILLISECONDS.toMinutes(diff)
            // The checks run in sequence, so the hour text overrides the minute text. For 30
            // minutes the hours are 0, which gives the minute text. For 90 minutes the minutes
            // fail the first test and the hours are 1, which gives the hour text. For 30 hours the
            // full date and time are shown.
            if (diffMinutes < 60)
                timeText = context.getString(R.string.news_time_pred) + " " + diffMinutes + " " + context.getString(R.string.news_time_min)
            val diffHours = TimeUnit.MILLISECONDS.toHours(diff)
            if (diffHours in 1..23)
                timeText = context.getString(R.string.news_time_pred) + " " + diffHours + " " + context.getString(R.string.news_time_hours)
            else if (diffHours > 23)
                timeText = SimpleDateFormat("HH:mm, dd.MM.yyyy").format(date)
        }

        newsViewHolder.time.text = timeText

        // FROM_HTML_MODE_COMPACT needs API 24 (N), so older devices use the one-argument form.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            newsViewHolder.description.text = Html.fromHtml(news.description, Html.FROM_HTML_MODE_COMPACT)
        }
        else
        {
            newsViewHolder.description.text = Html.fromHtml(news.description)
        }


        val thumbnail = news.thumbnail
        if (thumbnail.isNotEmpty())
        {
            newsViewHolder.image.visibility = View.VISIBLE
            if (thumbnail.contains("https://"))
                Picasso.get().load(thumbnail).into(newsViewHolder.image)
            else
                Picasso.get().load("https://news-images.example/images/news/thumbnails/${thumbnail}").into(newsViewHolder.image)
        }
        else
            newsViewHolder.image.visibility = View.GONE

    }

    override fun getItemCount(): Int {
        return newsData?.size ?: 0
    }

    inner class NewsViewHolder(row: View) : RecyclerView.ViewHolder(row) {
        var image: ImageView = row.findViewById(R.id.news_item_image)
        var title: TextView = row.findViewById(R.id.news_item_title_tv)
        var time: TextView  = row.findViewById(R.id.news_item_time_tv)
        var category: TextView  = row.findViewById(R.id.news_item_category_tv)
        var description: TextView  = row.findViewById(R.id.news_item_description_tv)
    }

}
