/*
 * Shows joint-trip search results in a list, lets the user pick one, and reports what happens next
 * to a JointTripCallback. Data comes from ResultsJointTripViewModel through LiveData observers
 * registered in onViewCreated. The first result list creates the RouteAdapter, and later lists
 * refill it. A row click asks the view model for trip info, and the info and intent events it
 * sends back go to the callbacks. Work that needs login waits in pendingAction until LoginActivity
 * returns RESULT_OK. The login launcher is registered in onAttach and the view is inflated in
 * onCreateView, before onViewCreated wires the observers; onStart then reloads the results.
 */
package com.priravik.priravik.feature.joint_trip

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.addCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.JointTripResultsBinding
import app.routepoint.RoutePoint
import app.ui.setInvisible
import app.ui.show
import com.priravik.feature.widget.TextAccentButton
import com.priravik.priravik.feature.login.LoginActivity
import com.priravik.priravik.struct.JointTripInfo
import com.priravik.priravik.struct.SearchResultJointTrip
import com.priravik.priravik.feature.core.BaseActivity
import java.util.Date
import kotlinx.coroutines.launch

class ResultsJointTripFragment : JointTripBaseFragment(), RouteAdapter.ItemCallbacks {

    /**
     * Read by the scroll listener, the create button and onPointsLoaded, so it must be assigned
     * before the list is shown.
     */
    lateinit var analytics: SearchTracker
    /**
     * Set only by newInstance and not stored in the arguments bundle. While it is null, intents,
     * trip info and the back-press report are dropped.
     */
    var callbacks: JointTripCallback? = null

    private lateinit var binding: JointTripResultsBinding

    /**
     * Null until onAttach registers it. While it is null, requestLogin stores the action but
     * launches no login screen.
     */
    private var loginLauncher: ActivityResultLauncher<Intent>? = null

    private val viewModel: ResultsJointTripViewModel by viewModels()

    private var adapter: RouteAdapter? = null

    private fun onSnackMessage(message: String) {
        showSnackbar {
            setMessage(message)
            setDuration(0)
        }
    }

    private fun onButtonVisibleChanged(visible: Boolean) {
        setButtonVisible(visible)
    }

    private fun runAfterLogin(runnable: Runnable) {
        requestLogin { runnable.run() }
    }

    private fun onIntentReceived(it: Intent) {
        deliverIntent(it)
    }

    private fun onInfoLoaded(it: JointTripInfo) {
        deliverInfo(it)
    }

    private fun onTripIdReceived(tripId: Long?) {
        setSelectedTrip(tripId)
    }

    /**
     * Reads the lateinit binding, so it throws if used before onCreateView has run.
     */
    override val contentView: View get() = binding.contentView

    override fun initViews() {
        super.initViews()

        (activity as? BaseActivity)?.apply {
            getToolbar()?.alpha = 1f
        }

        binding.swipeRefresh.setOnRefreshListener { refreshData() }

        binding.resultsList.apply {
            setEmptyView(binding.emptyView, true)
            layoutManager = LinearLayoutManager(requireContext())
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // With an empty list, findLastVisibleItemPosition returns
                    // RecyclerView.NO_POSITION (-1), and that value is passed on to analytics as
                    // is.
                    val visiblePosition =
                        ((recyclerView.layoutManager as? LinearLayoutManager)?.findLastVisibleItemPosition()
                            ?: 0)
                    analytics.trackResultsShown(visiblePosition, this@ResultsJointTripFragment.adapter?.getItems())
                }
            })
        }
        binding.shimmer.run {
            val vsb = root
            vsb.inflateItems(6, 6, itemsContainer)
            binding.resultsList.setLoadingView(vsb)
            // Keeps the shimmer loading view on screen until the first results arrive;
            // onPointsLoaded turns this off.
            binding.resultsList.setForceShow(true)
        }

        binding.bCreateRegularOrder.setCallbacks(object : TextAccentButton.OnSectionClickListener {
            override fun onSectionClick(section: Int) {
                analytics.trackCreateClick()
                viewModel.sendOrderIntent()
            }
        })
    }

    override fun onItemSelected(position: Int, dataObject: SearchResultJointTrip?) {
        // Ignores clicks while a trip is already selected. With no adapter yet, hasSelection()
        // yields null, which is not true, so the click still goes through.
        if ((adapter as? RouteAdapter)?.hasSelection() != true && dataObject != null) {
            val count = (adapter as? RouteAdapter)?.itemCount ?: 0
            // A result without an id is tracked as 0.
            analytics.trackResultClick(position, count, dataObject.id ?: 0)
            launch { viewModel.goToJointTripInfo(requireContext(), dataObject) }
        }
    }

    // Action to run once the login screen reports success
    private var pendingAction: () -> Unit = fun() { }

    private fun requestLogin(doAfterSuccess: (() -> Unit)?) {
        // A null action becomes a no-op, so onLoginResult can always invoke the stored action.
        pendingAction = doAfterSuccess ?: (::doNothing)
        loginLauncher?.let {
            val intent = LoginActivity.createIntent(requireContext())
            it.launch(intent)
        }
    }

    private fun doNothing() {}

    private fun onLoginResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            pendingAction.invoke()
        }
        // Cleared even when login is cancelled, so an old action can't run after a later
        // successful login.
        pendingAction = (::doNothing)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registration has to happen before the fragment reaches STARTED, and onAttach runs early
        // enough.
        loginLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            onLoginResult(result)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = JointTripResultsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDetach() {
        super.onDetach()
        loginLauncher?.unregister()
    }

    private fun refreshData() {
        viewModel.updateResults()
    }

    /**
     * Reloads results every time the fragment starts, on top of pull-to-refresh.
     */
    override fun onStart() {
        super.onStart()
        viewModel.updateResults()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()

        viewModel.apply {
            // The results, itemEvent and loading observers assume values are never null and would
            // throw on null.
            results.observe(viewLifecycleOwner) { onPointsLoaded(it!!) }
            itemEvent.observe(viewLifecycleOwner) { onInfoLoaded(it!!) }
            intentEvent.observe(viewLifecycleOwner) { onIntentReceived(it) }
            runnableEvent.observe(viewLifecycleOwner) { runAfterLogin(it) }
            waitTime.observe(viewLifecycleOwner) { onTripIdReceived(it) }
            loading.observe(viewLifecycleOwner) { onLoadingChanged(it!!) }
            errorMessage.observe(viewLifecycleOwner) { onSnackMessage(it) }
            empty.observe(viewLifecycleOwner) { onButtonVisibleChanged(it) }
            // Runs after every observer is attached, so values set while restoring from the
            // arguments reach them.
            restoreFromBundle(arguments)
        }

        // Back press hands the current route and date back to the callbacks
        activity?.apply {
            // Tied to the view lifecycle, so it is removed with the view. While it is registered,
            // the press goes here instead of to the default back handling.
            onBackPressedDispatcher.addCallback(viewLifecycleOwner) {
                this@ResultsJointTripFragment.onBackPressed()
            }
        }
    }

    /**
     * The flag means loading, not empty: true shows the loader and false hides it.
     */
    private fun onLoadingChanged(empty: Boolean) {
        if (empty) {
            showLoader()
        } else {
            hideLoader()
        }
    }

    private fun onPointsLoaded(items: List<SearchResultJointTrip>) {
        analytics.trackResultsOpen(arguments, items.size)
        binding.swipeRefresh.isRefreshing = false
        binding.resultsList.setForceShow(false)
        // The first call creates the adapter and attaches it to the list. Later calls only swap
        // its items, so the list keeps its adapter instance.
        adapter.let { adapter ->
            if (adapter == null) {
                this@ResultsJointTripFragment.adapter = RouteAdapter(requireContext(), items, this@ResultsJointTripFragment)
                binding.resultsList.adapter = this@ResultsJointTripFragment.adapter
            } else {
                adapter.setItems(items)
            }
        }
    }

    private fun hideLoader() {
        binding.loaderLayout.loader.hide(requireActivity())
    }

    private fun showLoader() {
        binding.loaderLayout.loader.show(requireActivity())
    }

    /**
     * The visibility checks make repeated calls with the same value do nothing. Showing starts one
     * measured height lower at alpha 0 and slides up over 250 ms; hiding reverses this and marks
     * the button invisible at the end.
     */
    private fun setButtonVisible(visible: Boolean) {
        if (visible && binding.bCreateRegularOrder.visibility != View.VISIBLE) {
            binding.bCreateRegularOrder.apply {
                alpha = 0f
                translationY = measuredHeight.toFloat()
                show()
                animate().cancel()
                animate().alpha(1f).translationY(0f).setDuration(250).start()
            }
        }

        if (!visible && binding.bCreateRegularOrder.visibility == View.VISIBLE) {
            binding.bCreateRegularOrder.apply {
                animate().cancel()
                animate().alpha(0f).translationY(measuredHeight.toFloat())
                    .setDuration(250)
                    .withEndAction { onHideAnimationEnd() }
                    .start()
            }
        }
    }

    private fun onHideAnimationEnd() {
        binding.bCreateRegularOrder.setInvisible()
    }

    private fun deliverIntent(intent: Intent) {
        // Events that arrive after the fragment can no longer show UI are dropped.
        if (isAliveForUi()) {
            callbacks?.apply { onIntentReceived(intent) }
        }
    }

    private fun deliverInfo(info: JointTripInfo) {
        if (isAliveForUi()) {
            callbacks?.apply { onTripInfoReceived(info) }
        }
    }

    private fun setSelectedTrip(id: Long?) {
        adapter?.setSelectedId(id)
    }

    private fun onBackPressed() {
        // Either value may be null if the view model never set it.
        callbacks?.onRoutePointsSelected(viewModel.jointTrips.value, viewModel.date.value)
    }

    companion object {
        /**
         * Points are copied into an ArrayList of Parcelable under "extraPoints" and the date is
         * stored under "extraDate". Null points store a null list.
         */
        fun newInstance(
            points: List<RoutePoint>?,
            date: Date?,
            callbacks: JointTripCallback?
        ): ResultsJointTripFragment = ResultsJointTripFragment().also {
            it.arguments = Bundle().apply {
                putParcelableArrayList("extraPoints", points?.let { ArrayList<Parcelable>(it) })
                putSerializable("extraDate", date)
            }
            it.callbacks = callbacks
        }
    }
}
