package com.priravik.priravik.feature.address_search

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics.AddressSearchView
import app.analytics.AnalyticsTag
import app.binding.AddressItemBinding
import app.binding.AddressSearchBinding
import app.map.command.MapCommand
import app.map2.MapOptions
import app.map2.toLatLng
import app.map2.MapView2
import app.map2.MapViewFactory
import app.place.RouteAddress
import app.settings2.DoubleParameters
import app.voice.VoiceRecognizer
import com.priravik.priravik.feature.main.MainActivityV2
import javax.inject.Inject
import location.LocationCenterListener
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import ui.address.holder.AddressHolder

/**
 * Address search for one route point: the typed text is looked up after the view model's delay, and
 * the map's centre whenever the map settles; the addresses found are listed, and the picked one goes
 * back to the caller as RESULT_OK with the "address" and "point" (route point index) extras.
 */
class AddressSearchActivity : AddressSearchHiltActivity(), LocationCenterListener {

    @Inject lateinit var addressSearchView: AddressSearchView

    @Inject lateinit var doubleParameters: DoubleParameters

    @Inject lateinit var analyticsTag: AnalyticsTag

    @Inject lateinit var mapViewFactory: MapViewFactory

    @Inject lateinit var voiceRecognizer: VoiceRecognizer

    @Inject lateinit var addressSearchFactory: AddressSearchFactory

    internal lateinit var binding: AddressSearchBinding

    internal var mapView: MapView2? = null

    internal val viewModel: AddressSearchViewModel by viewModels { ViewModelFactory(this) }

    private val adapter = AddressesAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = AddressSearchBinding.inflate(layoutInflater)
        setContentView(binding.root)
        addressSearchView.initView(savedInstanceState, false)

        mapView = mapViewFactory.createView(binding.mapContainer)
        // The map's panel: its zoom buttons and the rider's location.
        binding.contentBinding.zoomIn.setOnClickListener { zoom(MapCommand.ZoomIn(ZOOM_MILLIS, false)) }
        binding.contentBinding.zoomOut.setOnClickListener { zoom(MapCommand.ZoomOut(ZOOM_MILLIS, false)) }
        binding.myLocation.setOnClickListener { lifecycleScope.launch { checkLocation() } }
        binding.addressList.layoutManager = LinearLayoutManager(this)
        binding.addressList.adapter = adapter
        addressSearchView.setRecyclerView(binding.addressList)

        binding.searchInput.hint = viewModel.getSearchHint()
        binding.searchInput.doAfterTextChanged { text ->
            addressSearchView.onTextChanged(text?.toString())
            viewModel.searchText(text?.toString(), true, false, viewModel.getTextSearchDelay())
        }

        viewModel.searchResultState.observe(this) { result ->
            adapter.items = viewModel.getSearchItems()
            adapter.query = result.query
            adapter.notifyDataSetChanged()
            addressSearchView.showAddresses(result.list)
        }
        viewModel.mapOptionsState.observe(this, SetupMapReference(this))
        viewModel.errorState.observe(this, HandleAddressesErrorReference(this))
    }

    /** Subscribed while started, as the text search is: the location check's wait starts the center only for a subscriber. */
    override fun onStart() {
        super.onStart()
        locationCenter.addListener(this)
    }

    override fun onStop() {
        super.onStop()
        locationCenter.removeListener(this)
    }

    internal fun setupMap(mapOptions: MapOptions) {
        val map = mapView ?: return
        // The options are applied once; each settled camera position is looked up as an address.
        if (map.isReady) return
        map.init(mapOptions)
        lifecycleScope.launch { InitViewsCoroutine(this@AddressSearchActivity).run() }
        map.cameraPositions
            .flowWithLifecycle(lifecycle)
            .onEach { position ->
                position.center?.let { viewModel.searchByMap(it, true, null, 0L, position.zoom.zoom.toInt()) }
                ZoomButtonsUpdate(this, binding.contentBinding).run()
            }
            .launchIn(lifecycleScope)
    }

    internal fun handleAddressesError(throwable: Throwable) {
        showSnackbar {
            setMessage(throwable.message ?: stringManager.getString(res.StringRes.network_error_message))
        }
    }

    private fun onAddressSelected(address: RouteAddress, position: Int) {
        viewModel.onAddressSelected(address, position)
        val result = viewModel.prepareIntent(
            address,
            Intent().putExtra("address", address).putExtra("point", viewModel.getPointIndex())
        )
        // Opened from the start screens (no order yet): the order goes on in the main screen.
        if (viewModel.isFromMain()) {
            startActivity(Intent(this, MainActivityV2::class.java).putExtras(result))
        }
        setResult(Activity.RESULT_OK, result)
        finish()
    }

    private fun zoom(command: MapCommand) {
        mapView?.moveCamera(command)
        lifecycleScope.launch { ZoomButtonsUpdateAlt(this@AddressSearchActivity, binding.contentBinding).run() }
    }

    /** The rider's location: the check (earlier picks cleared, or the wait for a fix), then the map goes there. */
    private suspend fun checkLocation() {
        LocationCheckCoroutine(this).run()
        locationCenter.lastLocation?.let { mapView?.moveCamera(MapCommand.SetCenter(it.toLatLng(), durationMilliseconds = ZOOM_MILLIS)) }
    }

    /** The search field's hint for the point searched. */
    internal fun updateSearchPanel() {
        binding.searchInput.hint = viewModel.getSearchHint()
    }

    /** No address stays picked, nor the city it was searched in. */
    internal fun clearSelectedAddresses() {
        viewModel.setSelectedAddress(null)
        viewModel.resetPointState()
    }

    internal fun clearSearchResults() {
        viewModel.clearSearchResult()
        adapter.items = emptyList()
        adapter.notifyDataSetChanged()
    }

    /** The address list under the map: shown (expanded) or hidden, fading in when animated. */
    internal fun setPanelState(expanded: Boolean, animate: Boolean) {
        binding.addressList.visibility = if (expanded) View.VISIBLE else View.GONE
        if (expanded && animate) {
            binding.addressList.alpha = 0f
            binding.addressList.animate().alpha(1f).setDuration(ZOOM_MILLIS).start()
        }
    }

    /** The addresses found, each row bound by the app's address row holder. */
    private inner class AddressesAdapter : RecyclerView.Adapter<AddressHolder>() {
        var items: List<AddressSearchResultItem> = emptyList()
        var query: String? = null

        override fun getItemCount(): Int = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AddressHolder =
            AddressHolder(AddressItemBinding.inflate(layoutInflater, parent, false))

        override fun onBindViewHolder(holder: AddressHolder, position: Int) {
            // The holder reports its position less one (a header row above the addresses); this
            // list has no header.
            holder.bind(items[position], query, stringManager) { address, index -> onAddressSelected(address, index + 1) }
        }
    }

    private companion object {
        const val ZOOM_MILLIS = 300L
    }
}
