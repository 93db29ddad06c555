/*
 * Hosts the wallet-creation flow in a navigation host, with a toolbar, a header and a loader
 * overlay. onCreate may switch on a light status bar, inflates the binding, sets up the toolbar's
 * back action, and listens to destination changes so the header hides on the cards list and shows
 * on the add-card screen. The remaining overrides let hosted fragments drive the toolbar, the
 * loader and the content alpha through the binding, so each of them needs onCreate to have set it
 * first.
 */
package com.priravik.priravik.feature.calsavo

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.navigation.fragment.NavHostFragment
import com.priravik.tools.MiUiHelper
import res.StringRes
import dagger.hilt.android.AndroidEntryPoint
import app.binding.CreateCalsavoWalletBinding
import app.ui.hide
import app.ui.setToolbarNavigationIcon
import app.ui.setVisibilityState
import app.ui.show
import app.loader.LoaderOptions
import app.res.ResourceIds
import app.callbacks.LoginView
import ui.ToolbarHost

@AndroidEntryPoint
class CreateCalsavoWalletActivity : Hilt_CreateCalsavoWalletActivity(), ToolbarHost, LoginView {

    companion object {
        fun newIntent(context: Context) = Intent(context, CreateCalsavoWalletActivity::class.java)
    }

    private lateinit var binding: CreateCalsavoWalletBinding
    /**
     * Built once with overlay on; getAppBarConfig returns this same instance on every call.
     */
    private val appBarConfig = LoaderOptions(overlay = true)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Light status bar on MIUI and EMUI
        if (!isDarkThemeUseCase.isDarkMode() && (MiUiHelper.isEmUi() || MiUiHelper.isMiUi())) {
            // The OR keeps the flags already on the decor view and adds the request for dark
            // status bar icons.
            window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
        binding = CreateCalsavoWalletBinding.inflate(layoutInflater)
        val rootView = binding.root
        // If the content view can't be set, the toolbar and destination listener are never set up.
        if (!trySetContentView(rootView)) return
        setToolbar(binding.toolbar)
        getToolbar()?.setToolbarNavigationIcon(this)
        getToolbar()?.setNavigationContentDescription(StringRes.backDescription)
        getToolbar()?.setNavigationOnClickListener { onBackPressedDispatcher.onBackPressed() }
        val navHostFragment = supportFragmentManager.findFragmentById(ResourceIds.navHostFragment) as? NavHostFragment
        // Other destinations leave the header in whatever state the last of these two set.
        navHostFragment?.navController?.addOnDestinationChangedListener { _, destination, _ ->
            when (destination.id) {
                ResourceIds.cardsListDestination -> binding.header.hide()
                ResourceIds.addCardDestination -> binding.header.show()
            }
        }
    }

    override fun showLoaderMessage(text: String?, forceMessage: Boolean) {
        binding.loaderLayout.loader.show(this, text, forceMessage)
    }

    override fun setToolbarVisible(visible: Boolean) {
        getToolbar()?.setVisibilityState(visible)
    }

    override fun setToolbarTitle(text: CharSequence?) {
        getToolbar()?.setTitle(text)
    }

    override fun getLoader(): View = binding.loaderLayout.loader

    override fun onLoaderAttached() {
        // Once the loader view is attached, it is registered as the progress bar through
        // setProgressBar.
        setProgressBar(binding.loaderLayout.loader)
    }

    override fun setContentAlpha(alpha: Float) {
        binding.contentContainer.alpha = alpha
    }

    fun getAppBarConfig() = appBarConfig

    /**
     * Returns 0 when there is no toolbar or it hasn't been measured yet.
     */
    override fun getToolbarHeight() = getToolbar()?.measuredHeight ?: 0
}
