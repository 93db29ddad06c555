/*
 * Shows the appearance screen: a horizontal list of available app icons and a theme row that opens
 * a radio-button panel. Tapping an icon applies it at once through AppIconManager. Picking a theme
 * stores it, updates the label and sets restartRequired. Leaving through back or the toolbar home
 * button returns RESULT_OK with a restart_activity extra that carries that flag, so the caller can
 * decide whether to restart.
 */
package com.priravik.priravik.feature.preferences

import app.analytics.AppAppearanceView
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.MenuItem
import android.view.View
import androidx.activity.addCallback
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import themes.Theme
import app.binding.ActivityDecorBinding
import com.priravik.priravik.ui.fragments.RadioButtonListPanel
import com.priravik.tools.ui.PaddingItemDecoration
import javax.inject.Inject
import kotlinx.coroutines.launch
import app.res.ResourceIds
import strings.StringRes
import app.theme.ThemeProvider
import app.theme.ThemeSetter
import app.ui.setActionBarNavigationIcon

class DecorActivity : HiltDecorActivity() {

    @Inject
    lateinit var appIconManager: AppIconManager

    @Inject
    lateinit var decorAnalytics: AppAppearanceView

    @Inject
    lateinit var getThemeUseCase: ThemeProvider

    @Inject
    lateinit var setThemeUseCase: ThemeSetter

    lateinit var binding: ActivityDecorBinding

    /**
     * Set to true only in applyTheme and read only in finishWithRestartResult. It stays false if
     * no theme was picked.
     */
    private var restartRequired = false
    /**
     * Starts as the icon reported by getCurrentIcon and is updated on each tap; initViews uses it
     * to choose the first scroll position.
     */
    var selectedIcon: AppIcon = AppIcon.MainIcon

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDecorBinding.inflate(layoutInflater)
        // If setLayoutSafely returns false, the rest of setup is skipped: no back callback, views
        // or listeners are set up.
        if (!setLayoutSafely(binding.root)) return

        // Back goes through finishWithRestartResult so the restart flag is delivered. The toolbar
        // home button does the same.
        onBackPressedDispatcher.addCallback(this) { finishWithRestartResult(this@DecorActivity) }

        initViews()
        setViewListeners()
        onDisplay()
    }

    override fun initViews() {
        super.initViews()
        // If the view is not a Toolbar, the safe cast gives null, and setToolbar receives null.
        setToolbar(findViewById<View>(ResourceIds.toolbar) as? Toolbar)

        setSupportActionBar(getToolbar())
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setActionBarNavigationIcon(this)
        supportActionBar?.setHomeActionContentDescription(StringRes.decorScreenTitle)
        supportActionBar?.setTitle(StringRes.decorScreenSubtitle)

        val currentTheme = getThemeUseCase.theme
        binding.themeName.text = stringManager.getString(getThemeNameRes(currentTheme))

        val recyclerView = binding.iconsList
        recyclerView.layoutManager = object : LinearLayoutManager(this, HORIZONTAL, false) {
            // Puts the requested item at the middle of the visible width
            override fun scrollToPosition(position: Int) {
                // The offset places the item's start edge, not its centre, at half the display
                // width. For example, with widthPixels of 1080 the item's left edge lands 540px
                // from the list's start.
                super.scrollToPositionWithOffset(
                    position,
                    recyclerView.resources.displayMetrics.widthPixels / 2
                )
            }
        }

        // Converts 8dp to pixels. At a density of 2.0 this gives 16px, and toInt truncates any
        // fraction.
        val itemDecoration = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            8f,
            recyclerView.resources.displayMetrics
        ).toInt()
        recyclerView.addItemDecoration(PaddingItemDecoration(1, itemDecoration, itemDecoration))

        // Both calls read the same cached allowed list, and getCurrentIcon returns an entry of
        // that list or MainIcon.
        val icons = appIconManager.getAvailableIcons()
        val currentIcon = appIconManager.getCurrentIcon(this)
        selectedIcon = currentIcon

        // The adapter keeps its own highlighted icon, and this callback handles the side effects
        // of a tap.
        recyclerView.adapter = IconAdapter(icons, currentIcon, object : IconAdapter.OnIconClickListener {
            override fun onIconSelected(icon: AppIcon) {
                // The icon changes as soon as it is tapped, not when the screen closes, and it
                // does not set restartRequired.
                appIconManager.applyIcon(this@DecorActivity, icon)
                decorAnalytics.changeAppIcon(icon)
                selectedIcon = icon
            }
        })

        val selectedIndex = icons.indexOf(selectedIcon)
        recyclerView.scrollToPosition(if (selectedIndex < 0) 0 else selectedIndex)
    }

    override fun setViewListeners() {
        super.setViewListeners()
        binding.themeItem.setOnClickListener(ThemePickerClickListener())
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finishWithRestartResult(this)
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun pickTheme(selectedTheme: Int) {
        // The index must come from a list built from Theme.all() in the same order. Otherwise
        // it picks the wrong theme or goes out of bounds.
        val picked = Theme.all()[selectedTheme]
        decorAnalytics.setTheme(picked.code)
        // The analytics event above is logged before this coroutine runs. Inside it, custom_splash
        // is blanked before the new theme is applied.
        launch {
            preferencesStore.putString("custom_splash", "")
            applyTheme(picked)
        }
    }

    private fun applyTheme(theme: Theme) {
        // The theme panel leaves through this path, so the dialog is dismissed before the theme is
        // stored and the label is refreshed.
        dismissActivityDialog()
        setThemeUseCase.setTheme(theme)
        binding.themeName.text = stringManager.getString(getThemeNameRes(theme))
        // The caller learns about the theme change when back or the toolbar home button is pressed.
        restartRequired = true
    }

    /**
     * Compares themes by code rather than by instance. If no code matches, it returns 0, the first
     * entry of Theme.all().
     */
    private fun findCurrentThemeIndex(): Int {
        val currentTheme = getThemeUseCase.theme
        Theme.all().forEachIndexed { index, theme ->
            if (theme.code == currentTheme.code) {
                return index
            }
        }
        return 0
    }

    private fun getThemeNameRes(theme: Theme): Int {
        // The when has no else branch, so Theme must be sealed, and adding a subtype needs a new
        // case here.
        return when (theme) {
            is Theme.Light -> StringRes.themeLight
            is Theme.Dark -> StringRes.themeDark
            is Theme.System -> StringRes.themeSystem
        }
    }

    /**
     * Forwards only the chosen index to pickTheme; the label string is not used.
     */
    private class ThemeSelectionListener(
        private val activity: DecorActivity,
    ) : RadioButtonListPanel.RadioButtonListCallbacks {
        override fun onItemSelected(index: Int, value: String) {
            activity.pickTheme(index)
        }
    }

    /**
     * An inner class, so it can reach decorAnalytics, stringManager and getThemeNameRes on the
     * activity.
     */
    private inner class ThemePickerClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            // This is logged when the picker opens, before any theme is chosen.
            decorAnalytics.recreateActivity()
            val title = stringManager.getString(StringRes.themePickerTitle)
            // The labels follow Theme.all() order, because pickTheme maps the chosen index back
            // through that list.
            val items = Theme.all().map { stringManager.getString(getThemeNameRes(it)) }
            val panel = RadioButtonListPanel.create(
                title,
                items,
                findCurrentThemeIndex(),
                ThemeSelectionListener(this@DecorActivity)
            )
            panel.show(supportFragmentManager, "ACTIVITY_DIALOG_TAG")
        }
    }

    companion object {
        fun createIntent(context: Context): Intent {
            return Intent(context, DecorActivity::class.java)
        }

        /**
         * A companion object shares its class's private scope, so this can read restartRequired
         * and can be called from both the back callback and onOptionsItemSelected.
         */
        private fun finishWithRestartResult(activity: DecorActivity) {
            val resultIntent = Intent().apply {
                putExtra("restart_activity", activity.restartRequired)
            }
            activity.setResult(Activity.RESULT_OK, resultIntent)
            activity.finish()
        }
    }
}
