/*
 * Hosts the secure-login settings flow in a navigation host inside a progress-and-logo layout,
 * with a toolbar whose back arrow goes through the back dispatcher. onCreate inflates the binding
 * before calling setupViews, because setupViews and setContentVisible read it. setupViews finds or
 * adds the NavHostFragment and sets the secure-login graph with two boolean arguments. Two
 * LiveData streams from the view model then drive navigation, each time popping back to the main
 * graph root while saving its state.
 */
package com.priravik.priravik.feature.biometrics.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.activity.viewModels
import androidx.core.view.isVisible
import androidx.navigation.NavOptions
import androidx.navigation.Navigation
import androidx.navigation.fragment.NavHostFragment
import com.priravik.priravik.R
import app.binding.ProgressLogoBinding
import toolbar.ToolbarHost
import app.ui.setToolbarNavigationIcon
import analytics2.ScreenInfo
import app.res.ResourceIds
import res.NavIds
import strings.StringRes
import com.priravik.priravik.feature.biometrics.BiometricEventType
import com.priravik.priravik.feature.biometrics.BiometricLoginViewModel

class SecureLoginSettingsActivity : BaseSettingsActivity(), ToolbarHost {

    private val logger = ScreenInfo("SecureLoginSettingsActivity")
    private val viewModel : BiometricLoginViewModel by viewModels()
    /**
     * Assigned in onCreate before setupViews runs; any earlier read throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding : ProgressLogoBinding

    /**
     * The content view comes from the inflated binding in onCreate rather than from a layout id.
     */
    override fun getLayoutResId(): Int {
        return 0
    }

    override fun setContentVisible(visible: Boolean) {
        binding.toolbarBlock.root.isVisible = visible
        binding.logoView.isVisible = visible
    }

    override fun setSubtitle(text: CharSequence?) {
        // do nothing
    }

    override fun setupViews() {
        super.setupViews()
        setProgressBar(binding.progressBar)
        setToolbarProgressBar(binding.toolbarBlock.progressBar)

        // The layout's container holds the nav host: added on a fresh start, restored after recreation.
        val host = supportFragmentManager.findFragmentById(ResourceIds.fragmentContainer) as? NavHostFragment
            ?: NavHostFragment().also {
                supportFragmentManager.beginTransaction().replace(ResourceIds.fragmentContainer, it)
                    .setPrimaryNavigationFragment(it).commitNow()
            }

        // Runs on every setupViews call, recreation included; the bundle goes to the graph's start
        // destination to allow the toolbar back button and force-hide the skip-pin button.
        host.navController.setGraph(NavIds.secureLoginGraph, Bundle().apply {
            putBoolean("extra_allow_toolbar_back_button", true)
            putBoolean("extra_force_hide_skip_pin_button", true)
        })

        val toolbarView = getToolbar()
        setSupportActionBar(toolbarView)
        supportActionBar?.let {
            it.setDisplayHomeAsUpEnabled(true)
            it.setDisplayShowTitleEnabled(false)
            // Runs only when an action bar exists, so a missing toolbar leaves the navigation icon
            // unset.
            setBackButtonVisible(true)
        }
    }

    /**
     * Yields 0 when the toolbar is absent or has not been measured yet.
     */
    override fun getToolbarHeight(): Int = getToolbar()?.measuredHeight ?: 0

    override fun setToolbarProgress(progress: Float) {
        // ignore
    }

    override fun setBackButtonVisible(visible: Boolean) {
        if (visible) {
            getToolbar()?.setToolbarNavigationIcon(this)
            getToolbar()?.setNavigationContentDescription(StringRes.navigation_back)
            getToolbar()?.setNavigationOnClickListener {
                onBackNavigationClick(it)
            }
        } else {
            // The hidden state clears the icon and its description, and installs a click handler
            // that does nothing.
            getToolbar()?.navigationIcon = null
            getToolbar()?.setNavigationContentDescription(null)
            getToolbar()?.setNavigationOnClickListener {
                onCloseNavigationClick(it)
            }
        }
    }

    private fun onBackNavigationClick(view: View) {
        // Routing through the dispatcher lets registered back callbacks, such as the navigation
        // host's, act before the activity finishes.
        onBackPressedDispatcher.onBackPressed()
    }

    private fun onCloseNavigationClick(view: View) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ProgressLogoBinding.inflate(LayoutInflater.from(this))
        setLayoutSafely(binding.root)
        setupViews()
        // The emitted value is ignored: any emission reopens the start fragment.
        viewModel.pinResetState.observe(this) {
            Navigation.findNavController(this, ResourceIds.fragmentContainer).navigate(
                R.id.secure_login_start_fragment,
                null,
                NavOptions.Builder().setPopUpTo(R.id.nav_graph_main_id, false, true).build()
            )
        }

        viewModel.eventLiveData.observe(this) {
            // CLEARED closes the activity; every other event type, for example a successful setup,
            // opens the pin fragment instead.
            if (it == BiometricEventType.CLEARED) {
                finish()
            } else {
                Navigation.findNavController(this, ResourceIds.fragmentContainer).navigate(
                    R.id.secure_login_pin_fragment,
                    null,
                    NavOptions.Builder().setPopUpTo(R.id.nav_graph_main_id, false, true).build()
                )
            }
        }
    }
}
