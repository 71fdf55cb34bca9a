/*
 * Fills a grid of webcams from webcamList, building each cell with a title, a "city, country" line
 * and a preview image that Picasso loads. Tapping a cell posts EventWebcamItemClicked on the
 * default EventBus, so whichever subscriber is registered reacts instead of the adapter.
 */
package talravex.jan.imeteo.free.pocasie.view.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import com.squareup.picasso.Picasso

import org.greenrobot.eventbus.EventBus

import talravex.jan.imeteo.free.pocasie.R
import talravex.jan.imeteo.free.pocasie.helpers.events.EventWebcamItemClicked
import talravex.jan.imeteo.free.pocasie.model.entities.webcams.Webcam

class WebcamsBaseAdapter(private val context: Context, private var webcamList: List<Webcam>) : BaseAdapter(){

    /**
     * Only replaces the list; the grid shows the new entries after notifyDataSetChanged is called.
     */
    fun setWebcamList(webcamList: List<Webcam>) {
        this.webcamList = webcamList
    }

    override fun getCount(): Int {
        return webcamList.size
    }

    override fun getItem(position: Int): Webcam {
        return webcamList[position]
    }

    override fun getItemId(position: Int): Long {
        // The position doubles as the id, so an id refers to a different webcam once the list
        // changes.
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val webcam = webcamList[position]
        // A new row is inflated on each call; convertView is not reused.
        val rowView = inflater.inflate(R.layout.frg_webcams_grid_item, null)
        rowView.setOnClickListener {
            EventBus.getDefault().post(EventWebcamItemClicked(webcam))
        }

        val title = rowView.findViewById<TextView>(R.id.webcams_grid_item_title)
        val desc = rowView.findViewById<TextView>(R.id.webcams_grid_item_desc)
        val image = rowView.findViewById<ImageView>(R.id.webcams_grid_item_image)
        title.text = webcam.title
        // location, image and image.current must be non-null for each webcam, or a !! throws while
        // the cell is built.
        desc.text = "${webcam.location!!.city}, ${webcam.location!!.country}"
        Picasso.get().load(webcam.image!!.current!!.preview).into(image)
        return rowView
    }
}
