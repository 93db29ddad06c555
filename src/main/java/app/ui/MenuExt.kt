/*
 * Tints menu icons; each drawable is mutated first so other users of it keep their colour, and a
 * null menu or item is ignored.
 */
package app.ui

import android.view.Menu
import android.view.MenuItem
import androidx.annotation.ColorInt
import androidx.core.view.iterator

fun MenuItem?.tintIcon(@ColorInt color: Int) {
    val icon = this?.icon?.mutate()
    icon?.setTint(color)
    this?.icon = icon
}

fun Menu?.tintMenu(@ColorInt color: Int) {
    if (this != null) {
        for (item in this) {
            item.tintIcon(color)
        }
    }
}
