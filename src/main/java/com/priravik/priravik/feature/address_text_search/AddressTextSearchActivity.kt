/*
 * Hosts the address text search screen as a navigation host whose view model is built from the
 * launching intent's extras. When the view model emits a result, the activity finishes with
 * RESULT_OK and the returned intent, or with RESULT_CANCELED on null. Location tracking follows
 * the lifecycle: the activity registers as a location listener in onStart and removes itself in
 * onStop. GPS and location-enabled events are passed on to the first child fragment of the nav
 * host.
 */
package com.priravik.priravik.feature.address_text_search

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.core.view.WindowCompat
import androidx.navigation.fragment.NavHostFragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.analytics.AddressSearchView
import analytics2.ScreenInfo
import com.priravik.priravik.R
import com.priravik.priravik.feature.main.StateListener
import com.priravik.tools.MiUiHelper
import app.binding.FragmentContainerBinding
import geo.GeoLocation
import javax.inject.Inject
import kotlinx.coroutines.launch
import res.NavIds
import app.loader.LoaderOptions
import location.LocationCenterListener
import location.TrackingState
import app.messages.UiMessage

class AddressTextSearchActivity : AddressTextSearchHiltActivity(), LocationCenterListener {
    @Inject
    lateinit var analytics: AddressSearchView
    @Inject
    lateinit var viewModelFactory: AddressTextSearchPresenter
    /**
     * Created lazily on first access through the factory below, so the intent extras are read only
     * when viewModel is first used.
     */
    private val viewModel : AddressTextSearchViewModel by viewModels { createViewModelFactory() }

    private val logger = ScreenInfo("AddressTextSearchActivity")

    private fun createViewModelFactory() = object : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            val intent = intent
            // An activity started without extras still gets an empty Bundle, so the presenter
            // always receives a non-null argument.
            val arguments = intent?.extras ?: Bundle()
            return viewModelFactory.create(arguments) as T
        }
    }

    private val config = LoaderOptions(overlay = false)

    private lateinit var binding: FragmentContainerBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The light status bar flag is added only in light theme, and only on MIUI or EMUI builds.
        if (!isDarkThemeUseCase.isDarkMode()) {
            if (MiUiHelper.isEmUi() || MiUiHelper.isMiUi()) {
                window.decorView.systemUiVisibility =
                    window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
        }
        binding = FragmentContainerBinding.inflate(layoutInflater)
        val rootView = binding.root
        // If the layout could not be set, setup stops here, with no views, insets or result
        // observer.
        if (!setLayoutSafely(rootView)) return

        initViews()
        initWindowInsets()

        // Any emission ends the screen, whether or not it carries an intent.
        viewModel.resultLive.observe(this) { intent ->
            if (intent != null) {
                setResult(Activity.RESULT_OK, intent)
            } else {
                setResult(Activity.RESULT_CANCELED)
            }
            finish()
        }
    }

    /**
     * The fields and the list, then the map page: the nav host in the container, added on a fresh
     * start and restored by the fragment manager after recreation.
     */
    override fun initViews() {
        super.initViews()
        if (supportFragmentManager.findFragmentById(R.id.fragmentContainer) == null) {
            val host = NavHostFragment.create(NavIds.addressTextSearchGraph)
            supportFragmentManager.beginTransaction().replace(R.id.fragmentContainer, host)
                .setPrimaryNavigationFragment(host).commitNow()
        }
    }

    /** The pages draw under the status bar; the fields' toolbar takes its height as its margin. */
    private fun initWindowInsets() {
        WindowCompat.setDecorFitsSystemWindows(window, false)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Analytics gets the permission results under this screen's name before the base class
        // handles them.
        analytics.onPermissionsResult(arrayOf(*permissions), grantResults, this.logger.name)
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onMessage(type: UiMessage) {
        // Bank card suggestions are dropped on this screen; every other message goes to the base
        // handling.
        if (type.source.messageType == "SUGGEST_ADD_BANK_CARD") return
        return super.onMessage(type)
    }

    override fun onLocationChanged(location: GeoLocation?) {
        // The qualified super picks the LocationCenterListener implementation rather than the base
        // activity's.
        super<LocationCenterListener>.onLocationChanged(location)
    }

    override fun onLocationCenterStateChanged(state: TrackingState, location: Any?) {
        super<LocationCenterListener>.onLocationCenterStateChanged(state, location)
    }

    override fun onGpsStateChanged(isEnabled: Boolean) {
        super.onGpsStateChanged(isEnabled)
        val myFragment = supportFragmentManager.findFragmentById(R.id.fragmentContainer)
        val fragmentManager = myFragment?.childFragmentManager
        // The nav host's first child fragment is told only if it implements StateListener;
        // otherwise the event ends after the base handling.
        val fragment = fragmentManager?.fragments?.get(0) as? StateListener
        fragment?.onEnabledChanged(isEnabled)
    }

    override fun onLocationEnabled() {
        super.onLocationEnabled()
        // Registers for location updates once location is enabled and starts a coroutine that
        // waits for a location result; onDismissed on the page is called right away, not after
        // that result.
        locationCenter().addListener(this)
        launch {
            locationCenter().awaitLocationResult()
        }

        val myFragment = supportFragmentManager.findFragmentById(R.id.fragmentContainer)
        val fragmentManager = myFragment?.childFragmentManager
        val fragment = fragmentManager?.fragments?.get(0) as? StateListener
        fragment?.onDismissed()
    }

    override fun onStart() {
        super.onStart()
        // Paired with the removal in onStop, so the activity gets location events only while
        // started.
        locationCenter().addListener(this)
        launch {
            locationCenter().awaitLocationResult()
        }
    }

    private fun locationCenter() = locationCenter

    override fun onStop() {
        super.onStop()
        locationCenter().removeListener(this)
        launch {
            locationCenter.getLastResult()
        }
    }


}
