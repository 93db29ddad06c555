package dialogs

import android.app.Dialog
import android.view.WindowManager

/** The window settings of the app's own input dialogs: the window resizes for the keyboard. */
object DialogDecorator {
    fun applyDefaultDialogParameters(dialog: Dialog) {
        dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
    }
}
