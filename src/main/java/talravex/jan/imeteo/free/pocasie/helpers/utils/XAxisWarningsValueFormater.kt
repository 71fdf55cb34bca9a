/*
 * Labels x-axis values as whole hours, cutting off the fraction toward zero, so 5.9 becomes "5h".
 */
package talravex.jan.imeteo.free.pocasie.helpers.utils

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.ValueFormatter

class XAxisWarningsValueFormater : ValueFormatter() {
    override fun getAxisLabel(value: Float, axis: AxisBase?): String {

        return "${value.toInt()}h"
    }
}
