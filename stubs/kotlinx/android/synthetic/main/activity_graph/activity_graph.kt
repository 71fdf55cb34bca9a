// Stands in for what the Kotlin Android Extensions plugin generates for layout activity_graph (the ids
// GraphActivity reads): each is the activity's findViewById.
package kotlinx.android.synthetic.main.activity_graph

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import talravex.jan.imeteo.free.pocasie.R

/**
 * Looked up on every access, while the plugin's generated code caches views per activity.
 */
val Activity.graph_recycle_view: RecyclerView get() = findViewById(R.id.graph_recycle_view)
val Activity.fab: FloatingActionButton get() = findViewById(R.id.fab)
