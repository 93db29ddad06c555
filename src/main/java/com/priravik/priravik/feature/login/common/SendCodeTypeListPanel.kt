/*
 * Shows the auth code types in a bottom-sheet list and passes the tapped one to a callback the
 * caller supplies. newInstance stores two lambdas. onViewCreated fills the RecyclerView from
 * initList. Each tap goes through dismissWithSelection, which hides the sheet and then calls
 * onItemSelected.
 */
package com.priravik.priravik.feature.login.common

import android.os.Bundle
import android.view.View
import app.auth.verify.ItemAdapter
import app.user2.AuthCodeType
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.priravik.priravik.ui.fragments.BottomSheetListDialogFragment
import res.StringRes

class SendCodeTypeListPanel : BottomSheetListDialogFragment() {

    companion object {

        fun newInstance(
            initList: () -> List<AuthCodeType>,
            onItemSelected: (AuthCodeType) -> Unit
        ): SendCodeTypeListPanel {
            return SendCodeTypeListPanel().apply {
                this.initList = initList
                this.onItemSelected = onItemSelected
            }
        }
    }

    /**
     * Set only by newInstance. An instance the system recreates has neither and closes in
     * onViewCreated.
     */
    private lateinit var initList: () -> List<AuthCodeType>
    private lateinit var onItemSelected: (AuthCodeType) -> Unit

    // Hides the sheet before passing the chosen type on
    private fun dismissWithSelection(sendCodeType: AuthCodeType) {
        // If getBottomSheetBehavior returns null, the sheet stays open but onItemSelected still
        // runs.
        getBottomSheetBehavior()?.setState(BottomSheetBehavior.STATE_HIDDEN)
        onItemSelected(sendCodeType)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only initList is checked, but newInstance sets onItemSelected together with it, so this
        // one check covers both.
        if (!::initList.isInitialized) return dismissAllowingStateLoss()
        getTitleView().setText(StringRes.send_code_type_title)
        getRecyclerView().clipToPadding = false
        getRecyclerView().overScrollMode = View.OVER_SCROLL_NEVER
        // initList is called once each time the view is created, and the adapter keeps that list.
        getRecyclerView().adapter = ItemAdapter(initList(), ::dismissWithSelection)
        getRecyclerView().visibility = View.VISIBLE
        // The list is always shown and the empty view always hidden, even when initList returns an
        // empty list.
        getEmptyView().visibility = View.GONE
    }
}
