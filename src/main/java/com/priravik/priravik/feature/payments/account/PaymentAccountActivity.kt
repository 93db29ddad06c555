/*
 * Hosts one payment method's pages in a single container and swaps the details, history, premium
 * info, premium program and replenishment fragments with tagged replace transactions, never using
 * the back stack. LiveData from PaymentAccountViewModel decides which page is shown and which
 * outside activity opens. Three result launchers, registered in onCreate, send those results back
 * into the view model as card-binding restarts or reloads. A back callback returns to the details
 * page from any other page, and fragment lifecycle callbacks switch it on or off. onCreate must
 * inflate the binding and set the content before it registers launchers, subscribes observers and
 * handles the intent extras.
 */
package com.priravik.priravik.feature.payments.account

import app.analytics.PaymentsAnalytics
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.priravik.feature.debt.ui.DebtInfoPanel
import com.priravik.feature.webview.ui.WebViewActivity
import com.priravik.priravik.feature.cpf.CPFActivity
import com.priravik.priravik.feature.cpf.ConfirmIdentityActivity
import com.priravik.priravik.feature.premium.PremiumProgramFragment
import com.priravik.priravik.feature.profile.required.ExtraResultParser
import com.priravik.priravik.feature.profile.required.RequiredProfileActivity
import com.priravik.priravik.ui.fragments.PremiumInfoFragment
import databinding.PaymentAccountBinding
import app.debt.DebtDialogListener
import util.DigitConverter
import util.FeatureFlags
import identity.MiveTec
import kotlinx.coroutines.launch
import app.messages.UiMessage
import app.payments.ui.PaymentMethodFragment
import paymenthistory.PaymentHistoryFragment
import app.bankcard2.PaymentMethodUi
import app.profile2.Banner
import app.replenish.ui.ReplenishFragment
import app.res.ResourceIds
import app.route.state.NavigationResult
import app.route.state.toState
import strings.StringRes
import app.ui.setActionBarNavigationIcon

class PaymentAccountActivity : PaymentAccountActivityBase(), PremiumProgramFragment.Callbacks {

    companion object {
        /**
         * The key "payment_method" must match the key used to read the extra back when the screen
         * starts.
         */
        fun createIntent(
            context: Context?,
            paymentMethod: PaymentMethodUi?
        ): Intent {
            return Intent(context, PaymentAccountActivity::class.java).apply {
                putExtra("payment_method", paymentMethod)
            }
        }

        /**
         * Sets only the "owned_payment" flag and no payment method extra.
         */
        fun createOwnedPaymentIntent(
            context: Context?,
            ownedPayment: Boolean
        ): Intent {
            return Intent(context, PaymentAccountActivity::class.java).apply {
                putExtra("owned_payment", ownedPayment)
            }
        }
    }

    /**
     * Assigned in onCreate and unregistered in onDestroy; callers use ?. so a launch before
     * registration, or after an early return from onCreate, does nothing.
     */
    private var identityLauncher: ActivityResultLauncher<Intent>? = null
    private var webViewLauncher: ActivityResultLauncher<Intent>? = null
    private var profileLauncher: ActivityResultLauncher<Intent>? = null
    /**
     * Set in onCreate before initViews or getContentView reads it; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: PaymentAccountBinding

    /**
     * Not assigned here; it must be set before onCreate reaches the screen-opened event, or that
     * access throws.
     */
    lateinit var paymentsAnalytics: PaymentsAnalytics
    lateinit var analyticsHelper: DebtDialogListener

    /**
     * Created lazily on first access and kept across configuration changes, so
     * selectedPaymentMethod survives rotation.
     */
    private val viewModel by viewModels<PaymentAccountViewModel>()

    // Enabled only while the details fragment is not shown; going back restores it
    private val backPressedCallback = object : OnBackPressedCallback(false) {
        override fun handleOnBackPressed() {
            addOrRestoreDetailsFragment()
        }
    }

    /**
     * Returns null when no fragment carries the "fragmentDetails" tag, and the back callback
     * relies on that null.
     */
    private fun getDetailsFragment(): Fragment? {
        return supportFragmentManager.findFragmentByTag("fragmentDetails") as PaymentMethodFragment?
    }

    //region launchers
    private fun showIdentityOrCpf(requirements: MiveTec?) {
        // Uses webViewLauncher, so both the identity screen and the CPF screen report back through
        // its result handler. A null requirements object opens CPF with skipping disallowed.
        webViewLauncher?.run {
            val intent = if (requirements?.isBankCardRequired == true) {
                ConfirmIdentityActivity.createIntent(this@PaymentAccountActivity, requirements)
            } else {
                CPFActivity.createIntent(
                    this@PaymentAccountActivity,
                    requirements?.isAllowSkipRequiredInfo ?: false
                )
            }
            launch(intent)
        }
    }

    private fun launchRequiredProfile(info: Banner) {
        // Its result restarts card binding with the required profile skipped, unless the profile
        // screen reports a back press.
        profileLauncher?.launch(RequiredProfileActivity.newIntent(this, info.toState()))
    }
    //endregion

    private fun showDebtInfoPanel() {
        // Clears any loader first so the debt dialog does not open over a spinner.
        hideLoader()
        showDialogFragment(supportFragmentManager, DebtInfoPanel(), "fragmentDebtInfo")
    }

    //region Payment account fragments
    private fun refreshDetails() {
        (getDetailsFragment() as? PaymentMethodFragment)?.refreshPayments()
    }

    /**
     * Unlike the other pages, this one always builds a new PaymentMethodFragment instead of
     * reusing one by tag. It then always shows the current selectedPaymentMethod and gets fresh
     * callbacks. It does nothing once the activity is no longer alive for UI.
     */
    private fun addOrRestoreDetailsFragment() {
        if (isAliveForUi()) {
            hideLoader()

            val fragment = PaymentMethodFragment.newInstance(
                paymentMethod = viewModel.selectedPaymentMethod,
                callbacks = object : PaymentMethodFragment.PaymentMethodCallbacks {
                    override fun onCloseClicked() {
                        addOrRestorePremiumInfoFragment()
                    }

                    override fun onPayClicked() {
                        addOrRestorePremiumProgramFragment()
                    }

                    override fun onDebtInfoClicked() {
                        showDebtInfoPanel()
                    }

                    // Logs a replenish click, then opens the replenishment page.
                    override fun onCancelClicked() {
                        paymentsAnalytics.onReplenishClicked()

                        addOrRestoreReplenishmentFragment()
                    }

                    // The paymentId is not used; the history page opens whatever card was removed.
                    override fun onRemoveCard(paymentId: Int) {
                        addOrRestoreHistoryFragment()
                    }

                    override fun onCardsChanged() {
                        // Runs the full flow, with neither the required profile nor the identity
                        // check skipped.
                        launch {
                            viewModel.startCardBinding(skipRequiredProfile = false, skipMiveTec = false)
                        }
                    }
                }
            )

            supportFragmentManager.beginTransaction()
                .replace(ResourceIds.fragmentContainer, fragment, "fragmentDetails")
                .commit()

            // A null method gives the text "null", because toString is called on a nullable id.
            // Example: id 42 gives "42", or the Persian-digit form when the flag is on, and that
            // text then fills the title format string.
            val paymentNumber = viewModel.selectedPaymentMethod?.id.toString().let {
                if (FeatureFlags.isPersianDigitsEnabled()) DigitConverter.toPersianDigits(it).toString() else it
            }
            val orderNumber =
                String.format(stringManager.getString(StringRes.paymentAccountTitleFormat), paymentNumber)

            supportActionBar?.also {
                it.title = orderNumber
                it.subtitle = viewModel.selectedPaymentMethod?.description
            }
        }
    }

    /**
     * Reuses an existing history fragment by tag and adds one only when absent. The title is reset
     * either way and the subtitle is cleared.
     */
    private fun addOrRestoreHistoryFragment() {
        if (isAliveForUi()) {
            hideLoader()

            val fragment: PaymentHistoryFragment? =
                supportFragmentManager.findFragmentByTag("fragmentHistory") as PaymentHistoryFragment?
            if (fragment == null) {
                supportFragmentManager.beginTransaction()
                    .replace(
                        ResourceIds.fragmentContainer, PaymentHistoryFragment.newInstance(
                            object : PaymentHistoryFragment.PaymentHistoryCallbacks {
                                // Shows the loader with the given text when the history page
                                // reports a result.
                                override fun onResult(text: String?) {
                                    showLoader(text)
                                }

                                override fun onDismiss() {
                                    hideLoader()
                                }
                            },
                            viewModel.selectedPaymentMethod
                        ), "fragmentHistory"
                    )
                    .commit()
            }

            supportActionBar?.also {
                it.setTitle(StringRes.paymentHistory)
                it.subtitle = ""
            }
        }
    }

    private fun addOrRestorePremiumInfoFragment() {
        if (isAliveForUi()) {
            hideLoader()

            // The tag string must stay exactly "fragmentPremialInfo" for the lookup to find the
            // fragment it added.
            var fragment: PremiumInfoFragment? =
                supportFragmentManager.findFragmentByTag("fragmentPremialInfo") as PremiumInfoFragment?
            if (fragment == null) {
                fragment = PremiumInfoFragment.newInstance(viewModel.selectedPaymentMethod?.bonusPrompt)
                supportFragmentManager.beginTransaction()
                    .replace(ResourceIds.fragmentContainer, fragment, "fragmentPremialInfo")
                    .commit()
            }

            supportActionBar?.also {
                it.setTitle(StringRes.premiumInfo)
                it.subtitle = ""
            }
        }
    }

    /**
     * Reached from the details page's pay action; onClose returns from it to a new details page.
     */
    private fun addOrRestorePremiumProgramFragment() {
        if (isAliveForUi()) {
            hideLoader()

            var fragment: PremiumProgramFragment? =
                supportFragmentManager.findFragmentByTag("fragmentPremiumProgram") as PremiumProgramFragment?
            if (fragment == null) {
                fragment = PremiumProgramFragment.Factory.newInstance(true)
                supportFragmentManager.beginTransaction()
                    .replace(ResourceIds.fragmentContainer, fragment, "fragmentPremiumProgram")
                    .commit()
            }

            supportActionBar?.also {
                it.setTitle(StringRes.premiumProgram)
                it.subtitle = ""
            }
        }
    }

    private fun addOrRestoreReplenishmentFragment() {
        if (isAliveForUi()) {
            hideLoader()

            var fragment: ReplenishFragment? =
                supportFragmentManager.findFragmentByTag("fragmentReplenishment") as ReplenishFragment?

            if (fragment == null) {
                // The callbacks tie the replenishment page's progress to this activity's loader:
                // confirming shows it with the text and dismissing hides it.
                fragment = ReplenishFragment.Factory.create(
                    object : ReplenishFragment.Callbacks {
                        override fun onConfirm(text: String?) {
                            showLoader(text)
                        }

                        override fun onDismiss() {
                            hideLoader()
                        }
                    }
                )
                supportFragmentManager.beginTransaction()
                    .replace(ResourceIds.fragmentContainer, fragment, "fragmentReplenishment")
                    .commit()
            }

            supportActionBar?.also {
                it.setTitle(StringRes.replenishment)
                it.subtitle = ""
            }
        }
    }
    //endregion

    private fun setupToolbar() {
        // Does nothing unless setSupportActionBar has already run, which initViews makes sure of.
        supportActionBar?.let {
            it.setDisplayHomeAsUpEnabled(true)
            it.setHomeButtonEnabled(true)
            it.setActionBarNavigationIcon(this)
            it.setHomeActionContentDescription(StringRes.navigationDescription)
        }
    }

    /**
     * The toolbar must be installed before observers can set the action bar title and subtitle.
     * Observers use this activity as owner, so they stop at destroy.
     */
    override fun initViews() {
        super.initViews()

        setToolbar(binding.toolbarLayout.toolbar)
        setSupportActionBar(getToolbar())
        setupToolbar()

        setProgressBar(binding.bottomPanel.container)

        viewModel.methodSelected.observe(this) {
            addOrRestoreDetailsFragment()
        }
        viewModel.accountHistory.observe(this) {
            addOrRestoreHistoryFragment()
        }
        // A message opens a web view through identityLauncher. Its result shows the returned
        // "message" as a snackbar or asks for a reload, and refreshes the details either way.
        viewModel.message.observe(this) {
            identityLauncher?.launch(WebViewActivity.createIntent(this, it))
        }
        viewModel.paymentMethod.observe(this) { launchRequiredProfile(it) }
        viewModel.state.observe(this) { showIdentityOrCpf(it) }
        viewModel.loading.observe(this) {
            if (it) showLoader(null) else hideLoader()
        }
        viewModel.reload.observe(this) {
            refreshDetails()
        }
        viewModel.finish.observe(this) { finish() }
    }

    /**
     * SUGGEST_ADD_BANK_CARD messages are dropped here; every other type goes to the base handling.
     */
    override fun onMessage(type: UiMessage) {
        if (type.source.messageType == "SUGGEST_ADD_BANK_CARD") {
            return
        }
        super.onMessage(type)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = PaymentAccountBinding.inflate(layoutInflater)
        // On failure the method returns early, so the back callback, launchers, observers and
        // extras handling are all skipped.
        if (!trySetContentView(binding.root)) return

        // Tied to this activity's lifecycle; it starts disabled until the lifecycle callbacks
        // below enable it.
        onBackPressedDispatcher.addCallback(this, backPressedCallback)

        identityLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) {
            // A result with no data, or no "message" extra, triggers a reload instead of a
            // snackbar.
            if (it.data?.hasExtra("message") == true) {
                showSnackbar {
                    setMessage(it.data?.getStringExtra("message"))
                }
            } else {
                viewModel.requestReload()
            }
            refreshDetails()
        }

        profileLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (ExtraResultParser.parseResult(result.data?.extras) != NavigationResult.BackPressed) {
                launch {
                    viewModel.startCardBinding(skipRequiredProfile = true, skipMiveTec = false)
                }
            }
        }

        webViewLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            launch {
                // RESULT_OK continues binding with both steps skipped and shows the returned
                // message. Any other code continues only when the data carries extraSkipClicked
                // set to true, so a plain cancel does nothing.
                when (result.resultCode) {
                    RESULT_OK -> {
                        viewModel.startCardBinding(skipRequiredProfile = true, skipMiveTec = true)
                        showSnackbar {
                            setMessage(result.data?.getStringExtra("message"))
                            setDuration(0)
                        }
                    }

                    else -> result.data?.let { data ->
                        if (data.getBooleanExtra("extraSkipClicked", false)) {
                            viewModel.startCardBinding(skipRequiredProfile = true, skipMiveTec = true)
                        }
                    }
                }
            }
        }

        // Listens for results from DebtInfoPanel; a missing or blank "text" shows nothing.
        supportFragmentManager.setFragmentResultListener(
            "DebtInfoPanelRequestKey",
            this
        ) { _, bundle ->
            bundle.getString("text")?.takeIf { it.isNotBlank() }?.let { text ->
                showSnackbar {
                    setMessage(text)
                }
            }
        }

        // Must run after the launchers exist, because observers launch them.
        initViews()

        // Runs after observers are attached, and the analytics call below reads
        // selectedPaymentMethod afterwards.
        viewModel.handleIntentExtras(intent)

        paymentsAnalytics.onScreenOpened(viewModel.selectedPaymentMethod)

        // Back handling is taken over only while the details fragment is absent. This is
        // recomputed whenever a page comes or goes (the pages are swapped without the back stack).
        supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentAttached(fm: FragmentManager, f: Fragment, context: Context) = updateBack()
            override fun onFragmentDetached(fm: FragmentManager, f: Fragment) = updateBack()
            fun updateBack() {
                // Example: while history is shown no details fragment exists, so the callback is
                // enabled and back rebuilds details. On the details page it is disabled and back
                // falls through to the default handling.
                backPressedCallback.isEnabled = getDetailsFragment() == null
            }
        }, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // All three launchers are unregistered so no result is delivered after destruction.
        identityLauncher?.unregister()
        profileLauncher?.unregister()
        webViewLauncher?.unregister()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // A new intent for the running instance goes to deeplink handling, not handleIntentExtras.
        viewModel.handleDeeplink(intent)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // The home button goes through the dispatcher, so it follows the same back callback as
            // the system back button.
            onBackPressedDispatcher.onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun getContentView(): View? {
        // Requires the binding to be set, which onCreate does before anything else.
        return binding.contentContainer
    }

    override fun onClose() {
        // Always rebuilds the details page rather than restoring an earlier instance.
        addOrRestoreDetailsFragment()
    }
}
