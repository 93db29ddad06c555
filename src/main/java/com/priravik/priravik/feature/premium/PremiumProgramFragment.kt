/*
 * A promo-code screen: signed-in users type a code to activate it, see their own share code with a
 * share action, and browse a list of bonus promotions; everyone else gets a login prompt.
 * onViewCreated builds the views, wires the listeners, then observes the view model's LiveData
 * streams. Authorization changes go to logDisplay, activation results to handleResponse, share
 * status to showBonusInfo and the promotion list to showBonuses. Submitting locks the input until
 * handleResponse unlocks it. Login runs through a launcher registered in onAttach whose result
 * re-runs logDisplay, and close requests go to the host context when it implements Callbacks.
 */
package com.priravik.priravik.feature.premium

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.InputFilter
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.activity.addCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.BundleCompat
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import app.analytics.PromoEvents
import app.binding.FragmentPremiumProgramBinding
import app.decoration.SpaceItemDecoration
import app.snackbar.SnackDatasetBuilder
import app.ui.dpToPxInt
import app.ui.hide
import app.ui.runWithStatusBarHeight
import app.ui.setInvisible
import app.ui.setToolbarNavigationIcon
import app.ui.setTopMargin
import app.ui.show
import com.google.android.material.snackbar.Snackbar
import com.priravik.feature.widget.TextAccentButton
import com.priravik.priravik.feature.login.LoginActivity
import com.priravik.priravik.struct.ActivatePromoCodeResponse
import com.priravik.priravik.struct.ShareInfo
import com.priravik.priravik.struct.SharePromoResponse
import com.priravik.priravik.utils.RideTextHelper
import com.priravik.tools.AbsTextWatcher
import com.priravik.tools.ui.PaddingItemDecoration
import javax.inject.Inject
import res.StringRes

class PremiumProgramFragment : PremiumProgramFragmentBase() {
    @Inject
    lateinit var promoCodeAnalytics: PromoEvents

    /**
     * Implemented by the host context; onClose is called from the toolbar navigation icon and from
     * the back-press callback.
     */
    interface Callbacks {
        fun onClose()
    }

    private lateinit var binding: FragmentPremiumProgramBinding
    private val viewModel: PremiumProgramViewModel by viewModels()
    /**
     * Stays null when the host context does not implement Callbacks, in which case close requests
     * do nothing.
     */
    private var callbacks: Callbacks? = null
    /**
     * Created in initViews; while null, showBonuses cannot update the list.
     */
    private var bonusAdapter: PremiumAdapter? = null
    /**
     * Registered in onAttach and unregistered in onDetach, so launches only take effect between
     * those two calls.
     */
    private var loginLauncher: ActivityResultLauncher<Intent>? = null

    /**
     * Only an empty string is rejected; a whitespace-only code is still sent. On submit the field
     * is disabled and the button swapped for a spinner, and only handleResponse restores them.
     */
    private fun submitPromoCode() {
        val code = binding.promoCodeEditText.text.toString()
        if (code.isEmpty()) {
            showSnackbar { setMessage(stringManager.getString(StringRes.enterPromoCode)) }
        } else {
            binding.promoCodeEditText.isEnabled = false
            binding.submitButton.setInvisible()
            binding.submitProgress.show()

            viewModel.activatePromoCode(code)

            promoCodeAnalytics.onPromoCodeActive(code)
        }
    }

    private fun launchLogin() {
        loginLauncher?.launch(
            LoginActivity.createIntent(
                requireActivity(),
                dataUri = arguments?.let { BundleCompat.getParcelable(it, "extraUri", Uri::class.java) }
            )
        )
    }

    /**
     * Controls are restored first so the user can retry whatever the outcome. A null response
     * counts as a generic error. A success flag that is false or null is logged as an error, but
     * the message or promotion is still shown below.
     */
    private fun handleResponse(response: ActivatePromoCodeResponse?) {
        binding.submitButton.show()
        binding.submitProgress.setInvisible()
        binding.promoCodeEditText.isEnabled = true

        if (response == null) {
            showSnackbar { setMessage(stringManager.getString(StringRes.genericError)) }
            promoCodeAnalytics.onPromoCodeError(requireActivity().javaClass.simpleName)
            return
        }
        if (response.success == true) {
            promoCodeAnalytics.onPromoCodeOk(requireActivity().javaClass.simpleName)
        } else {
            promoCodeAnalytics.onPromoCodeError(requireActivity().javaClass.simpleName)
        }

        // Cleared for every non-null response, successful or not; the text watcher's previous text
        // becomes empty too.
        binding.promoCodeEditText.setText("")

        // A returned promotion opens the details screen with the message attached; without one,
        // the message appears as a snackbar only if it has visible text.
        if (response.promoItem != null) {
            PremiumDetailsActivity.start(requireActivity(), response.promoItem, response.message, null)
        } else {
            val message = response.message
            if (!message.isNullOrBlank()) {
                showSnackbar {
                    setMessage(response.message)
                    setDuration(0)
                }
            }
        }
    }

    /**
     * Always shows the header and hides the list, so share info and the bonus list replace each
     * other. A null status or a blank code hides the info block and shows a generic error.
     */
    private fun showBonusInfo(b: ShareInfo?) {
        binding.bonusHeader.show()
        binding.bonusList.hide()
        val code = b?.code
        if (b == null || code.isNullOrBlank()) {
            binding.bonusInfoContainer.hide()
            showSnackbar { setMessage(stringManager.getString(StringRes.genericError)) }
        } else {
            binding.bonusInfoText.setText(
                RideTextHelper.withPremiumRubIconDp(
                    requireContext(),
                    b.prompt ?: "",
                    20
                ),
                TextView.BufferType.SPANNABLE
            )
            // The accessible description is built from the rendered text with that marker replaced
            // by the configured currency name.
            binding.bonusInfoText.contentDescription =
                binding.bonusInfoText.text.toString().replace("#maximpremrub#", buildConfiguration.getPremiumCurrencyName())
            binding.shareCodeText.text = code
            // The share action captures b, so it sends the share text of the status that was last
            // displayed, through a system chooser.
            binding.shareButton.setCallbacks(object: TextAccentButton.OnSectionClickListener {
                override fun onSectionClick(section: Int) {
                    val sendIntent: Intent = Intent().apply {
                        action = Intent.ACTION_SEND
                        type = "text/plain"
                        putExtra(Intent.EXTRA_TEXT, b.shareText)
                    }
                    startActivity(Intent.createChooser(sendIntent, null))
                }
            })
            binding.bonusInfoContainer.show()
        }
    }

    /**
     * The list is shown and the empty view hidden even for null input; null just leaves the
     * adapter's current items in place.
     */
    private fun showBonuses(bonuses: List<SharePromoResponse>?) {
        binding.bonusHeader.show()
        binding.bonusList.show()
        binding.bonusEmptyView.hide()
        bonuses?.let {
            bonusAdapter?.setPremiumList(it)
        }
    }

    /**
     * Returns early when the fragment cannot update its UI. An authorization value that is null or
     * false counts as logged out, and the submit button is relabelled to log in; it also runs
     * after every login result.
     */
    override fun logDisplay() {
        super.logDisplay()
        if (!isAliveForUi()) {
            return
        }

        if (viewModel.isAuthorized.value != true) {
            binding.premiumContent.hide()
            binding.loginButton.show()

            binding.loginButton.text = getString(StringRes.premiumLoginHint)
            binding.submitButton.setSectionTextValue(0, getString(StringRes.logIn))
            binding.submitButton.contentDescription = getString(StringRes.logIn)
        } else {
            binding.premiumContent.show()
            binding.loginButton.hide()

            binding.submitButton.setSectionTextValue(0, getString(StringRes.activate))
            binding.submitButton.contentDescription = getString(StringRes.activate)
        }
    }

    override fun initViews() {
        super.initViews()

        // The flag comes from newInstance; without it the toolbar is shown.
        if (arguments?.getBoolean("extraHideToolbar", false) == true) {
            binding.toolbar.hide()
        } else {
            binding.toolbar.show()
            binding.toolbar.setTitle(StringRes.premiumProgram)
            binding.toolbar.setToolbarNavigationIcon(requireContext())
            binding.toolbar.setNavigationContentDescription(StringRes.back)
            binding.toolbar.setNavigationOnClickListener { callbacks?.onClose() }
            // The status bar height is added to the existing top margin; for example, 16 px plus
            // 24 px gives 40 px.
            context?.runWithStatusBarHeight(binding.root) { statusBarHeight ->
                val params = binding.clRoot.layoutParams as? ViewGroup.MarginLayoutParams
                binding.clRoot.setTopMargin((params?.topMargin ?: 0) + statusBarHeight)
            }
        }

        with (binding.bonusList) {
            layoutManager = LinearLayoutManager(requireContext())
            addItemDecoration(
                PaddingItemDecoration(
                    0,
                    requireContext().dpToPxInt(8),
                    requireContext().dpToPxInt(8)
                )
            )
            addItemDecoration(
                SpaceItemDecoration(
                    requireContext().dpToPxInt(8),
                    80
                ))

            // A click logs the promotion's id and opens its details, passing along the clicked
            // view.
            bonusAdapter = PremiumAdapter(requireContext(), object : PremiumAdapter.OnItemClickListener {
                override fun onItemClick(item: SharePromoResponse, transitionView: View) {
                    promoCodeAnalytics.onPromoPromotions(item.id)
                    PremiumDetailsActivity.start(requireActivity(), item, null, transitionView)
                }
            })

            adapter = bonusAdapter
        }

        // AllCaps is appended to any filters already set on the field rather than replacing them.
        val filters = binding.promoCodeEditText.filters.toMutableList()
        filters.add(InputFilter.AllCaps())
        binding.promoCodeEditText.filters = filters.toTypedArray()
    }

    override fun setViewsListeners() {
        super.setViewsListeners()

        // Analytics fire each time the field goes from blank to non-blank. Typing "A" into an
        // empty field logs once, and "AB" does not log again; clearing and retyping logs again.
        // Text set by the view model passes through here as well.
        binding.promoCodeEditText.addTextChangedListener(object : AbsTextWatcher() {
            private var previousText: String? = ""

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (previousText.isNullOrBlank() && count > 0) {
                    promoCodeAnalytics.onPromoCodeScreen(requireActivity().javaClass.simpleName)
                }
                previousText = s?.toString()
            }
        })

        binding.promoCodeEditText.setOnEditorActionListener { view, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                // A send action with no key event, or the key-down half of one, submits, so one
                // press submits once; true is returned for both halves so the action is consumed here.
                if (event == null || event.action == KeyEvent.ACTION_DOWN) {
                    submitPromoCode()
                }
                return@setOnEditorActionListener true
            }

            return@setOnEditorActionListener false
        }

        // Hardware Enter keys submit only on key-down, and the key-up is consumed as well, so one
        // press submits once.
        binding.promoCodeEditText.setOnKeyListener { view, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) {
                if (event.action == KeyEvent.ACTION_DOWN) {
                    submitPromoCode()
                }
                return@setOnKeyListener true
            }

            return@setOnKeyListener false
        }

        // The same button either submits the code or, for a logged-out user, logs the login
        // attempt and starts login.
        binding.submitButton.setCallbacks(object: TextAccentButton.OnSectionClickListener {
            override fun onSectionClick(section: Int) {
                if (viewModel.isAuthorized.value == true) {
                    submitPromoCode()
                } else {
                    promoCodeAnalytics.onLoginFromPromo()
                    launchLogin()
                }
            }
        })
    }

    /**
     * Lifts every snackbar by 48 dp; at a density of 2.0 that is 96 px upward.
     */
    override fun showSnackbar(datasetBuilder: SnackDatasetBuilder.() -> Unit): Snackbar? {
        val snackbar = super.showSnackbar(datasetBuilder)
        snackbar?.let {
            val snackbarLayout = it.view
            val context = it.context
            snackbarLayout.translationY = context.dpToPxInt(48) * -1.0f
        }
        return snackbar
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is Callbacks) {
            callbacks = context
        }
        // The launcher is registered here, before the fragment is created, as the result API
        // requires. The result code is ignored: any return from login refreshes the display.
        loginLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { logDisplay() }
    }

    override fun onDetach() {
        super.onDetach()
        loginLauncher?.unregister()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentPremiumProgramBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * The content is refreshed each time the fragment starts, including returns from the details
     * or login screens.
     */
    override fun onStart() {
        super.onStart()
        viewModel.updateContent()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Logged every time the view is created, including after the view is recreated.
        promoCodeAnalytics.onPromoCodeClick()

        initViews()
        setViewsListeners()

        // All observers are bound to the view lifecycle, so they stop when the binding they touch
        // is torn down.
        viewModel.isAuthorized.observe(viewLifecycleOwner) { logDisplay() }
        viewModel.loading.observe(viewLifecycleOwner) { loading ->
            if (loading == true) {
                binding.loadingLayout.loader.show()
            } else {
                binding.loadingLayout.loader.hide()
            }
        }
        viewModel.promoCode.observe(viewLifecycleOwner) { binding.promoCodeEditText.setText(it) }
        viewModel.premiumStatus.observe(viewLifecycleOwner) { showBonusInfo(it) }
        viewModel.premiumListData.observe(viewLifecycleOwner) { showBonuses(it) }
        viewModel.profile.observe(viewLifecycleOwner) { handleResponse(it) }
        viewModel.loginRequiredLiveEvent.observe(viewLifecycleOwner) { launchLogin() }
        // The refresh event goes through the dispatcher, so the back callback added below handles
        // it and calls onClose unless a callback added later takes precedence.
        viewModel.refreshPremiumProgramPageEvent.observe(viewLifecycleOwner) { activity?.onBackPressedDispatcher?.onBackPressed() }
        // The same extraUri argument is passed to login in launchLogin.
        viewModel.init(requireContext(), arguments?.let { BundleCompat.getParcelable(it, "extraUri", Uri::class.java) })

        // Overrides the default back behaviour while the view exists; without a Callbacks host,
        // back presses are consumed and do nothing.
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner) {
            callbacks?.onClose()
        }
    }

    companion object Factory {
        /**
         * Only the toolbar flag is stored in the arguments.
         */
        fun newInstance(hideToolbar: Boolean): PremiumProgramFragment {
            val fragment = PremiumProgramFragment()
            val args = Bundle()
            args.putBoolean("extraHideToolbar", hideToolbar)
            fragment.arguments = args
            return fragment
        }
    }
}
