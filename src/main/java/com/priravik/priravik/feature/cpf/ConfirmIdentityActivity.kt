/*
 * Shows the identity-confirmation screen for the requirements passed to createIntent and sends the
 * user to one of two child screens. Submitting opens CPFActivity through cpfLauncher. The section
 * click asks the view model for a bank-card form, which returns through state and opens
 * WebViewActivity through webViewLauncher. An OK result from either child is logged and forwarded
 * as this activity's own OK result, then the activity finishes.
 */
package com.priravik.priravik.feature.cpf

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.addCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.content.IntentCompat
import app.analytics.RequirementsEvents
import app.binding.ActivityConfirmIdentityBinding
import app.mivetec.MiveTecUi
import app.mapping8.toDomainModel
import app.ui.applyStatusBarInset
import app.ui.hide
import app.ui.show
import app.webview2.WebViewDataset
import com.priravik.feature.webview.ui.WebViewActivity
import com.priravik.feature.widget.TextAccentButton
import identity.MiveTec
import javax.inject.Inject
import kotlinx.coroutines.launch
import res.StringRes

class ConfirmIdentityActivity : Hilt_ConfirmIdentityActivity() {

    companion object {

        fun createIntent(
            context: Context,
            miveTec: MiveTec
        ): Intent {
            // The key must match the one readRequirements uses, which reads the value back as
            // MiveTecUi.
            return Intent(
                context,
                ConfirmIdentityActivity::class.java
            ).putExtra("extraMiveTec", miveTec.toDomainModel())
        }
    }

    private val viewModel: ConfirmIdentityViewModel by viewModels()

    @Inject
    lateinit var analytics: RequirementsEvents

    /**
     * Both launchers are registered as properties, so registration happens during construction,
     * before the activity starts, as the Activity Result API requires.
     */
    private val cpfLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        onCpfResult(result)
    }

    private val webViewLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        onWebViewResult(result)
    }

    private lateinit var binding: ActivityConfirmIdentityBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityConfirmIdentityBinding.inflate(layoutInflater)
        // If the layout cannot be set, onCreate stops here and installs no analytics event,
        // toolbar setup, observer or back handling.
        if (!setLayoutSafely(binding.root)) return

        analytics.onRequirementsOpened()
        initToolbar(binding.h)
        getToolbar()?.applyStatusBarInset(this)
        getToolbar()?.setNavigationContentDescription(StringRes.navigateUpDescription)
        // The navigation icon goes through the back dispatcher, so it reaches the same callback as
        // system back and also logs the close event.
        getToolbar()?.setNavigationOnClickListener { onNavigationClicked() }

        binding.g.viewTreeObserver.addOnScrollChangedListener {
            updateHeaderAlpha()
        }

        viewModel.state.observe(this, { dataset ->
            launchWebViewFor(dataset)
        })

        bindRequirements(readRequirements())

        // Bound to this activity's lifecycle, it replaces default back handling with logging
        // onRequirementsClosed and finishing without setting a result.
        onBackPressedDispatcher.addCallback(this) {
            onBackPressedHandled()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        cpfLauncher.unregister()
        webViewLauncher.unregister()
    }

    private fun onNavigationClicked() {
        onBackPressedDispatcher.onBackPressed()
    }

    private fun onBackPressedHandled() {
        analytics.onRequirementsClosed()
        finish()
    }

    // Fades the header in while the content scrolls under the toolbar.
    private fun updateHeaderAlpha() {
        // A missing or unmeasured toolbar gives 0, so y < 0 is false for any non-negative scroll
        // and alpha becomes 1 without dividing by zero.
        val maxScroll = getToolbar()?.measuredHeight ?: 0
        val y = binding.g.scrollY
        // Example: toolbar height 200 and scrollY 50 give alpha 0.25, and any scrollY of 200 or
        // more gives 1.
        val alpha = if (y < maxScroll) y.toFloat() / maxScroll else 1f
        binding.i.alpha = alpha
    }

    private fun launchWebViewFor(dataset: WebViewDataset) {
        val intent = WebViewActivity.createIntent(this, dataset)
        webViewLauncher.launch(intent)
    }

    private fun onWebViewResult(result: ActivityResult) {
        if (result.resultCode != Activity.RESULT_OK) {
            return
        }
        analytics.onRequirementsSaved()

        // A fresh Intent carries only the child's extras back to this activity's caller.
        val intent = Intent()
        if (result.data != null) {
            intent.putExtras(result.data!!)
        }
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    private fun onCpfResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            analytics.onRequirementsSaved()

            val intent = Intent()
            if (result.data != null) {
                intent.putExtras(result.data!!)
            }
            setResult(Activity.RESULT_OK, intent)
            finish()
        } else {
            // A non-OK result finishes only when the child set extraSkipClicked to true; missing
            // data or false leaves this screen open.
            result.data?.getBooleanExtra("extraSkipClicked", false)?.let {
                if (it) {
                    finish()
                }
            }
        }
    }

    private fun readRequirements(): MiveTecUi? {
        return intent?.let {
            IntentCompat.getParcelableExtra(it, "extraMiveTec", MiveTecUi::class.java)
        }
    }

    private fun bindRequirements(requirements: MiveTecUi?) {
        // c and b are shown only when requirements exist and both bankCardRequired and
        // identityCardRequired are true. Any null or false value falls back to the default texts
        // with both hidden. For example, identity required without bank card gives the default
        // layout.
        if (requirements?.bankCardRequired != true || !requirements.identityCardRequired) {
            binding.f.setText(StringRes.confirmIdentityTitle)
            binding.e.setText(StringRes.confirmIdentitySubtitle)
            binding.c.hide()
            binding.b.hide()
            return
        }

        // This flag only switches the texts here, and onSubmitClicked passes the same flag on to
        // CPFActivity.
        if (requirements.allowSkipRequiredInfo) {
            binding.f.setText(StringRes.confirmIdentityOptionalTitle)
            binding.e.setText(StringRes.confirmIdentityOptionalSubtitle)
            binding.c.setText(StringRes.submitOptionalButton)
        } else {
            binding.f.setText(StringRes.confirmIdentityTitle)
            binding.e.setText(StringRes.confirmIdentitySubtitle)
            binding.c.setText(StringRes.submitButton)
        }
        binding.c.setOnClickListener { onSubmitClicked(requirements, it) }

        binding.b.setCallbacks(object : TextAccentButton.OnSectionClickListener {
            override fun onSectionClick(index: Int) {
                analytics.onRequirementsReset()
                // addBankCard suspends, so it runs in a coroutine, and its result reaches the
                // screen through viewModel.state rather than a return value.
                launch {
                    viewModel.addBankCard()
                }
            }
        })

        binding.c.show()
        binding.b.show()
    }

    private fun onSubmitClicked(requirements: MiveTecUi, v: View) {
        analytics.onRequirementsChanged(requirements)

        val intent = CPFActivity.createIntent(this, requirements.allowSkipRequiredInfo)
        cpfLauncher.launch(intent)
    }
}
