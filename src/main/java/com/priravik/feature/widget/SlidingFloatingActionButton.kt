/*
 * A FrameLayout that hosts a FloatingActionButton created in code, whose icon comes from this
 * view's own styled attribute. The attribute is read first in init, and the inner button is built
 * and added afterwards, so the drawable is ready when the button is set up.
 */
package com.priravik.feature.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import androidx.core.content.ContextCompat
import app.res.parse
import id.StyleableAttrs

class SlidingFloatingActionButton @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attributeSet, defStyleAttr) {

    private val fab: FloatingActionButton

    private var iconDrawable: Drawable? = null

    init {
        context.theme.obtainStyledAttributes(
            attributeSet,
            StyleableAttrs.SlidingFloatingActionButton,
            defStyleAttr,
            0
        ).parse {
            // When the icon attribute is missing, the resource id is 0 and the drawable lookup
            // fails; runCatching turns that into a null icon, so no drawable is set.
            iconDrawable = runCatching {
                ContextCompat.getDrawable(
                    context,
                    getResourceId(StyleableAttrs.SlidingFloatingActionButton_icon, 0)
                )
            }.getOrNull()
        }

        isClickable = true
        isFocusable = true
        layoutDirection = View.LAYOUT_DIRECTION_LOCALE

        // The inner button gets the same attribute set and default style, so attributes written on
        // this view also reach it.
        fab = FloatingActionButton(context, attributeSet, defStyleAttr).also {
            it.id = View.generateViewId()
            iconDrawable?.let { drawable -> it.setImageDrawable(drawable) }
            addView(it)
        }
    }
}
