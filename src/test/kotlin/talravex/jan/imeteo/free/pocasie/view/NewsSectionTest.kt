/*
 * Exercises the news section under Robolectric from ActMain down to an article. The first test
 * switches to section 1 and walks NewsFragment's three pager tabs, checking each list's titles
 * against the served feed. It then taps a row and reads the NewsDetail that takes
 * R.id.mainContent. A second test posts EventNewsItemClicked onto the default EventBus to open an
 * article without a date. A third runs NewsRepository.downloadData on a worker thread and compares
 * the thumbnail each stored row got. The ActivityController kept in main is torn down after every
 * test.
 */
package talravex.jan.imeteo.free.pocasie.view

import android.app.Application
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.squareup.picasso.PicassoProvider
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Test
import org.greenrobot.eventbus.EventBus
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import talravex.jan.imeteo.free.pocasie.R
import talravex.jan.imeteo.free.pocasie.helpers.events.EventNewsItemClicked
import talravex.jan.imeteo.free.pocasie.model.entities.news.dbentities.News
import talravex.jan.imeteo.free.pocasie.testing.ShadowRetrofitPlatform
import talravex.jan.imeteo.free.pocasie.testing.openSection
import talravex.jan.imeteo.free.pocasie.testing.waitFor
import talravex.jan.imeteo.free.pocasie.model.database.DatabaseImpl
import talravex.jan.imeteo.free.pocasie.model.repository.NewsRepository
import talravex.jan.imeteo.free.pocasie.view.activities.ActMain
import talravex.jan.imeteo.free.pocasie.view.fragments.NewsDetail
import talravex.jan.imeteo.free.pocasie.view.fragments.NewsFragment

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, qualifiers = "w360dp-h1600dp", shadows = [ShadowRetrofitPlatform::class], instrumentedPackages = ["retrofit2"])
class NewsSectionTest {
    /**
     * Set by each test that starts ActMain and left null by the repository-only test, which is why
     * closeMain uses safe calls.
     */
    private var main: ActivityController<ActMain>? = null

    // a stopped ActMain leaves the EventBus, which outlives the test
    @After
    fun closeMain() {
        // The calls run in lifecycle order, pause then stop then destroy, and the whole chain does
        // nothing when no activity was built.
        main?.pause()?.stop()?.destroy()
    }

    /**
     * Reads the title of each row currently attached to the list, in child order, so only rows the
     * RecyclerView has bound and laid out appear.
     */
    private fun titles(list: RecyclerView) =
        (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.news_item_title_tv).text.toString() }

    @Test
    fun newsSectionListsEachTabNewestFirstAndATapShowsTheArticle() {
        // Picasso gets its context from PicassoProvider, and Robolectric does not start content
        // providers by itself, so this must run before the activity is built.
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        // setup() drives create, start, resume and visible; the controller is kept so closeMain
        // can tear it down.
        val activity = Robolectric.buildActivity(ActMain::class.java).setup().also { main = it }.get()
        openSection(1)
        // The lambda yields null until NewsFragment holds R.id.mainContent, and the result is then
        // used as non-null.
        val news = waitFor("news section") { activity.supportFragmentManager.findFragmentById(R.id.mainContent) as? NewsFragment }
        val pager = waitFor("tabs") { news.view?.findViewById<ViewPager>(R.id.viewpager) }

        // the stand-in's feed: the 5 latest, the 4 most read, and the main and promoted items
        val expected = listOf(
            listOf("Studený front prinesie ochladenie a prehánky", "Na horách hrozí lavínové nebezpečenstvo",
                "Aký bol uplynulý mesiac? Teplotne nadpriemerný", "Polárna žiara bola viditeľná aj zo Slovenska",
                "Video: búrková bunka nad Podunajskou nížinou"),
            listOf("Studený front prinesie ochladenie a prehánky", "Aký bol uplynulý mesiac? Teplotne nadpriemerný",
                "Polárna žiara bola viditeľná aj zo Slovenska", "Inverzia drží nížiny v hmle"),
            listOf("Studený front prinesie ochladenie a prehánky", "Na horách hrozí lavínové nebezpečenstvo",
                "Aký bol uplynulý mesiac? Teplotne nadpriemerný", "Video: búrková bunka nad Podunajskou nížinou"))
        // Holds the last tab's list after the loop, for the tap below.
        var list: RecyclerView? = null
        // Tabs 0, 1 and 2 line up with expected: the latest, the most read, and the main and
        // promoted items.
        for (tab in 0..2) {
            pager.currentItem = tab
            // The block yields the list only once its bound titles equal the expected ones, so one
            // wait covers both page creation and the asynchronous load.
            list = waitFor("tab $tab") {
                // getItem(tab) returns the page fragment, whose view stays null until the pager
                // has created that page.
                pager.adapter!!.let { it as NewsFragment.ViewPagerAdapter }.getItem(tab).view
                    ?.findViewById<RecyclerView>(R.id.news_list)?.takeIf { titles(it) == expected[tab] }
            }
        }

        // a tap on the second row of the last tab opens that article
        list!!.getChildAt(1).performClick()
        // The tapped row is the second of the third tab, "Na horách hrozí lavínové
        // nebezpečenstvo", which the title assertion then expects.
        val detail = waitFor("article") { activity.supportFragmentManager.findFragmentById(R.id.mainContent) as? NewsDetail }
        val view = waitFor("article view") { detail.view }
        assertEquals("Na horách hrozí lavínové nebezpečenstvo", view.findViewById<TextView>(R.id.titleText).text.toString())
        // An article from the third tab shows R.string.news_article as its category, unlike the
        // "news" item in the next test.
        assertEquals(activity.getString(R.string.news_article), view.findViewById<TextView>(R.id.categoryTextView).text.toString())
    }

    @Test
    fun anArticleWithoutADateStillShowsItsCategoryAndShares() {
        val activity = Robolectric.buildActivity(ActMain::class.java).setup().also { main = it }.get()
        // The two nulls are what leave this article without a date, and the detail must still
        // render around them.
        val item = News("1", "Inverzia", "<p>Hmla</p>", null, null, "news", "https://news.example/inverzia", "", "latest")
        // ActMain receives the event only while it is on the default EventBus, so this opens the
        // article without passing through the news list.
        EventBus.getDefault().post(EventNewsItemClicked(item))
        val view = waitFor("article view") { (activity.supportFragmentManager.findFragmentById(R.id.mainContent) as? NewsDetail)?.view }
        assertEquals(activity.getString(R.string.news_news), view.findViewById<TextView>(R.id.categoryTextView).text.toString())
        view.findViewById<View>(R.id.shareButton).performClick()
        // nextStartedActivity takes the first activity the shadow recorded, which must be the
        // share chooser.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).nextStartedActivity.action)
    }

    @Test
    fun storedRowsTakeTheirImageByTheFeedRules() {
        val app = RuntimeEnvironment.getApplication()
        val dao = DatabaseImpl.getInstance(app).newsDao()
        // Written on the worker thread and read after join, which makes the write visible to this
        // thread.
        var thumbs: Map<String?, String>? = null
        // Room refuses queries on the main thread, as the app's repository runs them in doAsync
        Thread {
            NewsRepository(app).downloadData()
            // Rows are keyed by uid, and associate keeps the last value for a repeated key, so a
            // row in both lists keeps its popular entry's thumbnail.
            thumbs = (dao.getRelatedNewsAsync("latest") + dao.getPopularNewsAsync("popular")).associate { it.uid to it.thumbnail }
        }.apply { start(); join(20_000) }
        // Each entry pins one rule for choosing a row's thumbnail, in the precedence the line
        // comments give.
        assertEquals(mapOf(
            "48211" to "front-2024.jpg", // perex_image first
            "48207" to "lavina-tatry.jpg", // then the feed's image, not the placeholders the repository adds
            "48199" to "mesiac-bilancia.jpg",
            "48190" to "https://news-images.example/images/news/thumbnails/polarna-ziara.jpg", // then src= in the perex
            "48184" to "", // a video's image is left out
            "48176" to "inverzia-2.jpg"), // of several images the last
            thumbs)
    }
}
