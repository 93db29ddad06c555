/*
 * Builds the map search view model from a Bundle of arguments.
 */
package com.priravik.priravik.feature.address_text_search

import android.os.Bundle

interface AddressMapPresenter {
    fun create(args: Bundle) : AddressMapSearchViewModel
}
