/*
 * Immutable state of the address input: address and city text, a next-address flag and an error
 * flag.
 */
package com.priravik.priravik.feature.address_text_search

data class AddressInputState(val addressTitle: String,
                             val cityTitle: String,
                             val selectNextAddress: Boolean,
                             val error: Boolean)
