/*
 * Shows and dismisses DialogFragments by tag, from an activity or a fragment. Each show path first
 * dismisses any dialog already under the same tag, then adds the new one with a commit that
 * tolerates state loss. The activity path also executes the transaction at once, so the fragment
 * has been added before dialog.dialog is read and handed on.
 */
package app.ui

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.priravik.tools.DialogExtension

fun AppCompatActivity.dismissDialogByTag(tag: String) {
    (supportFragmentManager.findFragmentByTag(tag) as? DialogFragment)?.dismissAllowingStateLoss()
}

/**
 * Looks up the tag in the parent fragment manager, the same one showDialogInFragment adds to.
 */
fun Fragment.dismissFragmentDialog(tag: String) {
    (parentFragmentManager.findFragmentByTag(tag) as DialogFragment?)?.dismiss()
}

/**
 * Показ диалога в активити
 */
fun AppCompatActivity.showDialogInActivity(dialog: DialogFragment, tag: String = "ACTIVITY_DIALOG_TAG") {
    // Skips showing while the activity is finishing or destroyed.
    if (!isFinishing && !isDestroyed) {
        dismissDialogByTag(tag)
        supportFragmentManager
            .beginTransaction()
            .add(dialog, tag)
            .commitAllowingStateLoss()
        supportFragmentManager.executePendingTransactions()
        DialogExtension.tryToLinkify(dialog.dialog)
    }
}

/**
 * Показ диалога в фрагменте
 */
fun Fragment.showDialogInFragment(dialog: DialogFragment, tag: String = "FRAGMENT_DIALOG_TAG") {
    // Shows only while the host activity is not finishing and this fragment is added and not being
    // removed.
    if (activity != null && activity?.isFinishing == false && isAdded && !isRemoving) {
        dismissFragmentDialog(tag)
        dialog.commitDialog(parentFragmentManager, tag)
    }
}

/**
 * Коммит диалога
 */
fun DialogFragment.commitDialog(manager: FragmentManager, tag: String?) {
    // Any failure while adding or committing is swallowed, and the dialog is then not shown.
    runCatching {
        with(manager.beginTransaction()) {
            add(this@commitDialog, tag)
            commitAllowingStateLoss()
        }
    }
}
