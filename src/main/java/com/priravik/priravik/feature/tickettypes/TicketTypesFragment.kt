/*
 * Lists the ticket topics the view model loads, showing the progress view while its loading state
 * is true and passing load errors to onLoadError. A tapped topic goes to the listener handed to
 * newInstance.
 */
package com.priravik.priravik.feature.tickettypes

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import app.linkitems.KeyValue
import app.picker.ItemListAdapter
import app.ui.hide
import app.ui.show
import tickettypes.TicketTypesAdapter
import tickettypes.TicketTypesViewModel

/** The panel of ticket topics: the topics support offers are listed, and the one tapped goes to the listener. */
class TicketTypesFragment : Hilt_TicketTypesFragment() {

    interface Listener {
        fun onTicketTypeSelected(type: KeyValue)
    }

    /**
     * Set only by newInstance; while it is null, a tapped topic is passed to no one.
     */
    private var listener: Listener? = null

    private val viewModel: TicketTypesViewModel by viewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // These observers are bound to viewLifecycleOwner, so they stop when the fragment's view
        // is destroyed.
        viewModel.loading.observe(viewLifecycleOwner) { if (it) progressView.show() else progressView.hide() }
        viewModel.error.observe(viewLifecycleOwner) { onLoadError(it) }
        // Each emitted list builds a new adapter rather than updating the one already on the
        // recycler view.
        viewModel.ticketTypes.observe(viewLifecycleOwner) { types ->
            recyclerView.adapter = TicketTypesAdapter(types, object : ItemListAdapter.ItemClickListener {
                override fun onItemClick(data: KeyValue) {
                    listener?.onTicketTypeSelected(data)
                }
            })
        }
    }

    companion object {
        fun newInstance(listener: Listener): TicketTypesFragment =
            TicketTypesFragment().also { it.listener = listener }
    }
}
