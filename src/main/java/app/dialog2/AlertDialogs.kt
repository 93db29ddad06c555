/*
 * Builds an alert dialog fragment from a DefaultDialogBuilder that the caller's block fills before
 * build runs.
 */
package app.dialog2

import com.priravik.feature.dialog.ui.AlertDialogFragment
import dialog.DialogContent

fun createAlertDialog(alertDialogDataset: DialogContent) = AlertDialogFragment.newInstance(alertDialogDataset)

fun alertDialog(block: DefaultDialogBuilder.() -> Unit) =
    createAlertDialog(with(DefaultDialogBuilder()) {
        block()
        build()
    })
