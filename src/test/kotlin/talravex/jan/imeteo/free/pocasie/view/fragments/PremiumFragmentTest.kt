/*
 * Checks that picking the twelve-month plan on the screen opened by openSection(12) and pressing
 * the green button, while the billing client is not ready, leaves the user free and starts no
 * other activity. Each test builds its own ActMain through the controller, and close tears it down
 * afterwards.
 */
package talravex.jan.imeteo.free.pocasie.view.fragments

import android.os.Looper
import android.widget.Button
import android.widget.RadioButton
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import talravex.jan.imeteo.free.pocasie.R
import talravex.jan.imeteo.free.pocasie.helpers.methods.HelperMethods
import talravex.jan.imeteo.free.pocasie.testing.openSection
import talravex.jan.imeteo.free.pocasie.view.activities.ActMain

@RunWith(RobolectricTestRunner::class)
class PremiumFragmentTest {
    private val controller = Robolectric.buildActivity(ActMain::class.java)

    @After
    fun close() {
        controller.pause().stop().destroy() // off the EventBus, which outlives the test
    }

    @Test
    fun buyWithBillingNotReadyLeavesTheAppUnpaid() {
        val activity = controller.setup().get()
        openSection(12)

        activity.findViewById<RadioButton>(R.id.premium_twelve_months_rb).performClick()
        activity.findViewById<Button>(R.id.onboarding_btn_green).performClick()
        // Runs the work the two clicks posted to the main looper, so the asserts see their
        // outcome.
        shadowOf(Looper.getMainLooper()).idle()

        assertFalse(activity.billingClient.isReady)
        assertFalse(HelperMethods.isPremium(activity))
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
