/*
 * Builds the popup over a lightning marker on a Google map, finding the strike by using the
 * marker's title as a key into the supplied map. Both callbacks inflate the same layout through
 * loadWindow. The layout shows the observation time, the strike type, the polarity as a sign, the
 * peak amplitude without its sign, and the cloud height only for in-cloud strikes.
 */
package talravex.jan.imeteo.free.pocasie.view.adapters

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.TextView
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker
import talravex.jan.imeteo.free.pocasie.R
import talravex.jan.imeteo.free.pocasie.helpers.methods.HelperMethods
import talravex.jan.imeteo.free.pocasie.model.entities.lightning.Lightning
import java.util.Calendar
import java.util.Date

class InfoWindowLightningAdapter(private val context: Context, private val lightnings: HashMap<String, Lightning>) : GoogleMap.InfoWindowAdapter {

    override fun getInfoContents(marker: Marker?): View {
        return loadWindow(marker!!)
    }

    override fun getInfoWindow(marker: Marker?): View {
       return loadWindow(marker!!)
    }

    private fun loadWindow(marker: Marker):View{
        // The context must be an Activity, because its layout inflater is used; a fresh layout
        // with no parent is inflated each time a window is requested.
        val infoWindowLayout = (context as Activity).layoutInflater.inflate(
            R.layout.info_window_lightning, null)
        val typeText = infoWindowLayout.findViewById<TextView>(R.id.infoWindow_lightning_typeText)
        val observTime = infoWindowLayout.findViewById<TextView>(R.id.infoWindow_lightning_observ_time_tv)
        val polarityText = infoWindowLayout.findViewById<TextView>(R.id.infoWindow_lightning_polaritaText)
        val amplitudeText = infoWindowLayout.findViewById<TextView>(R.id.infoWindow_lightning_silaText)
        val heightView = infoWindowLayout.findViewById<TextView>(R.id.infoWindow_lightning_vyskaView)
        val heightText = infoWindowLayout.findViewById<TextView>(R.id.infoWindow_lightning_vyskaText) // v pripade IC typu
        val currentCalendar = Calendar.getInstance()
        // Each marker's title must be a key in lightnings.
        val lightning = lightnings[marker.title]


        // The timestamp is in seconds and Date takes milliseconds, so 1500 becomes 1500000;
        // converting to Long before multiplying keeps the product out of Int range.
        currentCalendar.time = Date(lightning!!.ob.timestamp.toLong() * 1000)
        observTime.text = HelperMethods.get4DigitTimeFormat(currentCalendar)


        // Only "cg" and "ic" are handled, and any other type leaves the type and height fields as
        // the layout defines them.
        if (lightning.ob.pulse.type == "cg"){
            typeText.text = "CG: Oblak-zem"
            heightView.visibility = View.GONE
            heightText.visibility = View.GONE
        } else if(lightning.ob.pulse.type == "ic"){
            typeText.text = "IG: Oblak-oblak"
            heightText.text = lightning.ob.pulse.icHeightM.toString() +" m"
        }
        // For example, -12000 gives "-" and "12000 A", while a peak of exactly 0 goes to the else
        // branch and shows "-" and "0 A".
        if (lightning.ob.pulse.peakamp > 0){
            polarityText.text = "+"
            amplitudeText.text = lightning.ob.pulse.peakamp.toString() +" A"
        } else {
            polarityText.text = "-"
            amplitudeText.text = lightning.ob.pulse.peakamp.toString().replace("-","")+" A"
        }
        return infoWindowLayout
    }


}
