/*
 * Drives the screen where the user types a confirmation code. The code field enables submit once
 * it holds as many characters as its item count, and submitting hands the text to the view model.
 * LiveData observers copy the view model's loading, timer, resend, message, error and result state
 * onto the views. A positive check result that carries data launches the onboarding activity
 * through a launcher registered in onAttach. Any other result, and whatever the onboarding
 * activity returns, sets the host activity's result and finishes it.
 */
package com.priravik.priravik.feature.calsavo

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.viewModels
import androidx.lifecycle.distinctUntilChanged
import androidx.navigation.fragment.navArgs
import attrs.AttrIds
import com.priravik.feature.widget.TextAccentButton
import com.priravik.priravik.feature.onboarding.OnboardingActivity
import com.priravik.priravik.feature.onboarding.OnboardingResult
import com.priravik.priravik.struct.OnboardingConfig
import dagger.hilt.android.AndroidEntryPoint
import app.binding.OtpVerifyBinding
import app.ui.resolveThemeAttr
import app.ui.hideKeyboard
import app.ui.setInvisible
import app.ui.setVisibilityState
import app.ui.show
import app.ui.showKeyboard
import javax.inject.Inject
import app.onboarding.OnboardingData
import strings.StringRes
import ui.ToolbarHost
import app.analytics.AnalyticsTracker
import app.applinks.AppUtils

@AndroidEntryPoint
class CreateCalsavoConfirmCodeFragment : Hilt_CalsavoConfirmCodeFragment() {

    /**
     * Read when submit is pressed and when a check result arrives, so it is needed only after the
     * view exists.
     */
    @Inject
    internal lateinit var analytics: AnalyticsTracker

    private val args by navArgs<CreateCalsavoConfirmCodeFragmentArgs>()
    private val viewModel: CreateCalsavoConfirmCodeViewModel by viewModels()
    /**
     * Registered in onAttach and unregistered in onDetach. The null check in handleSubmitResult
     * skips the launch when no launcher is held.
     */
    private var resultLauncher: ActivityResultLauncher<Intent>? = null
    /**
     * Kept so that onDestroyView removes the same listener instance that onViewCreated added.
     */
    private var scrollListener: ViewTreeObserver.OnScrollChangedListener? = null

    /**
     * Assigned in onCreateView, so contentView and every view callback must not run before the
     * view is created.
     */
    private lateinit var binding: OtpVerifyBinding

    override val contentView: View
        get() = binding.btnSubmit

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registering in onAttach happens before the fragment reaches the created state, which the
        // activity-result API requires.
        resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            handleActivityResult(it)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = OtpVerifyBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDetach() {
        super.onDetach()
        resultLauncher?.unregister()
    }

    override fun onDestroyView() {
        // The view is already out of the window here, so the listener is taken off the window's
        // observer, which the decor view still reaches.
        scrollListener?.let { requireActivity().window.decorView.viewTreeObserver.removeOnScrollChangedListener(it) }
        scrollListener = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (requireActivity() as? ToolbarHost)?.let { it.setToolbarTitle("") }

        // Every scroll of vgRoot recomputes the toolbar progress from the current scrollY.
        val listener = ViewTreeObserver.OnScrollChangedListener { updateToolbarProgress() }
        scrollListener = listener
        binding.vgRoot.viewTreeObserver.addOnScrollChangedListener(listener)

        binding.header.progressBar.apply {
            setLoaderBackgroundColor(requireContext().resolveThemeAttr(AttrIds.loaderBackgroundColor))
            show(requireActivity())
        }

        binding.pvOtpCode.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) {
                val textLength = s.toString().length
                // With an item count of 6, "12345" disables submit and fades it to 0.5 alpha.
                // "123456" enables it, fades it to full alpha and hides the keyboard.
                if (textLength == binding.pvOtpCode.itemCount) {
                    binding.btnSubmit.isEnabled = true
                    // Cancelling first stops a fade that is still running from fighting the new
                    // one when characters are typed quickly.
                    binding.btnSubmit.animate().cancel()
                    binding.btnSubmit.animate().alpha(1f).setDuration(250).start()
                    hideKeyboard(binding.pvOtpCode)
                } else {
                    binding.btnSubmit.isEnabled = false
                    binding.btnSubmit.animate().cancel()
                    binding.btnSubmit.animate().alpha(0.5f).setDuration(250).start()
                }
            }
        })
        // The touch handler returns true, so the field's own touch handling is consumed and focus
        // and keyboard are requested by hand instead.
        binding.pvOtpCode.setOnTouchListener { _, _ -> onCodeFieldTouch() }
        binding.pvOtpCode.setOnEditorActionListener { v, actionId, _ -> onCodeEditorAction(v, actionId) }
        binding.btnTryAgain.setOnClickListener { onClearClick(it) }
        // Submit starts disabled until the text watcher sees a full-length code.
        binding.btnSubmit.isEnabled = false
        binding.btnSubmit.setCallbacks(object : TextAccentButton.OnSectionClickListener {
            override fun onSectionClick(section: Int) {
                analytics.trackCalsavoSend()
                // Submit is hidden before the check so it can't be pressed twice. A null text is
                // passed on as null.
                binding.btnSubmit.setInvisible()
                viewModel.checkCode(binding.pvOtpCode.text?.toString())
            }
        })

        // Observe view model
        viewModel.screenLoading.observe(
            viewLifecycleOwner,
            ::updateLoaderVisibility
        )
        viewModel.codeLoading.observe(
            viewLifecycleOwner,
            ::updateInputsEnabled
        )
        // distinctUntilChanged keeps the message view from being reassigned when the same text is
        // emitted again.
        viewModel.messageText.distinctUntilChanged().observe(
            viewLifecycleOwner,
            ::setTitleText
        )
        viewModel.timerRunning.observe(
            viewLifecycleOwner,
            ::updateResendVisibility
        )
        viewModel.secondsLeft.observe(
            viewLifecycleOwner,
            ::showRemainingTime
        )
        viewModel.canResend.observe(
            viewLifecycleOwner,
            ::updateClearButton
        )
        viewModel.checkResult.observe(
            viewLifecycleOwner,
            ::handleSubmitResult
        )
        viewModel.errorMessage.observe(
            viewLifecycleOwner,
            ::showErrorMessage
        )
        // Called last, after every observer is attached, with the name, surname and response from
        // the navigation arguments.
        viewModel.init(args.name, args.surname, args.response)
    }

    /**
     * Passes the scroll progress, relative to the host's collapse distance, to the toolbar.
     */
    private fun updateToolbarProgress() {
        // Without a ToolbarHost the height is 0, and setContentAlpha is not reached either.
        val scrollableHeight: Int = (activity as? ToolbarHost)?.getToolbarHeight() ?: 0
        // With a toolbar height of 200, scrollY 50 gives 0.25. Any scrollY of 200 or more gives
        // 1.0, so the value never exceeds 1.
        val p: Float =
            if (binding.vgRoot.scrollY < scrollableHeight) {
                binding.vgRoot.scrollY.toFloat() / scrollableHeight
            } else {
                1.0f
            }
        (activity as? ToolbarHost)?.setContentAlpha(p)
    }

    private fun updateLoaderVisibility(isVisible: Boolean) {
        binding.header.progressBar.setVisibilityState(isVisible)
    }

    /**
     * Called when code resend timer state changed.
     */
    private fun updateResendVisibility(isRunning: Boolean) {
        binding.tvTimer.setVisibilityState(isRunning)
    }

    /**
     * Called when code check loading state changed.
     */
    private fun updateInputsEnabled(isLoading: Boolean) {
        // While a check is loading, the field, try-again and submit are all disabled and submit is
        // hidden. When loading ends, all three are re-enabled whatever the field holds.
        binding.apply {
            pvOtpCode.isEnabled = !isLoading
            btnTryAgain.isEnabled = !isLoading
            btnSubmit.isEnabled = !isLoading
            if (isLoading) {
                btnSubmit.setInvisible()
            } else {
                btnSubmit.show()
            }
            // This is the binding's own progressBar, separate from the header progress bar that
            // screenLoading drives.
            progressBar.setVisibilityState(isLoading)
        }
    }

    /**
     * Shows the time left until the code can be resent.
     */
    private fun showRemainingTime(seconds: Int) {
        binding.tvTimer.apply {
            // The visible text comes from AppUtils.formatDuration. The content description instead
            // spells minutes and seconds separately for accessibility.
            text = String.format(getString(StringRes.codeTimerFormat), AppUtils.formatDuration(seconds))
            // For 125 seconds, minutes is 2 and secs is 5, passed to the description format as "2"
            // and "5".
            val minutes = seconds / 60
            val secs = seconds % 60
            contentDescription = String.format(getString(StringRes.codeTimerDescription), minutes.toString(), secs.toString())
        }
    }

    /**
     * Called when resend availability changed.
     */
    private fun updateClearButton(showCode: Boolean) {
        // canResend decides whether the try-again button is visible.
        binding.btnTryAgain.setVisibilityState(showCode)
    }

    /**
     * Called when checkResult changes.
     */
    private fun handleSubmitResult(result: Pair<Boolean, OnboardingData?>) {
        // The status is tracked before the branch, so both success and failure are recorded.
        analytics.trackCalsavoSendStatus(result.first)
        val activity = requireActivity()
        // Onboarding starts only when the check passed and returned data. The data's type picks
        // the onboarding flow, and back navigation is turned off in its config.
        if (result.first && result.second != null) {
            resultLauncher?.let {
                it.launch(
                    OnboardingActivity.createIntent(
                        requireContext(),
                        result.second?.type,
                        OnboardingConfig(
                            allowBackButton = false
                        )
                    )
                )
            }
        } else {
            // A failed check, or a passed one without data, ends the host activity as cancelled.
            activity.setResult(Activity.RESULT_CANCELED)
            activity.finish()
        }
    }

    /**
     * Called when message changes.
     */
    private fun setTitleText(text: CharSequence) {
        binding.tvMessage.text = text
    }

    /**
     * Called when error changes.
     */
    private fun showErrorMessage(message: String) {
        showSnackbar {
            setMessage(message)
            setDuration(0)
        }
    }


    /**
     * Called when resend clicked.
     */
    private fun onClearClick(v: View) {
        // Clearing the text runs the text watcher with length 0, which disables submit and fades
        // it before the resend request.
        binding.btnTryAgain.setInvisible()
        binding.pvOtpCode.setText("")
        viewModel.resend()
    }

    /**
     * Called when keyboard key pressed.
     */
    private fun onCodeEditorAction(v: TextView?, actionId: Int): Boolean {
        return when (actionId) {
            // Only the Done action is handled. Other actions return false so the field keeps its
            // default behaviour.
            EditorInfo.IME_ACTION_DONE -> {
                hideKeyboard(binding.pvOtpCode)
                true
            }
            else -> false
        }
    }

    /**
     * Called when code field touched.
     */
    private fun onCodeFieldTouch(): Boolean {
        binding.pvOtpCode.requestFocus()
        showKeyboard(binding.pvOtpCode)
        return true
    }

    private fun handleActivityResult(result: ActivityResult) {
        // Only the onboarding Finished code ends the host with RESULT_OK. Every other code,
        // including a back press out of onboarding, ends it as cancelled.
        if (result.resultCode == OnboardingResult.Finished.code) {
            requireActivity().setResult(Activity.RESULT_OK)
            requireActivity().finish()
            return
        }
        requireActivity().setResult(Activity.RESULT_CANCELED)
        requireActivity().finish()
    }
}
