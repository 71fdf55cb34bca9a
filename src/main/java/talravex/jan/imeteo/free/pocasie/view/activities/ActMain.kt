/*
 * Shows one section at a time. Drawer rows and bus events go through openSection, which swaps a
 * fragment into mainContent. Item taps push detail fragments onto the back stack or start other
 * activities. The first settings row keeps userLocation and the toolbar subtitle current as it
 * changes. EventBus delivers events only between onStart and onStop. Billing restores and
 * acknowledges subscriptions and records premium, which gates sections 7 and 10. A consent form is
 * loaded at start when one is available.
 */
package talravex.jan.imeteo.free.pocasie.view.activities

import android.content.Intent
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.google.android.ump.ConsentForm
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import talravex.jan.imeteo.free.pocasie.R
import talravex.jan.imeteo.free.pocasie.helpers.Constants
import talravex.jan.imeteo.free.pocasie.helpers.events.EventActWeatherItemClicked
import talravex.jan.imeteo.free.pocasie.helpers.events.EventCloseDrawer
import talravex.jan.imeteo.free.pocasie.helpers.events.EventLightningMapClicked
import talravex.jan.imeteo.free.pocasie.helpers.events.EventNavItemClicked
import talravex.jan.imeteo.free.pocasie.helpers.events.EventNewsItemClicked
import talravex.jan.imeteo.free.pocasie.helpers.events.EventSortDataCurrenWeather
import talravex.jan.imeteo.free.pocasie.helpers.events.EventWebcamItemClicked
import talravex.jan.imeteo.free.pocasie.helpers.methods.HelperMethods
import talravex.jan.imeteo.free.pocasie.model.entities.settings.Settings
import talravex.jan.imeteo.free.pocasie.model.holders.NavItemHolder
import talravex.jan.imeteo.free.pocasie.view.adapters.NavRecyclerViewAdapter
import talravex.jan.imeteo.free.pocasie.view.fragments.*
import talravex.jan.imeteo.free.pocasie.viewmodel.SettingsViewModel

/**
 * The main screen: a toolbar, the navigation drawer and the container mainContent in which each
 * section's fragment is shown.
 */
class ActMain : AppCompatActivity(), PurchasesUpdatedListener {

    /**
     * Until settings arrive or FindLocationActivity returns a place, this Location keeps its zero
     * coordinates. onActivityResult may replace the whole object, not just its fields.
     */
    var userLocation = Location("settings")
    /**
     * Set in setupBilling during onCreate. handlePurchases uses it to acknowledge purchases.
     */
    lateinit var billingClient: BillingClient
    /**
     * Set in loadConsent. Its success callback reads it to check whether a form is available.
     */
    lateinit var consentInformation: ConsentInformation
    var consentForm: ConsentForm? = null

    private lateinit var drawer: DrawerLayout
    private lateinit var navAdapter: NavRecyclerViewAdapter
    private lateinit var settingsViewModel: SettingsViewModel
    /**
     * The last observed first settings row. It stays null until a non-empty list arrives, so the
     * send-photo action may pass a null locationName.
     */
    private var settings: Settings? = null
    /**
     * Index of the shown section. It controls whether the sort item shows (3), and
     * onActivityResult reopens it. Links and premium refusals return before it is set, so they
     * keep the previous value.
     */
    private var section = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme has to be set before super.onCreate and setContentView, or the layout inflates
        // with the default theme.
        if (HelperMethods.isDarkTheme(this)) setTheme(R.style.AppDarkTheme)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        drawer = findViewById(R.id.drawer_layout)
        // app_name serves as both the open and the close description.
        val toggle = ActionBarDrawerToggle(this, drawer, toolbar, R.string.app_name, R.string.app_name)
        drawer.addDrawerListener(toggle)
        // Matches the toolbar icon to the drawer's current open or closed state.
        toggle.syncState()

        // The titles are compared by NavRecyclerViewAdapter to lock the premium rows.
        val titles = resources.getStringArray(R.array.nav_drawer_titles)
        // Makes one row per entry of Constants.ICONS, titled by the same index. titles must have
        // at least as many entries as ICONS, or titles[it] throws.
        val navItems = ArrayList(Constants.ICONS.indices.map { NavItemHolder(titles[it], Constants.ICONS[it]) })
        // Premium is read once here. onResume and handlePurchases refresh it later through
        // getPremiumStatus.
        navAdapter = NavRecyclerViewAdapter(navItems, this, HelperMethods.isPremium(this))
        findViewById<RecyclerView>(R.id.nav_recycler_view).apply {
            layoutManager = LinearLayoutManager(this@ActMain)
            adapter = navAdapter
        }

        settingsViewModel = ViewModelProviders.of(this).get(SettingsViewModel::class.java)
        // Observed with this activity as the lifecycle owner, so updates stop when it is
        // destroyed. Only the first row is used.
        settingsViewModel.allSettings.observe(this, Observer<List<Settings>> {
            // A null or empty list leaves the previous settings, location and subtitle unchanged.
            if (!it.isNullOrEmpty()) {
                settings = it[0]
                userLocation.latitude = it[0].latitude
                userLocation.longitude = it[0].longitude
                userLocation.altitude = it[0].altitude
                supportActionBar?.subtitle = it[0].locationName
            }
        })

        setupBilling()
        loadConsent()

        // On recreation the fragment manager restores the shown fragment itself, so a section is
        // opened only on a fresh start.
        if (savedInstanceState == null) {
            // The widget extra picks the start section, and a missing or unknown value falls back
            // to 0. For example, WIDGET_OPEN_WARNINGS opens 6, WarningsFragment.
            section = when (intent.getStringExtra(Constants.WIDGET_CLICK_OPEN_SECTION)) {
                Constants.WIDGET_OPEN_NEWS -> 1
                Constants.WIDGET_OPEN_IRADAR -> 2
                Constants.WIDGET_OPEN_WARNINGS -> 6
                Constants.WIDGET_OPEN_LIGHTNINGS -> 7
                else -> 0
            }
            openSection(section)
        }
    }

    override fun onStart() {
        super.onStart()
        // Handlers below receive nothing while the activity is stopped. Registering twice would
        // throw, which is why register and unregister are paired across onStart and onStop.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return, so the drawer reflects a premium purchase made meanwhile, for
        // example on the premium page.
        navAdapter.getPremiumStatus()
    }

    /**
     * Opens the section of a drawer row; the rows follow the order of Constants.ICONS.
     */
    private fun openSection(position: Int) {
        val isPremium = HelperMethods.isPremium(this)
        // Positions must match the drawer rows' indices. A change to Constants.ICONS means
        // changing this mapping too.
        val fragment: Fragment = when (position) {
            0 -> QuickOverviewFragment.newInstance()
            1 -> NewsFragment.newInstance()
            2 -> IRadarFragment.newInstance()
            3 -> ActWeatherFragment.newInstance()
            4 -> RegioWeatherFragment.newInstance()
            5 -> MapsFragment.newInstance()
            6 -> WarningsFragment.newInstance()
            // Without premium, 7 and 10 show the dialog and return before section or the fragment
            // change.
            7 -> if (isPremium) LightningFragment.newInstance() else return showGetPremiumDialog()
            8 -> WebcamsFragment.newInstance()
            9 -> ForecastForSvkFragment.newInstance()
            10 -> if (isPremium) ConsultingFragment.newInstance() else return showGetPremiumDialog()
            11 -> SettingsFragment.newInstance()
            12 -> PremiumFragment.newInstance()
            // Positions 13 to 15 leave the app through openLink, and section and the shown
            // fragment stay as they were.
            13 -> return openLink(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:consulting@weather-service.example")))
            14 -> return openLink(Intent(Intent.ACTION_VIEW, Uri.parse(Constants.FACEBOOK_LINK)))
            15 -> return openLink(Intent(Intent.ACTION_VIEW, Uri.parse(Constants.INSTAGRAM_LINK)))
            else -> return
        }
        // Only a section that really shows a fragment is recorded here.
        section = position
        // Calls onCreateOptionsMenu again so the sort item follows the new section.
        invalidateOptionsMenu()
        // Not added to the back stack, so switching sections builds no back history.
        supportFragmentManager.beginTransaction().replace(R.id.mainContent, fragment).commit()
    }

    private fun openLink(intent: Intent) {
        drawer.closeDrawer(GravityCompat.START)
        // Nothing starts when no installed app can handle the intent, which avoids an exception.
        // The drawer is closed either way.
        if (intent.resolveActivity(packageManager) != null) startActivity(intent)
    }

    private fun showDetail(fragment: Fragment) {
        // Added to the back stack, so Back returns from the detail to the section beneath it.
        supportFragmentManager.beginTransaction().replace(R.id.mainContent, fragment).addToBackStack(null).commit()
    }

    /**
     * No thread mode is given, so each handler runs on the posting thread. The ones that change
     * fragments or views rely on main-thread posts.
     */
    @Subscribe
    fun onNavItemClicked(event: EventNavItemClicked) = openSection(event.position)

    @Subscribe
    fun onCloseDrawer(event: EventCloseDrawer) = drawer.closeDrawer(GravityCompat.START)

    @Subscribe
    fun onActWeatherItemClicked(event: EventActWeatherItemClicked) = showDetail(ActWeatherDetailFragment.newInstance(event.actWeatherItem))

    @Subscribe
    fun onNewsItemClicked(event: EventNewsItemClicked) = showDetail(NewsDetail.newInstance(event))

    /**
     * Goes through openSection, so the premium check for lightning applies here too.
     */
    @Subscribe
    fun onLightningMapClicked(event: EventLightningMapClicked) = openSection(7)

    @Subscribe
    fun onWebcamItemClicked(event: EventWebcamItemClicked) {
        val webcam = event.webcamItem
        // A missing location or coordinate becomes 0.0. Title and image may be passed as null
        // extras.
        startActivity(Intent(this, WebcamsDetailActivity::class.java)
            .putExtra("locationLat", webcam.location?.latitude ?: 0.0)
            .putExtra("locationLon", webcam.location?.longitude ?: 0.0)
            .putExtra("title", webcam.title)
            .putExtra("image", webcam.image?.current?.preview))
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_main, menu)
        // Only section 3 shows the sort item. Its click posts EventSortDataCurrenWeather for that
        // section's fragment.
        menu.findItem(R.id.action_sort).isVisible = section == 3
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_sort -> EventBus.getDefault().post(EventSortDataCurrenWeather())
            // The result comes back in onActivityResult with REQUEST_NEW_LOCATION_CODE.
            R.id.action_location -> startActivityForResult(Intent(this, FindLocationActivity::class.java), Constants.REQUEST_NEW_LOCATION_CODE)
            R.id.action_send_photo -> startActivity(Intent(this, SendWeatherPhotoActivity::class.java).putExtra("locationName", settings?.locationName))
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    /**
     * FindLocationActivity has already stored the new main location; a picked place (3) is taken
     * at once, the GPS choice (4) asks for a fix, and the section is shown again for the new place.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results of other requests are ignored after the super call.
        if (requestCode != Constants.REQUEST_NEW_LOCATION_CODE) return
        when (resultCode) {
            // A picked place comes back as this result code. If the "location" extra is absent,
            // userLocation is kept but the section is still reopened.
            Constants.REQUEST_NEW_LOCATION_CODE -> data?.getParcelableExtra<Location>("location")?.let { userLocation = it }
            // The fix is requested through the view model, and the section is reopened right after
            // the request.
            Constants.REQUEST_GPS_LOCATION_CODE -> settingsViewModel.getGooglePlayGPS(this)
            else -> return
        }
        // Replaces the current section's fragment with a new one so it loads for the new place.
        openSection(section)
    }

    override fun onBackPressed() {
        // While the drawer is open, Back only closes it.
        if (drawer.isDrawerOpen(GravityCompat.START)) drawer.closeDrawer(GravityCompat.START) else super.onBackPressed()
    }

    private fun setupBilling() {
        billingClient = BillingClient.newBuilder(this).setListener(this).enablePendingPurchases().build()
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                // Purchases are restored only after a successful setup. A failed setup shows no
                // premium from this source.
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    // Restores a subscription bought earlier, e.g. on another device.
                    billingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS) { _, purchases -> handlePurchases(purchases) }
                }
            }

            // A lost connection is not re-established.
            override fun onBillingServiceDisconnected() {}
        })
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        // Errors, cancellations and a null list change nothing.
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) handlePurchases(purchases)
    }

    private fun handlePurchases(purchases: List<Purchase>) {
        for (purchase in purchases) {
            // Pending and other non-purchased states are skipped, so they never grant premium.
            if (purchase.purchaseState != Purchase.PurchaseState.PURCHASED) continue
            // Each unacknowledged purchase is acknowledged, because Play Billing refunds purchases
            // left unacknowledged.
            if (!purchase.isAcknowledged) {
                val params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
                billingClient.acknowledgePurchase(params, AcknowledgeListener())
            }
            // Premium is set at once, without waiting for the acknowledgement. Nothing here sets
            // it back to false, so an empty list keeps the earlier state.
            HelperMethods.setPremium(true, this)
        }
        // Billing callbacks may come on another thread, so the drawer refresh is posted to the
        // main thread. It runs even when the list is empty.
        runOnUiThread { navAdapter.getPremiumStatus() }
    }

    private fun loadConsent() {
        consentInformation = UserMessagingPlatform.getConsentInformation(this)
        // On success a form is loaded only when one is available. An error is just logged and no
        // form is shown.
        consentInformation.requestConsentInfoUpdate(this, ConsentRequestParameters.Builder().build(),
            { if (consentInformation.isConsentFormAvailable) loadConsentForm() },
            { error -> Log.i("Consent", error.message ?: "") })
    }

    fun loadConsentForm() {
        // ConsentFormLoadListener receives the loaded form. A load error is only logged.
        UserMessagingPlatform.loadConsentForm(this, ConsentFormLoadListener(this),
            { error -> Log.i("Consent", error.message ?: "") })
    }

    /**
     * An interstitial ad before a forecast opens, for a user who isn't premium. The ad networks
     * are stand-ins here and show nothing, so the caller goes on at once.
     */
    fun showAd() {
        // A premium user skips this entirely.
        if (!HelperMethods.isPremium(this)) Log.i("Ads", "interstitial")
    }

    /**
     * Tells a user who isn't premium that the section is premium-only and offers the premium page.
     */
    fun showGetPremiumDialog() {
        val view = layoutInflater.inflate(R.layout.dialog_get_premium, null)
        val dialog = AlertDialog.Builder(this).setView(view).create()
        // Each button gets its own dismiss listener with the dialog.
        view.findViewById<View>(R.id.get_premium_close_iv).setOnClickListener(GetPremiumDialogDismissListener(dialog))
        view.findViewById<Button>(R.id.get_premium_later_btn).setOnClickListener(SecondGetPremiumDialogDismissListener(dialog))
        // Only this button goes on, after dismissing, to open section 12, PremiumFragment.
        view.findViewById<Button>(R.id.get_premium_btn).setOnClickListener {
            ThirdGetPremiumDialogDismissListener(dialog).onClick(it)
            openSection(12)
        }
        dialog.show()
    }
}
