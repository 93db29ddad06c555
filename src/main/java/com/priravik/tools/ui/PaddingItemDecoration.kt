package com.priravik.tools.ui

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Start and end padding of a list's items. With [edgesOnly] 1 (the horizontal lists) only the
 * first item gets [startPx] and the last [endPx], so the row starts and ends inset; with 0 every
 * item gets both, as a vertical list's side padding.
 */
class PaddingItemDecoration(
    private val edgesOnly: Int,
    private val startPx: Int,
    private val endPx: Int
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val last = (parent.adapter?.itemCount ?: 0) - 1
        val start = if (edgesOnly == 0 || position == 0) startPx else 0
        val end = if (edgesOnly == 0 || position == last) endPx else 0
        if (parent.layoutDirection == View.LAYOUT_DIRECTION_RTL) {
            outRect.set(end, outRect.top, start, outRect.bottom)
        } else {
            outRect.set(start, outRect.top, end, outRect.bottom)
        }
    }
}
