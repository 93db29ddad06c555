/*
 * A compound button that shows either an icon, a numeric badge or a progress loader next to a
 * clickable end button, all from one inflated binding. Callers push the trip count through
 * updateTripsCount, which also stores it in tripsCount, and attach clicks through
 * setButtonClickListener. callOnClick forwards to the same inner button, so programmatic clicks
 * reach that listener.
 */
package com.priravik.feature.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.isVisible
import app.ui.setVisibilityState
import app.ui.showMessage
import databinding.SearchJointTripsBinding
import drawables.IconResources

class SearchJointTripsButton @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attributeSet, defStyleAttr) {

    /**
     * Inflated with attachToParent set, so the layout's views become children of this FrameLayout.
     */
    private val binding = SearchJointTripsBinding.inflate(LayoutInflater.from(context), this, true)

    var tripsCount: Int = 0
        private set

    val isLoaderVisible
        get() = binding.pbEndLoader.isVisible

    override fun callOnClick(): Boolean {
        return binding.endButton.callOnClick()
    }

    // More than one trip shows the count badge, otherwise the icon or the loader
    fun updateTripsCount(count: Int, loadingIfEmpty: Boolean) {
        tripsCount = count
        // Example: count 3 shows the badge with "3" and hides the icon and loader; count 1 with
        // loadingIfEmpty true shows only the loader.
        if (count > 1) {
            binding.flEndBadgeContainer.showMessage(
                drawableRes = IconResources.badge,
                value = "$count",
                paramsHandler = ::centerLayoutParams
            )
            binding.endIcon.setVisibilityState(false)
            binding.flEndBadgeContainer.setVisibilityState(true)
            binding.pbEndLoader.setVisibilityState(false)
        } else {
            binding.endIcon.setVisibilityState(!loadingIfEmpty)
            binding.flEndBadgeContainer.setVisibilityState(false)
            binding.pbEndLoader.setVisibilityState(loadingIfEmpty)
        }
    }

    fun setButtonClickListener(listener: View.OnClickListener?) {
        // A null listener still installs the wrapper, which then does nothing on click.
        binding.endButton.setOnClickListener { handleClick(listener, it) }
    }

    private fun handleClick(listener: View.OnClickListener?, view: View) {
        listener?.onClick(view)
    }

    /**
     * Passed to showMessage as the params handler: it builds new FrameLayout params of the same
     * size, centered and with zero margins, and a null input stays null.
     */
    private fun centerLayoutParams(layoutParams: ViewGroup.LayoutParams?): ViewGroup.LayoutParams? {
        return layoutParams?.let {
            FrameLayout.LayoutParams(it.width, it.height).also { lp ->
                lp.gravity = Gravity.CENTER
                lp.leftMargin = 0
                lp.topMargin = 0
                lp.rightMargin = 0
                lp.bottomMargin = 0
            }
        }
    }
}
