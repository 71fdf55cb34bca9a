/*
 * A screen for uploading weather photos: the user picks images, fills in name, locality,
 * description and an optional YouTube field, and sends everything in one request. The view model's
 * images map is the one store for chosen pictures. The adapter displays it, the picker callback
 * adds to it, the upload encodes it, and a successful response clears it, with the adapter
 * notified after each change. Text fields are copied into the view model on pause and written back
 * in onCreate, so typed values survive recreation. Sending validates the form, turns each bitmap
 * into a PNG data URI, wraps everything in a SendPhotosObject and enqueues it through Retrofit.
 */
package talravex.jan.imeteo.free.pocasie.view.activities

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.util.Base64
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.rengwuxian.materialedittext.MaterialEditText
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import talravex.jan.imeteo.free.pocasie.R
import talravex.jan.imeteo.free.pocasie.helpers.methods.HelperMethods
import talravex.jan.imeteo.free.pocasie.model.entities.SendPhotoResponse
import talravex.jan.imeteo.free.pocasie.model.entities.SendPhotosObject
import talravex.jan.imeteo.free.pocasie.network.RetrofitClient
import talravex.jan.imeteo.free.pocasie.view.adapters.SendPhotoRecyclerAdapter
import talravex.jan.imeteo.free.pocasie.view.dialogs.PickPicture
import talravex.jan.imeteo.free.pocasie.viewmodel.SendPhotoViewModel
import talravex.jan.imeteo.free.pocasie.viewmodel.SettingsViewModel
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.HashMap

class SendWeatherPhotoActivity : AppCompatActivity(), PickPicture.GetResultPicture {

    private lateinit var settingsViewModel: SettingsViewModel
    private var location: String? = null

    lateinit var sendPhotoViewMode: SendPhotoViewModel
    private val photos = HashMap<String, Bitmap>()

    lateinit var imagesAdapter: SendPhotoRecyclerAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme is set before setContentView, so the inflated layout picks up the dark style.
        if (HelperMethods.isDarkTheme(this)) setTheme(R.style.AppDarkTheme)
        // The toggle runs only while no system UI visibility flags are set, so a window that
        // already carries flags is not toggled again.
        if (HelperMethods.isAppModeFullScreen(this) && (window.decorView.systemUiVisibility == 0)) {
            HelperMethods.toggleFullScreen(this)
        }

        title = getString(R.string.send_weather_photo_title)
        setContentView(R.layout.frg_send_weather_photo)

        // This fills the location field from the caller's extra, but the restore step further down
        // runs later, so a locality already saved in the view model overwrites it.
        if (intent.hasExtra("locationName")) {
            location = intent.getStringExtra("locationName")
            findViewById<MaterialEditText?>(R.id.send_weather_photo_location_et)?.setText(location)
        }

        setSupportActionBar(findViewById<Toolbar>(R.id.send_photo_toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        settingsViewModel = ViewModelProviders.of(this).get(SettingsViewModel::class.java)
        sendPhotoViewMode = ViewModelProviders.of(this).get(SendPhotoViewModel::class.java)

        // The adapter receives the view model's map object itself through a cast, not a copy, so
        // entries added or cleared elsewhere appear once notifyDataSetChanged is called. The
        // non-null assertion throws if the view model holds no map.
        imagesAdapter = SendPhotoRecyclerAdapter(this, (sendPhotoViewMode.images.value)!! as HashMap<String, Bitmap>)

        val layoutManager = LinearLayoutManager(this@SendWeatherPhotoActivity)
        layoutManager.orientation = RecyclerView.VERTICAL
        findViewById<RecyclerView>(R.id.choosen_images_recyclerView).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.choosen_images_recyclerView).adapter = imagesAdapter

        // These four restores undo what onPause stored, and each is skipped while its saved value
        // is still null.
        if (sendPhotoViewMode.name?.value != null) {
            findViewById<MaterialEditText>(R.id.send_weather_photo_name_et).setText(sendPhotoViewMode.name?.value)
        }

        if (sendPhotoViewMode.locality?.value != null) {
            findViewById<MaterialEditText>(R.id.send_weather_photo_location_et).setText(sendPhotoViewMode.locality?.value)
        }

        if (sendPhotoViewMode.description?.value != null) {
            findViewById<MaterialEditText>(R.id.send_weather_photo_description_et).setText(sendPhotoViewMode.description?.value)
        }

        if (sendPhotoViewMode.youtube?.value != null) {
            findViewById<MaterialEditText>(R.id.send_weather_photo_youtube_et).setText(sendPhotoViewMode.youtube?.value)
        }

        // The dialog hands its result back through onImageSelected, because this activity
        // implements PickPicture.GetResultPicture.
        findViewById<View>(R.id.send_weather_photo_add_photo).setOnClickListener {
            PickPicture().show(supportFragmentManager, "dialog")
        }

        // Checks run in a fixed order: connectivity, then photos, name, location and description.
        // The first one that fails shows a snackbar and stops. The YouTube field is never checked,
        // so it may be empty.
        findViewById<Button>(R.id.send_weather_photo_btn_green).setOnClickListener { view ->
            if (HelperMethods.isInternetConectionAvailable(this@SendWeatherPhotoActivity)) {
                // A missing map and an empty map are both treated as "no photos".
                if (sendPhotoViewMode.images.value == null || (sendPhotoViewMode.images.value as HashMap<String, Any>?)!!.size == 0) {
                    val message = getString(R.string.no_photos_added_snackbar)
                    HelperMethods.showSnackBarMsg(view, message)
                    return@setOnClickListener
                }

                // Only an exactly empty string is rejected, so a name made only of spaces passes.
                if (findViewById<MaterialEditText>(R.id.send_weather_photo_name_et).text.toString() == "") {
                    val message = getString(R.string.no_name_added_snackbar)
                    HelperMethods.showSnackBarMsg(view, message)
                    return@setOnClickListener
                }

                if (findViewById<MaterialEditText>(R.id.send_weather_photo_location_et).text.toString() == "") {
                    val message = getString(R.string.no_location_added_snackbar)
                    HelperMethods.showSnackBarMsg(view, message)
                    return@setOnClickListener
                }

                if (findViewById<MaterialEditText>(R.id.send_weather_photo_description_et).text.toString() == "") {
                    val message = getString(R.string.no_description_added_snackbar)
                    HelperMethods.showSnackBarMsg(view, message)
                    return@setOnClickListener
                }

                // The progress bar is shown before encoding starts and is hidden in both network
                // callbacks.
                findViewById<ProgressBar>(R.id.load_images_progressBar).visibility = View.VISIBLE

                val name = findViewById<MaterialEditText>(R.id.send_weather_photo_name_et).text.toString()
                val locality = findViewById<MaterialEditText>(R.id.send_weather_photo_location_et).text.toString()
                val description = findViewById<MaterialEditText>(R.id.send_weather_photo_description_et).text.toString()
                val youtube = findViewById<MaterialEditText>(R.id.send_weather_photo_youtube_et).text.toString()

                // Every image is compressed and Base64-encoded right here in the click handler,
                // before the request is built.
                val map = multipartBodyAddImages()

                // Arguments are positional, so their order must match the SendPhotosObject
                // constructor.
                val sendPhotosObject = SendPhotosObject(map, true, name, locality, "Stat", "Email", description, youtube)

                // enqueue returns at once. Retrofit on Android runs these callbacks on the main
                // thread, which lets them touch views directly.
                RetrofitClient.sendPhotoService.sendPhoto(sendPhotosObject).enqueue(object : Callback<SendPhotoResponse> {
                    override fun onFailure(call: Call<SendPhotoResponse>, t: Throwable) {
                        Log.e("PhotoUploadErr", t.message)
                        findViewById<ProgressBar>(R.id.load_images_progressBar).visibility = View.GONE
                        HelperMethods.showSnackBarMsg(view, "Nepodarilo sa odoslať fotky")
                    }

                    // An error status keeps the photos and text like a network failure. On success,
                    // photos, description and YouTube are cleared, while name and location are kept
                    // for the next upload.
                    override fun onResponse(call: Call<SendPhotoResponse>, response: Response<SendPhotoResponse>) {
                        findViewById<ProgressBar>(R.id.load_images_progressBar).visibility = View.GONE
                        if (!response.isSuccessful) {
                            HelperMethods.showSnackBarMsg(view, "Nepodarilo sa odoslať fotky")
                            return
                        }
                        val message = getString(R.string.send_weather_photo_successful)
                        HelperMethods.showSnackBarMsg(view, message)
                        (sendPhotoViewMode.images.value as HashMap<String, *>?)?.clear()
                        imagesAdapter.notifyDataSetChanged()
                        findViewById<MaterialEditText>(R.id.send_weather_photo_description_et).setText("")
                        findViewById<MaterialEditText>(R.id.send_weather_photo_youtube_et).setText("")
                    }
                })
            } else {
                val errorSnackBar = getString(R.string.no_internet_snackbar)
                HelperMethods.showSnackBarMsg(view, errorSnackBar)
            }
        }
    }

    /**
     * The up arrow finishes this activity instead of starting a parent.
     */
    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    /**
     * Only a result with requestCode 1 and RESULT_OK is handled, and everything else is ignored.
     * Both extras are asserted non-null and throw if absent.
     */
    override fun onImageSelected(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                val imageBitmap: Bitmap = data?.getParcelableExtra<Bitmap>("UserImage")!!
                val imageLocation = data.getStringExtra("ImageLocation")!!
                (sendPhotoViewMode.images.value as HashMap<String, Bitmap>?)?.put(imageLocation, imageBitmap)

                imagesAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Images need no saving here because they already live in the view model. Only the four text
     * fields are copied so onCreate can restore them.
     */
    override fun onPause() {
        super.onPause()
        sendPhotoViewMode.name?.value = findViewById<MaterialEditText>(R.id.send_weather_photo_name_et).text.toString()
        sendPhotoViewMode.locality?.value = findViewById<MaterialEditText>(R.id.send_weather_photo_location_et).text.toString()
        sendPhotoViewMode.description?.value = findViewById<MaterialEditText>(R.id.send_weather_photo_description_et).text.toString()
        sendPhotoViewMode.youtube?.value = findViewById<MaterialEditText>(R.id.send_weather_photo_youtube_et).text.toString()
    }

    /**
     * The result has one data-URI string per map entry, in HashMap iteration order, which is
     * unspecified. A null map gives an empty list.
     */
    fun multipartBodyAddImages(): ArrayList<String> {
        val list = ArrayList<String>()
        val imagesValue = sendPhotoViewMode.images.value
        val mapLocal = (imagesValue as HashMap<String, Bitmap>?)
        if (mapLocal != null) {
            for (entry in mapLocal) {
                // Only the last path segment of the key is used as the file name. For example,
                // "/storage/DCIM/a.jpg" becomes "a.jpg" in the cache directory. createNewFile
                // leaves an existing file in place.
                val newFile = File(cacheDir, File(entry.key).name)
                newFile.createNewFile()
                val bos = ByteArrayOutputStream()
                // PNG is lossless, so the quality value of 100 has no effect on the output.
                entry.value.compress(Bitmap.CompressFormat.PNG, 100, bos)
                val bitmapData = bos.toByteArray()

                // Base64.DEFAULT wraps output with line breaks, which is why they are removed
                // below.
                val base64 = "data:image/png;base64," + Base64.encodeToString(bitmapData, Base64.DEFAULT)

                // With the newlines removed, each entry is one continuous
                // "data:image/png;base64,..." string.
                list.add(base64.replace("\n", ""))
            }
        }

        return list
    }
}
