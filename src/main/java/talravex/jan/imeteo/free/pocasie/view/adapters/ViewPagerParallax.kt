package talravex.jan.imeteo.free.pocasie.view.adapters

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Rect
import android.util.AttributeSet
import androidx.annotation.DrawableRes
import androidx.viewpager.widget.ViewPager

/**
 * A ViewPager that draws a wide background image behind its pages and scrolls it slower than the
 * pages: across all pages the image moves by its width less one screen.
 */
class ViewPagerParallax(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {

    /**
     * The number of pages the image spans. At 1 or less the image stays at its left edge.
     */
    private var maxPages = 1
    private var background: Bitmap? = null
    private val src = Rect()
    private val dst = Rect()

    fun set_max_pages(maxPages: Int) {
        this.maxPages = maxPages
        invalidate()
    }

    fun setBackgroundAsset(@DrawableRes resId: Int) {
        background = BitmapFactory.decodeResource(resources, resId)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val bitmap = background
        if (bitmap != null && width > 0 && height > 0) {
            // The part of the image one screen shows, scaled to the pager's height.
            val visible = minOf(bitmap.width, bitmap.height * width / height)
            // For example, with 3 pages 1080 px wide, scrollX 1080 gives 1080 / 2160 = 0.5, so the
            // image shows from half way along its spare width.
            val progress = if (maxPages > 1) scrollX.toFloat() / (width * (maxPages - 1)) else 0f
            // Overscroll past either end is held to 0..1, so the image stops at its edges.
            val left = ((bitmap.width - visible) * progress.coerceIn(0f, 1f)).toInt()
            src.set(left, 0, left + visible, bitmap.height)
            // The canvas moves with scrollX, so the target rect starts there to stay on screen.
            dst.set(scrollX, 0, scrollX + width, height)
            canvas.drawBitmap(bitmap, src, dst, null)
        }
        // The image is drawn first so that everything super draws lands on top of it.
        super.onDraw(canvas)
    }
}
