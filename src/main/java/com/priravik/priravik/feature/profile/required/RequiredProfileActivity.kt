/*
 * Hosts the required-profile fragment under a logo toolbar and serves as that fragment's
 * ToolbarHost. onCreate inflates the layout and stops early if setLayoutSafely fails. It then logs
 * the screen open and registers an "EXTRA_RESULT" fragment-result listener before adding the
 * fragment, which it does on first creation only. When the fragment delivers a result, the
 * activity either moves on to the destination computed by SplashRouter (when opened with
 * "EXTRA_FROM_SPLASH") or returns the bundle to its caller with RESULT_OK. The toolbar methods act
 * through getToolbar() and do nothing when it returns null.
 */
package com.priravik.priravik.feature.profile.required

import app.analytics.ProfileAnalytics2
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.os.BundleCompat
import com.priravik.priravik.R
import com.priravik.priravik.feature.splash.SplashRouter
import app.binding.LogoToolbarBinding
import com.priravik.feature.widget.applyPriravikTint
import validation.OrderValidator
import app.ui.setToolbarNavigationIcon
import app.ui.setVisibilityState
import javax.inject.Inject
import kotlinx.coroutines.launch
import app.route.state.RequiredProfileInfo
import resources.StringRes
import toolbar.ToolbarHost

class RequiredProfileActivity : RequiredProfileActivityBase(), ToolbarHost {

    companion object {
        /**
         * The info is stored under "EXTRA_INFO" and read back in onCreate with
         * BundleCompat.getParcelable to build the fragment.
         */
        fun newIntent(context: Context, info: RequiredProfileInfo?): Intent {
            return Intent(context, RequiredProfileActivity::class.java).apply {
                putExtra("EXTRA_INFO", info)
            }
        }
    }

    private lateinit var binding: LogoToolbarBinding

    @Inject
    lateinit var profileAnalytics: ProfileAnalytics2

    @Inject
    lateinit var navigationRouter: SplashRouter

    /**
     * Returns 0 when there is no toolbar; measuredHeight is also 0 until the toolbar has been
     * measured.
     */
    override fun getToolbarHeight(): Int = getToolbar()?.measuredHeight ?: 0

    override fun setToolbarVisible(isVisible: Boolean) {
        getToolbar()?.setVisibilityState(isVisible)
    }

    fun setToolbarTitle(title: CharSequence?) {
        getToolbar()?.title = title
    }

    /**
     * Fades binding.frame rather than the toolbar; binding exists only after onCreate has inflated
     * it.
     */
    override fun setToolbarProgress(alpha: Float) {
        binding.frame.alpha = alpha
    }

    /**
     * Hiding the button also swaps in a no-op click listener, so taps on the empty navigation area
     * no longer trigger back.
     */
    override fun setBackButtonVisible(isVisible: Boolean) {
        if (isVisible) {
            getToolbar()?.setToolbarNavigationIcon(this)
            getToolbar()?.setNavigationContentDescription(StringRes.back)
            getToolbar()?.setNavigationOnClickListener(::onBackClicked)
        } else {
            getToolbar()?.navigationIcon = null
            getToolbar()?.setNavigationOnClickListener(::onNavigationIconClicked)
        }
    }

    private fun onNavigationIconClicked(view: View) {
        //nothing
    }

    private fun onBackClicked(view: View) {
        onBackPressedDispatcher.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = LogoToolbarBinding.inflate(layoutInflater)
        // On failure the analytics, toolbar and fragment setup below are all skipped.
        if (!setLayoutSafely(binding.root)) return
        profileAnalytics.onProfileScreenOpen("required")
        initToolbar(binding.toolbar)
        binding.logo.applyPriravikTint(OrderValidator.isValid(buildConfiguration))

        // runCatching swallows any exception from registering the listener; the listener is bound
        // to this activity's lifecycle.
        supportFragmentManager.runCatching {
            setFragmentResultListener("EXTRA_RESULT", this@RequiredProfileActivity) { key, value ->
                if (key == "EXTRA_RESULT") {
                    profileAnalytics.onProfileContinue()
                    // The extra is removed first, so any later result delivered to the same intent
                    // takes the setResult branch instead.
                    if (intent.hasExtra("EXTRA_FROM_SPLASH")) {
                        intent.removeExtra("EXTRA_FROM_SPLASH")
                        // getNextDestinationIntent is awaited in a coroutine, and finish runs only
                        // after the next activity has been started.
                        launch {
                            startActivity(
                                navigationRouter.getNextDestinationIntent(
                                    originalIntent = intent,
                                    context = this@RequiredProfileActivity
                                )
                            )
                            finish()
                        }
                    } else {
                        // The fragment's result bundle is passed back unchanged to the caller.
                        setResult(Activity.RESULT_OK, Intent().putExtras(value))
                        finish()
                    }
                }
            }
        }
        // After recreation the FragmentManager restores the existing fragment, so calling replace
        // again would discard its restored state.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.container, RequiredProfileFragment.newInstance(intent.extras?.let { BundleCompat.getParcelable(it, "EXTRA_INFO", RequiredProfileInfo::class.java) }))
                .commit()
        }
    }

}
