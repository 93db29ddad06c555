/*
 * Shows a bottom-sheet dialog before a trip is cancelled and returns the rider's choice as a
 * fragment result. newInstance stores the trip id in the arguments. The view model is created
 * lazily from that id the first time onViewCreated uses it. The two buttons, and a disabled
 * preview, call closeScreen. The view model's result then posts the ResultCode name under
 * REQUEST_KEY and dismisses the panel.
 */
package com.priravik.priravik.feature.trip.cancel.prepare

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import coil.request.ImageRequest
import com.priravik.priravik.R
import dagger.hilt.android.AndroidEntryPoint
import pd.AppStyles
import trip.cancel.PrepareCancelTripViewModelFactory

/**
 * Shown before a trip whose driver is on the way is cancelled: the driver (when the server's
 * "showCancelOrderPreview" preview is on) and the choice to go on with the cancel or keep the trip.
 * Without the preview it goes straight on to the cancel. Its choice is the fragment result
 * [REQUEST_KEY] ([KEY_RESULT]: a [ResultCode] name).
 */
@AndroidEntryPoint
class PrepareCancelTripPanel : Hilt_PrepareCancelTripPanel() {

    /**
     * Must be injected before viewModel is first read in onViewCreated, because the lazy factory
     * calls it at that point.
     */
    lateinit var viewModelFactory: PrepareCancelTripViewModelFactory

    private val viewModel: PrepareCancelTripViewModel by viewModels {
        object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                viewModelFactory.create(requireArguments().getLong(ARG_TRIP_ID)) as T
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate so the bottom-sheet style applies before the dialog is created.
        setStyle(STYLE_NORMAL, AppStyles.BottomSheetDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.prepare_cancel_trip_panel, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val preview = view.findViewById<View>(R.id.prepareCancelPreview)
        val confirm = view.findViewById<View>(R.id.prepareCancelConfirm)
        val photo = view.findViewById<ImageView>(R.id.prepareCancelDriverPhoto)
        confirm.setOnClickListener { viewModel.closeScreen(ResultCode.CANCEL) }
        view.findViewById<View>(R.id.prepareCancelKeep).setOnClickListener { viewModel.closeScreen(ResultCode.NONE) }

        viewModel.previewEnabled.observe(viewLifecycleOwner) { enabled ->
            preview.visibility = if (enabled) View.VISIBLE else View.GONE
            if (!enabled) viewModel.closeScreen(ResultCode.CANCEL)
        }
        // When cancelling is not allowed, the confirm button is hidden and only the keep button
        // remains.
        viewModel.cancelAllowed.observe(viewLifecycleOwner) { confirm.visibility = if (it) View.VISIBLE else View.GONE }
        viewModel.driverName.observe(viewLifecycleOwner) { view.findViewById<TextView>(R.id.prepareCancelDriverName).text = it }
        viewModel.driverPhone.observe(viewLifecycleOwner) { url ->
            if (url.isNotBlank()) imageLoader.enqueue(ImageRequest.Builder(requireContext()).data(url).target(photo).build())
        }
        viewModel.result.observe(viewLifecycleOwner) { code ->
            parentFragmentManager.setFragmentResult(REQUEST_KEY, bundleOf(KEY_RESULT to code.name))
            dismissAllowingStateLoss()
        }
    }

    companion object {
        const val REQUEST_KEY = "prepare_cancel_trip"
        const val KEY_RESULT = "result"
        private const val ARG_TRIP_ID = "trip_id"

        fun newInstance(tripId: Long): PrepareCancelTripPanel =
            PrepareCancelTripPanel().apply { arguments = bundleOf(ARG_TRIP_ID to tripId) }
    }
}
