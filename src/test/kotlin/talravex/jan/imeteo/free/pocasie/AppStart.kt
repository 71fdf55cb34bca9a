package talravex.jan.imeteo.free.pocasie

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Not a test: the README's start command (`mvn -B test -Dtest=AppStart`). It launches the manifest's
 * launcher activity as the system would, lets the main looper run, follows each activity that comes
 * to the front, writes a screenshot of each to target/screens/ and prints the texts it shows.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        var intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
        val dir = File("target/screens").apply { mkdirs() }
        var step = 0
        // At most eight activities are followed, so screens that keep starting each other still
        // end the run.
        while (intent != null && step < 8) {
            val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
            val activity = Robolectric.buildActivity(cls, intent).setup().get()
            intent = null
            // Waits up to 40 × 250 ms, about 10 seconds, for background work to start the next
            // activity.
            for (i in 0 until 40) {
                shadowOf(Looper.getMainLooper()).idle()
                intent = shadowOf(app).nextStartedActivity
                if (intent != null) break
                Thread.sleep(250)
            }
            val root = activity.window.decorView
            // The first step gives 01- followed by the activity's simple name.
            val name = "%02d-%s".format(++step, cls.simpleName)
            println("== $name")
            printTexts(root)
            // A view that has not been laid out has zero size, and createBitmap rejects that, so
            // no screenshot is written.
            if (root.width > 0 && root.height > 0) {
                val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
                root.draw(Canvas(bitmap))
                File(dir, "$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            }
        }
    }

    private fun printTexts(view: View) {
        // Invisible and gone subtrees are skipped, so only texts on screen are printed.
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) println("  ${view.text}")
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
