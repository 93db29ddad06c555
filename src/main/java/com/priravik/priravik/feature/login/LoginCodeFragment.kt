/*
 * Runs the screen where a login confirmation code is entered, acting as the view layer over
 * LoginCodeViewModel. newInstance packs the login state into arguments, and onViewCreated hands
 * them to the view model through initFromBundle only after every LiveData observer is attached.
 * From then on, view-model state flows through those observers into private render methods, and
 * user input flows back into the view model: typed digits, the IME done action, the resend and
 * next buttons, dialog choices and back presses. While the fragment is started, an SMS Retriever
 * broadcast receiver forwards retrieved messages to the view model. A Handler drives the
 * one-second resend countdown, and both it and the receiver are torn down in onDetach.
 */
package com.priravik.priravik.feature.login

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Resources
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.inputmethod.EditorInfo
import androidx.activity.addCallback
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.priravik.feature.widget.PriravikProgressBar
import com.priravik.feature.widget.TextAccentButton
import com.priravik.tools.AbsTextWatcher
import com.priravik.priravik.feature.login.common.SendCodeTypeListPanel
import com.priravik.priravik.struct.ActivatePromoCodeResponse
import app.dialog.createConfirmDialog
import app.analytics.DialogAnalyticsListener
import app.analytics.PhoneVerificationView
import app.analytics.PromoEvents
import app.user2.AuthCodeError
import app.user2.AuthCodeResult
import app.user2.AuthCodeType
import app.user2.UserUi
import colors.ChatColors
import app.country3.CountryInfo
import app.binding.LoginCodeBinding
import debugconfig.DebugOption
import app.dialog2.alertDialog
import util.FeatureFlags
import util.DigitConverter
import app.ui.hide
import app.ui.hideKeyboard
import app.ui.resolveThemeAttr
import app.ui.show
import app.ui.showDialogInFragment
import app.ui.showKeyboard
import app.ui.spToPx
import com.priravik.priravik.feature.core.BaseActivity
import toolbar.ToolbarHost
import app.logging3.logSevereError
import app.dialog3.ScreenEvent
import texts.R
import attrs.AttrIds
import app.applinks.AppUtils
import kotlinx.coroutines.launch
import java.util.ArrayList
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import javax.inject.Inject

class LoginCodeFragment : Hilt_LoginScreenFragment() {
    companion object {
        fun newInstance(
            cachedAuthKey: String?,
            user: UserUi?,
            countryInfo: CountryInfo?,
            phone: String?,
            promoCode: String?,
            sendCodeType: AuthCodeType?,
            sendCodeTypes: List<AuthCodeType>?,
            codeResponse: AuthCodeResult?,
            redirectToActivity: Boolean,
            lastError: AuthCodeError?
        ): LoginCodeFragment {
            // Only non-null values are put into the bundle, so initFromBundle sees an absent key
            // rather than a null entry; redirectToActivity is the exception and is always written.
            // The country is stored as the DTO from toCountryDto, lastError goes under the key
            // extraLastFirebaseError, and the type list is copied into an ArrayList because
            // putParcelableArrayList requires that class.
            return LoginCodeFragment().apply {
                arguments = Bundle().apply {
                    cachedAuthKey?.let { putString("extraCachedAuthKey", it) }
                    user?.let { putParcelable("extraUser", it) }
                    countryInfo?.let { putParcelable("extraCountry", it.toCountryDto()) }
                    phone?.let { putString("extraPhone", it) }
                    promoCode?.let { putString("extraPromoCode", it) }
                    sendCodeType?.let { putParcelable("extraSendCodeType", it) }
                    sendCodeTypes?.let { putParcelableArrayList("extraSendCodeTypes", ArrayList(it)) }
                    codeResponse?.let { putParcelable("extraCodeResponse", it) }
                    putBoolean("extraRedirectToActivity", redirectToActivity)
                    lastError?.let { putParcelable("extraLastFirebaseError", it) }
                }
            }
        }
    }

    /**
     * Host activity cast in onAttach, or null when the host does not implement LoginCodeListener;
     * every call through it is then silently skipped.
     */
    private var listener: LoginCodeListener? = null
    /**
     * Non-null only while registered, which lets registerSmsReceiver skip repeat registrations and
     * lets unregisterSmsReceiver know there is something to release.
     */
    private var smsReceiver: BroadcastReceiver? = null
    /**
     * Created fresh by each startResendTimer call and cleared in onDetach, so at most one
     * countdown chain is posted at a time.
     */
    private var handler: Handler? = null
    /**
     * Code-view item sizes read from the layout on the first setCodeLength call; all three at 0
     * means they have not been read yet.
     */
    private var itemWidth = 0
    private var itemSpacing = 0
    private var itemTextSize = 0F

    @Inject
    lateinit var loginCodeAnalytics: PhoneVerificationView

    @Inject
    lateinit var promoCodeAnalytics: PromoEvents

    @Inject
    lateinit var defaultDialogAnalytics: DialogAnalyticsListener

    private lateinit var binding: LoginCodeBinding

    private val viewModel: LoginCodeViewModel by viewModels()

    /**
     * Attached to the scroll view's tree observer in onViewCreated and detached in onDestroyView,
     * so the toolbar fade follows every scroll.
     */
    private val scrollChangedListener = ViewTreeObserver.OnScrollChangedListener {
        updateToolbarAlpha()
    }

    /**
     * Posted on the code view by highlightErrorOnInputCodeView to end the error highlight after a
     * delay. It restores the line colour, empties the entered code and fades the error text out.
     */
    private val clearErrorRunnable = Runnable {
        binding.pvCode.setLineColor(ContextCompat.getColorStateList(requireContext(), ChatColors.Line))
        binding.pvCode.setText(null)
        hideCodeError()
    }

    override val contentView: View
        get() = binding.bSnackBorder

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A safe cast, so a host that is not a LoginCodeListener leaves the listener null instead
        // of throwing.
        listener = context as? LoginCodeListener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = LoginCodeBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDetach() {
        listener = null
        // The receiver is registered on the fragment's context, so it is released here, before the
        // context is lost; pending countdown ticks are dropped for the same reason.
        unregisterSmsReceiver()
        handler?.removeCallbacksAndMessages(null)
        handler = null
        super.onDetach()
    }

    override fun onResume() {
        super.onResume()
        // While the activity loader is shown, the code field is not focused, so the keyboard stays
        // down over the loader.
        if (isProgressBarVisible()) {
            return
        }

        focusCodeInput()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The receiver is released when state is saved and registered again in the next onStart,
        // so no broadcast reaches a fragment whose state is already saved.
        unregisterSmsReceiver()
    }

    override fun onStart() {
        super.onStart()
        registerSmsReceiver()

        // If the session is already authorized when the screen starts, it goes straight to onAuth,
        // which lets the view model continue with the stored login data.
        launch {
            if (viewModel.isAuthorized()) {
                onAuth()
            }
        }
    }

    override fun onStop() {
        // A code-type panel left open would otherwise remain as a child fragment after the screen
        // stops.
        dismissSendCodeTypePanel()
        super.onStop()
    }

    override fun onDestroyView() {
        // The view is already out of the window here, so the listener is taken off the window's
        // observer, which the decor view still reaches.
        requireActivity().window.decorView.viewTreeObserver.removeOnScrollChangedListener(scrollChangedListener)
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // All observers are attached before initFromBundle runs further down, so none of the state
        // it publishes misses its renderer.
        viewModel.descriptionLiveData.observe(viewLifecycleOwner) { description ->
            setDescription(description)
        }
        viewModel.codeLengthLiveData.observe(viewLifecycleOwner) { length ->
            setCodeLength(length)
        }
        viewModel.progressLiveData.observe(viewLifecycleOwner) { data ->
            if (data.isVisible) {
                showLoader(data.text, data.solidColor)
            } else {
                hideLoader()
            }
        }
        viewModel.phoneLiveData.observe(viewLifecycleOwner) { phone ->
            kotlin.runCatching {
                binding.pvCode.setText(phone)
            }
        }
        viewModel.errorTextLiveData.observe(viewLifecycleOwner) { text ->
            if (text.isNullOrEmpty()) {
                hideCodeError()
            } else {
                showCodeError(text)
            }
        }
        viewModel.loadingLiveData.observe(viewLifecycleOwner) { isLoading ->
            highlightErrorOnInputCodeView(isError = isLoading)
        }
        viewModel.authLoadingLiveData.observe(viewLifecycleOwner) { isLoading ->
            if (isLoading) {
                focusCodeInput()
            } else {
                submitCode()
            }
        }
        viewModel.sendCodeTypesLiveData.observe(viewLifecycleOwner) { types ->
            setSendCodeTypes(types)
        }
        viewModel.resendTimerLiveData.observe(viewLifecycleOwner) { remain ->
            if (remain > 0) {
                startResendTimer(remain)
            } else {
                hideResendTimerView()
            }
        }
        viewModel.canResendLiveData.observe(viewLifecycleOwner) { canResend ->
            setLoading(canResend)
        }
        viewModel.toastLiveData.observe(viewLifecycleOwner) { message ->
            showSnack(message)
        }
        viewModel.authResultLiveData.observe(viewLifecycleOwner) { response ->
            handleResponse(response)
        }
        viewModel.recoverProfileLiveData.observe(viewLifecycleOwner) {
            showExitDialog()
        }
        viewModel.authParamsLiveData.observe(viewLifecycleOwner) { params ->
            authPresenter.auth(params.first, params.second)
        }
        viewModel.goToPhoneLiveData.observe(viewLifecycleOwner) { event ->
            forwardLoginData(event.user, event.promoCode, event.country, event.phone, event.sendCodeTypes, event.lastError)
        }
        viewModel.checkCodeLiveData.observe(viewLifecycleOwner) {
            (activity as? LoginStatusView)?.showPinScreen()
        }
        viewModel.sameCodeTypeLiveData.observe(viewLifecycleOwner) {
            listener?.onRetry()
        }
        viewModel.cachedAuthErrorLiveData.observe(viewLifecycleOwner) {
            // Fetching the confirmation code again runs in a coroutine, because
            // tryToForceRequestConfirmationCode is a suspend call.
            launch {
                viewModel.tryToForceRequestConfirmationCode(requireContext())
            }
        }

        // Reads the bundle written by newInstance; the activity is passed along with the
        // arguments.
        viewModel.initFromBundle(requireActivity(), arguments)

        binding.scrollView.viewTreeObserver.addOnScrollChangedListener(scrollChangedListener)

        binding.pvCode.setOnEditorActionListener { _, actionId, _ ->
            when (actionId) {
                EditorInfo.IME_ACTION_DONE -> {
                    submitCode()
                    true
                }

                else -> false
            }
        }
        // Every edit is checked as it happens. There is no separate submit step: the view model
        // receives the full current text after each change.
        binding.pvCode.addTextChangedListener(object : AbsTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Rewriting the field through setText would fire this watcher again, so it is
                // detached around the write to avoid endless recursion. After the rewrite, the
                // original text s is still what gets converted and checked below.
                if (FeatureFlags.isPersianDigitsEnabled()) {
                    binding.pvCode.removeTextChangedListener(this)
                    binding.pvCode.setText(DigitConverter.toPersianDigits(s ?: ""))
                    binding.pvCode.addTextChangedListener(this)
                }
                // Whatever digits the field shows, the view model always gets the text produced by
                // DigitConverter.toEnglish.
                val text = DigitConverter.toEnglish(s ?: "")
                loginCodeAnalytics.showCodeCountdown(text.toString(), count)
                viewModel.checkCode(text.toString())
            }
        })
        // Returning true consumes every touch, so the view's own touch handling never runs; a tap
        // only focuses the field and raises the keyboard.
        binding.pvCode.setOnTouchListener { _, _ ->
            focusCodeInput()
            true
        }
        binding.bNext.setOnClickListener {
            loginCodeAnalytics.hideLoading()
            requestResend()
        }
        // Bound to the view lifecycle, so the callback is removed with the view. While it is
        // active, back no longer pops the screen; it asks the view model through
        // notifyAuthRequired instead.
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner) {
            viewModel.notifyAuthRequired()
        }
    }

    override fun onAuth() {
        super.onAuth()

        // Reached both from the authorization check in onStart and from the auth flow started by
        // authParamsLiveData.
        viewModel.handleLoginData()
    }

    override fun onUnhandledException(exception: Exception?) {
        super.onUnhandledException(exception)

        // The base class handles the exception first, and then the view model turns it into screen
        // state such as the error text.
        viewModel.handleAuthError(exception)
    }

    override fun getHostContext(): Context? {
        // Null once the fragment is detached from its activity.
        return activity
    }

    private fun setDescription(text: CharSequence?) {
        binding.tvDescription.text = text
    }

    private fun showSnack(text: String) {
        showSnackbar {
            setMessage(text)
            setDuration(0)
        }
    }

    private fun updateToolbarAlpha() {
        // Example: with a toolbar 120 px tall and scrollY 30, alpha is 30 / 120 = 0.25, and from
        // scrollY 120 onward it stays at 1. A host that is not a ToolbarHost gives a height of 0,
        // so any non-negative scroll yields 1 and the division never runs.
        val toolbarHeight = (activity as? ToolbarHost)?.getToolbarHeight() ?: 0
        val alpha = if (binding.scrollView.scrollY < toolbarHeight) {
            binding.scrollView.scrollY / toolbarHeight.toFloat()
        } else {
            1F
        }
        (activity as? ToolbarHost)?.setToolbarProgress(alpha)
    }

    private fun registerSmsReceiver() {
        // onStart can run many times; this guard keeps a single receiver registered.
        if (smsReceiver != null) {
            return
        }

        // SmsRetriever comes from Google Play Services, so without them the screen works without
        // automatic code reading.
        if (!AppUtils.isGooglePlayServicesAvailable(requireContext())) {
            return
        }

        // Every broadcast intent, including null, is passed to the view model as is; the view
        // model pulls the message out of it.
        smsReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent?) {
                viewModel.handleSmsRetrieved(intent)
            }
        }
        // Any exception from registering or starting the retriever is logged and the receiver is
        // released, so the next onStart can try again from a clean state.
        kotlin.runCatching {
            // From Android 14 a context-registered receiver must declare whether it is exported.
            // The receiver must be exported here, because the broadcast comes from Play Services,
            // and the send permission limits which senders can deliver to it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                requireContext().registerReceiver(
                    smsReceiver,
                    IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION),
                    SmsRetriever.SEND_PERMISSION,
                    null,
                    Context.RECEIVER_EXPORTED
                )
            } else {
                @Suppress("UnspecifiedRegisterReceiverFlag")
                requireContext().registerReceiver(
                    smsReceiver,
                    IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION),
                    SmsRetriever.SEND_PERMISSION,
                    null
                )
            }
            // Receiver registration only sets up listening; this call starts the retriever. An
            // asynchronous failure gets the same treatment as a synchronous one.
            SmsRetriever.getClient(requireContext()).startSmsRetriever().addOnFailureListener { e ->
                logSevereError(e)
                unregisterSmsReceiver()
            }
        }.onFailure { error ->
            logSevereError(error)
            unregisterSmsReceiver()
        }
    }

    private fun unregisterSmsReceiver() {
        smsReceiver?.let {
            // A failure to unregister, for example a receiver that is no longer registered, is
            // caught and dropped. The field below is cleared in every case.
            runCatching {
                requireContext().unregisterReceiver(it)
            }
        }
        // Clearing the field lets registerSmsReceiver register afresh next time.
        smsReceiver = null
    }

    private fun startResendTimer(remainSeconds: Int) {
        // Example: remainSeconds 65 renders the label from the formatted 65 seconds and a content
        // description with minutes 1 and seconds 5. Each later tick takes one second off and
        // renders the label and description again.
        val remain = AtomicInteger(remainSeconds)
        val text = getString(R.string.ConfirmationCodeResendLabelFormat).format(AppUtils.formatDuration(remain.get()))
        val description = getString(R.string.ConfirmationCodeResendLabelFormatContentDescription).format((remain.get() / 60).toString(), (remain.get() % 60).toString())

        binding.tvResendTimer.text = if (FeatureFlags.isPersianDigitsEnabled()) DigitConverter.toPersianDigits(text) else text
        binding.tvResendTimer.contentDescription = if (FeatureFlags.isPersianDigitsEnabled()) DigitConverter.toPersianDigits(description) else description
        binding.tvResendTimer.alpha = 1F
        binding.tvResendTimer.show()
        // Any earlier countdown is cancelled before the new Handler is built, so two chains never
        // tick the same label.
        handler?.removeCallbacksAndMessages(null)
        handler = Handler(Looper.myLooper() ?: Looper.getMainLooper())
        handler?.postDelayed(object : Runnable {
            override fun run() {
                // A tick that arrives after the UI is gone exits without posting again, which ends
                // the chain.
                if (!isAliveForUi()) {
                    return
                }

                // If the label was hidden in the meantime, the chain stops without posting again;
                // only a new startResendTimer call restarts it.
                if (binding.tvResendTimer.isVisible) {
                    remain.set(remain.get() - 1)
                    // When the count reaches 0, the view model is told and no more ticks are
                    // posted, so the label keeps its last text, the one shown at 1 second.
                    if (remain.get() <= 0) {
                        viewModel.updateCodeEntryState()
                        return
                    }
                    val text = getString(R.string.ConfirmationCodeResendLabelFormat).format(AppUtils.formatDuration(remain.get()))
                    val description = getString(R.string.ConfirmationCodeResendLabelFormatContentDescription).format((remain.get() / 60).toString(), (remain.get() % 60).toString())
                    binding.tvResendTimer.text = if (FeatureFlags.isPersianDigitsEnabled()) DigitConverter.toPersianDigits(text) else text
                    binding.tvResendTimer.contentDescription = if (FeatureFlags.isPersianDigitsEnabled()) DigitConverter.toPersianDigits(description) else description
                    handler?.postDelayed(this, 1000)
                }
            }
        }, 1000)
    }

    private fun setLoading(isLoading: Boolean) {
        // True trades the code field for the next button; its click in onViewCreated opens the
        // resend dialog.
        if (isLoading) {
            loginCodeAnalytics.showNextStep()
            binding.pvCode.hide()
            binding.bNext.show()
        } else {
            binding.pvCode.show()
            binding.bNext.hide()
        }
    }

    private fun requestResend() {
        // Read once here to decide the dialog's text and which buttons it has. The default button
        // reads hasSessionPhone again when it is clicked.
        val hadViberOrWhatsapp = viewModel.hasSessionPhone()
        val dialogData = alertDialog {
            title = stringManager.getString(R.string.ConfirmationCodeNotGivenMessageFormatTitle)
            message = stringManager.getString(if (hadViberOrWhatsapp) R.string.ConfirmationCodeNotGivenMessageFormatCall else R.string.ConfirmationCodeNotGivenMessageFormat)
            configureContent {
                setOnCancel {
                    loginCodeAnalytics.clearCode()
                }
            }
            configureButtons {
                // When it is true, the dialog has two buttons, close and the call option. When it
                // is false, only the single default close button is shown.
                if (hadViberOrWhatsapp) {
                    addButton(stringManager.getString(R.string.ConfirmationCodeNotGivenMessageFormatCloseButton)) {
                        defaultDialogAnalytics.onDialogAction(ScreenEvent.SuggestCallLogin.SuggestCallLoginOption.SuggestCallLoginClose)
                        loginCodeAnalytics.clearCode()
                    }
                }
                addDefaultButton(stringManager.getString(if (hadViberOrWhatsapp) R.string.SuggestCallLoginChoiceOption else R.string.ConfirmationCodeNotGivenMessageFormatCloseButton)) {
                    // The live value decides the outcome: true starts the call option through
                    // validateAuthContext, false only closes the dialog and records a close.
                    if (viewModel.hasSessionPhone()) {
                        defaultDialogAnalytics.onDialogAction(ScreenEvent.SuggestCallLogin.SuggestCallLoginOption.SuggestCallLoginCall)
                        loginCodeAnalytics.showCodeInput()
                        viewModel.validateAuthContext(requireContext())
                    } else {
                        defaultDialogAnalytics.onDialogAction(ScreenEvent.SuggestCallLogin.SuggestCallLoginOption.SuggestCallLoginClose)
                        loginCodeAnalytics.clearCode()
                    }
                }
            }
        }
        defaultDialogAnalytics.onDialogShown(ScreenEvent.SuggestCallLogin)
        loginCodeAnalytics.showResendAvailable()
        showDialogInFragment(dialogData)
    }

    private fun setSendCodeTypes(allSendCodeTypes: List<AuthCodeType>?) {
        // Only types whose isVisible() returns exactly true are offered; a null list, an empty
        // list or a list with none visible hides the resend button.
        val sendCodeTypes = allSendCodeTypes?.filter { it.isVisible() == true }
        if (sendCodeTypes.isNullOrEmpty()) {
            binding.bResend.visibility = View.GONE
        } else {
            // The analytics call fires only when the button goes from hidden to shown, not on each
            // update of an already visible button.
            if (binding.bResend.visibility != View.VISIBLE) {
                loginCodeAnalytics.showLoading()
            }
            binding.bResend.setCallbacks(object : TextAccentButton.OnSectionClickListener {
                override fun onSectionClick(index: Int) {
                    // With one option, any tapped section resends through that single type and the
                    // index is ignored. With more than one, a list panel opens so the user can
                    // choose.
                    if (sendCodeTypes.size == 1) {
                        viewModel.resendCode(requireContext(), sendCodeTypes.getOrNull(0)?.getType())
                    } else {
                        loginCodeAnalytics.showCodeTypes(sendCodeTypes)
                        // Closing any panel already open keeps at most one child under the tag.
                        dismissSendCodeTypePanel()
                        val f = SendCodeTypeListPanel.newInstance({ sendCodeTypes }, { sendCodeType: AuthCodeType ->
                            if (isAliveForUi()) {
                                viewModel.resendCode(requireContext(), sendCodeType.getType())
                            }
                        })
                        f.show(childFragmentManager, "SendCodeTypeListPanel")
                    }
                }
            })
            binding.bResend.visibility = View.VISIBLE
        }
    }

    private fun dismissSendCodeTypePanel() {
        // Finds the panel by the same tag that setSendCodeTypes uses; dismissAllowingStateLoss
        // also works after state has been saved, for example when called from onStop.
        val childFragment = childFragmentManager.findFragmentByTag("SendCodeTypeListPanel")
        if (childFragment is DialogFragment) {
            childFragment.dismissAllowingStateLoss()
        }
    }

    private fun dimResendTimer() {
        // Hides the label by making it transparent rather than changing its visibility. The
        // countdown tick checks isVisible, so the timer keeps running under the loader.
        if (binding.tvResendTimer.isVisible) {
            binding.tvResendTimer.alpha = 0F
        }
    }

    private fun resetResendTimerAlpha() {
        if (binding.tvResendTimer.isVisible) {
            binding.tvResendTimer.alpha = 1F
        }
    }

    private fun highlightErrorOnInputCodeView(isError: Boolean) {
        val pv = binding.pvCode
        // Removing any pending reset first means only the most recent highlight schedules a clear.
        pv.removeCallbacks(clearErrorRunnable)

        if (isError) {
            val color = ContextCompat.getColor(requireContext(), ChatColors.Error)
            pv.setTextColor(color)
            pv.setLineColor(color)

            // A debug option can override the highlight time in milliseconds; a missing value or 0
            // falls back to 3000 ms.
            val errorDuration =
                debugManager.readOption(DebugOption.SnackDurationOption)?.takeIf { it != 0L }
                    ?: TimeUnit.SECONDS.toMillis(3)
            pv.postDelayed(clearErrorRunnable, errorDuration)
        } else {
            // Without an error, the colours are reset right away and no clear is scheduled, so the
            // entered text stays in place.
            pv.setTextColor(requireContext().resolveThemeAttr(AttrIds.textColor))
            pv.setLineColor(ContextCompat.getColorStateList(requireContext(), ChatColors.Line))
        }
    }

    private fun isProgressBarVisible(): Boolean {
        // True only when the host is a LoginStatusView whose loader view exists and is visible.
        return (activity as? LoginStatusView)?.loaderView?.isVisible == true
    }

    private fun hideLoader() {
        (activity as? BaseActivity)?.hideLoader()
        // Undoes dimResendTimer, so the countdown label appears again once the loader is gone.
        resetResendTimerAlpha()
    }

    private fun hideResendTimerView() {
        binding.tvResendTimer.hide()
    }

    private fun setCodeLength(length: Int) {
        loginCodeAnalytics.setCodeLength(length)
        // The length filter keeps typing and pasting within the same number of characters as the
        // displayed item count.
        binding.pvCode.itemCount = length
        binding.pvCode.filters = arrayOf<InputFilter>(
            InputFilter.LengthFilter(length)
        )

        // The layout's original item sizes are remembered on the first call
        if (itemWidth == 0 && itemSpacing == 0 && itemTextSize == 0F) {
            itemWidth = binding.pvCode.itemWidth
            itemSpacing = binding.pvCode.itemSpacing
            itemTextSize = binding.pvCode.textSize
        }

        // If the layout left any size at 0 or below, the code view keeps its current sizes and no
        // fitting is attempted.
        if (!(itemWidth > 0 && itemSpacing > 0 && itemTextSize > 0F)) {
            return
        }

        // The cached layout sizes are put back before fitting, so each call shrinks from the
        // original size rather than from an earlier shrunk size.
        binding.pvCode.itemWidth = itemWidth
        binding.pvCode.itemSpacing = itemSpacing
        binding.pvCode.setTextSize(0, itemTextSize)

        // In multi-window mode the full display width does not match the window, so the fitting is
        // skipped.
        if (requireActivity().isInMultiWindowMode) {
            return
        }

        // The width measured is the whole display's, not the window's, minus the code view's left
        // and right margins.
        val screenW = Resources.getSystem().displayMetrics.widthPixels -
            ((binding.pvCode.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0) -
            ((binding.pvCode.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0)
        // Example: 6 items 100 px wide with 20 px spacing give 6 × 100 + 5 × 20 = 700 px; if that
        // fits in the available width, nothing changes.
        val codeW = binding.pvCode.itemWidth * binding.pvCode.itemCount +
            binding.pvCode.itemSpacing * (binding.pvCode.itemCount - 1)
        if (!(screenW > 0 && codeW > 0 && screenW < codeW)) {
            return
        }

        // Shrink items, spacing and text by 1% per step until the code fits the screen width
        var w = codeW.toFloat()
        var itemW = binding.pvCode.itemWidth.toFloat()
        var itemS = binding.pvCode.itemSpacing.toFloat()
        var itemTS = binding.pvCode.textSize
        // Example: for 700 px against 600 px, each step multiplies the total by 0.99. After 15
        // steps it is about 602 px; after 16 it is about 596 px, which fits, so the sizes from
        // step 16 are applied.
        while (w > screenW) {
            itemW -= itemW / 100
            itemS -= itemS / 100
            itemTS -= itemTS / 100
            w = itemW * binding.pvCode.itemCount + (binding.pvCode.itemCount - 1) * itemS
            if (w > 0 && w <= screenW) {
                // The values are truncated to whole pixels, which can only make the final width
                // smaller, never push it past the limit.
                binding.pvCode.itemWidth = itemW.toInt()
                binding.pvCode.itemSpacing = itemS.toInt()
                // Unit 0 is TypedValue.COMPLEX_UNIT_PX, because textSize is read in pixels. The
                // size never goes below 10 sp.
                binding.pvCode.setTextSize(0, itemTS.coerceAtLeast(requireContext().spToPx(10).toFloat()))
                return
            }
        }
    }

    private fun showCodeError(text: String) {
        // Alpha is set back to 1 because an earlier hideCodeError fade leaves it at 0.
        binding.tvCodeError.text = text
        binding.tvCodeError.alpha = 1F
        binding.tvCodeError.visibility = View.VISIBLE
    }

    private fun hideCodeError() {
        // Cancelling first keeps a fade already running from overlapping this one.
        binding.tvCodeError.animate().cancel()
        binding.tvCodeError.animate()
            .alpha(0F)
            .setDuration(300)
            .withEndAction {
                // The view is removed from layout only after the 300 ms fade ends, and the
                // keyboard is then raised for the code field.
                binding.tvCodeError.visibility = View.GONE
                showKeyboard(binding.pvCode)
            }.start()
    }

    private fun focusCodeInput() {
        if (!isAliveForUi()) {
            return
        }

        // While setLoading has the field hidden, it gets no focus and no keyboard.
        if (binding.pvCode.visibility == View.VISIBLE) {
            binding.pvCode.requestFocus()
            showKeyboard(binding.pvCode)
        }
    }

    // Hides the keyboard once code input is finished
    private fun submitCode() {
        if (!isAliveForUi()) {
            return
        }

        hideKeyboard(binding.pvCode)
    }

    private fun handleResponse(response: ActivatePromoCodeResponse?) {
        // The activity class name is reported as the screen name for both outcomes.
        val screenName = requireActivity().javaClass.simpleName
        // A null response or one without success true counts as an error for analytics.
        if (response?.success == true) {
            promoCodeAnalytics.onPromoCodeOk(screenName)
        } else {
            promoCodeAnalytics.onPromoCodeError(screenName)
        }
        // A dialog appears only when the response has a message and the fragment still has a
        // context. Confirming it calls proceedAfterAuth, and with no message no dialog is shown.
        response?.message?.let { message ->
            context?.let { ctx ->
                ctx.createConfirmDialog(
                    message,
                    {
                        viewModel.proceedAfterAuth()
                    }
                )?.let { showDialogInFragment(it) }
            }
        }
    }

    private fun showLoader(text: String?, solidColor: Boolean) {
        // A loader that is already visible keeps its current colour and state.
        if (((activity as? LoginStatusView)?.loaderView as? PriravikProgressBar)?.isVisible == true) {
            return
        }

        // The background comes from the theme attribute, with -1 as the fallback; solidColor
        // forces its alpha to 255 so the loader is fully opaque.
        val color = AppUtils.resolveThemeColor(requireActivity(), AttrIds.loaderBackgroundColor, -1)
        ((activity as? LoginStatusView)?.loaderView as? PriravikProgressBar)?.setLoaderBackgroundColor(
            if (solidColor) ColorUtils.setAlphaComponent(color, 255) else color
        )
        (activity as? BaseActivity)?.showLoader(null)
        // The countdown label is made transparent while the loader covers the screen; hideLoader
        // restores it.
        dimResendTimer()
    }

    private fun showExitDialog() {
        val dialogData = alertDialog {
            title = stringManager.getString(R.string.ClosePopUpTitle)
            message = stringManager.getString(R.string.ClosePopUpMessage)
            configureContent {
                // The dialog cannot be cancelled, so the user must choose one of the two buttons.
                setCancelable(false)
            }
            configureButtons {
                addButton(stringManager.getString(R.string.NoButton)) {
                    defaultDialogAnalytics.onDialogAction(ScreenEvent.ConfirmRecoverProfile.ConfirmRecoverProfileOption.ConfirmRecoverProfileNo)
                    viewModel.cancelProfileRecovery()
                }
                addDefaultButton(stringManager.getString(R.string.YesButton)) {
                    defaultDialogAnalytics.onDialogAction(ScreenEvent.ConfirmRecoverProfile.ConfirmRecoverProfileOption.ConfirmRecoverProfileYes)
                    viewModel.recoverProfile()
                }
            }
        }
        defaultDialogAnalytics.onDialogShown(ScreenEvent.ConfirmRecoverProfile)
        showDialogInFragment(dialogData)
    }

    private fun forwardLoginData(
        user: UserUi?,
        promoCode: String?,
        country: CountryInfo?,
        phone: String?,
        sendCodeTypes: List<AuthCodeType>?,
        lastError: AuthCodeError?
    ) {
        // Returns the collected login state to the host screen; nothing happens if the host is not
        // a LoginCodeListener.
        listener?.showAuthScreen(user, promoCode, country, phone, sendCodeTypes, lastError)
    }
}
