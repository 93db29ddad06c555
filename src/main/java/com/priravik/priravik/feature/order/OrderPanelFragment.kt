package com.priravik.priravik.feature.order

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import app.analytics.DialogAnalyticsListener
import app.analytics.MapPointsAnalytics
import app.analytics.TripScreenView
import app.auth.AuthStore
import app.bankcard2.PaymentMethodUi
import app.binding.OrderPanelBinding
import app.chat.ChatListener
import app.obvavio.OrderObvaVioViewModel
import app.map.model.MapCallbacks
import app.map.model.OrderMapFragment
import app.order.ui.CreateOrderFlowViewModel
import app.order.ui.OrderCalculateWarningViewModel
import app.order.ui.OrderJointTripsViewModel
import app.order.ui.OrderTariffsViewModel
import app.quickaddress.QuickAddressSelector
import app.res.R
import app.snackbar.SnackDatasetBuilder
import app.strings.StringRes
import app.ui.dpToPxInt
import app.ui.graphics.AnimationHelper
import app.validation.OrderValidator
import com.priravik.priravik.feature.main.StateListener
import com.priravik.priravik.feature.route.OrderRoutePointsViewModel
import com.priravik.priravik.feature.tariffs.CategoriesAdapter
import com.priravik.priravik.struct.Option
import com.priravik.priravik.struct.PanelState
import com.priravik.priravik.struct.Tariff
import com.priravik.priravik.struct.TariffCategory
import com.priravik.priravik.ui.fragments.ServicesDialogFragment
import javax.inject.Inject
import kotlinx.coroutines.launch
import pw.d1_2
import tariffs.carriers.CarriersAdapter

class OrderPanelFragment :
    OrderBaseFragment(),
    StateListener {

    private val orderViewModel: OrderCalculateWarningViewModel by viewModels()
    private val panelViewModelDelegate: OrderRoutePointsViewModel by viewModels()
    private val addressesViewModel: OrderJointTripsViewModel by viewModels()
    private val categoryLazy: OrderTariffsViewModel by viewModels()
    private val addressViewModel: CreateOrderFlowViewModel by viewModels()
    private val orderViewModel2 :OrderPanelViewModel by viewModels()
    private val orderPresenter: OrderObvaVioViewModel by viewModels()

    private lateinit var binding: OrderPanelBinding

    private var addressLauncher: ActivityResultLauncher<Intent>? = null
    private var commentLauncher: ActivityResultLauncher<Intent>? = null
    private var paymentLauncher: ActivityResultLauncher<Intent>? = null
    private var passengerLauncher: ActivityResultLauncher<Intent>? = null
    private var servicesLauncher: ActivityResultLauncher<Intent>? = null
    private var scheduleLauncher: ActivityResultLauncher<Intent>? = null

    private var categoriesAdapter: CarriersAdapter? = null
    private var tariffsAdapter: CategoriesAdapter? = null
    private var bottomPanelController: MapCallbacks? = null

    @Inject
    lateinit var analytics: TripScreenView

    @Inject
    lateinit var panelAnalytics: MapPointsAnalytics

    private val extendedTariffsLauncher: ActivityResultLauncher<Intent>


    @Inject
    lateinit var analyticsTracker: AuthStore

    @Inject
    lateinit var viewModelFactory: ChatListener

    @Inject
    lateinit var defaultDialogAnalytics: DialogAnalyticsListener

    init {
        // The launcher is registered in init because the Activity Result API only accepts
        // registration before the fragment is created. Registering it later throws.
        extendedTariffsLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { onTariffsResult(this, it) }
    }

    private val quickAddressSelector = QuickAddressSelector { showQuickAddresses() }

    private fun showPanelMessage(value: PanelState.IndexChanged) {
        when (value.index) {
            0 -> {
                // Index 0 shows the info snack only while the panel content is hidden. Any other
                // index always shows the error snack.
                if (!binding.panelContentView.isContentShown()) {
                    showSnack { showInfoSnack(this@OrderPanelFragment, this) }
                }
            }
            else -> showSnack { showErrorSnack(this@OrderPanelFragment, this) }
        }
    }

    private fun setupCategoryList(recyclerView: RecyclerView) {
        if (OrderValidator.isNewDesignEnabled(panelMode)) {
            // The new-design adapter is created once and reused on later calls, so its click
            // listener is never replaced.
            var adapter = categoriesAdapter
            if (adapter == null) {
                adapter = CarriersAdapter(object : CarriersAdapter.OnTariffClickListener {
                    override fun onTariffClick(tariff: Tariff?) {
                        dispatchNotice(tariff)
                    }
                })
                categoriesAdapter = adapter
            }
            recyclerView.adapter = adapter
        } else {
            // On the older path, the existing adapter is reused when set. Otherwise a new one is
            // built and stored through also.
            recyclerView.adapter = tariffsAdapter ?: CategoriesAdapter(
                object : CategoriesAdapter.CategoryCallback {
                    override fun onCategorySelected(category: TariffCategory?) {
                        // Analytics fires only for a non-null category code and reads tariffs from
                        // the stored adapter. An empty list stands in when there is none.
                        category?.code?.let { analytics.showCategoryTariffs(it, tariffsAdapter?.getTariffs() ?: emptyList()) }
                        launch {
                            // This call runs even when the category or its code is null.
                            orderViewModel2.showTariffs(categoryCode = category?.code)
                        }
                    }
                },
                OrderValidator.isHomeScreen(panelMode)
            ).also { tariffsAdapter = it }
        }
    }

    private fun showOptionSnack(value: PanelState.TextOnly) {
        showSnack { showMessageSnack(value, this) }
    }

    private fun setupBottomPanelLayout() {
        val mapCallbacks = object : OrderMapFragment.Callbacks {
            override fun onDisabled() {
                orderViewModel2.setMapEnabled(false)
            }

            override fun onEnabled() {
                orderViewModel2.setMapEnabled(true)
            }

            override fun onFailure(e: Throwable?) {
                super.onFailure(e)
            }

            override fun onCanceled() {
                super.onCanceled()
            }

            override fun onPointSelected(position: Int, source: String?) {
                launch(d1_2.c()) {
                    addressViewModel.editAddress(position, source)
                }
            }
        }
        childFragmentManager.s().s(
            R.id.fragmentContainer,
            OrderMapFragment.newInstance(mapCallbacks).also { this@OrderPanelFragment.bottomPanelController = it.fragmentCallbacks },
            OrderMapFragment::class.simpleName
        ).k()
        // The listener is never removed, so it runs on every layout pass and the map gets a fresh
        // size whenever the panel's height changes. runCatching swallows any exception thrown
        // while measuring, so layout itself is not interrupted.
        binding.clPanelContainer.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                runCatching {
                    // Height of the area above the panel, reported to the map together with the width
                    val mapBottomMargin = binding.rootContainer.measuredHeight -
                        binding.clPanelContainer.measuredHeight -
                        ((binding.clPanelContainer.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0)
                    // For example, a root 2000 px high, a panel 800 px high and a 16 px bottom
                    // margin give 2000 - 800 - 16 = 1184. A missing or non-margin layout params
                    // counts as 0.
                    bottomPanelController?.onSizeChanged(
                        binding.rootContainer.measuredWidth,
                        mapBottomMargin
                    )
                }
            }
        })
    }

    private fun showStateSnack(value: PanelState.TextAndIndex) {
        when (value.index) {
            // Index 0 shows a retry snack built from the state. Every other index shows the
            // generic one.
            0 -> showSnack { showRetrySnack(value, this@OrderPanelFragment, this) }
            else -> showSnack { buildSnackbar(this@OrderPanelFragment, this) }
        }
    }

    private fun showDeniedCreateOrderPanel(reason: OrderPanelViewModel.DeniedOrderReason) {
        launch {
            // The lookup and show() use the same tag, so a denied panel that is already attached
            // is not shown a second time.
            if (childFragmentManager.findFragmentByTag("denied_create_order") == null) {
                val bottomSheet =
                    orderViewModel2.createDeniedOrderPanel(reason, CallCenterCallback(this@OrderPanelFragment))
                bottomSheet.show(childFragmentManager, "denied_create_order")
            }
        }
    }

    private fun showServicesDialog(value: PanelState.OptionsList) {
        // A null activity also makes this return, because null != false.
        if (activity?.isFinishing != false) return
        // A null or empty option list shows no dialog at all.
        if (value.options.isNullOrEmpty()) return
        ServicesDialogFragment.Factory.newInstance(object : ServicesDialogFragment.ListenerAdapter() {
            override fun onNeutralClick(instance: ServicesDialogFragment, listenerId: Int) {
                instance.dismiss()
            }

            override fun onNegativeClick(instance: ServicesDialogFragment, listenerId: Int) {
                launch {
                    instance.saveServices(this@OrderPanelFragment)
                }
            }

            override fun onPositiveClick(instance: ServicesDialogFragment, listenerId: Int) {
                launch {
                    orderViewModel2.saveLeftOptions(instance.checkedObjects)
                }
            }
        }, getString(StringRes.servicesTitle), null, null, getString(StringRes.servicesConfirm),
            getString(StringRes.servicesCancel), null, value.options as ArrayList<Option>, 0).showDialog(childFragmentManager, "FRAGMENT_DIALOG_TAG")
    }

    private fun showQuickAddresses() {
        val quickAddressView = binding.flQuickAddresses
        // If the view is already visible, nothing happens, so the reveal animation never restarts.
        if (quickAddressView.visibility == View.VISIBLE) return
        // The height grows from 0 to 40 dp over 150 ms. The view is made visible by the end
        // callback.
        AnimationHelper.animateHeight(
            binding.flQuickAddresses, 0, dpToPxInt(requireContext(), 40), 150L,
            { revealQuickAddresses(this@OrderPanelFragment) }
        ).start()
    }

    companion object {

        private fun showActionSnack(item: PanelState.ContextTextItem, fragment: OrderPanelFragment, snack: SnackDatasetBuilder) {
            snack.setMessage(item.text.invoke(fragment.requireContext())?.toString())
            snack.setDuration(0)
        }

        private fun applySummaryPanelVisibility(fragment: OrderPanelFragment, visible: Boolean) {
            fragment.fadeSummaryPanel(visible)
        }

        private fun applyRentButtonsVisibility(fragment: OrderPanelFragment, visible: Boolean) {
            fragment.fadeRentButtons(visible)
        }

        private fun onPaymentMethodSelected(fragment: OrderPanelFragment, method: PaymentMethodUi) {
            // Loading is hidden before the method is applied.
            fragment.analytics.hideLoading()
            fragment.setPaymentMethod(method)
        }

        private fun refreshOrderState(fragment: OrderPanelFragment) {
            fragment.beginTransition()
        }

        private fun onDateChanged(fragment: OrderPanelFragment, value: Pair<String, String?>) {
            fragment.setDateField(value.first, value.second)
        }

        private fun revealQuickAddresses(fragment: OrderPanelFragment) {
            // 0 is the value of View.VISIBLE.
            fragment.binding.flQuickAddresses.visibility = 0
        }

        private fun showDialogSnack(value: PanelState.ContextTextHint, fragment: OrderPanelFragment, snack: SnackDatasetBuilder) {
            snack.setMessage(value.text.invoke(fragment.requireContext())?.toString())
            snack.setDuration(0)
        }

        private fun applyHeaderVisibility(fragment: OrderPanelFragment, visible: Boolean) {
            fragment.setProgressVisible(visible)
            // The categories are always shown in the opposite state to the progress indicator.
            fragment.setCategoriesVisible(visible.not())
        }
    }
}
