package com.priravik.priravik.feature.route

// Part of RoutePointsHelper (object member), out of the build: the non-route points list of
// another version's route.RouteAdapter (ItemClickListener, getPointHint) and view model
// (getChangeWarning, openAddressSearch, onCommentChange, onReversePoints, onSwapPoints).

    /**
     * Create adapter for non-route points and bind it to [nonRoutePoints] view
     *
     * @return [RouteAdapter]
     */
    fun setupNonRoutePoints(
        context: Context,
        stringManager: StringManager,
        coroutineScope: CoroutineScope,
        fragmentManager: FragmentManager,
        searchAddressLauncher: ActivityLauncher<Intent>?,
        nonRoutePoints: RecyclerView?,
        viewModel: RoutePointsViewModel,
        analytics: RoutePointActions?
    ): RouteAdapter {
        // The variable is declared before the adapter exists so that onPanelClick can read point
        // hints from the adapter it belongs to. It is assigned before any click can arrive.
        var adapter: RouteAdapter? = null
        adapter = RouteAdapter(
            context, viewModel.isRouteEditable,
            object : RouteAdapter.ItemClickListener {
                override fun onItemClick(position: Int) {
                    analytics?.onPointSelected(position)
                    coroutineScope.launch {
                        showConfirmDialog(context, stringManager, viewModel.getChangeWarning(position)) {
                            analytics?.openEditPointScreen(position)
                            viewModel.openAddressSearch(position, null, searchAddressLauncher)
                        }
                    }
                }

                override fun onCommentChange(position: Int, value: String) {
                    analytics?.changePointComment(position, value)
                    viewModel.onCommentChange(position, value)
                }

                override fun onPanelClick(position: Int) {
                    analytics?.onPointSelected(position)
                    showBrariTixPanel(position, adapter?.getPointHint(position), stringManager, coroutineScope, fragmentManager, viewModel, analytics)
                }

                override fun onReversePoints() {
                    analytics?.onReversePoints()
                    viewModel.onReversePoints()
                }

                override fun onSwapPoints() {
                    analytics?.onSwapPoints()
                    viewModel.onSwapPoints()
                }
            }
        )
        // The list never scrolls vertically on its own.
        nonRoutePoints?.layoutManager = object : LinearLayoutManager(context) {
            override fun canScrollVertically() = false
        }
        // Without an item animator, rows rebind without change animations.
        nonRoutePoints?.itemAnimator = null
        nonRoutePoints?.adapter = adapter
        return adapter
    }

