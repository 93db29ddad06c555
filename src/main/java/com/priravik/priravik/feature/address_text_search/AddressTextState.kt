package com.priravik.priravik.feature.address_text_search

/**
 * A field's state on the text search page: its text and hint, and whether its clear button and its
 * hint show.
 */
data class AddressTextState(val text: String,
                            val hint: String,
                            val showClear: Boolean,
                            val showHint: Boolean)

/** The view model's name for the same state. */
typealias AnimationStep = AddressTextState
