/*
 * Opens SendWeatherPhotoActivity the way ActMain's menu action does and submits the form. It
 * checks the screen and what arrives in the photos folder beside the truststore named by
 * javax.net.ssl.trustStore. Each test snapshots that folder's entries before sending, so a submit
 * shows up as one new folder holding meta.json and the picture files it lists. Pictures enter
 * through the add-photo dialog and a faked gallery result. They are built as small JPEGs carrying
 * an EXIF orientation and read back as PNG dimensions. The config replaces the app's Application
 * with the plain platform one, and native graphics mode lets Bitmap really encode and decode
 * pixels.
 */
package talravex.jan.imeteo.free.pocasie.view.activities

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.exifinterface.media.ExifInterface
import androidx.recyclerview.widget.RecyclerView
import com.rengwuxian.materialedittext.MaterialEditText
import java.io.DataInputStream
import java.io.File
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import talravex.jan.imeteo.free.pocasie.R
import talravex.jan.imeteo.free.pocasie.testing.ShadowRetrofitPlatform
import talravex.jan.imeteo.free.pocasie.testing.waitFor

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, shadows = [ShadowRetrofitPlatform::class], instrumentedPackages = ["retrofit2"])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SendWeatherPhotoActivityTest {

    // the stand-in stores each submit in a folder of <its --dir>/photos, the dir that holds its truststore
    private val photosDir = File(System.getProperty("javax.net.ssl.trustStore")!!).parentFile!!.resolve("photos")
    /**
     * listFiles returns null while the folder does not exist. The empty set then makes the first
     * submit show up as a new entry.
     */
    private fun submits() = photosDir.listFiles()?.toSet() ?: emptySet()

    /**
     * Collects every TextView's text, depth first, under a view. Buttons count too, being
     * TextViews. It is used to find snackbar and result messages anywhere in the decor view.
     */
    private fun texts(view: View): List<String> = when {
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The screen as ActMain's menu action opens it. */
    private fun openFromMenu(): SendWeatherPhotoActivity {
        val controller = Robolectric.buildActivity(ActMain::class.java).setup()
        // Robolectric records the intent the menu action starts instead of launching it, so the
        // intent can be checked and reused.
        shadowOf(controller.get()).clickMenuItem(R.id.action_send_photo)
        val intent = shadowOf(controller.get()).nextStartedActivity
        // The intent is already captured, so ActMain can be torn down before the photo screen is
        // built.
        controller.pause().stop().destroy() // off the EventBus, which outlives the test
        assertEquals(SendWeatherPhotoActivity::class.java.name, intent.component!!.className)
        assertTrue(intent.hasExtra("locationName"))
        // Built from the captured intent, so the activity gets the same extras, including
        // locationName.
        return Robolectric.buildActivity(SendWeatherPhotoActivity::class.java, intent).setup().get()
    }

    private fun type(activity: Activity, vararg fields: Pair<Int, String>) =
        fields.forEach { (id, text) -> activity.findViewById<MaterialEditText>(id).setText(text) }

    private fun send(activity: Activity) {
        activity.findViewById<Button>(R.id.send_weather_photo_btn_green).performClick()
        // Idling runs whatever the click posts to the main looper, such as the snackbar or the
        // adapter update.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun sendingWithoutPhotoShowsTheSnackbarAndPostsNothing() {
        val before = submits()
        val activity = openFromMenu()
        type(activity, R.id.send_weather_photo_name_et to "Jana", R.id.send_weather_photo_location_et to "Poprad",
            R.id.send_weather_photo_description_et to "Dúha nad Tatrami")
        send(activity)
        assertTrue(activity.getString(R.string.no_photos_added_snackbar) in texts(activity.window.decorView))
        // The progress bar must end up hidden, since no upload ever started.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.load_images_progressBar).visibility)
        // Waits one second, then checks that no new folder appeared in that time.
        Thread.sleep(1000)
        assertEquals(before, submits())
    }

    /** A picture from the gallery through the PickPicture dialog, as the gallery app hands it back. */
    private fun pickFromGallery(activity: SendWeatherPhotoActivity, file: File) {
        activity.findViewById<View>(R.id.send_weather_photo_add_photo).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The PickPicture dialog is shown under the tag "dialog"; the !! fails the test if the
        // add-photo click did not show it.
        val dialog = activity.supportFragmentManager.findFragmentByTag("dialog")!!
        dialog.requireView().findViewById<View>(R.id.choose_picture_btn).performClick()
        val pick = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        // Delivers the picked file's Uri as the gallery's RESULT_OK answer to the pick request,
        // which reaches the activity's result handling.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun jpeg(name: String, width: Int, height: Int, orientation: Int): File {
        val file = File(RuntimeEnvironment.getApplication().cacheDir, name)
        // A solid-colour bitmap of the given size, saved at quality 90.
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply { eraseColor(0xFF3366CC.toInt()) }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // Only the EXIF tag changes. The stored pixels stay width by height, so any rotation has
        // to come from the activity reading this tag.
        ExifInterface(file.absolutePath).apply { setAttribute(ExifInterface.TAG_ORIENTATION, "$orientation"); saveAttributes() }
        return file
    }

    /**
     * A PNG begins with an 8-byte signature, then the 4-byte length and 4-byte type of its IHDR
     * chunk: 16 bytes in all.
     */
    private fun pngSize(file: File) = DataInputStream(file.inputStream()).use {
        val head = ByteArray(16).also { b -> it.readFully(b) }
        // Signature bytes 1 to 3 spell "PNG".
        assertEquals("PNG", String(head, 1, 3))
        // IHDR then holds width and height as big-endian ints, matching DataInputStream.readInt,
        // so this returns (width, height).
        it.readInt() to it.readInt()
    }

    @Test
    fun sendingTwoPickedPhotosPostsThemWithTheTypedFields() {
        val app = RuntimeEnvironment.getApplication()
        // Granted up front so the activity is not stopped by a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val gallery = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "gallery"; name = "gallery.Pick" } }
        // Registers an app for the exact pick intent, so the dialog's button finds a gallery to
        // start.
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), gallery)
        val before = submits()
        val activity = openFromMenu()

        pickFromGallery(activity, jpeg("tatry.jpg", 40, 30, ExifInterface.ORIENTATION_ROTATE_90))
        pickFromGallery(activity, jpeg("duha.jpg", 24, 12, ExifInterface.ORIENTATION_NORMAL))
        // Each pick adds one item; two picks give two.
        assertEquals(2, activity.findViewById<RecyclerView>(R.id.choosen_images_recyclerView).adapter!!.itemCount)

        type(activity, R.id.send_weather_photo_name_et to "Jana", R.id.send_weather_photo_location_et to "Poprad",
            R.id.send_weather_photo_description_et to "Dúha nad Tatrami", R.id.send_weather_photo_youtube_et to "https://youtu.be/abc")
        send(activity)
        // singleOrNull stays null until exactly one new folder exists, which is the submit's
        // folder.
        val folder = waitFor("the stand-in to store the photos") { (submits() - before).singleOrNull() }
        waitFor("the answer") { activity.getString(R.string.send_weather_photo_successful).takeIf { it in texts(activity.window.decorView) } }

        val meta = JSONObject(File(folder, "meta.json").readText())
        // Country and email are never typed, so these are the values the activity sends on its
        // own.
        assertEquals(listOf("Jana", "Poprad", "Dúha nad Tatrami", "https://youtu.be/abc", "Stat", "Email"),
            listOf("name", "locality", "desc", "youtube", "country", "email").map { meta.getString(it) })
        assertTrue(meta.getBoolean("tou"))
        // both pictures, as PNGs, the first turned upright by its EXIF orientation
        val sizes = (0 until 2).map { pngSize(File(folder, meta.getJSONArray("photos").getString(it))) }.toSet()
        // The 40x30 JPEG tagged ROTATE_90 must arrive as 30 wide by 40 tall, while the 24x12 one
        // stays as it is. A set ignores the order of the files.
        assertEquals(setOf(30 to 40, 24 to 12), sizes)
        // the photos and the description are cleared for the next one, the name and place kept
        assertEquals(0, activity.findViewById<RecyclerView>(R.id.choosen_images_recyclerView).adapter!!.itemCount)
        assertEquals("", activity.findViewById<MaterialEditText>(R.id.send_weather_photo_description_et).text.toString())
        assertEquals("Jana", activity.findViewById<MaterialEditText>(R.id.send_weather_photo_name_et).text.toString())
    }
}
