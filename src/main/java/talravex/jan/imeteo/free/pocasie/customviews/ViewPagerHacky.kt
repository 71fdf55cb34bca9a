/*
 * A ViewPager whose paging can be switched off through isLocked. It also absorbs
 * IllegalArgumentException thrown by the base class's touch handling. When the pager is locked,
 * both touch hooks return false, so the pager neither steals nor consumes gestures and child views
 * still get them. Exceptions from the base class are logged and reported as not handled.
 */
package talravex.jan.imeteo.free.pocasie.customviews

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

class ViewPagerHacky : ViewPager {

    /**
     * Read on every touch event, so a change takes effect from the next event.
     */
    var isLocked: Boolean = false

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    @SuppressLint("ClickableViewAccessibility")
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        var intercept: Boolean
        if (isLocked) {
            return false
        } else {
            try {
                // The base class can throw IllegalArgumentException while handling a touch. Here
                // it counts as not intercepting.
                intercept = super.onInterceptTouchEvent(ev)
            } catch (e: IllegalArgumentException) {
                intercept = false
                e.printStackTrace()
            }

            return intercept
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (isLocked) {
            return false
        } else {
            try {
                return super.onTouchEvent(ev)
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
                // A failed touch is treated as not handled.
                return false
            }
        }
    }
}
