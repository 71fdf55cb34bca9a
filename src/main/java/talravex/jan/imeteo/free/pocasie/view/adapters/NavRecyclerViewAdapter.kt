/*
 * Shows the navigation drawer's rows, each with a title, an icon and a lock mark, and reports row
 * taps through EventBus. The adapter keeps the tapped position in rowIndex and rebinds every row
 * after a tap, so the background colour chosen in onBindViewHolder moves the highlight. The colour
 * also depends on the theme flag read once at construction and on where the row sits in the list.
 * The premium flag decides which rows show the lock, and getPremiumStatus re-reads it and redraws
 * the list.
 */
package talravex.jan.imeteo.free.pocasie.view.adapters

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import org.greenrobot.eventbus.EventBus
import talravex.jan.imeteo.free.pocasie.R
import talravex.jan.imeteo.free.pocasie.helpers.events.EventNavItemClicked
import talravex.jan.imeteo.free.pocasie.helpers.methods.HelperMethods
import talravex.jan.imeteo.free.pocasie.model.holders.NavItemHolder

/**
 * The context must be an Activity, because both the theme and the premium lookups cast it. A null
 * item list gives zero rows.
 */
class NavRecyclerViewAdapter(private val navItems: ArrayList<NavItemHolder>?, private val context: Context,
private var isPremium: Boolean) : RecyclerView.Adapter<NavRecyclerViewAdapter.NavViewHolder>() {

    /**
     * Read once when the adapter is built, so a later theme change is not picked up by this
     * instance.
     */
    var darkTheme = HelperMethods.isDarkTheme(context as Activity)

    /**
     * Position of the highlighted row. It starts at 0, so the first row is highlighted until a tap
     * changes it.
     */
    var rowIndex = 0

    /**
     * Call this after the premium state may have changed, so the lock icons are recomputed for
     * every row.
     */
    fun getPremiumStatus(){
        isPremium = HelperMethods.isPremium(context as Activity)
        this.notifyDataSetChanged()
    }


    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): NavViewHolder {
        val view: View = LayoutInflater.from(viewGroup.context).inflate(R.layout.drawer_row_layout, null)
        return NavViewHolder(view)
    }

    override fun onBindViewHolder(navViewHolder: NavViewHolder, position: Int) {
        val navItem = navItems!![position]
        val rowTitle = navItem.title
        navViewHolder.title.text = rowTitle

        // The lock is shown only for a non-premium user and only on rows whose title equals one of
        // these two fixed strings.
        if (!isPremium && (rowTitle == "Detektor bleskov" || rowTitle == "Konzult\u00e1cia"))
        {
            navViewHolder.lock.visibility = View.VISIBLE
        }
        else{
            navViewHolder.lock.visibility = View.GONE
        }

        navViewHolder.icon.setImageDrawable(context.getDrawable(navItem.icon))

        // Storing the position and rebinding all rows clears the old highlight and paints the new
        // one. The event carries the tapped position and the current item count.
        navViewHolder.itemView.setOnClickListener { v ->
            rowIndex = position
            notifyDataSetChanged()
            val eventNavItemClicked = EventNavItemClicked(position, navItems!!.size)
            EventBus.getDefault().post(eventNavItemClicked)

        }

        // The highlighted row uses the darker selected colour past index 10, and the lighter one
        // otherwise.
        if (rowIndex == position) {
            if (position > 10)
            {
                if (!darkTheme)
                    navViewHolder.itemView.rootView.setBackgroundColor(ContextCompat.getColor(context, R.color.menu_dark_blue_selected))
                else
                    navViewHolder.itemView.rootView.setBackgroundColor(ContextCompat.getColor(context, R.color.dark_theme_menu_selected))

            }else {

                if (!darkTheme)
                    navViewHolder.itemView.rootView.setBackgroundColor(ContextCompat.getColor(context, R.color.menu_blue_selected))
                else
                    navViewHolder.itemView.rootView.setBackgroundColor(ContextCompat.getColor(context, R.color.dark_theme_background))

            }
        } else if (position > navItems!!.size - 6) {

            if (!darkTheme)
                navViewHolder.itemView.rootView.setBackgroundColor(ContextCompat.getColor(context, R.color.menu_blue))
            else
                navViewHolder.itemView.rootView.setBackgroundColor(ContextCompat.getColor(context, R.color.dark_theme_background))

        } else {

            if (!darkTheme)
                navViewHolder.itemView.rootView.setBackgroundColor(ContextCompat.getColor(context, R.color.menu_dark_blue))
            else
                navViewHolder.itemView.rootView.setBackgroundColor(ContextCompat.getColor(context, R.color.dark_theme_title))

        }


    }

    override fun getItemCount(): Int {
        return navItems?.size ?: 0
    }

    inner class NavViewHolder(row: View) :  RecyclerView.ViewHolder(row)  {

        var title : TextView = row.findViewById(R.id.row_text)
        var icon : ImageView = row.findViewById(R.id.row_icon)
        var lock : ImageView = row.findViewById(R.id.isnt_premium_lock_iv)


    }

}
