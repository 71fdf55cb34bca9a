/*
 * Turns chart axis values, read as epoch milliseconds, into day.month. labels in the device's
 * default locale and time zone.
 */
package talravex.jan.imeteo.free.pocasie.helpers.utils

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.IAxisValueFormatter

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class DateValueFormatter : IAxisValueFormatter {

    override fun getFormattedValue(value: Float, axis: AxisBase): String {
        // The single-letter pattern does not pad with zeros, so 5 March formats as "5.3.".
        val dateFmt = SimpleDateFormat("d.M.", Locale.getDefault())
        val date = Calendar.getInstance()
        // The value arrives as a Float, so epoch milliseconds lose precision before this
        // conversion, which is enough for a day label.
        date.timeInMillis = value.toLong()
        return dateFmt.format(date.time)
    }
}
