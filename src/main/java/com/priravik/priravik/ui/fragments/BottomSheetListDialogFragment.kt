package com.priravik.priravik.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.priravik.priravik.R

/**
 * A bottom sheet with a title over a vertical list, and a message for an empty list. Subclasses
 * fill the title and the list once the view exists; hiding the sheet closes the dialog.
 */
open class BottomSheetListDialogFragment : BottomSheetDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.bottom_sheet_list, container, false)
        view.findViewById<RecyclerView>(R.id.bottomSheetListRecycler).layoutManager = LinearLayoutManager(inflater.context)
        return view
    }

    fun getTitleView(): TextView = requireView().findViewById(R.id.bottomSheetListTitle)

    fun getRecyclerView(): RecyclerView = requireView().findViewById(R.id.bottomSheetListRecycler)

    fun getEmptyView(): View = requireView().findViewById(R.id.bottomSheetListEmpty)

    /**
     * Null while the fragment has no sheet dialog.
     */
    fun getBottomSheetBehavior(): BottomSheetBehavior<*>? = (dialog as? BottomSheetDialog)?.behavior
}
