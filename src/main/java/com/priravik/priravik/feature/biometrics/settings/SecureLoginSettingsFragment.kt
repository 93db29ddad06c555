/*
 * Renders the secure-login settings screen from SecureLoginSettingsViewModel's two LiveData
 * streams and sends the user's actions back. secureLoginEnabled shows or hides the clear-PIN row.
 * pinSettingsState drives firstLayout and the biometric switch, whose toggles go through
 * setUseBiometrics and come back as a new state. The change-PIN row navigates to the PIN input
 * destination. The clear-PIN row opens a confirmation dialog whose Disable button calls the
 * activity-scoped BiometricLoginViewModel.
 */
package com.priravik.priravik.feature.biometrics.settings

import app.analytics.DialogAnalyticsListener
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.priravik.priravik.feature.biometrics.BiometricFlowStep
import com.priravik.priravik.feature.biometrics.BiometricLoginViewModel
import app.binding.OptionsBinding
import app.dialog2.DefaultDialogBuilder
import app.dialog2.DialogButtonsBuilder
import app.dialog2.alertDialog
import app.dialog3.ScreenEvent
import toolbar.ToolbarHost
import javax.inject.Inject
import app.res.ResourceIds
import strings.StringRes
import app.ui.setOnDebouncedClickListener
import app.ui.setToolbarNavigationIcon
import app.ui.showDialogInFragment

class SecureLoginSettingsFragment : SecureLoginSettingsHiltFragment() {
    private lateinit var binding: OptionsBinding
    private val viewModel: SecureLoginSettingsViewModel by viewModels()

    private val biometricsViewModel: BiometricLoginViewModel by activityViewModels()

    @Inject
    lateinit var defaultDialogAnalytics: DialogAnalyticsListener

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = OptionsBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * The toolbar is hidden on every start because the screen draws its own toolbar from
     * headerBlock; the as? cast makes this do nothing when the activity isn't a ToolbarHost.
     */
    override fun onStart() {
        super.onStart()
        (requireActivity() as? ToolbarHost)?.setToolbarVisible(false)
    }

    private fun setupToolbar() {
        binding.headerBlock.toolbar.apply {
            title = stringManager.getString(StringRes.secure_login_title)
            setToolbarNavigationIcon(requireContext())
            setNavigationContentDescription(StringRes.navigation_back)
            setNavigationOnClickListener { navigateBack() }
        }
    }

    private fun setupListeners() {
        binding.secondLayout.setOnDebouncedClickListener { onClearPinClick() }
        binding.thirdLayout.setOnDebouncedClickListener { onChangePinClick() }
        binding.switchView.setOnCheckedChangeListener { _, isChecked ->
            onBiometricToggled(isChecked)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupToolbar()
        setupListeners()

        // Both observers follow viewLifecycleOwner, so when the view is rebuilt they get the
        // latest stored values again without loadSettings running a second time.
        viewModel.secureLoginEnabled.observe(
            viewLifecycleOwner,
            ::applyClearPinVisibility
        )

        viewModel.pinSettingsState.observe(
            viewLifecycleOwner,
            ::applyPinSettingsState
        )
    }

    private fun navigateBack() {
        activity?.onBackPressedDispatcher?.onBackPressed()
    }

    /**
     * In the view model, the first value is true when biometric setup is available and something
     * is enrolled, the second when the user has a non-blank PIN, and the third when authentication
     * is possible and the user opted in. For example, (true, false, true) shows firstLayout but
     * leaves the switch disabled and unchecked.
     */
    private fun applyPinSettingsState(state: Triple<Boolean, Boolean, Boolean>) {
        val (pinVisible, switchAvailable, enrolled) = state

        binding.firstLayout.visibility = if (pinVisible) View.VISIBLE else View.GONE
        binding.switchView.isEnabled = switchAvailable
        // The checked listener is detached while the value is set, so a change here does not
        // call setUseBiometrics.
        binding.switchView.setOnCheckedChangeListener(null)
        binding.switchView.isChecked = switchAvailable && enrolled
        // The listener is reattached so that later taps by the user reach setUseBiometrics again.
        binding.switchView.setOnCheckedChangeListener { _, isChecked ->
            onBiometricToggled(isChecked)
        }
    }

    private fun applyClearPinVisibility(visible: Boolean) {
        binding.secondLayout.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun onClearPinClick() =
        showPinDialog()

    private fun onChangePinClick() {
        val bundle = Bundle().apply {
            // MODIFY travels as a Serializable argument under this key, and reading it back needs
            // the same key string.
            putSerializable("extra_override_pin_input_state", BiometricFlowStep.MODIFY)
        }

        findNavController().navigate(ResourceIds.pin_input, bundle)
    }

    private fun onBiometricToggled(enabled: Boolean) =
        viewModel.setUseBiometrics(enabled)

    /**
     * The shown event is logged before the dialog appears; clearing only happens if the user later
     * picks Disable.
     */
    private fun showPinDialog() {
        defaultDialogAnalytics.onDialogShown(ScreenEvent.ClearPin)
        showDialogInFragment(alertDialog { buildPinDialog() })
    }

    private fun DefaultDialogBuilder.buildPinDialog() {
        title = stringManager.getString(StringRes.clear_pin_title)
        configureButtons { buildPinDialogButtons() }
    }

    private fun DialogButtonsBuilder.buildPinDialogButtons() {
        addButton(stringManager.getString(StringRes.cancel), onClick = { onDialogCancel() })
        addDefaultButton(stringManager.getString(StringRes.disable), onClick = { onDialogConfirm() })
    }

    private fun onDialogCancel() {
        defaultDialogAnalytics.onDialogAction(ScreenEvent.ClearPin.ClearPinOption.ClearPinCancel)
    }

    private fun onDialogConfirm() {
        defaultDialogAnalytics.onDialogAction(ScreenEvent.ClearPin.ClearPinOption.ClearPinDisable)
        biometricsViewModel.onClear()
    }
}
