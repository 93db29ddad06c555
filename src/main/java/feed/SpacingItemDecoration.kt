/*
 * Adds bottom spacing under list rows, and the size depends on whether the next row has the same
 * view type.
 */
package feed

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SpacingItemDecoration(
    private val spaceSameType: Int,
    private val spaceDifferentTypes: Int
) : RecyclerView.ItemDecoration() {

    /**
     * With types [0, 2, 2], row 0 gets spaceDifferentTypes, row 1 gets spaceSameType and the last
     * row gets 0. Rows without an adapter position keep their offsets as they are.
     */
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val adapter = parent.adapter ?: return

        parent
            .getChildAdapterPosition(view)
            .takeIf { it != RecyclerView.NO_POSITION }
            ?.let { position ->
                if (position == adapter.itemCount - 1) {
                    outRect.bottom = 0
                } else outRect.bottom =
                    when (adapter.getItemViewType(position)) {
                        adapter.getItemViewType(position + 1) -> spaceSameType
                        else -> spaceDifferentTypes
                    }
            }
    }
}
