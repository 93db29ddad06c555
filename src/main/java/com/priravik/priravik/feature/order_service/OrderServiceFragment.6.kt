package com.priravik.priravik.feature.order_service

import addresses.Address
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.ui.graphics.AnimationHelper
import callbacks.ActionCallbacks
import tariffs.carriers.CarriersAdapter
import com.priravik.priravik.feature.tariffs.CategoriesAdapter
import com.priravik.priravik.struct.OptionsDataset
import com.priravik.priravik.struct.OrderExtrasDataset
import com.priravik.priravik.struct.OrderParamsDataset
import com.priravik.priravik.struct.ServiceEvent
import com.priravik.priravik.struct.Tariff
import com.priravik.priravik.struct.TariffCategory
import config.categoryStyle
import config.isTariffListEnabled
import app.binding.OrderServiceBinding
import app.dialog2.DialogBuilder
import app.dialog2.DialogButtonsBuilder
import app.dialog2.EditTextDialogBuilder
import extensions.dpToPx
import extensions.setPaddingBottom
import kotlinx.coroutines.launch
import resources.R
import results.ResultLauncher
import route.RouteAdapter
import snackbar.SnackBuilder
import validation.InputValidator

class OrderServiceFragment : BaseOrderServiceFragment(), ActionCallbacks {
    private lateinit var binding: OrderServiceBinding
    private val orderViewModel: OrderServiceViewModel by activityViewModels()
    private val orderHolder: OrderHolderViewModel by activityViewModels()
    private var tariffLauncher: ResultLauncher<Intent>? = null
    private var presenter: RouteAdapter? = null
    private var alertHelper: CarriersAdapter? = null
    private var categoriesAdapter: CategoriesAdapter? = null
    private val optionsViewModel: OrderServiceOptionsViewModel by activityViewModels()

    private fun EditTextDialogBuilder.setupTextInputDialog(event: ServiceEvent.RequestText) {
        // A null event text opens the dialog with an empty field.
        setText(event.text?.toString() ?: "")
        setTitle(getString(R.string.text_input_title))
        setButtonText(getString(R.string.save))
        setValidators(listOf(InputValidator.Rule.Type.NOT_EMPTY))
        // text input with capitalized sentences and multiple lines
        setInputType(147457)
        setMaxLines(4)
        setOnSave { value -> onTextEntered(value) }
    }

    private fun onOrderParamsChanged(value: OrderParamsDataset) {
        // The dataset is stored before recalculating so the recalculation sees the new params.
        updateOrderParams(value)
        getAnalytics().trackOrderChanged()
        getOrderPresenter().recalculate(requireContext())
    }

    private fun onActionRequested(action: String, uri: Uri?, callback: () -> Unit) {
        handleAction(action, uri, callback)
    }

    private fun onTextEntered(value: String) {
        launch {
            getOrderPresenter().applyText(value)
        }
    }

    private fun onOrderExtrasChanged(value: OrderExtrasDataset) {
        // The extras are stored before recalculating so the recalculation sees the new values.
        updateOrderExtras(value)
        getAnalytics().trackOrderChanged()
        getOrderPresenter().recalculate(requireContext())
    }

    // Keeps the scrollable content clear of the footer once the footer has been laid out
    private fun bindFooterLayoutListener() {
        binding.footer.clFooter.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                view: View,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                // Removes itself on the first layout pass, so the padding is computed once; later
                // changes to the footer's size do not update it.
                view.removeOnLayoutChangeListener(this)
                // The footer's full footprint is measured height plus vertical margins plus
                // vertical padding, e.g. 120 + 8 + 8 + 4 + 4 = 144 px. A missing margin counts as
                // 0.
                val height = binding.footer.clFooter.measuredHeight +
                        ((binding.footer.clFooter.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0) +
                        ((binding.footer.clFooter.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0) +
                        binding.footer.clFooter.paddingTop +
                        binding.footer.clFooter.paddingBottom
                // Only sets the padding when it differs, so an unchanged value does not request
                // another layout.
                if (binding.content.contentContainer.paddingBottom != height) {
                    binding.content.contentContainer.setPaddingBottom(height)
                }
            }
        })
    }

    private fun SnackBuilder.setupMessageSnack(event: ServiceEvent.ShowMessage) {
        setMessage(event.message?.toString())
        setDuration(0)
    }

    private fun onFooterModeChanged(enabled: Boolean) {
        if (enabled) {
            getAnalytics().trackModeEnabled()
            // Enabling the mode also collapses the selector. The title of item 1 is updated in
            // both states.
            binding.footer.modeSelector.setExpanded(false)
        }
        binding.footer.modeSelector.setItemTitle(
            1,
            if (enabled) getString(R.string.tab_enabled_title) else getString(R.string.tab_disabled_title)
        )
    }

    private fun selectQuickAddress(position: Int, address: Address) {
        getAnalytics().trackQuickAddressSelected(position, address)
        lifecycleScope.launch {
            // Quick addresses always replace point index 1, the index that onActivePointChanged
            // highlights on routePointTo.
            getRouteService().setRoutePoint(1, address)
        }
    }

    private fun SnackBuilder.setupContextMessageSnack(event: ServiceEvent.ShowContextMessage) {
        setMessage(event.message(requireContext())?.toString())
        setDuration(0)
    }

    private fun onAddressChanged(address: Address?) {
        if (address != null) {
            // A null denied flag counts as not denied, and a null address never opens the panel.
            val denied = getOrderPresenter().createOrderDenied.value ?: false
            if (denied) {
                showDeniedCreateOrderPanel()
            }
        }
    }

    private fun setupTariffsAdapter(recyclerView: RecyclerView) {
        if (getConfig().isTariffListEnabled()) {
            // Reuses the adapter from an earlier call if there is one, so the same instance is
            // attached again.
            val adapter = alertHelper ?: CarriersAdapter(object : CarriersAdapter.Listener {
                override fun onTariffClick(tariff: Tariff) {
                    launch {
                        getOrderPresenter().selectTariff(tariff)
                    }
                }
            }).also { alertHelper = it }
            recyclerView.adapter = adapter
            // With the tariff list enabled, only the carriers adapter is attached and the
            // categories adapter is never created.
            return
        }
        recyclerView.adapter = categoriesAdapter ?: CategoriesAdapter(object : CategoriesAdapter.Listener {
            override fun onCategoryClick(category: TariffCategory?) {
                // Analytics is skipped for a category without a code, but the selection below
                // still runs, even for a null category.
                category?.code?.let { code ->
                    getAnalytics().trackCategorySelected(
                        code,
                        categoriesAdapter?.selectedTariffIds() ?: emptyList()
                    )
                }
                launch {
                    getOrderPresenter().selectCategory(category)
                }
            }
        }, getConfig().categoryStyle()).also { categoriesAdapter = it }
    }

    private fun DialogBuilder.setupErrorDialog(event: ServiceEvent.ShowError) {
        setTitle(getLocalizedContext().getString(R.string.error))
        setMessage(event.error.toString())
        buttons { setupErrorButtons() }
    }

    private fun onFooterVisibilityChanged(visible: Boolean) {
        setFooterVisible(visible)
    }

    private fun showDeniedCreateOrderPanel() {
        launch {
            // The tag check keeps repeated address changes from stacking a second denied panel
            // while one is already attached.
            if (childFragmentManager.findFragmentByTag("denied_create_order") == null) {
                val fragment = getOrderPresenter().createDeniedOrderPanel(object : DeniedCreateOrderListener {
                    override fun addCommentClick() {

                    }

                    override fun changedOrderClick() {

                    }

                    override fun onAuthRequest() {

                    }

                    override fun onBackClick() {

                    }
                })
                fragment.showSafe(childFragmentManager, "denied_create_order")
            }
        }
    }

    private fun DialogButtonsBuilder.setupErrorButtons() {
        negative(getLocalizedContext().getString(R.string.cancel))
        positive(getLocalizedContext().getString(R.string.retry), onClick = { onErrorConfirmed() })
    }

    private fun onActivePointChanged(index: Int?) {
        // A null index, or any index other than 0 or 1, clears both highlights.
        binding.content.routePointFrom.setHighlighted(index == 0)
        binding.content.routePointTo.setHighlighted(index == 1)
    }

    private fun updateOptions(dataset: OptionsDataset) {
        binding.content.optionsList.setOptions(
            dataset.options?.toMutableList(),
            dataset.selectedIds ?: emptyList(),
            dataset.state,
            false
        )
    }

    private fun onErrorConfirmed() {
        launch {
            getOrderPresenter().retry()
        }
    }

    private fun onTitleChanged(value: String) {
        // A null flag counts as not hidden. A hidden title is cleared instead of keeping the
        // previous text.
        val hidden = getOrderPresenter().titleHidden.value ?: false
        if (hidden) {
            binding.toolbarLayout.toolbar.setTitle("")
            return
        }
        binding.toolbarLayout.toolbar.setTitle(value)
    }

    // Expands the quick addresses panel unless it is already shown
    private fun animateQuickAddresses() {
        // Grows the panel from 0 to 48 dp over 150 ms. Visibility is set to VISIBLE only when the
        // animation ends.
        if (binding.content.flQuickAddresses.visibility == View.VISIBLE) {
            return
        }
        val context = requireContext()
        AnimationHelper.animateHeight(
            binding.content.flQuickAddresses,
            0,
            context.dpToPx(48),
            150L,
            { onQuickAddressesAnimationEnd() }
        ).start()
    }

    private fun DialogBuilder.setupConfirmDialog() {
        setTitle(getLocalizedContext().getString(R.string.confirm_title))
        setMessage(getLocalizedContext().getString(R.string.confirm_message))
        buttons { setupConfirmButtons() }
    }

    private fun onOptionsChanged(value: OptionsDataset) {
        updateOptions(value)
    }

    private fun onQuickAddressesAnimationEnd() {
        binding.content.flQuickAddresses.visibility = View.VISIBLE
    }

    private fun DialogButtonsBuilder.setupConfirmButtons() {
        negative(getLocalizedContext().getString(R.string.no), onClick = { onConfirmNegative() })
        positive(getLocalizedContext().getString(R.string.yes), onClick = { onConfirmPositive() })
    }

    private fun onDurationOptionsChanged(value: OptionsDataset) {
        updateDurationDisabledOptions(value)
    }

    companion object
}
