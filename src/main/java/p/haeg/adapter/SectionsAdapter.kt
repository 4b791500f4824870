/*
 * Feeds a RecyclerView from a list of InfoSection items. setSections replaces the whole list and
 * refreshes it. Each row inflates section_item as a LinearLayout wrapped in a SwitchListView.
 * Binding hands the row its section along with a callback that redraws every row.
 */
package p.haeg.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.mibefen.sdk.R

class SectionsAdapter : RecyclerView.Adapter<SwitchListView>() {

    private val sections: MutableList<InfoSection> = mutableListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SwitchListView {
        val layout = LayoutInflater.from(parent.context).inflate(
            R.layout.section_item,
            parent,
            false
        ) as LinearLayout
        return SwitchListView(layout)
    }

    override fun getItemCount(): Int {
        return sections.size
    }

    override fun onBindViewHolder(holder: SwitchListView, position: Int) {
        bindSection(holder, position)
    }

    fun setSections(sections: List<InfoSection>) {
        // The items are copied into the adapter's own list, so later changes to the caller's list
        // do not show until setSections runs again.
        this.sections.clear()
        this.sections.addAll(sections)
        notifyDataSetChanged()
    }

    private fun bindSection(holder: SwitchListView, position: Int) {
        holder.bindSection(sections[position]) {
            notifyDataSetChanged()
        }
    }

}
