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
import com.priravik.priravik.ui.fragments.BaseSnackbarFragment
import app.binding.CitiesLayoutBinding
import app.decoration.DividerItemDecoration
import extensions.hideKeyboard
import extensions.setActionBarNavigationIcon
import extensions.setPaddingTop
import resources.StringRes
import kotlin.math.abs

/**
 * Base screen for a searchable list. The view model is activity-scoped, so its state outlives this
 * view.
 */
open class CitiesFragment : BaseSnackbarFragment() {
    protected lateinit var binding: CitiesLayoutBinding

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
        binding.list.run {
            setEmptyViewDefaults(binding.notFoundView)
            addItemDecoration(DividerItemDecoration(requireContext()))
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        // Hide the keyboard as soon as the user starts dragging the list.
                        hideKeyboard(this@CitiesFragment, recyclerView)
                    }
                }
            })
            binding.shimmer.root.inflateItems(2, 6, binding.shimmer.shimmerItemsContainer)
            setLoadingView(binding.shimmer.root)
            // Keep the loading view shown even before an adapter exists. CountriesFragment turns
            // this off when it attaches its adapter.
            setForceShow(true)
        }
        // Start with the search header shifted up by its own height
        binding.searchHeader.root.run {
            // measure(0, 0) passes UNSPECIFIED specs, so the header reports its natural height
            // before any layout pass.
            measure(0, 0)
            translationY = (measuredHeight * -1).toFloat()
        }
        // Back navigation is only offered when the view model allows closing.
        if (!viewModel.isDenyClose()) {
            binding.searchHeader.toolbar.run {
                setActionBarNavigationIcon(requireContext())
                setNavigationContentDescription(StringRes.arrow_back)
                setNavigationOnClickListener {
                    activity?.onBackPressedDispatcher?.onBackPressed()
                }
            }
        }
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
            if (loadingState.second) {
                val animator = ValueAnimator.ofFloat(binding.searchHeader.root.translationY, 0F)
                // The starting offset is kept so the padding grows as the header slides in. For
                // example, if the start is -56, a value of -20 gives padding 36 and a value of 0
                // gives padding 56.
                val translationY = binding.searchHeader.root.translationY
                animator.addUpdateListener { animation ->
                    animation.animatedValue.let {
                        if (it is Float) {
                            binding.searchHeader.root.translationY = it
                            binding.contentView.setPaddingTop(
                                abs(abs(translationY) - abs(it)).toInt()
                            )
                        }
                    }
                }
                animator.duration = 250
                animator.start()
            } else {
                // The padding must read the offset before it is reset to zero below, or it would
                // always come out as 0.
                binding.contentView.setPaddingTop(
                    abs(binding.searchHeader.root.translationY).toInt()
                )
                binding.searchHeader.root.translationY = 0F
            }
        }
    }

    protected fun alignToolbarTexts() {
        val toolbar = binding.searchHeader.toolbar
        // Every TextView child is adjusted, because the toolbar creates its own title views.
        for (i in 0 until toolbar.childCount) {
            (toolbar.getChildAt(i) as? TextView)?.run {
                gravity = Gravity.CENTER_VERTICAL
                textAlignment = View.TEXT_ALIGNMENT_CENTER
            }
        }
    }
}
