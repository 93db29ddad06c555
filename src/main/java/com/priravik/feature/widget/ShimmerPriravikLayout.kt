/*
 * A shimmer container that fills a view group with repeated placeholder item layouts, chosen by an
 * integer item type.
 */
package com.priravik.feature.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.facebook.shimmer.ShimmerFrameLayout

class ShimmerPriravikLayout @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ShimmerFrameLayout(context, attrs, defStyleAttr) {

    // Inflates the placeholder layout of the given item type numOfItems times; unknown types inflate nothing
    fun inflateItems(itemType: Int, numOfItems: Int = 7, rootView: ViewGroup? = null) {
        // Types 0 to 3 pick vertical and 4 to 7 horizontal placeholders, each in trip, card,
        // crypt, finance order, so 5 selects the horizontal card item.
        val layoutRes = when (itemType) {
            0 -> WidgetLayoutIds.verticalTripItem
            1 -> WidgetLayoutIds.verticalCardItem
            2 -> WidgetLayoutIds.verticalCryptItem
            3 -> WidgetLayoutIds.verticalFinanceItem
            4 -> WidgetLayoutIds.horizontalTripItem
            5 -> WidgetLayoutIds.horizontalCardItem
            6 -> WidgetLayoutIds.horizontalCryptItem
            7 -> WidgetLayoutIds.horizontalFinanceItem
            else -> return
        }
        // A zero or negative count inflates nothing.
        repeat(numOfItems) { View.inflate(context, layoutRes, rootView) }
    }


    companion object
}
