package app.decoration

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import androidx.recyclerview.widget.RecyclerView
import colors.ChatColors

class DividerItemDecoration(context: Context?, private var skipFirstItemsCount: Int = 0) :
    RecyclerView.ItemDecoration() {

    private var divider: Drawable?

    init {
        // With a null context there is no divider and onDraw draws nothing.
        val array = context?.obtainStyledAttributes(intArrayOf(android.R.attr.listDivider))
        divider = array?.getDrawable(0)
        if (context != null) {
            val number = ContextCompat.getColor(context, ChatColors.dividerColor)
            // A zero result leaves the drawable's own colours untouched.
            if (number != 0) {
                divider?.colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(number, BlendModeCompat.SRC_IN)
            }
        }
        // Recycled only after the drawable has been read from the array.
        array?.recycle()
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        //draws a divider below recyclerView children but skips the first skipFirstItemsCount children
        divider?.let { divider ->
            val left = parent.paddingLeft
            val right = parent.width - parent.paddingRight
            val childCount = parent.childCount
            (skipFirstItemsCount until childCount).forEach {
                val child = parent.getChildAt(it)
                val params = child.layoutParams as? RecyclerView.LayoutParams
                // The divider starts below the child's bottom margin and is intrinsicHeight tall.
                val topPos = child.bottom + (params?.bottomMargin ?: 0)
                val bottomPos = topPos + divider.intrinsicHeight
                divider.setBounds(left, topPos, right, bottomPos)
                divider.draw(c)
            }
        }
    }
}
