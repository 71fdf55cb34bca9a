/*
 * Configures one news home-screen widget: onCreate reads the widget id from the launching intent,
 * loads that widget's saved NewsSettingsObject and copies it into the controls, while a static
 * sample widget previews background, transparency, corners, text color and images as they change.
 * The settings object is shared state, because preview redraws write the seek bar and corner
 * checkbox back into it and drawOnBitmap reads it for both preview and widget. OK saves the object
 * and calls updateAppWidget, which sets the buttons, alarm and background and requests news.
 * generateNewsArrayList turns a parsed response into News rows.
 */
package talravex.jan.imeteo.free.pocasie.widgets

import android.app.Activity
import android.app.AlarmManager
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.SystemClock
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.RemoteViews
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.graphics.ColorUtils

import kotlinx.android.synthetic.main.act_set_act_weather_fragment.*

import org.jetbrains.anko.doAsync

import talravex.jan.imeteo.free.pocasie.R
import talravex.jan.imeteo.free.pocasie.helpers.Constants
import talravex.jan.imeteo.free.pocasie.helpers.methods.HelperMethods
import talravex.jan.imeteo.free.pocasie.model.dao.NewsDao
import talravex.jan.imeteo.free.pocasie.model.database.DatabaseImpl
import talravex.jan.imeteo.free.pocasie.model.entities.news.apimodel.NewsResponse
import talravex.jan.imeteo.free.pocasie.model.entities.news.dbentities.News
import talravex.jan.imeteo.free.pocasie.network.RetrofitClient
import talravex.jan.imeteo.free.pocasie.widgets.data_objec.NewsSettingsObject

class NewsWidgetSettings : AppCompatActivity() {
    /**
     * Pixel size of the sample widget, captured by the layout listener in onCreate; both stay 0
     * until the first layout pass, and setWidgetSampleBackground draws nothing while either is 0.
     */
    private var sampleWidgetWidth: Int = 0
    private var sampleWidgetHeight: Int = 0
    /**
     * Settings of the widget being edited, loaded in onCreate; every preview and save path
     * dereferences it with !!, so it must be non-null before any listener fires.
     */
    var newsSettingsObject: NewsSettingsObject? = null
    lateinit var newsDao : NewsDao
    /**
     * Stays INVALID_APPWIDGET_ID unless the launching intent carries an id, in which case the
     * activity finishes right after setting its result.
     */
    var appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_set_act_weather_fragment)
        // View sizes are 0 before layout, so the sample's width and height are read in a one-shot
        // global layout listener rather than directly in onCreate.
        val sampleWidgetBackground = news_widget_sample.viewTreeObserver
        sampleWidgetBackground.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                sampleWidgetWidth = news_widget_sample.width
                sampleWidgetHeight = news_widget_sample.height
                setWidgetSampleBackground()
                // Removing the listener makes the capture run once; without it every later layout
                // pass would redraw the sample bitmap.
                news_widget_sample.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })

        // Fills both sample articles with fixed resource text and images so the preview looks like
        // a populated widget; only their visibility and text color change later.
        news_widget_sample.findViewById<View>(R.id.article_1_layout).findViewById<TextView>(R.id.title_textview).text = resources.getString(R.string.news_widget_title_sample_1)
        news_widget_sample.findViewById<View>(R.id.article_1_layout).findViewById<TextView>(R.id.content_textview).text = resources.getString(R.string.news_widget_text_sample_1)
        news_widget_sample.findViewById<View>(R.id.article_1_layout).findViewById<TextView>(R.id.time_textview).text = resources.getString(R.string.news_widget_time_sample_1)
        news_widget_sample.findViewById<View>(R.id.article_1_layout).findViewById<ImageView>(R.id.message_imageview).setImageDrawable(resources.getDrawable(R.drawable.news_image_1_sample))

        news_widget_sample.findViewById<View>(R.id.article_2_layout).findViewById<TextView>(R.id.title_textview).text = resources.getString(R.string.news_widget_title_sample_2)
        news_widget_sample.findViewById<View>(R.id.article_2_layout).findViewById<TextView>(R.id.content_textview).text = resources.getString(R.string.news_widget_text_sample_2)
        news_widget_sample.findViewById<View>(R.id.article_2_layout).findViewById<TextView>(R.id.time_textview).text = resources.getString(R.string.news_widget_time_sample_2)
        news_widget_sample.findViewById<View>(R.id.article_2_layout).findViewById<ImageView>(R.id.message_imageview).setImageDrawable(resources.getDrawable(R.drawable.news_image_2_sample))

        // The DAO is needed before generateNewsArrayList runs, since that method replaces the
        // stored news through it.
        newsDao = DatabaseImpl.getInstance(application).newsDao()

        // This layout is shared with another settings screen, so the forecast-only controls are
        // hidden and the news sample and news type controls are shown.
        forecast_type_buttons.visibility = View.GONE
        find_location_edit_text.visibility = View.GONE
        news_widget_sample.visibility = View.VISIBLE
        news_widget_sample.visibility = View.VISIBLE
        news_type_layout.visibility = View.VISIBLE
        val extras = intent.extras
        // The launcher and the widget's menu button both put the id under
        // AppWidgetManager.EXTRA_APPWIDGET_ID, whose key string is "appWidgetId", so both routes
        // reach this read.
        if (extras != null) appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)

        var resultIntent = Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
        // Under the app widget configuration contract a canceled result tells the host not to
        // place the widget, so leaving by Back before OK discards it.
        setResult(Activity.RESULT_CANCELED, resultIntent)
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID){
            finish()
        }

        try {
            // Settings are stored per widget, keyed by the widget id as a string.
            newsSettingsObject = HelperMethods.loadNewsWidgetSettings(this, appWidgetId.toString())
            if (newsSettingsObject != null) {
                show_images_checkBox.isChecked = newsSettingsObject!!.showImage
                val spinnerValue = newsSettingsObject!!.newsType
                val spinnerIndex: Int
                // Maps the stored news type text back to a spinner position by comparing it with
                // the news_types array; a value matching none of the first three entries selects
                // position 1.
                spinnerIndex = when (spinnerValue) {
                    resources.getStringArray(R.array.news_types)[0] ->{
                        0
                    }
                    resources.getStringArray(R.array.news_types)[1] ->{
                        1
                    }
                    resources.getStringArray(R.array.news_types)[2] ->{
                        2
                    }
                    else ->{
                        1
                    }
                }
                news_type_spinner.setSelection(spinnerIndex)

                val spinnerValue2 = newsSettingsObject!!.updateInterval
                val spinnerIndex2: Int
                // Same mapping for the update interval against widget_update_interval; for example
                // a stored value equal to entry 3 selects position 3, and an unknown value selects
                // position 1.
                spinnerIndex2 = when (spinnerValue2) {
                    resources.getStringArray(R.array.widget_update_interval)[0] ->{
                        0
                    }
                    resources.getStringArray(R.array.widget_update_interval)[1] ->{
                        1
                    }
                    resources.getStringArray(R.array.widget_update_interval)[2] ->{
                        2
                    }
                    resources.getStringArray(R.array.widget_update_interval)[3] ->{
                        3
                    }
                    resources.getStringArray(R.array.widget_update_interval)[4] ->{
                        4
                    }
                    else ->{
                        1
                    }
                }
                update_interval_spinner.setSelection(spinnerIndex2)

                // The color swatches show the saved colors; the colors themselves stay in the
                // settings object and are not read back from these views when saving.
                background_color_imageview.setImageDrawable(ColorDrawable(newsSettingsObject!!.widgetColor))
                text_color_imageview.setImageDrawable(ColorDrawable(newsSettingsObject!!.textColor))
                widget_transparency_seekBar.progress = newsSettingsObject!!.transparency
                rounded_corners_checkbox.isChecked = newsSettingsObject!!.roundedCorners

                // Redraw the preview with the restored values; before the first layout the sizes
                // are still 0, so this only updates the settings object and the layout listener
                // draws later.
                setWidgetSampleBackground()
                setWidgetSampleTextColor()
                showHideNewsImages(newsSettingsObject!!.showImage)
            }
        }catch (e: Exception){}

        background_color_imageview.setOnClickListener(WidgetBackgroundColorClickListener(this))

        // Toggling corners redraws the sample; setWidgetSampleBackground copies the checkbox state
        // into the settings object before drawing.
        rounded_corners_checkbox.setOnCheckedChangeListener { compoundButton, b ->
            setWidgetSampleBackground()
        }

        show_images_checkBox.setOnCheckedChangeListener { compoundButton, b ->
            showHideNewsImages(b)
        }

        // Every seek bar move, from touch or code, redraws the sample so the preview tracks
        // transparency continuously.
        widget_transparency_seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(p0: SeekBar?, p1: Int, p2: Boolean) {
                setWidgetSampleBackground()
            }
            override fun onStartTrackingTouch(p0: SeekBar?) {
            }
            override fun onStopTrackingTouch(p0: SeekBar?) {
            }
        })

        text_color_imageview.setOnClickListener(WidgetTextColorClickListener(this))


        // Copies the spinner, checkbox and seek bar values into the settings object, saves it
        // under this widget id, pushes the first widget state, then replaces the canceled result
        // with RESULT_OK.
        ok_button.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                newsSettingsObject!!.updateInterval = update_interval_spinner.selectedItem.toString()
                newsSettingsObject!!.newsType = news_type_spinner.selectedItem.toString()
                newsSettingsObject!!.showImage = show_images_checkBox.isChecked
                newsSettingsObject!!.transparency = widget_transparency_seekBar.progress
                newsSettingsObject!!.roundedCorners = rounded_corners_checkbox.isChecked

                HelperMethods.saveNewsWidgetSettings(newsSettingsObject!!, this@NewsWidgetSettings, appWidgetId.toString())

                val appWidgetManager = AppWidgetManager.getInstance(this@NewsWidgetSettings)
                // A fresh RemoteViews for the news_widget layout; updateAppWidget and the news
                // callback fill it in and push it.
                val remoteViews = RemoteViews(packageName, R.layout.news_widget)
                updateAppWidget(this@NewsWidgetSettings, appWidgetManager, appWidgetId, newsSettingsObject!!.newsType!!, newsSettingsObject!!.showImage, remoteViews)

                resultIntent = Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
                setResult(Activity.RESULT_OK, resultIntent)
                finish()
            }
        })

    }


    /**
     * Sets up the real widget after saving: schedules the refresh alarm, sets the refresh, menu
     * and list click intents, draws the background bitmap and starts an asynchronous news request
     * whose callback receives these RemoteViews.
     */
    private fun updateAppWidget(context: Context, appWidgetManager: AppWidgetManager,
                                appWidgetId: Int, widgetMode: String, showImages: Boolean, remoteViews: RemoteViews) {

        val provider = ComponentName(this, NewsWidget::class.java)
        // Ids of every placed news widget, so a refresh tap updates all of them, not only this
        // one.
        val allIds = appWidgetManager.getAppWidgetIds(provider)
        setRefreshInterval(context, appWidgetManager, newsSettingsObject!!.updateInterval!!)

        val intent = Intent(this, NewsWidget::class.java)
        intent.action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, allIds)
        // Request code 0 with FLAG_UPDATE_CURRENT makes this the same PendingIntent as the alarm's
        // in setRefreshInterval, so each call refreshes its extras instead of creating a second
        // one.
        val pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        remoteViews.setOnClickPendingIntent(R.id.refresh_image_view, pendingIntent)

        val intentUpdate = Intent(context, NewsWidgetSettings::class.java)
        intentUpdate.putExtra("appWidgetId", appWidgetId)
        // Using the widget id as request code keeps one distinct PendingIntent per widget, so each
        // menu button opens the settings for its own widget.
        remoteViews.setOnClickPendingIntent(R.id.menu_image_view, PendingIntent.getActivity(context, appWidgetId, intentUpdate, 0))

        intentUpdate.action = AppWidgetManager.ACTION_APPWIDGET_CONFIGURE + appWidgetId.toString()
        val clickIntentTemplate = Intent(context, NewsWidget::class.java)
        clickIntentTemplate.action = "blabla"
        val clickPendingIntentTemplate = PendingIntent.getBroadcast(context, 0, clickIntentTemplate, 0)
        // Rows of news_list_view merge their fill-in intents into this template, so row clicks
        // arrive as broadcasts to NewsWidget.
        remoteViews.setPendingIntentTemplate(R.id.news_list_view, clickPendingIntentTemplate)

        setWidgetBackground(remoteViews, appWidgetId, appWidgetManager)

        val call = RetrofitClient.getXmlApiService().getNews()
        // The request runs asynchronously; this method returns before any news arrive, and the
        // callback gets the widget id, mode, image flag and RemoteViews to finish the update.
        call.enqueue(NewsWidgetUpdateCallback(this, widgetMode, context, appWidgetId, showImages, remoteViews, appWidgetManager))
    }


    /**
     * Draws the background for the placed widget from its reported size, min width by max height,
     * converted from dp to pixels.
     */
    private fun setWidgetBackground(remoteViews: RemoteViews, appWidgetId: Int, appWidgetManager: AppWidgetManager){
        val appWidgetOptions = appWidgetManager.getAppWidgetOptions(appWidgetId)
        val minWidth = appWidgetOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH)
        val maxHeight = appWidgetOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT)
        val backgroundHeight = HelperMethods.convertDpToPixel(maxHeight)
        val backgroundWidth = HelperMethods.convertDpToPixel(minWidth)
        // Widget options can report 0 before the host has sized the widget; a 0 side cannot make a
        // bitmap, so then nothing is drawn or pushed.
        if (backgroundWidth != 0 && backgroundHeight != 0) {
            remoteViews.setImageViewBitmap(R.id.widget_background_imageView, drawOnBitmap(backgroundWidth, backgroundHeight))
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews)
        }
    }

    /**
     * Redraws the preview background from the current seek bar and checkbox, storing both in the
     * settings object first so drawOnBitmap sees them.
     */
    internal fun setWidgetSampleBackground(){
        newsSettingsObject!!.transparency = widget_transparency_seekBar.progress
        newsSettingsObject!!.roundedCorners = rounded_corners_checkbox.isChecked
        val imageView = news_widget_sample.findViewById<ImageView>(R.id.widget_background_imageView)
        if (imageView != null && sampleWidgetHeight != 0 && sampleWidgetWidth != 0) {
            imageView.setImageBitmap(drawOnBitmap(sampleWidgetWidth, sampleWidgetHeight))
        }
    }

    /**
     * Only the content text of the two sample articles takes the text color; titles and times keep
     * their layout colors.
     */
    internal fun setWidgetSampleTextColor(){
        news_widget_sample.findViewById<View>(R.id.article_1_layout).findViewById<TextView>(R.id.content_textview).setTextColor(newsSettingsObject!!.textColor)
        news_widget_sample.findViewById<View>(R.id.article_2_layout).findViewById<TextView>(R.id.content_textview).setTextColor(newsSettingsObject!!.textColor)
    }

    /**
     * Uses GONE rather than INVISIBLE so hidden images free their space and the preview shows the
     * text-only layout.
     */
    private fun showHideNewsImages(showImages: Boolean){
        val newsImage1 = news_widget_sample.findViewById<View>(R.id.article_1_layout).findViewById<ImageView>(R.id.message_imageview)
        val newsImage2 = news_widget_sample.findViewById<View>(R.id.article_2_layout).findViewById<ImageView>(R.id.message_imageview)

        if (showImages){
            newsImage1.visibility = View.VISIBLE
            newsImage2.visibility = View.VISIBLE
        }else{
            newsImage1.visibility = View.GONE
            newsImage2.visibility = View.GONE
        }
    }

    /**
     * Makes a transparent bitmap of the given pixel size and fills it with the widget color at the
     * chosen transparency, rounded or square; used by both the preview and the placed widget.
     */
    private fun drawOnBitmap(width: Int, height: Int) : Bitmap{
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val transparent = Color.argb(0,0,0,0)
        canvas.drawARGB(transparent as Int, 0,0,0)
        val paint = Paint()
        paint.isAntiAlias = true
        // Scales seek bar progress to an alpha value by 2.5 and truncates, for example progress 40
        // gives 100 and progress 100 gives 250.
        val transparencyPercentage = (newsSettingsObject!!.transparency.toDouble()*2.5).toInt()

        paint.color = ColorUtils.setAlphaComponent(newsSettingsObject!!.widgetColor, transparencyPercentage)
        val rect = Rect(0, 0, width, height)
        if (newsSettingsObject!!.roundedCorners) {
            val rectF = RectF(rect)
            // The corner radius is the same constant dp value converted to pixels for both axes,
            // giving circular corners.
            canvas.drawRoundRect(rectF, HelperMethods.convertDpToPixel(Constants.WIDGET_ROUND_IN_DP).toFloat(), HelperMethods.convertDpToPixel(Constants.WIDGET_ROUND_IN_DP).toFloat(), paint)
        }else{
            canvas.drawRect(rect, paint)
        }

        return bitmap
    }

    /**
     * Flattens the latest, popular, main and promoted sections of the response into News rows
     * tagged with a section name, replaces the stored news with them and returns only the rows of
     * the chosen type.
     */
    internal fun generateNewsArrayList(newsResponse: NewsResponse, newsType: String, context: Context): ArrayList<News> {
        var newsList = ArrayList<News>()

        // Each section is optional; a missing section or news list is skipped without affecting
        // the others.
        if (newsResponse?.root?.latest?.news != null){
            for (news in newsResponse.root?.latest?.news!!) {
                // Items whose uid is "00000" are not turned into rows.
                if (news.uid != "00000") {
                    // Image choice: a non-empty perex_image wins; otherwise the loop keeps
                    // overwriting link, so the last images thumbnail not equal to "correction" is
                    // used; with neither, the image is empty.
                    var newsImage = if (!news.perex_image.isNullOrEmpty()) {
                        news.perex_image!!
                    }else if (news.images != null) {
                        var link = ""
                        news.images?.source?.forEach {
                            if (it.thumbnail != "correction") link = it.thumbnail!!
                        }
                        link
                    }else
                        ""

                    // A perex_image equal to "correction" is treated as no image, so the perex
                    // fallback below can apply.
                    if (newsImage == "correction") newsImage = ""

                    // Without an image, take the src attribute of the first image in the perex HTML
                    val imageLink = if (newsImage == "" && news.perex != null && news.perex!!.contains("src=")){
                        // indexOf("src=")+5 skips the five characters of src=" and the second
                        // substring stops at the next quote, so for <img src="a.jpg"> the result
                        // is a.jpg.
                        news.perex!!.substring(news.perex!!.indexOf("src=")+5).substring(0, news.perex!!.substring(news.perex!!.indexOf("src=")+5).indexOf("\""))
                    }
                    else
                        newsImage

                    // Links containing "video" or "youtube" are dropped to empty, so those rows
                    // get no image.
                    val cleanedImageLink = if (imageLink.contains("video") || imageLink.contains("youtube"))
                        ""
                    else
                        imageLink

                    newsList.add(News(news.uid, news.title, news.perex, news.text,news.date_unix, news.category, news.link, cleanedImageLink, "latest"))
                }
            }
        }

        // Same image rules as the latest section; rows are tagged "popular".
        if (newsResponse?.root?.popular?.news != null) {
            for (news in newsResponse.root?.popular?.news!!) {
                if (news.uid != "00000") {
                    var newsImage = if (!news.perex_image.isNullOrEmpty()) {
                        news.perex_image!!
                    } else if (news.images != null) {
                        var link = ""
                        news.images?.source?.forEach {
                            if (it.thumbnail != "correction") link = it.thumbnail!!
                        }
                        link
                    }else
                        ""

                    if (newsImage == "correction") newsImage = ""

                    // Same skip of the `src="` prefix, ending at the closing quote.
                    val imageLink = if (newsImage == "" && news.perex != null && news.perex!!.contains("src=")){
                        news.perex!!.substring(news.perex!!.indexOf("src=")+5).substring(0, news.perex!!.substring(news.perex!!.indexOf("src=")+5).indexOf("\""))
                    }
                    else
                        newsImage

                    val cleanedImageLink = if (imageLink.contains("video") || imageLink.contains("youtube"))
                        ""
                    else
                        imageLink
                    newsList.add(News(news.uid, news.title, news.perex, news.text,news.date_unix, news.category, news.link, cleanedImageLink, "popular"))
                }
            }
        }

        // Same image rules again; rows are tagged "main".
        if (newsResponse?.root?.main?.news != null) {
            for (news in newsResponse.root?.main?.news!!) {
                if (news.uid != "00000") {
                    var newsImage = if (!news.perex_image.isNullOrEmpty()) {
                        news.perex_image!!
                    } else if (news.images != null) {
                        var link = ""
                        news.images?.source?.forEach {
                            if (it.thumbnail != "correction") link = it.thumbnail!!
                        }
                        link
                    }else
                        ""

                    if (newsImage == "correction") newsImage = ""

                    val imageLink = if (newsImage == "" && news.perex != null && news.perex!!.contains("src=")){
                        news.perex!!.substring(news.perex!!.indexOf("src=")+5).substring(0, news.perex!!.substring(news.perex!!.indexOf("src=")+5).indexOf("\""))
                    }
                    else
                        newsImage

                    val cleanedImageLink = if (imageLink.contains("video") || imageLink.contains("youtube"))
                        ""
                    else
                        imageLink
                    newsList.add(News(news.uid, news.title, news.perex, news.text,news.date_unix, news.category, news.link, cleanedImageLink, "main"))
                }
            }
        }

        // Same image rules for the promoted section; these rows are also tagged "main".
        if (newsResponse?.root?.promoted?.news != null) {
            for (news in newsResponse.root?.promoted?.news!!) {
                if (news.uid != "00000") {
                    var newsImage = if (!news.perex_image.isNullOrEmpty()) {
                        news.perex_image!!
                    } else if (news.images != null) {
                        var link = ""
                        news.images?.source?.forEach {
                            if (it.thumbnail != "correction") link = it.thumbnail!!
                        }
                        link
                    }else
                        ""

                    if (newsImage == "correction") newsImage = ""

                    val imageLink = if (newsImage == "" && news.perex != null && news.perex!!.contains("src=")){
                        // Same skip of the `src="` prefix, ending at the closing quote.
                        news.perex!!.substring(news.perex!!.indexOf("src=")+5).substring(0, news.perex!!.substring(news.perex!!.indexOf("src=")+5).indexOf("\""))
                    }
                    else
                        newsImage

                    val cleanedImageLink = if (imageLink.contains("video") || imageLink.contains("youtube"))
                        ""
                    else
                        imageLink
                    newsList.add(News(news.uid, news.title, news.perex, news.text,news.date_unix, news.category, news.link, cleanedImageLink, "main"))
                }
            }
        }

        // The database write runs on a background thread: it clears all rows, then inserts every
        // parsed row, and the method returns the filtered list without waiting for it.
        doAsync {
            newsDao.deleteAll()
            for (news in newsList){
                newsDao.insert(news)
            }
        }

        // news_types entries 0, 1 and 2 select the latest, popular and main rows, and any other
        // value falls back to latest; each choice is sorted with its own comparator.
        newsList = if (newsType == context.resources.getStringArray(R.array.news_types)[0])
            ArrayList(newsList.filter { it.mainCategory == "latest" }.sortedWith(NewsDateComparator1()))
        else if (newsType == context.resources.getStringArray(R.array.news_types)[1])
            ArrayList(newsList.filter { it.mainCategory == "popular" }.sortedWith(NewsDateComparator2()))
        else if (newsType == context.resources.getStringArray(R.array.news_types)[2])
            ArrayList(newsList.filter { it.mainCategory == "main" }.sortedWith(NewsDateComparator3()))
        else
            ArrayList(newsList.filter { it.mainCategory == "latest" }.sortedWith(NewsDateComparator4()))

        return newsList
    }

    /**
     * Schedules a repeating broadcast of ACTION_APPWIDGET_UPDATE for all news widgets at the
     * interval picked in settings.
     */
    private fun setRefreshInterval(context: Context, appWidgetManager: AppWidgetManager, updateInterval: String) {
        val gcmWidgetIds = appWidgetManager.getAppWidgetIds(ComponentName(context.packageName,  NewsWidget::class.java.name))
        val firstIntent = Intent(context, NewsWidget::class.java)
                .setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, gcmWidgetIds)
        // Maps the interval text to milliseconds by position in widget_update_interval: 15
        // minutes, 30 minutes, 1 hour, 3 hours, 6 hours; unmatched text gives 15 minutes.
        val repeatTime = if (updateInterval == context.resources.getStringArray(R.array.widget_update_interval)[0])
            AlarmManager.INTERVAL_FIFTEEN_MINUTES
        else if (updateInterval == context.resources.getStringArray(R.array.widget_update_interval)[1])
            AlarmManager.INTERVAL_HALF_HOUR
        else if (updateInterval == context.resources.getStringArray(R.array.widget_update_interval)[2])
            AlarmManager.INTERVAL_HOUR
        else if (updateInterval == context.resources.getStringArray(R.array.widget_update_interval)[3])
            AlarmManager.INTERVAL_HOUR*3
        else if (updateInterval == context.resources.getStringArray(R.array.widget_update_interval)[4])
            AlarmManager.INTERVAL_HOUR*6
        else
            AlarmManager.INTERVAL_FIFTEEN_MINUTES

        // AlarmManager replaces an existing alarm that uses an equal PendingIntent, and extras do
        // not count toward equality, so saving again swaps the interval instead of adding a second
        // alarm.
        val pendingIntent = PendingIntent.getBroadcast(context, 0, firstIntent, PendingIntent.FLAG_UPDATE_CURRENT)
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // ELAPSED_REALTIME does not wake the device, and the first broadcast comes one full
        // interval after now, for example 30 minutes after saving with the half-hour choice.
        alarmManager!!.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + repeatTime, repeatTime, pendingIntent)
    }

}
