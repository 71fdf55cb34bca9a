/*
 * Binds a list of Example entries to RecyclerView rows, each showing title, description and
 * priority. The list starts empty, so no rows appear until setExamples is called. Each call swaps
 * in the whole list and refreshes every row.
 */
package talravex.jan.imeteo.free.pocasie.view.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import talravex.jan.imeteo.free.pocasie.R
import talravex.jan.imeteo.free.pocasie.model.entities.Example

class ExampleAdapter : RecyclerView.Adapter<ExampleAdapter.ExampleHolder>() {
    private var examples: List<Example> = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): ExampleHolder {
        val itemView: View = LayoutInflater.from(parent.context).inflate(R.layout.example_item, parent, false)
        return ExampleHolder(itemView)
    }

    override fun onBindViewHolder(exampleHolder: ExampleHolder, i: Int) {
        val currentEx: Example = examples[i]

        exampleHolder.titleTv.setText(currentEx.title)
        exampleHolder.descriptionTv.setText(currentEx.description)
        // The priority is converted to a String so that setText shows it as text.
        exampleHolder.priorityTv.setText(currentEx.priority.toString())
    }

    override fun getItemCount(): Int {
        return examples.size
    }

    /**
     * Keeps the caller's list reference. notifyDataSetChanged makes the RecyclerView rebind all
     * rows, because no per-item change is reported.
     */
    fun setExamples(examples: List<Example>) {
        this.examples = examples
        notifyDataSetChanged()
    }

    inner class ExampleHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleTv: TextView
        val priorityTv: TextView
        val descriptionTv: TextView

        /**
         * Looks up the three TextViews once per holder, so each bind reuses them.
         */
        init {
            titleTv = itemView.findViewById<TextView>(R.id.title_tv)
            priorityTv = itemView.findViewById<TextView>(R.id.priority_tv)
            descriptionTv = itemView.findViewById<TextView>(R.id.description_tv)
        }
    }
}
