/*
 * Collects a CPF number and a birthday, asks the view model to confirm them, and hands a result
 * back to the launching screen. createIntent packs a skip flag and an optional payment method.
 * onCreate wires the views, analytics and LiveData observers, then calls viewModel.init(this)
 * last. The confirm button sends non-blank input to the view model. Its answer arrives on
 * confirmResultLiveData and decides whether the screen finishes. Back and skip finish with
 * RESULT_CANCELED, success with RESULT_OK, and every result intent echoes the launch payment
 * method.
 */
package com.priravik.priravik.feature.cpf

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.view.View
import androidx.activity.addCallback
import androidx.activity.viewModels
import androidx.lifecycle.distinctUntilChanged
import app.analytics.CpfConfirmTracker
import app.applinks.AppUtils
import app.bankcard2.PaymentMethodUi
import app.binding.Trip
import app.callbacks.LoginView
import androidx.core.os.BundleCompat
import app.resources.StringRes
import app.snackbar.SnackDatasetBuilder
import app.ui.onUserTextChange
import app.ui.setToolbarNavigationIcon
import app.ui.setVisibilityState
import com.priravik.feature.widget.TextAccentButton
import com.priravik.priravik.ui.fragments.BirthdayDialogFragment
import datepicker.BirthdayListener

class CPFActivity : Hilt_CPFActivity(), LoginView {

    private lateinit var binding: Trip
    /**
     * Must be assigned before onCreate runs, because onCreate calls onSkipVisibilityShown directly
     * and an unset lateinit would throw there.
     */
    lateinit var analytics: CpfConfirmTracker

    private val viewModel: CPFViewModel by viewModels()

    companion object {
        private const val EXTRA_SKIP_AVAILABLE = "extraSkipAvailable"
        private const val EXTRA_SKIP_CLICKED = "extraSkipClicked"
        private const val EXTRA_PAYMENT_METHOD = "payment_method"

        // The payment method is only added when non-null, and this screen never uses it except to
        // copy it into buildResultIntent.
        fun createIntent(context: Context, skipAvailable: Boolean, paymentMethod: PaymentMethodUi? = null): Intent {
            return Intent(context, CPFActivity::class.java).apply {
                putExtra(EXTRA_SKIP_AVAILABLE, skipAvailable)
                paymentMethod?.let { putExtra(EXTRA_PAYMENT_METHOD, it) }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = Trip.inflate(layoutInflater)
        // The base activity may refuse to show the screen; nothing else is set up then
        if (!setLayoutSafely(binding.root)) {
            return
        }

        // Toolbar navigation forwards to the dispatcher too, so both back paths log onBackClicked
        // and cancel with skipClicked false.
        onBackPressedDispatcher.addCallback(this) {
            analytics.onBackClicked()
            setResult(Activity.RESULT_CANCELED, buildResultIntent(false))
            finish()
        }

        initToolbar(binding.toolbar)
        getToolbar()?.setToolbarNavigationIcon(this)
        getToolbar()?.setNavigationContentDescription(StringRes.navigateUp)
        getToolbar()?.title = getString(StringRes.cpfTitle)
        getToolbar()?.setNavigationOnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }

        binding.etCpf.filters = arrayOf(InputFilter.LengthFilter(200))
        binding.etCpf.onUserTextChange {
            analytics.onNumberClicked()
        }

        binding.etBirthday.setOnClickListener {
            analytics.onBirthdayClicked()
            showBirthdayPicker()
        }

        val skipAvailable = intent.getBooleanExtra(EXTRA_SKIP_AVAILABLE, false)
        binding.bSkip.setVisibilityState(skipAvailable)
        // Skip also returns RESULT_CANCELED, and the caller tells it apart from back only by
        // EXTRA_SKIP_CLICKED being true.
        binding.bSkip.setOnClickListener {
            analytics.onSkipClicked()
            setResult(Activity.RESULT_CANCELED, buildResultIntent(true))
            finish()
        }

        binding.accentButton.setCallbacks(object : TextAccentButton.OnSectionClickListener {
            override fun onSectionClick(index: Int) {
                analytics.onConfirmClicked()
                val cpf = binding.etCpf.text.toString()
                val birthday = binding.etBirthday.text.toString()
                // isBlank treats whitespace as empty, so a CPF of "   " shows the fill-all-fields
                // snackbar and the view model is never called.
                if (cpf.isBlank() || birthday.isBlank()) {
                    analytics.onFieldsEmpty(cpf, birthday)
                    showSnackbar { setMessage(getString(StringRes.fillAllFields)) }
                } else {
                    viewModel.confirmCpf(cpf, birthday)
                }
            }
        })

        // Here the name stream fills the CPF field and the CPF stream fills the birthday field;
        // distinctUntilChanged keeps an equal repeated value from re-setting the text.
        viewModel.nameLiveData.distinctUntilChanged().observe(this, { setCpfText(it) })
        viewModel.cpfLiveData.distinctUntilChanged().observe(this, { setBirthdayText(it) })
        viewModel.buttonEnabledLiveData.distinctUntilChanged().observe(this, { setBirthdayEnabled(it) })
        // Loading and result are not deduplicated, so two identical failures each log onFailed and
        // each show a snackbar.
        viewModel.loadingLiveData.observe(this) { setLoaderVisible(it) }
        viewModel.confirmResultLiveData.observe(this) { onResultMessage(it) }

        analytics.onSkipVisibilityShown(binding.bSkip.visibility == View.VISIBLE)

        viewModel.init(this)
    }

    /**
     * BundleCompat reads the typed parcelable from the launch extras; if it is absent, the result
     * carries only the skip flag.
     */
    private fun buildResultIntent(skipClicked: Boolean): Intent {
        val resultIntent = Intent().putExtra(EXTRA_SKIP_CLICKED, skipClicked)
        intent?.extras
            ?.let { BundleCompat.getParcelable(it, EXTRA_PAYMENT_METHOD, PaymentMethodUi::class.java) }
            ?.let { resultIntent.putExtra(EXTRA_PAYMENT_METHOD, it) }
        return resultIntent
    }

    private fun setCpfText(cpf: String?) {
        binding.etCpf.setText(cpf)
    }

    private fun setBirthdayText(birthday: String?) {
        binding.etBirthday.setText(birthday)
    }

    private fun setBirthdayEnabled(enabled: Boolean) {
        // The field is enabled exactly when the emitted flag is false.
        binding.etBirthday.isEnabled = !enabled
    }

    override fun onLoaderAttached() {
        setProgressBar(binding.loaderInclude.loader)
    }

    override fun showLoaderMessage(text: String?, forceMessage: Boolean) {
        binding.loaderInclude.loader.show(this, text, forceMessage)
    }

    override fun getLoader(): View {
        return binding.loaderInclude.loader
    }

    private fun setLoaderVisible(visible: Boolean) {
        binding.loaderInclude.loader.setVisibilityState(visible)
    }

    /**
     * The pair's first value is the success flag and the second is the message. A failure is
     * logged at once. A success only completes when its snackbar is dismissed. Example: (false,
     * "x") logs onFailed and stays open; (true, "ok") finishes with RESULT_OK after the snackbar
     * goes; (true, null) shows nothing and stays open.
     */
    private fun onResultMessage(successWithMessage: Pair<Boolean, String?>) {
        if (!successWithMessage.first) {
            analytics.onFailed()
        }
        if (!successWithMessage.second.isNullOrBlank()) {
            showSnackbar {
                showMessage(successWithMessage)
            }
        }
    }

    /**
     * This is an extension on the builder so it runs inside the showSnackbar configuration block.
     */
    private fun SnackDatasetBuilder.showMessage(successWithMessage: Pair<Boolean, String?>) {
        setMessage(successWithMessage.second)
        setOnDismissed {
            if (successWithMessage.first) {
                analytics.onSucceeded()
                setResult(Activity.RESULT_OK, buildResultIntent(false))
                finish()
            }
        }
    }

    private fun showBirthdayPicker() {
        // No picker is opened once the activity is finishing, for example after a result was
        // already set.
        if (isFinishing) return
        BirthdayDialogFragment().apply {
            setListener(object : BirthdayListener {
                override fun onCancel() {}

                override fun onDismiss() {}

                override fun onDateSelected(year: Int, month: Int, day: Int) {
                    // The callback gives year, month, day, but formatDate takes them as day,
                    // month, year.
                    setBirthdayText(AppUtils.formatDate(day, month, year))
                }
            })
            show(supportFragmentManager, "datePicker")
        }
    }
}
