package com.priravik.priravik.feature.edittrip

// Part of EditTripActivity, kept out of the build: the list of the route's points in another version's
// names (routepoints.RoutePointsAdapter with submit/anyConnecting, RoutePointsHelper's setupRoutePointsList
// and Callbacks, the view model's routePoints/onEditListPoint). These members stand in EditTripActivity,
// mended to the tree's names: route.RouteAdapter (updateItems/hasVisibleItems), setupNonRoutePoints and
// RoutePointActions, the interactor's route, OpenEditPointScreenAlt.

    private var routePointsAdapter: RoutePointsAdapter? = null

    // in initViews, after the first and last point views are set up:
        val callbackLite = object : RoutePointsHelper.Callbacks {
            override fun onPointsChanged() {
                analytics.trackRoutePointsChanged()
            }

            override fun onEditPointClicked(index: Int, source: String?) {
                launch { tripViewModel.onEditListPoint(this@EditTripActivity, index) }
            }

            override fun onAddComment(index: Int, comment: String) {
                analytics.trackComment(comment)
            }
        }

        routePointsAdapter = RoutePointsHelper.setupRoutePointsList(
            lifecycleOwner = this,
            stringManager = stringManager,
            activity = this,
            fragmentManager = supportFragmentManager,
            resultLauncher = addressResultLauncher,
            recyclerView = binding.rvRoutePoints,
            panelController = routeViewModel,
            callbacks = callbackLite
        )


    // in initViews, with the other observers:
        tripViewModel.routePoints.distinctUntilChanged().observe(this) { value ->
            onRoutePointsState(value)
        }

    private fun onRoutePointsState(value: Pair<List<RouteAdapterItem>, RouteAdapterOptions>) {
        val adapter = routePointsAdapter
        // The whole content is animated only when there is no adapter yet or the "connecting"
        // state of the list flips. Plain list changes update without a layout transition.
        if (adapter == null || adapter.anyConnecting != value.first.any { it.isConnecting }) {
            beginLayoutTransition(binding.clContent)
        }
        routePointsAdapter?.submit(value.first, value.second)
    }

