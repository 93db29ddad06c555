/*
 * Creates an AddressSearchViewModel from a caller-supplied argument Bundle.
 */
package com.priravik.priravik.feature.address_search

import android.os.Bundle

interface AddressSearchFactory {
    fun create(arguments: Bundle): AddressSearchViewModel
}
