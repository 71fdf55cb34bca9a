/*
 * Binds a list of meteorological warnings to RecyclerView rows, each showing a description, a
 * severity label, a time summary, an icon and a bar of remaining duration. setData replaces the
 * whole list and redraws, onCreateViewHolder inflates the shared quick-overview layout, and
 * WarningsRecyclerHolder caches its child views for reuse. Color, label, time text and icon all
 * come from HelperMethods, keyed by the warning's degree and type.
 */
package talravex.jan.imeteo.free.pocasie.view.adapters

import android.content.Context
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import java.util.Calendar
import java.util.Date
import java.util.Locale

import talravex.jan.imeteo.free.pocasie.R
import talravex.jan.imeteo.free.pocasie.helpers.methods.HelperMethods
import talravex.jan.imeteo.free.pocasie.model.entities.warnings.Meteowarning

class WarningsRecyclerArrayAdapter(private val context: Context,
                                   private var warnings: ArrayList<Meteowarning>) : RecyclerView.Adapter<WarningsRecyclerArrayAdapter.WarningsRecyclerHolder>() {

    /**
     * Keeps a reference to the caller's list rather than a copy, then asks for every row to be
     * bound again.
     */
    fun setData(warn: ArrayList<Meteowarning>) {
        warnings = warn
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WarningsRecyclerHolder {
       var view = LayoutInflater.from(context).inflate(R.layout.frg_quick_overview_warnings,parent,false )

        // The shared layout has an arrow that this list does not show, so it is hidden once when
        // the row is created rather than on each bind.
        view.findViewById<ImageView>(R.id.arrow_iv).visibility = View.GONE
        return WarningsRecyclerHolder(view)
    }

    override fun getItemCount(): Int {
        return warnings.size
    }

    override fun onBindViewHolder(holder: WarningsRecyclerHolder, position: Int) {
        val mWarning = warnings[position]
        // start and end are unix timestamps in seconds
        val mStart = Date(mWarning.attributes.start.toLong() * 1000)
        val mEnd = Date(mWarning.attributes.end.toLong() * 1000)
        val cal = Calendar.getInstance()
        cal.time = mEnd

        // Minutes from now until start and until end; each goes negative once that moment has
        // passed, e.g. a warning that began 30 minutes ago gives timeToStart = -30.
        val timeToStart: Int = ((mStart.time - Date().time) / 1000 / 60).toInt()
        val timeToEnd = ((mEnd.time - Date().time) / 1000 / 60).toInt()

        val warningColor = HelperMethods.getWarningColor(mWarning.degree)
        holder.warningTxt.setTextColor(ContextCompat.getColor(context, warningColor))
        holder.title.text = mWarning.desc
        holder.warningTxt.text = HelperMethods.getWarningText(mWarning.type, mWarning.degree, context)
        holder.time.text = HelperMethods.getWarningInfo(timeToStart, timeToEnd, mStart, mEnd)
        holder.progress.progressDrawable.setColorFilter(context.resources.getColor(warningColor), PorterDuff.Mode.SRC_IN);
        // Progress is the remaining share of the warning window in percent: start 10:00, end 12:00
        // and now 11:30 give 1 - 90/120 = 0.25, so 25.
        holder.progress.setProgress((((1-(Date().time-mStart.time)/(mEnd.time-mStart.time).toDouble()))*100).toInt())
        // The icon is set only when a type is present; the lowercased type picks the image.
        if (mWarning.type!=null)
        holder.icon.setImageResource(HelperMethods.getWarningImage(mWarning.type.lowercase(Locale.getDefault())))
    }

    inner class WarningsRecyclerHolder(item: View) : RecyclerView.ViewHolder(item) {
        val icon = item.findViewById<ImageView>(R.id.frg_quick_overview_warning_image)
        val warningTxt = item.findViewById<TextView>(R.id.frg_quick_overview_warning_text)
        val title = item.findViewById<TextView>(R.id.frg_quick_overview_warning_title)
        val time = item.findViewById<TextView>(R.id.frg_quick_overview_warning_info)
        val progress = item.findViewById<ProgressBar>(R.id.frg_quick_overview_warning_progress)
    }
}
