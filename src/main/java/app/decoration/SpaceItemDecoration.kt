/*
 * Adds spacePx of offset on one side of every RecyclerView item except the last. The side follows
 * the gravity; START and END map to left or right based on the default locale's direction.
 */
package app.decoration

import android.graphics.Rect
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import java.util.Locale

class SpaceItemDecoration(private val spacePx: Int, private val gravity: Int) : RecyclerView.ItemDecoration() {

    /**
     * Read once from the default locale at construction, not from the RecyclerView's own layout
     * direction.
     */
    private val isRtl = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // With no adapter, lastPosition is 0, so the item at position 0 gets no space.
        val lastPosition = parent.adapter?.itemCount?.minus(1) ?: 0
        // With 5 items, positions 0 to 3 get space and position 4 doesn't.
        if (position != lastPosition) {
            // Other gravity values add no offset.
            when (gravity) {
                Gravity.TOP -> outRect.top = spacePx
                Gravity.BOTTOM -> outRect.bottom = spacePx
                Gravity.START -> if (isRtl) outRect.right = spacePx else outRect.left = spacePx
                Gravity.END -> if (isRtl) outRect.left = spacePx else outRect.right = spacePx
            }
        }
    }
}
