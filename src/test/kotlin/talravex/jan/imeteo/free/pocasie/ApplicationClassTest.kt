/*
 * Runs the app under Robolectric and checks that its Application is ApplicationClass. It also
 * checks that startup registered the weather notification channel with its localized name and low
 * importance.
 */
package talravex.jan.imeteo.free.pocasie

import android.app.NotificationManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ApplicationClassTest {
    @Test
    fun startCreatesTheWeatherNotificationChannel() {
        val app = RuntimeEnvironment.getApplication()
        assertEquals(ApplicationClass::class.java, app.javaClass)
        val channel = app.getSystemService(NotificationManager::class.java)
            .getNotificationChannel("weather_notification_chanel_id")
        assertNotNull(channel)
        assertEquals(app.getString(R.string.weather_notifications_chanel), channel.name)
        assertEquals(NotificationManager.IMPORTANCE_LOW, channel.importance)
    }
}
