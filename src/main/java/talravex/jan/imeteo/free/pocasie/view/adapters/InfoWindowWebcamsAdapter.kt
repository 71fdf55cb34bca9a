/*
 * Builds the popup for a webcam marker on a Google map by finding the webcam whose title equals
 * the marker's title in the supplied list. Both callbacks return the same freshly inflated layout,
 * filled with the webcam's city name and its current preview image.
 */
package talravex.jan.imeteo.free.pocasie.view.adapters

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker
import com.squareup.picasso.Picasso
import talravex.jan.imeteo.free.pocasie.R
import talravex.jan.imeteo.free.pocasie.model.entities.webcams.Webcam

class InfoWindowWebcamsAdapter(val context: Context, val webcams: ArrayList<Webcam>) : GoogleMap.InfoWindowAdapter {


    override fun getInfoContents(marker: Marker?): View {

        return loadWindow(marker!!)
    }

    override fun getInfoWindow(marker: Marker?): View {
        return loadWindow(marker!!)
    }

    private fun loadWindow(marker: Marker):View{
        val infoWindowLayout = (context as Activity).layoutInflater.inflate(
            R.layout.info_window_webcams, null)
        var webcam:Webcam? = null

        val text = infoWindowLayout.findViewById<TextView>(R.id.city_name_textview)
        val image = infoWindowLayout.findViewById<ImageView>(R.id.city_picture_imageview)

        // This is a linear search that stops at the first webcam with a matching title, so the
        // marker title must match some webcam.
        for (w in webcams){
            if (w.title.equals(marker.title)) {
                webcam = w
                break
            }
        }

        if (webcam!!.location!!.city != null)
            text.text = webcam.location!!.city
        if (webcam.image!!.current!!.preview != null)
            // Picasso fetches the preview URL asynchronously and sets the result on the image
            // view.
            Picasso.get().load(webcam.image!!.current!!.preview).into(image)

        return infoWindowLayout
    }

}
