/*
 * Hosts the profile screen: after a login check it sets up the toolbar, maps LiveData events from
 * ProfileActivityViewModel to the loader, fragments and navigation, then runs the view model's
 * init in a coroutine. One container swaps between ProfileFragment and EmergencyFragment. Each
 * fragment reports back through callbacks that set the shared menuVisible and backPressEnabled
 * flags. menuVisible decides whether the logout menu is inflated, and backPressEnabled gates the
 * toolbar home button and the logout action. Logout runs tryLogout, then shows a confirm dialog,
 * then calls logout; failure events route to LoginActivity.
 */
package com.priravik.priravik.feature.profile

import app.analytics.ProfileAnalytics2
import android.content.Context
import android.content.Intent
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.activity.OnBackPressedCallback
import androidx.activity.viewModels
import app.res.AnimationResources
import app.R
import app.binding.ContainerBinding
import com.priravik.priravik.feature.emergency.EmergencyFragment
import com.priravik.priravik.feature.login.LoginActivity
import app.dialog2.alertDialog
import app.dialog3.ScreenEvent
import app.ui.resolveThemeAttr
import app.ui.setActionBarNavigationIcon
import app.ui.showDialogInActivity
import id.AttrIds
import kotlinx.coroutines.launch
import strings.StringRes

class ProfileActivity : ProfileActivityBase() {
    private val viewModel: ProfileActivityViewModel by viewModels()
    /**
     * Starts disabled, and its handler does nothing, so while it is enabled system back presses
     * are swallowed.
     */
    private val backCallback = BackPressedCallback()
    private lateinit var binding: ContainerBinding
    lateinit var profileAnalytics: ProfileAnalytics2

    /**
     * The setter calls invalidateOptionsMenu so onCreateOptionsMenu runs again and adds or drops
     * the logout menu.
     */
    private var menuVisible = false
        set(value) {
            field = value
            invalidateOptionsMenu()
        }

    /**
     * Set by fragment callbacks; it gates the toolbar home button and logout, but not the system
     * back button, which backCallback covers during loading.
     */
    private var backPressEnabled: Boolean = true

    override fun initViews() {
        super.initViews()
        setToolbar(binding.toolbarBinding.toolbar)
        setSupportActionBar(getToolbar())
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            setActionBarNavigationIcon(this@ProfileActivity)
            setHomeActionContentDescription(StringRes.homeDescription)
        }

        setProgressBar(binding.bottomSheet.progressBar)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ContainerBinding.inflate(layoutInflater)
        // If the layout cannot be set, onCreate stops before any callback or observer is
        // registered.
        if (!setLayoutSafely(binding.root)) {
            return
        }

        // Registered with this lifecycle owner, so the dispatcher removes it when the activity is
        // destroyed.
        onBackPressedDispatcher.addCallback(this, backCallback)

        // A user without a completed login never gets initViews or observers; the activity just
        // closes.
        if (!isUserAuthorizedUseCase.isLoginComplete()) {
            finish()
            return
        }

        initViews()
        profileAnalytics.onProfileScreenOpen("menu")

        viewModel.loading.observe(this) { isActive ->
            backCallback.isEnabled = isActive
            if (isActive) showLoader(null) else hideLoader()
        }

        viewModel.authorizedEvents.observe(this) {
            showProfileFragment(withAnimation = false)
        }

        viewModel.logoutSuccessEvents.observe(this) {
            showLogoutDialog()
        }

        // forceLogout true passes NEW_TASK or CLEAR_TASK so login replaces the whole task; false
        // passes null flags and login opens on top.
        viewModel.logoutFailureEvents.observe(this) { forceLogout ->
            navigateToLogin(forceLogout)
        }

        viewModel.unauthorizedEvents.observe(this) {
            finish()
        }

        launch {
            viewModel.init()
        }
    }

    override fun onDestroy() {
        profileAnalytics.onProfileScreenClose()
        super.onDestroy()
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        // A null menu returns false, so no menu is displayed.
        if (menu == null)
            return false

        super.onPrepareOptionsMenu(menu)

        // BlendModeColorFilter is only available from API 29
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Tints the logout icon with the theme's iconTint using SRC_IN; the else branch does
            // the same through the compat factory for API levels below 29.
            menu.findItem(R.id.actionLogout)?.icon?.apply {
                colorFilter = BlendModeColorFilter(
                    this@ProfileActivity.resolveThemeAttr(AttrIds.iconTint),
                    BlendMode.SRC_IN
                )
            }
        } else {
            menu.findItem(R.id.actionLogout)?.icon?.apply {
                colorFilter = androidx.core.graphics.BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
                    this@ProfileActivity.resolveThemeAttr(AttrIds.iconTint), androidx.core.graphics.BlendModeCompat.SRC_IN)
            }
        }

        return true
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Inflates only while menuVisible is false, so the logout action disappears while the
        // emergency fragment is shown.
        if (!menuVisible) {
            val inflater = menuInflater
            inflater.inflate(R.menu.activity_profile, menu)
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // When the fragment has disabled back, the home press is still consumed (returns
                // true) but does nothing.
                if (backPressEnabled) {
                    onBackPressedDispatcher.onBackPressed()
                }
                return true
            }

            R.id.actionLogout -> {
                profileAnalytics.onLogOut()
                if (backPressEnabled) {
                    launch {
                        viewModel.tryLogout()
                    }
                }
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replacing the stored intent makes showProfileFragment read the new intent's data and
        // extras.
        setIntent(intent)
        showProfileFragment(withAnimation = false)
    }

    private fun navigateToLogin(forceLogout: Boolean) {
        showLoader(null)
        LoginActivity.launch(
            this, LoginActivity.createIntent(this,
                intentFlags = if (forceLogout) Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK else null,
                redirectToActivity = true
            )
        )
    }

    private fun showLogoutDialog() {
        defaultDialogAnalytics.onDialogShown(ScreenEvent.LogoutProfile)
        showDialogInActivity(alertDialog {
            this.message = stringManager.getString(StringRes.logoutMessage)
            configureContent {
                setOnCancel { profileAnalytics.onDialogDismiss("logout")}
            }
            this.configureButtons {
                addButton(stringManager.getString(StringRes.answerNo)) {
                    defaultDialogAnalytics.onDialogAction(ScreenEvent.LogoutProfile.LogoutProfileOption.LogoutProfileNo)

                    profileAnalytics.onProfileDialog("logout", false)
                }
                addDefaultButton(stringManager.getString(StringRes.answerYes)) {
                    defaultDialogAnalytics.onDialogAction(ScreenEvent.LogoutProfile.LogoutProfileOption.LogoutProfileYes)
                    profileAnalytics.onProfileDialog("logout", true)

                    // Only the Yes button calls logout; No and cancelling only record analytics.
                    viewModel.logout()
                }
            }
        })
    }

    private fun showProfileFragment(withAnimation: Boolean) {
        val deleteUri = intent?.data
        // runCatching swallows any exception from building or committing the transaction; the
        // content then stays as it was, yet the intent data is still cleared below.
        runCatching {
            supportActionBar?.setTitle(StringRes.profileTitle)
            val transaction = supportFragmentManager.beginTransaction()
            if (withAnimation)
                transaction.setCustomAnimations(AnimationResources.backEnter, AnimationResources.backExit)
            transaction.replace(binding.contentFrame.id, ProfileFragment.newInstance(intent?.extras, deleteUri, object : ProfileFragment.ProfileCallbacks {
                override fun onCloseRequested() {
                    finish()
                }

                override fun onRetryRequested() {
                    viewModel.logout()
                }

                override fun onLoadingChanged(isLoading: Boolean) {
                    // Loading inverts into the flag: back and logout are ignored while the
                    // fragment is busy.
                    backPressEnabled = !isLoading
                }

                override fun onSaveCompleted() {
                }

                override fun onDeleteRequested() {
                    // Hides the logout menu before moving to the emergency screen.
                    menuVisible = true
                    showEmergencyFragment()
                }

            }))
            transaction.commit()
        }
        intent?.data = null
    }

    private fun showEmergencyFragment() {
        runCatching {
            supportActionBar?.setTitle(StringRes.emergencyTitle)
            val transaction = supportFragmentManager.beginTransaction()
            transaction.setCustomAnimations(AnimationResources.forwardEnter, AnimationResources.forwardExit)
            transaction.replace(binding.contentFrame.id, EmergencyFragment.newInstance(object : EmergencyFragment.FragmentCallbacks {
                override fun onActiveChanged(isActive: Boolean) {
                    // Here the flag follows isActive directly, unlike the profile callback's
                    // inversion.
                    backPressEnabled = isActive
                }

                override fun onClose() {
                    // Restores the logout menu, then returns to the profile with the backward
                    // animation.
                    menuVisible = false
                    showProfileFragment(withAnimation = true)
                }
            }))
            transaction.commit()
        }
    }

    private class BackPressedCallback : OnBackPressedCallback(false) {
        override fun handleOnBackPressed() {
        }
    }

    companion object {
        /**
         * Starts with no extras or data, so the profile fragment receives neither.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, ProfileActivity::class.java))
        }
    }
}
