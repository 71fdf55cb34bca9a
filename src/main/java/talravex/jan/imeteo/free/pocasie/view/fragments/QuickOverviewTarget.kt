/*
 * Picasso target for the quick overview's top image. A loaded bitmap is saved as a PNG to
 * quickOverview.directory/fileName on a background thread via Anko doAsync, while on the calling
 * thread it is shown in quick_view_top_image and the progress bar is hidden. On failure the error
 * drawable, if one is given, is shown instead.
 */
package talravex.jan.imeteo.free.pocasie.view.fragments

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import org.jetbrains.anko.doAsync
import talravex.jan.imeteo.free.pocasie.R

class QuickOverviewTarget(private val quickOverview: QuickOverviewFragment) : Target {

    override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
        if (bitmap != null) {
            // The file write runs in parallel with displaying the bitmap. A write error is only
            // printed, and the image still appears.
            doAsync {
                val file = File(quickOverview.directory, quickOverview.fileName)
                var fos: FileOutputStream? = null
                try {
                    fos = FileOutputStream(file)
                    // PNG is lossless, so the quality argument of 100 has no effect on the output.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
                } catch (e: IOException) {
                    e.printStackTrace()
                } finally {
                    try {
                        // The stream is null if opening the file failed, hence the safe call.
                        fos?.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
            }
            if (quickOverview.requireView().findViewById<ImageView>(R.id.quick_view_top_image) != null) {
                quickOverview.requireView().findViewById<ImageView>(R.id.quick_view_top_image).setImageBitmap(bitmap)
            }
            quickOverview.requireView().findViewById<ProgressBar>(R.id.getting_data_progressBar).visibility = View.GONE
        }
    }

    override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
        // Without an error drawable nothing changes here, and the progress bar stays visible.
        if (errorDrawable != null && quickOverview.requireView().findViewById<ImageView>(R.id.quick_view_top_image) != null) {
            quickOverview.requireView().findViewById<ImageView>(R.id.quick_view_top_image).setImageDrawable(errorDrawable)
            quickOverview.requireView().findViewById<ProgressBar>(R.id.getting_data_progressBar).visibility = View.GONE
        }
    }

    override fun onPrepareLoad(placeHolderDrawable: Drawable?) {

    }

}
