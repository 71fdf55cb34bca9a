/*
 * Plays a splash animation while waiting for the autocomplete city list to reach the local store,
 * then opens either onboarding or the main screen. Settings and autocomplete LiveData are observed
 * on the main thread. A background thread, started once the autocomplete list is large enough,
 * polls the volatile settings field and then navigates. If an earlier emission had a mid-sized
 * list, the flag init is set and the thread skips its fixed delay. A section name from a widget
 * click is forwarded only when the main screen opens.
 */
package talravex.jan.imeteo.free.pocasie.view.activities

import android.content.Intent
import android.graphics.PixelFormat
import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import talravex.jan.imeteo.free.pocasie.R
import talravex.jan.imeteo.free.pocasie.helpers.Constants
import talravex.jan.imeteo.free.pocasie.helpers.methods.HelperMethods
import talravex.jan.imeteo.free.pocasie.model.entities.autocomplete.Sheet1
import talravex.jan.imeteo.free.pocasie.model.entities.settings.Settings
import talravex.jan.imeteo.free.pocasie.viewmodel.AutocompleteViewModel
import talravex.jan.imeteo.free.pocasie.viewmodel.SettingsViewModel

class SplashScreenActivity : AppCompatActivity() {

    /**
     * Holds the section name from a widget click; it is passed on only to ActMain.
     */
    private var openSection: String? = null

    private lateinit var autocompleteViewModel: AutocompleteViewModel
    private var autocompleteLiveData: List<Sheet1>? = null

    private lateinit var settingsViewModel: SettingsViewModel
    /**
     * Written by the main-thread observer and read in splashTread's polling loop. Volatile makes
     * the write visible to that thread.
     */
    @Volatile
    private var settings: List<Settings>? = null

    /**
     * Set when an emitted list has 200 to 2000 rows. For example, emissions of 1500 and then 2900
     * rows set init, start the thread and skip the fixed wait.
     */
    private var init: Boolean = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash_screen)
        if (intent.hasExtra("widget_click_open_section")) {
            openSection = intent.getStringExtra("widget_click_open_section")
        }



        if (HelperMethods.isDarkTheme(this)) {
            findViewById<ConstraintLayout>(R.id.lin_lay).setBackgroundResource(R.drawable.dark_splashscreen)
        }

        if (HelperMethods.isAppModeFullScreen(this)) {
            val decorView = window.decorView
            val uiOptions = decorView.systemUiVisibility
            if (uiOptions == 0) HelperMethods.toggleFullScreen(this)
        }


        settingsViewModel = ViewModelProviders.of(this).get(SettingsViewModel::class.java)
        settingsViewModel.allSettings.observe(this, Observer<List<Settings>> {
            if (it != null) {
                settings = it
            }
        })

        // Triggers the load; the results arrive through the observer above.
        settingsViewModel.loadLocalizationData()

        //get auto complete viewModel
        autocompleteViewModel = ViewModelProviders.of(this).get(AutocompleteViewModel::class.java)
        autocompleteViewModel.allAutocompleteData.observe(this, Observer<List<Sheet1>> {
            if (it != null) {
                autocompleteLiveData = it
                if (autocompleteLiveData!!.size >= 2883) {
                    // The state check lets only the first emission at or above the threshold start
                    // the thread. Calling start again would throw IllegalThreadStateException.
                    if (splashTread.state == Thread.State.NEW) {
                        splashTread.start()
                    }
                }
                if (autocompleteLiveData!!.size in 200..2000) {
                    init = true
                }

                // An empty stored list is seeded from data the view model already holds, when that
                // data exists.
                if (autocompleteLiveData!!.isEmpty()) {
                    autocompleteViewModel.autocompleteData?.sheet1?.let { autocompleteViewModel.insertAll(it) }
                }

            }
        })
        //animate splash activity
        startAnimations()

    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Requests a 32-bit window pixel format for the splash drawing.
        window.setFormat(PixelFormat.RGBA_8888)
    }

    /**
     * Back is ignored, so the splash cannot be dismissed before the thread navigates.
     */
    override fun onBackPressed() {}

    /**
     * Each of the three views has its animation reset and its old one cleared, so all three start
     * from the beginning.
     */
    private fun startAnimations() {
        var anim = AnimationUtils.loadAnimation(this, R.anim.alpha)
        anim.reset()
        val l = findViewById<ConstraintLayout>(R.id.lin_lay)
        l.clearAnimation()
        l.startAnimation(anim)

        anim = AnimationUtils.loadAnimation(this, R.anim.translate)
        anim.reset()
        val iv = findViewById<View>(R.id.line_in_splash)
        iv.clearAnimation()
        iv.startAnimation(anim)

        anim = AnimationUtils.loadAnimation(this, R.anim.translate_w_offset)
        anim.reset()
        val iv2 = findViewById<ImageView>(R.id.splash)
        iv2.clearAnimation()
        iv2.startAnimation(anim)

    }

    /**
     * Runs off the main thread, so its sleeps do not block the UI. It calls startActivity and
     * finish itself.
     */
    private var splashTread: Thread = object : Thread() {
        override fun run() {
            if (!init) {
                // Waits SPLASH_TIME rounded up to 100 ms steps. For example, 2050 gives the steps
                // 0 through 2000, which is 21 sleeps or 2100 ms.
                for (i in 0 until Constants.SPLASH_TIME step 100) {
                    sleep(100)
                }
            }


            // Onboarding is the default, kept when settings is empty or the first row has
            // showSetup set.
            var intent = Intent(this@SplashScreenActivity, OnBoardingAct::class.java)

            // Waits until settings have been observed, so settings is non-null below.
            while (settings == null) {
                sleep(100)
            }
            if (!settings!!.isEmpty()) {
                if (!settings!![0].showSetup) {
                    intent = Intent(this@SplashScreenActivity, ActMain::class.java)
                    if (openSection != null) {
                        intent.putExtra("widget_click_open_section", openSection)
                    }
                }
            }

            // Finishing the splash removes it, so Back from the next screen does not return here.
            intent.flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
            startActivity(intent)
            this@SplashScreenActivity.finish()
        }
    }
}
