/*
 * Hosts a screen where the user edits extra order options, a comment and a second phone number,
 * and sees the resulting price on a pay button. A view model drives it. onCreate registers
 * observers on its live values, then starts viewModel.init with the launching intent. Each
 * orderStateLive emission rebuilds the option views and starts a calculation, whose loading state
 * and result return through calculateButtonLive and calculationResultLive. Edits flow back through
 * the option change listener, the comment listeners and the phone field, and onPause hands the
 * current comment and phone to saveOptionsToCache. Back, the toolbar home arrow and the pay
 * button's first action all end in onBackFinish, which finishes with RESULT_OK.
 */
package com.priravik.priravik.feature.options.additional

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.provider.ContactsContract
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.activity.addCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import com.priravik.feature.widget.PriceTextAccentButton
import com.priravik.priravik.feature.options.OptionViewFactory
import com.priravik.priravik.struct.Option
import com.priravik.priravik.struct.OrderDetails
import com.priravik.priravik.struct.Tariff
import com.priravik.priravik.struct.VisibilityType
import domain.model.CalculateResponse
import app.binding.PriceSheetBinding
import app.decoration.DelayedTextChangeListener
import app.analytics.OptionTracker
import app.analytics.SearchView
import app.applinks.AppUtils
import app.ui.hide
import app.ui.show
import app.ui.setActionBarNavigationIcon
import app.ui.setVisibilityState
import debugconfig.DebugOption
import app.res.ResourceIds
import strings.StringRes
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AdditionalOptionsActivity : HiltAdditionalOptionsActivity() {

    /**
     * Receives screen-open, option-selection, comment-typing and close events.
     */
    @Inject
    lateinit var eopAnalytics: OptionTracker

    /**
     * Gets the other-phone field's text as a query on every change, and is cleared when a contact
     * is picked.
     */
    @Inject
    lateinit var otherPhoneAnalytics: SearchView

    /**
     * Assigned first in onCreate, and every member that touches views reads it, so none of them
     * may run before inflation.
     */
    private lateinit var binding: PriceSheetBinding
    /**
     * Nullable. It is set in onCreate and unregistered in onDestroy, and calls go through ?. so
     * nothing launches or unregisters while it is null.
     */
    private var contactLauncher: ActivityResultLauncher<Intent>? = null
    /**
     * Scoped to this activity by viewModels(), so it survives configuration changes, and its live
     * values replay to the new observers registered in onCreate.
     */
    private val viewModel: AdditionalOptionsViewModel by viewModels()

    /**
     * Reads binding, so it is only valid after onCreate has inflated it.
     */
    override fun getContentView(): View? = binding.payButton

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = PriceSheetBinding.inflate(layoutInflater)
        // If the layout cannot be set, onCreate stops here, so no back callback, contact launcher,
        // observers or view model init are set up.
        if (!setLayoutSafely(binding.root)) return

        // Routes system back through onBackFinish, so analytics records the close and the result
        // is RESULT_OK rather than the default RESULT_CANCELED.
        onBackPressedDispatcher.addCallback(this) {
            onBackFinish()
        }

        // Registered during onCreate, before the activity starts, as the Activity Result API
        // requires. Only RESULT_OK with non-null data is handled. The analytics query is cleared,
        // and the field gets the first element of the pair from getContactFromIntent, or null when
        // no contact is returned.
        contactLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == RESULT_OK) {
                val intent = it.data ?: return@registerForActivityResult
                otherPhoneAnalytics.clearQuery()
                val contact = AppUtils.getContactFromIntent(this, intent)
                binding.detailsBlock.etOtherPhone.setText(contact?.first)
            }
        }

        // Views and listeners are wired before the observers below, because the first observed
        // values write into these views.
        initViews()

        // The triple is (order details, options, blocked keys). Each emission rebuilds every
        // option view, marks a calculation as requested and starts one.
        viewModel.orderStateLive.observe(this) {
            renderOptions(it.first, it.second, it.third)
            viewModel.markCalculationRequested()
            viewModel.calculate()
        }
        viewModel.commentLive.observe(this) { setComment(it) }
        viewModel.phoneRequiredLive.observe(this) { setPhoneFieldVisibility(it) }
        viewModel.otherPhoneCodeLive.observe(this) { setOtherPhoneValue(it) }
        viewModel.paymentRequiredLive.observe(this) { setOtherPhoneFieldVisibility(it) }
        // The pair is (calculating, hasPrice), and updatePriceVisibility turns it into button
        // state.
        viewModel.calculateButtonLive.observe(this) { calculationLoading(it) }
        viewModel.calculationResultLive.observe(this) { renderPrice(it.first, it.second) }
        viewModel.finishLive.observe(this) { onFinishScreen() }


        // Starts viewModel.init on the immediate main dispatcher only after every observer is
        // registered, so whatever it publishes reaches them.
        launch(Dispatchers.Main.immediate) {
            viewModel.init(intent)
        }

        val intent = intent
        // callingActivity is non-null only when the screen was started for a result. Otherwise the
        // referrer passed to analytics is an empty string.
        val referrerClassName = callingActivity?.shortClassName.orEmpty()
        eopAnalytics.openScreen(intent, referrerClassName)
    }

    private fun setComment(comment: String) {
        binding.detailsBlock.etComment.setText(comment)
    }

    private fun setPhoneFieldVisibility(phoneRequired: Boolean) {
        binding.detailsBlock.firstField.setVisibilityState(phoneRequired)
    }

    private fun setOtherPhoneFieldVisibility(visible: Boolean) {
        binding.detailsBlock.secondField.setVisibilityState(visible)
    }

    private fun setOtherPhoneValue(otherPhone: String) {
        // A non-blank code gets a leading plus, so "7" becomes "+7". A blank code clears the field
        // rather than leaving a lone "+".
        binding.detailsBlock.etOtherPhone.setText(if (otherPhone.isNotBlank()) "+$otherPhone" else "")
    }

    private fun calculationLoading(state: Pair<Boolean, Boolean>) {
        updatePriceVisibility(state.first, state.second)
    }

    /**
     * While calculating, the price is shown with setPriceMode(true) and hasPrice is ignored, so
     * (true, false) still shows the price area. Once calculation is done, a price switches the
     * mode to false before it becomes visible. With no price, the area is hidden.
     */
    private fun updatePriceVisibility(
        calculating: Boolean,
        hasPrice: Boolean,
    ) {
        if (calculating) {
            binding.payButton.setPriceVisible(true)
            binding.payButton.setPriceMode(true)
        } else if (hasPrice) {
            binding.payButton.setPriceMode(false)
            binding.payButton.setPriceVisible(true)
        } else {
            binding.payButton.setPriceVisible(false)
        }
    }

    /**
     * Clears summaryLayout and recreates one view per option in list order, so each call replaces
     * every option view.
     */
    private fun renderOptions(
        orderObject: OrderDetails?,
        options: List<Option>,
        blockedOptions: List<String>,
    ) {
        binding.summaryLayout.removeAllViews()

        val inflater = LayoutInflater.from(this)

        val orderChangeListener = object : OptionViewFactory.OptionChangeListener {

            // A change from blank to blank is ignored. Otherwise the keyboard hides first, and
            // then a repeat of the same non-blank value is ignored. A new value is written into
            // the option itself, and null also clears its selected key, before analytics and a
            // recalculation. For example, "" over "2" stores "" but keeps the key; null over "2"
            // clears both; "2" over "2" only hides the keyboard.
            override fun onOptionChanged(option: Option, newValue: String?) {
                val isHide = newValue.isNullOrBlank() && option.value.isNullOrBlank()
                if (isHide) {
                    return
                }

                hideKeyboard()

                val notChanged = !newValue.isNullOrBlank() && newValue == option.value
                if (notChanged) {
                    return
                }

                option.value = newValue
                if (newValue == null) {
                    option.setSelectedKey(null)
                }

                eopAnalytics.onOptionSelected(option)

                viewModel.calculate()
            }
        }
        val optionViewFactory = OptionViewFactory(context = this, inflater = inflater, callBack = orderChangeListener)

        options.forEach { option ->
            val optVisibility = option.resolveVisibility(orderObject)
            val child = when (optVisibility) {
                // DISABLED options are always built as blocked, whatever blockedOptions holds, and
                // their visibility is left as the factory creates it.
                VisibilityType.DISABLED -> optionViewFactory.createOptionView(
                    vOptionsContainer = binding.summaryLayout,
                    option = option,
                    blocked = true
                )

                VisibilityType.HIDDEN -> {
                    // Hidden options have their value reset to empty before their view is built.
                    // The view is still added to the container, just hidden.
                    option.value = ""
                    optionViewFactory.createOptionView(
                        vOptionsContainer = binding.summaryLayout,
                        option = option,
                        blocked = blockedOptions.contains(option.key)
                    ).also {
                        it.hide()
                    }
                }

                else -> optionViewFactory.createOptionView(
                    vOptionsContainer = binding.summaryLayout,
                    option = option,
                    blocked = blockedOptions.contains(option.key)
                ).also {
                    it.show()
                }
            }
            // Every child, hidden or not, is tagged with its option id under ResourceIds.optionId
            // before being added.
            child.setTag(ResourceIds.optionId, option.id)
            binding.summaryLayout.addView(child)
        }

        OptionViewFactory.TextLayoutListener.attachTo(binding.summaryLayout)
    }

    /**
     * A missing response and a response with a blank priceString are treated alike, as no price.
     * With a price, the title uses the priceWithPrefix string when the tariff has a non-blank
     * prefix and the bare price otherwise, and the subtitle comes from the response. Without a
     * price, the title shows noPrice and the subtitle is cleared.
     */
    private fun renderPrice(calculateResponse: CalculateResponse?, tariff: Tariff?) {
        var calculateResponse = calculateResponse
        val exist = !calculateResponse?.priceString.isNullOrBlank()
        if (!exist) {
            calculateResponse = null
        }

        if (calculateResponse != null) {
            val tariffPrefix = tariff?.pricePrefix

            if (tariff != null && !tariffPrefix.isNullOrBlank()) {
                val pricePrefix = getString(StringRes.priceWithPrefix, tariffPrefix, calculateResponse.priceString)
                binding.payButton.setPriceTitleText(pricePrefix)
            } else {
                binding.payButton.setPriceTitleText(calculateResponse.priceString)
            }

            binding.payButton.setPriceSubtitleText(calculateResponse.priceSubtitle)
        } else {
            binding.payButton.setPriceTitleText(getString(StringRes.noPrice))
            binding.payButton.setPriceSubtitleText(null)
        }
    }

    override fun initViews() {
        super.initViews()

        setToolbar(binding.cardBlock.toolbar)
        setSupportActionBar(binding.cardBlock.toolbar)

        supportActionBar?.let {
            it.setDisplayHomeAsUpEnabled(true)
            it.setDisplayShowHomeEnabled(true)

            it.setActionBarNavigationIcon(this)
            it.setTitle(StringRes.toolbarTitle)
            it.setSubtitle(StringRes.toolbarSubtitle)
        }

        // Keep the content above the keyboard, without counting the navigation bar twice
        ViewCompat.setOnApplyWindowInsetsListener(binding.scrollView) { view: View, windowInsets: WindowInsetsCompat ->
            val insets = windowInsets.getInsets(WindowInsetsCompat.Type.ime())
            // The cast requires the parent to give MarginLayoutParams. Example: a keyboard inset
            // of 900 px and a navigation bar of 120 px give a margin of 780. With the keyboard
            // closed, the inset is 0 and the navigation bar is not subtracted, so the margin stays
            // 0.
            val mlp: ViewGroup.MarginLayoutParams = view.layoutParams as ViewGroup.MarginLayoutParams
            mlp.bottomMargin = insets.bottom
            if (mlp.bottomMargin > 0) {
                val navigationBar = windowInsets.getInsets(WindowInsetsCompat.Type.navigationBars())
                mlp.bottomMargin -= navigationBar.bottom
            }

            view.layoutParams = mlp

            // Returns the insets unconsumed, so children still receive them.
            windowInsets
        }

        // Hide the keyboard once the user scrolls back up far enough
        binding.scrollView.setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener {
            // Deepest scrollY seen so far. It only grows, for the lifetime of this listener.
            private var maxScroll: Int = 0

            override fun onScrollChange(v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
                maxScroll = maxOf(scrollY, maxScroll)

                val scrolledDown = scrollY < oldScrollY
                // True when the view sits more than a fifth of maxScroll above the deepest point.
                // Example: with maxScroll 1000, scrollY 750 gives 200 < 250 and the keyboard
                // hides, while scrollY 850 gives 200 < 150, which is false.
                val farsh = maxScroll / 5 < maxScroll - scrollY

                if (scrolledDown && farsh) {
                    hideKeyboard()
                }
            }

        })

        // The view model gets the comment through DelayedTextChangeListener built with 1000L. The
        // analytics watcher below reports on every change in afterTextChanged.
        binding.detailsBlock.etComment.addTextChangedListener(DelayedTextChangeListener(1000L, null) {
            viewModel.setComment(it)
        })
        binding.detailsBlock.etComment.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                eopAnalytics.onTextEntered(s?.toString().orEmpty())
            }

        })


        // The test-order button is visible only when the debug option reads true, and a null
        // reading counts as false.
        binding.detailsBlock.btnTestOrder.setVisibilityState(debugManager.readOption(DebugOption.TestOrder) ?: false)
        binding.detailsBlock.btnTestOrder.setOnClickListener {
            binding.detailsBlock.etComment.setText("!mobiledev!! \u0422\u0435\u0441\u0442\u043e\u0432\u044b\u0439 \u0437\u0430\u043a\u0430\u0437!")
        }

        // Only when the field gains focus while its phone is empty is the view model asked to set
        // the other phone's country, and it is passed that empty phone.
        binding.detailsBlock.etOtherPhone.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus && binding.detailsBlock.etOtherPhone.phone.isEmpty()) {
                viewModel.setOtherPhoneCountry(binding.detailsBlock.etOtherPhone.phone)
            }
        }
        binding.detailsBlock.etOtherPhone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                otherPhoneAnalytics.applyQuery(s?.toString().orEmpty())
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
        binding.detailsBlock.otherPhoneLayout.show()

        // The end icon opens the contact picker filtered to phone entries. If launching throws,
        // for example when no app handles ACTION_PICK, a snackbar shows pickContactError instead.
        binding.detailsBlock.otherPhoneLayout.setEndIconOnClickListener {
            otherPhoneAnalytics.hideKeyboard()

            try {
                contactLauncher?.launch(Intent(Intent.ACTION_PICK).apply {
                    type = ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE
                })
            } catch (e: Throwable) {
                showSnackbar {
                    setMessage(getString(StringRes.pickContactError))
                }
            }
        }

        // The limit is read from the system parameters once, when the views are set up, and defaults to
        // 250.
        val maxLength = orderCommentMaxLength
        // Replaces any existing filters with a single LengthFilter, so input beyond the limit is
        // cut off as it is typed or pasted.
        binding.detailsBlock.etComment.filters = arrayOf(InputFilter.LengthFilter(maxLength))

        // The first action behaves like back and so ends in onBackFinish. The second action does
        // nothing.
        binding.payButton.setCallbacks(object : PriceTextAccentButton.Callbacks {
            override fun onFirstClicked() {
                onBackPressedDispatcher.onBackPressed()
            }

            override fun onSecondClicked() {

            }
        })
    }

    /**
     * Records the close, then returns RESULT_OK, so the caller gets OK even when the user only
     * backs out.
     */
    private fun onBackFinish() {
        eopAnalytics.onClose()

        setResult(RESULT_OK)
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()

        // Drops the launcher's callback together with the activity.
        contactLauncher?.unregister()
    }

    /**
     * The home arrow goes through the back dispatcher, so it also ends in onBackFinish. The return
     * value still comes from super.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressedDispatcher.onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()

        // Runs on every pause, including when the screen is only covered, and passes the comment
        // text and the formatted other phone.
        viewModel.saveOptionsToCache(
            comment = binding.detailsBlock.etComment.text.toString(),
            otherPhone = binding.detailsBlock.etOtherPhone.interPhone.formattedPhone
        )
    }

    /**
     * Reached when finishLive emits. It finishes with RESULT_OK but, unlike onBackFinish, records
     * no close event.
     */
    private fun onFinishScreen() {
        setResult(RESULT_OK)
        finish()
    }

    private val orderCommentMaxLength: Int
        get() {
            return getIntSystemParameterUseCase.getInt("ORDER_COMMENT_MAX_LENGTH", 250)
        }

    companion object IntentFactory {

        /**
         * Intent for an existing ride. The trip id goes under ride_id_extra, the blocked option
         * keys under options, plus the calculate, template and all-options flags. By default no
         * options are blocked and both flags are false.
         */
        fun createIntent(
            activity: Activity,
            tripId: Long,
            canCalculate: Boolean,
            blockedOptions: ArrayList<String> = ArrayList(),
            isTemplate: Boolean = false,
            allOptions: Boolean = false,
        ): Intent {
            return Intent(activity, AdditionalOptionsActivity::class.java).apply {
                putStringArrayListExtra("options", blockedOptions)
                putExtra("ride_id_extra", tripId)
                putExtra("canCalculate", canCalculate)
                putExtra("template", isTemplate)
                putExtra("all_options", allOptions)
            }
        }

        /**
         * Fragment variant. It carries an order flag under order instead of a trip id, sets no
         * template extra, and builds the intent from fragment.context.
         */
        fun createFromFragment(
            fragment: Fragment,
            isOrder: Boolean,
            canCalculate: Boolean,
            blockedOptions: ArrayList<String>,
            allOptions: Boolean,
        ): Intent {
            return Intent(fragment.context, AdditionalOptionsActivity::class.java).apply {
                putExtra("order", isOrder)
                putStringArrayListExtra("options", blockedOptions)
                putExtra("canCalculate", canCalculate)
                putExtra("all_options", allOptions)
            }
        }
    }
}
