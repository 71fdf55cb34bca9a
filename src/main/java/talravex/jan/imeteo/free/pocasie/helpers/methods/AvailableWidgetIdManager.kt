/*
 * Keeps a set of widget ids, stored as decimal strings, in private SharedPreferences. The set is
 * read once when the manager is built, and each change is written back through apply.
 */
package talravex.jan.imeteo.free.pocasie.helpers.methods

import android.content.Context
import android.content.SharedPreferences

import java.util.LinkedHashSet

class AvailableWidgetIdManager(context: Context) {

    private val sharedPreferences: SharedPreferences = context.getSharedPreferences("iMeto35832", Context.MODE_PRIVATE)
    // work on a copy, the set returned by SharedPreferences must not be modified
    private var listOfWidgetsIds = LinkedHashSet(sharedPreferences.getStringSet("available_widgets_ids", LinkedHashSet())!!)

    fun addId(id: Int) {
        // add returns false for a duplicate, so calling addId(5) twice writes only once.
        val wasNotInList = listOfWidgetsIds.add(id.toString())
        if(wasNotInList) writeData()
    }

    fun removeId(id: Int) {
        // Removing an absent id leaves the stored set untouched.
        val removed = listOfWidgetsIds.remove(id.toString())
        if (removed) writeData()
    }

    fun idExist(id: Int): Boolean {
        return listOfWidgetsIds.contains(id.toString())
    }

    private fun writeData() {
        val edit = sharedPreferences.edit()
        edit.putStringSet("available_widgets_ids", listOfWidgetsIds)
        edit.apply()
    }
}
