/*
 * Sets up app-wide services once when the process starts. It registers a receiver for the
 * package-replaced broadcast, starts the Audience Network SDK only if it is not already running,
 * and starts Mobile Ads and OneSignal push. It then creates the low-importance notification
 * channel that Android 8.0 and later need before a notification can be shown.
 */
package talravex.jan.imeteo.free.pocasie

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.IntentFilter
import android.os.Build
import com.facebook.ads.AudienceNetworkAds
import com.google.android.gms.ads.MobileAds
import com.onesignal.OneSignal
import talravex.jan.imeteo.free.pocasie.helpers.StartJobsAfterReinstalReceiver

class ApplicationClass : Application() {

    private val broadcast: StartJobsAfterReinstalReceiver = StartJobsAfterReinstalReceiver()

    override fun onCreate() {
        super.onCreate()
        // A receiver registered here at runtime stays registered for as long as the application
        // process lives.
        registerReceiver(broadcast, IntentFilter("android.intent.action.MY_PACKAGE_REPLACED"))
        if (!AudienceNetworkAds.isInitialized(this)) {
            AudienceNetworkAds
                .buildInitSettings(this)
                .initialize()
        }
        MobileAds.initialize(this)
        OneSignal.startInit(this)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .unsubscribeWhenNotificationsAreDisabled(true)
                .init()
                createNotificationChanel()
    }

    private fun createNotificationChanel() {
        //If on Oreo then notification required a notification channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationChannel = NotificationChannel(
            "weather_notification_chanel_id",
                resources.getString(R.string.weather_notifications_chanel), NotificationManager.IMPORTANCE_LOW)

            val notificationManager = getSystemService(NotificationManager::class.java)
            // Creating a channel whose id already exists only updates its name, so repeating this
            // on every start does not duplicate it.
            notificationManager.createNotificationChannel(notificationChannel)
        }
    }
}
