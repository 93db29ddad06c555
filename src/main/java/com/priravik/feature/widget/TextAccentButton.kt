/*
 * A section card that puts one inflated item view into each section, fills the first two with text
 * and colors from attributes, and reports item clicks to an OnSectionClickListener by section
 * index. Attributes must be read before the sections are filled, because the item layout comes
 * from them. Every item view gets the same generated id, and the per-section methods find an item
 * or its text1 view by searching inside that one section.
 */
package com.priravik.feature.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.LayoutRes
import androidx.core.view.isVisible
import app.ui.setOnDebouncedClickListener
import id.StyleableAttrs
import app.res.parse

open class TextAccentButton constructor(
    context: Context,
    attrs: AttributeSet?
) : SectionCardView(context, attrs) {

    @LayoutRes
    private var itemLayoutRes: Int = 0

    private var firstText: String? = null

    @ColorInt
    private var firstTextColor: Int? = null

    private var secondText: String? = null

    @ColorInt
    private var secondTextColor: Int? = null

    private var viewId: Int? = null

    init {
        readAttributes(context, attrs)
        viewId = View.generateViewId()
        sections.forEachIndexed { i, section ->
            val view = runCatching {
                LayoutInflater.from(context).inflate(itemLayoutRes, this, false)
            }.getOrNull()
            if (view != null) {
                viewId?.let { view.id = it }
                view.setOnDebouncedClickListener {
                    handleClick(i)
                }
                view.findViewById<TextView?>(android.R.id.text1)?.let {
                    // The text view takes no focus or clicks, so taps reach the item view and its
                    // listener.
                    it.isFocusable = false
                    it.isClickable = false
                    // Only sections 0 and 1 get text and color from attributes; any further
                    // section starts with no text.
                    when (i) {
                        0 -> {
                            it.text = firstText
                            firstTextColor?.let { color -> it.setTextColor(color) }
                        }
                        1 -> {
                            it.text = secondText
                            secondTextColor?.let { color -> it.setTextColor(color) }
                        }
                        else -> it.text = null
                    }
                }

                (section as? ViewGroup)?.addView(view)
            }
        }
    }

    private fun readAttributes(context: Context, attrs: AttributeSet?) {
        context.theme.obtainStyledAttributes(
            attrs,
            StyleableAttrs.TextAccentButton,
            0,
            0
        ).parse {
            itemLayoutRes = getResourceId(StyleableAttrs.TextAccentButton_itemLayout, 0)

            firstText = getString(StyleableAttrs.TextAccentButton_firstText)
            firstTextColor = getColor(StyleableAttrs.TextAccentButton_firstTextColor, Color.BLACK)

            secondText = getString(StyleableAttrs.TextAccentButton_secondText)
            secondTextColor = getColor(StyleableAttrs.TextAccentButton_secondTextColor, Color.BLACK)
        }
    }

    /**
     * Null until setCallbacks is called, or after clearCallbacks; item clicks are ignored then.
     */
    private var callbacks: OnSectionClickListener? = null

    private fun handleClick(index: Int) {
        callbacks?.onSectionClick(index)
    }

    /**
     * An index outside the sections reads as not visible.
     */
    fun isSectionVisible(index: Int) = sections.getOrNull(index)?.isVisible == true

    /**
     * Clicks the item view in code, so the click goes through the same listener as a tap. An
     * unknown index or a section without an item does nothing, and any exception is swallowed.
     */
    open fun performSectionClick(index: Int) {
        runCatching {
            viewId?.let {
                sections.getOrNull(index)?.findViewById<View?>(it)?.performClick()
            }
        }
    }

    interface OnSectionClickListener {
        fun onSectionClick(index: Int)
    }

    fun clearCallbacks() {
        callbacks = null
    }

    fun setCallbacks(callbacks: OnSectionClickListener?) {
        this.callbacks = callbacks
    }

    fun setSectionText(index: Int, text: CharSequence?) {
        runCatching {
            sections.getOrNull(index)
                ?.findViewById<TextView?>(android.R.id.text1)
                ?.text = text
        }
    }

    fun setSectionTextValue(index: Int, text: String?) {
        runCatching {
            sections.getOrNull(index)
                ?.findViewById<TextView?>(android.R.id.text1)
                ?.text = text
        }
    }

    /** A loading section is dimmed and takes no clicks until its answer comes. */
    fun setSectionLoading(index: Int, loading: Boolean) {
        // The item view is disabled too, since the click listener sits on the item rather than on
        // the section.
        sections.getOrNull(index)?.let {
            it.alpha = if (loading) 0.5f else 1f
            it.isEnabled = !loading
            viewId?.let { id -> it.findViewById<View?>(id)?.isEnabled = !loading }
        }
    }

    fun setSectionVisible(index: Int, visible: Boolean) {
        setSectionVisible(index, visible, false)
    }
}
