package com.priravik.priravik.feature.order

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Parcelable
import android.view.View
import android.view.ViewGroup
import app.ui.dpToPxInt
import app.ui.setTopMargin
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import bi.ButtonFlags
import app.snackbar.SnackDatasetBuilder
import com.priravik.priravik.feature.login.LoginActivity
import com.priravik.priravik.feature.main.StateListener
import com.priravik.priravik.feature.tariffs.CategoriesAdapter
import com.priravik.priravik.struct.OrderScreenState
import com.priravik.priravik.struct.PanelState
import com.priravik.priravik.struct.TariffsDataset
import app.obvavio.OrderObvaVioViewModel
import app.logging3.logInfoTagged
import app.logging3.logSevereError
import app.res.ViewIds
import app.binding.OrderPanelBinding
import ib.OrderValidator
import kotlinx.coroutines.launch
import tariffs.carriers.CarriersAdapter
import dialog.AlertDialogButtons
import app.dialog2.DefaultDialogBuilder
import od.StringRes
import app.order.ui.CreateOrderFlowViewModel
import app.order.util.bindActionButton
import app.applinks.AppUtils
import app.text.DeepLinkUtils
import app.dialog3.AnalyticsEvent
import app.settings2.ViewModelFactory

class OrderPanelFragment : OrderBaseFragment(), StateListener {

    companion object

    private lateinit var binding: OrderPanelBinding

    private var homeResultLauncher: e.d_2<Intent>? = null
    private var tariffsLauncher: e.d_2<Intent>? = null
    private var loginLauncher: e.d_2<Intent>? = null
    private var addressResultLauncher: e.d_2<Intent>? = null
    private var identityLauncher: e.d_2<Intent>? = null

    private var categoriesAdapter: CarriersAdapter? = null
    private var tariffsAdapter: CategoriesAdapter? = null
    lateinit var viewModelFactory: ViewModelFactory

    private val addressViewModel: CreateOrderFlowViewModel by activityViewModels { viewModelFactory }

    private val orderController: OrderObvaVioViewModel by viewModels { viewModelFactory }

    private fun applyDataset(dataset: TariffsDataset?) {
        beginTransition()
        val categoriesAdapter = categoriesAdapter
        // The slide-in plays only when the list is still empty, so only the first fill animates
        // and later updates just swap the data. Any running animation is cancelled before alpha
        // and offset are reset.
        if (categoriesAdapter != null && categoriesAdapter.itemCount == 0) {
            val animate = serviceModel.animateCategories().f()
            if (animate == true) {
                binding.rvCategories.animate().cancel()
                binding.rvCategories.alpha = 0f
                // The list starts 64 dp to the right and fully transparent, then slides to 0 and
                // fades to 1 over 400 ms.
                binding.rvCategories.translationX = dpToPxInt(requireContext(), 64).toFloat()
                binding.rvCategories.animate().alpha(1f).translationX(0f).setDuration(400).start()
            }
        }
        // A null dataset clears the list with an empty one instead of keeping the previous
        // tariffs.
        categoriesAdapter?.setTariffs(dataset?.tariffs?.toMutableList() ?: ArrayList(), true)
        categoriesAdapter?.setSelection(dataset?.selectedTariff, dataset?.selectedCarrier)
        val selectedTariff = dataset?.selectedTariff
        if (dataset != null && selectedTariff != null) {
            binding.orderActionButton.setStartIconResource(selectedTariff.carIcon)
            // A null or empty carrier name falls back to the default button text.
            binding.orderActionButton.text = dataset.selectedCarrier?.name.takeIf {
                !it.isNullOrEmpty()
            } ?: getString(StringRes.orderButtonDefault)
            binding.orderActionButton.setCount(0)
        } else {
            binding.orderActionButton.setStartIcon(null)
            binding.orderActionButton.text = getString(StringRes.orderButtonDefault)
        }
        val view = binding.rvCategories
        // The scroll runs 500 ms later, when the view may already be destroyed, so it first checks
        // isViewActive and that the list is still visible. A null or negative index leaves the
        // scroll position alone.
        view.postDelayed({
            if (this@OrderPanelFragment.isViewActive()) {
                if (binding.rvCategories.visibility == View.VISIBLE) {
                    analytics.trackCategoriesShown()
                    val adapter = this@OrderPanelFragment.categoriesAdapter
                    if (adapter != null) {
                        val index = adapter.indexOfSelectedTariff()
                        if (index != null && index.toInt() >= 0) {
                            binding.rvCategories.F1(index.toInt())
                        }
                    }
                }
            }
        }, 500)
    }

    private fun showObvaVio() {
        // The banner never appears over the error screen.
        if (orderViewModel.screenState().f() == OrderScreenState.ErrorScreenState) {
            return
        }
        binding.obvaVio.animate().cancel()
        // Only a hidden banner is moved to its start position, 256 dp down and transparent. An
        // already visible one animates from where it is and does not jump back.
        if (binding.obvaVio.visibility != View.VISIBLE) {
            binding.obvaVio.translationY = dpToPxInt(requireContext(), 256).toFloat()
            binding.obvaVio.alpha = 0f
            binding.obvaVio.visibility = View.VISIBLE
        }
        // Waits 500 ms, then slides up and fades in over 250 ms.
        binding.obvaVio.animate().translationY(0f).alpha(1f).setDuration(250)
            .setStartDelay(500).start()
    }

    private fun showBannerMessage(fragment: OrderPanelFragment, s: String) {
        fragment.showSnack {
            showSnackMessage(s, this)
        }
    }

    private fun onSwitchChanged(fragment: OrderPanelFragment, z: Boolean) {
        fragment.analytics.trackSwitchChanged(z)
    }

    private fun onCancelClick(fragment: OrderPanelFragment, view: View) {
        fragment.orderController.publishLink()
    }

    private fun onConfirmClick(fragment: OrderPanelFragment, view: View) {
        fragment.orderController.dismiss()
    }

    private fun showInfoSnack(fragment: OrderPanelFragment, snack: SnackDatasetBuilder) {
        snack.setMessage(fragment.localizedContext.getString(StringRes.panelSnackMessage))
        snack.setDuration(0)
    }

    private fun showErrorSnack(fragment: OrderPanelFragment, snack: SnackDatasetBuilder) {
        snack.setMessage(fragment.localizedContext.getString(StringRes.panelSnackMessage))
        snack.setDuration(0)
    }

    private fun showSnackFromMessage(i_: PanelState.ContextTextAction, fragment: OrderPanelFragment, snack: SnackDatasetBuilder) {
        snack.setMessage(i_.text(fragment.requireContext())?.toString())
        snack.setDuration(0)
    }

    private fun showWarningBanner(value: ButtonFlags) {
        beginTransition()
        bindActionButton(
            binding.bWarning,
            requireActivity(),
            value,
            { analytics.trackWarningShown() },
            { analytics.trackWarningClick() },
            { analytics.trackWarningClose() })
    }

    private fun onTariffsResult(fragment: OrderPanelFragment, result: e.a_2) {
        // The result is applied only for RESULT_OK with data that carries a "tariffs" list.
        // Cancelled or incomplete results are ignored.
        if (result.b() == Activity.RESULT_OK) {
            val data = result.a()
            if (data != null) {
                val extra = data.getParcelableArrayListExtra<Parcelable>("tariffs")
                if (extra != null) {
                    fragment.launch {
                        fragment.applySelectedTariffs(extra)
                    }
                }
            }
        }
    }

    private fun updateBottomPadding(fragment: OrderPanelFragment, b: Boolean) {
        // The margin is 4 dp when the flag is set or the old order screen design is used, and 16
        // dp only for the new design without the flag.
        setTopMargin(
            fragment.binding.bottomContainer, dpToPxInt(
                fragment.requireContext(),
                if (b || !fragment.isNewDesignOrderScreen()) 4
                else 16
            )
        )
    }

    private fun onRequestClick(fragment: OrderPanelFragment, view: View) {
        fragment.launch {
            fragment.showPaymentMethods()
        }
    }

    private fun onOptionsClick(fragment: OrderPanelFragment, view: View) {
        fragment.launch {
            fragment.showOrderOptions()
        }
    }

    private fun onCreateOrderClick(fragment: OrderPanelFragment, view: View) {
        // Clicks on a disabled button are ignored. Nothing happens when the chosen adapter or its
        // callback is null.
        if (fragment.binding.orderActionButton.isEnabled) {
            // the settings decide which of the two lists the selection comes from
            if (OrderValidator.isTariffMode(fragment.settings)) {
                val callback = fragment.categoriesAdapter?.getCallback()
                if (callback != null) {
                    val categoriesAdapter = fragment.categoriesAdapter
                    val selectedTariff = categoriesAdapter?.getSelectedTariff()
                    callback.onTariffClick(selectedTariff)
                }
            } else {
                val callback = fragment.tariffsAdapter?.getCallback()
                if (callback != null) {
                    val categoriesAdapter = fragment.tariffsAdapter
                    val selectedCategory = categoriesAdapter?.getSelectedCategory()
                    callback.onCategorySelected(selectedCategory)
                }
            }
        }
    }

    private fun onTariffsClick(fragment: OrderPanelFragment, view: View) {
        fragment.launch {
            fragment.showTariffs()
        }
    }

    private fun createOrderOrGoToLogin() {
        // A null authorization state counts as not logged in and leads to the login screen.
        if (orderViewModel.isAuthorized().f() == true) {
            analytics.trackCreateOrderClick(true)
            launch {
                orderViewModel.createOrder()
            }
            // Returns here so an authorized user is never sent to login as well.
            return
        }
        analytics.trackLoginRedirect()
        // Nothing is launched when the login launcher is null.
        loginLauncher?.a(LoginActivity.createIntent(requireActivity()))
    }

    /**
     * Returns without doing anything while the root has no ViewGroup parent. Any exception is
     * swallowed so the panel update that follows still runs.
     */
    private fun beginTransition() {
        try {
            (binding.root.parent as? ViewGroup)?.let { parent ->
                w2.b_2()
                    .apply {
                        p0(150L)
                        w(binding.transitionTarget, true)
                        u(ViewIds.transitionExcluded, true)
                    }
                    .let { transitionSet ->
                        w2.s_2.b(parent, transitionSet)
                    }
            }
        } catch (ex: Throwable) {
            // a failed transition must not break the panel update
        }
    }

    private fun showConfirmDialog(fragment: OrderPanelFragment, defaultDialog: DefaultDialogBuilder) {
        defaultDialog.setTitle(fragment.localizedContext.getString(StringRes.paymentDialogTitle))
        defaultDialog.setMessage(fragment.localizedContext.getString(StringRes.paymentDialogMessage))
        defaultDialog.buttons {
            button {
                setText(fragment.localizedContext.getString(StringRes.paymentDialogChoose))
                setOnClick {
                    fragment.defaultDialogAnalytics.track(
                        AnalyticsEvent.PaymentInactive.PaymentInactiveOption.PaymentInactiveSelect
                    )
                    val context = fragment.requireContext()
                    // The link is rewritten for the selected deep-link server before it is opened.
                    // The same rewrite is computed once for the log and once for the intent.
                    val url = AppUtils.buildLink(
                        "payment",
                        fragment.settings.deepLinkScheme()
                    )
                    val selectedDeepServer = fragment.settings.selectedDeepServer()
                    try {
                        logInfoTagged(
                            context,
                            "Deeplink",
                            "String: " + DeepLinkUtils.rewriteDeepLink(
                                url,
                                selectedDeepServer
                            )
                        )
                        // startActivity throws ActivityNotFoundException when no app handles the
                        // URI. That error, like any other here, is logged and the dialog action
                        // just does nothing.
                        context.startActivity(
                            Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse(DeepLinkUtils.rewriteDeepLink(url, selectedDeepServer))
                            )
                        )
                    } catch (t: Throwable) {
                        logSevereError(
                            context,
                            t
                        )
                    }
                }
            }
            button {
                setText(fragment.localizedContext.getString(StringRes.paymentDialogAddCard))
                setStyle(AlertDialogButtons.AlertButton.ButtonStyle.AccentStyle)
                setOnClick {
                    fragment.defaultDialogAnalytics.track(
                        AnalyticsEvent.PaymentInactive.PaymentInactiveOption.PaymentInactiveAttach
                    )
                    val context = fragment.requireContext()
                    // Same flow as the payment button, but it targets "addbankcard".
                    val url = AppUtils.buildLink(
                        "addbankcard",
                        fragment.settings.deepLinkScheme()
                    )
                    val selectedDeepServer = fragment.settings.selectedDeepServer()
                    try {
                        logInfoTagged(
                            context,
                            "Deeplink",
                            "String: " + DeepLinkUtils.rewriteDeepLink(
                                url,
                                selectedDeepServer
                            )
                        )
                        context.startActivity(
                            Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse(DeepLinkUtils.rewriteDeepLink(url, selectedDeepServer))
                            )
                        )
                    } catch (t: Throwable) {
                        logSevereError(
                            context,
                            t
                        )
                    }
                }
            }
        }
    }
}
