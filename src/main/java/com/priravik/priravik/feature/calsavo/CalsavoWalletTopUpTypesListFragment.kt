/*
 * Lists the types of one top-up method, taken from navigation arguments. The method's name is set
 * as the toolbar title. The method's types fill the list through CalsavoWalletTopUpTypesAdapter.
 * Selecting a type navigates to the type info screen, passing that type as the action argument.
 * Scrolling the list fades the toolbar through the ToolbarHost.
 */
package com.priravik.priravik.feature.calsavo

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.RecyclerView
import app.binding.RecyclerBinding
import com.priravik.priravik.feature.calsavo.models.TopUpMethodTypeDataset
import com.priravik.priravik.ui.fragments.BaseSnackbarFragment
import com.priravik.tools.StringExtension
import ui.ToolbarHost
import app.order.util.navigateIfActionExists

internal class CalsavoWalletTopUpTypesListFragment : Hilt_CalsavoTopUpPage() {

    /**
     * This holds the navigation arguments, not a view model. extraMethod supplies both the title
     * and the list items.
     */
    private val viewModel: CalsavoWalletTopUpTypesListFragmentArgs by navArgs()

    private lateinit var binding: RecyclerBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = RecyclerBinding.inflate(inflater, container, false)
        return binding.rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (requireActivity() as? ToolbarHost)?.let { toolbarHost ->
            toolbarHost.setToolbarTitle(StringExtension.fromHtml(viewModel.extraMethod.name))
        }

        binding.recyclerView.apply {
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)

                    // computeVerticalScrollOffset gives the list's absolute scroll position. The
                    // alpha then depends on where the list is, not on the size of each dy step.
                    val scrolledDy = binding.recyclerView.computeVerticalScrollOffset()

                    val toolbarHeight = (activity as? ToolbarHost)?.getToolbarHeight() ?: 0

                    // Fades the toolbar in while the list scrolls under it
                    var percent = 1f
                    // If there is no host, the toolbar height is 0 and percent stays 1. For
                    // example, a toolbar height of 100 and an offset of 25 give 0.25.
                    if (scrolledDy < toolbarHeight) {
                        percent = scrolledDy.toFloat() / toolbarHeight
                    }
                    (activity as? ToolbarHost)?.setContentAlpha(percent)
                }
            })
            adapter = CalsavoWalletTopUpTypesAdapter(
                items = viewModel.extraMethod.types,
                callbacks = object : CalsavoWalletTopUpTypesAdapter.OnTypeSelectedListener {
                    override fun onTypeSelected(item: TopUpMethodTypeDataset) {
                        // The selected dataset is passed as the argument of the type info action.
                        findNavController().navigateIfActionExists(
                            CalsavoWalletTopUpTypesListFragmentDirections.actionToTypeInfo(item)
                        )
                    }
                }
            )
        }
    }
}
