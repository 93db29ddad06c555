/*
 * Shows a bottom sheet of trip cancellation reasons. The view model's LiveData drives four things:
 * the loading state, an optional header card, the list of reasons and errors. Each user choice or
 * error goes to the caller's ReasonsCallbacks, and the sheet is then hidden. The view model is
 * built from the fragment arguments, which newInstance fills with the trip id and force flag.
 * Callbacks are set only by newInstance and are cleared in onDetach, so a panel the system
 * recreates has none.
 */
package com.priravik.priravik.feature.trip.cancel

import app.analytics.ItemClickTracker
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.LayoutTransition
import android.animation.ValueAnimator
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import coil.imageLoader
import coil.request.ImageRequest
import coil.target.Target
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.priravik.feature.widget.WidgetLayoutIds
import com.priravik.priravik.struct.CancelReasonsHeaderDataset
import com.priravik.priravik.struct.isEmpty
import dagger.hilt.android.AndroidEntryPoint
import cancel.CancelReasonCode
import domain.CancelReasonsViewModelFactory
import javax.inject.Inject
import kotlinx.coroutines.launch
import app.linkitems.KeyValue
import app.picker.ItemListAdapter
import app.res.ResourceIds
import strings.StringRes
import app.ui.hide
import app.ui.setInvisible
import app.ui.setVisibilityState
import app.ui.show

@AndroidEntryPoint
class CancelReasonsPanel : Hilt_CancelReasonsPanel() {

    @Inject
    lateinit var viewModelFactory: CancelReasonsViewModelFactory

    @Inject
    lateinit var analytics: ItemClickTracker

    /**
     * Scoped to this panel. The factory ignores modelClass and returns whatever
     * viewModelFactory.create(arguments) yields, through an unchecked cast. It relies on
     * viewModelFactory having been injected before first access.
     */
    private val viewModel: CancelReasonsViewModel by viewModels(
        ownerProducer = { this },
        factoryProducer = {
            object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    return viewModelFactory.create(arguments) as T
                }
            }
        }
    )

    private var callbacks: ReasonsCallbacks? = null

    /**
     * A load failure is reported with null text, not the exception, and the sheet is then hidden.
     */
    override fun onLoadError(e: Exception?) {
        super.onLoadError(e)
        callbacks?.onError(null)
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
    }

    /**
     * Dropping the callbacks keeps the detached panel from holding a reference to its host.
     */
    override fun onDetach() {
        callbacks = null
        super.onDetach()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        titleView.setText(StringRes.panelTitle)

        // The observers are tied to the view lifecycle, so they stop when the view is destroyed
        // and receive the latest values again when it is recreated.
        viewModel.loading.observe(viewLifecycleOwner, ::onLoadingChanged)
        viewModel.header.observe(viewLifecycleOwner, ::onDatasetChanged)
        viewModel.reasons.observe(viewLifecycleOwner, ::onReasonsChanged)
        viewModel.errorMessage.observe(viewLifecycleOwner, ::onErrorChanged)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The argument keys (extraTripId, extraIsForce) are also copied into the saved state
        // bundle.
        arguments?.let(outState::putAll)
        super.onSaveInstanceState(outState)
    }

    private fun onLoadingChanged(isLoading: Boolean) {
        // The two views swap while loading. Both use INVISIBLE rather than a removed state, so the
        // layout keeps its space.
        emptyView.setVisibilityState(isLoading, invisibleState = View.INVISIBLE)
        titleView.setVisibilityState(!isLoading, invisibleState = View.INVISIBLE)
    }

    private fun onDatasetChanged(dataset: CancelReasonsHeaderDataset?) {
        renderDataset(dataset)
    }

    private fun onReasonsChanged(reasons: List<KeyValue>?) {
        showReasons(reasons)
    }

    private fun onErrorChanged(error: String?) {
        callbacks?.onError(error)
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
    }

    private fun renderDataset(dataset: CancelReasonsHeaderDataset?) {
        // Clearing first makes each emission replace the header. A null or empty dataset leaves
        // the container empty and shows the placeholder.
        reasonsContainer.removeAllViews()

        if (dataset == null || dataset.isEmpty) {
            contentView.findViewById<View>(ResourceIds.emptyHeader).show()
            return
        }

        contentView.findViewById<View>(ResourceIds.emptyHeader).hide()

        val view = View.inflate(context, WidgetLayoutIds.reasonHeader, null)
        // Animates changes inside the header only, such as the icon appearing, without animating
        // the parent layouts.
        if (view is ViewGroup) {
            view.layoutTransition = LayoutTransition().apply {
                setAnimateParentHierarchy(false)
            }
        }

        val icon = view.findViewById<ImageView>(ResourceIds.icon)
        val title = view.findViewById<TextView>(ResourceIds.title)
        val subtitle = view.findViewById<TextView>(ResourceIds.subtitle)
        val button = view.findViewById<Button>(ResourceIds.button)

        title?.text = dataset.title
        subtitle?.text = dataset.subtitle
        // Trailing periods are dropped for accessibility, so "Fee applies." is read as "Fee
        // applies".
        subtitle?.contentDescription = dataset.subtitle.trimEnd('.')
        button?.text = dataset.button

        // The button is shown only when it has text. The icon is shown only when there is a URL to
        // load.
        if (dataset.button.isNullOrEmpty()) button.hide() else button.show()
        if (dataset.iconUrl.isNullOrEmpty()) icon.hide() else {
            val iconUrl = dataset.iconUrl
            val requestBuilder = ImageRequest.Builder(icon!!.context)
            requestBuilder.data(iconUrl)
            // The same URL string serves as both the memory and the disk cache key.
            requestBuilder.memoryCacheKey(iconUrl?.toString())
            requestBuilder.diskCacheKey(iconUrl?.toString())
            val targetBuilder = requestBuilder.lifecycle(icon.findViewTreeLifecycleOwner()).target(icon)
            // This replaces the view target set just above, so the callback controls visibility.
            // The load is bound to the icon's view-tree lifecycle.
            targetBuilder.target(imageLoadCallback(icon))
            icon.context.imageLoader.enqueue(targetBuilder.build())
        }

        button?.apply {
            setOnClickListener { _ ->
                bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
                // The sheet is hidden first, then the header's type and additionalData are
                // reported.
                callbacks?.onCancelled(dataset.type, dataset.additionalData)
            }
        }

        reasonsContainer.addView(view)
    }

    /**
     * The icon stays hidden while loading and on failure, and appears only once a drawable
     * arrives.
     */
    private fun imageLoadCallback(imageView: ImageView) = object : Target {

        override fun onSuccess(result: Drawable) {
            imageView.setImageDrawable(result)
            imageView.show()
        }

        override fun onStart(placeholder: Drawable?) {
            imageView.hide()
        }

        override fun onError(error: Drawable?) {
            imageView.hide()
        }
    }

    private fun showReasons(reasons: List<KeyValue>?) {
        // The list always ends with a "close" item that only dismisses the panel
        val reasonItems = mutableListOf<KeyValue>().apply {
            reasons?.let { addAll(it) }
            // A null reasons list still yields a one-item list holding just the close entry.
            add(KeyValue("close", getString(StringRes.close)))
        }

        // Animate only when the list appears for the first time
        val shouldAnimate = recyclerView.adapter.let { it == null || it.itemCount == 0 }
        // On the first emission the adapter is null, so the list expands. Later emissions swap the
        // adapter without animation.
        populateReasons(reasonItems, shouldAnimate)
    }

    /**
     * Kept so that a new expansion cancels one that is still running.
     */
    private var animator: ValueAnimator? = null

    private fun populateReasons(reasons: List<KeyValue>, animate: Boolean) {
        // A new adapter is built on every call, so the list is replaced rather than merged.
        recyclerView.adapter = ItemListAdapter(reasons, object : ItemListAdapter.ItemClickListener {
            override fun onItemClick(item: KeyValue) {
                // Runs in the view lifecycle scope, so it is cancelled if the view goes away.
                // Every item is logged, including close. Only items other than close reach
                // onReasonSelected, and the sheet hides either way.
                viewLifecycleOwner.lifecycleScope.launch {
                    analytics.onItemSelected(item, viewModel.tripProvider().getTrip())
                    if ("close" != item.key) callbacks?.onReasonSelected(item)
                    bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
                }
            }
        })

        if (animate) {
            emptyView.setInvisible()
            // Passing 0 for both specs means UNSPECIFIED, which gives the list's natural height.
            // The height is then forced to 0 and animated up to that value.
            recyclerView.measure(0, 0)

            val measuredHeight = recyclerView.measuredHeight
            recyclerView.layoutParams.height = 0
            recyclerView.requestLayout()
            recyclerView.show()

            animator?.cancel()
            animator = ValueAnimator.ofInt(0, measuredHeight).apply {
                interpolator = FastOutSlowInInterpolator()
                duration =
                    resources.getInteger(android.R.integer.config_longAnimTime).toLong()
                addUpdateListener { _ ->
                    recyclerView.layoutParams.height = animatedValue as Int
                    recyclerView.requestLayout()
                }
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        // Returning to WRAP_CONTENT lets later content changes resize the list
                        // instead of keeping the animated pixel height.
                        recyclerView.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                        recyclerView.requestLayout()
                    }
                })

                start()
            }
        } else {
            recyclerView.show()
        }
    }

    companion object {
        fun newInstance(
            tripId: Long?,
            isForce: Boolean,
            callbacks: ReasonsCallbacks?
        ): CancelReasonsPanel {
            return CancelReasonsPanel().attachCallbacks(callbacks).apply {
                arguments = Bundle().apply {
                    // A null trip id is stored as -1.
                    putLong("extraTripId", tripId ?: -1L)
                    putBoolean("extraIsForce", isForce)
                }
            }
        }

        /**
         * Sets the private callbacks field on a new instance before it is returned.
         */
        private fun CancelReasonsPanel.attachCallbacks(callbacks: ReasonsCallbacks?): CancelReasonsPanel {
            return apply { this.callbacks = callbacks }
        }
    }

    /**
     * Implemented by the host. onCancelled comes from the header button, and onReasonSelected
     * comes from list items other than close.
     */
    interface ReasonsCallbacks {
        fun onError(errorText: String?)
        fun onReasonSelected(item: KeyValue)
        fun onCancelled(type: CancelReasonCode?, additionalData: Any?)
    }
}
