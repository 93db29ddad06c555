/*
 * Shows a bottom-sheet dialog with a horizontal strip of tariff categories above a vertical list
 * of the tariffs in the selected category. The view model is built from the fragment's argument
 * bundle, and the panel only draws its three LiveData streams and forwards taps back to it. A
 * debounced button press asks the view model to submit, and the emitted tariff list goes to the
 * listener. The sheet is then set to hidden, and the state callback dismisses the dialog. Hiding
 * the sheet is the single route by which the panel closes itself after a selection.
 */
package com.priravik.priravik.feature.tariffs.panel

import app.analytics.TariffSelectionView
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.priravik.priravik.feature.tariffs.CategoriesAdapter
import com.priravik.priravik.feature.tariffs.TariffDescriptionActivity
import com.priravik.priravik.struct.Carrier
import com.priravik.priravik.struct.Tariff
import com.priravik.priravik.struct.TariffCategory
import com.priravik.tools.ui.PaddingItemDecoration
import buildconfig.BuildConfiguration
import validation.OrderValidator
import dagger.hilt.android.AndroidEntryPoint
import app.binding.ListLoadingBinding
import tariffmodel.TariffItem
import javax.inject.Inject
import app.logging3.logSevereError
import strings.StringRes
import styles.AppStyles
import tariff.TariffAdapter
import tariff.TariffsPanelViewModel
import tariff.TariffsPanelViewModelFactory
import app.ui.dpToPxInt
import app.ui.hide
import app.ui.setInvisible
import app.ui.setOnDebouncedClickListener
import app.ui.setPaddingBottom
import app.ui.show

@AndroidEntryPoint
class TariffsPanel : Hilt_TariffsPanel() {

    companion object {
        /**
         * The bundle keys are a contract with the readers: onViewCreated reads
         * "extraShowTariffCategories", and the whole bundle goes to the view model factory and to
         * the analytics object.
         */
        fun newInstance(
            listener: TariffSelectionListener?,
            tripId: Long,
            tariffCategoryCode: String,
            selectedTariffsId: List<Int>?,
            tariffInfoEnabled: Boolean,
            showTariffCategories: Boolean = false,
        ): TariffsPanel {
            return TariffsPanel().apply {
                // The listener is held only on this instance, not in the arguments. A panel the
                // system recreates from saved state has no listener, so it closes itself in
                // onCreate.
                selectionListener = listener
                arguments = Bundle().apply {
                    putLong("extraTripId", tripId)
                    putSerializable("categoryCode", tariffCategoryCode)
                    putBoolean("tariffInfoEnabled", tariffInfoEnabled)
                    // The list is copied into an ArrayList. A null list is stored as null.
                    putIntegerArrayList("selectedTariffs", selectedTariffsId?.let { ArrayList(it) })
                    putBoolean("extraShowTariffCategories", showTariffCategories)
                }
            }
        }
    }

    /**
     * The panel calls this only from the tariffs observer and never passes a carrier, so carrier
     * keeps its null default.
     */
    interface TariffSelectionListener {
        fun onTariffSelected(tariffs: List<Tariff>?, carrier: Carrier? = null)
    }

    @Inject
    lateinit var viewModelFactory: TariffsPanelViewModelFactory

    @Inject
    lateinit var tariffsAnalytics: TariffSelectionView

    @Inject
    lateinit var buildConfiguration: BuildConfiguration

    private lateinit var binding: ListLoadingBinding

    private val viewModel: TariffsPanelViewModel by viewModels {
        object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                // The factory gets the fragment's argument bundle, so the view model sees exactly
                // the values newInstance stored. It runs lazily on first access of viewModel,
                // after Hilt has injected viewModelFactory.
                return viewModelFactory.create(arguments) as T
            }
        }
    }

    private var tariffCategoriesAdapter: CategoriesAdapter? = null
    private var tariffsAdapter: TariffAdapter? = null

    private var selectionListener: TariffSelectionListener? = null

    /**
     * Stays null if setupBottomSheet fails, and then every later state assignment is a no-op.
     */
    private var bottomSheetBehavior: BottomSheetBehavior<View>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, AppStyles.bottomSheetDialogStyle)
        // A recreated sheet has lost its listener, so it closes itself.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = ListLoadingBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupBottomSheet()

        // Only the parent is resized, and only when the caller asked for categories.
        binding.root.parent?.let {
            if (it is View) {
                if (arguments?.getBoolean("extraShowTariffCategories") == true) {
                    adjustDialogHeight(it)
                }
            }
        }

        // Analytics gets the same argument bundle as the view model.
        tariffsAnalytics.setArguments(arguments)

        // The result of the submit arrives through the tariffs observer below, not here.
        binding.button.setOnDebouncedClickListener { viewModel.submitSelectedTariffs() }

        // The same OrderValidator flag is passed again to getCategoryIcon in updateTariffs.
        tariffCategoriesAdapter = CategoriesAdapter(object : CategoriesAdapter.CategoryCallback {
            override fun onCategorySelected(category: TariffCategory?) {
                viewModel.onCategorySelected(category)
            }

        }, OrderValidator.isValid(buildConfiguration), 0L)

        binding.loadingList.adapter = tariffCategoriesAdapter
        binding.loadingList.layoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        binding.loadingList.addItemDecoration(
            PaddingItemDecoration(
                edgesOnly = 1,
                startPx = requireContext().dpToPxInt(16),
                endPx = requireContext().dpToPxInt(16)
            )
        )

        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())

        tariffsAdapter = TariffAdapter(
            stringManager = stringManager,
            onTariffClicked = { viewModel.onTariffSelected(it) },
            onDescriptionClicked = {
                tariffsAnalytics.showLoading()
                TariffDescriptionActivity.start(requireContext(), it.id, -1)
            },
        )

        binding.recyclerView.adapter = tariffsAdapter

        viewModel.categories.observe(this) {
            showTariffCategories(it)
        }

        // The pair holds the selected category and its items, and the list is copied before use.
        viewModel.categoryItems.observe(this) { pair ->
            updateTariffs(pair.first, pair.second.toMutableList())
        }
        viewModel.tariffs.observe(this) {
            selectionListener?.onTariffSelected(it)
            // Hiding the sheet fires bottomSheetCallback, which dismisses the dialog, so the
            // listener is called before the panel goes away.
            bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
        }
    }

    private fun setupBottomSheet() {
        try {
            // BottomSheetBehavior.from throws when the parent's layout params carry no
            // bottom-sheet behavior. The cast also fails when the parent is null, so both cases
            // land in the catch, which logs the error and closes the panel.
            BottomSheetBehavior.from(binding.root.parent as View).apply {
                isDraggable = true
                state = BottomSheetBehavior.STATE_EXPANDED
            }.also {
                it.addBottomSheetCallback(bottomSheetCallback)
                bottomSheetBehavior = it
            }
        } catch (e: Throwable) {
            logSevereError(e)
            dismissAllowingStateLoss()
        }
    }

    // Limits the dialog to three quarters of the screen height while categories are shown.
    private fun adjustDialogHeight(dialog: View) {
        runCatching {
            val rvCategories = binding.loadingList
            if (rvCategories.visibility == View.VISIBLE) {
                val h: Int = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    requireActivity().windowManager.currentWindowMetrics.bounds.height()
                } else {
                    requireContext().resources.displayMetrics.heightPixels
                } ?: 0
                if (h > 0) {
                    val lp = dialog.layoutParams
                    // Example: a window 2400 px tall gives a sheet 2400 * 3 / 4 = 1800 px tall.
                    // Integer division drops any remainder.
                    lp.height = h * 3 / 4
                    dialog.layoutParams = lp
                }
            }
        }
    }

    private fun showTariffCategories(tariffCategories: List<TariffCategory>?) {
        // Null and empty lists are treated alike: the strip hides and the state view's icon and
        // title appear in its place.
        if (tariffCategories.isNullOrEmpty()) {
            binding.loadingList.hide()
            binding.stateView.icon.show()
            binding.stateView.title.show()
        } else {
            binding.loadingList.show()
            tariffCategoriesAdapter?.setCategories(tariffCategories)

            binding.stateView.icon.hide()
            binding.stateView.title.hide()
        }
    }

    private fun updateTariffs(
        selectedTariffCategory: TariffCategory?,
        tariffs: List<TariffItem>?,
    ) {
        // Only the ids of items flagged isSelected are kept. For example, items 3 and 5 with only
        // 5 selected give [5], which enables the button. A null list gives an empty list and a
        // disabled button.
        val selectedTariffs =
            tariffs?.filter { it.isSelected }?.map { it.id }?.toMutableList() ?: mutableListOf()
        binding.button.isEnabled = selectedTariffs.isNotEmpty()

        // The category adapter gets the selected ids along with the category.
        tariffCategoriesAdapter?.setSelectedCategory(selectedTariffCategory, selectedTariffs)
        if (selectedTariffCategory != null) {
            binding.stateView.icon.setImageResource(
                TariffCategory.getCategoryIcon(
                    context,
                    selectedTariffCategory.code,
                    OrderValidator.isValid(buildConfiguration)
                )
            )
            binding.stateView.title.text = selectedTariffCategory.name
            // The hint appears only when multiTariffsEnabled is exactly true, so null counts as
            // false.
            binding.stateView.subtitle.text = if (selectedTariffCategory.multiTariffsEnabled == true) getString(StringRes.multipleTariffsHint) else null

            // Only the first item is checked. If the first item's id is 7, the check passes only
            // when some tariff in the category has classId 7. A null or empty list fails.
            val tariffsForSelectedCategoryExists =
                !tariffs.isNullOrEmpty() && selectedTariffCategory.tariffs?.find { tariff ->
                    tariff.classId == tariffs.firstOrNull()?.id
                } != null
            // The list is submitted even when the check fails, and then the button is just not
            // shown.
            tariffsAdapter?.submitList(tariffs ?: emptyList())

            // The button is shown only for a multi-tariff category whose items match it. The 72 dp
            // bottom padding leaves room below the last row while the button is visible.
            if (selectedTariffCategory.multiTariffsEnabled == true && tariffsForSelectedCategoryExists) {
                binding.button.show()
                binding.recyclerView.setPaddingBottom(
                    requireContext().dpToPxInt(72)
                )
            } else {
                binding.button.setInvisible()
                binding.recyclerView.setPaddingBottom(0)
            }
        } else {
            // A null category closes the panel through the same hide-then-dismiss path as a
            // finished selection.
            bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
        }
    }

    /**
     * Built at construction, so it already exists when setupBottomSheet registers it.
     */
    private val bottomSheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                // Dismissing with state loss allowed lets the close go through even after the host
                // has saved its state.
                dismissAllowingStateLoss()
            }
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {}
    }
}
