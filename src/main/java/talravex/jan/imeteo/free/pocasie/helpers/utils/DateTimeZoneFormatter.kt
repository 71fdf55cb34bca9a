/*
 * Keeps one date, which defaults to the moment of creation, and shifts it back by the device
 * zone's offset to give GMT wall-clock time.
 */
package talravex.jan.imeteo.free.pocasie.helpers.utils

import java.util.Calendar
import java.util.Date

class DateTimeZoneFormatter {

    private var date = Date()

    fun setDate(date: Date?) {
        // Passing null leaves the previously stored date in place.
        date?.let { this.date = it }
    }

    fun getGMTtime(): Date { // convert to gmt
        val cal = Calendar.getInstance()
        val tz = cal.timeZone

        // In a zone at UTC+2, the offset is 7,200,000 ms, so a local time of 14:00 becomes a Date
        // that shows 12:00.
        val time = date.time - tz.getOffset(date.time)
        return Date(time)
    }
}
