/*
 * Builds and drives a form that collects a name, a surname, a consent choice and agreement before
 * handing the entries to the view model. onViewCreated wires widget listeners first, then observes
 * the view model's LiveData, and calls init last so anything init posts reaches observers already
 * attached. View model outputs flow back into text fields, error states, the loader, a form lock
 * and navigation, while user input flows out only through viewModel.next. The agree switch gates
 * submission twice: it fades and then enables the button, and the click handler checks it again.
 */
package com.priravik.priravik.feature.calsavo

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.CompoundButton
import androidx.fragment.app.viewModels
import androidx.lifecycle.distinctUntilChanged
import androidx.navigation.fragment.findNavController
import app.analytics.AnalyticsTracker
import databinding.CreateKasproPersonalInfoBinding
import app.order.util.navigateIfActionExists
import app.snackbar.SnackDatasetBuilder
import app.text.isBrowserAvailable
import app.ui.resolveThemeAttr
import app.ui.setInvisible
import app.ui.setVisibilityState
import app.ui.show
import app.ui2.ToastLinkMovementMethod
import com.priravik.feature.widget.PriravikProgressBar
import com.priravik.feature.widget.TextAccentButton
import com.priravik.priravik.struct.SuccessMessageResponse
import com.priravik.tools.StringExtension
import dagger.hilt.android.AndroidEntryPoint
import ui.ToolbarHost
import attrs.AttrIds
import strings.StringRes
import javax.inject.Inject
import androidx.transition.TransitionManager

@AndroidEntryPoint
class CreateCalsavoPersonalInfoFragment : Hilt_CalsavoPersonalInfoFragment() {

    /**
     * Assigned in onCreateView, so any use before that, including a scroll callback, throws.
     */
    private lateinit var binding: CreateKasproPersonalInfoBinding
    private val viewModel: CreateCalsavoPersonalInfoViewModel by viewModels()
    /**
     * Kept as a field so the same listener instance can be passed to removeOnScrollChangedListener
     * later.
     */
    private val scrollListener = ViewTreeObserver.OnScrollChangedListener { updateToolbarAlpha() }

    @Inject
    lateinit var analytics: AnalyticsTracker

    override val contentView: View?
        get() = binding.submitButton

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = CreateKasproPersonalInfoBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (requireActivity() as? ToolbarHost)?.apply {
            setToolbarTitle(StringExtension.fromHtml("<b>${getString(StringRes.personalInfoTitle)}</b>"))
        }

        // Each scroll change recomputes the toolbar alpha from scrollY.
        binding.scrollView.viewTreeObserver.addOnScrollChangedListener(scrollListener)

        val loader: PriravikProgressBar = binding.loader.progressBar
        loader.setLoaderBackgroundColor(
            requireContext().resolveThemeAttr(AttrIds.loaderBackgroundColor)
        )
        loader.show(requireActivity())

        // Checking consent hides the surname field, and unchecking it shows the field again.
        binding.consentCheckBox.setOnCheckedChangeListener { buttonView, isChecked ->
            onConsentChanged(buttonView, isChecked)
        }

        if (isBrowserAvailable(requireContext())) {
            binding.disclaimerText.movementMethod = ToastLinkMovementMethod.getOrCreate(
                stringManager.getString(StringRes.linkToastText)
            )
        }
        binding.agreeSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
            onSubmitToggled(buttonView, isChecked)
        }

        binding.nameLayout.setErrorIconDrawable(null)
        // Any edit clears the field's error, so an error stays visible only until the user types.
        binding.etName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                binding.nameLayout.isErrorEnabled = false
            }
        })
        binding.surnameLayout.setErrorIconDrawable(null)
        binding.etSurname.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                binding.surnameLayout.isErrorEnabled = false
            }
        })

        // Starts disabled and is enabled only at the end of the agree-switch fade in
        // onSubmitToggled.
        binding.submitButton.isEnabled = false
        binding.submitButton.setCallbacks(object : TextAccentButton.OnSectionClickListener {
            // The switch is checked again because the enabled state trails it by the 250 ms fade.
            // The registration event is tracked even when nothing is submitted.
            override fun onSectionClick(sectionIndex: Int) {
                analytics.trackCalsavoRegistration()
                if (binding.agreeSwitch.isChecked) {
                    viewModel.next(
                        requireContext(),
                        binding.etName.text.toString(),
                        binding.etSurname.text.toString(),
                        binding.consentCheckBox.isChecked,
                    )
                }
            }
        })

        // distinctUntilChanged skips setText for a repeated value. Each setText fires the
        // TextWatcher, which would clear the field's error.
        viewModel.phoneNumber.distinctUntilChanged().observe(viewLifecycleOwner, ::setNameText)
        viewModel.name.distinctUntilChanged().observe(viewLifecycleOwner, ::setSurnameText)
        // Error streams are not deduplicated, so each posted value updates the error state.
        viewModel.nameError.observe(viewLifecycleOwner, ::showNameError)
        viewModel.surname.distinctUntilChanged().observe(viewLifecycleOwner, ::applySurname)
        viewModel.surnameError.observe(viewLifecycleOwner, ::showSurnameError)
        viewModel.termsText.distinctUntilChanged().observe(viewLifecycleOwner, ::setDisclaimerText)
        viewModel.loading.observe(viewLifecycleOwner, ::setLoaderVisible)
        viewModel.nameEmpty.observe(viewLifecycleOwner, ::setFormEnabled)
        viewModel.response.observe(viewLifecycleOwner, ::navigateToSuccess)
        viewModel.errorMessage.observe(viewLifecycleOwner, ::showSnackbar)
        // Runs after every observer is registered.
        viewModel.init(requireContext())
    }

    override fun onDestroyView() {
        // The view is already out of the window here, so the listener is taken off the window's
        // observer, which the decor view still reaches.
        requireActivity().window.decorView.viewTreeObserver.removeOnScrollChangedListener(scrollListener)
        super.onDestroyView()
    }

    // Fades the toolbar in while the content scrolls up to the host's threshold.
    private fun updateToolbarAlpha() {
        // With no ToolbarHost or a zero height, the threshold is 0. A scrollY of 0 or more then
        // takes the 1f branch, so this never divides by zero.
        val scrollThreshold = (activity as? ToolbarHost)?.getToolbarHeight() ?: 0

        // Example: threshold 56 and scrollY 28 give 28 / 56 = 0.5. At scrollY 56 or more, alpha
        // stays 1.
        val alpha = if (binding.scrollView.scrollY < scrollThreshold) {
            binding.scrollView.scrollY / scrollThreshold.toFloat()
        } else 1f
        (activity as? ToolbarHost)?.setContentAlpha(alpha)
    }

    /**
     * true sets the shared field error string, and false sets error to null.
     */
    private fun showSurnameError(visible: Boolean) {
        binding.surnameLayout.isErrorEnabled = visible
        binding.surnameLayout.error = if (visible) {
            getString(StringRes.fieldError)
        } else {
            null
        }
    }

    private fun setDisclaimerText(text: CharSequence) {
        binding.disclaimerText.text = text
    }

    private fun setLoaderVisible(visible: Boolean) {
        binding.loader.progressBar.setVisibilityState(visible)
    }

    // A true value locks the form inputs and shows the overlay.
    private fun setFormEnabled(enabled: Boolean) {
        // The flag is inverted, so true disables these inputs. etAdditionalOne and etAdditionalTwo
        // only change alpha.
        binding.etName.isEnabled = !enabled
        binding.etSurname.isEnabled = !enabled
        binding.consentCheckBox.isEnabled = !enabled
        binding.disclaimerText.isEnabled = !enabled
        binding.agreeSwitch.isEnabled = !enabled

        if (!enabled) {
            binding.etName.alpha = 1f
            binding.etSurname.alpha = 1f
            binding.etAdditionalOne.alpha = 1f
            binding.etAdditionalTwo.alpha = 1f
            binding.submitButton.show()
        } else {
            binding.etName.alpha = 0.5f
            binding.etSurname.alpha = 0.5f
            binding.etAdditionalOne.alpha = 0.5f
            binding.etAdditionalTwo.alpha = 0.5f
            binding.submitButton.setInvisible()
        }
        binding.loadingOverlay.setVisibilityState(enabled)
    }

    /**
     * The Triple's parts map in order to name, surname and response in the confirm-code navigation
     * arguments.
     */
    private fun navigateToSuccess(responseData: Triple<String?, String?, SuccessMessageResponse?>) {
        findNavController().navigateIfActionExists(
            CreateCalsavoPersonalInfoFragmentDirections.actionToConfirmCode(
                name = responseData.first,
                surname = responseData.second,
                response = responseData.third,
            )
        )
    }

    /**
     * Delegates to the base showSnackbar builder, configured by configureSnackbar below.
     */
    private fun showSnackbar(message: String) {
        showSnackbar {
            configureSnackbar(message)
        }
    }

    private fun SnackDatasetBuilder.configureSnackbar(message: String) {
        setMessage(message)
        setDuration(0)
    }

    private fun onConsentChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // Animates the layout change inside consentLayout when the surname field is shown or
        // hidden.
        TransitionManager.beginDelayedTransition(binding.consentLayout)
        binding.surnameLayout.setVisibilityState(!isChecked)
    }

    private fun onSubmitToggled(buttonView: CompoundButton, isChecked: Boolean) {
        // Cancelling first drops the pending end action of a still-running fade. Otherwise a quick
        // on-off toggle could leave the button enabled after the switch is turned off.
        binding.submitButton.animate().cancel()
        // Fades to 1f when checked or 0.5f when not over 250 ms, and applies the enabled state
        // only when the fade finishes normally.
        binding.submitButton.animate()
            .alpha(if (isChecked) 1f else 0.5f)
            .setDuration(250)
            .withEndAction { setSubmitEnabled(isChecked) }
            .start()
    }

    private fun setSubmitEnabled(enabled: Boolean) {
        binding.submitButton.isEnabled = enabled
    }

    /**
     * Despite the parameter name, this receives the view model's phoneNumber value and writes it
     * into etPhone.
     */
    private fun setNameText(name: String?) {
        binding.etPhone.setText(name)
    }

    /**
     * Receives the view model's name value and writes it into etName.
     */
    private fun setSurnameText(surname: String?) {
        binding.etName.setText(surname)
    }

    private fun showNameError(visible: Boolean) {
        binding.nameLayout.isErrorEnabled = visible
        binding.nameLayout.error = if (visible) {
            getString(StringRes.fieldError)
        } else {
            null
        }
    }

    /**
     * A non-empty surname unchecks consent. That makes onConsentChanged show the surname field, so
     * the filled-in value is visible. An empty or null surname leaves consent as it is.
     */
    private fun applySurname(surname: String?) {
        binding.etSurname.setText(surname)
        if (!binding.etSurname.text.isNullOrEmpty()) {
            binding.consentCheckBox.isChecked = false
        }
    }
}
