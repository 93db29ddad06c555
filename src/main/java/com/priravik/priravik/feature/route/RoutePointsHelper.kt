/*
 * Connects route point views to a RoutePointsViewModel: the first point, the second point, an
 * optional empty card and a list of further points. Clicks launch coroutines on the given scope.
 * These call the view model, open address search through an activity result launcher, or open
 * panels. LiveData observers bound to the view lifecycle push the view model's content, visibility
 * and hints back into the views. Edits that carry a change warning pass through showConfirmDialog
 * first. Panel results arrive through a fragment result listener keyed "RESULT_ACTION_KEY" and are
 * dispatched by RoutePointAction type, so setupRoutePoints needs a lifecycle owner whose lifetime
 * matches the views.
 */
package com.priravik.priravik.feature.route

import android.content.Context
import android.content.Intent
import androidx.cardview.widget.CardView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.distinctUntilChanged
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.priravik.feature.widget.RoutePointView
import com.priravik.priravik.feature.core.BaseActivity
import androidx.core.os.BundleCompat
import app.dialog2.alertDialog
import drawables.IconResources
import attrs.AttrIds
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import androidx.activity.result.ActivityResultLauncher as ActivityLauncher
import res.Plurals
import res.StringRes
import app.place.RouteAddress
import app.route.FromRoutePointContent
import app.route.RoutePointsViewModel
import app.strings.StringManager
import app.ui.commitDialog
import app.ui.resolveThemeAttr
import app.ui.setOnDebouncedClickListener
import app.ui.setVisibilityState
import route.RouteAdapter

/**
 * Holds no state of its own; every view, scope and view model arrives as a parameter, so each call
 * wires only what it is given.
 */
object RoutePointsHelper {

    /**
     * Show dialog if [text] is not null or empty and [context] is instance of [BaseActivity],
     * otherwise run [task] at once
     *
     * @param text prompt message
     * @param task task to complete on positive button click
     */
    internal fun showConfirmDialog(
        context: Context,
        stringManager: StringManager,
        text: CharSequence?,
        task: () -> Unit
    ) {
        // The dialog is built before the check, but it is shown only when committed below; in the
        // immediate branch it is simply dropped.
        val dialog = alertDialog {
            message = text.toString()
            configureButtons {
                addButton(stringManager.getString(StringRes.cancel))
                // The task runs only from the default "proceed" button; the cancel button closes
                // without running it.
                addDefaultButton(stringManager.getString(StringRes.proceed)) { task() }
            }
        }
        // With a warning of null or "" the task runs synchronously with no dialog; with a
        // non-empty warning but a Context that is not a BaseActivity it also runs at once.
        if (!text.isNullOrEmpty() && context is BaseActivity) {
            dialog.commitDialog(context.supportFragmentManager, "ACTIVITY_DIALOG_TAG")
        } else {
            task()
        }
    }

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
        // The adapter is held in a Ref before it exists, so that its clicks can reach the adapter
        // they belong to. It is assigned before any click can arrive.
        val adapter = Ref.ObjectRef<RouteAdapter?>()
        // isRouteEditable() is read once here, so the adapter keeps the editability it had at
        // setup.
        adapter.element = RouteAdapter(
            context, viewModel.isRouteEditable(),
            AdapterItemClick(coroutineScope, context, stringManager, viewModel, analytics, searchAddressLauncher, fragmentManager, adapter)
        )
        // Vertical scrolling is turned off so this list does not scroll by itself.
        nonRoutePoints?.layoutManager = object : LinearLayoutManager(context) {
            override fun canScrollVertically() = false
        }
        // With no item animator, changes to the points appear without animation.
        nonRoutePoints?.itemAnimator = null
        nonRoutePoints?.adapter = adapter.element
        // Cannot be null here, since the element was assigned above.
        return adapter.element!!
    }

    /**
     * Setup route point views
     *
     * @param rpvFrom first [RoutePointView]
     * @param rpvTo second [RoutePointView]
     * @param viewModel view model for setup route observers
     * @param rpvEmpty card shown in place of [rpvTo] while it is hidden
     * @param rpvFromDefaultSource default source for the first point click
     * @param analytics analytics helper
     */
    fun setupRoutePoints(
        context: Context,
        stringManager: StringManager,
        viewLifecycleOwner: LifecycleOwner,
        coroutineScope: CoroutineScope,
        fragmentManager: FragmentManager,
        searchAddressLauncher: ActivityLauncher<Intent>?,
        rpvFrom: RoutePointView,
        rpvTo: RoutePointView,
        rpvEmpty: CardView? = null,
        viewModel: RoutePointsViewModel,
        rpvFromDefaultSource: String? = null,
        analytics: RoutePointActions? = null
    ) {
        with(viewModel) {
            // The editable flag doubles as the design switch: editable routes get two title lines
            // for the first point, others one.
            val newDesign = isRouteEditable()
            rpvFrom.setNewDesign(newDesign)
            rpvTo.setNewDesign(newDesign)
            if (newDesign) rpvFrom.setTitleMaxLines(2, true) else rpvFrom.setTitleMaxLines(1, false)
            // Same effect as the second point's clear icon (see the meet points observer): the
            // point at index 1 is removed.
            rpvEmpty?.setOnDebouncedClickListener { coroutineScope.launch { removeRoutePoint(1) } }

            rpvFrom.setButtonEndFirstIconClickListener { coroutineScope.launch { removeRoutePoint(0) } }
            // The warning for index 0 decides whether a dialog appears. source is the click
            // source, falling back to rpvFromDefaultSource, and is passed only to analytics.
            rpvFrom.setPointClickListener(rpvFromDefaultSource) { _, source ->
                coroutineScope.launch {
                    showConfirmDialog(context, stringManager, getChangeWarning(0)) {
                        analytics?.openEditPointScreen(0, source)
                        openAddressSearch(context, coroutineScope, viewModel, 0, searchAddressLauncher)
                    }
                }
            }
            // The first lambda opens the panel for point 0; the second clears that point's comment
            // by setting its text to null.
            rpvFrom.setCommentClickListeners({
                analytics?.onPointSelected(0)
                showBrariTixPanel(0, if (newDesign) rpvFrom.buttonHint else null, stringManager, coroutineScope, fragmentManager, viewModel, analytics)
            }, {
                coroutineScope.launch {
                    analytics?.changePointComment(0)
                    setRoutePointText(0, null)
                }
            })
            // distinctUntilChanged skips emissions equal to the last one, so an unchanged value
            // does not rebind or re-report.
            fromRoutePointContent.distinctUntilChanged().observe(viewLifecycleOwner) {
                analytics?.onClearPoint()
                bindRoutePointView(context, stringManager, rpvFrom, it)
            }
            // FragmentManager keeps one listener per request key, so calling setup again replaces
            // the earlier listener instead of adding a second.
            registerResultListener(context, fragmentManager, viewLifecycleOwner, coroutineScope, stringManager, viewModel, searchAddressLauncher, analytics)
            rpvTo.setPointClickListener { _, _ ->
                coroutineScope.launch {
                    // A click on the second point opens nothing directly; EditRouteCoroutine
                    // decides what follows.
                    EditRouteCoroutine(viewModel, context, stringManager, analytics, fragmentManager, coroutineScope, searchAddressLauncher).run()
                }
            }
            rpvTo.setCommentClickListeners({
                analytics?.onPointSelected(1)
                showBrariTixPanel(1, if (newDesign) rpvTo.buttonHint else null, stringManager, coroutineScope, fragmentManager, viewModel, analytics)
            }, {
                coroutineScope.launch {
                    analytics?.changePointComment(1)
                    setRoutePointText(1, null)
                }
            })
            // When the first point becomes visible it is rebound from the latest content; before
            // any content has been emitted the value is null and binding is skipped.
            isFromRoutePointVisible().distinctUntilChanged().observe(viewLifecycleOwner) {
                rpvFrom.setVisibilityState(it)
                val content = fromRoutePointContent.value
                if (it && content != null) {
                    bindRoutePointView(context, stringManager, rpvFrom, content)
                }
            }
            isDeliveryVisible.distinctUntilChanged().observe(viewLifecycleOwner) {
                rpvFrom.setCommentVisible(it)
            }
            getFromRoutePointHints().distinctUntilChanged().observe(viewLifecycleOwner) { (hintTitle, hintSubtitle) ->
                val title = hintTitle?.toString().orEmpty()
                val subtitle = hintSubtitle?.toString().orEmpty()
                analytics?.onClearPoint()
                // Example: title "" and subtitle "" give the empty-point string marked with true;
                // title "A" and subtitle "A" give "A" marked with true; title "A" and subtitle "B"
                // give plain "B".
                val pointTitle = title.takeIf { it.isNotEmpty() } ?: stringManager.getString(StringRes.emptyPointTitle)
                if (subtitle.isNotEmpty() && subtitle != pointTitle) {
                    rpvFrom.setPointText(subtitle)
                } else {
                    rpvFrom.setPointText(pointTitle, true)
                }
            }
            isToRoutePointVisible.distinctUntilChanged().observe(viewLifecycleOwner) {
                rpvTo.setVisibilityState(it)
                // The empty card shows only while the second point is hidden and the order screen
                // uses the new design, so this observer never shows both at once.
                rpvEmpty?.setVisibilityState(!it && isNewDesignOrderScreen())
            }
            toRoutePointContent.distinctUntilChanged().observe(viewLifecycleOwner) {
                analytics?.onClearPoint()
                // The fallback title is chosen by tariff: the service title for service tariffs,
                // the default title otherwise.
                val defSubtitle = if (it.isServiceTariff) stringManager.getString(StringRes.toPointServiceTitle) else stringManager.getString(StringRes.toPointDefaultTitle)
                with(rpvTo) {
                    // A non-service point with a title shows the default title as its hint;
                    // otherwise the hint is "" when there are no points, else the content's own
                    // hint.
                    setButtonHint(if (!it.isServiceTariff && it.title.isNotEmpty()) stringManager.getString(StringRes.toPointDefaultTitle) else if (it.pointsCount == 0) "" else it.hint)

                    // Empty branch, e.g. pointsCount 0: the title falls back to the default, the
                    // subtitle is cleared and the remaining trip is reset to 0 and 0f.
                    if (it.title.isEmpty() || it.pointsCount == 0) {
                        setButtonTitle(it.title.ifEmpty { defSubtitle })
                        val color = when {
                            // isButtonHintVisible is read after setButtonHint above, so it
                            // reflects the hint just set.
                            isButtonHintVisible -> AttrIds.filledPointColor
                            it.title.isNotEmpty() && !it.isServicePoint && it.pointsCount != 0 -> AttrIds.filledPointColor
                            else -> AttrIds.emptyPointColor
                        }
                        setButtonTitleColor(context.resolveThemeAttr(color))
                        setButtonSubtitle("")
                        setRemainingTrip(0, 0f)
                    } else {
                        // One or two points show title and subtitle; from three on, the title
                        // becomes the plural count, e.g. 4 gives the routePoints quantity string
                        // for 4 and an empty subtitle.
                        if (it.pointsCount < 3) {
                            setButtonTitle(it.title)
                            setButtonSubtitle(it.subtitle)
                        } else {
                            setButtonTitle(context.resources.getQuantityString(Plurals.routePoints, it.pointsCount, it.pointsCount))
                            setButtonSubtitle("")
                        }
                        setButtonTitleColor(context.resolveThemeAttr(AttrIds.filledPointColor))
                    }
                }
            }
            // Each emission replaces both the icon and its click action. With meet points, the
            // icon opens the search for index 1 after the warning check; without them, it removes
            // point 1.
            isMeetPointsVisible.distinctUntilChanged().observe(viewLifecycleOwner) {
                if (it) {
                    rpvTo.setFirstIcon(IconResources.meetPoints, descriptionRes = StringRes.meetPointsDescription)
                    rpvTo.setButtonEndFirstIconClickListener {
                        coroutineScope.launch {
                            showConfirmDialog(context, stringManager, getChangeWarning(1)) {
                                analytics?.onAddPoint()
                                openAddressSearch(context, coroutineScope, viewModel, 1, searchAddressLauncher)
                            }
                        }
                    }
                } else {
                    rpvTo.setFirstIcon(IconResources.clear, descriptionRes = StringRes.clearPointDescription)
                    rpvTo.setButtonEndFirstIconClickListener { coroutineScope.launch { removeRoutePoint(1) } }
                }
            }
            // The same delivery flag also drives the first point's comment above; each view gets
            // its own observer.
            isDeliveryVisible.distinctUntilChanged().observe(viewLifecycleOwner) { rpvTo.setCommentVisible(it) }
            getRoutePointHints().distinctUntilChanged().observe(viewLifecycleOwner) { (hintTitle, hintSubtitle) ->
                val title = hintTitle?.toString().orEmpty()
                val subtitle = hintSubtitle?.toString().orEmpty()
                analytics?.onClearPoint()
                val pointTitle = title.takeIf { it.isNotEmpty() } ?: stringManager.getString(StringRes.emptyPointTitle)
                if (subtitle.isNotEmpty() && subtitle != pointTitle) {
                    rpvTo.setPointText(subtitle)
                } else {
                    rpvTo.setPointText(pointTitle, true)
                }
            }
        }
    }

    /**
     * Bind the first route point view [rpvFrom] to [value].
     */
    private fun bindRoutePointView(
        context: Context,
        stringManager: StringManager,
        rpvFrom: RoutePointView,
        value: FromRoutePointContent
    ) {
        // Mirrors the second point's binding, but keyed on value.isEmpty instead of a point count,
        // and always sets the subtitle. Example: title "" gives the default title in the empty
        // colour; title "X" with isEmpty true gives "X" in the empty colour.
        val defSubtitle = if (value.isServiceTariff) stringManager.getString(StringRes.fromPointServiceTitle) else stringManager.getString(StringRes.fromPointDefaultTitle)
        with(rpvFrom) {
            setButtonHint(
                if (!value.isServiceTariff && value.title.isNotEmpty()) stringManager.getString(StringRes.fromPointDefaultTitle) else if (value.isEmpty) "" else value.hint
            )
            if (value.title.isEmpty()) {
                setButtonTitle(defSubtitle)
                setButtonTitleColor(context.resolveThemeAttr(AttrIds.emptyPointColor))
            } else {
                setButtonTitle(value.title)
                setButtonTitleColor(
                    if (value.isEmpty) context.resolveThemeAttr(AttrIds.emptyPointColor)
                    else context.resolveThemeAttr(AttrIds.filledPointColor)
                )
            }
            setButtonSubtitle(value.subtitle)
        }
    }

    internal fun showBrariTixPanel(
        index: Int,
        routePointHint: String?,
        stringManager: StringManager,
        coroutineScope: CoroutineScope,
        fragmentManager: FragmentManager,
        viewModel: RoutePointsViewModel,
        analytics: RoutePointActions?
    ) {
        // The panel writes a chosen meet point back through the view model (MeetPointsListener).
        analytics?.onPanelToggled(true)
        // The toggle is reported before the coroutine starts, so analytics sees it even if the
        // panel is opened later.
        coroutineScope.launch {
            showBrariTixPanelContinuation(viewModel, index, stringManager, routePointHint, fragmentManager, coroutineScope, analytics)
        }
    }

    /** Opens the address search for the point at [position] with the view model's data for it. */
    private fun openAddressSearch(
        context: Context,
        coroutineScope: CoroutineScope,
        viewModel: RoutePointsViewModel,
        position: Int,
        searchAddressLauncher: ActivityLauncher<Intent>?
    ) {
        coroutineScope.launch {
            // Extras for the position are added only when the view model returns a bundle, always
            // before launch; with no launcher nothing is started.
            val intent = viewModel.createAddressSearchIntent(context)
            viewModel.getSearchAddressDataBundle(context, position)?.let { intent.putExtras(it) }
            searchAddressLauncher?.launch(intent)
        }
    }

    private fun registerResultListener(
        context: Context,
        fragmentManager: FragmentManager,
        viewLifecycleOwner: LifecycleOwner,
        coroutineScope: CoroutineScope,
        stringManager: StringManager,
        viewModel: RoutePointsViewModel,
        searchAddressLauncher: ActivityLauncher<Intent>?,
        analytics: RoutePointActions?
    ) {
        // The listener is removed when the owner is destroyed, and results are delivered only
        // while it is at least started. A missing or unreadable action reads as null and falls to
        // the no-op branch.
        fragmentManager.setFragmentResultListener("RESULT_ACTION_KEY", viewLifecycleOwner) { _, bundle ->
            when (val action = BundleCompat.getParcelable(bundle, "RESULT_ACTION_VALUE", RoutePointAction::class.java)) {
                is RoutePointAction.OnClickAction -> coroutineScope.launch {
                    // Same confirm-then-search flow as a click on the first point, but for the
                    // index the panel reports.
                    showConfirmDialog(context, stringManager, viewModel.getChangeWarning(action.index)) {
                        analytics?.openEditPointScreen(action.index)
                        openAddressSearch(context, coroutineScope, viewModel, action.index, searchAddressLauncher)
                    }
                }
                // The route editor's "Add a stop" row (its only sender): the search for a stop after the addresses
                // the editor lists (the screens count their stops differently: the list is the same).
                RoutePointAction.ResetAction -> coroutineScope.launch {
                    analytics?.onAddPoint()
                    val listed = viewModel.createEditRoutePanel()?.arguments
                        ?.let { BundleCompat.getParcelableArrayList(it, "ARGUMENT_POINTS", RouteAddress::class.java) }
                    // Example: if the panel lists three addresses, the search opens for position
                    // 3; with no panel or no list it opens for 0.
                    openAddressSearch(context, coroutineScope, viewModel, listed?.size ?: 0, searchAddressLauncher)
                }
                is RoutePointAction.RemovePointAction -> coroutineScope.launch {
                    EditPanelCompleteCoroutine(analytics, viewModel, action).run()
                }
                is RoutePointAction.ChangePositionAction -> coroutineScope.launch {
                    // Reports the first point's current visibility, or false when it has no value
                    // yet.
                    analytics?.onPanelToggled(viewModel.isFromRoutePointVisible().value ?: false)
                    EditPanelUpdateCoroutine(analytics, viewModel, action).run()
                }
                null -> Unit
            }
        }
    }

    /**
     * Callbacks for route point events; every method is optional.
     */
    interface RoutePointActions {
        /**
         * Called from the meet points icon and from ResetAction, just before the address search
         * opens.
         */
        fun onAddPoint() {}

        fun onPointSelected(index: Int) {}

        fun onReversePoints() {}

        fun onPointRemoved(index: Int) {}

        /**
         * Called with true whenever the panel opens, and with the first point's visibility on a
         * position change.
         */
        fun onPanelToggled(fromPanel: Boolean) {}

        /**
         * Only the first point's click passes a source; the other callers use the default null.
         */
        fun openEditPointScreen(index: Int, source: String? = null) {}

        fun onSearchCancelled() {}

        fun onSwapPoints() {}

        /**
         * Callers here pass only the index, so comment keeps its default "".
         */
        fun changePointComment(index: Int, comment: String = "") {}

        /**
         * Called on every content and hint emission for both points, not only when a point is
         * cleared.
         */
        fun onClearPoint() {}

        fun onPointChanged(index: Int) {}
    }
}
