package com.priravik.priravik.feature.order_service

import app.analytics.MapPointsAnalytics
import app.binding.OrderServiceBinding
import com.priravik.priravik.feature.main.VisibilityView
import com.priravik.priravik.struct.PanelState
import design.R
import location.LocationCenterListener
import order.OrderHolder
import toolbar.ToolbarHost
import ui.animateVisibility
import ui.hide
import ui.setInvisible
import ui.setPaddingBottom
import ui.show

class OrderServiceFragment() : BaseOrderServiceFragment(), LocationCenterListener {
    companion object {
        // Swaps the panel between its loading placeholders and its regular content
        private fun applyLoadingState(fragment: OrderServiceFragment, isLoading: Boolean) {
            // Safe casts: if the host activity implements neither interface, the toolbar and
            // main-view steps are skipped and only this fragment's own views change.
            val toolbarHost = fragment.requireActivity() as? ToolbarHost
            val mainView = fragment.requireActivity() as? VisibilityView
            if (isLoading) {
                toolbarHost?.run {
                    setLoadingMode(true)
                    // The toolbar offset is reset only when loading starts; leaving the loading
                    // state does not restore it.
                    setToolbarOffset(0f)
                }
                fragment.binding.contentPanel.root.setInvisible()
                fragment.binding.secondaryContent.setInvisible()
                fragment.binding.actionPanel.actionButton.animateVisibility(false)
                fragment.binding.actionPanel.actionProgress.animateVisibility(true)

                fragment.binding.loadingPanel.loadingShimmer.show()
                fragment.binding.loadingPanel.loadingPlaceholder.show()
                // The bottom padding comes from a dimension resource while loading and goes back
                // to 0 afterwards, so the two branches must stay paired.
                fragment.binding.loadingPanel.loadingContainer.setPaddingBottom(fragment.requireContext().resources.getDimension(R.dimen.order_service_loading_padding).toInt())

                mainView?.setVisibilityAnimated(true, false)
            } else {
                toolbarHost?.run {
                    setLoadingMode(false)
                }
                fragment.binding.contentPanel.root.show()
                fragment.binding.actionPanel.actionProgress.animateVisibility(false)
                fragment.binding.actionPanel.actionButton.animateVisibility(true)

                fragment.binding.loadingPanel.loadingShimmer.hide()
                fragment.binding.loadingPanel.loadingPlaceholder.hide()
                fragment.binding.loadingPanel.loadingContainer.setPaddingBottom(0)

                mainView?.setVisibilityAnimated(false, false)
            }
        }
    }

    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: OrderServiceBinding

    private fun showSnackFor(sheetState: PanelState.ContextTextRow) {
        showSnack {
            configureErrorSnack(sheetState, this@OrderServiceFragment, this)
        }
    }

    lateinit var viewModelFactory: MapPointsAnalytics
    private val orderHolder: OrderHolder
}
