/*
 * Shows string-keyed bitmaps from a HashMap in a RecyclerView, each with a delete button;
 * positions map to keys through the map's live key set, so deletions change the shared map
 * directly.
 */
package talravex.jan.imeteo.free.pocasie.view.adapters

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import talravex.jan.imeteo.free.pocasie.R

class SendPhotoRecyclerAdapter(private val context: Context,private val images: HashMap<String, Bitmap>):RecyclerView.Adapter<SendPhotoRecyclerAdapter.SendPhotoRecyclerHolder>() {

    inner class SendPhotoRecyclerHolder(item:View):RecyclerView.ViewHolder(item){
        var image = item.findViewById<ImageView>(R.id.image_iv)
        var removeImage = item.findViewById<ImageView>(R.id.delete_image_iv)
    }
    /**
     * A live view of the map's keys, so it shrinks when entries are removed; its order follows
     * HashMap iteration order.
     */
    val indexes: Set<String> = images.keys

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SendPhotoRecyclerHolder {
        // Inflated without a parent, so the root's layout parameters are ignored.
        val itemView = LayoutInflater.from(context).inflate(R.layout.item_send_image_recycler_view, null)
        itemView.minimumWidth = parent.width

        return SendPhotoRecyclerHolder(itemView)

    }

    override fun getItemCount(): Int {
        return images.size
    }

    override fun onBindViewHolder(holder: SendPhotoRecyclerHolder, position: Int) {
        holder.image.setImageBitmap(images.get(indexes.elementAt(position)))

        holder.removeImage.setOnClickListener {
            // Removes the entry from the caller's map; notifyDataSetChanged then rebinds all rows
            // so each listener gets its new position.
            images.remove(indexes.elementAt(position))
            notifyDataSetChanged()
        }
    }
}
