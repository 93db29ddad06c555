/*
 * Runs a PIN keypad screen on top of an activity-scoped BiometricLoginViewModel. Keypad taps
 * become byte codes sent to the view model, and LiveData observers send back the PIN mask, hint,
 * error highlight, flow step, skip and logout visibility, back-press mode and reset outcome. In
 * the CHECK_WITH_BIOMETRICS step the action button switches between a biometric prompt and delete,
 * depending on whether the field is empty. Fragment arguments can force a flow step, hide the skip
 * button and allow the toolbar back button. The logout and attempt-limit dialogs report to
 * analytics and end in a logout or a restart at the login screen.
 */
package com.priravik.priravik.feature.biometrics

import app.analytics.DialogAnalyticsListener
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.activityViewModels
import colors.ChatColors
import com.priravik.priravik.feature.core.BaseActivity
import com.priravik.priravik.feature.login.LoginActivity
import databinding.BiometricPinBinding
import app.dialog2.DefaultDialogBuilder
import app.dialog2.DialogButtonsBuilder
import app.dialog2.DialogOptions
import app.dialog2.alertDialog
import app.dialog3.ScreenEvent
import icons.IconResources
import javax.inject.Inject
import strings.StringRes
import dialog.AlertDialogButtons.ButtonLayout
import attrs.AttrIds
import toolbar.ToolbarHost
import androidx.core.content.ContextCompat
import app.ui.resolveThemeAttr
import app.ui.setOnDebouncedClickListener
import app.ui.showDialogInFragment

class BiometricPinFragment : BiometricPinHiltFragment() {

    private lateinit var binding: BiometricPinBinding
    /**
     * Scoped to the host activity, so its state is shared with that activity and outlives a
     * recreation of this fragment's view.
     */
    private val viewModel by activityViewModels<BiometricLoginViewModel>()

    @Inject
    internal lateinit var biometricManager: BiometricAuthenticator

    @Inject
    internal lateinit var defaultDialogAnalytics: DialogAnalyticsListener

    /**
     * Resolved on first access through requireActivity(). It is null when the activity is not a
     * ToolbarHost, and every toolbar call is then skipped.
     */
    private val loaderHost: ToolbarHost? by lazy {
        findLoaderHost()
    }
    /**
     * Read once from the arguments. It is false when there are no arguments or the key is absent.
     */
    private val allowToolbarBack: Boolean by lazy {
        readAllowToolbarBack()
    }

    /**
     * Both back callbacks start disabled, and updateBackCallbacks enables at most one of them at a
     * time.
     */
    private val blockingBackCallback = BlockingBackCallback()
    private val backCallback = object : OnBackPressedCallback(false) {
        override fun handleOnBackPressed() {
            viewModel.onPinReset()
        }
    }
    /**
     * Kept in one field so the same Runnable is posted each time a PIN mismatch is shown.
     */
    private val clearPinTask = Runnable { clearPin() }
    private val deleteListener = View.OnClickListener { onDeleteClicked(it) }
    private val biometricListener = View.OnClickListener { onBiometricClicked(it) }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = BiometricPinBinding.inflate(inflater, container, false)
        // A missing or non-BiometricFlowStep argument becomes NONE, which leaves the view model's
        // state untouched. This runs on every onCreateView, so the forced step is applied again
        // when the view is recreated.
        arguments?.getSerializable("extra_override_pin_input_state")
            .let { it as? BiometricFlowStep }
            .let { it ?: BiometricFlowStep.NONE }
            .let {
                if (it != BiometricFlowStep.NONE) {
                    viewModel.setState(it)
                }
            }

        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // Shows the toolbar again each time the fragment starts.
        loaderHost?.setToolbarVisible(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        setViewsListeners()
        viewModel.loggingOutState.observe(viewLifecycleOwner, ::toggleLoader)
        viewModel.pinMismatchState.observe(viewLifecycleOwner) {
            setCodeErrorHighlight(it)
        }
        viewModel.titleLiveData.observe(viewLifecycleOwner) {
            setHintText(it)
        }
        viewModel.pinMaskState.observe(viewLifecycleOwner) {
            setPinText(it)
        }
        // When the skip button is forced hidden, canSkipPinLiveData is never observed, so the view
        // model cannot bring the button back.
        val hideSkipPin = arguments?.getBoolean("extra_force_hide_skip_pin_button") ?: false
        if (hideSkipPin) {
            binding.btnSkip.visibility = View.GONE
        } else {
            viewModel.canSkipPinLiveData.observe(viewLifecycleOwner) { updateSkipVisibility(it) }
        }
        viewModel.showBiometricsLiveData.observe(viewLifecycleOwner) {
            // The same forced-hide flag also keeps the logout button invisible.
            updateLogoutVisibility(hideSkipPin, it)
        }
        viewModel.stateLiveData.observe(viewLifecycleOwner) {
            onPinInputStateChanged(it)
        }
        viewModel.biometricsState.observe(viewLifecycleOwner) {
            onResetPinResult(it)
        }
        viewModel.navigationLiveData.observe(viewLifecycleOwner) { updateBackCallbacks(it) }
        // Both callbacks are tied to viewLifecycleOwner, so they are removed when the view is
        // destroyed. The dispatcher gives priority to the callback added last that is enabled.
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, blockingBackCallback)
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, backCallback)
    }

    /**
     * STAY_ON_SCREEN swallows back, RESET_INPUT turns back into a PIN reset, and
     * DEFAULT_NAVIGATE_BACK disables both so the normal back action runs.
     */
    private fun updateBackCallbacks(action: BiometricExitBehavior) {
        when (action) {
            BiometricExitBehavior.STAY_ON_SCREEN -> {
                blockingBackCallback.isEnabled = true
                backCallback.isEnabled = false
            }
            BiometricExitBehavior.RESET_INPUT -> {
                blockingBackCallback.isEnabled = false
                backCallback.isEnabled = true
            }
            BiometricExitBehavior.DEFAULT_NAVIGATE_BACK -> {
                blockingBackCallback.isEnabled = false
                backCallback.isEnabled = false
            }
        }
    }

    override fun initViews() {
        super.initViews()
        binding.pin.apply {
            // The system keyboard is suppressed, so input comes only from the on-screen keypad.
            showSoftInputOnFocus = false
            requestFocus()
        }
        // INVISIBLE keeps the button's layout space until showBiometricsLiveData decides whether
        // it is shown.
        binding.btnLogout.visibility = View.INVISIBLE
    }

    override fun setViewsListeners() {
        super.setViewsListeners()
        // Keypad keys are found by their text tag. The key tagged "0" sends byte 10, not 0, and
        // tags not present in the layout are skipped by the safe call.
        mapOf(
            "1" to 1.toByte(),
            "2" to 2.toByte(),
            "3" to 3.toByte(),
            "4" to 4.toByte(),
            "5" to 5.toByte(),
            "6" to 6.toByte(),
            "7" to 7.toByte(),
            "8" to 8.toByte(),
            "9" to 9.toByte(),
            "0" to 10.toByte(),
        ).forEach { (viewTag, value) ->
            binding.keypad.findViewWithTag<View>(viewTag)?.setOnClickListener {
                onDigitClicked(
                    value = value,
                    view = it,
                )
            }
        }
        // Delete is the default action, and CHECK_WITH_BIOMETRICS may later swap in the biometric
        // listener.
        binding.actionButton.setOnClickListener(deleteListener)
        binding.btnSkip.setOnDebouncedClickListener { onSkipClicked(it) }
        binding.btnLogout.setOnDebouncedClickListener { onLogoutClicked(it) }
    }

    private fun onDigitClicked(value: Byte, view: View) {
        viewModel.onPinDigit(value)
    }

    private fun onSkipClicked(view: View) {
        viewModel.onSkipBiometrics()
    }

    private fun onLogoutClicked(view: View) {
        showLogoutDialog()
    }

    private fun findLoaderHost(): ToolbarHost? {
        return requireActivity() as? ToolbarHost
    }

    private fun showLogoutDialog() {
        // The dialog is reported to analytics before it is shown.
        defaultDialogAnalytics.onDialogShown(ScreenEvent.LogoutPin)
        showDialogInFragment(alertDialog {
            buildLogoutDialog(this)
        })
    }

    private fun buildLogoutDialog(builder: DefaultDialogBuilder) {
        builder.title = stringManager.getString(StringRes.logout_title)
        builder.message = stringManager.getString(StringRes.logout_message)
        builder.configureButtons {
            buildLogoutButtons(this)
        }
    }

    private fun buildLogoutButtons(builder: DialogButtonsBuilder) {
        builder.addButton(stringManager.getString(StringRes.cancelButtonText)) {
            onLogoutCancelled()
        }
        builder.addDefaultButton(stringManager.getString(StringRes.logout)) {
            onLogoutConfirmed()
        }
    }

    private fun onLogoutCancelled() {
        defaultDialogAnalytics.onDialogAction(ScreenEvent.LogoutPin.LogoutPinOption.LogoutPinCancel)
    }

    private fun onLogoutConfirmed() {
        defaultDialogAnalytics.onDialogAction(ScreenEvent.LogoutPin.LogoutPinOption.LogoutPinLogout)
        // The user-confirmed logout passes false, while the biometric attempt-limit path passes
        // true.
        viewModel.logout(false)
    }

    private fun showResetPinDialog() {
        defaultDialogAnalytics.onDialogShown(ScreenEvent.PinCodeLimit)
        showDialogInFragment(alertDialog {
            buildResetPinDialog(this)
        })
    }

    private fun buildResetPinDialog(builder: DefaultDialogBuilder) {
        builder.title = stringManager.getString(StringRes.pin_attempts_limit_title)
        builder.message = stringManager.getString(StringRes.pin_attempts_limit_message)
        builder.configureContent {
            configureResetOptions(this)
        }
        builder.configureButtons {
            buildResetPinButtons(this)
        }
    }

    private fun configureResetOptions(options: DialogOptions) {
        // The dialog cannot be dismissed, so its single button, which leads to the login screen,
        // is the only way out.
        options.setCancelable(false)
    }

    private fun buildResetPinButtons(builder: DialogButtonsBuilder) {
        builder.style = ButtonLayout.GridLayout
        builder.addDefaultButton(stringManager.getString(StringRes.understand)) {
            onResetPinConfirmed()
        }
    }

    private fun onResetPinConfirmed() {
        defaultDialogAnalytics.onDialogAction(ScreenEvent.PinCodeLimit.PinCodeLimitOption.PinCodeLimitUnderstand)
        finishToLogin()
    }

    private fun toggleLoader(loading: Boolean) {
        // The PIN field is disabled or re-enabled in either case. The loader is shown only when
        // the activity is a BaseActivity.
        val baseActivity = activity as? BaseActivity
        if (loading) {
            binding.pin.isEnabled = false
            baseActivity?.showLoader(null)
        } else {
            baseActivity?.hideLoader()
            binding.pin.isEnabled = true
        }
    }

    /**
     * The return type is Any because the error branch returns postDelayed's Boolean and the other
     * branch returns Unit. An error plays haptic feedback, colours the text and line with the
     * error colour, and clears the PIN after 500 ms so the red state stays visible briefly. The
     * non-error branch restores the theme text colour and line colour.
     */
    private fun setCodeErrorHighlight(error: Boolean): Any {
        val pinView = binding.pin
        return if (error) {
            requireView().performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
            ContextCompat.getColor(requireContext(), ChatColors.Error).let {
                pinView.setTextColor(it)
                pinView.setLineColor(it)
            }
            pinView.postDelayed(clearPinTask, 500L)
        } else {
            requireContext().resolveThemeAttr(AttrIds.textColor)
                .let { pinView.setTextColor(it) }
            ContextCompat.getColorStateList(requireContext(), ChatColors.Line)
                .let { pinView.setLineColor(it) }
            Unit
        }
    }

    /**
     * The current activity is finished first, and the login activity starts in a cleared new task.
     * It receives all extras of the current activity's intent.
     */
    private fun finishToLogin() {
        // The loader is shown first, which also disables PIN input while the activity finishes.
        toggleLoader(true)
        requireActivity().finish()
        // The new login intent receives all extras of the current activity's intent.
        LoginActivity.launch(
            requireContext(),
            LoginActivity.createIntent(
                context = requireContext(),
                intentFlags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK,
            ).putExtras(requireActivity().intent),
        )
    }

    private fun onBiometricClicked(view: View?) {
        // A successful biometric check marks the PIN as checked, and reaching the biometric
        // attempt limit logs out with true.
        biometricManager.authenticate(
            fragment = this,
            onSuccess = ::onBiometricFallback,
            onAuthAttemptsLimit = ::onBiometricResetRequested,
        )
    }

    private fun onBiometricFallback() {
        // A recognised biometric counts as a passed PIN check.
        viewModel.onChecked()
    }

    private fun onBiometricResetRequested() {
        viewModel.logout(true)
    }

    private fun onDeleteClicked(view: View) {
        // 127 is sent as the delete key
        viewModel.onPinDigit(127.toByte())
    }

    private fun clearPin() {
        // The view model's PIN is reset first, then the field is emptied.
        viewModel.onPinReset()
        binding.pin.setText(null)
    }

    private fun setHintText(hintText: String?) {
        binding.hint.text = hintText
    }

    private fun setPinText(pinMask: String?) {
        binding.pin.setText(pinMask)
    }

    private fun updateSkipVisibility(visible: Boolean) {
        binding.btnSkip.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun updateLogoutVisibility(forceHidePin: Boolean, visible: Boolean) {
        // The button is visible only when visible is true and forceHidePin is false. For example,
        // visible=true with forceHidePin=true still gives INVISIBLE.
        binding.btnLogout.visibility = if (!visible || forceHidePin) View.INVISIBLE else View.VISIBLE
    }

    /**
     * Null and any step not listed fall to the else branch, but the field is still cleared at the
     * end.
     */
    private fun onPinInputStateChanged(state: BiometricFlowStep?) {
        val toolbarCallback = loaderHost
        when (state) {
            BiometricFlowStep.CREATE,
            BiometricFlowStep.CHECK -> {
                toolbarCallback?.setBackButtonVisible(allowToolbarBack)
            }
            BiometricFlowStep.CHECK_WITH_BIOMETRICS -> {
                toolbarCallback?.setBackButtonVisible(allowToolbarBack)
                binding.icon.setImageResource(IconResources.ic_biometric)
                binding.actionButton.setOnClickListener(biometricListener)
                binding.pin.addTextChangedListener( object: TextWatcher {

                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                        // setText replaces the whole mask, so this receives start 0, before=old
                        // length and count=new length. Going from empty to "•" (0,0,1) switches to
                        // delete, and going from "•" to empty (0,1,0) switches back to biometrics.
                        // Going from "••" to "•••" (0,2,3) matches neither branch and leaves the
                        // button as it is.
                        if (start == 0 && before == 0 && count > 0) {
                            binding.icon.setImageResource(IconResources.ic_backspace)
                            binding.actionButton.setOnClickListener(deleteListener)
                        } else if (before > 0 && start == 0 && count == 0) {
                            binding.icon.setImageResource(IconResources.ic_biometric)
                            binding.actionButton.setOnClickListener(biometricListener)
                        }
                    }

                    override fun afterTextChanged(s: Editable?) = Unit
                })
                // The biometric prompt opens right away on entering this step, without waiting for
                // a tap.
                biometricListener.onClick(null)
            }
            BiometricFlowStep.CREATE_REPEAT,
            BiometricFlowStep.MODIFY,
            BiometricFlowStep.MODIFY_REPEAT -> {
                toolbarCallback?.setBackButtonVisible(true)
            }
            else -> Unit
        }
        // Every state change, including ignored ones, starts with an empty PIN field.
        binding.pin.setText(null)
    }

    /**
     * True shows the non-cancelable attempt-limit dialog, which leads to login. False goes to
     * login immediately.
     */
    private fun onResetPinResult(reset: Boolean) {
        if (reset) {
            showResetPinDialog()
        } else {
            finishToLogin()
        }
    }

    private fun readAllowToolbarBack(): Boolean {
        // Defaults to false when arguments are missing.
        return arguments?.getBoolean("extra_allow_toolbar_back_button") ?: false
    }

    // Swallows back presses while enabled.
    private class BlockingBackCallback: OnBackPressedCallback(false) {
        override fun handleOnBackPressed() {
        }
    }

}
