/*
 * Region failure whose message is the details text, with an optional call-center phone attached.
 */
package com.priravik.priravik.exceptions

open class RegionNotAvailableException(
    val details: String? = null,
    val callCenterPhone: String? = null
) : Exception(details)
