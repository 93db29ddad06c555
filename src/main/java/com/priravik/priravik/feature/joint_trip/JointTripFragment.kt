/*
 * Runs a two-point route panel in which the user picks a start and a destination through an
 * address search screen, picks a date in a time picker dialog, and can swap the two points. Each
 * user action reports to the analytics object and then goes to the view model. The view model's
 * LiveData streams flow back into the views, and the combined points-and-date stream is passed to
 * the listener given to newInstance. A separate button opens a driver deep link and falls back to
 * a web page if that fails. An image for the panel is loaded from a URL held in a system
 * parameter.
 */
package com.priravik.priravik.feature.joint_trip

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.IntentCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.findViewTreeLifecycleOwner
import attrs.AttrIds
import app.binding.RoutePanelBinding
import app.place.RouteAddress
import app.routepoint.RoutePoint
import app.ui.hide
import app.ui.resolveThemeAttr
import coil.request.ImageRequest
import coil.target.Target
import com.priravik.feature.widget.RoutePointView
import com.priravik.feature.widget.TextAccentButton
import com.priravik.priravik.feature.address_search.AddressSearchActivity
import com.priravik.priravik.ui.fragments.TimePicker
import dates.DateFormats
import app.applinks.AppUtils
import strings.StringRes
import com.priravik.priravik.feature.core.BaseActivity
import java.util.Calendar
import java.util.Date
import java.util.UUID

class JointTripFragment: JointTripInfoBaseFragment() {

    lateinit var analytics: JointTripView2

    companion object {

        /**
         * The points are copied into an ArrayList because putParcelableArrayList accepts only that
         * type, and a null list stays null. The listener is stored only in the field, not in the
         * Bundle.
         */
        fun newInstance(points: List<RoutePoint>?, date: Date?, callbacks: PointsSelectionListener?): JointTripFragment {
            val args = Bundle().apply {
                putParcelableArrayList("extraPoints", points?.let { ArrayList(it) })
                putSerializable("extraDate", date)
            }
            return JointTripFragment().apply {
                arguments = args
                setCallbacks(callbacks)
            }
        }
    }

    private val viewModel: JointTripViewModel2 by viewModels()

    private var callbacks: PointsSelectionListener? = null

    private lateinit var binding: RoutePanelBinding

    private var resultLauncher: ActivityResultLauncher<Intent>? = null

    /**
     * Starts an AutoTransition of 150 ms on the parent of the panel's root so that the next layout
     * change is animated. If the root has no ViewGroup parent nothing happens, and runCatching
     * discards any exception thrown by the transition call.
     */
    private fun animateLayoutChange() {
        runCatching{
            val root = binding.root.parent as? ViewGroup
            root?.let {
                val transition = androidx.transition.AutoTransition()
                transition.setDuration(150L)
                androidx.transition.TransitionManager.beginDelayedTransition(root, transition)
            }
        }
    }

    private fun setDateTitle(value: String) {
        binding.rpvDate.setButtonTitle(value)
    }

    private fun showRoutePoints(value: List<RoutePoint>) {
        // The swap button is shown when at least one point has pointData, so with one filled point
        // and one empty point it is still visible.
        val isAnyFavorite = value.firstOrNull { it.pointData != null  } != null
        if (isAnyFavorite) binding.fabButton.show() else binding.fabButton.hide()
        // The from and to views are bound to indexes 0 and 1. getOrNull makes a missing entry
        // render as the empty placeholder instead of throwing.
        bindRoutePoint(binding.rpvFrom, 0, value.getOrNull(0))
        bindRoutePoint(binding.rpvTo, 1, value.getOrNull(1))
    }

    private fun notifyCallbacks(points: List<RoutePoint>, date: Date?) {
        callbacks?.onRoutePointsSelected(points, date)
    }

    override val contentView: View? get() = binding.secondaryButton

    override fun initViews() {
        super.initViews()

        (requireActivity() as? BaseActivity)?.getToolbar()?.elevation = 0.0f

        binding.rpvFrom.setPreLayoutChangesListener{ animateLayoutChange() }
        binding.rpvTo.setPreLayoutChangesListener{ animateLayoutChange() }

        // Tapping the end icon is sent to the same point-click handler as tapping the row.
        binding.rpvFrom.setButtonEndFirstIconClickListener {

            binding.rpvFrom.performPointClick()
        }

        binding.rpvFrom.setPointClickListener { _, _ ->
            launchAddressSearch(0)
        }

        binding.rpvTo.setButtonEndFirstIconClickListener {
            binding.rpvTo.performPointClick()
        }
        binding.rpvTo.setPointClickListener { _, _ ->
            launchAddressSearch(1)
        }
        binding.rpvDate.setButtonEndFirstIconClickListener {
            binding.rpvDate.performPointClick()
        }
        // Opens the time picker with the currently selected date and the user's time zone,
        // location name and minimum pre-order time. The chosen date goes to the view model, and
        // the label is redrawn later through the date observer.
        binding.rpvDate.setPointClickListener { _, _ ->
            analytics.saveRoute()
            val callback = object : TimePicker.Callback {
                override fun onCancelled() { }
                override fun onTimeSelected(start: Calendar, date: Date?) {
                    analytics.showLoading()
                    DateFormats.dateFormat().setTimeZone(start.timeZone)
                    viewModel.setDate(date)
                }
            }
            val title = getString(StringRes.dateTitle)
            val date = viewModel.date.value?.first
            val user = legacyLoginDataHolder.authData
            val timeZone = user?.timeZone
            val description = getUserUseCase.getUser().location?.name
            val minPreOrderTime = legacyLoginDataHolder.authData?.minPreOrderTime
            val dialog = TimePicker.build(callback, title, date, true, timeZone, description, minPreOrderTime
                , 12, nowButtonText = getString(StringRes.dateConfirm), hideDays = false, hideTime = false)
            dialog.show(parentFragmentManager, "FRAGMENT_DIALOG_TAG")
        }
        binding.fabButton.setOnClickListener{
            viewModel.swapPoints()
        }
        binding.secondaryButton.setSectionText(0, getText(StringRes.searchButtonText))
        // The search button reports the current points and date to analytics and then asks the
        // view model to validate them. Any outcome comes back through the route or error
        // observers, not through a return value.
        binding.secondaryButton.setCallbacks(object : TextAccentButton.OnSectionClickListener {
            override fun onSectionClick(index: Int) {
                val list = viewModel.points.value.orEmpty()
                val date = viewModel.date.value?.first
                analytics.showRoute(list, date)
                viewModel.validateRoute()
            }
        })
        binding.primaryButton.setOnClickListener {
            // The id is the hash code of a random UUID as a signed Int, so it can be negative, for
            // example "-1408736216". The same id is passed to analytics on either path.
            val udid = UUID.randomUUID().hashCode().toString()
            val result = runCatching {
                val uri = Uri.parse("driverapp://app?action=openintercityorders&udid=$udid")
                val intent = Intent(Intent.ACTION_VIEW, uri).apply {
                    // On API 30 and later, FLAG_ACTIVITY_REQUIRE_NON_BROWSER makes startActivity
                    // throw when only a browser could handle the URI. That failure sends control
                    // to the web fallback below.
                    flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_REQUIRE_NON_BROWSER
                       else Intent.FLAG_ACTIVITY_NEW_TASK
                }
                startActivity(intent)
            }
            if (result.isSuccess) {
                analytics.removeDriver(udid)
            }
            // Without the driver app, fall back to its web page; hide the button if that fails too
            if (result.isFailure) {
                val fallbackResult = runCatching {
                    val uri = Uri.parse("http://driverapp.example/td")
                    val intent = Intent(Intent.ACTION_VIEW, uri)
                    startActivity(intent)
                }
                if (fallbackResult.isSuccess) {
                    analytics.openDriver(udid)
                }
                if (fallbackResult.isFailure) {
                    binding.primaryButton.hide()
                }
            }
        }

        // The URL string is used as both the disk and memory cache key, so the same URL is served
        // from cache on later loads.
        val toolbarImage = getStringSystemParameterUseCase.getString("SHARED_INTERCITY_SEARCH_LOGO_URL")
        val loader = imageLoader
        val picture = binding.ivPicture
        val requestBuilder = ImageRequest.Builder(picture.context)
        requestBuilder.data(toolbarImage)
        requestBuilder.diskCacheKey(toolbarImage?.toString())
        requestBuilder.memoryCacheKey(toolbarImage?.toString())
        // The request is tied to the image view's lifecycle owner. The view target set here is
        // replaced by the custom Target passed in the next call.
        val targetBuilder = requestBuilder.lifecycle(picture.findViewTreeLifecycleOwner()).target(picture)
        val targetPicture = binding.ivPicture
        val progressBar = binding.imageLoader
        targetBuilder.target(object : Target {
            override fun onSuccess(result: Drawable) {
                targetPicture.setImageDrawable(result)
                targetPicture.visibility = View.VISIBLE
                progressBar.visibility = View.GONE
            }

            // While loading, the spinner is shown in place of the image. On error, both are
            // hidden, so the panel shows no image area at all.
            override fun onStart(placeholder: Drawable?) {
                targetPicture.visibility = View.GONE
                progressBar.visibility = View.VISIBLE
            }

            override fun onError(error: Drawable?) {
                progressBar.visibility = View.GONE
                targetPicture.visibility = View.GONE
            }
        })
        loader.enqueue(targetBuilder.build())
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The launcher is registered in onAttach, before the fragment starts, as the Activity
        // Result API requires. Results that are not OK, or that carry no address, are ignored.
        resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                result.data?.let { intent ->
                    val address = IntentCompat.getParcelableExtra(intent, "address", RouteAddress::class.java)
                    if (address != null) {
                        // The index defaults to -1 when the extra is missing. Any value other than
                        // 0 takes the second analytics branch, and the raw value is passed to
                        // updatePoint.
                        val point = intent.getIntExtra("point", -1)
                        if (point == 0) analytics.onPointSelected(address) else analytics.onPointRemoved(address)
                        viewModel.updatePoint(point, address)
                    }
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = RoutePanelBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDetach() {
        resultLauncher?.unregister()
        super.onDetach()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initViews must run before the observers are attached because they write into binding.
        // restoreState runs last, handing the arguments Bundle from newInstance to the view model
        // once all observers are in place.
        analytics.showDatePicker()
        initViews()
        viewModel.points.observe(viewLifecycleOwner, this::onPointsUpdated)
        viewModel.date.observe(viewLifecycleOwner, this::onDateUpdated)
        viewModel.route.observe(viewLifecycleOwner, this::onPointsAndDateUpdated)
        viewModel.error.observe(viewLifecycleOwner, this::onErrorMessage)
        viewModel.restoreState(arguments)
    }

    fun setCallbacks(callbacks: PointsSelectionListener?) {
        this.callbacks = callbacks
    }

    private fun onPointsUpdated(points: List<RoutePoint>?) {
        showRoutePoints(points.orEmpty())
    }

    /**
     * The pair holds the date and an accompanying string, and either part may be null. Both go to
     * formatDayLabel to produce the button title.
     */
    private fun onDateUpdated(date: Pair<Date?, String?>?) {
        setDateTitle(AppUtils.formatDayLabel(requireContext(), date?.first, date?.second))
    }

    /**
     * The listener receives the points and date only when the route stream emits, not on every
     * point or date change.
     */
    private fun onPointsAndDateUpdated(route: Pair<List<RoutePoint>, Date?>) {
        notifyCallbacks(route.first, route.second)
    }

    private fun onErrorMessage(message: String) {
        showSnackbar {
            setMessage(message)
            setDuration(0)
        }
    }

    /**
     * Index 0 is the start point and index 1 is the destination. The search screen gets the
     * current point count, which is 0 when no list exists yet. It also gets the existing address
     * at that index, unless that address has the type "empty", in which case null is sent.
     */
    private fun launchAddressSearch(index: Int) {
        if (index == 0) analytics.clearRoute() else analytics.openPointSelection()
        val intent = Intent(requireContext(), AddressSearchActivity::class.java)
        val points = viewModel.points.value
        intent.putExtra("extraNumberOfPoints", points?.size ?: 0)
        intent.putExtra("extraPointIndex", index)
        intent.putExtra("extraPreviousAddress", points?.getOrNull(index)?.pointData?.takeIf {
            it.addressType != "empty"
        })
        intent.putExtra("extraShowTelbeVex", false)
        intent.putExtra("extraAddressesListVisible", false)
        resultLauncher?.launch(intent)
    }

    /**
     * For an empty point, the from or to placeholder is shown as the title in the empty colour,
     * and the hint is cleared. For a filled point, the placeholder moves into the hint, the
     * address text becomes the title in the filled colour, and its display text becomes the
     * subtitle.
     */
    private fun bindRoutePoint(pointView: RoutePointView, viewIndex: Int, routePoint: RoutePoint?) {
        if (routePoint?.pointData == null) {
            pointView.setButtonHint("")
            pointView.setButtonTitleColor(requireContext().resolveThemeAttr(AttrIds.emptyPointColor))
            pointView.setButtonTitle(getString(if (viewIndex == 0) StringRes.pointFromHint else StringRes.pointToHint))
            pointView.setButtonSubtitle("")
            return
        }
        pointView.setButtonHint(getString(if (viewIndex == 0) StringRes.pointFromHint else StringRes.pointToHint))
        pointView.setButtonTitleColor(requireContext().resolveThemeAttr(AttrIds.filledPointColor))
        pointView.setButtonTitle(routePoint.pointData?.getFormattedAddress(Int.MAX_VALUE))
        pointView.setButtonSubtitle(routePoint.pointData?.getDisplayText(false))
    }
}
