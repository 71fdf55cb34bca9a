/*
 * Builds the settings screen and keeps its toggles, slider and navigation rows in step with three
 * stores: flags read and written through HelperMethods, the first Settings row observed through
 * SettingsViewModel, and OneSignal tags. onActivityCreated does all the wiring. For most toggles
 * it first sets the checked position from the stored value and then attaches a listener that
 * writes changes back. The wallpaper and weather-notification toggles also schedule or cancel
 * periodic JobScheduler jobs. The theme toggle saves the flag and recreates the activity. Tapping
 * a row opens a sub-screen by posting a fragment replacement into R.id.mainContent and adding it
 * to the back stack.
 */
package talravex.jan.imeteo.free.pocasie.view.fragments

import android.app.Activity
import android.app.WallpaperManager
import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.TableRow
import android.widget.TextView

import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.llollox.androidtoggleswitch.widgets.ToggleSwitch
import com.onesignal.OneSignal

import talravex.jan.imeteo.free.pocasie.R
import talravex.jan.imeteo.free.pocasie.helpers.Constants
import talravex.jan.imeteo.free.pocasie.helpers.GetWeatherBackgroundJobScheduler
import talravex.jan.imeteo.free.pocasie.helpers.WeatherNotificationJobScheduler
import talravex.jan.imeteo.free.pocasie.helpers.methods.HelperMethods
import talravex.jan.imeteo.free.pocasie.model.entities.settings.Settings
import talravex.jan.imeteo.free.pocasie.viewmodel.SettingsFragmentViewModel
import talravex.jan.imeteo.free.pocasie.viewmodel.SettingsViewModel

class SettingsFragment : AbsNavDrawCloserFragment() {

    private lateinit var viewModel: SettingsFragmentViewModel
    /**
     * Holds the chosen theme between the switch listener and setDarkTheme, which reads it, so it
     * must be assigned before setDarkTheme is called.
     */
    private var isDarkTheme = false
    private lateinit var settingsViewModel: SettingsViewModel
    /**
     * Latest list emitted by the observer. It stays null until the first emission, and the
     * listeners only ever touch element 0 through getOrNull, so before that or on an empty list
     * their updates do nothing.
     */
    private var settings: List<Settings>? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.frg_settings, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(SettingsFragmentViewModel::class.java)
        // Premium only makes these rows visible here; this code never hides them.
        if (HelperMethods.isPremium(activity as Activity)) {
            requireView().findViewById<TableRow>(R.id.warnings_title_row).visibility = View.VISIBLE
            requireView().findViewById<TableRow>(R.id.warnings_notifications_row).visibility =
                View.VISIBLE
            requireView().findViewById<TableRow>(R.id.warnings_notifications_sound_row).visibility =
                View.VISIBLE
            requireView().findViewById<TableRow>(R.id.city_activation_row).visibility = View.VISIBLE
        }

        isDarkTheme = HelperMethods.isDarkTheme(activity as Activity)
        // The theme switch uses position 1 for dark and 0 for light, the reverse of the on/off
        // toggles below, where 0 means enabled.
        if (isDarkTheme) {
            requireView().findViewById<ToggleSwitch>(R.id.theme_switch).setCheckedPosition(1)
        } else {
            requireView().findViewById<ToggleSwitch>(R.id.theme_switch).setCheckedPosition(0)
        }
        // The listener is attached after the initial position is set, so seeding the switch does
        // not go through it.
        requireView().findViewById<ToggleSwitch>(R.id.theme_switch).setOnChangeListener { position: Int ->
            when (position) {
                0 -> {
                    isDarkTheme = false
                    setDarkTheme()
                }
                1 -> {
                    isDarkTheme = true
                    setDarkTheme()
                }
            }
        }

        // Position 0 means the city picture is enabled. The initial position for this switch is
        // set only in the observer further down, once the Settings row arrives.
        requireView().findViewById<ToggleSwitch>(R.id.city_picture_switch).setOnChangeListener { position: Int ->
            when (position) {
                0 -> {
                    settings?.getOrNull(0)?.let {
                        it.cityPictureEnabled = true
                        settingsViewModel.update(it)
                    }
                }
                1 -> {
                    settings?.getOrNull(0)?.let {
                        it.cityPictureEnabled = false
                        settingsViewModel.update(it)
                    }
                }
            }

        }

        // Position 0 starts the wallpaper job and records the flag. Position 1 cancels the job,
        // clears the wallpaper and records the flag.
        requireView().findViewById<ToggleSwitch>(R.id.live_wallpaper_switch).setOnChangeListener { position: Int ->
            when (position) {
                0 -> {
                    val componentName = ComponentName(context, GetWeatherBackgroundJobScheduler::class.java)
                    // 15 * 60 * 1000 = 900000 ms, so the job runs every 15 minutes. Scheduling
                    // again with the same SET_WALLPAPER_JOB id replaces the pending job instead of
                    // adding a second one.
                    val info = JobInfo.Builder(Constants.SET_WALLPAPER_JOB, componentName).setPersisted(true).setPeriodic(15 * 60 * 1000).build()

                    val scheduler = context!!.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
                    scheduler.schedule(info)

                    settings?.getOrNull(0)?.let {
                        it.liveWallpaperEnabled = true
                        settingsViewModel.update(it)
                    }


                }
                1 -> {

                    val scheduler: JobScheduler = context!!.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler

                    // Cancels by the same id used when scheduling, so only this job is stopped.
                    scheduler.cancel(Constants.SET_WALLPAPER_JOB)

                    // Any exception from clearing the wallpaper is swallowed, so the Settings
                    // update below still runs.
                    try {
                        val wp = WallpaperManager.getInstance(context)
                        wp.clear()
                    } catch (e: Exception) {
                    }

                    settings?.getOrNull(0)?.let {
                        it.liveWallpaperEnabled = false
                        settingsViewModel.update(it)
                    }

                }
            }

        }

        // This toggle is seeded from the HelperMethods flag, not from the Settings row.
        if (HelperMethods.getShowWeatherNotificationsStatus(activity as Activity)) {
            requireView().findViewById<ToggleSwitch>(R.id.show_weather_notification_switch)
                .setCheckedPosition(0)
        } else {
            requireView().findViewById<ToggleSwitch>(R.id.show_weather_notification_switch)
                .setCheckedPosition(1)
        }
        requireView().findViewById<ToggleSwitch>(R.id.show_weather_notification_switch)
            .setOnChangeListener { position: Int ->
                when (position) {
                    0 -> {
                        // Stores the flag first, then schedules a persisted job every 15 minutes
                        // under GET_WEATHER_NOTIFICATION_DATA_JOB.
                        HelperMethods.setShowWeatherNotificationsStatus(true, activity as Activity)

                        val componentName = ComponentName(
                            context,
                            WeatherNotificationJobScheduler::class.java
                        )
                        val info = JobInfo.Builder(Constants.GET_WEATHER_NOTIFICATION_DATA_JOB, componentName).setPersisted(true)
                            .setPeriodic(15 * 60 * 1000).build()

                        val scheduler =
                            context!!.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
                        scheduler.schedule(info)
                    }
                    1 -> {
                        HelperMethods.setShowWeatherNotificationsStatus(false, activity as Activity)
                        // Removes any notification already shown under WEATHER_NOTIFICATION_ID,
                        // then cancels the job so it stops running.
                        val mNotificationManager = NotificationManagerCompat.from(context!!)

                        mNotificationManager.cancel(Constants.WEATHER_NOTIFICATION_ID)

                        val scheduler =
                            context!!.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
                        scheduler.cancel(Constants.GET_WEATHER_NOTIFICATION_DATA_JOB);
                    }
                }
            }

        if (HelperMethods.areLigntningNotificationsEnabled(activity as Activity)) {
            requireView().findViewById<ToggleSwitch>(R.id.lightning_notifications_switch)
                .setCheckedPosition(0)
        } else {
            requireView().findViewById<ToggleSwitch>(R.id.lightning_notifications_switch)
                .setCheckedPosition(1)
        }
        // The "disable" tag lists the push topics the user has switched off
        requireView().findViewById<ToggleSwitch>(R.id.lightning_notifications_switch)
            .setOnChangeListener { position: Int ->
                when (position) {
                    0 -> {
                        // The tag is rebuilt from both flags each time. For example, with
                        // lightning on and warnings off it becomes "meteowarnings", and with both
                        // on it becomes an empty string.
                        HelperMethods.setLightningNotifications(true, activity as Activity)

                        var disable = ""
                        disable += if (!HelperMethods.areWarningNotificationsEnabled(activity as Activity)) {
                            "meteowarnings"
                        } else {
                            ""
                        }
                        OneSignal.sendTag("disable", disable)
                    }
                    1 -> {
                        HelperMethods.setLightningNotifications(false, activity as Activity)

                        // A comma is added only when a second topic is appended, so with both off
                        // the value is "lightning,meteowarnings".
                        var disable = "lightning"
                        disable += if (!HelperMethods.areWarningNotificationsEnabled(activity as Activity)) {
                            ",meteowarnings"
                        } else {
                            ""
                        }
                        OneSignal.sendTag("disable", disable)
                    }
                }
            }

        if (HelperMethods.areWarningNotificationsEnabled(activity as Activity)) {
            requireView().findViewById<ToggleSwitch>(R.id.warnings_notifications_switch)
                .setCheckedPosition(0)
        } else {
            requireView().findViewById<ToggleSwitch>(R.id.warnings_notifications_switch)
                .setCheckedPosition(1)
        }

        requireView().findViewById<ToggleSwitch>(R.id.warnings_notifications_switch)
            .setOnChangeListener { position: Int ->
                when (position) {
                    0 -> {
                        HelperMethods.setWarningsNotifications(true, activity as Activity)

                        // This mirrors the lightning listener with the roles swapped. With both
                        // off, the value here is "meteowarnings,lightning", so the order depends
                        // on which switch was changed last.
                        var disable = ""
                        disable += if (!HelperMethods.areLigntningNotificationsEnabled(activity as Activity)) {
                            "lightning"
                        } else {
                            ""
                        }

                        OneSignal.sendTag("disable", disable)
                    }
                    1 -> {
                        HelperMethods.setWarningsNotifications(false, activity as Activity)

                        var disable = "meteowarnings"
                        disable += if (!HelperMethods.areLigntningNotificationsEnabled(activity as Activity)) {
                            ",lightning"
                        } else {
                            ""
                        }

                        OneSignal.sendTag("disable", disable)
                    }
                }
            }

        // The listeners above use settingsViewModel only after reading settings, which stays null
        // until this observer fires, so they never reach it before this assignment.
        settingsViewModel = ViewModelProviders.of(this).get(SettingsViewModel::class.java)
        // The observer is tied to the fragment's lifecycle. Each emission replaces the cached list
        // and re-seeds the three switches that depend on the Settings row.
        settingsViewModel.allSettings.observe(this, Observer { settings ->
            if (settings != null) {
                this.settings = settings

                // Element 0 is indexed directly here, so an emitted list is expected to hold at
                // least one row.
                if (settings[0].isMsDimensionEnabled) {
                    requireView().findViewById<ToggleSwitch>(R.id.dimensions_switch)
                        .setCheckedPosition(0)
                } else {
                    requireView().findViewById<ToggleSwitch>(R.id.dimensions_switch)
                        .setCheckedPosition(1)
                }

                if (settings[0].cityPictureEnabled) {
                    requireView().findViewById<ToggleSwitch>(R.id.city_picture_switch)
                        .setCheckedPosition(0)
                } else {
                    requireView().findViewById<ToggleSwitch>(R.id.city_picture_switch)
                        .setCheckedPosition(1)
                }

                if (settings[0].liveWallpaperEnabled) {
                    requireView().findViewById<ToggleSwitch>(R.id.live_wallpaper_switch)
                        .setCheckedPosition(0)
                } else {
                    requireView().findViewById<ToggleSwitch>(R.id.live_wallpaper_switch)
                        .setCheckedPosition(1)
                }
            }
        })

        // Same pattern as the city-picture switch: position 0 stores true in the cached first row
        // and passes it to update.
        requireView().findViewById<ToggleSwitch>(R.id.dimensions_switch)
            .setOnChangeListener { position: Int ->
                when (position) {
                    0 -> {
                        settings?.getOrNull(0)?.let {
                            it.isMsDimensionEnabled = true
                            settingsViewModel.update(it)
                        }

                    }
                    1 -> {
                        settings?.getOrNull(0)?.let {
                            it.isMsDimensionEnabled = false
                            settingsViewModel.update(it)
                        }
                    }
                }
            }

        // The label is set once during setup and again after each tap below.
        updateAppModeIndicator()

        requireView().findViewById<View>(R.id.app_visualization)
            .setOnClickListener {
                // Toggles the stored mode, then refreshes the label from the new stored value.
                HelperMethods.toggleFullScreen(activity as Activity)

                updateAppModeIndicator()
            }

        // The stored radius is applied before the max is set. If it is above the new max (30
        // without premium, 100 with it), the SeekBar caps the progress at that max.
        val distance = HelperMethods.getNotificationsLightningRadius(activity as Activity)
        requireView().findViewById<SeekBar>(R.id.lightning_distance).progress = distance
        requireView().findViewById<TextView>(R.id.lightning_distance_label).text =
            "%d km".format(distance)
        requireView().findViewById<SeekBar>(R.id.lightning_distance).max =
            if (HelperMethods.isPremium(activity as Activity)) 100 else 30
        requireView().findViewById<SeekBar>(R.id.lightning_distance)
            .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                // The listener is attached after the initial progress and max are set. Each later
                // change sends the radius tag, updates the label and stores the value, for every
                // intermediate position while dragging.
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    OneSignal.sendTag("radius", "$progress")
                    requireView().findViewById<TextView>(R.id.lightning_distance_label).text =
                        "%d km".format(progress)
                    HelperMethods.setNotificationsLightningRadius(progress, activity as Activity)
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {
                }

                override fun onStopTrackingTouch(seekBar: SeekBar) {
                }
            })

        requireView().findViewById<TableRow>(R.id.lightning_notifications_sound_row)
            .setOnClickListener {
                val fragment =
                    SettingsNotificationSoundFragment.newInstance(SoundChooseType.LIGHTNING)

                // The transaction is posted to the current thread's looper, so it runs after the
                // click handler returns rather than inside it.
                val h = Handler();
                h.post({
                    // Replaces the main content with a fade and adds the transaction to the back
                    // stack, so Back returns to this screen.
                    activity!!.supportFragmentManager.beginTransaction()
                        .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out).replace(
                            R.id.mainContent,
                            fragment
                        ).addToBackStack(null).commit();
                });
            }

        // Same posted replace-and-back-stack navigation, opening the app icon screen.
        requireView().findViewById<TableRow>(R.id.app_icons_row).setOnClickListener {
            val fragment =
                SettingsAppIconsFragment.newInstance()

            val h = Handler();
            h.post({
                activity!!.supportFragmentManager.beginTransaction()
                    .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out).replace(R.id.mainContent,
                        fragment
                    ).addToBackStack(null).commit();
            });
        }

        // Opens the sound chooser with WARNING instead of LIGHTNING.
        requireView().findViewById<TableRow>(R.id.warnings_notifications_sound_row)
            .setOnClickListener {
                val fragment =
                    SettingsNotificationSoundFragment.newInstance(SoundChooseType.WARNING)

                val h = Handler();
                h.post({
                    activity!!.supportFragmentManager.beginTransaction()
                        .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out).replace(
                            R.id.mainContent,
                            fragment
                        ).addToBackStack(null).commit();
                });
            }

        // Opens the city activation screen. This row is only made visible for premium users.
        requireView().findViewById<TableRow>(R.id.city_activation_row)
            .setOnClickListener {
                val fragment =
                    CityActivationFragment.newInstance()

                val h = Handler();
                h.post({
                    activity!!.supportFragmentManager.beginTransaction()
                        .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out).replace(
                            R.id.mainContent,
                            fragment
                        ).addToBackStack(null).commit();
                });
            }
    }

    /**
     * Reads the stored full-screen mode and picks one of two string resources for the label.
     */
    fun updateAppModeIndicator() {
        if (HelperMethods.isAppModeFullScreen(activity as Activity)) {
            requireView().findViewById<TextView>(R.id.full_screen_application).text =
                getString(R.string.app_for_full_screen)
        } else {
            requireView().findViewById<TextView>(R.id.full_screen_application).text =
                getString(R.string.app_in_window)
        }
    }

    /**
     * Saves isDarkTheme and recreates the activity to apply it. The rebuilt fragment re-runs
     * onActivityCreated and re-seeds the switch from the stored value.
     */
    fun setDarkTheme() {
        val activity = activity as Activity
        HelperMethods.setDarkTheme(isDarkTheme, activity)
        activity.recreate()
    }

    companion object {
        /**
         * Takes no arguments: all state is read from storage in onActivityCreated.
         */
        fun newInstance() =
            SettingsFragment()
    }
}
