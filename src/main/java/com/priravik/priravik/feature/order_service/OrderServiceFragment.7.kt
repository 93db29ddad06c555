package com.priravik.priravik.feature.order_service

import android.content.Intent
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.priravik.priravik.feature.login.LoginActivity
import com.priravik.priravik.struct.CalculateDataset
import com.priravik.priravik.struct.OrderServiceEvent
import com.priravik.priravik.struct.OrderServiceOptionsDataset
import app.binding.OrderServiceBinding
import app.dialog2.DefaultDialogBuilder
import app.dialog2.DialogButtonsBuilder
import dialog.AlertDialogButtons
import e.d_2
import app.dialog3.ScreenEvent
import extensions.dpToPxInt
import extensions.setInvisible
import extensions.setVisibilityState
import extensions.show
import kotlinx.coroutines.launch
import location.LocationCenterListener
import n1.c_2
import app.order.ui.CreateOrderFlowViewModel
import app.bankcard2.PaymentMethodUi
import app.snackbar.SnackDatasetBuilder
import strings.StringRes
import w2.b_2
import w2.s_2

class OrderServiceFragment : BaseOrderServiceFragment(), LocationCenterListener {

    private val orderViewModel by viewModels<OrderServiceViewModel>()

    private val mapViewModel by activityViewModels<CreateOrderFlowViewModel>()

    private val driverViewModel by viewModels<DriverLocationsViewModel>()

    private lateinit var binding: OrderServiceBinding

    private var tariffLauncher: d_2<Intent>? = null

    private var activityLauncher: d_2<Intent>? = null

    private fun animateTransition(parent: ViewGroup?) {
        // Without a parent there is nothing to animate.
        if (parent == null) {
            return
        }

        // Any failure while setting up the transition is swallowed so the view change still
        // happens, just without animation.
        try {
            val transition = b_2().apply {
                p0(150L)
            }
            s_2.b(parent, transition)
        } catch (_: Throwable) {
            // a failed transition is ignored
        }
    }

    private fun showRoutePointCommentPanel(id: Int) {
        launch {
            val presenter = getOrderPresenter()

            val fragment = presenter.createMeetPointsPanel(
                id = id,
                title = getString(StringRes.meet_points_title),
                listener = MeetPointsListener(this@OrderServiceFragment)
            )

            childFragmentManager.beginTransaction()
                .add(fragment, "meet_points")
                .k()
        }
    }

    private fun onManyOrdersCreateClick() {
        defaultDialogAnalytics
            .sendEvent(ScreenEvent.ManyOrders.ManyOrdersOption.ManyOrdersCreate)

        launch {
            getOrderPresenter().createOrderDefault()
        }
    }

    private fun onSecondaryLoadingChanged(isLoading: Boolean) {
        setSecondaryLoading(isLoading)
    }

    private fun bindOptionsDataset(value: OrderServiceOptionsDataset) {
        binding.content.options.setOptions(
            options = value.options?.toList(),
            blockedOptions = value.blockedOptions.orEmpty(),
            orderObject = value.orderObject,
            animate = false
        )
        // With no other-options data, the comment and phone fields keep whatever they already
        // show.
        value.otherOptions?.let { dataset ->
            with(binding.content.otherOptions) {
                setVisibilityState(commentContainer, dataset.isCommentAvailable)
                commentInput.setText(dataset.comment)
                // The cursor goes to the end of the restored text; empty text puts it at 0.
                commentInput.setSelection(commentInput.text?.length ?: 0)

                setVisibilityState(phoneContainer, dataset.isOtherPhoneAvailable)
                val phone = dataset.phone
                // The stored phone has no leading plus, so one is added for display; a null or
                // blank phone leaves the field empty.
                phoneInput.setText(if (!phone.isNullOrBlank()) "+$phone" else "")
                phoneInput.setSelection(phoneInput.text?.length ?: 0)
            }
        }
    }

    private fun createOrderOrGoToLogin() {
        // Only an exact true proceeds; a null value (nothing posted yet) is treated like false and
        // leads to login.
        val isAuthorized = getOrderPresenter().getAddressLoadingLive().value

        if (isAuthorized == true) {
            analytics.setCreating(true)

            launch {
                val presenter = getOrderPresenter()
                presenter.createOrderDefault()
            }
        } else {
            analytics.trackLoginRequired()

            tariffLauncher?.a(LoginActivity.createIntent(requireActivity()))
        }
    }

    private fun onManyOrdersDontCreateClick() {
        // Declining only records the choice; no order is created.
        defaultDialogAnalytics
            .sendEvent(ScreenEvent.ManyOrders.ManyOrdersOption.ManyOrdersDontCreate)
    }

    private fun onPaymentMethodClick(method: PaymentMethodUi) {
        analytics.trackPaymentMethodClick()
        selectPaymentMethod(method)
    }

    private fun setFooterLoading(visible: Boolean) {
        with(binding.actions.loadingFooter) {
            setLoading(visible)
            // Turning loading off leaves the footer's visibility as it is; only turning it on
            // forces it visible.
            if (visible) {
                setAnimatedVisible(true)
            }
        }
    }

    private fun SnackDatasetBuilder.setupEventSnack(event: OrderServiceEvent.ShowSnack) {
        setMessage(event.message?.toString())
        setDuration(0)
        setAction(getLocalizedContext().getString(StringRes.snack_action)) {
            getOrderPresenter().createOrderDefault()
        }
    }

    private fun onDateChanged(value: Pair<String, String>) {
        showDate(value.first, value.second)
    }

    private fun animateOptionsVisibility(isVisible: Boolean) {
        if (isVisible) {
            with(binding) {
                for (i in 0 until content.items.childCount) {
                    val child = content.items.getChildAt(i)
                    // Each row starts hidden and shifted left by (index + 1) × 32 dp, so the third
                    // row (index 2) starts 96 dp left and later rows travel farther.
                    child?.alpha = 0f
                    child?.translationX =
                        -1f * dpToPxInt(requireContext(), (i + 1) * 32)
                }
                footer.show()
                overlay.alpha = 1f
                actions.panel.alpha = 0f
                // Measured height is 0 before the first layout pass, so 160 dp is used to still
                // start the panel below its resting place.
                actions.panel.translationY = if (actions.panel.measuredHeight > 0) {
                    actions.panel.measuredHeight.toFloat()
                } else {
                    dpToPxInt(requireContext(), 160).toFloat()
                }
            }
        } else {
            with(binding) {
                for (i in 0 until content.items.childCount) {
                    // A running or pending animation from an earlier call is cancelled first so
                    // two animations never fight over the same row.
                    content.items.getChildAt(i)?.animate()?.cancel()
                    // Start delay grows 50 ms per row, so the fourth row (index 3) starts at 150
                    // ms and settles at 650 ms.
                    content.items.getChildAt(i)
                        ?.animate()
                        ?.setInterpolator(c_2())
                        ?.alpha(1f)
                        ?.translationX(0f)
                        ?.setDuration(500L)
                        ?.setStartDelay(i * 50L)
                        ?.start()
                }
                footer.setInvisible()
                actions.panel.animate().cancel()
                actions.panel.animate()
                    .alpha(1f)
                    .translationY(0f)
                    .setDuration(350L)
                    .setInterpolator(c_2())
                    .start()
            }
        }
    }

    private fun getCreateOrderFlowViewModel(): CreateOrderFlowViewModel = mapViewModel

    private fun SnackDatasetBuilder.setupInfoSnack() {
        setMessage(getLocalizedContext().getString(StringRes.snack_message))
        setDuration(0)
    }

    private fun onFooterLoadingChanged(isLoading: Boolean) {
        setFooterLoading(isLoading)
    }

    private fun setPrimaryLoading(visible: Boolean) {
        if (visible) {
            // The button stays in the layout at zero alpha so the loader takes its place without a
            // jump, and it is disabled so it cannot be tapped while loading.
            binding.actions.primaryButton.alpha = 0f
            binding.actions.primaryButton.isEnabled = false
            binding.actions.primaryLoader.alpha = 1f
        } else {
            binding.actions.primaryLoader.alpha = 0f
            binding.actions.primaryButton.alpha = 1f
            binding.actions.primaryButton.isEnabled = true
        }
    }

    private fun DefaultDialogBuilder.setupEventDialog(event: OrderServiceEvent.ShowDialog) {
        setMessage(event.message(requireContext()).toString())
        buttons { setupEventDialogButtons() }
    }

    private fun onCalculationChanged(value: CalculateDataset) {
        // The calculation is tracked against the current order id before it is applied to the
        // screen.
        analytics.trackCalculation(getOrderPresenter().getOrderObject().getId())
        applyCalculation(value)
    }

    private fun setSecondaryLoading(visible: Boolean) {
        if (visible) {
            binding.actions.secondaryButton.alpha = 0f
            binding.actions.secondaryButton.isEnabled = false
            binding.actions.secondaryLoader.alpha = 1f
        } else {
            binding.actions.secondaryLoader.alpha = 0f
            binding.actions.secondaryButton.alpha = 1f
            binding.actions.secondaryButton.isEnabled = true
        }
    }

    private fun DialogButtonsBuilder.setupEventDialogButtons() {
        setStyle(AlertDialogButtons.Style.Stacked)
        negative(getLocalizedContext().getString(StringRes.dialog_close))
        positive(getLocalizedContext().getString(StringRes.dialog_confirm)) {
            onEventDialogConfirmed()
        }
    }

    companion object
}
