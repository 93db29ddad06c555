/*
 * Runs the biometric opt-in screen and reports the user's choice to a view model scoped to the
 * host activity. The skip button clears the biometrics flag and reports a skip, while back only
 * reports the skip. Tapping the accent button starts a real authentication, or shows a dialog that
 * can open the system enrollment screen when nothing is enrolled. Views are inflated in
 * onCreateView, wired in onViewCreated through initViews, and dimmed again on every onStart.
 */
package com.priravik.priravik.feature.biometrics

import app.analytics.DialogAnalyticsListener
import android.content.Intent
import android.hardware.biometrics.BiometricManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.addCallback
import androidx.fragment.app.activityViewModels
import com.priravik.feature.widget.TextAccentButton
import databinding.EnrollBinding
import app.dialog2.alertDialog
import app.dialog3.ScreenEvent
import javax.inject.Inject
import toolbar.ToolbarHost
import strings.StringRes
import app.ui.showDialogInFragment

class BiometricEnrollFragment : BiometricEnrollHiltFragment() {

    @Inject
    lateinit var biometricSensorsManager: BiometricAuthenticator

    @Inject
    lateinit var defaultDialogAnalytics: DialogAnalyticsListener

    /**
     * Scoped to the activity rather than this fragment, so the flag and events set here outlive
     * the fragment and reach any activity-level observers.
     */
    private val viewModel: BiometricLoginViewModel by activityViewModels()
    private lateinit var binding: EnrollBinding

    private fun showDefaultDialog() {
        // The shown event is logged before the dialog appears, and each button logs its own action
        // when pressed.
        defaultDialogAnalytics.onDialogShown(ScreenEvent.BiometricSetup)
        showDialogInFragment(
            alertDialog {
                title = stringManager.getString(StringRes.biometric_setup_title)
                message = stringManager.getString(StringRes.biometric_setup_message)
                configureButtons {
                    addButton(stringManager.getString(StringRes.cancelButtonText)) {
                        defaultDialogAnalytics.onDialogAction(ScreenEvent.BiometricSetup.BiometricSetupOption.BiometricSetupCancel)
                    }

                    addDefaultButton(stringManager.getString(StringRes.biometric_setup_settings)) {
                        defaultDialogAnalytics.onDialogAction(ScreenEvent.BiometricSetup.BiometricSetupOption.BiometricSetupSettings)
                        // Opens whichever settings screen createEnrollIntent picks, so the user
                        // can enroll and return.
                        startActivity(createEnrollIntent())
                    }
                }
            }
        )
    }

    // Falls back to the security settings when no enrollment screen can handle the intent.
    private fun createEnrollIntent(): Intent {
        // The when yields a nullable Intent: API 30+ asks for strong biometrics only, 28–29 use
        // fingerprint enrollment, and older versions get null and go straight to the fallback. For
        // example, on API 29 the fingerprint intent is kept only if some activity resolves it.
        return when {
            Build.VERSION.SDK_INT >= 30 -> {
                Intent(Settings.ACTION_BIOMETRIC_ENROLL).apply {
                    putExtra(
                        Settings.EXTRA_BIOMETRIC_AUTHENTICATORS_ALLOWED,
                        BiometricManager.Authenticators.BIOMETRIC_STRONG
                    )
                }
            }

            Build.VERSION.SDK_INT >= 28 -> {
                Intent(Settings.ACTION_FINGERPRINT_ENROLL)
            }

            else -> {
                null
            }
        }.let {
            // Checking resolveActivity before returning avoids starting an intent that no
            // installed activity can handle, which would throw when started.
            if (it != null && it.resolveActivity(requireContext().packageManager) != null) {
                it
            } else {
                Intent(Settings.ACTION_SECURITY_SETTINGS)
            }
        }
    }

    override fun initViews() {
        super.initViews()

        // Skipping clears the biometrics flag before the skip is reported, so whatever reacts to
        // the skip sees it switched off.
        binding.enrollButton.setOnClickListener {
            viewModel.setUseBiometrics(false)
            viewModel.onEnrollSkipped()
        }

        binding.accentButton.setCallbacks(object : TextAccentButton.OnSectionClickListener {
            override fun onSectionClick(index: Int) {
                // The section index is ignored, so every section of the button behaves the same.
                if (biometricSensorsManager.isNoneEnrolled()) {
                    showDefaultDialog()
                } else {
                    // Success sets the flag to true before onChecked fires, while any error or
                    // cancel only resets the flag and leaves the user on this screen.
                    biometricSensorsManager.authenticate(this@BiometricEnrollFragment,
                        onSuccess = {
                            viewModel.setUseBiometrics(true)
                            viewModel.onChecked()
                        },
                        onError = { _, _ ->
                            viewModel.setUseBiometrics(false)
                        }
                    )
                }
            }
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The binding is set here, before onViewCreated and onStart read it.
        binding = EnrollBinding.inflate(inflater)
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        (requireActivity() as? ToolbarHost)?.setToolbarVisible(false)
        // Reapplied on each start, so a theme change made while the screen was stopped is picked
        // up when it returns.
        binding.contentView.alpha = if (isDarkThemeUseCase.isDarkMode()) 0.8f else 1.0f
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()

        // The callback is tied to the view lifecycle, so it is removed with the view, and back
        // reports a skip without changing the biometrics flag.
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner) {
            viewModel.onEnrollSkipped()
        }
    }
}
