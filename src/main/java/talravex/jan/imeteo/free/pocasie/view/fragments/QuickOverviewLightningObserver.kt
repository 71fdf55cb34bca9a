/*
 * Observes lightning-strike data and renders the quick-overview lightning card. A response with
 * strikes shows the card, wires its refresh button and card clicks, stamps the current time, and
 * finds the strike nearest to quickOverview.userLocation. Only when that strike is closer than 100
 * km are the direction arrow, title and direction-and-distance text shown. Every strike inside a
 * fixed latitude/longitude box is then drawn onto a copy of a map drawable, coloured by age, and
 * the user's position is added through quickOverview.drawMarkerOnMapImage. A null or empty
 * response hides the card, and every view lookup uses requireView, so the fragment's view must
 * exist when onChanged runs.
 */
package talravex.jan.imeteo.free.pocasie.view.fragments

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.location.Location
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import com.google.android.gms.maps.model.LatLng
import java.util.Calendar
import talravex.jan.imeteo.free.pocasie.R
import talravex.jan.imeteo.free.pocasie.helpers.methods.HelperMethods
import talravex.jan.imeteo.free.pocasie.helpers.utils.LocationDirectionUtil
import talravex.jan.imeteo.free.pocasie.model.entities.lightning.Lightning
import talravex.jan.imeteo.free.pocasie.model.entities.lightning.LightningResponse

class QuickOverviewLightningObserver(private val quickOverview: QuickOverviewFragment) : Observer<LightningResponse> {

    /**
     * Threshold compared against Location.distanceTo results, which are in metres.
     */
    private val myRadiusInMeters = 100000 // 100 kilometers


    override fun onChanged(lightningResponse: LightningResponse?) {
        // Both a null list and an empty list fall through to the else branch, which hides the
        // whole card.
        if (lightningResponse != null && (lightningResponse.lightning != null && lightningResponse.lightning.isNotEmpty())) {
            // Decoded resources are immutable, so this map is copied into a mutable ARGB_8888
            // bitmap before a Canvas draws on it.
            val bm = BitmapFactory.decodeResource(quickOverview.resources,
                    R.drawable.iradar_mapa_1_full_lightning)

            quickOverview.requireView().findViewById<View>(R.id.include_lightning).visibility = View.VISIBLE

            quickOverview.requireView().findViewById<View>(R.id.include_lightning).findViewById<ImageView>(R.id.refresh_lightnings_bt).setOnClickListener(UpdateDataClickListener(quickOverview))

            quickOverview.requireView().findViewById<View>(R.id.include_lightning).setOnClickListener(LightningMapClickListener(quickOverview))


            //update time
            val now = Calendar.getInstance()
            quickOverview.requireView().findViewById<View>(R.id.include_lightning).findViewById<TextView>(R.id.update_time_tv).text = HelperMethods.get4DigitTimeFormat(now)


            val list = lightningResponse.lightning
            // The sentinel is 10,000 km, and shortest starts as the first item, so it is non-null
            // after the loop even if no strike is nearer than the sentinel.
            var shortestDistance = 10000000.0f
            var shortest: Lightning? = list.first()
            // One Location object is reused as scratch space for each strike's coordinates instead
            // of allocating one per item.
            val myLocation = Location("lightning")
            // Current time in epoch seconds; each strike's age is measured against it.
            val now1 = now.time.time / 1000
            for (item in list) {
                myLocation.latitude = item.loc.lat
                myLocation.longitude = item.loc.`long`
                val distance = quickOverview.userLocation.distanceTo(myLocation)
                if (shortestDistance > distance) {
                    shortestDistance = distance
                    shortest = item
                }
            }

            myLocation.latitude = shortest!!.loc.lat
            myLocation.longitude = shortest.loc.`long`
            // The nearest distance is recomputed here because myLocation was overwritten by the
            // last loop item.
            val distance = quickOverview.userLocation.distanceTo(myLocation)

            if (distance < myRadiusInMeters) {
                val direction = LocationDirectionUtil.getDirection(LatLng(quickOverview.userLocation.latitude, quickOverview.userLocation.longitude), LatLng(myLocation.latitude, myLocation.longitude))



                val padding = quickOverview.convertDpToPixel(1.0f)

                quickOverview.requireView().findViewById<View>(R.id.include_lightning).findViewById<ImageView>(R.id.map_imageview).setPadding(padding, 0, padding, padding)
                quickOverview.requireView().findViewById<View>(R.id.include_lightning).findViewById<ImageView>(R.id.arrow_imageview).visibility = View.VISIBLE
                quickOverview.requireView().findViewById<View>(R.id.include_lightning).findViewById<ImageView>(R.id.frg_quick_overview_lightning_image).visibility = View.VISIBLE
                quickOverview.requireView().findViewById<View>(R.id.include_lightning).findViewById<TextView>(R.id.title_tv).visibility = View.VISIBLE
                quickOverview.requireView().findViewById<View>(R.id.include_lightning).findViewById<TextView>(R.id.frg_quick_overview_lightning_text).visibility = View.VISIBLE


                // Distance is passed in whole kilometres: for example, 45,600 m gives 45.6, which
                // Math.round turns into 46.
                quickOverview.requireView().findViewById<View>(R.id.include_lightning).findViewById<TextView>(R.id.frg_quick_overview_lightning_text).text = quickOverview.getLightningText(direction, Math.round(distance / 1000))

            } else {
                quickOverview.requireView().findViewById<View>(R.id.include_lightning).findViewById<ImageView>(R.id.map_imageview).setPadding(0, 0, 0, 0)
                quickOverview.requireView().findViewById<View>(R.id.include_lightning).findViewById<ImageView>(R.id.arrow_imageview).visibility = View.GONE
                quickOverview.requireView().findViewById<View>(R.id.include_lightning).findViewById<ImageView>(R.id.frg_quick_overview_lightning_image).visibility = View.GONE
                quickOverview.requireView().findViewById<View>(R.id.include_lightning).findViewById<TextView>(R.id.title_tv).visibility = View.GONE
                quickOverview.requireView().findViewById<View>(R.id.include_lightning).findViewById<TextView>(R.id.frg_quick_overview_lightning_text).visibility = View.GONE
            }

            // Pins are drawn in the comparator's order, so a pin drawn later covers any earlier
            // pin at the same spot.
            val sortedList = list.sortedWith(LightningTimestampComparator())


            //47.574922    16.574466 - lavy spodny
            //49.65448    22.714507 - pravy horny


            val pinMap = bm.copy(Bitmap.Config.ARGB_8888, true)
            val c = Canvas(pinMap)

            for (item in sortedList) {
                myLocation.latitude = item.loc.lat
                myLocation.longitude = item.loc.`long`

                val pinIcon: Bitmap
                // Age in seconds. For example, a strike 900 s old is not under 600 but is under
                // 1200, so it gets the yellow pin; one 1,500 s old gets red.
                val range = now1 - item.ob.timestamp
                if (range < 600) {
                    pinIcon = BitmapFactory.decodeResource(quickOverview.resources, R.drawable.lightning_point_white)
                } else if (range < 1200) {
                    pinIcon = BitmapFactory.decodeResource(quickOverview.resources, R.drawable.lightning_point_yellow)
                } else {
                    pinIcon = BitmapFactory.decodeResource(quickOverview.resources, R.drawable.lightning_point_red)
                }

                // Strikes outside this box are skipped, since the projection below would place
                // them off the canvas.
                if (myLocation.latitude > 47.574922 && myLocation.latitude < 49.65448 && myLocation.longitude > 16.574466 && myLocation.longitude < 22.714507) {
                    val canvasWidth = c.width.toDouble()
                    val canvasHeight = c.height.toDouble()

                    // calculate location of marker in terms of x and y
                    val x = ((myLocation.longitude - 16.574467) * (canvasWidth / 6.140039)).toFloat() - pinIcon.width / 2 // the map's west edge is subtracted so that x starts at 0
                    // The canvas y axis grows downwards, so the scaled latitude is subtracted from
                    // the height. For example, with a height of 500 and latitude 48.614, the
                    // marker centre is 500 - 1.039078 * (500 / 2.079556) ≈ 250.
                    val y = (canvasHeight - (myLocation.latitude - 47.574922) * (canvasHeight / 2.079556)).toFloat() - pinIcon.height / 2 // the map's south edge is subtracted so that y starts at 0

                    c.drawBitmap(pinIcon, x, y, null)
                }
            }

            val pinYouAreHere = BitmapFactory.decodeResource(quickOverview.resources, R.drawable.oval)
            val pinYouAreHereBitmap = quickOverview.drawMarkerOnMapImage(pinMap, quickOverview.userLocation, pinYouAreHere, false, null)

            // If no marker bitmap comes back, map_imageview keeps whatever image it showed before.
            if (pinYouAreHereBitmap != null) {
                quickOverview.requireView().findViewById<View>(R.id.include_lightning).findViewById<ImageView>(R.id.map_imageview).setImageBitmap(pinYouAreHereBitmap)
            }


        } else {
            quickOverview.requireView().findViewById<View>(R.id.include_lightning).visibility = View.GONE
        }
    }



}
