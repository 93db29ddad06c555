/*
 * Builds the side menu screen: a profile header, menu rows with count badges, server-supplied link
 * rows, a one-card notification strip, and either a Calsavo wallet card or a sign-up banner.
 * onCreateView inflates the binding and then calls initViews, which subscribes to MenuViewModel
 * LiveData and ZalbeNorController flows. Each emission rewrites its views through helpers such as
 * updateBadge, renderLinkItems, showWalletInfo and showBanner. Taps flow the other way: to
 * analytics, back to the view model, and to the hosting activity through ZalbeNorListener. Three
 * activity-result launchers are registered in onAttach and released in onDetach; they chain
 * onboarding into wallet creation and reload bank cards after the add-card page closes.
 */
package com.priravik.priravik.feature.main.menu

import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.graphics.ColorUtils
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.transition.TransitionManager
import app.binding.ImageBarrierBinding
import app.binding.MenuBinding
import app.analytics.AnalyticsTracker
import app.analytics.DialogTracker
import calsavo.CalsavoAccount
import app.linkitems.LinkItem
import app.menu2.MenuItemsState
import app.onboarding.OnboardingData
import app.text.dialPhone
import app.text.openInsideApp
import app.text.openOutsideApp
import toolbar.ToolbarHost
import app.ui.animateHide
import app.ui.dpToPxInt
import app.ui.hide
import app.ui.resolveThemeAttr
import app.ui.runWithStatusBarHeight
import app.ui.setHtmlText
import app.ui.setInvisible
import app.ui.setPaddingRight
import app.ui.setTopMargin
import app.ui.setVisibilityState
import app.ui.show
import app.ui.showMessage
import app.applinks.AppUtils
import app.webview2.WebViewDataset
import app.login4.HeaderNotification
import push.DialogButton
import push.PushMessage
import zalbenor.ZalbeNorController
import zalbenor.ZalbeNorListener
import zalbenor.MenuViewModel
import com.priravik.feature.webview.ui.WebViewActivity
import com.priravik.feature.widget.TextAccentButton
import com.priravik.priravik.feature.calsavo.CalsavoWalletInfoPanel
import com.priravik.priravik.feature.calsavo.CalsavoWalletTopUpPanel
import com.priravik.priravik.feature.calsavo.CreateCalsavoWalletActivity
import com.priravik.priravik.feature.notifications.NotificationsAdapter
import com.priravik.priravik.feature.onboarding.OnboardingActivity
import com.priravik.priravik.feature.onboarding.OnboardingResult
import com.priravik.priravik.struct.OnboardingConfig
import com.priravik.priravik.ui.behavior.MenuHeaderBehavior
import com.priravik.priravik.utils.RideTextHelper
import com.priravik.priravik.utils.applinks.DeepLinkViewModel
import com.priravik.tools.StringExtension
import javax.inject.Inject
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import app.anim.R as AnimR
import app.attrs.R as AttrR
import app.dimens.R as DimenR
import app.drawables.R as DrawableR
import app.strings.R as StringsR

class MenuFragment : HiltMenuFragment() {

    private lateinit var binding: MenuBinding
    private val viewModel: MenuViewModel by viewModels()
    private val appLinksViewModel: DeepLinkViewModel by activityViewModels()
    /**
     * Created on the first setupHeaderBehavior call and kept by the fragment, so a newly inflated
     * view reuses the same behavior object and its header sizes.
     */
    private var headerBehavior: MenuHeaderBehavior? = null
    /**
     * The three launchers are set in onAttach and unregistered in onDetach; every launch goes
     * through ?., so a launch while a field is null does nothing.
     */
    private var onboardingLauncher: ActivityResultLauncher<Intent>? = null
    private var createWalletLauncher: ActivityResultLauncher<Intent>? = null
    private var refreshWalletLauncher: ActivityResultLauncher<Intent>? = null

    @Inject
    lateinit var menuAnalytics: DialogTracker

    @Inject
    lateinit var calsavoAnalytics: AnalyticsTracker

    @Inject
    lateinit var zalbeNorController: ZalbeNorController

    override val contentView: View?
        get() = binding.linkBanner

    /**
     * Called from onCreateView after the binding exists. Every observer below is bound to
     * viewLifecycleOwner, so its subscription ends with the view and a rebuilt view subscribes
     * again rather than twice.
     */
    override fun initViews() {
        super.initViews()
        setupAvatar()
        setupHeaderBehavior()

        tintIcon(binding.linkIcon, binding.linkTitle.currentTextColor)
        // The exit item exists only in the Calsavo build.
        binding.exit.isVisible = buildConfiguration.isCalsavo()

        // true hides the header and the scroll view and shows the shimmer placeholder; false
        // reverses all three.
        viewModel.loadingLiveData.observe(viewLifecycleOwner) {
            if (it) {
                binding.header.hide()
                binding.scrollView.hide()
                binding.loadingLayout.shimmer.show()
            } else {
                binding.header.show()
                binding.scrollView.show()
                binding.loadingLayout.shimmer.hide()
            }
        }
        // Holds the value read now, before any emission. Example: if it is null here and the first
        // emission is true, updated is false and the header is reset; if it was already true, the
        // first emission leaves the height alone. Later emissions pass distinctUntilChanged only
        // when they differ from the previous one.
        var walletState = viewModel.progressVisible.value
        viewModel.progressVisible.distinctUntilChanged().observe(viewLifecycleOwner) {
            val updated = walletState == it
            walletState = it
            // true only adds the arrow, because headerData fills the texts; false writes the fixed
            // login title and subtitle and hides both the arrow and the hint.
            if (it) {
                binding.profileArrow.show()
            } else {
                binding.profileSubtitle.setText(StringsR.string.menu_login_description)
                binding.profileTitle.setText(StringsR.string.menu_login)
                binding.profileArrow.hide()
                binding.profileHint.hide()
            }
            // the header height is reset only when the state really changed
            if (!updated && (headerBehavior?.minHeaderHeight ?: 0) > 0) {
                // Snaps the header to minHeaderHeight and scrolls the list back to its top.
                binding.header.layoutParams.height = (headerBehavior?.minHeaderHeight ?: 0)
                binding.header.requestLayout()
                binding.scrollView.scrollTo(0, 0)
            }
        }
        // Texts are applied only while progressVisible is true. An emission that arrives while it
        // is false or null is dropped, and a later switch to true does not apply it. first is the
        // title; an empty second hides the subtitle and shows the fill-profile hint instead.
        viewModel.headerData.observe(viewLifecycleOwner) {
            val isVisible = viewModel.progressVisible.value
            if (isVisible ?: false) {
                binding.profileTitle.text = it!!.first
                if (it.second.isNotEmpty()) {
                    binding.profileSubtitle.text = it.second
                    binding.profileSubtitle.show()
                    binding.profileHint.hide()
                } else {
                    binding.profileSubtitle.hide()
                    binding.profileHint.show()
                    binding.profileHint.setText(StringsR.string.menu_fill_profile)
                }
            }
        }
        // The HeaderNotification from menuData drives the notification strip; null hides it.
        viewModel.menuData.observe(viewLifecycleOwner) { menuData ->
            setupNotifications(menuData)
        }
        viewModel.footerVisible.observe(viewLifecycleOwner) { isVisible ->
            binding.notificationsItem.setVisibilityState(isVisible)
        }
        viewModel.profileVisible.observe(viewLifecycleOwner) { isVisible ->
            binding.profileItem.setVisibilityState(isVisible)
        }
        // In this screen refreshRequired decides the visibility of the promo code row.
        viewModel.refreshRequired.observe(viewLifecycleOwner) {
            binding.promocodeItem.setVisibilityState(it)
        }
        viewModel.profileName.observe(viewLifecycleOwner) { profileName ->
            binding.linkBanner.apply {
                // The banner is visible only for a non-empty value. A click dials that number (the
                // call centre) and shows a generic error if dialling fails.
                setVisibilityState(profileName!!.isNotEmpty())
                setOnClickListener {
                    menuAnalytics.onDialogDismissed()
                    if (dialPhone(requireContext(), profileName).exceptionOrNull() != null) {
                        showSnackbar { setMessage(getString(StringsR.string.some_wrong)) }
                    }
                }
            }
        }
        viewModel.menuItems.observe(viewLifecycleOwner) {
            renderLinkItems(
                it.first,
                it.second
            )
        }
        // Each count goes through updateBadge: null hides the badge, 1 to 9 shows the digit and
        // larger values show "9+".
        viewModel.feedbackCount.observe(viewLifecycleOwner) {
            updateBadge(binding.badgeContainerFeedback, it)
        }
        viewModel.noncashCount.observe(viewLifecycleOwner) {
            updateBadge(binding.badgeContainerNonCash, it)
        }
        viewModel.promoCodeCount.observe(viewLifecycleOwner) {
            updateBadge(binding.badgeContainerPromocode, it)
        }
        viewModel.sharedIntercityCount.observe(viewLifecycleOwner) {
            updateBadge(binding.badgeContainerNotifications, it)
        }
        // The preferences badge carries no real number: true maps to count 1 and shows "1", while
        // false maps to null and hides it.
        viewModel.bannerVisible.observe(viewLifecycleOwner) {
            updateBadge(binding.badgeContainerPreferences, if (it) 1 else null)
        }
        // true disables the wallet refresh icon and starts its animation; false enables it again
        // and stops the animation.
        viewModel.getRefreshEvents().observe(viewLifecycleOwner) {
            setWalletButtonLoading(it!!)
        }
        // A non-null account shows the wallet card and null hides it. The same rule holds for
        // bankCards below, which show or hide the sign-up banner.
        viewModel.walletData.observe(viewLifecycleOwner) {
            if (it != null) {
                showWalletInfo(it)
            } else {
                hideWalletInfo()
            }
        }
        viewModel.bankCards.observe(viewLifecycleOwner) {
            if (it != null) {
                showBanner(it)
            } else {
                hideCalsavoBanner()
            }
        }
        viewModel.errorMessage.observe(viewLifecycleOwner) {
            showSnackbar { setMessage(it) }
        }
        // flowWithLifecycle collects only while the view is at least STARTED and restarts
        // collection when the view returns. collectLatest keeps only the newest value. The
        // add-card row is disabled while the controller reports loading.
        viewLifecycleOwner.lifecycleScope.launch {
            zalbeNorController.cardMenuLoadingFlow.flowWithLifecycle(viewLifecycleOwner.lifecycle)
                .collectLatest { loading ->
                    binding.addCardItem.isEnabled = !loading
                }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            zalbeNorController.showCardMenuFlow.flowWithLifecycle(viewLifecycleOwner.lifecycle)
                .collectLatest { visible ->
                    binding.addCardItem.setVisibilityState(visible)
                }
        }
    }

    override fun setViewsListeners() {
        super.setViewsListeners()
        // A progressVisible of false or null opens "menu", and only true opens "profile". The cast
        // requires the hosting activity to implement ZalbeNorListener.
        binding.header.setOnClickListener {
            if (viewModel.progressVisible.value != true) {
                (activity as ZalbeNorListener).navigateToScreen("menu")
            } else {
                (activity as ZalbeNorListener).navigateToScreen("profile")
            }
        }
        // The view id is the only key: analytics, the view model and the activity all receive the
        // same id. If the activity is not an ZalbeNorListener, the click is only tracked.
        val menuItemListener = View.OnClickListener { view ->
            if (view != null) {
                menuAnalytics.onDialogButtonClicked(view.id)
                viewModel.onMenuItemClicked(view.id)
                (requireActivity() as? ZalbeNorListener)?.onPaymentMethodSelected(view.id)
            }
        }
        // All nine rows share one listener, so each tap sends its row's id down the same three
        // paths.
        binding.tripsItem.setOnClickListener(menuItemListener)
        binding.paymentItem.setOnClickListener(menuItemListener)
        binding.notificationsItem.setOnClickListener(menuItemListener)
        binding.profileItem.setOnClickListener(menuItemListener)
        binding.preferencesItem.setOnClickListener(menuItemListener)
        binding.promocodeItem.setOnClickListener(menuItemListener)
        binding.supportItem.setOnClickListener(menuItemListener)
        binding.aboutItem.setOnClickListener(menuItemListener)
        binding.exit.setOnClickListener(menuItemListener)
        // Order: controller, analytics, activity, then a web page for the "fastaddbankcard" deep
        // link built with this build's URL scheme. Whatever that page returns,
        // refreshWalletLauncher reloads the bank cards.
        binding.addCardItem.setOnClickListener { v ->
            zalbeNorController.onAddCardClick()
            menuAnalytics.onDialogShown()
            (requireActivity() as? ZalbeNorListener)?.onAddCardClick()
            refreshWalletLauncher?.launch(
                WebViewActivity.createIntent(
                    requireContext(),
                    WebViewDataset(AppUtils.buildDeepLink("fastaddbankcard", buildConfiguration.urlScheme))
                )
            )
        }
    }

    /**
     * After a login the view model reloads its data through reloadOnLogin.
     */
    override fun onAuth() {
        super.onAuth()
        viewModel.reloadOnLogin()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registered in onAttach because the Activity Result API requires registration before the
        // fragment is STARTED. A Finished or Activated code goes straight on to wallet creation;
        // any other result, back included, ends the flow.
        onboardingLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == OnboardingResult.Finished.code ||
                result.resultCode == OnboardingResult.Activated.code
            ) {
                createWalletLauncher?.launch(CreateCalsavoWalletActivity.newIntent(requireContext()))
            }
        }
        // The wallet-creation result is read and dropped; this callback updates nothing on screen.
        createWalletLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            it.resultCode
        }
        // Any result, OK or cancelled, triggers refreshBankCards.
        refreshWalletLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
                viewModel.refreshBankCards()
            }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The binding must exist before initViews and setViewsListeners, which both read it. The
        // view model then observes the view lifecycle, so it receives that lifecycle's events.
        super.onCreateView(inflater, container, savedInstanceState)
        binding = MenuBinding.inflate(inflater, container, false)
        initViews()
        setViewsListeners()
        viewLifecycleOwner.lifecycle.addObserver(viewModel)
        return binding.root
    }

    private fun setupAvatar() {
        (requireActivity() as? ToolbarHost)?.setToolbarVisible(false)
        context?.runWithStatusBarHeight(binding.root) { statusBarHeight ->
            binding.topContainer.setTopMargin(statusBarHeight)
        }
    }

    private fun setupHeaderBehavior() {
        // The behavior is built once, with the header_min_height dimension as its minimum.
        if (headerBehavior == null) {
            requireContext().also { headerBehavior = MenuHeaderBehavior(it, it.resources.getDimensionPixelSize(DimenR.dimen.header_min_height)) }
        }
        val layoutParams = binding.header.layoutParams as CoordinatorLayout.LayoutParams
        layoutParams.behavior = headerBehavior
        // The height is the first that applies: a positive headerHeight, a positive
        // minHeaderHeight, the content container's top margin when its params carry margins, or
        // defaultHeaderHeight. Example: headerHeight 0 and minHeaderHeight 180 give 180.
        headerBehavior?.also { behavior ->
            binding.header.layoutParams.height =
                behavior.headerHeight.takeIf { it > 0 }
                    ?: behavior.minHeaderHeight.takeIf { it > 0 }
                    ?: (binding.contentContainer.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin
                    ?: behavior.defaultHeaderHeight
            binding.header.requestLayout()
        }
    }

    private fun showWalletInfo(account: CalsavoAccount?) {
        // Analytics receives the raw promotion and the active flag; the flag becomes false when
        // the account or its flag is null.
        calsavoAnalytics.trackCalsavoMenu(account?.rawPromotion, account?.isActive ?: false)
        // The views changed below animate inside contentContainer.
        TransitionManager.beginDelayedTransition(binding.contentContainer)
        binding.calsavoWallet.root.show()
        binding.calsavoWallet.tvBalance.text = StringExtension.fromHtml(account?.saldo)
        binding.calsavoWallet.tvAccountVersion.text = RideTextHelper.withCalsavoIcon(
            requireContext(),
            account?.accountVersionText,
            binding.calsavoWallet.tvAccountVersion.textSize
        )
        // Active: accent balance with 32 dp right padding while the refresh icon shows, the status
        // row hidden and top-up offered. Inactive: muted balance without padding, the refresh icon
        // invisible but still taking space, the status row only when its text is non-empty, and
        // activate offered instead of top-up.
        if (account?.isActive ?: false) {
            binding.calsavoWallet.tvBalance.setTextColor(requireContext().resolveThemeAttr(AttrR.attr.accentTextColor))
            binding.calsavoWallet.tvBalance.setPaddingRight(requireContext().dpToPxInt(32))
            binding.calsavoWallet.ivRefresh.show()
            binding.calsavoWallet.ivStatus.hide()
            binding.calsavoWallet.tvStatus.hide()
            binding.calsavoWallet.btnActivate.hide()
            binding.calsavoWallet.btnTopUp.show()
        } else {
            binding.calsavoWallet.tvBalance.setTextColor(requireContext().resolveThemeAttr(AttrR.attr.mutedTextColor))
            binding.calsavoWallet.tvBalance.setPaddingRight(requireContext().dpToPxInt(0))
            binding.calsavoWallet.ivRefresh.setInvisible()
            if (!account?.accountStatusText.isNullOrEmpty()) {
                binding.calsavoWallet.ivStatus.show()
                binding.calsavoWallet.tvStatus.show()
                binding.calsavoWallet.tvStatus.text = StringExtension.fromHtml(account?.accountStatusText)
            } else {
                binding.calsavoWallet.ivStatus.hide()
                binding.calsavoWallet.tvStatus.hide()
            }
            binding.calsavoWallet.btnActivate.show()
            binding.calsavoWallet.btnTopUp.hide()
        }
        // Listeners are set again on each call, so they capture the latest account. The isEnabled
        // check ignores taps while setWalletButtonLoading(true) is in effect, and the icon enters
        // loading before the view model is asked to update.
        binding.calsavoWallet.ivRefresh.setOnClickListener {
            if (binding.calsavoWallet.ivRefresh.isEnabled) {
                calsavoAnalytics.trackCalsavoMenuActionZero()
                setWalletButtonLoading(true)
                viewModel.updateCalsavoWallet(true, 1000L)
            }
        }
        // The info icon becomes INVISIBLE, not gone, when the account id is null or empty, so the
        // row keeps its layout.
        binding.calsavoWallet.ivInfo.setVisibilityState(
            !account?.id.isNullOrEmpty(),
            invisibleState = View.INVISIBLE
        )
        binding.calsavoWallet.ivInfo.setOnClickListener {
            calsavoAnalytics.trackCalsavoMenuActionOne()
            // Each tap commits a new panel to parentFragmentManager under a fixed tag.
            parentFragmentManager.beginTransaction().apply {
                add(CalsavoWalletInfoPanel.newInstance(account?.id), "calsavo_wallet_info")
                commit()
            }
        }
        binding.calsavoWallet.btnTopUp.setCallbacks(object : TextAccentButton.OnSectionClickListener {
            override fun onSectionClick(section: Int) {
                calsavoAnalytics.trackCalsavoMenuActionTwo()
                parentFragmentManager.beginTransaction().apply {
                    add(CalsavoWalletTopUpPanel.newInstance(account?.id), "calsavo_top_up")
                    commit()
                }
            }
        })
        binding.calsavoWallet.btnActivate.setOnClickListener {
            calsavoAnalytics.trackCalsavoMenuActionThree()
            // Activation reuses the payment row, so it runs menuItemListener with the payment
            // row's id.
            binding.paymentItem.performClick()
        }
    }

    private fun hideWalletInfo() {
        binding.calsavoWallet.root.hide()
    }

    private fun setWalletButtonLoading(loading: Boolean) {
        // clearAnimation runs first, so false stops a running animation and true restarts it from
        // the beginning.
        binding.calsavoWallet.ivRefresh.apply {
            isEnabled = !loading
            clearAnimation()
            if (loading) {
                startAnimation(
                    AnimationUtils.loadAnimation(
                        requireContext(),
                        AnimR.anim.progress_show_empty
                    )
                )
            }
        }
    }

    private fun renderLinkItems(
        items: List<LinkItem>?,
        menuState: MenuItemsState?
    ) {
        // A null or empty list hides the container and leaves its old rows in place.
        if (items.isNullOrEmpty()) {
            binding.linkItemsContainer.hide()
            return
        }
        binding.linkItemsContainer.show()
        // Rows are rebuilt on every emission; removeAllViews keeps old rows from piling up.
        binding.linkItemsContainer.removeAllViews()
        val inflater = LayoutInflater.from(context)
        for (item in items) {
            val linkItemBinding = ImageBarrierBinding.inflate(inflater, binding.linkItemsContainer, false).apply {
                label.text = item.customUrlTitle
                // Items with isInside false show an icon tinted from the label colour; the others
                // hide it.
                if (!item.isInside) {
                    icon.show()
                    tintIcon(icon, label.currentTextColor)
                } else {
                    icon.hide()
                }
                // The badge state is the first item state with the same type. A non-null count
                // replaces the icon with the badge.
                menuState?.itemsStates?.find { it.type == item.type }?.let { state ->
                    updateBadge(frame, state.count)

                    if (state.count != null) {
                        icon.hide()
                    }
                }
            }
            linkItemBinding.rootView.setOnClickListener {
                // When withThemeParameter returns null the tap does nothing. Otherwise the updated
                // item goes to the activity, which the cast requires to be a ZalbeNorListener, and
                // its type goes to the view model's event.
                viewModel.withThemeParameter(item)?.let { updatedItem ->
                    (activity as ZalbeNorListener).onMenuItemClicked(updatedItem)
                    viewModel.sendEventOpenMenuItem(updatedItem.type)
                }
            }
            binding.linkItemsContainer.addView(linkItemBinding.rootView)
        }
    }

    private fun updateBadge(
        parentView: ViewGroup,
        count: Int?
    ) {
        // animateHide followed by INVISIBLE keeps the badge's space in the layout.
        if (count == null) {
            parentView.animateHide()
            parentView.visibility = View.INVISIBLE
            return
        }
        // Example: 5 gives "5" and 12 gives "9+". 0, and any negative count, gives an empty
        // string.
        val message = when (count) {
            in (1..9) -> count.toString()
            else -> if (count > 9) "9+" else ""
        }
        // a zero count is shown as a small dot without text
        parentView.showMessage(DrawableR.drawable.badge_background, message) { layoutParams ->
            layoutParams?.let {
                // Positive counts keep the size showMessage passes in; zero or below gets an 8 dp
                // square. Either way the badge is centred with all margins cleared.
                FrameLayout.LayoutParams(
                    if (count > 0) {
                        it.width
                    } else {
                        requireContext().dpToPxInt(8)
                    },
                    if (count > 0) {
                        it.height
                    } else {
                        requireContext().dpToPxInt(8)
                    }
                ).apply {
                    gravity =
                        android.view.Gravity.CENTER
                    leftMargin = 0
                    topMargin = 0
                    rightMargin = 0
                    bottomMargin = 0
                }
            }
        }
        // The badge is made visible only after showMessage has set its content and size.
        parentView.visibility = View.VISIBLE
    }

    private fun setupNotifications(notification: HeaderNotification?) {
        // The strip hides both when there is no HeaderNotification and when it carries no
        // notification.
        if (notification == null) {
            binding.notificationsList.hide()
            return
        }
        val dialog = notification.notification
        if (dialog == null) {
            binding.notificationsList.hide()
            return
        }
        binding.notificationsList.show()
        // A horizontal list with a single item. Both the layout manager and the adapter are
        // replaced on every menuData emission.
        binding.notificationsList.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        binding.notificationsList.adapter = NotificationsAdapter(requireContext(), imageLoader, arrayListOf(dialog), object : NotificationsAdapter.Listener {

            // The inbox adapter has no item or action tap: these two are not reached.
            fun onNotificationClicked(notification: PushMessage?) {
                menuAnalytics.onDialogTextEntered(notification?.params?.deeplink ?: "")
            }

            // Read, remove and empty events change nothing on this screen.
            override fun onNotificationRead(notification: PushMessage?) {

            }

            override fun onNotificationRemoved(notification: PushMessage?) = Unit

            override fun onEmpty() = Unit

            fun onActionClicked() {
                menuAnalytics.onDialogTextChanged(dialog.params?.deeplink ?: "")
                viewModel.replaceUrlPlaceholders(notification.url)?.let {
                    if (!openOutsideApp(requireContext(), it, buildConfiguration.packageName)) {
                        showSnackbar { setMessage(getString(StringsR.string.some_wrong)) }
                    }
                }
            }

            // A button whose url is null or empty is ignored. Otherwise the url opens inside the
            // app, and a snackbar appears when that fails.
            override fun onButtonClick(notification: PushMessage?, button: DialogButton?) {
                button?.url?.takeIf { it.isNotEmpty() }?.let {
                    if (!openInsideApp(requireContext(), it, buildConfiguration.packageName)) {
                        showSnackbar { setMessage(getString(StringsR.string.some_wrong)) }
                    }
                }
            }
        })
    }

    private fun showBanner(value: OnboardingData) {
        // Analytics receives the fixed "REGISTER" promotion with the active flag false.
        calsavoAnalytics.trackCalsavoMenu("REGISTER", false)
        TransitionManager.beginDelayedTransition(binding.contentContainer)
        binding.calsavoBanner.root.apply {
            visibility = View.VISIBLE
            binding.calsavoBanner.tvCalsavoText.setHtmlText(value.description)
            binding.calsavoBanner.tvCalsavoButton.text = value.button
            setOnClickListener {
                launch {
                    // The offer's onboarding first, where one is stored; its result goes on to the wallet's creation.
                    if (viewModel.hasOnboarding(value.type)) {
                        onboardingLauncher?.launch(OnboardingActivity.createIntent(requireContext(), value.type, OnboardingConfig(allowBackButton = true)))
                    } else {
                        createWalletLauncher?.launch(CreateCalsavoWalletActivity.newIntent(requireContext()))
                    }
                }
            }
        }
        // Removing first leaves at most one deep-link observer, even though showBanner runs on
        // every non-null bankCards emission.
        appLinksViewModel.deepLink.removeObservers(viewLifecycleOwner)
        appLinksViewModel.deepLink.observe(viewLifecycleOwner) {
            val data = it?.getQueryParameter("action")
            // Only the "createwalletkaspro" action is handled. The link is cleared so it acts
            // once, and the click is posted to the banner's queue so it runs the banner's own
            // listener after the current work.
            if (data == "createwalletkaspro") {
                appLinksViewModel.clearDeepLink()
                binding.calsavoBanner.root.post {
                    binding.calsavoBanner.root.callOnClick()
                }
            }
        }
    }

    private fun hideCalsavoBanner() {
        binding.calsavoBanner.root.hide()
        // With the observer gone, a pending deep link is not cleared here and stays for the next
        // showBanner.
        appLinksViewModel.deepLink.removeObservers(viewLifecycleOwner)
    }

    override fun onDetach() {
        super.onDetach()
        // Releases the three launchers. The fields keep their references until the next onAttach
        // replaces them.
        onboardingLauncher?.unregister()
        createWalletLauncher?.unregister()
        refreshWalletLauncher?.unregister()
    }

    /**
     * Views that are not an ImageView are ignored. SRC_IN paints the icon's shape in the given
     * colour.
     */
    private fun tintIcon(view: View, color: Int) {
        (view as? ImageView)?.let {
            // alpha 77 of 255, about 30% opacity
            it.setColorFilter(
                ColorUtils.setAlphaComponent(color, 77),
                android.graphics.PorterDuff.Mode.SRC_IN
            )
        }
    }
}
