package com.priravik.priravik.feature.order

import account.isMoney
import dialog.AlertDialogButtons
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import app.obvavio.ObvaVioState
import com.priravik.priravik.feature.cpf.CPFActivity
import com.priravik.priravik.feature.cpf.ConfirmIdentityActivity
import com.priravik.priravik.feature.main.StateListener
import com.priravik.priravik.feature.profile.required.RequiredProfileActivity
import com.priravik.priravik.feature.route.OrderRoutePointsViewModel
import com.priravik.priravik.feature.tariffs.CategoriesAdapter
import com.priravik.priravik.struct.OrderTariffsDataset
import com.priravik.priravik.struct.PanelState
import com.priravik.priravik.struct.TariffCategory
import app.binding.OrderPanelBinding
import app.text.DeepLinkUtils
import app.dialog2.DefaultDialogBuilder
import app.dialog2.DialogButtonsBuilder
import app.settings2.IntParameters
import icons.IconResources
import identity.MiveTec
import kotlinx.coroutines.launch
import app.logging3.logInfoTagged
import app.logging3.logSevereError
import mappers.toProfileRequest
import nav.NavIds
import app.bankcard2.PaymentMethodUi
import payment.getDisplayName
import payment.getPaymentTypeId
import profile.ProfileRequirements
import quickaddress.QuickAddressAdapter
import app.snackbar.SnackDatasetBuilder
import strings.StringRes
import ui.dpToPxInt
import ui.setVisibilityState

class OrderPanelFragment : OrderBaseFragment(), StateListener {

    companion object

    private lateinit var binding: OrderPanelBinding

    private var addressLauncher: ActivityResultLauncher<Intent>? = null
    private var addressLauncher2: ActivityResultLauncher<Intent>? = null
    private var requiredProfileLauncher: ActivityResultLauncher<Intent>? = null
    private var identityLauncher: ActivityResultLauncher<Intent>? = null

    private var tariffsAdapter: CategoriesAdapter? = null

    /**
     * Must be assigned before any of the view models below is first read, or the lateinit access
     * throws.
     */
    lateinit var viewModelFactory: IntParameters

    /**
     * serviceModel and orderViewModel are scoped to this fragment, while routePresenter is shared
     * with the hosting activity.
     */
    private val serviceModel: OrderServiceViewModel by viewModels { viewModelFactory }
    private val orderViewModel: OrderPanelViewModel by viewModels { viewModelFactory }
    private val routePresenter: OrderRoutePointsViewModel by activityViewModels { viewModelFactory }

    private val quickAddressAdapter = QuickAddressAdapter()

    private fun setBadgeCount(count: Int) {
        binding.bOptions.count = count
    }

    private fun setPaymentMethod(method: PaymentMethodUi) {
        binding.bPayment.setStartIconResource(method.getPaymentTypeId())
        binding.bPayment.text = method.getDisplayName(getUiContext())
    }

    private fun setDateField(dateForDisplay: String?, rawDate: String?) {
        // A null or empty raw date shows the "now" icon, and any other value shows the scheduled
        // icon.
        binding.bDate.setStartIconResource(
            if (rawDate.isNullOrEmpty()) IconResources.dateNow else IconResources.dateScheduled
        )
        binding.bDate.text = dateForDisplay
    }

    private fun updateCategories(visible: Boolean, count: Int, loadingVisible: Boolean) {
        if (visible) {
            // Shown counts are tracked only when the list becomes visible, not when it is hidden.
            analytics.trackTariffsShown(count)
        }
        beginTransition()
        binding.vTariffs.setVisibilityState(visible)
        binding.vTariffs.update(count, loadingVisible)
    }

    private fun updateDataset(dataset: OrderTariffsDataset?) {
        beginTransition()
        // Slides the categories in when the list is filled for the first time
        if (tariffsAdapter?.itemCount == 0 && (serviceModel.animateCategories().f() as Boolean? == true)) {
            binding.rvCategories.animate().cancel()
            binding.rvCategories.alpha = 0F
            binding.rvCategories.translationX =
                requireContext().dpToPxInt(64).toFloat()
            binding.rvCategories.animate().alpha(1F).translationX(
                0F
            ).setDuration(400).start()
        }
        // A null dataset clears the list and the selection instead of keeping stale categories.
        tariffsAdapter?.setCategories(dataset?.categories?.toMutableList() ?: arrayListOf())
        tariffsAdapter?.setSelectedCategory(
            dataset?.selectedCategory,
            dataset?.selectedTariffsIds ?: arrayListOf()
        )
        val selectedCategory = dataset?.selectedCategory
        // The tariff button is filled only when both the dataset and its selected category exist.
        // Otherwise it falls back to an icon-less placeholder.
        if (dataset != null && selectedCategory != null) {
            binding.bTariff.setStartIconResource(
                TariffCategory.getIconResource(
                    context,
                    selectedCategory.iconKey,
                    user.isMoney()
                )
            )
            // A null title falls back to the placeholder text. With three selected ids the counter
            // shows 3; with one id or none it shows 0.
            binding.bTariff.text =
                dataset.title ?: getString(StringRes.chooseTariff)
            // A counter is shown only when more than one tariff is selected
            binding.bTariff.setCount(
                (dataset
                    .selectedTariffsIds
                    ?.takeIf { it.size > 1 }
                    ?.size
                    ?: 0)
            )
        } else {
            binding.bTariff.setStartIcon(null)
            binding.bTariff.text = getString(StringRes.chooseTariff)
        }
        // This runs 500 ms later, when the view may already be destroyed, so availability is
        // checked again. Scrolling happens only while the list is visible, and a negative index is
        // skipped.
        binding.rvCategories.postDelayed(
            {
                if (isViewAvailable()) {
                    if (binding.rvCategories.visibility == View.VISIBLE) {
                        analytics.trackCategoriesShown()
                        tariffsAdapter?.getSelectedCategoryIndex()?.let { index ->
                            if (index >= 0) {
                                binding.rvCategories.F1(index)
                            }
                        }
                    }
                }
            },
            /* delayMillis = */ 500L
        )
        // The design flag is reapplied to both route views on every dataset update.
        routePresenter.isNewDesign().let { newDesign ->
            binding.rpvFrom.setNewDesign(newDesign)
            binding.rpvTo.setNewDesign(newDesign)
        }
    }

    private fun updateAgreementVisibility(agreementUnderCreateOrderButton: Boolean) {
        // Depends on bOrder's current visibility, so this must be called again after that button
        // is shown or hidden.
        binding.tvRentCarAgreement.visibility = if (agreementUnderCreateOrderButton && binding.bOrder.visibility == View.VISIBLE) View.VISIBLE else View.GONE
    }

    private fun buildSnackbar(snack: SnackDatasetBuilder) {
        with(snack) {
            setMessage(
                getUiContext().getString(StringRes.notice)
            )
            setDuration(0)
        }
    }

    private fun buildErrorDialog(state: PanelState.IdleState, dialog: DefaultDialogBuilder) {
        with(dialog) {
            setTitle(
                getUiContext().getString(StringRes.errorTitle)
            )
            setMessage(
                state.message.toString()
            )
            configureButtons { buttons ->
                buildErrorButtons(buttons)
            }
        }
    }

    private fun buildConfirmButtons(buttons: DialogButtonsBuilder) {
        with(buttons) {
            setStyle(AlertDialogButtons.ButtonLayout.GridLayout)
            addButton(
                getUiContext().getString(StringRes.cancel)
            )
            addDefaultButton(
                getUiContext().getString(StringRes.clearAddress)
            ) {
                // The default button resets rpvFrom, and cancel only dismisses the dialog.
                binding.rpvFrom.reset()
            }
        }
    }

    private fun buildErrorDialogWithAction(state: PanelState.IndexSelected, dialog: DefaultDialogBuilder) {
        with(dialog) {
            setMessage(
                state.message(requireContext()).toString()
            )
            configureButtons { buttons ->
                buildConfirmButtons(buttons)
            }
        }
    }

    private fun buildErrorButtons(buttons: DialogButtonsBuilder) {
        with(buttons) {
            addButton(
                getUiContext().getString(StringRes.errorClose)
            )
            addDefaultButton(
                getUiContext().getString(StringRes.errorRetry)
            ) {
                // Retry reloads payment data in a new coroutine.
                launchRetry()
            }
        }
    }

    private fun openRequiredProfile(requirements: ProfileRequirements?) {
        requiredProfileLauncher?.launch(
            RequiredProfileActivity.newIntent(requireContext(), requirements?.toProfileRequest())
        )
    }

    private fun openIdentityConfirmation(requirements: MiveTec?) {
        // With no registered launcher this does nothing; the same holds for the profile launcher
        // above.
        identityLauncher?.let { launcher ->
            val intent = if (requirements != null && requirements.isConfirmationNeeded) {
                ConfirmIdentityActivity.newIntent(requireContext(), requirements)
            } else {
                CPFActivity.newIntent(requireContext(), requirements?.isRequired ?: false)
            }
            launcher.launch(intent)
        }
    }

    private fun onBannerState(state: ObvaVioState) {
        when (state) {
            ObvaVioState.SHOW -> showObvaVio()
            ObvaVioState.HIDE -> hideObvaVio()
            ObvaVioState.DISMISS -> binding.vBanner.dismiss()
        }
    }

    private fun openDeeplink(deeplink: String?) {
        val context = requireContext()
        // Callers must pass a non-null link, because the !! throws before the guarded block below.
        val link = deeplink!!
        val parameter = user.getLinkParameter()
        // A URI that cannot be parsed or opened, for example when no activity handles ACTION_VIEW,
        // is logged rather than thrown.
        runCatching {
            logInfoTagged(context, "Deeplink", "String: " + DeepLinkUtils.buildLink(link, parameter))
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(DeepLinkUtils.buildLink(link, parameter))))
        }.onFailure { error ->
            logSevereError(context, error)
        }
    }

    private fun dispatchState(data: PanelState) {
        // Every state is tracked before it is dispatched, including ones that only show a snack.
        analytics.trackPanelState(data)
        when (data) {
            is PanelState.ErrorDialogState -> showErrorDialog(
                data
            )
            is PanelState.IdleState -> onOptionSelected(
                data
            )
            is PanelState.ContextTextSubtitle -> onContextTextSubtitle(
                data
            )
            is PanelState.IndexSelected -> onTariffSelected(
                data
            )
            is PanelState.IndexChanged -> onIndexChanged(
                data
            )
            is PanelState.TextOnly -> showOptionSnack(
                data
            )
            is PanelState.OptionsList -> showServicesDialog(
                data
            )
            is PanelState.HintText -> showEditTextDialog(
                data
            )
            is PanelState.TypeCountryCurrency -> onPaymentMethodSelected(
                data
            )
            is PanelState.EmptyState -> onEmptyState(
                data
            )
            is PanelState.ContextTextAction -> onContextTextAction(
                data
            )
            is PanelState.ContextTextTitle -> onContextTextTitle(
                data
            )
            is PanelState.ContextTextHint -> onContextTextHint(
                data
            )
            is PanelState.CharSequenceText -> onCharSequenceText(
                data
            )
            is PanelState.ContextTextItem -> onContextTextItem(
                data
            )
            is PanelState.ContextTextRow -> onContextTextRow(
                data
            )
            is PanelState.TextAndIndex -> showStateSnack(
                data
            )
        }
    }

    private fun onNavigationRequested(event: Unit) {
        // Navigation is posted to run after the current message. navigateToOrder re-checks the
        // view because it can be gone by then.
        binding.container.post(
            {
                this.navigateToOrder()
            }
        )
    }

    private fun navigateToOrder() {
        if (isViewAvailable()) {
            analytics.trackNavigation()

            findNavController().navigate(NavIds.toOrder)
        }
    }

    private fun launchRetry() {
        launch {
            loadPaymentCoroutine()
        }
    }

}
