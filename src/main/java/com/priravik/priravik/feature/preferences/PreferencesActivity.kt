/*
 * A settings screen that shows the current language and the user's city. It lets the user pick a
 * language, open the cities and decor screens, clear the map cache and open a debug menu. onCreate
 * inflates the binding, registers the result launchers and restores the restart flag, then runs
 * initViews, setViewListeners, onDisplay and handleIntent in that order; onResume runs onDisplay
 * again. A language pick is stored in loadingLanguage and must be confirmed. It then either starts
 * a Play split install, whose completion arrives in onStateUpdate, or goes straight to
 * requestLanguageInstall, which saves the language and restarts the app.
 */
package com.priravik.priravik.feature.preferences

import app.analytics.LanguageSettingsAnalytics
import app.analytics.ResultType
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.activity.addCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.widget.Toolbar
import androidx.core.view.isVisible
import com.google.android.play.core.splitinstall.SplitInstallManager
import com.google.android.play.core.splitinstall.SplitInstallManagerFactory
import com.google.android.play.core.splitinstall.SplitInstallRequest
import com.google.android.play.core.splitinstall.SplitInstallSessionState
import com.google.android.play.core.splitinstall.SplitInstallStateUpdatedListener
import com.google.android.play.core.splitinstall.model.SplitInstallSessionStatus
import com.priravik.priravik.feature.cities.CitiesActivity
import com.priravik.priravik.ui.fragments.RadioButtonListPanel
import debugconfig.DebugOption
import app.binding.PreferencesBinding
import debugmenu.DebugMenuLauncher
import app.dialog.createMessageDialog
import app.ui.hide
import app.ui.setActionBarNavigationIcon
import app.ui.setVisibilityState
import app.ui.show
import app.ui.showDialogInActivity
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import language.Language
import language.LanguageHandler
import locales.GetLocaleNamesUseCase
import locales.GetLocalesUseCase
import app.map2.MapMessageSource
import strings.StringRes
import validation.OrderValidator
import app.res.ResourceIds
import java.util.Locale
import javax.inject.Inject

/**
 * Implementing SplitInstallStateUpdatedListener lets the activity register itself with
 * splitInstallManager and get install session updates in onStateUpdate.
 */
class PreferencesActivity : HiltPreferencesActivity(), SplitInstallStateUpdatedListener {

    companion object

    @Inject
    lateinit var getLocalesUseCase: GetLocalesUseCase

    @Inject
    lateinit var mapCacheManager: MapMessageSource

    @Inject
    lateinit var debugMenuLauncher: DebugMenuLauncher

    @Inject
    lateinit var applicationScope: CoroutineScope

    @Inject
    lateinit var preferencesActivityAnalytics: LanguageSettingsAnalytics

    @Inject
    lateinit var getLocaleNamesUseCase: GetLocaleNamesUseCase

    @Inject
    lateinit var languageStore: LanguageHandler

    private lateinit var binding: PreferencesBinding
    /**
     * Both launchers stay null until onCreate registers them, so the ?.launch calls before that do
     * nothing.
     */
    private var citiesLauncher: ActivityResultLauncher<Intent>? = null
    private var decorLauncher: ActivityResultLauncher<Intent>? = null
    private var languageItem: View? = null
    private var languageSubtitleTextView: TextView? = null
    private var citiesItem: View? = null
    private var badgeTextView: TextView? = null
    /**
     * Created on the first confirmed language change and reused after that.
     */
    private var splitInstallManager: SplitInstallManager? = null
    /**
     * Holds the language picked in the dialog; requestLanguageInstall returns early while it is
     * null.
     */
    private var loadingLanguage: Language? = null
    /**
     * Restart flag returned to the caller under "restart_activity"; it is set from the decor
     * screen's result and from saved state.
     */
    private var result: Boolean? = null

    private val viewModel: PreferencesViewModel by viewModels()

    /**
     * indexOf gives -1 when the current language is not in items(); callers use this index to read
     * getLocaleNamesUseCase.names(), so both lists are read position by position.
     */
    private fun getSelectedLanguageIndex(): Int {
        return getLocalesUseCase.items().indexOf(languageStore.currentLanguage)
    }

    /**
     * Only the "action" query parameter is read, lowercased, so a link ending in ?action=DECOR
     * opens the decor screen; other values, or an intent with no data, are ignored.
     */
    private fun handleIntent(intent: Intent?) {
        intent?.data?.let {
            val action = it.getQueryParameter("action")?.lowercase()
            when (action) {
                "decor" -> decorLauncher?.launch(DecorActivity.createIntent(this))
            }
        }
    }

    /**
     * The badge shows only the location name, or empty text when the name is null or empty.
     */
    private fun updateSubtitleState() {
        badgeTextView?.let { tv ->
            val sb = StringBuilder()

            val city = getUserUseCase.getUser().location?.name
            if (!city.isNullOrEmpty()) {
                sb.append(city)
            }

            tv.text = sb.toString()
        }
    }

    override fun initViews() {
        super.initViews()
        val toolbar = findViewById<View>(ResourceIds.toolbar) as? Toolbar
        setToolbar(toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.let { actionBar ->
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setDisplayShowHomeEnabled(true)
            actionBar.setActionBarNavigationIcon(this)
            actionBar.setHomeActionContentDescription(StringRes.actionBarText)
            actionBar.setTitle(StringRes.actionBarExtraText)
        }

        setToolbar(binding.panel.toolbar)

        citiesItem = binding.footerLayout
        badgeTextView = binding.priceView
        languageItem = binding.headerLayout
        languageSubtitleTextView = binding.subtitleView
        mapCacheManager.messages.observe(this) { value: String? ->
            val isEnabled = value != "0"
            binding.startLayout.isEnabled = isEnabled
            if (isEnabled) {
                binding.badgeView.alpha = 1f
                binding.hintView.alpha = 1f
            } else {
                binding.badgeView.alpha = 0.5f
                binding.hintView.alpha = 0.5f
            }
            binding.hintView.text = stringManager.getFormattedString(StringRes.mapCacheSize, value.orEmpty())
        }
        // A null option value is treated as false, which hides the debug row.
        binding.rlDebug.setVisibilityState(debugManager.readOption(DebugOption.DebugManagerAvailableOption) ?: false)
    }

    /**
     * Refreshes the language subtitle, the city badge, the decor row and the debug marker, and
     * calls mapCacheManager.stop(). It runs from both onCreate and onResume, so on first start it
     * runs twice.
     */
    override fun onDisplay() {
        super.onDisplay()
        val selectedLanguageIndex = getSelectedLanguageIndex()
        val list = getLocaleNamesUseCase.names()
        // An index of -1, or one past the end of the names list, hides the subtitle instead of
        // reading out of range.
        if (selectedLanguageIndex >= 0 && selectedLanguageIndex < list.size) {
            languageSubtitleTextView?.text = list[selectedLanguageIndex]
            languageSubtitleTextView?.show()
        } else {
            languageSubtitleTextView?.hide()
        }
        updateSubtitleState()
        mapCacheManager.stop()
        binding.rlDecor.isVisible = OrderValidator.isValid(buildConfiguration)
        // Reads rlDebug's visibility as set in initViews, so initViews must run before this.
        binding.debugMarker.isVisible = binding.rlDebug.isVisible && buildConfiguration.isDebug
    }

    override fun setViewListeners() {
        super.setViewListeners()
        languageItem?.setOnClickListener(LanguageClickListener())
        citiesItem?.setOnClickListener(CitiesClickListener())
        binding.rlDebug.setOnClickListener { debugMenuLauncher.open() }
        binding.rlDecor.setOnClickListener {
            preferencesActivityAnalytics.trackDesignOpen()
            decorLauncher?.launch(DecorActivity.createIntent(this))
        }
        binding.startLayout.setOnClickListener {
            // Analytics gets the current cache value, or "0" when nothing has been emitted yet,
            // before start() is called; onDisplay calls the matching stop().
            preferencesActivityAnalytics.trackMapCacheCleared(mapCacheManager.messages.value ?: "0")
            mapCacheManager.start()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = PreferencesBinding.inflate(layoutInflater)

        // When the layout can't be set, onCreate stops here: no back callback, no launchers and no
        // views are set up.
        if (!setLayoutSafely(binding.root)) {
            return
        }
        // The toolbar's up arrow also ends here through onOptionsItemSelected, so both paths
        // return RESULT_OK with the restart flag.
        onBackPressedDispatcher.addCallback(this) {
            val intent = Intent()
            intent.putExtra("restart_activity", result)
            setResult(RESULT_OK, intent)
            finish()
        }
        // Activity result launchers have to be registered before the activity is started, which is
        // why this happens in onCreate. An OK result from the cities screen refreshes the badge
        // and marks this screen's own result OK.
        citiesLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                updateSubtitleState()
                setResult(RESULT_OK)
            }
        }
        decorLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                val data = result.data
                // A missing data intent or a missing extra both give false.
                this@PreferencesActivity.result = data?.getBooleanExtra("restart_activity", false) ?: false
            }
        }
        // On a first launch there is no saved state, so the flag starts as false.
        this@PreferencesActivity.result = savedInstanceState?.getBoolean("restart_activity") ?: false
        // Views are bound first, listeners are attached to them next, and content is filled in
        // after that; handleIntent comes last, so a deep link opens decor over a screen that is
        // already built.
        initViews()
        setViewListeners()
        onDisplay()
        handleIntent(intent)
    }

    override fun onDestroy() {
        super.onDestroy()
        citiesLauncher?.unregister()
        // Stops install updates from reaching this activity after it is destroyed.
        splitInstallManager?.unregisterListener(this)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The flag is written only when it is non-null.
        result?.let { outState.putBoolean("restart_activity", it) }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        if (menuItem.itemId == android.R.id.home) {
            onBackPressedDispatcher.onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(menuItem)
    }

    override fun onResume() {
        super.onResume()
        onDisplay()
    }

    /**
     * Statuses other than INSTALLED, CANCELED and FAILED are ignored. Each of those three handled
     * ends by unregistering the listener, so one install session drives at most one outcome.
     */
    override fun onStateUpdate(state: SplitInstallSessionState) {
        if (state.status() == SplitInstallSessionStatus.INSTALLED) {
            requestLanguageInstall()
            splitInstallManager?.unregisterListener(this)
        }

        if (state.status() == SplitInstallSessionStatus.CANCELED || state.status() == SplitInstallSessionStatus.FAILED) {
            hideLoader()
            showSnackbar {
                setMessage(stringManager.getString(StringRes.languageInstallError))
                setDuration(0)
            }
            splitInstallManager?.unregisterListener(this)
        }
    }

    private fun requestLanguageInstall() {
        val newLanguage = loadingLanguage ?: return
        languageStore.save(newLanguage)
        // The exception handler also calls restartApplication, so the app still restarts if
        // resetData throws.
        applicationScope.launch(Dispatchers.Main + CoroutineExceptionHandler { _, _ -> restartApplication() }) {
            viewModel.resetData()
            restartApplication()
        }
    }

    private inner class CitiesClickListener : View.OnClickListener {

        override fun onClick(v: View) {
            preferencesActivityAnalytics.trackRegionOpen()
            // Any open activity dialog is dismissed before the cities screen is launched for a
            // result.
            dismissActivityDialog()
            citiesLauncher?.launch(Intent(this@PreferencesActivity, CitiesActivity::class.java))
        }
    }

    private inner class LanguageClickListener : View.OnClickListener {
        override fun onClick(view: View) {
            preferencesActivityAnalytics.trackLanguageOpen()
            // The radio list shows the locale names with the current language preselected, and the
            // chosen position goes to changeLanguage, which uses it as an index into items().
            val fragment = RadioButtonListPanel.create(
                stringManager.getString(StringRes.chooseLanguageTitle),
                getLocaleNamesUseCase.names(),
                getSelectedLanguageIndex(),
                object : RadioButtonListPanel.RadioButtonListCallbacks {
                    override fun onItemSelected(languagePosition: Int, value: String) {
                        changeLanguage(languagePosition)
                    }
                }
            )
            fragment.show(supportFragmentManager, "ACTIVITY_DIALOG_TAG")
        }
    }

    private fun changeLanguage(languagePosition: Int) {
        // The position indexes items() directly and is cast to Language.
        val language = getLocalesUseCase.items()[languagePosition] as Language
        val appLocale = languageStore.currentLanguage
        // Picking the language already in use, with the same code and locale, does nothing: no
        // analytics and no dialog.
        if (language.code == appLocale.code && language.locale == appLocale.locale) return

        loadingLanguage = language
        preferencesActivityAnalytics.trackLanguageSelected(language.code)

        showDialogInActivity(
            createMessageDialog(
                message = stringManager.getString(StringRes.changeLanguageConfirmation),
                onPositive = {
                    preferencesActivityAnalytics.trackLanguageButtonConfirm(language.code, ResultType.OK)
                    if (splitInstallManager == null) {
                        // The manager is created once and kept, so later confirmations reuse it
                        // and its listener registration.
                        splitInstallManager = SplitInstallManagerFactory.create(this)
                    }
                    val languages = splitInstallManager?.installedLanguages
                    val oldAppLocale = loadingLanguage
                    // The language split is downloaded first unless it is already installed or is the default one
                    val shouldInstallLanguage = languages != null &&
                            (oldAppLocale == null || !languages.contains(oldAppLocale.code)) &&
                            (oldAppLocale != Language.default())
                    if (shouldInstallLanguage) {
                        // Leaves the positive-button lambda if loadingLanguage is null by this
                        // point.
                        val localeToInstall = loadingLanguage ?: return@createMessageDialog
                        val request = SplitInstallRequest.newBuilder()
                            .addLanguage(Locale.forLanguageTag(localeToInstall.code))
                            .build()
                        // Unregistering before registering keeps the activity from being added
                        // twice when the user confirms more than once.
                        splitInstallManager?.unregisterListener(this)
                        splitInstallManager?.registerListener(this)
                        val task = splitInstallManager?.startInstall(request)
                        // In Play Core, a successful startInstall task means the session has
                        // started, not that the split is installed; completion still arrives in
                        // onStateUpdate.
                        task?.addOnSuccessListener(::onInstallSuccess)?.addOnFailureListener(::onInstallFailure)
                    } else {
                        // For example, when the split for the chosen language code is already
                        // installed, the language is applied and the app restarts at once.
                        requestLanguageInstall()
                    }
                },
                onNegative = {
                    preferencesActivityAnalytics.trackLanguageButtonConfirm(language.code, ResultType.CANCEL)
                },
                onCancel = {
                    onLanguageChangeDone(language)
                }
            )
        )

        // This is tracked as soon as the dialog is shown, before the user answers it.
        preferencesActivityAnalytics.trackLanguageChangeConfirmed(language.code)
    }

    /**
     * Runs when the dialog is cancelled. Nothing has been saved yet, so the subtitle is rebuilt
     * from the language still in use, and the click listener is detached while that happens and
     * then attached again.
     */
    private fun onLanguageChangeDone(language: Language) {
        preferencesActivityAnalytics.trackLanguageButtonConfirm(language.code, ResultType.CANCEL)
        languageItem?.setOnClickListener(null)
        val selectedLanguageIndex = getSelectedLanguageIndex()
        val list = getLocaleNamesUseCase.names()
        if (selectedLanguageIndex >= 0 && selectedLanguageIndex < list.size) {
            languageSubtitleTextView?.text = list[selectedLanguageIndex]
            languageSubtitleTextView?.show()
        } else {
            languageSubtitleTextView?.hide()
        }
        languageItem?.setOnClickListener(LanguageClickListener())
    }

    private fun onInstallSuccess(integer: Int?) {
        // The loader stays up until onStateUpdate sees CANCELED or FAILED and hides it, or
        // INSTALLED leads to a restart.
        showLoader(stringManager.getString(StringRes.languageLoading))
    }

    /**
     * Covers the case where the install request itself fails; errors later in the session are
     * handled in onStateUpdate.
     */
    private fun onInstallFailure(it: Exception) {
        hideLoader()
        showSnackbar {
            setMessage(stringManager.getString(StringRes.languageInstallError))
            setDuration(0)
        }
    }

}
