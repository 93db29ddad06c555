/*
 * Runs the country and city picker: it shows a fragment chosen by the view model's screen value
 * and returns the picked country to the caller as an activity result. The view model comes from an
 * injected factory that is fed the launch extras, with a device MCC added when the caller gave
 * none. Observers registered in onCreate route errors, screen changes, a selected country and a
 * city id to the handlers below. Callers should build the launch intent with createIntent so the
 * extra keys match what is read here.
 */
package com.priravik.priravik.feature.cities

import app.analytics.CitySelectionEvents
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.addCallback
import androidx.activity.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.binding.CoordinatorProgressBinding
import com.priravik.priravik.feature.login.toCountryDto
import app.country3.CountryInfo
import javax.inject.Inject
import app.res.ResourceIds
import strings.StringRes

class CitiesActivity : Hilt_CitiesActivity() {

    // region View

    private lateinit var binding: CoordinatorProgressBinding

    // endregion

    // region ViewModel

    @Inject lateinit var viewModelFactory: ViewModelFactory

    /**
     * The factory always gets a non-null Bundle: the launch extras, or an empty Bundle when the
     * intent has none.
     */
    private val viewModel by viewModels<CitiesViewModel> {
        object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                viewModelFactory.create(
                    (intent.extras ?: Bundle()).apply {
                        // fallback mcc
                        if (!containsKey(EXTRA_COUNTRY_MCC)) {
                            // A key put with a null value, as createIntent does when countryMcc is
                            // null, still counts as present, so no fallback is added then.
                            putString(EXTRA_COUNTRY_MCC, deviceManager.getMcc())
                        }
                    }
                ) as T
        }
    }

    @Inject lateinit var citiesAnalytics: CitySelectionEvents

    // endregion

    // region Handlers

    private fun showScreen(screen: Screen?) {
        // A null screen returns early without changing fragments; COUNTRY_INFO keeps the current
        // title and logs no analytics event.
        val fragment = when (screen ?: return) {
            Screen.COUNTRIES -> {
                setTitle(StringRes.countriesTitle)
                citiesAnalytics.onCountryClicked()
                CountriesFragment.newInstance(showCountryCode = false)
            }
            Screen.CITIES -> {
                setTitle(StringRes.citiesTitle)
                CitiesFragment()
            }
            Screen.COUNTRY_INFO -> {
                // Shows the country list with codes, and highlightTop is read from the launch
                // extra with false as the default.
                CountriesFragment.newInstance(
                    showCountryCode = true,
                    highlightTop = intent?.getBooleanExtra(EXTRA_HIGHLIGHT_TOP, false) ?: false
                )
            }
        }
        supportFragmentManager.beginTransaction()
            .replace(ResourceIds.fragment_container, fragment)
            .commit()
    }

    private fun finishWithCountry(country: CountryInfo) {
        dismissActivityDialog()
        hideLoader()
        // The caller reads the chosen country under the key EXTRA_COUNTRY_INFO as a DTO converted
        // from CountryInfo.
        setResult(Activity.RESULT_OK, Intent().putExtra("EXTRA_COUNTRY_INFO", country.toCountryDto()))
        finish()
    }

    private fun handleBackResult(result: Int?) {
        dismissActivityDialog()
        // A result of 0 closes the screen, and any other id is handed to the base class's
        // changeCity.
        when (result) {
            0 -> finish()
            else -> super.changeCity(result!!)
        }
    }

    // endregion

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = CoordinatorProgressBinding.inflate(layoutInflater)
        // Setup stops here if the layout could not be set, so no observers or back callback get
        // registered.
        if (!setLayoutSafely(binding.root)) {
            return
        }
        setProgressBar(binding.includedProgress.progressBar)

        viewModel.run {
            error.observe(this@CitiesActivity, ::onError)
            screen.observe(this@CitiesActivity, ::showScreen)
            countryInfoSelected.observe(this@CitiesActivity, ::finishWithCountry)
            cityId.observe(this@CitiesActivity, ::handleBackResult)
        }

        // Back presses are ignored while the view model denies closing or a load is in progress.
        onBackPressedDispatcher.addCallback(this) {
            if (!viewModel.isDenyClose && !isLoading()) {
                finish()
            }
        }
    }

    override fun onError(e: Exception?) {
        super.onError(e)
        hideLoader()
        showSnackbar { setMessage(stringManager.getString(StringRes.errorMessage)) }
    }

    /**
     * Unlike finishWithCountry, this sets RESULT_OK without any data.
     */
    override fun finishWithOk() {
        super.finishWithOk()
        hideLoader()
        setResult(Activity.RESULT_OK)
        finish()
    }

    companion object {
        const val EXTRA_COUNTRY_PHONE_CODE = "COUNTRY_PHONE_CODE"
        const val EXTRA_COUNTRY_MCC = "COUNTRY_MCC"
        const val EXTRA_DENY_CLOSE = "DENY_CLOSE"
        const val EXTRA_CHANGE_CITY = "CHANGE_CITY"
        const val EXTRA_ONLY_COUNTRIES = "ONLY_COUNTRIES"
        const val EXTRA_DISABLE_ANALYTICS = "DISABLE_ANALYTICS"
        const val EXTRA_HIGHLIGHT_TOP = "HIGHLIGHT_TOP"
        const val EXTRA_MOVE_COUNTRY_TO_TOP = "MOVE_COUNTRY_TO_TOP"

        /**
         * Every parameter goes into its own extra. moveCountryToTop defaults to true, while the
         * other flags default to false and both strings may be null.
         */
        fun createIntent(
            context: Context,
            countryPhoneCode: String? = null,
            countryMcc: String? = null,
            denyClose: Boolean = false,
            changeCity: Boolean = false,
            onlyCountries: Boolean = false,
            disableAnalytics: Boolean = false,
            highlightTopCountry: Boolean = false,
            moveCountryToTop: Boolean = true
        ): Intent = Intent(context, CitiesActivity::class.java)
            .putExtra(EXTRA_COUNTRY_PHONE_CODE, countryPhoneCode)
            .putExtra(EXTRA_COUNTRY_MCC, countryMcc)
            .putExtra(EXTRA_DENY_CLOSE, denyClose)
            .putExtra(EXTRA_CHANGE_CITY, changeCity)
            .putExtra(EXTRA_ONLY_COUNTRIES, onlyCountries)
            .putExtra(EXTRA_DISABLE_ANALYTICS, disableAnalytics)
            .putExtra(EXTRA_HIGHLIGHT_TOP, highlightTopCountry)
            .putExtra(EXTRA_MOVE_COUNTRY_TO_TOP, moveCountryToTop)
    }
}
