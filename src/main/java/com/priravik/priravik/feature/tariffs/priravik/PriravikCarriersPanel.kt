/*
 * Shows carriers in a bottom sheet dialog, lets the user pick one and hands the pick to a
 * caller-supplied callback before closing. create() stores the tariff id, the calculate flag and
 * the info flag in the arguments, while the selection callback and the filter live only in the
 * constructor. In onCreate the view model, built from the arguments, feeds the filtered carrier
 * list and then prices into CarriersAdapter. setupDialog then installs the already inflated view
 * into the dialog and wires up the sheet behaviour. Hiding the sheet, whether by dragging or after
 * a pick, dismisses the dialog.
 */
package com.priravik.priravik.feature.tariffs.priravik

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.binding.ListLoadingBinding
import app.ui.hide
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.priravik.priravik.struct.Carrier
import com.priravik.priravik.struct.Tariff
import javax.inject.Inject
import styles.AppStyles
import tariffs.carriers.CarriersPanelViewModel
import tariffs.carriers.CarriersPanelViewModelFactory

class PriravikCarriersPanel(
    carrierSelected: (carrier: Carrier) -> Unit = {},
    private val carriersFilter: (carrier: Carrier) -> Boolean = { true }

) : Hilt_PriravikCarriersPanel() {

    companion object {
        private const val ARG_TARIFF_INFO_ENABLED = "tariffInfoEnabled"
        private const val ARG_SELECTED_TARIFFS = "selectedTariffs"
        private const val ARG_CAN_CALCULATE = "canCalculate"

        fun create(
            selectedTariff: Tariff,
            canCalculate: Boolean,
            tariffInfoEnabled: Boolean,
            carrierSelected: (carrier: Carrier) -> Unit,
            carriersFilter: (carrier: Carrier) -> Boolean = { true }
        ): PriravikCarriersPanel {
            // Only the flags and the tariff id are put in the Bundle; the two lambdas stay in
            // fields and are not saved with the fragment state.
            return PriravikCarriersPanel(carrierSelected, carriersFilter).apply {
                arguments = Bundle().apply {
                    putBoolean(ARG_TARIFF_INFO_ENABLED, tariffInfoEnabled)
                    // The single tariff is wrapped in a one-element list because the view model
                    // factory takes a list of ids.
                    putIntegerArrayList(ARG_SELECTED_TARIFFS, arrayListOf(selectedTariff.classId))
                    putBoolean(ARG_CAN_CALCULATE, canCalculate)
                }
            }
        }
    }

    @Inject
    lateinit var viewModelFactory: CarriersPanelViewModelFactory

    private val viewModel by viewModels<CarriersPanelViewModel>(
        factoryProducer = {
            object : ViewModelProvider.Factory {
                /**
                 * The factory ignores modelClass and casts whatever the injected factory builds. A
                 * missing tariff list becomes empty, and a missing flag becomes false.
                 */
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    return viewModelFactory.create(
                        selectedTariffIds = requireArguments().getIntegerArrayList(ARG_SELECTED_TARIFFS).orEmpty(),
                        canCalculate = requireArguments().getBoolean(ARG_CAN_CALCULATE, false)
                    ) as T
                }
            }
        }
    )

    private val carriersAdapter = CarriersAdapter(object : CarriersAdapter.CarrierSelectionListener {
        override fun onCarrierSelected(carrier: Carrier) {
            // A null id is stored as 0. The stored id is only used as the highlight when the next
            // carrier list arrives, so the rows on screen are not redrawn here.
            selectedCarrierId = carrier.carrierId ?: 0
            carrierSelected(carrier)
            bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
        }
    })

    // This starts at 0, so before any pick only a carrier whose id is 0 is highlighted.
    private var selectedCarrierId: Int = 0

    private lateinit var binding: ListLoadingBinding

    private var bottomSheetBehavior: BottomSheetBehavior<View>? = null
    // Turns any hide, including the one set after a pick, into a dismissal; allowing state loss
    // lets this run even after the state has been saved.
    private val bottomSheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                dismissAllowingStateLoss()
            }
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {}
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(0, AppStyles.bottomSheetStyle)
        // A recreated sheet has lost its callbacks, so it closes itself.
        if (savedInstanceState != null) dismissAllowingStateLoss()

        // The view is inflated here without a parent because setupDialog runs after onCreate and
        // needs binding.root to set as the dialog content.
        binding = ListLoadingBinding.inflate(LayoutInflater.from(context), null, false)
        binding.stateView.root.hide()

        binding.recyclerView.adapter = carriersAdapter

        // The fragment is the lifecycle owner, so updates arrive until it is destroyed. Each new
        // list is filtered, takes the current selection and clears prices until the next prices
        // emission.
        viewModel.carriers.observe(this, Observer {
            carriersAdapter.setCarriers(
                it.filter(carriersFilter),
                selectedCarrierId
            )
        })
        viewModel.prices.observe(this, Observer {
            carriersAdapter.invalidatePrices(it)
        })
    }

    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)
        try {
            val contentView = binding.root
            dialog.setContentView(contentView)
            // The sheet container wraps the content, so its parent is the view that holds the
            // BottomSheetBehavior. If it does not, from() throws, and the catch dismisses the
            // dialog.
            bottomSheetBehavior = BottomSheetBehavior.from(contentView.parent as View)
            // Hideable is required for STATE_HIDDEN, which both the pick and the callback rely on.
            bottomSheetBehavior?.isHideable = true
            bottomSheetBehavior?.setBottomSheetCallback(bottomSheetCallback)

            // Expansion is posted 200 ms later and happens only if isSheetShown() is true at
            // that moment.
            contentView.postDelayed({
                if (isSheetShown()) {
                    bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
                }
            }, 200)
        } catch (e: Throwable) {
            dismissAllowingStateLoss()
        }
    }
}
