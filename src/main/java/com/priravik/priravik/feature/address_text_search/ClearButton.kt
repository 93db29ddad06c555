package com.priravik.priravik.feature.address_text_search

import com.google.android.material.textfield.TextInputLayout

/** Shows or hides the field's clear button (its end icon). */
internal fun TextInputLayout.toggleClearButton(visible: Boolean) {
    isEndIconVisible = visible
}
