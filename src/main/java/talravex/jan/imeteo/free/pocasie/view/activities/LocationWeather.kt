/*
 * Hosts one of two fragments in a single container, chosen from intent extras: a city weather view
 * when a "city" parcel is present, otherwise a forecast detail pager built from a forecast list.
 * Theme and full-screen mode are applied before the layout is inflated. Non-premium users see a
 * banner ad. While resumed, the activity listens on the default EventBus for forecast clicks and
 * stacks a new pager over the current content. The Up arrow pops that stack before it leaves the
 * activity.
 */
package talravex.jan.imeteo.free.pocasie.view.activities

import android.os.Bundle
import android.os.Handler
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.mopub.mobileads.MoPubView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import talravex.jan.imeteo.free.pocasie.R
import talravex.jan.imeteo.free.pocasie.helpers.events.EventLocationForecastClickedViewPager
import talravex.jan.imeteo.free.pocasie.helpers.methods.HelperMethods
import talravex.jan.imeteo.free.pocasie.model.entities.autocomplete.Sheet1
import talravex.jan.imeteo.free.pocasie.model.entities.locationforecast.Forecast
import talravex.jan.imeteo.free.pocasie.view.fragments.ForecastDetailViewPager
import talravex.jan.imeteo.free.pocasie.view.fragments.LocationWeatherFragment

class LocationWeather : AppCompatActivity() {

    var placeName: String = ""
    var sheet: Sheet1? = null
    var forecastTemp: Double? = null
    var forecastIcon: Int? = null
    var forecastDesc: String? = null

    var currentItem: Int = 0
    lateinit var forecasts: ArrayList<Forecast>
    var dayForecast: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The theme must be set before setContentView, or the inflated views keep the default
        // style.
        if (HelperMethods.isDarkTheme(this)) setTheme(R.style.AppDarkTheme)

        if (HelperMethods.isAppModeFullScreen(this)) {
            val decorView = window.decorView
            val uiOptions = decorView.systemUiVisibility
            // A value of 0 means no system UI visibility flags are set yet, and only then is the
            // full-screen helper called.
            if (uiOptions == 0) HelperMethods.toggleFullScreen(this)
        }

        setContentView(R.layout.activity_location_weather)

        // Premium users get the banner as GONE, so it takes no layout space; all other users get a
        // visible banner that starts loading at once.
        if (!talravex.jan.imeteo.free.pocasie.helpers.methods.HelperMethods.isPremium(this)) {
            findViewById<MoPubView>(R.id.main_mopub_banner2).visibility = View.VISIBLE

            findViewById<MoPubView>(R.id.main_mopub_banner2).setAdUnitId("YOUR_MOPUB_AD_UNIT_ID")
            findViewById<MoPubView>(R.id.main_mopub_banner2).loadAd()
        } else {
            findViewById<MoPubView>(R.id.main_mopub_banner2).visibility = View.GONE
        }

        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        // A "city" extra selects the city weather mode below; without it, the sheet stays null.
        if (intent.hasExtra("city")) {
            sheet = intent?.extras?.getParcelable<Sheet1>("city") as Sheet1
        }


        // All three forecast extras must be present together; otherwise the fields stay null and
        // nothing is forwarded to the fragment.
        if (intent.hasExtra("forecast_temp") && intent.hasExtra("forecast_icon") && intent.hasExtra("forecast_desc")) {
            forecastTemp = intent?.extras?.getDouble("forecast_temp")
            forecastIcon = intent?.extras?.getInt("forecast_icon")
            forecastDesc = intent?.extras?.getString("forecast_desc")
        }


        supportActionBar?.title = sheet?.city
        lateinit var fragment: Fragment
        if (sheet != null) {
            fragment = LocationWeatherFragment.newInstance()

            val bundle = Bundle()
            bundle.putParcelable("city", sheet)
            // Forecast values are passed on only as a full set, so the fragment receives either
            // all three or none.
            if (forecastTemp != null && forecastIcon != null && forecastDesc != null) {
                bundle.putDouble("forecast_temp", forecastTemp!!)
                bundle.putInt("forecast_icon", forecastIcon!!)
                bundle.putString("forecast_desc", forecastDesc)
            }


            fragment.arguments = bundle
        } else {
            // The pager mode needs all three extras, and "placeName" is also read with !!, so the
            // caller must supply it as well.
            if (intent.hasExtra("currentItem") && intent.hasExtra("forecasts") && intent.hasExtra("dayForecast")) {
                currentItem = intent.getIntExtra("currentItem", 0)
                forecasts = intent.extras!!.getParcelableArrayList("forecasts")!!
                dayForecast = intent.getBooleanExtra("dayForecast", false)
                placeName = intent.getStringExtra("placeName")!!

                fragment = ForecastDetailViewPager.newInstance(forecasts, currentItem, dayForecast, placeName)

            }
        }



        // On recreation the fragment manager restores the existing fragment, so the transaction
        // runs only on first creation. Posting defers the commit until after onCreate returns.
        if (savedInstanceState == null) Handler().post {
            val transaction = supportFragmentManager.beginTransaction().setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
            transaction.replace(R.id.locationContent, fragment).commit()
        }


    }

    override fun onSupportNavigateUp(): Boolean {
        val manager = supportFragmentManager

        // With no back-stack entries, Up closes the activity. Otherwise it removes the most recent
        // pager that openFrgAndAddToBackStack added.
        if (manager.backStackEntryCount == 0) {
            finish()
        } else {
            manager.popBackStack()
        }

        return true
    }

    /**
     * The new fragment is added rather than replaced, so the one underneath stays alive and
     * reappears when the entry named after the fragment's class is popped.
     */
    private fun openFrgAndAddToBackStack(fragment: Fragment) {
        Handler().post {
            supportFragmentManager
                    .beginTransaction()
                    .add(R.id.locationContent, fragment)
                    .addToBackStack(fragment.javaClass.name)
                    .commit()
        }
    }

    override fun onResume() {
        super.onResume()
        // Registering in onResume and unregistering in onPause limits event delivery to the
        // foreground. The isRegistered guard avoids a double registration, which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onPause() {
        super.onPause()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * Each click event opens a pager built from the event's list, page, day flag and place name,
     * layered above the current content.
     */
    @Subscribe
    fun showLocationForecastDetail(eventLocationForecastClicked: EventLocationForecastClickedViewPager) {
        openFrgAndAddToBackStack(ForecastDetailViewPager.newInstance(eventLocationForecastClicked.forecasts, eventLocationForecastClicked.currentPage, eventLocationForecastClicked.isDay, eventLocationForecastClicked.placeName))
    }

    /**
     * A null title is ignored and the current title stays, whereas a null subtitle clears the
     * subtitle.
     */
    fun setActionBarTitle(title: String?) {
        if (title != null) {
            supportActionBar?.title = title
        }
    }

    fun setActionBarSubtitle(subtitle: String?) {
        supportActionBar?.subtitle = subtitle
    }

    override fun onDestroy() {
        super.onDestroy()
        // Destroying the banner releases its ad resources along with the activity.
        if (findViewById<MoPubView>(R.id.main_mopub_banner2) != null) {
            findViewById<MoPubView>(R.id.main_mopub_banner2).destroy()
        }
    }
}
