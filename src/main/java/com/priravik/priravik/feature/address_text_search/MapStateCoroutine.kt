/*
 * Returns at once when location is enabled; otherwise suspends in
 * locationCenter.awaitLocationResult before returning.
 */
package com.priravik.priravik.feature.address_text_search

internal suspend fun AddressMapSearchFragment.mapStateCoroutine() {
    if (!locationCenter.isLocationEnabled()) {
        locationCenter.awaitLocationResult()
    }
}
