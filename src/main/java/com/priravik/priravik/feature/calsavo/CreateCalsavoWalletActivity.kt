package com.priravik.priravik.feature.calsavo

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.navigation.fragment.NavHostFragment
import com.priravik.tools.MiUiHelper
import common.StringRes
import dagger.hilt.android.AndroidEntryPoint
import app.binding.CreateCalsavoWalletBinding
import extensions.hide
import extensions.setToolbarNavigationIcon
import extensions.setVisibilityState
import extensions.show
import options.LoaderOptions
import app.res.ResourceIds
import ui.LoginView
import ui.ToolbarHost

/**
 * Hosts the wallet-creation navigation graph. The header is hidden on the cards list and shown on
 * the add-card destination.
 */
@AndroidEntryPoint
class CreateCalsavoWalletActivity : Hilt_CreateCalsavoWalletActivity(), ToolbarHost, LoginView {

    companion object {
        fun newIntent(context: Context) = Intent(context, CreateCalsavoWalletActivity::class.java)
    }

    private lateinit var binding: CreateCalsavoWalletBinding
    private val appBarConfig = LoaderOptions(stretched = true)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Light status bar on MIUI and EMUI
        if (!themeSettings.isDarkTheme() && (MiUiHelper.isEmUi() || MiUiHelper.isMiUi())) {
            // OR-ing keeps the system UI flags already set on the decor view and adds only the
            // light status bar flag.
            window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
        binding = CreateCalsavoWalletBinding.inflate(layoutInflater)
        val rootView = binding.root
        // When content setup reports failure, the toolbar and navigation wiring are skipped
        // entirely.
        if (!setupContentView(rootView)) return
        setupToolbar(binding.toolbar)
        toolbar?.setToolbarNavigationIcon(this)
        toolbar?.setNavigationContentDescription(StringRes.backDescription)
        toolbar?.setNavigationOnClickListener { onBackPressedDispatcher.onBackPressed() }
        // If the nav host is not found, no listener is attached and the header keeps its layout
        // visibility.
        val navHostFragment = supportFragmentManager.findFragmentById(ResourceIds.navHostFragment) as? NavHostFragment
        navHostFragment?.navController?.addOnDestinationChangedListener { _, destination, _ ->
            when (destination.id) {
                // Destinations other than these two leave the header in whatever state it had.
                ResourceIds.cardsListDestination -> binding.header.hide()
                ResourceIds.addCardDestination -> binding.header.show()
            }
        }
    }

    override fun showMessage(text: String?, forceMessage: Boolean) {
        binding.loaderLayout.loader.show(this, text, forceMessage)
    }

    override fun setToolbarVisible(visible: Boolean) {
        toolbar?.setVisibilityState(visible)
    }

    override fun setToolbarTitle(text: CharSequence?) {
        toolbar?.setTitle(text)
    }

    override fun getLoaderView(): View = binding.loaderLayout.loader

    override fun attachLoader() {
        binding.loaderLayout.loader.attach(this)
    }

    override fun setContentAlpha(alpha: Float) {
        binding.contentContainer.alpha = alpha
    }

    override fun getAppBarConfig() = appBarConfig

    /**
     * Returns 0 when there is no toolbar or before it has been measured.
     */
    override fun getToolbarHeight() = toolbar?.measuredHeight ?: 0
}
