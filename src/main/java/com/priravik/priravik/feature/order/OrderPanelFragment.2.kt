package com.priravik.priravik.feature.order

import analytics.AppEvents
import android.content.Intent
import android.text.InputType
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import buttons.ButtonFlags
import tariffs.carriers.CarriersAdapter
import com.priravik.priravik.feature.main.StateListener
import com.priravik.priravik.feature.tariffs.CategoriesAdapter
import com.priravik.priravik.struct.CalculateDataset
import com.priravik.priravik.struct.Carrier
import com.priravik.priravik.struct.OrderScreenState
import com.priravik.priravik.struct.PanelState
import com.priravik.priravik.struct.Tariff
import com.priravik.priravik.struct.TariffCategory
import core.R
import app.binding.OrderPanelBinding
import app.dialog2.DefaultDialogBuilder
import app.dialog2.DialogButtonsBuilder
import app.dialog2.EditTextDialogBuilder
import e.d_2
import dialog.EditTextDialog
import kotlinx.coroutines.launch
import app.map.model.MapCallbacks
import app.snackbar.SnackDatasetBuilder
import ui.setInvisible
import ui.setVisibilityState
import ui.show
import validation.OrderValidator
import app.order.ui.CreateOrderFlowViewModel

class OrderPanelFragment :
    OrderBaseFragment(),
    StateListener {

    private lateinit var binding: OrderPanelBinding

    private var activityLauncher: d_2<Intent>? = null

    private var intentLauncher: d_2<Intent>? = null

    private var resultLauncher: d_2<Intent>? = null

    private var categoriesAdapter: CarriersAdapter? = null

    private var tariffsAdapter: CategoriesAdapter? = null

    private var bottomPanelController: MapCallbacks? = null

    private val orderViewModel: OrderPanelViewModel by viewModels()

    private val panelViewModel: CreateOrderFlowViewModel by activityViewModels()

    private fun showTariffsPanel(tariffCat: TariffCategory?) {
        launch {
            coordinator.getTariffsPanel(
                tariffCat,
                binding.bTariff.isVisible,
                TariffsPanelCallback(this@OrderPanelFragment)
            )?.show(
                parentFragmentManager,
                "FRAGMENT_DIALOG_TAG"
            )
        }
    }

    private fun showTariffsPriravikPanel(tariffCat: Tariff?) {
        launch {
            coordinator.getPriravikTariffsPanel(
                tariffCat,
                { data: Carrier? ->
                    this@OrderPanelFragment.launch {
                        // Selecting a carrier runs in a new coroutine on the fragment, so the
                        // callback returns straight away with Unit.
                        selectCarrier(tariffCat, data)
                    }
                    Unit
                }
            )?.show(childFragmentManager, "FRAGMENT_DIALOG_TAG")
        }
    }

    private fun setProgressVisible(visible: Boolean) {
        beginTransition()
        binding.progressBar.setVisibilityState(visible)
    }

    private fun setLoadingVisible(visible: Boolean) {
        binding.bOrder.loading = visible
        // Clearing the loading state never unblocks the button; blocked is only ever set to true
        // here, so it stays blocked until something else clears it.
        if (visible) {
            binding.bOrder.blocked = true
        }
    }

    private fun fadeOrderButtons(visible: Boolean) {
        beginTransition()
        // A view at alpha 0 still receives taps, so the hidden primary button is also disabled;
        // the else branch re-enables it when it becomes visible again.
        if (visible) {
            binding.bPrimary.alpha = 0f
            binding.bPrimary.isEnabled = false
            binding.bSecondary.alpha = 1f
        } else {
            binding.bSecondary.alpha = 0f
            binding.bPrimary.alpha = 1f
            binding.bPrimary.isEnabled = true
        }
    }

    private fun setOrderSectionVisible(visible: Boolean) {
        beginTransition()
        binding.bOrder.visibility = if (visible) View.VISIBLE else View.GONE
        // The spacer occupies the slot exactly when the order button is gone, so exactly one of
        // the two is ever visible.
        binding.vOrderSpace.visibility = if (!visible) View.VISIBLE else View.GONE

        // A null agreement flag counts as false. The agreement text is shown only while the order
        // section is visible.
        binding.tvRentCarAgreement.visibility =
            if (visible && (panelViewModel.showRentCarAgreement.value
                    ?: false)
            ) View.VISIBLE else View.GONE
    }

    private fun fadeRentButtons(visible: Boolean) {
        if (visible) {
            // The same rule as the order buttons applies: the transparent primary button is
            // disabled so it cannot be tapped. No transition is started here.
            binding.bRentPrimary.alpha = 0f
            binding.bRentPrimary.isEnabled = false
            binding.bRentSecondary.alpha = 1f
        } else {
            binding.bRentSecondary.alpha = 0f
            binding.bRentPrimary.alpha = 1f
            binding.bRentPrimary.isEnabled = true
        }
    }

    private fun fadeSummaryPanel(visible: Boolean) {
        if (visible) {
            binding.summaryPrimary.alpha = 1f
            // The tariff button is disabled while transparent so it cannot take taps behind the
            // summary.
            binding.bTariff.alpha = 0f
            binding.bTariff.isEnabled = false
            binding.includedFooter.root.show()
            binding.summaryPanel.setInvisible()
        } else {
            binding.summaryPrimary.alpha = 0f
            binding.bTariff.alpha = 1f
            binding.bTariff.isEnabled = true
            binding.includedFooter.root.setInvisible()
            binding.summaryPanel.show()
        }
    }

    private fun setCategoriesVisible(visible: Boolean) {
        beginTransition()
        if (visible) {
            // If the container is already visible, this returns without refreshing the adapter, so
            // rows are only re-bound when the container goes from hidden to shown.
            if (binding.flCategoriesContainer.isVisible) return
            binding.flCategoriesContainer.setVisibilityState(true)
            // Which adapter is refreshed depends on this check. When carriers are enabled, the
            // CarriersAdapter held in categoriesAdapter is refreshed; otherwise tariffsAdapter is.
            if (OrderValidator.isPriravikCarriersEnabled(appContext())) {
                categoriesAdapter?.let { it.notifyItemRangeChanged(0, it.itemCount) }
            } else {
                tariffsAdapter?.let { it.notifyItemRangeChanged(0, it.itemCount) }
            }
        } else {
            binding.flCategoriesContainer.setVisibilityState(false)
        }
    }

    private fun submitEditedValue(value: String) {
        launch { saveEditedValue(value) }
    }

    private fun configureEditTextSheet(
        sheetState: PanelState.HintText,
        builder: EditTextDialogBuilder,
    ) {
        builder.apply {
            // A null hint gives an empty initial value. NOT_EMPTY then requires the user to enter
            // text before saving.
            initialValue = sheetState.hint?.toString().orEmpty()
            hint = this@OrderPanelFragment.getString(R.string.edit_value_hint)
            inputChecks = listOf(EditTextDialog.Config.InputCheck.NOT_EMPTY)
            inputType = InputType.TYPE_CLASS_TEXT or
                InputType.TYPE_TEXT_FLAG_CAP_SENTENCES or
                InputType.TYPE_TEXT_FLAG_MULTI_LINE
            maxLines = 4
            onSave { value ->
                submitEditedValue(value)
            }
        }
    }

    private fun applyFadeOrderButtons(visible: Boolean) {
        fadeOrderButtons(visible)
    }

    private fun showRetrySnack(
        sheetState: PanelState.TextAndIndex,
        builder: SnackDatasetBuilder,
    ) {
        builder.apply {
            message = sheetState.text?.toString()
            button(localizedContext().getString(R.string.error_retry)) {
                retryOrder()
            }
        }
    }

    private fun applyValueState(value: ButtonFlags) {
        showWarningBanner(value)
    }

    private fun applyOrderSection(visible: Boolean) {
        setOrderSectionVisible(visible)
    }

    private fun applyCarrierState(state: OrderScreenState) {
        handleState(state)
    }

    private fun showDefaultDialog(builder: DefaultDialogBuilder) {
        builder.apply {
            title = localizedContext().getString(R.string.many_orders_title)
            message = localizedContext().getString(R.string.many_orders_message)
            buttons {
                buildDialogButtons(this)
            }
        }
    }

    private fun applyCount(value: Int) {
        setBadgeCount(value)
    }

    private fun applyTariffSelection(value: CalculateDataset) {
        analytics.trackTariff(orderViewModel.getState().getSelectedTariff())
        renderPriceInfo(value)
    }

    private fun applyRangeState(value: Pair<Int, Boolean>?) {
        // A null range becomes updateCategories(false, 0, false). Otherwise, for example, (3,
        // true) becomes updateCategories(true, 3, true).
        updateCategories(value != null, value?.first ?: 0, value?.second ?: false)
    }

    private fun applyLoadingVisible(value: Boolean) {
        setLoadingVisible(value)
    }

    private fun showMessageSnack(sheetState: PanelState.TextOnly, builder: SnackDatasetBuilder) {
        builder.apply {
            message = sheetState.text?.toString()
            duration = 0
        }
    }

    private fun showActionSnack(sheetState: PanelState.ContextTextRow, builder: SnackDatasetBuilder) {
        builder.apply {
            message = sheetState.text(requireContext())?.toString()
            duration = 0
        }
    }

    private fun setOrderBlockEnabled(value: Boolean) {
        analytics.setOrderBlockEnabled(value)
    }

    private fun onConfirmClicked() {
        // The choice is tracked before the order is created. Creation runs in a coroutine, so
        // tracking does not wait for it.
        defaultDialogAnalytics.track(AppEvents.OrderPanel.ManyOrdersOption.ManyOrdersCreate)
        launch { createOrderAnyway() }
    }

    private fun onCancelClicked() {
        defaultDialogAnalytics.track(AppEvents.OrderPanel.ManyOrdersOption.ManyOrdersDontCreate)
    }

    private fun buildDialogButtons(buttons: DialogButtonsBuilder) {
        buttons.apply {
            addButton(localizedContext().getString(R.string.many_orders_create)) {
                onConfirmClicked()
            }
            // The default button only records the refusal; no order is created.
            addDefaultButton(localizedContext().getString(R.string.many_orders_dont_create)) {
                onCancelClicked()
            }
        }
    }

    companion object
}
