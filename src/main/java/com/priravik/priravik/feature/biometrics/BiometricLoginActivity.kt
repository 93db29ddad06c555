package com.priravik.priravik.feature.biometrics

import analytics2.ScreenInfo2
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.app.ActionBar
import androidx.navigation.a_2
import androidx.navigation.fragment.NavHostFragment
import com.priravik.feature.widget.applyPriravikTint
import com.priravik.priravik.feature.splash.SplashRouter
import app.binding.ProgressLogoBinding
import javax.inject.Inject
import kotlinx.coroutines.launch
import orders.OrderValidator
import res.NavIds
import app.res.ResourceIds
import screen.ToolbarHost
import strings.StringRes
import ui.setActionBarNavigationIcon
import ui.setToolbarNavigationIcon

class BiometricLoginActivity : BiometricLoginHiltActivity(), ToolbarHost {

    private val viewModel: BiometricLoginViewModel by viewModels()
    private lateinit var binding: ProgressLogoBinding

    @Inject
    lateinit var navigationRouter: SplashRouter

    private val logger = ScreenInfo2("BiometricsActivity")

    override fun setContentVisible(visible: Boolean) {
        // GONE, not INVISIBLE, so the hidden toolbar and logo take no layout space.
        binding.toolbarBlock.root.visibility = if (visible) View.VISIBLE else View.GONE
        binding.logoView.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Subtitles are ignored on this screen.
     */
    override fun setSubtitle(text: CharSequence?) {
    }

    override fun getBackNavigationMode(): Int {
        return 0
    }

    override fun setupContent() {
        super.setupContent()
        setProgressView(binding.progressBar)
        setToolbarView(binding.toolbarBlock.toolbar)
        binding.logoView.applyPriravikTint(OrderValidator.logoFor(settings()))

        // The layout must contain the nav host fragment. This unchecked cast throws otherwise.
        val host: NavHostFragment = supportFragmentManager
            .findFragmentById(ResourceIds.navHostFragment) as NavHostFragment
        host.navController.R(NavIds.biometricLoginGraph)
        setSupportActionBar(findToolbar())

        val appBar: ActionBar? = supportActionBar
        appBar?.apply {
            s(true)
            t(false)
            setActionBarNavigationIcon(this@BiometricLoginActivity)
            v(StringRes.back)
        }
    }

    override fun setToolbarAlpha(alpha: Float) {
    }

    override fun setToolbarNavigation(visible: Boolean) {
        if (visible) {
            findToolbar()?.setToolbarNavigationIcon(this)
            findToolbar()?.setNavigationContentDescription(StringRes.back)
            findToolbar()?.setNavigationOnClickListener { onBackPressedDispatcher.h() }
        } else {
            // Hiding also replaces the listener with a no-op, so taps where the icon was do
            // nothing.
            findToolbar()?.navigationIcon = null
            findToolbar()?.setNavigationContentDescription(null)
            findToolbar()?.setNavigationOnClickListener { }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ProgressLogoBinding.inflate(layoutInflater)
        // Nothing is wired when applyContentView returns false, and binding-based setup is skipped
        // too.
        if (applyContentView(binding.root)) {
            setupContent()

            viewModel.pinResetState.observe(this) {
                a_2.a(this, ResourceIds.navHostFragment).C(ResourceIds.pinResetDestination)
            }
            viewModel.eventLiveData.observe(this) {
                launch {
                    // The right-hand intent is the activity's launch intent, not the local value
                    // being declared.
                    val intent = navigationRouter.getNextDestinationIntent(intent, this@BiometricLoginActivity)
                    startActivity(intent)
                    // Finishing keeps this screen out of the back stack once the next destination
                    // opens.
                    finish()
                }
            }
        }

    }
}
