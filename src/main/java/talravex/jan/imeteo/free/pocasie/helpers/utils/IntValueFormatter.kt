/*
 * Labels chart axis values as whole numbers.
 */
package talravex.jan.imeteo.free.pocasie.helpers.utils

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.IAxisValueFormatter

import kotlin.math.roundToInt

class IntValueFormatter : IAxisValueFormatter {

    override fun getFormattedValue(value: Float, axis: AxisBase): String {
        // roundToInt rounds ties upward, so 2.5 gives "3" and -2.5 gives "-2". A NaN value makes
        // it throw.
        return "${value.roundToInt()}"
    }
}
