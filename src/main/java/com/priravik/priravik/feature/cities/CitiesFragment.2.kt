package com.priravik.priravik.feature.cities

import app.picker.CityAdapter
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.ActionBar
import app.city.model.City
import app.binding.ButtonBinding
import extensions.onUserTextChange
import resources.StringRes

class CitiesFragment : BaseCitiesFragment() {
    private lateinit var spinnerBinding: ButtonBinding

    private val cityAdapter = CityAdapter(emptyList(), object : CityAdapter.OnCitySelectedListener {
        override fun onCitySelected(city: City) {
            viewModel.selectCity(city)
        }
    }, null)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val view: View? =
            super.onCreateView(inflater, container, savedInstanceState)
        val toolbar = binding.toolbar.toolBar
        // Not attached here because addView below adds it with end-aligned ActionBar params.
        spinnerBinding = ButtonBinding.inflate(inflater, toolbar, /* attachToRoot */ false)
        val lp = ActionBar.LayoutParams(
            ActionBar.LayoutParams.WRAP_CONTENT,
            ActionBar.LayoutParams.WRAP_CONTENT, Gravity.END
        )
        // Stays hidden until countrySpinnerVisible emits true.
        spinnerBinding.root.visibility = View.GONE
        toolbar.addView(spinnerBinding.root, lp)
        return view
    }

    override fun onDestroyView() {
        // The adapter is a fragment field that outlives this view, so it is detached here to let
        // the old list be released; the null check in the cities observer then reattaches it to
        // the next view.
        binding.citiesList.adapter = null
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        viewModel.onViewStarted()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.toolbar.toolBar.setTitle(StringRes.cities_title)
        binding.toolbar.searchBar.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // Fires only for a change that removes nothing and inserts nothing, such as
                // setting empty text on an already empty field.
                if (count == 0 && after == 0)
                    viewModel.onEmptyTextChange()
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                viewModel.onSearchTextChanged(s)
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        binding.toolbar.searchBar.onUserTextChange {
            viewModel.onUserTextChanged()
        }

        alignToolbarTexts()

        viewModel.countrySpinnerVisible().observe(viewLifecycleOwner) { showSpinner ->
            spinnerBinding.root.visibility = if (showSpinner) View.VISIBLE else View.GONE
            // The listener is dropped while hidden, so the spinner cannot switch the search type
            // then.
            spinnerBinding.countrySpinner.setOnClickListener(if (showSpinner) View.OnClickListener {
                viewModel.switchSearchType(SearchItemType.COUNTRIES)
            } else null)
        }
        viewModel.selectedCountry().observe(viewLifecycleOwner) { country ->
            spinnerBinding.countrySpinner.visibility = if (country == null) View.GONE else View.VISIBLE
            spinnerBinding.countrySpinner.text = country?.name
        }
        viewModel.cities().observe(viewLifecycleOwner) { value ->
            if (binding.citiesList.adapter == null) binding.citiesList.run {
                setForceShow(false)
                adapter = cityAdapter
            }
            cityAdapter.updateItems(value.second)
        }
        viewModel.selectedCity().observe(viewLifecycleOwner) { selectedCity ->
            cityAdapter.setSelectedCityId(selectedCity?.id)
        }
    }
}
