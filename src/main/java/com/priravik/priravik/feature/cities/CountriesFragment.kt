/*
 * Shows the country picker on the same layout and activity-scoped view model as the city picker.
 * Search text goes to the view model's country query, and results fill a lazily built adapter.
 * Taps select a country or a country info entry through the view model. Two boolean arguments set
 * in newInstance control how the adapter renders.
 */
package com.priravik.priravik.feature.cities

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import app.country3.Country
import app.country3.CountryInfo
import app.ui.onUserTextChange
import kotlinx.coroutines.launch
import app.picker.CountryAdapter
import res.StringRes

class CountriesFragment : BaseCitiesFragment() {

    companion object Factory {
        /**
         * highlightTop defaults to false; both flags are read back only when the adapter is first
         * built.
         */
        fun newInstance(showCountryCode: Boolean, highlightTop: Boolean = false): CountriesFragment {
            return CountriesFragment().also {
                it.arguments = Bundle().apply {
                    putBoolean("SHOW_COUNTRY_CODE", showCountryCode)
                    putBoolean("HIGHLIGHT_TOP", highlightTop)
                }
            }
        }
    }

    /**
     * Built on first access, which happens in the countriesResult observer, after the arguments
     * are set.
     */
    private val countriesAdapter by lazy { createCountriesAdapterData() }

    private fun createCountriesAdapterData(): CountryAdapter {
        // A missing bundle or key gives false.
        val showCountryCode = arguments?.getBoolean("SHOW_COUNTRY_CODE") ?: false
        val highlightTop = arguments?.getBoolean("HIGHLIGHT_TOP", false) ?: false
        return CountryAdapter(
            emptyList(),
            showCountryCode,
            highlightTop,
            object : CountryAdapter.Callback {
                override fun onCountrySelected(country: Country) {
                    viewModel.selectCountry(country)
                }

                override fun onCountryInfoSelected(countryInfo: CountryInfo) {
                    viewModel.selectCountryInfo(countryInfo)
                }
            }
        )
    }

    override fun onDestroyView() {
        // Resets the view model's country query to null before the base teardown runs.
        viewModel.setCountriesQuery(null)
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        // Launched as a coroutine, so onStart returns without waiting for the view model to finish
        // handling the open.
        launch {
            viewModel.onOpenCountriesScreen()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.searchHeader.run {
            toolbar.setTitle(StringRes.choose_country)
            searchBar.run {
                addTextChangedListener(object : TextWatcher {
                    override fun afterTextChanged(s: Editable?) {}

                    override fun beforeTextChanged(
                        s: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {
                        // Same no-op edit check as on the city screen.
                        if (count == 0 && after == 0) {
                            viewModel.onCitiesShown()
                        }
                    }

                    override fun onTextChanged(
                        s: CharSequence?,
                        start: Int,
                        before: Int,
                        count: Int
                    ) {
                        viewModel.setCountriesQuery(s)
                    }
                })
                onUserTextChange {
                    viewModel.trackScreenOpened()
                }
            }
        }

        alignToolbarTexts()
        viewModel.countriesResult.observe(viewLifecycleOwner) {
            // The first result attaches the adapter and ends force-show; later ones only pass both
            // parts of the result to updateItems.
            if (binding.list.adapter == null) {
                binding.list.setForceShow(false)
                binding.list.adapter = countriesAdapter
            }
            countriesAdapter.updateItems(it.first, it.second)
        }
    }
}
