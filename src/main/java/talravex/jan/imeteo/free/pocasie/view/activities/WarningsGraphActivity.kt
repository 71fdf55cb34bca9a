/*
 * Hosts the weather warnings pager for one location whose city and county arrive as intent extras.
 * onCreate applies the theme and full-screen mode, then inflates the layout and wires the toolbar.
 * It reads the extras and titles the screen with the city. Finally it fades a new
 * WarningsPagerFragment into the locationContent container, and the Up arrow simply finishes the
 * activity.
 */
package talravex.jan.imeteo.free.pocasie.view.activities

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import talravex.jan.imeteo.free.pocasie.R
import talravex.jan.imeteo.free.pocasie.helpers.methods.HelperMethods
import talravex.jan.imeteo.free.pocasie.view.fragments.WarningsPagerFragment

class WarningsGraphActivity: AppCompatActivity() {

    /**
     * Both are lateinit and only assigned partway through onCreate, so any read before those
     * assignments throws.
     */
    lateinit var city: String
    lateinit var county: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // setTheme must run before setContentView so the inflated views pick up the dark style.
        if(HelperMethods.isDarkTheme(this)){
            this.setTheme(R.style.AppDarkTheme)
        }

        if(HelperMethods.isAppModeFullScreen(this)){
            // The toggle is only called when no system UI visibility flags are set yet.
            if(this.window.decorView.systemUiVisibility == 0){
                HelperMethods.toggleFullScreen(this)
            }
        }

        setContentView(R.layout.activity_location_weather)

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        this.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        this.supportActionBar?.setDisplayShowHomeEnabled(true)

        // The !! throws when an extra is absent, so the launching intent must always carry both
        // "city" and "county".
        city = intent.getStringExtra("city")!!
        county = intent.getStringExtra("county")!!

        title = city


        val f = WarningsPagerFragment()
        // replace removes whatever fragment currently sits in locationContent before adding the
        // new one.
        supportFragmentManager.beginTransaction()
            .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
            .replace(R.id.locationContent, f)
            .commit()
    }

    /**
     * Finishing returns to whatever activity is below this one in the back stack, instead of
     * navigating to a declared parent.
     */
    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }
}
