package com.priravik.priravik.feature.address_text_search

/**
 * Input snapshot. Data class equality compares all four fields.
 */
data class AddressInputState(val text: String,
                             val hint: String,
                             val showClear: Boolean,
                             val showHint: Boolean)
