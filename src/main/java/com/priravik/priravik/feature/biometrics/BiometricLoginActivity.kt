/*
 * Hosts the biometric login navigation graph in a toolbar-and-logo layout and implements
 * ToolbarHost so its fragments can hide the toolbar or toggle its back button. onCreate inflates
 * the binding and, only if setLayoutSafely accepts it, sets up the toolbar, the nav host and the
 * view model observers. A pin reset state moves the graph to the pin reset destination. Any event
 * on eventLiveData asks SplashRouter for the next intent in a coroutine, starts it and finishes
 * this activity.
 */
package com.priravik.priravik.feature.biometrics

import analytics2.ScreenInfo
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.app.ActionBar
import androidx.navigation.Navigation
import androidx.navigation.fragment.NavHostFragment
import com.priravik.feature.widget.applyPriravikTint
import validation.OrderValidator
import com.priravik.priravik.feature.splash.SplashRouter
import app.binding.ProgressLogoBinding
import javax.inject.Inject
import kotlinx.coroutines.launch
import res.NavIds
import app.res.ResourceIds
import toolbar.ToolbarHost
import strings.StringRes
import app.ui.setActionBarNavigationIcon
import app.ui.setToolbarNavigationIcon

class BiometricLoginActivity : BiometricLoginHiltActivity(), ToolbarHost {

    private val viewModel: BiometricLoginViewModel by viewModels()
    private lateinit var binding: ProgressLogoBinding

    @Inject
    lateinit var navigationRouter: SplashRouter

    private val logger = ScreenInfo("BiometricsActivity")

    fun setContentVisible(visible: Boolean) {
        // The toolbar block and logo are always toggled together, and GONE also frees their layout
        // space.
        binding.toolbarBlock.root.visibility = if (visible) View.VISIBLE else View.GONE
        binding.logoView.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Reports 0 when no toolbar is set, and also before the first measure pass.
     */
    override fun getToolbarHeight(): Int = getToolbar()?.measuredHeight ?: 0

    private fun setupContent() {
        setProgressBar(binding.progressBar)
        setToolbar(binding.toolbarBlock.toolbar)
        binding.logoView.applyPriravikTint(OrderValidator.isValid(buildConfiguration))

        // The layout's fragment container holds the nav host: added on a fresh start, restored by
        // the fragment manager after recreation.
        val host: NavHostFragment = supportFragmentManager
            .findFragmentById(ResourceIds.fragmentContainer) as? NavHostFragment
            ?: NavHostFragment().also {
                supportFragmentManager.beginTransaction().replace(ResourceIds.fragmentContainer, it)
                    .setPrimaryNavigationFragment(it).commitNow()
            }
        host.navController.setGraph(NavIds.biometricLoginGraph)
        // Runs after setToolbar, so getToolbar returns the bound toolbar that becomes the support
        // action bar.
        setSupportActionBar(getToolbar())

        val appBar: ActionBar? = supportActionBar
        appBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            // Up navigation stays enabled while the home icon is hidden, and the arrow comes from
            // setActionBarNavigationIcon.
            setDisplayShowHomeEnabled(false)
            setActionBarNavigationIcon(this@BiometricLoginActivity)
            setHomeActionContentDescription(StringRes.navigation_back)
        }
    }

    /**
     * Toolbar progress is ignored on this screen.
     */
    override fun setToolbarProgress(progress: Float) {
    }

    override fun setBackButtonVisible(visible: Boolean) {
        if (visible) {
            getToolbar()?.setToolbarNavigationIcon(this)
            getToolbar()?.setNavigationContentDescription(StringRes.navigation_back)
            // Routing through the dispatcher lets fragment callbacks, such as the enroll screen's
            // skip handler, consume the press.
            getToolbar()?.setNavigationOnClickListener { onBackPressedDispatcher.onBackPressed() }
        } else {
            getToolbar()?.navigationIcon = null
            getToolbar()?.setNavigationContentDescription(null)
            // An empty listener replaces the earlier handler, so a tap where the icon was does
            // nothing.
            getToolbar()?.setNavigationOnClickListener { }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ProgressLogoBinding.inflate(layoutInflater)
        // Nothing is wired when setLayoutSafely returns false, and binding-based setup is skipped
        // too.
        if (setLayoutSafely(binding.root)) {
            setupContent()

            viewModel.pinResetState.observe(this) {
                // Every emission navigates, and the emitted value itself is not used.
                Navigation.findNavController(this, ResourceIds.fragmentContainer).navigate(ResourceIds.pinResetDestination)
            }
            viewModel.eventLiveData.observe(this) {
                launch {
                    // The intent passed in is the one that started this activity, and finish runs
                    // after startActivity so this screen leaves the back stack.
                    val intent = navigationRouter.getNextDestinationIntent(intent, this@BiometricLoginActivity)
                    startActivity(intent)
                    finish()
                }
            }
        }

    }
}
