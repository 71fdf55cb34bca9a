package talravex.jan.imeteo.free.pocasie.view.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * The sun's path over the day as a half ellipse from sunrise (left) to sunset (right), the part
 * already travelled drawn solid and the sun at its place on the arc.
 */
class SunRiseSetView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {

    private var sunPercentage = 0f
    private val density = resources.displayMetrics.density
    private val arcPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 2 * density
        color = Color.GRAY
        pathEffect = DashPathEffect(floatArrayOf(6 * density, 4 * density), 0f)
    }
    private val travelledPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 2 * density
        color = Color.parseColor("#FDB813")
    }
    private val sunPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#FDB813") }
    private val oval = RectF()

    /**
     * 0 is sunrise and 1 sunset; values outside are held to the ends, so after sunset the sun
     * rests on the horizon at the right.
     */
    fun setSunPercentage(percentage: Float) {
        sunPercentage = percentage.coerceIn(0f, 1f)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // This is the sun's radius. The ellipse is inset by it, so the sun at either end or at the
        // top is not clipped.
        val radius = 6 * density
        // The ellipse's upper half fills the view; its centre line is the horizon near the bottom.
        val horizon = height - paddingBottom - radius
        // bottom = 2 * horizon - top, so centerY is the horizon. For example, height 100, no
        // padding and density 1 give radius 6, horizon 94 and the oval from 6 to 182.
        oval.set(paddingLeft + radius, paddingTop + radius, width - paddingRight - radius, 2 * horizon - paddingTop - radius)
        // A view too small for an ellipse draws nothing.
        if (oval.width() <= 0 || oval.height() <= 0) return
        // 180° is the left end, and a positive sweep runs clockwise over the top to the right end.
        canvas.drawArc(oval, 180f, 180f, false, arcPaint)
        canvas.drawArc(oval, 180f, 180f * sunPercentage, false, travelledPaint)
        // 0.5 gives 270°, the top of the arc; 0 and 1 give the left and right ends on the horizon.
        val angle = Math.toRadians(180.0 + 180.0 * sunPercentage)
        val x = oval.centerX() + oval.width() / 2 * Math.cos(angle).toFloat()
        val y = oval.centerY() + oval.height() / 2 * Math.sin(angle).toFloat()
        canvas.drawCircle(x, y, radius, sunPaint)
    }
}
