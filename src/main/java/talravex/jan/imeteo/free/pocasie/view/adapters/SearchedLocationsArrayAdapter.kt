/*
 * Declares an adapter class that holds a mutable list of Sheet1 cities, a Context and an Activity
 * as private properties.
 */
package talravex.jan.imeteo.free.pocasie.view.adapters

import android.app.Activity
import android.content.Context
import talravex.jan.imeteo.free.pocasie.model.entities.autocomplete.Sheet1

class SearchedLocationsArrayAdapter(private var cityData: ArrayList<Sheet1>, private var context: Context, private val activity:Activity)
