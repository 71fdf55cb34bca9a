/*
 * Shows a single webcam snapshot with its title and coordinates, all taken from the launching
 * intent. onCreate applies the dark theme and full-screen mode before inflating the detail layout.
 * It makes the layout's toolbar the action bar with an Up arrow. It then reads the "title",
 * "image", "locationLat" and "locationLon" extras, and Picasso loads the image URL into the
 * ImageView asynchronously. Up navigation just finishes the activity.
 */
package talravex.jan.imeteo.free.pocasie.view.activities

import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.squareup.picasso.Picasso
import talravex.jan.imeteo.free.pocasie.R
import talravex.jan.imeteo.free.pocasie.helpers.methods.HelperMethods
import talravex.jan.imeteo.free.pocasie.model.entities.webcams.Webcam

/**
 * Zobrazuje detail webkamery.
 */
class WebcamsDetailActivity : AppCompatActivity() {

    /**
     * Only newInstance assigns this field; onCreate builds the screen from intent extras and never
     * reads it.
     */
    private var webcamItem : Webcam? = null

    private var listener: OnFragmentInteractionListener? = null

    interface OnFragmentInteractionListener {
        fun onFragmentInteraction(uri: Uri)
    }

    /**
     * Builds an activity object and stores the webcam on it; nothing in onCreate consumes that
     * stored value.
     */
    companion object {
        @JvmStatic
        fun newInstance(webcamItem: Webcam) =
            WebcamsDetailActivity().apply {
                this.webcamItem = webcamItem
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The theme has to be set before setContentView for the inflated views to use it.
        if (HelperMethods.isDarkTheme(this)) {
            this.setTheme(R.style.AppDarkTheme)
        }

        if (HelperMethods.isAppModeFullScreen(this)) {
            // Full-screen is toggled only when no system UI visibility flags are set on the decor
            // view.
            if (this.window.decorView.systemUiVisibility == 0) {
                HelperMethods.toggleFullScreen(this)
            }
        }

        setContentView(R.layout.fragment_webcams_detail)

        val toolbar: Toolbar = findViewById(R.id.webcams_detail_toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        Log.i("openAct", "open")
        // Missing coordinate extras fall back to 0.0, so the text then reads "0.0, 0.0".
        val lat = intent.getDoubleExtra("locationLat", 0.0)
        val lon = intent.getDoubleExtra("locationLon", 0.0)
        val title = intent.getStringExtra("title")
        val image = intent.getStringExtra("image")
        setTitle(title)
        val loadedImage: ImageView = findViewById(R.id.webcamImage)
        // Picasso fetches and decodes off the main thread and sets the bitmap on the ImageView
        // when it is ready.
        Picasso.get().load(image).into(loadedImage)

        val coordinatesText: TextView = findViewById(R.id.coordinates)

        // For example, lat 48.15 and lon 17.11 display as "48.15, 17.11".
        coordinatesText.text = "$lat, $lon"

    }


    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }
}
