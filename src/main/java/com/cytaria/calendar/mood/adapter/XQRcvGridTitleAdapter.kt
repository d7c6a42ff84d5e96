/*
 * Binds a flat list of GridItem into two row types, choosing view type, layout and span from each
 * item's title flag. A span lookup installed on attach lets title rows fill a whole grid row while
 * words take one cell each. Taps on words go to the single listener held here.
 */
package com.cytaria.calendar.mood.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cytaria.calendar.mood.R
import com.cytaria.calendar.mood.bean.GridItem

/**
 * The 宜忌 word grid: a title item (icon and name) takes a whole row, a word one cell; tapping a
 * word reports its text.
 */
class XQRcvGridTitleAdapter(private val context: Context, private val data: MutableList<GridItem>) :
    RecyclerView.Adapter<XQRcvGridTitleAdapter.Holder>() {

    /**
     * Read when a word is tapped, not when it is bound, so setting it after binding still takes
     * effect.
     */
    private var listener: OnClickLisenter? = null

    fun setOnClickLisenter(listener: OnClickLisenter) {
        this.listener = listener
    }

    override fun getItemViewType(position: Int) = if (data[position].title) TYPE_TITLE else TYPE_WORD

    override fun getItemCount() = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(
        LayoutInflater.from(context)
            .inflate(if (viewType == TYPE_TITLE) R.layout.item_grid_title else R.layout.item_grid_word, parent, false)
    )

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = data[position]
        holder.text.text = item.text
        if (item.title) {
            // The ?. call skips the icon if the inflated title layout has no such view.
            holder.itemView.findViewById<ImageView>(R.id.iv_grid_icon)?.setImageResource(item.drawableId)
        } else {
            // Only word cells get a click listener; text must be non-null here or the tap throws.
            holder.itemView.setOnClickListener { listener?.click(item.text!!) }
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        val manager = recyclerView.layoutManager
        if (manager is GridLayoutManager) {
            // Installed only when the RecyclerView already has a GridLayoutManager at attach time;
            // with any other manager no span lookup is set.
            manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int) = if (data[position].title) manager.spanCount else 1
            }
        }
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Both item layouts must contain tv_grid_text, or creating the holder throws.
         */
        val text: TextView = view.findViewById<TextView>(R.id.tv_grid_text)!!
    }

    interface OnClickLisenter {
        fun click(content: String)
    }

    companion object {
        private const val TYPE_TITLE = 1
        private const val TYPE_WORD = 2
    }
}
