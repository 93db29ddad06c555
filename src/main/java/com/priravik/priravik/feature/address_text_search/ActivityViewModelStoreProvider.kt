/*
 * Returns the host activity's ViewModelStore, so ViewModels stored through it are shared with the
 * activity and its other fragments.
 */
package com.priravik.priravik.feature.address_text_search

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

private class ActivityViewModelStoreProvider(
    private val fragment: Fragment
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = fragment.requireActivity().viewModelStore
}
