package com.priravik.priravik.feature.address_text_search

import android.os.Bundle

/**
 * Builds the view model from intent extras, or from an empty Bundle.
 */
interface AddressTextSearchPresenter {
    fun create(arguments: Bundle) : AddressTextSearchViewModel
}
