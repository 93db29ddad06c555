/*
 * Adapts the fragment's searchViewModelFactory to ViewModelProvider.Factory, passing the fragment
 * arguments, or an empty Bundle when none are set.
 */
package com.priravik.priravik.feature.address_text_search

import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class SearchViewModelFactory(private val fragment: AddressMapSearchFragment) :
    ViewModelProvider.Factory {

    /**
     * modelClass is not read; the object from searchViewModelFactory is cast to the requested T.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        fragment.searchViewModelFactory.create(
            fragment.arguments ?: Bundle()
        ) as T
}
