/*
 * Labels x-axis values, read as epoch milliseconds, as day.month in the device's time zone. It
 * also forces the axis to exactly valuesCount labels.
 */
package talravex.jan.imeteo.free.pocasie.helpers.utils

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.ValueFormatter

import java.util.Calendar
import java.util.Date

class XAxisValueFormater(val valuesCount: Int) : ValueFormatter() {

    override fun getAxisLabel(value: Float, axis: AxisBase?): String {
        val cal1: Calendar = Calendar.getInstance()
        cal1.time = Date(value.toLong())

        // This runs on every label call. Passing true forces the label count, so labels are evenly
        // spaced whatever the data.
        axis?.setLabelCount(valuesCount, true)
        // Calendar months start at 0, so 1 is added, and 5 March gives "5.3", with no trailing
        // dot.
        return "${cal1.get(Calendar.DAY_OF_MONTH)}." + "${cal1.get(Calendar.MONTH) + 1}"
    }
}
