/*
 * Fills the fragment's shared calculator, sunrise, sunset and daytime fields on the worker thread.
 * Only the day-progress fraction is passed directly to SunriseSunsetUiUpdate, which reads the time
 * fields from the fragment afterwards.
 */
package talravex.jan.imeteo.free.pocasie.view.fragments

import com.luckycatlabs.sunrisesunset.SunriseSunsetCalculator
import com.luckycatlabs.sunrisesunset.dto.Location
import java.util.Calendar
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread
import talravex.jan.imeteo.free.pocasie.helpers.methods.HelperMethods
import talravex.jan.imeteo.free.pocasie.helpers.utils.SunriseSunsetutils

/**
 * Calculates today's sunrise and sunset for the user's location in the background
 * and then updates the sunrise/sunset views on the UI thread.
 */
internal class SunriseSunsetTask(
    private val fragment: QuickOverviewFragment
) : Function1<AnkoAsyncContext<QuickOverviewFragment>, Unit> {

    override fun invoke(receiver: AnkoAsyncContext<QuickOverviewFragment>) {

        // Times are computed in the Europe/Bratislava zone whatever the coordinates of
        // userLocation.
        fragment.calculator = SunriseSunsetCalculator(
            Location(
                fragment.userLocation.latitude,
                fragment.userLocation.longitude
            ),
            "Europe/Bratislava"
        )
        // Each call takes a fresh Calendar.getInstance(), so both results are for the current
        // date.
        fragment.sunrise = fragment.calculator.getOfficialSunriseForDate(Calendar.getInstance())
        fragment.sunset = fragment.calculator.getOfficialSunsetForDate(Calendar.getInstance())
        // Daytime is derived from the two values just assigned, so it must run after them.
        fragment.daytime = HelperMethods.isDayOrNight(fragment.sunrise, fragment.sunset)
        // This fraction decides in the UI step whether today's or tomorrow's times are shown.
        val percentage = SunriseSunsetutils.calculateSunsetHourPercentage(fragment.sunrise, fragment.sunset)
        receiver.uiThread (SunriseSunsetUiUpdate(fragment, percentage))
    }
}
