/*
 * Callable that passes map options to the activity's setupMap through setupMap2.
 */
package com.priravik.priravik.feature.address_search

import app.map2.MapOptions

internal class SetupMapReference(
    private val activity : AddressSearchActivity
) : (MapOptions) -> Unit {
    fun setupMap2(mapOptions: MapOptions) {
        activity.setupMap(mapOptions)
    }

    override fun invoke(options: MapOptions) {
        setupMap2(options)
    }
}
