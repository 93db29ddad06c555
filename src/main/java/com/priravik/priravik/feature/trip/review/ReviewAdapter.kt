/*
 * Shows review options as checkbox rows and, when the dataset enables it, one comment field as the
 * last row. The adapter copies its starting items, selection and comment from the dataset once, at
 * construction, and then keeps its own state. Toggling a row or typing in the field updates that
 * state first and then reports it through Callback. Binding always reads from that state, so rows
 * recycled while scrolling show the latest choice.
 */
package com.priravik.priravik.feature.trip.review

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.priravik.tools.AbsTextWatcher
import app.res.LayoutIds
import app.res.ResourceIds
import app.linkitems.KeyValue

/**
 * A null dataset gives an empty list with no comment row.
 */
class ReviewAdapter(private val callback: Callback, private val dataset: ReviewAdaptedDataset?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val textView: TextView = itemView.findViewById(ResourceIds.optionTitle)
        val checkBox: CheckBox = itemView.findViewById(ResourceIds.optionCheckbox)
    }

    class CommentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val editText: EditText = itemView.findViewById(ResourceIds.commentInput)
    }

    interface Callback {

        fun onCommentChanged(comment: String)

        fun onSelectionChanged(keys: HashSet<String>)
    }

    private var items: List<KeyValue>
    private var selectedKeys: HashSet<String>
    private var comment: String

    init {
        items = ArrayList(0)
        selectedKeys = HashSet()
        comment = ""
        setData(dataset?.defItems, dataset?.defSelectedKeys, dataset?.defComment)
    }

    /**
     * Copies the selected keys into a new set, so changes made here never touch the dataset's set;
     * nulls become an empty list, an empty set or an empty string.
     */
    private fun setData(items: List<KeyValue>?, selectedKeys: HashSet<String>?, comment: String?) {
        this.items = items ?: ArrayList(0)
        this.selectedKeys = if (selectedKeys == null) HashSet() else HashSet(selectedKeys)
        this.comment = comment ?: ""
    }

    override fun onCreateViewHolder(parent: ViewGroup, layout: Int): RecyclerView.ViewHolder = when (layout) {
        VIEW_TYPE_ITEM -> {
            val v = LayoutInflater.from(parent.context).inflate(LayoutIds.reviewOptionItem, parent, false)
            val holder = ItemViewHolder(v)
            // Tapping anywhere on the row toggles the checkbox, which fires the check listener
            // below, so both paths update the selection the same way.
            holder.itemView.setOnClickListener { onItemClick(holder, it) }
            holder.checkBox.setOnCheckedChangeListener { button, checked -> ReviewAdapter.onItemCheckChanged(holder, this, button, checked) }
            holder
        }
        else -> {
            val v = LayoutInflater.from(parent.context).inflate(LayoutIds.reviewCommentItem, parent, false)
            val holder = CommentViewHolder(v)
            // Each edit overwrites the stored comment before the callback runs, so a rebind
            // restores the text the user typed.
            holder.editText.addTextChangedListener(object : AbsTextWatcher() {
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    comment = s.toString()
                    callback.onCommentChanged(comment)
                }
            })
            holder
        }
    }

    /**
     * For example, three options with the comment enabled give four rows, and the comment sits at
     * position 3.
     */
    override fun getItemCount(): Int = items.size + if (dataset?.isCommentEnabled == true) 1 else 0

    override fun getItemViewType(position: Int): Int = when {
        // Only the final position is the comment row, so option positions map straight onto
        // indexes of items.
        dataset?.isCommentEnabled?:false && position == itemCount - 1 -> VIEW_TYPE_COMMENT
        else -> VIEW_TYPE_ITEM
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            VIEW_TYPE_ITEM -> {
                val item = items[position]
                val holder1 = holder as ItemViewHolder
                holder1.textView.text = item.value
                holder1.checkBox.isChecked = selectedKeys.contains(item.key)
            }
            VIEW_TYPE_COMMENT -> {
                val holder1 = holder as CommentViewHolder
                holder1.editText.setText(comment)
                // Any exception from moving the cursor to the end is swallowed, so binding still
                // completes.
                kotlin.runCatching { holder1.editText.setSelection(comment.length) }
            }
        }
    }

    companion object {

        private const val VIEW_TYPE_ITEM = 1
        private const val VIEW_TYPE_COMMENT = 2

        private fun onItemClick(holder: ItemViewHolder, v: View) {
            holder.checkBox.toggle()
        }

        private fun onItemCheckChanged(holder: ItemViewHolder, adapter: ReviewAdapter, buttonView: CompoundButton, isChecked: Boolean) {
            // adapterPosition is NO_POSITION while the holder is not tied to a row, and changes
            // arriving then are ignored.
            val position = holder.adapterPosition
            if (position != RecyclerView.NO_POSITION) {
                val item = adapter.items[position]
                val key = item.key
                if (isChecked) {
                    adapter.selectedKeys.add(key?:"")
                } else {
                    adapter.selectedKeys.remove(key)
                }
                // The callback receives the adapter's own set, not a copy, so it reflects later
                // toggles too.
                adapter.callback.onSelectionChanged(adapter.selectedKeys)
            }
        }
    }
}
