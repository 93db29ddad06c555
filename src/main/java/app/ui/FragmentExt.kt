/*
 * Fragment helpers for the soft keyboard, bulk fragment removal, and bottom-sheet layout while the
 * keyboard is open. adjustSheetForKeyboard chooses by API level. From Android 11 on, the window is
 * set not to adjust and the sheet's own view pads its bottom by the keyboard inset; below that,
 * the window is set to resize. Either window change waits for the sheet's first ON_START through
 * runOnLifecycleEvent. A null dialog or window at that point makes the change do nothing.
 */
package app.ui

import android.os.Build
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import app.logging3.logSevereError

/**
 * The callback unregisters itself before running task, so only the first fragment attached
 * directly to this manager triggers it; child managers are not watched, because recursive is
 * false. Failures in task are logged.
 */
fun FragmentManager.runOnFragmentAttached(task: (fragment: Fragment) -> Unit) {
    registerFragmentLifecycleCallbacks(
        object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentAttached(
                fm: FragmentManager,
                f: Fragment,
                context: android.content.Context
            ) {
                unregisterFragmentLifecycleCallbacks(this)
                runCatching { task(f) }.onFailure { logSevereError(it) }
            }
        },
        false
    )
}

/**
 * requireContext throws if the fragment is not attached.
 */
@ColorInt
fun Fragment.getColorRes(@ColorRes resId: Int): Int = ContextCompat.getColor(requireContext(), resId)

/**
 * Скрытие клавиатуры в фрагменте
 */
internal fun Fragment.hideKeyboard(view: View?) {
    // Does nothing without a view or a host activity; flag 0 hides the keyboard however it was
    // shown.
    if (view != null && this@hideKeyboard.activity != null) {
        val activity = this@hideKeyboard.activity
        if (activity != null) {
            val imm = ContextCompat.getSystemService(activity, InputMethodManager::class.java)
            imm?.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }
}

/**
 * Removes, in a single transaction, every fragment whose id equals containerId. The commit allows
 * state loss, and any failure is swallowed.
 */
fun FragmentManager.removeFragmentsById(containerId: Int) {
    runCatching {
        val fragmentTransaction = beginTransaction()
        fragments
            .filter { it.id == containerId }
            .forEach(fragmentTransaction::remove)
        fragmentTransaction.commitAllowingStateLoss()
    }
}

/**
 * Перерисовка BottomSheet с помощью [Window.setSoftInputMode]
 */
fun BottomSheetDialogFragment.adjustSheetForKeyboard() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        runOnLifecycleEvent(
            event = Lifecycle.Event.ON_START,
            once = true,
            task = {
                setAdjustNothing()
            }
        )
        // The inset listener is set only if the view already exists when this runs; otherwise no
        // bottom padding is applied.
        view?.also { view ->
            ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
                val keyboard = insets.getInsets(WindowInsetsCompat.Type.ime())
                val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                // Bottom padding is keyboard inset minus system-bar inset, e.g. 900 − 120 = 780
                // px, and never below zero.
                v.setPadding(
                    v.paddingLeft,
                    v.paddingTop,
                    v.paddingRight,
                    (keyboard.bottom - systemBars.bottom).coerceAtLeast(0)
                )
                insets
            }
        }
    } else {
        runOnLifecycleEvent(
            event = Lifecycle.Event.ON_START,
            once = true,
            task = {
                setAdjustResize()
            }
        )
    }
}

/**
 * Установка [WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING]
 */
private fun BottomSheetDialogFragment.setAdjustNothing() {
    dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
}

/**
 * Установка [WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE]
 */
private fun BottomSheetDialogFragment.setAdjustResize() {
    dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
}

/**
 * Also requires the view to be attached to a window; the keyboard is requested with SHOW_IMPLICIT.
 */
fun Fragment.showKeyboard(view: View?) {
    if (view != null && view.isAttachedToWindow && this@showKeyboard.activity != null) {
        val activity = this@showKeyboard.activity
        if (activity != null) {
            val imm = ContextCompat.getSystemService(activity, InputMethodManager::class.java)
            imm?.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
        }
    }
}
