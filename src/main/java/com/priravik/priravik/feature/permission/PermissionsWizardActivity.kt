/*
 * Walks the user through the permissions passed in the launching intent, one page each, skipping
 * those already granted when the activity first reads the list. showPermission sets currentIndex,
 * redraws the page and rebinds the action button. That button either asks for a runtime permission
 * in-app through permissionsLauncher or opens a settings screen through settingsLauncher. Those
 * results, the Next button and back presses all move on through advanceToNextPending, which
 * finishes with RESULT_OK once no ungranted permission is left after the current page.
 * Per-permission denial counts kept in preferencesStore decide which description and button text a
 * page shows.
 */
package com.priravik.priravik.feature.permission

import app.analytics.PermissionAnalytics
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.addCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.content.IntentCompat
import com.priravik.feature.widget.TextAccentButton
import core.R
import dagger.hilt.android.AndroidEntryPoint
import app.binding.PermissionsWizardBinding
import javax.inject.Inject
import kotlinx.coroutines.launch
import app.ui.setVisibilityState

@AndroidEntryPoint
class PermissionsWizardActivity : HiltPermissionsWizardActivity() {

    private lateinit var binding: PermissionsWizardBinding
    /**
     * Lazy with no locking, so it should only be read from the main thread; a missing extra gives
     * an empty list.
     */
    private val allPermissions: List<Permission> by lazy(LazyThreadSafetyMode.NONE) {
        val permissions = IntentCompat.getParcelableArrayListExtra(intent, "permissions", Permission::class.java)
        return@lazy permissions ?: emptyList()
    }
    /**
     * Computed once, on first access in onCreate, so its indices stay fixed even after permissions
     * are granted later; advanceToNextPending therefore checks isGranted again.
     */
    private val pendingPermissions: List<Permission> by lazy(LazyThreadSafetyMode.NONE) {
        allPermissions.filterNot { permission -> permission.isGranted(this) }
    }
    @Inject lateinit var permissionAnalytics: PermissionAnalytics

    /**
     * currentIndex must stay within pendingPermissions, or this getter throws.
     */
    private val currentPermission: Permission
        get() = pendingPermissions[currentIndex]

    private var skipCount = 0
    private var currentIndex = 0

    private val permissionsLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { result ->
        result.forEach { (permissionId, granted) ->
            if (granted) {
                advanceToNextPending(!granted)
            } else {
                // 1 after the first denial, 2 after any later one
                val retry = if (preferencesStore.getInt(permissionId, 0) > 0) 2 else 1
                // The page is redrawn before the stored count is raised, so the blocked check
                // inside it still sees the old count. For example, a first denial reads 0, shows
                // retry 1 and stores 1; a second reads 1, shows retry 2 (blocked text) and stores
                // 2.
                showPermission(currentIndex, retry)
                val newCount = preferencesStore.getInt(permissionId, 0) + 1
                preferencesStore.putInt(permissionId, newCount)
            }
        }
    }

    override fun onAuth() {}

    override fun shouldSkipPermissionCheck(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = PermissionsWizardBinding.inflate(layoutInflater)
        // If the layout could not be set, the rest of the setup is skipped.
        if (!setLayoutSafely(binding.root)) {
            return
        }
        // Back does not leave the wizard; it skips the current page like Next does.
        onBackPressedDispatcher.addCallback(this) {
            handleBackPressed()
        }

        setToolbarVisible(false)

        // With nothing left to ask for, the wizard ends as canceled rather than accepted.
        if (pendingPermissions.isEmpty()) {
            finishCanceled()
            return
        }

        binding.stepIndicator.stepCount = pendingPermissions.size
        binding.btnNext.setOnClickListener { view ->
            onNextClicked(view)
        }
        // The value saved under "skip_count" becomes the starting page index; it is 0 on a fresh
        // start.
        val startIndex = savedInstanceState?.getInt("skip_count")
            ?: 0
        showPermission(startIndex, 0)
        skipCount = startIndex
    }

    private val settingsLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        // awaitGranted is awaited in a coroutine after returning from settings. Only a grant moves
        // on, and it does not count as a skip; otherwise the same page stays.
        launch {
            val permission = currentPermission
            if (permission.awaitGranted(this@PermissionsWizardActivity)) {
                advanceToNextPending(false)
            }
        }
    }

    private fun finishCanceled() {
        setResult(RESULT_CANCELED)
        finish()
    }

    /**
     * Scans forward only and never revisits earlier pages. For example, with pending [A, B, C] at
     * index 0 and B granted meanwhile, it shows C at index 2. If C is also granted, the wizard
     * finishes accepted.
     */
    private fun advanceToNextPending(skippedCurrent: Boolean) {
        if (skippedCurrent) {
            skipCount++
        }
        val size = pendingPermissions.size
        for (index in currentIndex + 1 until size) {
            val permission = pendingPermissions[index]
            if (!permission.isGranted(this)) {
                showPermission(index, 0)
                return
            }
        }
        finishAccepted()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Read back in onCreate as the starting index.
        outState.putInt("skip_count", skipCount)
    }

    private fun finishAccepted() {
        setResult(RESULT_OK)
        finish()
    }

    private fun handleBackPressed() {
        advanceToNextPending(true)
    }

    private fun onNextClicked(view: View) {
        permissionAnalytics.onPermissionNext(currentPermission.id())
        advanceToNextPending(true)
    }

    private fun launchPermissionIntent(permission: Permission) {
        // A runtime permission opens this app's details page in system settings; a settings
        // permission supplies its own intent. Both return through settingsLauncher, which checks
        // the grant again.
        val intent = when (permission) {
            is Permission.RuntimePermission -> {
                Intent(
                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:$packageName"),
                )
            }

            is Permission.SettingsPermission -> {
                permission.settingsIntent(this)
            }
        }

        settingsLauncher.launch(intent)
    }

    private fun bindActionButton(permission: Permission, retry: Int) {
        if (permission is Permission.SettingsPermission) {
            binding.btnAction.setSectionTextValue(0, stringManager.getString(R.string.core_continue))
            binding.btnAction.setCallbacks(object : TextAccentButton.OnSectionClickListener {
                override fun onSectionClick(index: Int) {
                    launchPermissionIntent(permission)
                }
            })
        } else if (permission is Permission.RuntimePermission) {
            // The text also selects the action. Once more than one denial is stored and the
            // permission is still missing, the page always gives core_continue, which routes to
            // settings. Otherwise retry 0 and 1 pick their own texts, and any higher value, such
            // as 2, falls back to core_continue.
            val textRes = when {
                !permission.isGranted(this) && preferencesStore.getInt(permission.id(), 0) > 1 -> {
                    R.string.core_continue
                }
                retry == 0 -> {
                    R.string.permission_issue_continue
                }
                retry == 1 -> {
                    R.string.permission_retry
                }
                else -> {
                    R.string.core_continue
                }
            }
            binding.btnAction.setSectionTextValue(0, getString(textRes))
            binding.btnAction.setCallbacks(object : TextAccentButton.OnSectionClickListener {
                override fun onSectionClick(index: Int) {
                    // The chosen text resource is reported as the answer.
                    permissionAnalytics.onPermissionAnswered(currentPermission.id(), textRes)
                    if (textRes == R.string.core_continue) {
                        launchPermissionIntent(permission)
                    } else {
                        // The launcher callback is what updates the page after the system dialog.
                        permissionsLauncher.launch(arrayOf(permission.id()))
                        PermissionRequester(this@PermissionsWizardActivity, preferencesStore, 0,
                            permission.id()
                        ).start()
                    }
                }
            })
        }
    }

    private fun showPermission(index: Int, retry: Int) {
        // Must be set before currentPermission is read just below.
        currentIndex = index
        val permission = currentPermission
        permissionAnalytics.onPermissionShown(permission.id())
        animatePermissionView(permission, index, retry)
        // Next is hidden for permissions whose hidesNext is true.
        binding.btnNext.setVisibilityState(!permission.hidesNext())
        bindActionButton(permission, retry)
    }

    private fun animatePermissionView(permission: Permission, index: Int, retry: Int) {
        val populate = { vImage: ImageView, vTitle: TextView, vDescription: TextView ->
            vImage.setImageDrawable(ContextCompat.getDrawable(this,
                permission.ui().icon()))
            vTitle.setText(stringManager.getString(permission.ui().title()))
            val descriptionRes = when {
                !permission.isGranted(this) && preferencesStore.getInt(permission.id(), 0) > 1 -> {
                    permission.ui().blocked()
                }
                retry == 0 -> {
                    permission.ui().initial()
                }
                retry == 1 -> {
                    permission.ui().retry()
                }
                else -> {
                    permission.ui().blocked()
                }
            }
            vDescription.setText(stringManager.getString(descriptionRes))
            binding.stepIndicator.currentStepIndex = index
        }
        // The image is still empty only before the first page is populated, so the first page
        // appears without animation.
        if (binding.currentPage.imagePreview.drawable != null) {
            // Copy the shown content to the outgoing page, then slide the new content in
            binding.previousPage.root.alpha = 0f
            binding.previousPage.root.translationX = 0f
            binding.previousPage.imagePreview.setImageDrawable(binding.currentPage.imagePreview.drawable)
            binding.previousPage.title.text = binding.currentPage.title.text
            binding.previousPage.description.text = binding.currentPage.description.text
            binding.previousPage.scrollView.scrollTo(0, 0)
            binding.previousPage.root.alpha = 1f
            binding.currentPage.root.alpha = 0f
            // The new page starts one measured width to the right and slides in while the old copy
            // slides left and fades; both take 350 ms.
            binding.currentPage.root.translationX = binding.currentPage.root.measuredWidth.toFloat()
            binding.currentPage.scrollView.scrollTo(0, 0)
            populate(binding.currentPage.imagePreview, binding.currentPage.title, binding.currentPage.description)
            // Cancelling first stops an unfinished animation from a quick previous page change
            // from fighting the new one.
            binding.previousPage.root.animate().cancel()
            binding.previousPage.root.animate()
                .translationX(-1f * binding.previousPage.root.measuredWidth).alpha(0f).setDuration(350)
                .start()
            binding.currentPage.root.animate().cancel()
            binding.currentPage.root.animate().translationX(0f).alpha(1f).setDuration(350).start()
        } else {
            populate(binding.currentPage.imagePreview, binding.currentPage.title, binding.currentPage.description)
        }
    }

    companion object {
        fun createIntent(context: Context, permissions: List<Permission>): Intent {
            return Intent(context, PermissionsWizardActivity::class.java).apply {
                // The key must match the one read in allPermissions; the list is copied into an
                // ArrayList because this extra takes an ArrayList.
                putParcelableArrayListExtra("permissions", ArrayList(permissions))
            }
        }
    }
}
