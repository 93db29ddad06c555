/*
 * Runs the phone step of login: a country field with a flag icon, a phone field, an optional promo
 * code field and a next button whose visibility, loading and error states are all driven by
 * LiveData that onViewCreated observes from LoginPhoneViewModel. User input flows back into the
 * view model through text watchers, but those are attached only after the init coroutine started
 * in onViewCreated completes. The country picker and the next login state are handed to the
 * attached LoginCodeView host. The phone hint picker is launched at most once, after codeSent
 * first emits, and keyboard insets lift the next-button container above the keyboard.
 */
package com.priravik.priravik.feature.login

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.lifecycleScope
import app.analytics.CountryPickerTracker
import app.analytics.LoginEventLogger
import app.analytics.PromoEvents
import app.text.isBrowserAvailable
import app.country3.CountryInfo
import databinding.LoginPhoneBinding
import app.ui2.ToastLinkMovementMethod
import app.logging3.logSevereError
import app.login.LoginToCodeDataset
import phonehint2.PhoneHintService
import androidx.core.view.WindowInsetsCompat
import res.StringRes
import app.snackbar.SnackDatasetBuilder
import toolbar.ToolbarHost
import app.ui.applyInsetsListener
import app.ui.dpToPxInt
import app.ui.hide
import app.ui.hideKeyboard
import app.ui.setInvisible
import app.ui.setPaddingBottom
import app.ui.show
import app.ui.showKeyboard
import app.user2.AuthCodeError
import app.user2.AuthCodeType
import app.user2.UserUi
import app.applinks.AppUtils
import utils.CountryCodeDetector
import com.priravik.feature.widget.TextAccentButton
import com.priravik.tools.AbsTextWatcher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import java.io.InputStream
import java.util.Locale

/**
 * Screen for entering the phone number, whose arguments come from newInstance and are passed
 * unchanged to the view model factory.
 */
class LoginPhoneFragment : Hilt_LoginFragment() {

    /**
     * Builds the view model from the arguments bundle; createViewModelFactory is its only caller
     * here.
     */
    lateinit var viewModelFactory: LoginCodeViewModelFactory

    lateinit var loginAnalytics: CountryPickerTracker

    lateinit var loginPhoneAnalytics: LoginEventLogger

    lateinit var promoCodeAnalytics: PromoEvents

    lateinit var phoneHintWrapper: PhoneHintService

    /**
     * Created lazily on first access through createViewModelFactory, so whatever newInstance
     * stored in the arguments reaches the view model.
     */
    private val viewModel by viewModels<LoginPhoneViewModel>(
        factoryProducer = { createViewModelFactory() }
    )

    /**
     * Set only when the attaching context implements LoginCodeView and cleared in onDetach; every
     * call on it uses ?., so with no host those calls do nothing.
     */
    private var host: LoginCodeView? = null
    private lateinit var binding: LoginPhoneBinding

    /**
     * Starts true and is cleared on the first real hint request, so one fragment instance shows
     * the hint picker at most once; it is not saved, so a recreated fragment starts with true
     * again.
     */
    private var phoneHintRequested = true

    /**
     * Kept as a field so that onDestroyView can remove the very same listener instance it added.
     */
    private val scrollChangedListener = ViewTreeObserver.OnScrollChangedListener {
        onScrollChanged()
    }

    /**
     * Snackbars from this screen are placed in this container.
     */
    override val contentView: View?
        get() = binding.snackbarContainer

    companion object {

        /**
         * Only non-null values are written, so missing keys simply stay absent; the first-country
         * flag is stored only together with a country, and the code type list is copied into an
         * ArrayList because the Bundle API takes that type.
         */
        fun newInstance(user: UserUi?,
                        countryInfo: CountryInfo?,
                        countryInit: Boolean,
                        phone: String?,
                        sendCodeTypes: List<AuthCodeType>?,
                        promoCode: String?,
                        lastError: AuthCodeError?): LoginPhoneFragment {
            val result = Bundle()
            user?.let { result.putParcelable("extraUser", user) }
            countryInfo?.let {
                result.putParcelable("extraCountry", countryInfo.toCountryDto())
                result.putBoolean("extraFirstCountry", countryInit)
            }
            phone?.let { result.putString("extraPhone", phone) }
            sendCodeTypes?.let { result.putParcelableArrayList("extraSendCodeTypes", ArrayList(sendCodeTypes)) }
            promoCode?.let { result.putString("extraPromoCode", promoCode) }
            lastError?.let {
                result.putParcelable(
                    "extraLastFirebaseError",
                    lastError
                )
            }
            val fragment = LoginPhoneFragment()
            fragment.arguments = result
            return fragment
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A safe cast, so a context that is not a LoginCodeView leaves host null instead of
        // throwing.
        host = context as? LoginCodeView
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = LoginPhoneBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDetach() {
        host = null
        super.onDetach()
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so returning to this screen focuses the phone field again and
        // schedules the keyboard.
        focusPhoneField()
    }

    override fun onDestroyView() {
        // The view is already out of the window here, so the listener is taken off the window's
        // observer, which the decor view still reaches.
        requireActivity().window.decorView.viewTreeObserver.removeOnScrollChangedListener(scrollChangedListener)
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.svContent.viewTreeObserver.addOnScrollChangedListener(scrollChangedListener)

        viewModel.termsText.observe(viewLifecycleOwner) {
            onTermsTextChanged(it)
        }

        binding.tvCountry.setOnClickListener {
            onNextClick(it)
        }

        binding.tilCountry.setEndIconOnClickListener {
            onPhoneEndIconClick(it)
        }

        // One listener is shared by the phone and promo fields, so the keyboard's next action
        // behaves the same in both.
        val actionListener = TextView.OnEditorActionListener { view, id, event ->
            onEditorAction(view, id, event)
        }

        binding.etPhone.setOnClickListener {
            onPhoneFieldClick(it)
        }

        binding.etPhone.setOnEditorActionListener(actionListener)

        binding.etPromoCode.setOnEditorActionListener(actionListener)

        // The existing filters are kept and upper-casing is appended, so promo codes are typed in
        // capitals.
        binding.etPromoCode.filters = binding.etPromoCode.filters + InputFilter.AllCaps()

        // Clears any old error, then passes the parsed phone, the promo text (null when the field
        // has no text), the first detected country and the Play services result to requestCode.
        binding.bNext.setCallbacks(object : TextAccentButton.OnSectionClickListener {
            override fun onSectionClick(position: Int) {
                clearPhoneError()
                val phone = binding.etPhone.interPhone
                val isGoogle = AppUtils.isGooglePlayServicesAvailable(requireContext())
                // Null when the detector returns no country.
                val countryInfo = CountryCodeDetector(requireContext()).countries().firstOrNull()
                viewModel.requestCode(phone, binding.etPromoCode.text?.toString(), countryInfo, isGoogle)
            }
        })

        // distinctUntilChanged stops repeated equal values from restarting the show or hide
        // animations.
        viewModel.loading
                .distinctUntilChanged()
                .observe(viewLifecycleOwner) {
                    onLoadingChanged(it)
        }

        viewModel.selectedCountry
                .observe(viewLifecycleOwner) {
                    onCountryChanged(it)
                }

        viewModel.phoneText
                .observe(viewLifecycleOwner) {
                    setPhone(it)
                }

        viewModel.phoneValidity
                .observe(viewLifecycleOwner) {
                    onPromoCodeResult(it)
                }

        // Each codeSent emission calls requestPhoneHint, which launches the picker only the first
        // time and otherwise just focuses the phone field.
        viewModel.codeSent
                .observe(viewLifecycleOwner) {
                    requestPhoneHint()
                }

        viewModel.phoneValid
                .distinctUntilChanged()
                .observe(viewLifecycleOwner) {
                    onNextVisibilityChanged(it)
                }

        viewModel.sendingCode
                .distinctUntilChanged()
                .observe(viewLifecycleOwner) {
                    onInputsStateChanged(it)
                }

        viewModel.phoneError
                .observe(viewLifecycleOwner) {
                    onErrorChanged(it)
                }

        viewModel.errorMessage
                .observe(viewLifecycleOwner) {
                    onSnackMessage(it)
                }

        viewModel.codeResult
                .observe(viewLifecycleOwner) {
                    onDatasetChanged(it)
                }

        // The completion handler runs whether init finished, failed or was cancelled; it never
        // looks at the throwable, so the watchers are attached in every case.
        launch {
            val isGoogle = AppUtils.isGooglePlayServicesAvailable(requireContext())
            viewModel.init(isGoogle)
        }.invokeOnCompletion {
            onRequestCompleted(it)
        }

        // With a keyboard of 800 px and a 100 px system bar, the container moves to -800 + 100 =
        // -700 px; with no keyboard it returns to 0, and the insets are returned unchanged.
        binding.flNext.applyInsetsListener { _, insets, _ ->
            val sizeKeyboard = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
            val sizeSystem = insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom
            // Cancelling first keeps rapid inset changes from stacking animations on the same
            // view.
            binding.flNext.animate().cancel()
            binding.flNext.animate()
                .translationY(if (sizeKeyboard > 0) -1f * sizeKeyboard + sizeSystem else 0.0f)
                .setDuration(150)
                .start()

            // Padding equals the keyboard height plus the container height, e.g. 800 + 150 = 950
            // px, so content can scroll clear of the raised button.
            binding.clContent.setPaddingBottom(if (sizeKeyboard > 0) sizeKeyboard + binding.flNext.measuredHeight else 0)
            insets
        }
    }

    // region Events
    private fun onNextClick(v: View) {
        // Bound to the country field: records the current country, then gives the host the raw
        // phone digits, the prefix, the country and the promo text for its country picker.
        val country = viewModel.selectedCountry.value
        loginAnalytics.trackCountryConfirmed(country)
        host?.openCountryPicker(
            binding.etPhone.interPhone.sourcePhone,
            binding.etPhone.phonePrefix,
            countryInfo = country,
            promoCode = binding.etPromoCode.text?.toString()
        )
    }

    private fun onPhoneEndIconClick(v: View) {
        // The end icon reuses the country field's click, so both take the same path.
        binding.tvCountry.performClick()
    }

    /**
     * Consumes only the next action: it presses section 0 of the next button when that button is
     * visible and otherwise shows the invalid-phone error; any other action returns false, so
     * default handling goes on.
     */
    private fun onEditorAction(view: TextView, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            when {
                binding.bNext.isVisible -> {
                    binding.bNext.performSectionClick(0)
                }
                else -> {
                    showPhoneError(getString(StringRes.invalidPhone))
                }
            }
            return true
        }
        return false
    }

    private fun onPhoneFieldClick(v: View) {
        loginPhoneAnalytics.logUnableLogEvent(binding.etPhone.text.toString())
    }

    private fun onCountryChanged(value: CountryInfo?) {
        showCountry(value)
    }

    private fun onNextVisibilityChanged(visible: Boolean) {
        when {
            visible -> showNextButton()
            else -> hideNextButton()
        }
    }

    private fun onInputsStateChanged(sending: Boolean) {
        when {
            sending -> disableInputs()
            else -> enableInputs()
        }
    }

    private fun onLoadingChanged(visible: Boolean) {
        when {
            visible -> showLoading()
            else -> hideLoading()
        }
    }

    /**
     * The first value is the promo code and the second decides whether the block is filled and
     * shown or cleared and hidden.
     */
    private fun onPromoCodeResult(value: Pair<String, Boolean>) {
        if (value.second) {
            setPromoCode(value.first)
        } else {
            clearPromoCode()
        }
    }

    private fun onErrorChanged(error: String) {
        showPhoneError(error)
    }

    private fun onSnackMessage(value: String) {
        // The builder lambda's receiver is handed to configureSnackbar as snack.
        showSnackbar { configureSnackbar(value, this) }
    }

    private fun configureSnackbar(value: String, snack: SnackDatasetBuilder) {
        snack.setMessage(value)
        snack.setDuration(0)
    }

    private fun onDatasetChanged(dataset: LoginToCodeDataset) {
        sendDataset(dataset)
    }

    /**
     * Watchers are added here, after init, so text placed in the fields before this point never
     * reaches onPhoneChanged or the analytics in these watchers.
     */
    private fun onRequestCompleted(e: Throwable?) {
        loginAnalytics.trackCountryHighlighted(viewModel.selectedCountry.value)
        loginPhoneAnalytics.logResendButtonShown(binding.etPhone.phone)

        binding.etPhone.addTextChangedListener(object : AbsTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                // Read before onPhoneChanged so the log gets the country as it was before and
                // after that call.
                val oldSelectedCountry = viewModel.selectedCountry.value
                viewModel.onPhoneChanged(binding.etPhone.phone)
                loginPhoneAnalytics.logCountryChosen(
                    binding.etPhone.phone,
                    oldSelectedCountry,
                    viewModel.selectedCountry.value
                )
                clearPhoneError()
            }
        })

        binding.etPromoCode.addTextChangedListener(object : AbsTextWatcher() {

            // Input is tracked only when text is typed into an empty field
            private var lastText: String? = ""

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                // Typing "A" into an empty field logs, because lastText is blank and count is 1;
                // typing "B" next does not, because lastText is now "A"; clearing the field and
                // typing again logs again.
                if (lastText.isNullOrBlank() && count > 0) {
                    promoCodeAnalytics.onPromoCodeScreen(requireActivity().javaClass.simpleName)
                }
                lastText = text?.toString()
            }
        })
        // Pushes the current phone once by hand, since any text set before the watcher existed did
        // not pass through it.
        viewModel.onPhoneChanged(binding.etPhone.phone)
    }
    // endregion

    // region Phone hint
    private val phoneHintLauncher = registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) {
        // The launcher is created as the fragment is constructed, since the Activity Result API
        // requires registration before the fragment is started.
        onPhoneHintResult(it)
    }

    private fun onPhoneHintResult(result: ActivityResult) {
        // A blank result, as when the picker yields no number, just focuses the field and shows
        // the keyboard.
        val phone = phoneHintWrapper.parsePhoneNumber(requireActivity(), result)
        if (phone.isNotBlank()) {
            loginPhoneAnalytics.logLoginBlocked(phone)
            // Goes through setText, so once the watcher is attached the view model also gets the
            // hinted number.
            setPhone(phone)
        } else {
            focusPhoneField()
        }
    }

    private fun requestPhoneHint() {
        if (phoneHintRequested && isPhoneHintEnabled()) {
            // Cleared before the launch, so a failed request is not retried; the view lifecycle
            // scope cancels the job when the view is destroyed, and failures go to
            // exceptionHandler.
            phoneHintRequested = false
            viewLifecycleOwner.lifecycleScope.launch(exceptionHandler) {
                val request = phoneHintWrapper.getRequest(requireContext())
                phoneHintLauncher.launch(request)
            }
        } else {
            focusPhoneField()
        }
    }

    /**
     * Any exception from moving the cursor to the end is swallowed; the text itself is already
     * set.
     */
    private fun setPhone(phone: String) {
        binding.etPhone.setText(phone)
        runCatching {
            binding.etPhone.setSelection(binding.etPhone.length())
        }
    }

    /**
     * The flag comes from an asset named after the lower-cased code, e.g. "DE" becomes
     * "countries/de.png", scaled to a 28 dp square; any failure is logged and leaves the icon
     * empty.
     */
    private fun showCountry(country: CountryInfo?) {
        //Set the country flag icon
        var flag: Bitmap? = null
        // A null or blank code skips the asset lookup, so the field shows no flag.
        val code = country?.code.takeIf { !it.isNullOrBlank() }
        if (code != null) {
            var inputs: InputStream? = null
            try {
                val size = requireContext().dpToPxInt(28)
                inputs = resources.assets.open("countries/${code.lowercase(Locale.ROOT)}.png")
                // decodeStream can return null, in which case no scaled copy is made and flag
                // stays null.
                flag = BitmapFactory.decodeStream(inputs)?.let {
                    Bitmap.createScaledBitmap(it, size, size, false)
                }
            } catch (thr: Throwable) {
                logSevereError(thr)
            } finally {
                // The stream is closed in finally, so it is released after success and after
                // failure alike.
                inputs?.close()
            }
        }

        // With no country, the field shows the select-country prompt instead of a name.
        binding.tvCountry.setText(country?.name ?: getString(StringRes.selectCountry))
        binding.tilCountry.startIconDrawable = flag?.let { BitmapDrawable(resources, it) }
    }

    // The next button's tag is 4 after it was hidden and 0 after it was shown
    private fun showNextButton() {
        when {
            // Returns early only when the button is visible and was last marked as shown; a button
            // hidden by hideNextButton still counts as needing to be shown.
            binding.bNext.isVisible && binding.bNext.tag != 4 -> Unit
            else -> {
                loginPhoneAnalytics.logPhoneEntered(viewModel.selectedCountry.value, binding.etPhone.phone)

                binding.bNext.animate().cancel()

                // From the rest pose, the button starts 16 dp lower and transparent and then
                // slides up while fading in over 200 ms; if it is mid-animation, it is simply made
                // visible.
                when (binding.bNext.alpha == 1f && binding.bNext.translationY == 0f) {
                    true -> {
                        binding.bNext.apply {
                            alpha = 0f
                            translationY = requireContext().dpToPxInt(16).toFloat()
                        }
                        binding.bNext.show()
                        binding.bNext.animate()
                            .cancel()

                        binding.bNext.animate()
                            .alpha(1f)
                            .translationY(0f)
                            .setDuration(200)
                            .setListener(null)
                            .start()
                    }
                    else -> binding.bNext.show()
                }
            }
        }

        // Set every time, even on the early return, so hideNextButton and this method always agree
        // on the last state.
        binding.bNext.tag = 0
    }

    /**
     * Used while a code is being sent: fields are locked, the next button gives way to a loader
     * that grows from zero scale unless it is already visible, and the keyboard is hidden later.
     */
    private fun disableInputs() {
        binding.tvCountry.apply {
            isEnabled = false
            isClickable = false
            isFocusable = false
        }

        binding.etPhone.isEnabled = false
        binding.etPromoCode.isEnabled = false

        binding.bNext.setInvisible()

        when {
            binding.bNextLoader.isVisible -> Unit
            else -> {
                binding.bNextLoader.animate().cancel()
                binding.bNextLoader.scaleX = 0f
                binding.bNextLoader.scaleY = 0f
                binding.bNextLoader.show()
                binding.bNextLoader.animate()
                    .scaleX(1f)
                    .scaleY(1f)
                    .setDuration(200)
                    .setListener(null)
                    .start()
            }
        }

        scheduleKeyboard()
    }

    private fun showPhoneError(error: String) {
        binding.tilPhone.error = error
    }

    /**
     * From the rest pose the button fades out and slides 16 dp down; when that ends it is hidden
     * and reset to alpha 1 and offset 0, so the next show starts from the rest pose.
     */
    private fun hideNextButton() {
        when {
            !binding.bNext.isVisible -> Unit
            else -> {
                when (binding.bNext.alpha == 1f && binding.bNext.translationY == 0f) {
                    true -> {
                        binding.bNext.animate().cancel()
                        binding.bNext.animate()
                            .alpha(0f)
                            .translationY(requireContext().dpToPxInt(16).toFloat())
                            .setDuration(200)
                            .setListener(object : AnimatorListenerAdapter() {
                                override fun onAnimationEnd(animation: Animator) {
                                    binding.bNext.hide()
                                    binding.bNext.alpha = 1f
                                    binding.bNext.translationY = 0f
                                }
                            })
                            .start()
                    }
                    else -> binding.bNext.hide()
                }
            }
        }
        // Marks the button as hidden so that showNextButton will not take its early return.
        binding.bNext.tag = 4
    }

    /**
     * Toolbar progress is scrollY divided by the toolbar height, capped at 1: with a 168 px
     * toolbar, a scrollY of 42 gives 0.25 and any value from 168 up gives 1.
     */
    private fun onScrollChanged() {
        // Without a ToolbarHost the height is 0, and the progress call below is skipped because
        // the same cast fails.
        val minHeight = (activity as? ToolbarHost)?.getToolbarHeight() ?: 0
        val progress = when {
            binding.svContent.scrollY < minHeight -> {
                binding.svContent.scrollY.toFloat() / minHeight
            }
            else -> 1f
        }
        (activity as? ToolbarHost)?.setToolbarProgress(progress)
    }

    /**
     * Null or blank terms empty and hide the view; otherwise links get the toast movement method
     * only when a browser is available.
     */
    private fun onTermsTextChanged(value: Spanned?) {
        when {
            value.isNullOrBlank() -> {
                binding.tvTerms.text = ""
                binding.tvTerms.hide()
            }
            else -> {
                binding.tvTerms.text = value
                if (isBrowserAvailable(requireContext())) {
                    val route = stringManager.getString(StringRes.linkToastMessage)
                    binding.tvTerms.movementMethod = ToastLinkMovementMethod.getOrCreate(route)
                }
                binding.tvTerms.show()
            }
        }
    }

    /**
     * The fields vanish at once and are disabled while loading; hideLoading fades them back in
     * over 200 ms.
     */
    private fun showLoading() {
        binding.tilCountry.animate().cancel()
        binding.tilPhone.animate().cancel()

        binding.tilCountry.alpha = 0f
        binding.tilPhone.alpha = 0f

        binding.tvCountry.isEnabled = false
        binding.tilPhone.isEnabled = false

        binding.loadingView.show()
    }

    private fun isPhoneHintEnabled(): Boolean {
        val paramName = "ENABLE_LOGIN_PHONE_HINT"
        // Reads the ENABLE_LOGIN_PHONE_HINT flag, passing true as the second argument.
        return getBooleanSystemParameterUseCase.getBoolean(paramName, true)
    }

    /**
     * Reverses disableInputs; when the loader is showing, the next button appears only after the
     * loader has shrunk away.
     */
    private fun enableInputs() {
        binding.tvCountry.apply {
            isEnabled = true
            isClickable = true
            isFocusable = true
        }

        binding.etPhone.isEnabled = true
        binding.etPromoCode.isEnabled = true

        when {
            binding.bNextLoader.isVisible -> {
                // View.animate returns the same animator for the view, so these separate calls
                // build one 200 ms shrink animation with one listener.
                binding.bNextLoader.animate().cancel()
                binding.bNextLoader.animate().scaleX(0f)
                binding.bNextLoader.animate().scaleY(0f)
                binding.bNextLoader.animate().setDuration(200)
                binding.bNextLoader.animate().setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        binding.bNextLoader.setInvisible()
                        showNextButton()
                    }
                })
                binding.bNextLoader.animate().start()
            }
            else -> showNextButton()
        }

        focusPhoneField()
    }

    private fun clearPhoneError() {
        binding.tilPhone.error = null
    }

    /**
     * After 500 ms this reaches showKeyboardDelayed, which hides the keyboard for the phone field.
     */
    private fun scheduleKeyboard() {
        if (isAliveForUi()) {
            binding.etPhone.postDelayed({
                showKeyboardDelayed()
            }, 500)
        }
    }

    private fun showKeyboardDelayed() {
        // Checked again because the view may be gone by the time the delayed action runs.
        if (isAliveForUi()) {
            hideKeyboard(binding.etPhone)
        }
    }

    /**
     * Focus is requested now and again after 500 ms along with the keyboard; each step needs
     * isAliveForUi to return true when it runs.
     */
    private fun focusPhoneField() {
        if (isAliveForUi()) {
            binding.etPhone.requestFocus()
            binding.etPhone.postDelayed({
                focusPhoneFieldDelayed()
            }, 500)
        }
    }

    private fun focusPhoneFieldDelayed() {
        if (isAliveForUi()) {
            binding.etPhone.requestFocus()
            showKeyboard(binding.etPhone)
        }
    }

    private fun clearPromoCode() {
        binding.etPromoCode.setText("")
        binding.promoCodeBlock.hide()
    }

    private fun setPromoCode(code: String) {
        binding.etPromoCode.setText(code)
        binding.promoCodeBlock.show()
    }

    /**
     * modelClass is ignored: whatever viewModelFactory.create returns is cast to the requested
     * type, and missing arguments become an empty Bundle.
     */
    private fun createViewModelFactory(): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            val args = arguments ?: Bundle()
            @Suppress("UNCHECKED_CAST")
            return viewModelFactory.create(args) as T
        }
    }

    /**
     * Hands every dataset field to the host in one call; nothing happens without a host.
     */
    private fun sendDataset(dataset: LoginToCodeDataset) {
        host?.showState(
                dataset.cachedAuthKey,
                dataset.user,
                dataset.countryInfo,
                dataset.phone,
                dataset.promoCode,
                dataset.sendCodeType,
                dataset.sendCodeTypes,
                dataset.codeResponse,
                dataset.lastError
        )
    }

    private fun hideLoading() {
        binding.tilCountry.animate().cancel()
        binding.tilPhone.animate().cancel()

        binding.tilCountry.animate().alpha(1f).setDuration(200).start()
        binding.tilPhone.animate().alpha(1f).setDuration(200).start()

        binding.tvCountry.isEnabled = true
        binding.tilPhone.isEnabled = true

        binding.loadingView.hide()
    }

    /**
     * Implements CoroutineExceptionHandler as its own context element, so passing it to launch
     * routes uncaught failures here, where they are logged and the phone field is focused.
     */
    private val exceptionHandler = object : AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            this@LoginPhoneFragment.logSevereError(exception)
            focusPhoneField()
        }
    }

    // endregion
}
