/*
 * Adds a fixed pixel gap on one side of every RecyclerView item except the last, swapping START
 * and END for right-to-left locales.
 */
package ui.decoration

import android.graphics.Rect
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import java.util.Locale

class SpaceItemDecoration(
    private val spacePx: Int,
    private val gravity: Int,
) : RecyclerView.ItemDecoration() {
    /**
     * Read once at construction from the default locale, so a later locale change needs a new
     * decoration.
     */
    private val isRtl: Boolean = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // No spacing after the last item
        if (position == (parent.adapter?.let { it.itemCount - 1 } ?: 0)) {
            return
        }

        // Any gravity other than these four leaves the rect unchanged.
        when (gravity) {
            Gravity.TOP -> outRect.top = spacePx
            Gravity.BOTTOM -> outRect.bottom = spacePx
            Gravity.START -> if (isRtl) {
                outRect.right = spacePx
            } else {
                outRect.left = spacePx
            }
            Gravity.END -> if (isRtl) {
                outRect.left = spacePx
            } else {
                outRect.right = spacePx
            }
        }
    }
}
