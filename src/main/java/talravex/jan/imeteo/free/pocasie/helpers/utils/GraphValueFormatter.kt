/*
 * Formats chart values rounded to one decimal place.
 */
package talravex.jan.imeteo.free.pocasie.helpers.utils

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.ValueFormatter

class GraphValueFormatter : ValueFormatter() {
    override fun getFormattedValue(value: Float, axis: AxisBase?): String {
        // Math.round gives an Int, and dividing by 10.0 makes a Double. So 3.46 becomes 35 and
        // then "3.5", and 2 prints as "2.0".
        return "${(Math.round(value * 10)/10.0)}"
    }
}
