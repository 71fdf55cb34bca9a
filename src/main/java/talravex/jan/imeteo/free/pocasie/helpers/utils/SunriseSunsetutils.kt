/*
 * Works out how much of today's daylight has passed from HH:mm sunrise and sunset strings. It also
 * computes tomorrow's official sunrise and sunset with SunriseSunsetCalculator. Both methods use
 * one shared formatter, so the strings from the second method can be parsed by the first.
 */
package talravex.jan.imeteo.free.pocasie.helpers.utils

import com.luckycatlabs.sunrisesunset.SunriseSunsetCalculator
import com.luckycatlabs.sunrisesunset.dto.Location

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object SunriseSunsetutils {

    /**
     * The formatter uses the device's default time zone, both for parsing and for formatting.
     */
    private val formatOutputDate = SimpleDateFormat("HH:mm", Locale.getDefault())

    /**
     * Returns 0 before sunrise and 1 after sunset, with a linear fraction in between. For example,
     * a sunrise of 06:00, a sunset of 18:00 and a current time of 12:00 give 6h / 12h = 0.5.
     */
    fun calculateSunsetHourPercentage(
        paramString1: String,
        paramString2: String
    ): Float {
        try {
            val localDate1 = formatOutputDate.parse(paramString1)
            val f1 = formatOutputDate.parse(paramString2)
            val currentTime = Date()
            val sunRisetime = Date()
            val sunSetime = Date()

            // Only the hours and minutes are copied, so both times fall on today's date and keep
            // the current seconds.
            sunRisetime.hours = localDate1.hours
            sunRisetime.minutes = localDate1.minutes
            sunSetime.hours = f1.hours
            sunSetime.minutes = f1.minutes

            val p = if (currentTime.before(sunRisetime)) {
                0.0f
            } else if (currentTime.after(sunSetime)) {
                1.0f
            } else {
                // This branch runs only when sunrise ≤ now ≤ sunset, so the result stays between 0
                // and 1.
                val sunUpDuration = sunSetime.time - sunRisetime.time
                val msSinceSunrise = currentTime.time - sunRisetime.time
                (msSinceSunrise).toFloat() / sunUpDuration.toFloat()
            }
            return p
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }

        // An unparseable input lands here and is treated as after sunset.
        return 1.0f
    }

    /**
     * Returns an array of [sunrise, sunset] as HH:mm strings. Each value falls back to a fixed
     * default if its calculation throws.
     */
    fun getTommorrowSunriseSunset(lat: Double, lon: Double): Array<String> {
        val tommorow = Calendar.getInstance()
        // Tomorrow is taken in the device zone, at the current wall-clock time.
        tommorow.add(Calendar.DAY_OF_YEAR, 1)

        val location = Location(lat, lon)

        // The fixed zone only shapes how the calculator handles the date. The output is still
        // formatted in the device's default zone.
        val calculator = SunriseSunsetCalculator(
            location, TimeZone.getTimeZone("Europe/Bratislava"))

        var sunriseParsed = "06:57"
        var sunsetParsed = "19:01"

        // Sunrise and sunset are calculated in separate try blocks, so a failure in one keeps the
        // other result.
        try {
            val sunrise = calculator.getOfficialSunriseCalendarForDate(tommorow)
            val output = sunrise.time
            sunriseParsed = formatOutputDate.format(output)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            val sunset = calculator.getOfficialSunsetCalendarForDate(tommorow)
            val output = sunset.time
            sunsetParsed = formatOutputDate.format(output)

        } catch (e: Exception) {
            e.printStackTrace()
        }

        return arrayOf(sunriseParsed, sunsetParsed)
    }
}
