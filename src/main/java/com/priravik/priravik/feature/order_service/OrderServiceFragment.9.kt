package com.priravik.priravik.feature.order_service

import address.AddressAdapter
import app.analytics.DialogAnalyticsListener
import app.analytics.MainTabNavigator
import app.analytics.MapPointsAnalytics
import app.analytics.OptionListener
import app.analytics.OptionTracker
import app.analytics.SearchView
import app.analytics.TripScreenView
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import app.binding.OrderServiceBinding
import tariffs.carriers.CarriersAdapter
import colors.ChatColors
import com.google.android.gms.wallet.PaymentData
import com.google.android.material.snackbar.Snackbar
import com.priravik.priravik.feature.cpf.CPFActivity
import com.priravik.priravik.feature.cpf.ConfirmIdentityActivity
import com.priravik.priravik.feature.main.VisibilityView
import com.priravik.tools.MiUiHelper
import geo.GeoLocation
import googlepay.AuthStore
import identity.MiveTec
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import location.LocationCenterListener
import location.TrackingState
import app.snackbar.SnackDatasetBuilder
import ui.hide
import ui.runWithStatusBarHeight
import ui.show

class OrderServiceFragment : BaseOrderServiceFragment(), LocationCenterListener {

    private lateinit var binding: OrderServiceBinding

    lateinit var analytics: TripScreenView
    lateinit var panelAnalytics: MapPointsAnalytics
    lateinit var serviceAnalytics: OptionListener
    lateinit var eopAnalytics: OptionTracker
    lateinit var otherPhoneAnalytics: SearchView
    lateinit var mainActivityAnalytics: MainTabNavigator
    lateinit var googlePayManager: AuthStore
    lateinit var defaultDialogAnalytics: DialogAnalyticsListener
    private val orderHelper: OrderHelper by lazy { OrderHelper() }
    private val orderServiceViewModel: OrderServiceViewModel by viewModels()

    private var firstResultLauncher: ActivityResultLauncher<Intent>? = null
    private var addressLauncher: ActivityResultLauncher<Intent>? = null
    private var tariffLauncher: ActivityResultLauncher<Intent>? = null
    private var fourthResultLauncher: ActivityResultLauncher<Intent>? = null
    private var fifthResultLauncher: ActivityResultLauncher<Intent>? = null
    private var sixthResultLauncher: ActivityResultLauncher<Intent>? = null
    private var fileLauncher: ActivityResultLauncher<Intent>? = null

    private var itemListener: CarriersAdapter? = null
    private val addressAdapter = AddressAdapter()

    private val scrollChangedListener = ViewTreeObserver.OnScrollChangedListener { onContentScrollChanged() }

    override fun getOrderView(): View? = binding.bottomPanel.bOrder

    private fun launchIdentityOrCPF(identityConfirmationData: MiveTec?) {
        // The launch is skipped while fileLauncher is null, that is before onAttach.
        fileLauncher?.launch(
            if (identityConfirmationData?.bankCardRequired == true) {
                ConfirmIdentityActivity.createIntent(requireContext(), identityConfirmationData)
            } else {
                // When there is no requirements data, a missing flag means skipping is not
                // allowed.
                val allowSkipRequiredInfo = identityConfirmationData?.allowSkipRequiredInfo ?: false
                CPFActivity.createIntent(requireContext(), allowSkipRequiredInfo)
            }
        )
    }

    private fun setShadowVisible(visibleShadow: Boolean, alpha: Float) {
        if (visibleShadow) {
            with(binding.shadow) {
                setAlpha(alpha)
                show()
            }
        } else {
            binding.shadow.hide()
        }
    }

    override fun onLocationChanged(location: GeoLocation?) {
        orderServiceViewModel.initAddressJob(requireContext())
        // This is a one-shot listener: the first location update starts the address job, then the
        // listener detaches so later updates do not restart it.
        locationCenter.removeListener(this)
    }

    override fun onLocationCenterStateChanged(state: TrackingState, zoom: Any?) {
        super<LocationCenterListener>.onLocationCenterStateChanged(state, zoom)
    }

    override fun onAction(action: String, uri: Uri?) {
        handleAction(action, uri)
    }

    override fun showSnackbarAboveOrder(builder: SnackDatasetBuilder.() -> Unit): Snackbar? {
        return super.showSnackbarAboveOrder(builder)?.apply {
            if (binding.bottomPanel.bOrder.isVisible) {
                // This lifts the snackbar by the order button's height so it sits above the
                // button. measuredHeight is 0 until layout, which leaves the snackbar in place.
                view.translationY = (-(binding.bottomPanel.bOrder.measuredHeight).toFloat())
            } else {
                view.translationY = 0f
            }
        }
    }

    override fun onAuth() {
        super.onAuth()
        launch {
            orderServiceViewModel
                .loadOrderForContext(requireContext())
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Google Pay payment result
            991 -> launch {
                // Payment data is read only on RESULT_OK with a non-null intent; a cancel or an
                // error passes null to handlePaymentData.
                val paymentData = if (resultCode == Activity.RESULT_OK) {
                    data?.let { PaymentData.getFromIntent(it) }
                } else {
                    null
                }
                orderServiceViewModel
                    .handlePaymentData(paymentData)
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // registerForActivityResult must run before the fragment is created, hence onAttach; every
        // launcher registered here is unregistered in onDetach.
        firstResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            onFirstResult(result)
        }

        addressLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            onAddressResult(result)
        }

        tariffLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            onTariffResult(result)
        }

        fourthResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            onFourthResult(result)
        }

        fifthResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            onFifthResult(result)
        }

        sixthResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            onSixthResult(it)
        }

        fileLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            onFileResult(result)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // The binding must exist before the observers below touch views and before orderHelper
        // attaches.
        binding = OrderServiceBinding.inflate(inflater, container, false)
        runWithStatusBarHeight(requireContext(), binding.root) { paddingTop ->
            applyTopMargin(paddingTop.toInt())
        }
        setUpObservers()
        orderHelper.attach(requireContext(), this)

        // Main.immediate runs init synchronously until its first suspension, so it starts before
        // onCreateView returns.
        launch(Dispatchers.Main.immediate) {
            orderServiceViewModel
                .init(requireContext(), this)
            if (orderServiceViewModel.loadingLive.value != true) {
                setFooterVisible(true)

                // Opaque status bar while the order form is shown
                requireActivity().window.let { w ->
                    w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                    // Dark status bar icons are requested only on a light theme and not on EMUI or
                    // MIUI devices.
                    if (!themeState.isDark() && !MiUiHelper.isEmUi() && !MiUiHelper.isMiUi()) {
                        w.decorView.systemUiVisibility = w.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    }
                    w.statusBarColor = ContextCompat.getColor(
                        requireContext(),
                        ChatColors.statusBar
                    )
                }
            }

            // The ViewModel observes the lifecycle only after init completes; onDestroyView
            // removes it again.
            lifecycle.addObserver(orderServiceViewModel)
        }
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // This is also removed here in case no location update arrived before the view was
        // destroyed.
        locationCenter.removeListener(this)
        lifecycle.removeObserver(orderServiceViewModel)

        // This uses the same loadingLive test as the status bar change in onCreateView, so the
        // host window is restored only when that change was applied.
        if (orderServiceViewModel.loadingLive.value != true) {
            // Back to the translucent status bar of the host screen
            requireActivity().window.let { w ->
                w.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                if (!themeState.isDark() && !MiUiHelper.isEmUi() && !MiUiHelper.isMiUi()) {
                    // XOR flips the light-status-bar bit rather than clearing it, so this undoes
                    // the OR in onCreateView only while the bit is still set; the theme and vendor
                    // checks must stay identical to those in onCreateView.
                    w.decorView.systemUiVisibility = w.decorView.systemUiVisibility xor View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                }
            }

            (requireActivity() as? VisibilityView)?.setVisibilityAnimated(true, false)
        }
    }

    override fun onDetach() {
        super.onDetach()
        firstResultLauncher?.unregister()
        addressLauncher?.unregister()
        tariffLauncher?.unregister()
        fourthResultLauncher?.unregister()
        fifthResultLauncher?.unregister()
        sixthResultLauncher?.unregister()
        fileLauncher?.unregister()
    }

    override fun onPause() {
        super.onPause()
        // This is paired with the add in onResume, so the listener is never registered twice.
        binding.content.scrollView.viewTreeObserver.removeOnScrollChangedListener(scrollChangedListener)
        if (orderServiceViewModel.loadingLive.value != true) {
            launch {
                orderServiceViewModel
                    .apply {
                        // The address job must finish before the other phone is stored, so the
                        // stored value is not overwritten by address loading.
                        awaitAddressJob(binding.content.otherPhoneLayout.editText.text?.toString())
                        setOtherPhone(binding.content.otherPhoneLayout.phoneView.getInterPhone().number)
                    }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        binding.content.scrollView.viewTreeObserver.apply {
            addOnScrollChangedListener(scrollChangedListener)
        }
        // The order is reloaded on every resume, for example after returning from a launched
        // activity.
        launch {
            orderServiceViewModel
                .loadOrderForContext(requireContext())
        }
    }

    companion object
}
