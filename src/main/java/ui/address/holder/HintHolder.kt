/*
 * Holds an empty-state hint row. At construction it centers the hint view in its FrameLayout
 * parent at wrap-content size and colors the text from a theme attribute resolved against the
 * row's context.
 */
package ui.address.holder

import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import app.binding.EmptyStateBinding
import app.ui.resolveThemeAttr
import attrs.AttrIds

class HintHolder(binding: EmptyStateBinding) : RecyclerView.ViewHolder(binding.root) {
    init {
        with(binding.hint) {
            layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER)
            setTextColor(itemView.context.resolveThemeAttr(AttrIds.hintColor))
        }
    }
}
