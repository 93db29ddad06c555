/*
 * Callable that forwards any throwable to the activity's address error handling, going through
 * handleAddressesError2.
 */
package com.priravik.priravik.feature.address_search

internal class HandleAddressesErrorReference(
    private val activity : AddressSearchActivity
) : (Throwable) -> Unit {
    fun handleAddressesError2(throwable: Throwable) {
        activity.handleAddressesError(throwable)
    }

    override fun invoke(throwable: Throwable) {
        handleAddressesError2(throwable)
    }
}
