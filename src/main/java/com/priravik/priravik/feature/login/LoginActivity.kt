/*
 * Runs the login flow in one content frame. It swaps a phone-entry fragment, a code fragment, a
 * PIN fragment, an enroll fragment and a required-profile fragment in and out of that frame,
 * driven by LiveData from LoginViewModel and BiometricLoginViewModel and by fragment callbacks
 * through the view interfaces. Each exit goes through finishLoginProcess, which stores the result
 * and next intent in pendingResult. It then finishes at once, or, when isLegacyFlagSet, asks
 * getMiveTec and may open an identity screen; when that screen returns, the finish is replayed
 * with skipMiveTec true. A country picker returns its choice through countryLauncher, and back
 * presses are swallowed while backButtonDisabled emits true.
 */
package com.priravik.priravik.feature.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.priravik.feature.widget.applyPriravikTint
import validation.OrderValidator
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import app.analytics.CountryPickerTracker
import app.auth.verify.VerificationCache
import app.binding.ToolbarLogoBinding
import app.country3.CountryInfo
import com.priravik.priravik.feature.cities.CitiesActivity
import com.priravik.priravik.feature.address_search.AddressSearchActivity
import com.priravik.priravik.feature.cpf.CPFActivity
import com.priravik.priravik.feature.cpf.ConfirmIdentityActivity
import com.priravik.priravik.feature.biometrics.BiometricPinFragment
import com.priravik.priravik.feature.biometrics.BiometricEnrollFragment
import app.res.ResourceIds
import app.loader.LoaderOptions
import toolbar.ToolbarHost
import app.profile2.Banner
import app.res.AnimationResources
import app.route.state.NavigationResult
import app.route.state.toState
import res.StringRes
import app.ui.removeFragmentsById
import app.ui.setToolbarNavigationIcon
import app.user2.AuthCodeError
import app.user2.AuthCodeResult
import app.user2.AuthCodeType
import app.user2.UserUi
import androidx.core.content.IntentCompat
import androidx.core.os.bundleOf
import com.priravik.priravik.struct.CountryInfo as ParcelableCountryInfo
import com.priravik.priravik.feature.biometrics.BiometricLoginViewModel
import com.priravik.priravik.feature.main.MainActivityV2
import com.priravik.priravik.feature.profile.required.RequiredProfileFragment
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * Every show method below replaces whatever sits in ResourceIds.contentFrame, so at most one of
 * the login fragments is shown through these calls at a time.
 */
class LoginActivity :
    Hilt_LoginActivity(), LoginCodeView, ToolbarHost, LoginCodeListener, LoginStatusView {
    /**
     * Assigned in onCreate; the loader and toolbar callbacks read it, so they must not run before
     * inflation or the lateinit access throws.
     */
    private lateinit var binding: ToolbarLogoBinding
    @Inject
    lateinit var loginAnalytics: CountryPickerTracker

    private val loginViewModel: LoginViewModel by viewModels()
    private val biometricViewModel: BiometricLoginViewModel by viewModels()
    /**
     * The last result code and next intent given to finishLoginProcess, kept so identityLauncher
     * can replay them; null until the first finish attempt.
     */
    private var pendingResult: Pair<Int?, Intent?>? = null
    /**
     * Holds the single running finish coroutine; each finishLoginProcess call cancels the previous
     * one before starting its own.
     */
    private var finishJob: Job? = null
    override val loaderOptions = LoaderOptions(overlay = true)
    /**
     * Acts only on RESULT_OK; a cancelled picker leaves the country unchanged.
     */
    private val countryLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // Becomes null when the result has no data or no EXTRA_COUNTRY_INFO extra, and
                // that null is still tracked and passed to onCountryChanged.
                val info = result.data
                    ?.let {
                        IntentCompat.getParcelableExtra(
                            it, "EXTRA_COUNTRY_INFO", ParcelableCountryInfo::class.java)
                    }
                    ?.toCountryInfo()
                loginAnalytics.trackCountrySelected(info)
                loginViewModel.onCountryChanged(info)
            }
        }
    /**
     * Ignores the identity screen's result code and replays pendingResult with skipMiveTec true,
     * so getMiveTec is not asked again and the flow cannot loop back into another identity screen.
     */
    private val identityLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            pendingResult?.let { finishLoginProcess(it.first, it.second, true) }
        }
    // Swallows back presses while login is loading
    private val backCallback =
        object : OnBackPressedCallback(false) {
            // The empty body is the point: while enabled this callback consumes the press, so the
            // activity is not finished by back.
            override fun handleOnBackPressed() {}
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ToolbarLogoBinding.inflate(layoutInflater)
        val root = binding.root
        // All wiring below runs only when setLayoutSafely returns true; otherwise the activity has
        // no observers and shows no fragment.
        if (setLayoutSafely(root)) {
            // Registered with this activity as the lifecycle owner, so the callback is dropped
            // when the activity is destroyed.
            onBackPressedDispatcher.addCallback(this, backCallback)
            initToolbar(binding.toolbar)
            setProgressBar(binding.header.progressBar)
            binding.logo.applyPriravikTint(OrderValidator.isValid(buildConfiguration))
            // The same handling runs again in onNewIntent, so the view model sees every intent
            // delivered to this activity.
            loginViewModel.handleIntent(intent)
            // Finishes with RESULT_OK and no next activity, so control returns to whoever started
            // login.
            loginViewModel.goToMain.observe(this) {
                popBackAndFinish(RESULT_OK, null)
            }
            // A null requirement is ignored; a non-null one opens the required-profile screen.
            loginViewModel.requirement.observe(this) { requirement ->
                showProfileFragment(requirement ?: return@observe)
            }
            // Opens AddressSearchActivity without setting a result code; the same extras are built
            // in the profile result listener, so both places must stay in step.
            loginViewModel.bankCard.observe(this) { address ->
                val intent =
                    Intent(this, AddressSearchActivity::class.java).apply {
                        putExtra("extraNavigateToMain", true)
                        putExtra("extraPointIndex", 0)
                        putExtra("extraShowTelbeVex", true)
                        // The previous address is added only when the view model supplied one.
                        address?.let { putExtra("extraPreviousAddress", it) }
                    }
                popBackAndFinish(null, intent)
            }
            loginViewModel.redirect.observe(this) {
                popBackAndFinish(RESULT_OK, Intent(this, MainActivityV2::class.java))
            }
            // Any biometric event resumes navigation, the same as onRetry.
            biometricViewModel.eventLiveData.observe(this) {
                loginViewModel.finishNavigate()
            }
            biometricViewModel.pinResetState.observe(this) { showEnrollFragment() }
            // flowWithLifecycle at CREATED stops collection once the lifecycle drops below
            // CREATED; for example, an emitted true enables backCallback and a later false
            // re-enables normal back.
            launch {
                loginViewModel.backButtonDisabled
                    .flowWithLifecycle(lifecycle, Lifecycle.State.CREATED)
                    .collectLatest { isLoading -> backCallback.isEnabled = isLoading }
            }
            // Only on a fresh start; after recreation the fragment manager restores the current
            // fragment itself, so the phone screen is not stacked over it.
            if (savedInstanceState == null) {
                val currentFragment = supportFragmentManager.fragments.firstOrNull()
                // Skips the phone screen when the required-profile screen already holds the first
                // fragment slot.
                if (currentFragment !is RequiredProfileFragment) {
                    loginViewModel.loginData.observe(this) { data ->
                        data ?: return@observe
                        // The initial phone screen takes countryInit and animate from the view
                        // model, with no code types and no previous error.
                        showAuthFragment(
                            user = data.user,
                            countryInfo = data.countryInfo,
                            countryInit = data.countryInit,
                            phone = data.phone,
                            promoCode = data.promoCode,
                            sendCodeTypes = null,
                            animate = data.animate,
                            lastError = null)
                    }
                }
            }
        }
    }

    /**
     * Runs on every destroy: it unregisters both launchers, resets the tracker and clears the
     * shared VerificationCache fields.
     */
    override fun onDestroy() {
        super.onDestroy()
        countryLauncher.unregister()
        identityLauncher.unregister()
        loginAnalytics.reset()
        VerificationCache.clearFields()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        loginViewModel.handleIntent(intent)
    }

    /**
     * Re-binds the same progress bar that onCreate bound.
     */
    override fun bindLoaderListener() {
        setProgressBar(binding.header.progressBar)
    }

    /**
     * Retry resumes navigation through the view model, as a biometric event does.
     */
    override fun onRetry() {
        loginViewModel.finishNavigate()
    }

    override val loaderView: View
        get() = binding.header.progressBar

    override fun setContentVisible(visible: Boolean) {
        getToolbar()?.isVisible = visible
        binding.logo.isVisible = visible
    }

    override fun setToolbarProgress(alpha: Float) {
        binding.underlineView.alpha = alpha
    }

    /**
     * Returns 0 when there is no toolbar or it has not been measured yet.
     */
    override fun getToolbarHeight(): Int = getToolbar()?.measuredHeight ?: 0

    override fun setBackButtonVisible(visible: Boolean) = setBackNavigationEnabled(visible)

    /**
     * true shows the navigation icon with the close description, false removes it;
     * showProfileFragment's back action checks for this icon before it does anything.
     */
    override fun setBackNavigationEnabled(visible: Boolean) {
        if (visible) {
            getToolbar()?.setToolbarNavigationIcon(this)
            getToolbar()?.setNavigationContentDescription(StringRes.closeDescription)
        } else {
            getToolbar()?.navigationIcon = null
        }
    }

    override fun setToolbarTitle(text: CharSequence?) {
        getToolbar()?.title = text
    }

    /**
     * Phone and promo code are stored in the view model before leaving, so they are still held
     * when the picked country comes back through countryLauncher.
     */
    override fun openCountryPicker(
        phone: String?,
        prefix: String?,
        countryInfo: CountryInfo?,
        promoCode: String?,
    ) {
        loginAnalytics.trackCountrySearch()
        loginViewModel.setPhone(phone)
        loginViewModel.setPromoCode(promoCode)
        // The picker is for the phone number: the country list with its codes, the current country first.
        val intent =
            Intent(this, CitiesActivity::class.java)
                .putExtra("COUNTRY_PHONE_CODE", countryInfo?.code)
                .putExtra("ONLY_COUNTRIES", true)
        countryLauncher.launch(intent)
    }

    override fun showPinScreen() {
        showPinFragment()
    }

    /**
     * Returning to the phone screen always animates in the back direction and never marks the
     * country as initial.
     */
    override fun showAuthScreen(
        user: UserUi?,
        promoCode: String?,
        countryInfo: CountryInfo?,
        phone: String?,
        sendCodeTypes: List<AuthCodeType>?,
        lastAuthError: AuthCodeError?,
    ) {
        showAuthFragment(
            user = user,
            countryInfo = countryInfo,
            countryInit = false,
            phone = phone,
            sendCodeTypes = sendCodeTypes,
            promoCode = promoCode,
            animate = true,
            lastError = lastAuthError)
    }

    /**
     * Only the promo code is pushed to the view model; every other value goes into the code
     * fragment's arguments.
     */
    override fun showState(
        cachedAuthKey: String?,
        user: UserUi?,
        countryInfo: CountryInfo?,
        phone: String?,
        promoCode: String?,
        sendCodeType: AuthCodeType?,
        sendCodeTypes: List<AuthCodeType>?,
        codeResponse: AuthCodeResult?,
        lastError: AuthCodeError?,
    ) {
        loginViewModel.setPromoCode(promoCode)
        showCodeFragment(
            cachedAuthKey = cachedAuthKey,
            user = user,
            countryInfo = countryInfo,
            phone = phone,
            promoCode = promoCode,
            sendCodeType = sendCodeType,
            sendCodeTypes = sendCodeTypes,
            codeResponse = codeResponse,
            lastError = lastError)
    }

    /**
     * finishLoginProcess calls this with a null text and forceMessage true to show the loader
     * while it waits for getMiveTec.
     */
    override fun showMessage(text: String?, forceMessage: Boolean) {
        binding.header.progressBar.show(this, text, forceMessage)
    }

    /**
     * Clears the content frame first, then finishes without skipping, so the getMiveTec check can
     * still run.
     */
    private fun popBackAndFinish(result: Int?, intent: Intent?) {
        supportFragmentManager.removeFragmentsById(ResourceIds.contentFrame)
        finishLoginProcess(result, intent, false)
    }

    /**
     * Trace: with skipMiveTec false and isLegacyFlagSet true, it shows the loader and asks
     * getMiveTec. If bank card is required, it opens ConfirmIdentityActivity; if a card is
     * otherwise required, it opens CPFActivity with extraSkipAvailable. With null or no card
     * required, it calls itself with true and takes the direct path.
     */
    private fun finishLoginProcess(
        result: Int?,
        nextIntent: Intent?,
        skipMiveTec: Boolean,
    ) {
        // Stored before any check so the identity screen's return can replay exactly this result
        // and intent.
        pendingResult = Pair(result, nextIntent)
        finishJob?.cancel()
        finishJob =
            launch {
                // Direct path: setResult runs only for a non-null code, the next activity starts
                // only if given, and the activity always finishes.
                if (skipMiveTec || !loginViewModel.isLegacyFlagSet) {
                    loginViewModel.startBankCardSuggestion()
                    result?.let { setResult(it) }
                    nextIntent?.let { startActivity(it) }
                    finish()
                    return@launch
                }
                showMessage(null, true)
                val requirements = loginViewModel.getMiveTec()
                // A null requirements object makes this comparison false, so it goes to the else
                // branch and finishes directly.
                if (requirements?.requiresAnyCard == true) {
                    val intent =
                        if (requirements.isBankCardRequired)
                            ConfirmIdentityActivity.createIntent(this@LoginActivity, requirements)
                        else
                            Intent(this@LoginActivity, CPFActivity::class.java)
                                .putExtra("extraSkipAvailable", requirements.isAllowSkipRequiredInfo)
                    // The flow continues in identityLauncher's callback, which replays
                    // pendingResult.
                    identityLauncher.launch(intent)
                } else {
                    // The nested call cancels this job, which has nothing left to do, and launches
                    // a new one that takes the direct path.
                    finishLoginProcess(result, nextIntent, true)
                }
            }
    }

    /**
     * Sets a close icon whose click runs backAction, listens for the profile fragment's result
     * under EXTRA_RESULT, then shows RequiredProfileFragment; any exception thrown in these steps
     * is discarded by runCatching.
     */
    private fun showProfileFragment(mandatoryProfileFieldInfo: Banner) {
        loginAnalytics.trackCountryPickerOpen()
        // Does nothing when the navigation icon is absent; otherwise it logs out and opens
        // MainActivityV2 with RESULT_OK, skipping the getMiveTec check.
        val backAction =
            fun() {
                launch {
                    if (getToolbar()?.navigationIcon == null) return@launch
                    loginViewModel.logout()
                    finishLoginProcess(
                        RESULT_OK,
                        Intent(this@LoginActivity, MainActivityV2::class.java),
                        true)
                }
            }
        runCatching {
            getToolbar()?.setToolbarNavigationIcon(this)
            getToolbar()?.setNavigationContentDescription(StringRes.closeDescription)
            getToolbar()?.setNavigationOnClickListener { backAction() }
            // Tied to this activity's lifecycle, so results arrive only while it is at least
            // started.
            supportFragmentManager.setFragmentResultListener("EXTRA_RESULT", this) { key, bundle ->
                if (key != "EXTRA_RESULT") return@setFragmentResultListener
                val result = RESULT_OK
                loginAnalytics.trackCountryPickerClose()
                // A missing string becomes empty before it is mapped to a NavigationResult.
                val executedCode = bundle.getString("EXTRA_RESULT").orEmpty()
                // Only BackPressed takes the back action; any other value is treated as completion
                // of the profile step.
                when (NavigationResult.FACTORY.fromValue(executedCode)) {
                    NavigationResult.BackPressed -> {
                        backAction()
                        return@setFragmentResultListener
                    }

                    else -> {}
                }
                supportFragmentManager.removeFragmentsById(ResourceIds.contentFrame)
                // isRedirectToActivity with isLegacyVerified opens address search with no result
                // code; isRedirectToActivity alone opens MainActivityV2 with RESULT_OK; otherwise
                // it returns RESULT_OK with no next screen. Each branch finishes without skipping
                // getMiveTec.
                if (loginViewModel.isRedirectToActivity) {
                    if (loginViewModel.isLegacyVerified) {
                        val intent =
                            Intent(this, AddressSearchActivity::class.java).apply {
                                putExtra("extraNavigateToMain", true)
                                putExtra("extraPointIndex", 0)
                                putExtra("extraShowTelbeVex", true)
                                loginViewModel.getCurrentBankCard()?.let {
                                    putExtra("extraPreviousAddress", it)
                                }
                            }
                        finishLoginProcess(null, intent, false)
                        return@setFragmentResultListener
                    }
                    finishLoginProcess(result, Intent(this, MainActivityV2::class.java), false)
                    return@setFragmentResultListener
                }
                finishLoginProcess(result, null, false)
            }
            // commitAllowingStateLoss still commits after state is saved, and such a transaction
            // can be lost if the activity is restored.
            supportFragmentManager
                .beginTransaction()
                .setCustomAnimations(
                    AnimationResources.forwardEnter,
                    AnimationResources.forwardExit)
                .replace(
                    ResourceIds.contentFrame,
                    RequiredProfileFragment.newInstance(mandatoryProfileFieldInfo.toState()))
                .commitAllowingStateLoss()
        }
    }

    /**
     * The code screen gets a back icon with the back description; its click goes through the
     * dispatcher, so backCallback swallows it while loading. A failure is dropped by getOrNull.
     */
    private fun showCodeFragment(
        cachedAuthKey: String?,
        user: UserUi?,
        countryInfo: CountryInfo?,
        phone: String?,
        promoCode: String?,
        sendCodeType: AuthCodeType?,
        sendCodeTypes: List<AuthCodeType>?,
        codeResponse: AuthCodeResult?,
        lastError: AuthCodeError?,
    ) {
        runCatching {
                getToolbar()?.setToolbarNavigationIcon(this)
                getToolbar()?.setNavigationContentDescription(StringRes.backDescription)
                getToolbar()?.setNavigationOnClickListener {
                    this@LoginActivity.onBackPressedDispatcher.onBackPressed()
                }
                supportFragmentManager
                    .beginTransaction()
                    .setCustomAnimations(
                        AnimationResources.forwardEnter,
                        AnimationResources.forwardExit)
                    .replace(
                        ResourceIds.contentFrame,
                        LoginCodeFragment.newInstance(
                            cachedAuthKey,
                            user,
                            countryInfo,
                            phone,
                            promoCode,
                            sendCodeType,
                            sendCodeTypes,
                            codeResponse,
                            loginViewModel.isRedirectToActivity,
                            lastError))
                    .commitAllowingStateLoss()
            }
            .getOrNull()
    }

    /**
     * The phone screen has no navigation icon; the back-direction animation is applied only when
     * animate is true, so the first screen from loginData can appear without one.
     */
    private fun showAuthFragment(
        user: UserUi?,
        countryInfo: CountryInfo?,
        countryInit: Boolean,
        phone: String?,
        sendCodeTypes: List<AuthCodeType>?,
        promoCode: String?,
        animate: Boolean,
        lastError: AuthCodeError?,
    ) {
        runCatching {
                getToolbar()?.navigationIcon = null
                val transaction = supportFragmentManager.beginTransaction()
                if (animate) {
                    transaction.setCustomAnimations(
                        AnimationResources.backEnter,
                        AnimationResources.backExit)
                }
                transaction.replace(
                    ResourceIds.contentFrame,
                    LoginPhoneFragment.newInstance(
                        user,
                        countryInfo,
                        countryInit,
                        phone,
                        sendCodeTypes,
                        promoCode,
                        lastError))
                transaction.commitAllowingStateLoss()
            }
            .getOrNull()
    }

    /**
     * Hides the keyboard and refreshes biometric state before the PIN fragment appears, so it
     * starts from current state; only the click listener is set here, not the icon.
     */
    private fun showPinFragment() {
        getToolbar()?.setNavigationOnClickListener { this@LoginActivity.onBackPressedDispatcher.onBackPressed() }
        this@LoginActivity.hideKeyboard()
        biometricViewModel.refreshState()
        supportFragmentManager
            .beginTransaction()
            .setCustomAnimations(
                AnimationResources.forwardEnter,
                AnimationResources.forwardExit)
            .replace(ResourceIds.contentFrame, BiometricPinFragment())
            .commitAllowingStateLoss()
    }

    /**
     * Opened when pinResetState emits; it uses plain commit with no animations, so it must run
     * before the activity saves its state or the commit throws.
     */
    private fun showEnrollFragment() {
        supportFragmentManager
            .beginTransaction()
            .replace(ResourceIds.contentFrame, BiometricEnrollFragment())
            .commit()
    }

    companion object {
        /**
         * Blank phone or promo values are left out, the country is stored as a DTO, and
         * extraRedirectToActivity is always written, false by default. For example, phone "  "
         * adds no extraPhone.
         */
        fun createIntent(
            context: Context,
            intentFlags: Int? = null,
            dataUri: Uri? = null,
            countryInfo: CountryInfo? = null,
            phone: String? = null,
            promoCode: String? = null,
            redirectToActivity: Boolean = false,
        ): Intent {
            val intent = Intent(context, LoginActivity::class.java)
            // Assignment replaces any flags already on the intent rather than adding to them.
            intentFlags?.let { intent.flags = it }
            countryInfo?.let { intent.putExtra("extraCountry", countryInfo.toCountryDto()) }
            if (!phone.isNullOrBlank()) {
                intent.putExtra("extraPhone", phone)
            }
            if (!promoCode.isNullOrBlank()) {
                intent.putExtra("extraPromoCode", promoCode)
            }
            intent.putExtra("extraRedirectToActivity", redirectToActivity)
            dataUri?.let { intent.data = it }
            return intent
        }

        /**
         * A null intent is ignored, so nothing starts.
         */
        fun launch(context: Context, intent: Intent?) {
            intent ?: return
            context.startActivity(intent)
        }
    }
}
