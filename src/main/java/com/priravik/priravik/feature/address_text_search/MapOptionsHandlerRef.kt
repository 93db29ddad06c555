/*
 * Function reference object that lets the fragment's handleMapOptions be passed wherever a
 * one-argument MapOptions callback is expected.
 */
package com.priravik.priravik.feature.address_text_search

import kotlin.jvm.internal.FunctionReferenceImpl

internal class MapOptionsHandlerRef(delegate: AddressMapSearchFragment) :
    FunctionReferenceImpl(
        1,
        delegate,
        AddressMapSearchFragment::class.java,
        "handleMapOptions",
        "handleMapOptions(Lcom/priravik/feature/map/api/MapOptions;)V",
        0
    ),
    Function1<app.map2.MapOptions, Any?> {
    /**
     * Casts the stored receiver back to AddressMapSearchFragment and forwards each MapOptions
     * value to handleMapOptions.
     */
    override fun invoke(p1: app.map2.MapOptions) {
        (receiver as AddressMapSearchFragment).handleMapOptions(p1)
    }
}
