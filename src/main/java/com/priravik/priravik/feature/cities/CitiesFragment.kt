/*
 * Builds the city picker screen and a base class shared with the country picker.
 * BaseCitiesFragment inflates the layout and wires the list's empty and loading views. It hides
 * the keyboard when the list is dragged. It also reacts to the loading state by toggling the
 * search bar and sliding the search header into place. CitiesFragment adds a country button to the
 * toolbar and forwards search text to the view model. It fills one long-lived adapter from the
 * city results and the selected city. Both fragments share the same activity-scoped view model
 * state.
 */
package com.priravik.priravik.feature.cities

import android.animation.ValueAnimator
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.RecyclerView
import app.binding.CitiesLayoutBinding
import app.decoration.DividerItemDecoration
import app.ui.hideKeyboard
import app.ui.setToolbarNavigationIcon
import app.ui.setPaddingTop
import app.ui.onUserTextChange
import app.picker.CitiesAdapter
import android.text.Editable
import android.text.TextWatcher
import androidx.appcompat.app.ActionBar
import app.city.model.City
import app.binding.ButtonBinding
import res.StringRes
import kotlin.math.abs

open class BaseCitiesFragment : Hilt_BaseCitiesFragment() {
    /**
     * Set in onCreateView, so every use in onViewCreated and in subclasses depends on that call
     * running first.
     */
    protected lateinit var binding: CitiesLayoutBinding

    /**
     * Scoped to the activity, so the cities and countries screens observe and change the same
     * instance.
     */
    protected val viewModel: CitiesViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = CitiesLayoutBinding.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // The list starts forced visible with the shimmer placeholder as its loading view;
        // subclasses turn force-show off once the first results arrive.
        binding.list.run {
            setEmptyView(binding.notFoundView)
            addItemDecoration(DividerItemDecoration(requireContext()))
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        // Dragging the list closes the soft keyboard opened by the search bar.
                        this@BaseCitiesFragment.hideKeyboard(recyclerView)
                    }
                }
            })
            binding.shimmer.root.inflateItems(2, 6, binding.shimmer.shimmerItemsContainer)
            setLoadingView(binding.shimmer.root)
            setForceShow(true)
        }
        // Start with the search header shifted up by its own height
        binding.searchHeader.root.run {
            // Measuring with unspecified specs gives the header's natural height before any layout
            // pass has happened.
            measure(0, 0)
            translationY = (measuredHeight * -1).toFloat()
        }
        // When the view model denies closing, no navigation icon or back handler is set, so the
        // toolbar offers no way back.
        if (!viewModel.isDenyClose) {
            binding.searchHeader.toolbar.run {
                setToolbarNavigationIcon(requireContext())
                setNavigationContentDescription(StringRes.arrow_back)
                setNavigationOnClickListener {
                    activity?.onBackPressedDispatcher?.onBackPressed()
                }
            }
        }
        // The pair's first value marks loading: while true, the search bar and shimmer rows are
        // hidden and the empty view shows a wait message; afterwards that same view carries the
        // not-found text.
        viewModel.loadingState.observe(viewLifecycleOwner) { loadingState ->
            if (loadingState.first) {
                binding.searchHeader.llSearchContainer.visibility = View.GONE
                binding.shimmer.shimmerItemsContainer.visibility = View.GONE
                binding.notFoundView.run {
                    setText(StringRes.please_wait)
                    visibility = View.VISIBLE
                }
            } else {
                binding.searchHeader.llSearchContainer.visibility = View.VISIBLE
                binding.notFoundView.setText(StringRes.cities_not_found)
            }
            // The second value picks an animated or an instant reveal of the header.
            if (loadingState.second) {
                val animator = ValueAnimator.ofFloat(binding.searchHeader.root.translationY, 0F)
                // Captured once before the animation starts, so every frame measures progress from
                // the starting offset.
                val translationY = binding.searchHeader.root.translationY
                animator.addUpdateListener { animation ->
                    animation.animatedValue.let {
                        if (it is Float) {
                            binding.searchHeader.root.translationY = it
                            // Padding grows as the header slides down: with a 120 px header the
                            // offset starts at -120, so at -60 the padding is 60 and at 0 it is
                            // 120, keeping content below the header.
                            binding.contentView.setPaddingTop(
                                abs(abs(translationY) - abs(it)).toInt()
                            )
                        }
                    }
                }
                animator.duration = 250
                animator.start()
            } else {
                // Instant reveal: the padding takes the header's current offset before that offset
                // is cleared.
                binding.contentView.setPaddingTop(
                    abs(binding.searchHeader.root.translationY).toInt()
                )
                binding.searchHeader.root.translationY = 0F
            }
        }
    }

    /**
     * Centers every TextView child of the toolbar, such as the title; subclasses call it after
     * setTitle so the title view already exists.
     */
    protected fun alignToolbarTexts() {
        val toolbar = binding.searchHeader.toolbar
        for (i in 0 until toolbar.childCount) {
            (toolbar.getChildAt(i) as? TextView)?.run {
                gravity = Gravity.CENTER_VERTICAL
                textAlignment = View.TEXT_ALIGNMENT_CENTER
            }
        }
    }
}

class CitiesFragment : BaseCitiesFragment() {
    private lateinit var spinnerBinding: ButtonBinding

    /**
     * Created with the fragment rather than its view, so it outlives view recreation and keeps its
     * items.
     */
    private val cityAdapter = CitiesAdapter(emptyList(), object : CitiesAdapter.OnCitySelectedListener {
        override fun onCitySelected(city: City) {
            viewModel.selectCity(city)
        }
    }, null)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // Must run first, because it creates binding, which holds the toolbar the button is added
        // to.
        val view: View? =
            super.onCreateView(inflater, container, savedInstanceState)
        val toolbar = binding.searchHeader.toolbar
        // Inflated against the toolbar without attaching, then added with end gravity; it stays
        // hidden until the view model asks for it.
        spinnerBinding = ButtonBinding.inflate(inflater, toolbar, /* attachToRoot */ false)
        val lp = ActionBar.LayoutParams(
            ActionBar.LayoutParams.WRAP_CONTENT,
            ActionBar.LayoutParams.WRAP_CONTENT, Gravity.END
        )
        spinnerBinding.rootView.visibility = View.GONE
        toolbar.addView(spinnerBinding.rootView, lp)
        return view
    }

    override fun onDestroyView() {
        // Detaching the adapter lets the next view reattach it through the null check in the
        // citiesResult observer.
        binding.list.adapter = null
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, not only the first.
        viewModel.trackCurrentCity()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.searchHeader.toolbar.setTitle(StringRes.cities_title)
        binding.searchHeader.searchBar.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // Acts only on an edit that neither removes nor inserts characters.
                if (count == 0 && after == 0)
                    viewModel.onCitiesShown()
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                viewModel.setCitiesQuery(s)
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        binding.searchHeader.searchBar.onUserTextChange {
            viewModel.trackScreenOpened()
        }

        alignToolbarTexts()

        viewModel.countryButtonVisible.observe(viewLifecycleOwner) { showSpinner ->
            spinnerBinding.rootView.visibility = if (showSpinner) View.VISIBLE else View.GONE
            // When the button is hidden, its click listener is cleared too, so it cannot open the
            // countries screen.
            spinnerBinding.button.setOnClickListener(if (showSpinner) View.OnClickListener {
                viewModel.setScreen(Screen.COUNTRIES)
            } else null)
        }
        viewModel.selectedCountryLd.observe(viewLifecycleOwner) { country ->
            spinnerBinding.button.visibility = if (country == null) View.GONE else View.VISIBLE
            spinnerBinding.button.text = country?.name
        }
        viewModel.citiesResult.observe(viewLifecycleOwner) { value ->
            if (binding.list.adapter == null) binding.list.run {
                setForceShow(false)
                adapter = cityAdapter
            }
            cityAdapter.updateItems(value.first)
        }
        viewModel.selectedCityLd.observe(viewLifecycleOwner) { selectedCity ->
            cityAdapter.setCurrentCityId(selectedCity?.id)
        }
    }
}
