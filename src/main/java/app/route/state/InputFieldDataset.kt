/*
 * Pairs an optional input field item with an optional list of input checks, both null by default.
 */
package app.route.state

import dialog.Dialog2.EditTextDialog.InputCheck

data class InputFieldDataset(
    val item: InputFieldItem? = null,
    val inputChecks: List<InputCheck>? = null
)
