/*
 * Drives ActMain under Robolectric with a settings row already stored, then clicks drawer rows by
 * adapter position and checks which fragment fills R.id.mainContent or which intent gets started.
 * Each test calls start() first. It keeps the controller in main so closeMain can take the
 * activity through pause, stop and destroy. row() and section() only read from the activity
 * start() returned. Every click is followed by idling the main looper so the posted fragment
 * transaction commits before the check.
 */
package talravex.jan.imeteo.free.pocasie.view.activities

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.PicassoProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import talravex.jan.imeteo.free.pocasie.R
import talravex.jan.imeteo.free.pocasie.helpers.Constants
import talravex.jan.imeteo.free.pocasie.model.database.DatabaseImpl
import talravex.jan.imeteo.free.pocasie.model.entities.settings.Settings
import talravex.jan.imeteo.free.pocasie.testing.offMain
import talravex.jan.imeteo.free.pocasie.view.fragments.PremiumFragment
import talravex.jan.imeteo.free.pocasie.view.fragments.QuickOverviewFragment
import talravex.jan.imeteo.free.pocasie.view.fragments.SettingsFragment

/**
 * The drawer of the main screen: a row's click opens its section; the lightning and consulting rows
 * are locked for a user who isn't premium and offer the premium page instead.
 */
@RunWith(RobolectricTestRunner::class)
class ActMainTest {
    /**
     * Assigned only by start(); closeMain reads it after every test.
     */
    private lateinit var main: ActivityController<ActMain>

    private fun start(): ActMain {
        // the row onboarding saved, which the app has before it reaches ActMain; Room refuses the main thread
        val db = DatabaseImpl.getInstance(RuntimeEnvironment.getApplication())
        // offMain runs the insert on another thread. The row must exist before the activity is
        // built so ActMain finds saved settings on create.
        offMain { db.settingsDao().insert(Settings(false, false, "Košice", "Košice", "128", 48.71441, 21.25802, 205.0, false, true, false, true)) }
        // the overview, ActMain's first section, loads its header picture through Picasso
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        // setup() runs create, start, resume and visible, so the drawer list and the first section
        // exist when it returns.
        main = Robolectric.buildActivity(ActMain::class.java).setup()
        return main.get()
    }

    // a stopped ActMain leaves the EventBus, which outlives the test
    @After
    fun closeMain() {
        main.pause().stop().destroy()
    }

    private fun row(activity: ActMain, position: Int): View {
        // The drawer is a RecyclerView, so a row's view exists only while its holder is bound and
        // on screen.
        val list = activity.findViewById<RecyclerView>(R.id.nav_recycler_view)
        // scrollToPosition only requests a layout. Idling the looper runs it, so the holder at
        // that position is bound before it is looked up. The !! fails the test if the position is
        // still not laid out, for example past the adapter's item count.
        list.scrollToPosition(position)
        shadowOf(Looper.getMainLooper()).idle()
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * Whatever fragment currently sits in the main content container, or null when there is none.
     */
    private fun section(activity: ActMain) = activity.supportFragmentManager.findFragmentById(R.id.mainContent)

    @Test
    fun drawerRowOpensItsSection() {
        val activity = start()
        assertTrue(section(activity) is QuickOverviewFragment)
        // Row 11 is the one the assertion below expects to open SettingsFragment.
        row(activity, 11).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(section(activity) is SettingsFragment)
    }

    @Test
    fun lockedRowOffersThePremiumPage() {
        val activity = start()
        // Checks the lock icon on each of the first 16 rows. For this user, who has not bought
        // premium, only rows 7 and 10 may show it.
        val locked = (0 until 16).filter { row(activity, it).findViewById<View>(R.id.isnt_premium_lock_iv).visibility == View.VISIBLE }
        assertEquals(listOf(7, 10), locked)

        row(activity, 7).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // A locked row leaves the current section in place and shows a dialog instead.
        assertTrue(section(activity) is QuickOverviewFragment)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // The dialog's premium button must both dismiss it and swap the section to
        // PremiumFragment.
        dialog.findViewById<Button>(R.id.get_premium_btn).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(dialog.isShowing)
        assertTrue(section(activity) is PremiumFragment)
    }

    @Test
    fun linkRowOpensItsPageOnlyWhereAnAppCanShowIt() {
        val activity = start()
        // No app is registered for the link's VIEW intent yet, so the click must start nothing and
        // nextStartedActivity stays null.
        row(activity, 14).performClick()
        assertNull(shadowOf(activity).nextStartedActivity)

        val facebook = Intent(Intent.ACTION_VIEW, Uri.parse(Constants.FACEBOOK_LINK))
        // A made-up resolver entry; registering it for exactly this intent lets the package
        // manager resolve it on the second click.
        val browser = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" } }
        shadowOf(activity.packageManager).addResolveInfoForIntent(facebook, browser)
        row(activity, 14).performClick()
        // nextStartedActivity hands back the intent the click recorded and removes it from the
        // queue.
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals(Constants.FACEBOOK_LINK, started.dataString)
    }
}
