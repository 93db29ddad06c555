package com.priravik.priravik.feature.other.braritix

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import app.place.RouteAddress
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import braritix.MeetPointsViewModel
import braritix.MeetPointsViewModelFactory
import braritix.RideRef
import com.priravik.priravik.R
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/**
 * The meet-point panel of a route point. The rider
 * types where to be met, or picks one of the backend's meet points of the address (`MeetPointsViewModel`); the text
 * goes to the caller's listener with the point's index, then the panel closes.
 */
@AndroidEntryPoint
class MeetPointsPanel : Hilt_MeetPointsPanel() {

    @Inject
    lateinit var viewModelFactory: MeetPointsViewModelFactory

    private val viewModel: MeetPointsViewModel by viewModels {
        object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = viewModelFactory.create(arguments) as T
        }
    }

    private var suggestions: LinearLayout? = null

    /** Gets the chosen meet point of the point at [indexPoint]; the panel asks for no contact, so both are null. */
    interface BrariTixSelectListener {
        fun onBrariTixSelected(indexPoint: Int, brariTix: String, contactName: String?, contactPhone: String?)
    }

    private var callbacks: BrariTixSelectListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val args = requireArguments()
        val address = BundleCompat.getParcelable(args, ARG_ADDRESS, RouteAddress::class.java)
        val input = EditText(requireContext()).apply {
            hint = args.getString(ARG_HINT)
            setText(address?.comment)
            isEnabled = args.getBoolean(ARG_INPUT_ENABLED, true)
        }
        val done = Button(requireContext()).apply {
            setText(android.R.string.ok)
            setOnClickListener {
                callbacks?.onBrariTixSelected(args.getInt(ARG_INDEX), input.text.toString(), null, null)
                dismissAllowingStateLoss()
            }
        }
        suggestions = LinearLayout(requireContext()).apply { orientation = LinearLayout.VERTICAL }
        return LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            addView(input)
            addView(done)
            addView(suggestions)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.meetPoints.observe(viewLifecycleOwner) { points ->
            suggestions?.removeAllViews()
            points.forEach { point ->
                suggestions?.addView(Button(requireContext()).apply {
                    text = point
                    setOnClickListener {
                        callbacks?.onBrariTixSelected(requireArguments().getInt(ARG_INDEX), point, null, null)
                        dismissAllowingStateLoss()
                    }
                })
            }
        }
    }

    companion object {
        private const val ARG_REF = "extraRideRef"
        private const val ARG_INDEX = "extraIndexPoint"
        private const val ARG_ADDRESS = "extraPoint"
        private const val ARG_HINT = "extraHint"
        private const val ARG_HINT_DETAILS = "extraHintDetails"
        private const val ARG_INPUT_ENABLED = "extraInputEnabled"
        /** Whether the address's meet points are asked for (the view model reads it; asked unless said). */
        private const val ARG_REQUEST_MEET_POINTS = "extraRequestDefaultMeetHints"

        fun newInstance(
            callbacks: BrariTixSelectListener,
            ref: RideRef,
            currentAddressIndex: Int,
            currentAddress: RouteAddress?,
            hint: String?,
            hintDetails: String?,
            allowReorganize: Boolean,
            startWithEnabledInput: Boolean,
            hideTitle: Boolean,
            defaultSearchInCurrentCity: Boolean
        ): MeetPointsPanel = MeetPointsPanel().apply {
            this.callbacks = callbacks
            arguments = bundleOf(
                ARG_REF to ref, ARG_INDEX to currentAddressIndex, ARG_ADDRESS to currentAddress, ARG_HINT to hint,
                ARG_HINT_DETAILS to hintDetails, ARG_INPUT_ENABLED to startWithEnabledInput
            )
        }

        /**
         * The form the trip screen's meet-point snackbar opens it in, for the point [initIndex] of a placed trip
         * ([rideRef]): the pick goes to [context] when it takes it (the trip screen); [readOnly] keeps the text from
         * being typed, [points] asks for the address's meet points. No caller asks for a confirm step, an order form
         * or by whom it was suggested ([showConfirm], [fromOrderForm], [suggester]: "snack").
         */
        @Suppress("UNUSED_PARAMETER")
        fun newInstance(
            context: Context,
            rideRef: RideRef,
            initIndex: Int,
            initPoint: RouteAddress?,
            readOnly: Boolean,
            showConfirm: Boolean,
            fromOrderForm: Boolean,
            points: Boolean,
            suggester: String
        ): MeetPointsPanel = MeetPointsPanel().apply {
            this.callbacks = context as? BrariTixSelectListener
            arguments = bundleOf(
                ARG_REF to rideRef, ARG_INDEX to initIndex, ARG_ADDRESS to initPoint, ARG_INPUT_ENABLED to !readOnly,
                ARG_REQUEST_MEET_POINTS to points, ARG_HINT to context.getString(R.string.meet_point_hint)
            )
        }
    }
}
