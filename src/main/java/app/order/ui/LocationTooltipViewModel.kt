/*
 * Decides whether a location tooltip shows on a named screen and relays location button clicks.
 * Both are gated by a boolean system parameter: when it is off, the tooltip is hidden and clicks
 * are dropped. The tooltip shows only when fine permission is missing or location is off, and the
 * tag store counts zero entries for that screen's tag. Dismissing adds the tag so later checks
 * keep the tooltip hidden.
 */
package app.order.ui

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.applinks.AppUtils
import app.settings2.BooleanParameters
import com.priravik.priravik.feature.core.BaseViewModel
import tags.TagStore

class LocationTooltipViewModel(
    private val showDialogsRepository: TagStore,
    private val getBooleanSystemParameterProvider: BooleanParameters,
    private val context: Context
) : BaseViewModel() {
    private val tooltipVisible = MutableLiveData<Boolean>()
    val tooltipVisibleLiveData: LiveData<Boolean>
        get() = tooltipVisible

    private val locationClicks = MutableLiveData<Unit>()
    val locationClicksLiveData: LiveData<Unit>
        get() = locationClicks

    /**
     * These methods use setValue, so callers must be on the main thread.
     */
    fun dismissTooltip(screenName: String) {
        // The key includes the screen name, so a dismissal on one screen leaves the tooltip
        // eligible on other screens.
        showDialogsRepository.add("location_tooltip_$screenName")
        tooltipVisible.value = false
    }

    /** Hides the tooltip for now; the next visibility check may show it again. */
    fun cancelTooltip() {
        tooltipVisible.value = false
    }

    fun updateTooltipVisibility(screenName: String) {
        if (getBooleanSystemParameterProvider.getBoolean("NEW_DESIGN_MY_LOCATION_BUTTON", false)
            .not()) {
            tooltipVisible.value = false
            return
        }

        val isLocationEnable = AppUtils.hasFineLocationPermission(context) &&
                AppUtils.isLocationEnabled(context, null)
        val showTooltip = if (isLocationEnable) {
            false
        } else {
            showDialogsRepository.count("location_tooltip_$screenName") == 0
        }
        tooltipVisible.value = showTooltip
    }

    fun onLocationButtonClicked() {
        if (getBooleanSystemParameterProvider.getBoolean("NEW_DESIGN_MY_LOCATION_BUTTON", false)
            .not()) {
            return
        }
        // Assigning Unit again still notifies active observers, so each click reaches them.
        locationClicks.value = Unit
    }
}
