package com.priravik.priravik.feature.order

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.wallet.AutoResolveHelper
import com.google.android.gms.wallet.PaymentData
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.snackbar.Snackbar
import com.priravik.feature.dialog.ui.EditTextBottomSheetDialog
import com.priravik.priravik.feature.main.StateListener
import com.priravik.priravik.struct.PanelState
import com.priravik.priravik.struct.OrderTariffsDataset
import com.priravik.priravik.struct.OrderPriravikTariffsDataset
import addresses.QuickAddress
import analytics.AnalyticsTracker
import analytics.DefaultDialogAnalytics
import app.analytics.MapPointsAnalytics
import app.binding.OrderPanelBinding
import dialogs.editTextBottomSheetDialog
import googlepay.GooglePayManager
import helpers.PanelHelper
import kotlinx.coroutines.launch
import app.map.model.MapCallbacks
import quickaddress.QuickAddressAdapter
import res.R
import app.snackbar.SnackDatasetBuilder
import ui.commitDialog

class OrderPanelFragment : OrderBaseFragment(), StateListener {

    private var homeResultLauncher: ActivityResultLauncher<Intent>? = null
    private var quickAddressLauncher: ActivityResultLauncher<Intent>? = null
    private var addressResultLauncher: ActivityResultLauncher<Intent>? = null
    private var addressLauncher2: ActivityResultLauncher<Intent>? = null
    private var identityLauncher: ActivityResultLauncher<Intent>? = null
    private var addressLauncher: ActivityResultLauncher<Intent>? = null

    private lateinit var binding: OrderPanelBinding

    private var bottomPanelController: MapCallbacks? = null

    lateinit var analytics: AnalyticsTracker

    lateinit var panelAnalytics: MapPointsAnalytics

    lateinit var googlePayManager: GooglePayManager

    lateinit var panelHelper: PanelHelper

    lateinit var defaultDialogAnalytics: DefaultDialogAnalytics

    private val quickAddressAdapter: QuickAddressAdapter = QuickAddressAdapter()

    override val orderView: View?
        get() = binding.bOrder

    private fun onOrderOptionChanged(isChecked: Boolean) {
        if (isChecked) {
            analytics.trackOrderOptionChecked()
            binding.bOrder.setHighlighted(false)
        }
        // Item 1 of the order button shows the option's state whether or not it is checked. The
        // highlight is only cleared on check.
        binding.bOrder.setItemText(
            1,
            if (isChecked) getString(R.string.panel_option_active) else getString(R.string.panel_option_inactive)
        )
    }

    private fun isPaymentShimmerHidden(): Boolean {
        // A shimmer that is visible but fully transparent counts as hidden, the same as one that
        // is not visible.
        return !(binding.bPaymentShimmer.visibility == View.VISIBLE && binding.bPaymentShimmer.alpha != 0f)
    }

    private fun onPaymentState(value: PanelState.Payment) {
        if (value.paymentType == "GooglePay") {
            // A null price or currency code is sent as an empty string.
            AutoResolveHelper.resolveTask(
                googlePayManager.loadPaymentData(
                    requireContext(),
                    value.price ?: "",
                    value.currencyCode ?: ""
                ),
                requireActivity(),
                LOAD_PAYMENT_DATA_REQUEST_CODE
            )
        }
    }

    private fun onPanelEvent(event: OrderPanelViewModel.PanelEvent?) {
        // Throws if the event is null, so null events must not reach this observer.
        applyPanelEvent(event!!)
    }

    // True when a tariff is selected and the image is not shown yet
    private fun isImageHiddenOrFaded(view: ShapeableImageView): Boolean {
        return orderViewModel.selectedTariff.value != null &&
            (view.visibility != View.VISIBLE || view.alpha == 0f)
    }

    private fun onHintState(value: PanelState.Hint) {}

    private fun onOrderClick(view: View) {
        launch { handleOrderButtonClick() }
    }

    private fun isTariffShimmerHidden(): Boolean {
        return !(binding.bTariffShimmer.visibility == View.VISIBLE && binding.bTariffShimmer.alpha != 0f)
    }

    private fun onBannerState(value: PanelState.Banner) {}

    private fun onTariffsDatasetSelected(value: OrderTariffsDataset) {
        applyTariffsDataset(value)
        analytics.trackTariffsChanged()
        launch { onTariffsUpdated() }
    }

    private fun launchIntentWithCallback(action: String, uri: Uri?, callback: (() -> Unit)?) {
        launchIntentDelayed(action, uri, callback)
    }

    private fun onEditTextState(value: PanelState.EditText) {
        // The dialog is only committed while the fragment has an activity that is not finishing.
        if (activity?.takeUnless { it.isFinishing } != null) {
            val dialog: EditTextBottomSheetDialog = editTextBottomSheetDialog {
                configureEditTextDialog(value, this)
            }
            dialog.commitDialog(childFragmentManager, "FRAGMENT_DIALOG_TAG")
        }
    }

    private fun onPriravikTariffsDatasetSelected(value: OrderPriravikTariffsDataset) {
        applyPriravikTariffsDataset(value)
        analytics.trackTariffsChanged()
        launch { onPriravikTariffsUpdated() }
    }

    private fun selectQuickAddress(position: Int, address: QuickAddress) {
        analytics.trackQuickAddressSelected(position, address)
        lifecycleScope.launch {
            routeViewModel.setAddress(1, address)
        }
    }

    override fun onStart() {
        super.onStart()
        orderViewModel.onStart(requireContext())
    }

    override fun onStop() {
        super.onStop()
        orderViewModel.onStop()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // registerForActivityResult must run before the fragment is created, so every launcher is
        // registered here in onAttach rather than in onCreateView.
        homeResultLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
                this.onAddressResult(
                    result
                )
            }
        quickAddressLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
                this.onQuickAddressResult(
                    result
                )
            }
        addressLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
                this.onFirstResultOk(
                    result
                )
            }
        addressResultLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
                this.onAddressResultOk(
                    result
                )
            }
        addressLauncher2 =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
                this.onProfileRequiredResult(
                    result
                )
            }
        identityLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
                this.onSnackResult(
                    result
                )
            }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)

        // The binding must exist before initViews and the attach calls below, and before anything
        // reads orderView, because binding is lateinit.
        binding = OrderPanelBinding.inflate(inflater, container, false)

        initViews()

        runWhenReady { refreshAfterLaunch(this) }

        serviceModel.attach(requireContext(), this)

        orderViewModel.attach(requireContext(), this)

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // An exception thrown while going over the child fragments is swallowed, so view teardown
        // still finishes.
        runCatching {
            childFragmentManager.s().also { ft ->
                childFragmentManager.fragments.forEach { fragment ->
                    ft.q(fragment)
                }
            }.k()
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Releases the launchers registered in onAttach, so a later attach can register new ones
        // without keeping the old callbacks.
        homeResultLauncher?.unregister()
        quickAddressLauncher?.unregister()
        addressResultLauncher?.unregister()
        addressLauncher2?.unregister()
        identityLauncher?.unregister()
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, including a return from any of the launched activities.
        launch { orderViewModel.reload(requireContext()) }
    }

    override fun onGpsChanged(isEnabled: Boolean) {
        bottomPanelController?.setEnabled(isEnabled)
        // The controller is told about every GPS change, but the location is refreshed only when
        // GPS turns on.
        if (isEnabled) {
            launch { orderViewModel.updateLocation(requireContext()) }
        }
    }

    override fun onActionRequested(action: String, uri: Uri?) {
        this.launchIntentDelayed(action, uri)
    }

    override fun onDismissed() {
        bottomPanelController?.clear()
    }

    override fun makeSnackbar(block: (SnackDatasetBuilder) -> Unit): Snackbar? {
        val snackbar = super.makeSnackbar(block)
        if (snackbar != null) {
            // Lifts the snackbar above the order button, e.g. a 56 px tall button gives -56. With
            // the button hidden the offset goes back to 0.
            if (binding.bOrder.visibility == View.VISIBLE) {
                snackbar.H().translationY = -1f * binding.bOrder.measuredHeight
            } else {
                snackbar.H().translationY = 0f
            }
        }
        return snackbar
    }

    override fun onAuth() {
        super.onAuth()
        launch {
            // Runs in one coroutine, so the location update starts only after the reload has
            // finished.
            orderViewModel
                .reload(requireContext())
            orderViewModel
                .updateLocation(requireContext())
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // The payment sheet started in onPaymentState answers here under
        // LOAD_PAYMENT_DATA_REQUEST_CODE. Any other request code is left to the base class.
        if (requestCode == LOAD_PAYMENT_DATA_REQUEST_CODE) {
            launch {
                orderViewModel.onPaymentDataReceived(
                    if (resultCode == Activity.RESULT_OK) {
                        data?.let { PaymentData.getFromIntent(it) }
                    } else null
                )
            }
        }
    }

    fun hideOverlay() {
        binding.overlay.alpha = 0f
    }

    companion object {
        // Request code of the Google Pay payment sheet
        private const val LOAD_PAYMENT_DATA_REQUEST_CODE = 991
    }

}
