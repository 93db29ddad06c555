/*
 * Turns dialog data into bottom sheet fragments, either by matching on the Dialog2 case or by
 * filling an EditTextDialogBuilder through a caller block.
 */
package app.dialog2

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.priravik.feature.dialog.ui.DefaultBottomSheetDialog
import com.priravik.feature.dialog.ui.EditTextBottomSheetDialog
import dialog.Dialog2

/**
 * This is an expression with no else branch, so these two cases cover every Dialog2 subtype.
 */
fun createBottomSheet(dataset: Dialog2): BottomSheetDialogFragment = when (dataset) {
    is Dialog2.DefaultDialog -> DefaultBottomSheetDialog.newInstance(dataset)
    is Dialog2.EditTextDialog -> EditTextBottomSheetDialog.newInstance(dataset)
}

fun bottomSheet(block: EditTextDialogBuilder.() -> Unit): EditTextBottomSheetDialog =
    with(EditTextDialogBuilder()) {
        block()
        EditTextBottomSheetDialog.newInstance(build())
    }
