package com.priravik.priravik.feature.order

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.core.content.IntentCompat
import app.ui.graphics.AnimationHelper
import app.binding.OrderPanelBinding
import com.priravik.priravik.feature.main.StateListener
import com.priravik.priravik.feature.route.OrderRoutePointsViewModel
import com.priravik.priravik.feature.tariffs.extended_car_tariffs.ExtendedCarTariffsActivity
import com.priravik.priravik.struct.OrderScreenState
import com.priravik.priravik.struct.ServiceRoutePoint
import extensions.dpToPxInt
import kotlinx.coroutines.launch
import app.place.RouteAddress
import app.order.ui.OrderCalculateWarningViewModel
import app.order.ui.OrderJointTripsViewModel
import app.order.ui.OrderStateListener
import app.order.ui.OrderTariffsViewModel
import quickaddress.QuickAddressAdapter
import quickaddress.QuickAddressState
import app.snackbar.SnackDatasetBuilder

/**
 * Fragment for the order panel.
 */
class OrderPanelFragment : OrderBaseFragment(), StateListener {
    private lateinit var panelViewModelDelegate: Lazy<OrderRoutePointsViewModel>
    private lateinit var orderViewModel: Lazy<OrderPanelViewModel>
    private lateinit var categoryLazy: Lazy<OrderTariffsViewModel>
    private lateinit var addressesViewModel: Lazy<OrderJointTripsViewModel>
    private lateinit var orderViewModel2: Lazy<OrderCalculateWarningViewModel>

    private lateinit var extendedTariffsLauncher: ActivityResultLauncher<Intent>
    private lateinit var quickAddressAdapter: QuickAddressAdapter
    private var addressLauncher: ActivityResultLauncher<Intent>? = null

    /**
     * The view model is created on first access through the Lazy.
     */
    private fun getPresenter(): OrderPanelViewModel {
        return orderViewModel.value
    }

    private fun getAddressesViewModel(): OrderJointTripsViewModel {
        return addressesViewModel.value
    }

    private fun isNewDesignOrderScreen(): Boolean {
        // An unknown toggle counts as disabled.
        return getFeatureToggles().isEnabled(NEW_DESIGN_ORDER_SCREEN, false)
    }

    companion object {
        private fun showSnackMessage(message: String, builder: SnackDatasetBuilder) {
            builder.setMessage(message)
        }

        /**
         * These keys are read from the address result Intent.
         */
        const val ADDRESS = "address"
        const val SERVICE_POINT = "service_point"
        const val SINGLE_ADDRESS_SELECTION = "single_address_selection"

        private const val SECOND_ADDRESS = "second_address"
        private const val POINT = "point"
        private const val EXTENDED_TARIFF_SELECTION = "extended_tariff_selection"
        private const val NEW_DESIGN_ORDER_SCREEN = "NEW_DESIGN_ORDER_SCREEN"
    }

    private fun handleState(state: OrderScreenState) {
        if (state is OrderScreenState.NavigationScreenState) {
            // Cancelling first stops a running hide or show from fighting the new animation on the
            // same view.
            binding.clPanelContainer.animate().cancel()
            binding.clPanelContainer.animate()
                .setInterpolator(n1.c_2())
                .setStartDelay(350)
                .setDuration(250)
                .alpha(1f)
                .translationY(0f)
                .withStartAction(null)
                .start()
        } else if (state is OrderScreenState.ErrorScreenState) {
            binding.clPanelContainer.animate().cancel()
            val layoutParams = binding.clPanelContainer.layoutParams
            val marginLayoutParams = if (layoutParams is ViewGroup.MarginLayoutParams) layoutParams else null
            // Offset is the bottom margin plus the measured height, so the panel slides fully
            // below its resting place (16 px margin + 200 px height = 216 px); a non-margin layout
            // counts the margin as 0.
            val translationY = (marginLayoutParams?.bottomMargin ?: 0) + binding.clPanelContainer.measuredHeight.toFloat()
            binding.clPanelContainer.animate()
                .setInterpolator(n1.a_2())
                .setStartDelay(0)
                .setDuration(250)
                .alpha(0f)
                .translationY(translationY)
                .withStartAction { hideObvaVio() }
                .start()
        }
        // Analytics is told only about non-active states; the empty state also clears the selected
        // position to -1.
        if (state !is OrderScreenState.ActiveOrderScreenState) {
            if (state == OrderScreenState.EmptyScreenState) {
                getAnalytics().setSelectedPosition(-1)
            }
            getAnalytics().onPanelStateChanged()
        }

        val listener = activity as? OrderStateListener
        listener?.onStateChanged(state)
    }

    private fun updateQuickAddresses(state: QuickAddressState) {
        val quickAddressesView = binding.quickAddressesInclude.root
        // The include and the recycler always have opposite visibility.
        quickAddressesView.visibility = if (state.isVisible) View.VISIBLE else View.GONE
        val recyclerVisibility = if (state.isVisible) View.GONE else View.VISIBLE
        binding.rvQuickAddresses.visibility = recyclerVisibility
        quickAddressAdapter.submitList(state.items)

        // The container is hidden only when there are no items and the state is not visible;
        // otherwise the item count is logged and it is shown.
        if (state.items.isEmpty() && !state.isVisible) {
            hideQuickAddresses()
        } else {
            getAnalytics().onQuickAddressesShown(state.items.size)
            showQuickAddresses()
        }
    }

    private fun onQuickAddressResult(fragment: OrderPanelFragment, result: ActivityResult) {
        // Results other than RESULT_OK are ignored here, with no analytics reset.
        if (result.resultCode == Activity.RESULT_OK) {
            fragment.runWhenResumed {
                fragment.launch {
                    updateQuickAddress(fragment, result)
                }
            }
        }
    }

    private fun getServiceModel(): OrderTariffsViewModel {
        return categoryLazy.value
    }

    private fun onAddressResult(fragment: OrderPanelFragment, result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            fragment.runWhenResumed {
                val address = result.data?.let {
                    IntentCompat.getParcelableExtra(it, ADDRESS, RouteAddress::class.java)
                }
                val secondAddress = result.data?.let {
                    IntentCompat.getParcelableExtra(it, SECOND_ADDRESS, RouteAddress::class.java)
                }
                val servicePoint = result.data?.let {
                    IntentCompat.getParcelableExtra(it, SERVICE_POINT, ServiceRoutePoint::class.java)
                }
                // Without a POINT extra, point is -1, meaning no route point was chosen, so only
                // analytics is reset. A missing SINGLE_ADDRESS_SELECTION counts as true.
                val point = result.data?.getIntExtra(POINT, -1) ?: -1
                val singleAddressSelection = result.data?.getBooleanExtra(SINGLE_ADDRESS_SELECTION, true) ?: true
                val points = fragment.getPresenter().getRoute().getPoints()

                if (point >= 0) {
                    fragment.launch {
                        handleSelectedAddress(address, singleAddressSelection, point, points, fragment, secondAddress, servicePoint)
                    }
                } else {
                    fragment.getPanelAnalytics().reset()
                }
                // Only the presence of this key is checked, not its value, and it opens extended
                // tariffs whether or not a point was chosen.
                if (result.data?.hasExtra(EXTENDED_TARIFF_SELECTION) == true) {
                    fragment.extendedTariffsLauncher.launch(Intent(fragment.requireContext(), ExtendedCarTariffsActivity::class.java))
                }
            }
        } else {
            fragment.getPanelAnalytics().reset()
        }
    }

    private lateinit var binding: OrderPanelBinding

    private fun hideObvaVio() {
        with(binding.obvaVio) {
            // Alpha and translation are reset after cancelling, so the banner starts from its
            // resting state when shown again.
            animate().cancel()
            visibility = View.GONE
            alpha = 1f
            translationY = 0f
        }
    }

    private fun hideQuickAddresses() {
        val view = binding.flQuickAddresses

        // Collapses only a visible container, from 40 dp to 0 over 150 ms, and marks it GONE when
        // the animation ends.
        if (view.visibility == View.VISIBLE) {
            AnimationHelper
                .animateHeight(view, dpToPxInt(requireContext(), 40), 0, 150L,
                    onEnd = {
                        binding.flQuickAddresses.visibility = View.GONE
                    })
                .start()
        }
    }

    private fun getRoutePresenter(): OrderRoutePointsViewModel {
        return panelViewModelDelegate.value
    }

    private fun getOrderViewModel(): OrderCalculateWarningViewModel {
        return orderViewModel2.value
    }
}
