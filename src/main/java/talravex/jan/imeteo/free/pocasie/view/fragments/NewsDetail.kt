/*
 * Shows one news item in a fragment. The item comes in through newInstance from a click event and
 * is held in a field, then onCreateView fills the layout from it. It loads the thumbnail with
 * Picasso, builds a relative or absolute date label, and renders the description and full text in
 * two WebViews. It also maps the category to a string and wires buttons that open or share the
 * item's url. If no item was set, the inflated layout is returned unfilled.
 */
package talravex.jan.imeteo.free.pocasie.view.fragments

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.squareup.picasso.Picasso
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import talravex.jan.imeteo.free.pocasie.R
import talravex.jan.imeteo.free.pocasie.helpers.events.EventNewsItemClicked
import talravex.jan.imeteo.free.pocasie.model.entities.news.dbentities.News

class NewsDetail : Fragment() {

    /**
     * Set only by newInstance and not saved in arguments, so an instance created any other way has
     * null here.
     */
    private var news: News? = null

    companion object {

        fun newInstance(newsItemClicked: EventNewsItemClicked): NewsDetail {
            return NewsDetail().apply {
                this.news = newsItemClicked.item
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(R.layout.news_detail_fragment, container, false)
        // The local non-null copy is what the click listeners below capture; with no item the bare
        // layout comes back.
        val news = news ?: return view

        val thumb: String? = news.thumbnail
        if (thumb != null && !thumb.isEmpty()) {
            val titleImageView = view.findViewById<ImageView>(R.id.titleImageView)
            titleImageView.visibility = View.VISIBLE
            if (thumb.contains("https://")) {
                Picasso.get().load(thumb).into(titleImageView)
            } else {
                // Relative thumbnail names are resolved against the news thumbnail folder
                Picasso.get().load("https://www.weather-news.example/images/news/thumbnails/$thumb").into(titleImageView)
            }
        } else {
            view.findViewById<ImageView>(R.id.titleImageView).visibility = View.GONE
        }
        view.findViewById<TextView>(R.id.titleText).text = news.title
        // Date
        val dateTextView = view.findViewById<TextView>(R.id.dateTextView)

        dateTextView.text = ""
        val articleTimeMil = news.date
        var time = ""
        if(articleTimeMil != null){
            // news.date is treated as seconds and multiplied by 1000 for Date's milliseconds.
            val dateTime = Date((articleTimeMil).toLong() * 1000)
            val difference = Date().time - dateTime.time
            val diffMinutes = TimeUnit.MILLISECONDS.toMinutes(difference)
            // Under an hour old, for example 30 minutes, the label shows minutes; at 90 minutes
            // this check fails and the hours check below gives 1 hour.
            if(diffMinutes < 60){
                time = getString(R.string.news_time_pred) + " " + diffMinutes + " " + getString(R.string.news_time_min)
            }
            val diffHours = TimeUnit.MILLISECONDS.toHours(difference)
            // Only ages of at least one hour replace the minutes label; 0 hours leaves it, and 24
            // hours or more switches to a full timestamp such as "14:05, 03.02.2021".
            if(diffHours in 1..23){
                time = getString(R.string.news_time_pred) + " " + diffHours + " " + getString(R.string.news_time_hours)
            }else if(diffHours > 23){
                val format = SimpleDateFormat("HH:mm, dd.MM.yyyy", Locale.getDefault())
                time = format.format(dateTime)
            }
        }
        // Content
        val contentWebView = view.findViewById<WebView>(R.id.contentTextView)
        contentWebView.loadData(news.description, "text/html", "utf-8")

        if (news.text != null) {
            val webview = view.findViewById<WebView>(R.id.textWebView)
            // JavaScript is enabled only for the full-text view; loading with news.url as base
            // lets relative links and images in the text resolve against the article address.
            webview.settings.javaScriptEnabled = true
            webview.webChromeClient = WebChromeClient()
            webview.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
            webview.loadDataWithBaseURL(news.url, getHtmlData(news.text!!), "text/html", "utf-8", null)
        }

        // The label stays empty when the item has no date.
        dateTextView.text = time

        // Category
        val resource = when (news.category) {
            "news" -> R.string.news_news
            "article" ->R.string.news_article
            else -> R.string.news_empty
        }
        // Without an attached context this is null, so the category text is cleared.
        val categoryStringRes = context?.getString(resource)
        view.findViewById<TextView>(R.id.categoryTextView).text = categoryStringRes

        // Url button
        view.findViewById<ImageButton>(R.id.urlButton).setOnClickListener {
            val uri = Uri.parse(news.url)
            startActivity(Intent(Intent.ACTION_VIEW, uri))
        }

        // Share button
        view.findViewById<ImageButton>(R.id.shareButton).setOnClickListener {
            val shareIntent = Intent()
            shareIntent.action = Intent.ACTION_SEND
            shareIntent.putExtra(Intent.EXTRA_TEXT, news.url)
            shareIntent.type = "text/plain"
            // The chooser is shown with an empty title.
            startActivity(Intent.createChooser(shareIntent, ""))
        }
        return view
    }

    private fun getHtmlData(bodyHTML: String): String {
        // Wraps the body in a minimal page whose style shrinks images to at most the view width
        // while keeping their proportions.
        val head = "<html><head><style>img{max-width: 100%; width:auto; height: auto;}</style></head><body>"
        val end = "</body></html>"
        return head + bodyHTML + end
    }
}
