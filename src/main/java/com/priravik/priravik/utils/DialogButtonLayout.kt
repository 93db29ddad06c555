/*
 * Builds a dialog's row of up to three buttons under three fixed view ids, taking positive,
 * negative and neutral texts. setupButtons is the only public entry; it either rebuilds the
 * buttons in code inside a RelativeLayout or fills in buttons the layout already holds. Both paths
 * send positive clicks to the listener's onDismiss, negative clicks to onConfirm and neutral
 * clicks to onCancel, each passing the dialog. The fill-in path then caps button widths against
 * the screen width, measures the row, shrinks the text of buttons whose words break across lines,
 * and hides the row if it ends with no measured size. Both build paths catch any Throwable and
 * return false rather than throw.
 */
package com.priravik.priravik.utils

import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout
import app.res.ResourceIds
import app.ui.dpToPxInt
import app.ui.hide
import app.ui.show
import com.google.android.material.button.MaterialButton
import id.AttrIds
import res.StringRes

/**
 * Holds no state; every member sits in the companion object and is called without an instance.
 */
class DialogButtonLayout {
    companion object {
        /**
         * Style 0 picks buttonStyle. Any other value picks buttonStyleAlt, and that includes the
         * defaults 1 and 2 used for the negative and neutral buttons.
         */
        private fun resolveButtonStyle(type: Int): Int = when (type) {
            0 -> AttrIds.buttonStyle
            else -> AttrIds.buttonStyleAlt
        }
        /**
         * Runs after layoutButtons has set any width caps. It only ever reduces text size and
         * never restores it, so each extra call on the same buttons shrinks them again.
         */
        private fun adjustButtonTextSizes(layout: ViewGroup?) {
            layout?.let {
                val b1 = it.findViewById<android.widget.Button>(ResourceIds.button_standart)
                val b2 = it.findViewById<android.widget.Button>(ResourceIds.button_alternative1)
                val b3 = it.findViewById<android.widget.Button>(ResourceIds.button_alternative2)
                // The !! calls need all three ids present in the layout; a missing one throws, and
                // the caller's try turns that into a false result.
                val count = (if (b1!!.visibility == View.VISIBLE) 1 else 0) +
                            (if (b2!!.visibility == View.VISIBLE) 1 else 0) +
                            (if (b3!!.visibility == View.VISIBLE) 1 else 0)
                // With one visible button or none, nothing is shrunk, because a lone button can
                // take the whole row.
                if (count > 1) {
                    // true when the line breaks split words apart
                    val isWrapped: (android.widget.Button?) -> Boolean = { btn ->
                        if (btn == null) false else try {
                            if (btn.lineCount > 1) {
                                // Compares the word count of the whole text with the words summed
                                // line by line. For example, "Cancel" broken into "Can" and "cel"
                                // gives 1 expected against 2 actual, so it counts as wrapped. A
                                // clean break between two words keeps both counts equal.
                                val expectedWords = btn.text.split(Regex("\\s+")).filter { it.isNotEmpty() }
                                val actualWords = mutableListOf<String>()
                                for (i in 0 until btn.lineCount) {
                                    val lineText = btn.text.subSequence(
                                        btn.layout.getLineStart(i),
                                        btn.layout.getLineEnd(i)).toString()
                                    actualWords.addAll(lineText.split(Regex("\\s+")).filter { it.isNotEmpty() })
                                }
                                // Reading btn.layout can throw while the button has no text layout
                                // yet; the catch below then treats the button as not wrapped.
                                expectedWords.size != actualWords.size
                            } else false
                        } catch (e: Throwable) { false }
                    }
                    val shrink: (android.widget.Button?) -> Unit = { btn ->
                        if (btn != null && btn.visibility == View.VISIBLE && isWrapped(btn)) {
                            // Each shrink takes 85 percent of the current pixel size, for example
                            // 16px becomes 13.6px.
                            val newSize = btn.textSize * 0.85f
                            btn.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, newSize)
                        }
                    }

                    shrink(b1)
                    shrink(b2)
                    shrink(b3)
                }
            }
        }
        /**
         * Measures the three buttons at their natural size and, if they overflow, sets maxWidth
         * caps on them. It returns true only when at least one button is visible with a non-zero
         * measured size, and in that case it also measures the whole layout so the caller can read
         * its size.
         */
        private fun layoutButtons(layout: ViewGroup?): Boolean {
            if (layout == null) return false
            return try {
                val b1 = layout.findViewById<android.widget.Button>(ResourceIds.button_standart)
                val b2 = layout.findViewById<android.widget.Button>(ResourceIds.button_alternative1)
                val b3 = layout.findViewById<android.widget.Button>(ResourceIds.button_alternative2)
                // UNSPECIFIED lets each button report its full natural width, which the overflow
                // test below compares against the limit.
                b1?.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
                b2?.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
                b3?.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
                // A button that is missing, not visible or has empty text counts as zero width and
                // zero margin, so it takes no share of the row.
                val getWidth: (Button?) -> Int = { btn ->
                    if (btn == null || btn.visibility != View.VISIBLE || btn.text.isNullOrEmpty()) 0
                    else btn.measuredWidth
                }
                val getStartMargin: (android.widget.Button?) -> Int = { btn ->
                    if (btn == null || btn.visibility != View.VISIBLE || btn.text.isNullOrEmpty()) 0
                    else (btn.layoutParams as? ViewGroup.MarginLayoutParams)?.marginStart ?: 0
                }
                val getEndMargin: (android.widget.Button?) -> Int = { btn ->
                    if (btn == null || btn.visibility != View.VISIBLE || btn.text.isNullOrEmpty()) 0
                    else (btn.layoutParams as? ViewGroup.MarginLayoutParams)?.marginEnd ?: 0
                }
                // 90% of the screen width
                val maxAllowedWidth = layout.context.resources.displayMetrics.widthPixels / 100 * 90
                // The limit uses integer division before multiplying: a 1080px screen gives 1080 /
                // 100 = 10, then 10 * 90 = 900.
                val total = getWidth(b1) + getWidth(b2) + getWidth(b3) +
                        getStartMargin(b1) + getStartMargin(b2) + getStartMargin(b3) +
                        getEndMargin(b1) + getEndMargin(b2) + getEndMargin(b3)
                // Only an overflowing row gets caps; otherwise the buttons keep their natural
                // widths.
                if (total > maxAllowedWidth) {
                    val reservedForB1 = getWidth(b1) + getStartMargin(b1)
                    val available = maxAllowedWidth - reservedForB1 -
                            ((b1?.layoutParams as? ViewGroup.MarginLayoutParams)?.marginEnd ?: 0)
                    // The first button's width is turned into a percentage of the limit in whole
                    // units. With a limit of 900, one unit is 9, so a 500px button scores 55; that
                    // is over 50, so it is capped at 450 and the other two share those 450. A
                    // narrower first button leaves them everything it does not use.
                    var maxSecondWidth = if (getWidth(b1) / (maxAllowedWidth / 100) > 50) {
                        b1?.maxWidth = (maxAllowedWidth / 100) * 50
                        b1?.maxWidth ?: 0
                    } else available
                    // The second and third buttons are capped only when their combined natural
                    // width exceeds their share.
                    if (maxSecondWidth < getWidth(b2) + getWidth(b3)) {
                        // The even split gives each of them half the share minus its own margins.
                        val allowedB2 = (maxSecondWidth / 2) - getStartMargin(b2) - getEndMargin(b2)
                        val allowedB3 = (maxSecondWidth / 2) - getStartMargin(b3) - getEndMargin(b3)
                        when {
                            getWidth(b2) > getWidth(b3) -> {
                                // The wider button gets what remains after the narrower one's full
                                // width. With a share of 450, widths of 260 and 240, and 8px
                                // margins on each side, that is 450 - 240 - 16 = 194, which is
                                // within 225, so it stands and the narrower button stays uncapped.
                                // A result of zero or less, or one above half the share, falls
                                // back to the even split.
                                b2?.maxWidth = maxSecondWidth - getWidth(b3) - getStartMargin(b2) - getEndMargin(b2)
                                if ((b2?.maxWidth ?: 0) <= 0 || (b2?.maxWidth ?: 0) > maxSecondWidth / 2) {
                                    b2?.maxWidth = allowedB2
                                    b3?.maxWidth = allowedB3
                                }
                            }
                            getWidth(b3) > getWidth(b2) -> {
                                b3?.maxWidth = maxSecondWidth - getWidth(b2) - getStartMargin(b3) -
                                    ((b3?.layoutParams as? ViewGroup.MarginLayoutParams)?.marginEnd ?: 0)
                                if ((b3?.maxWidth ?: 0) <= 0 || (b3?.maxWidth ?: 0) > maxSecondWidth / 2) {
                                    b2?.maxWidth = allowedB2
                                    b3?.maxWidth = allowedB3
                                }
                            }
                            else -> {
                                b2?.maxWidth = allowedB2
                                b3?.maxWidth = allowedB3
                            }
                        }
                    }
                }
                // The !! calls again need all three ids present; a throw here is caught and
                // returns false.
                val success = (b1!!.visibility == View.VISIBLE || b2!!.visibility == View.VISIBLE || b3!!.visibility == View.VISIBLE) &&
                    (b1.measuredWidth > 0 || b2.measuredWidth > 0 || b3.measuredWidth > 0) &&
                    (b1.measuredHeight > 0 || b2.measuredHeight > 0 || b3.measuredHeight > 0)
                // Measuring the layout gives setupStaticButtons the measuredWidth and
                // measuredHeight it checks.
                if (success) layout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
                success
            } catch (e: Throwable) {
                false
            }
        }
        fun setupButtons(
            isDynamic: Boolean = false,
            dialog: DialogInterface? = null,
            buttonsLayout: ViewGroup?,
            positiveText: CharSequence? = null,
            positiveStyle: Int = 0,
            negativeText: CharSequence? = null,
            negativeStyle: Int = 1,
            neutralText: CharSequence? = null,
            neutralStyle: Int = 2,
            listener: DialogCallback? = null
        ): Boolean {
            if (buttonsLayout == null) return false
            // The dynamic path runs only when isDynamic is set and the layout is a RelativeLayout.
            // Every other case, including isDynamic with another layout type, falls back to the
            // static path, which ignores the three style arguments.
            return if (isDynamic && buttonsLayout is RelativeLayout) {
                return setupDynamicButtons(dialog, buttonsLayout, positiveText, positiveStyle, negativeText, negativeStyle, neutralText, neutralStyle, listener)
            } else {
                return setupStaticButtons(dialog, buttonsLayout, positiveText, negativeText, neutralText, listener)
            }
        }
        private fun setupDynamicButtons(
            dialog: DialogInterface?,
            buttonsLayout: RelativeLayout,
            positiveText: CharSequence?,
            positiveStyle: Int,
            negativeText: CharSequence?,
            negativeStyle: Int,
            neutralText: CharSequence?,
            neutralStyle: Int,
            listener: DialogCallback?
        ) = try {
            val context = buttonsLayout.context
            // Removing all children means any buttons from the XML or from a previous call are
            // replaced, not reused.
            buttonsLayout.removeAllViews()
            buttonsLayout.visibility = View.VISIBLE
            // This invisible zero-size view sits in the centre and splits the row: the end button
            // spans from it to the end edge, and the start button spans from the start edge to it.
            val spacerView = View(context).apply {
                id = View.generateViewId()
                visibility = View.INVISIBLE
            }
            buttonsLayout.addView(spacerView.apply {
                layoutParams = RelativeLayout.LayoutParams(0, 0).apply { addRule(RelativeLayout.CENTER_IN_PARENT, spacerView.id) }
            })
            // Blank counts as missing here, so whitespace-only text gets no button. The static
            // path only skips null or empty text.
            val totalButtons = listOf(positiveText, negativeText, neutralText).count { !it.isNullOrBlank() }
            // With zero or one text there is a single full-width button, and its style always
            // comes from positiveStyle.
            if (totalButtons < 2) {
                val singleBtn = MaterialButton(context, null, resolveButtonStyle(positiveStyle)).apply {
                    id = ResourceIds.button_standart
                    // With no text at all, the default string is shown.
                    text = if (totalButtons == 1) listOf(positiveText, negativeText, neutralText).first { !it.isNullOrBlank() }
                        else context.getString(StringRes.defaultButtonText)
                    layoutParams = RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT
                    ).apply {
                        val margin = context.dpToPxInt(8)
                        setMargins(margin, margin, margin, margin)
                    }
                    val padding = context.dpToPxInt(8)
                    setPadding(padding, padding, padding, padding)
                    // The action follows whichever text was supplied. Negative alone calls
                    // onConfirm and neutral alone calls onCancel; positive alone, or no text,
                    // calls onDismiss.
                    setOnClickListener {
                        when {
                            totalButtons == 1 && !negativeText.isNullOrBlank() -> listener?.onConfirm(dialog)
                            totalButtons == 1 && !neutralText.isNullOrBlank() -> listener?.onCancel(dialog)
                            else -> listener?.onDismiss(dialog)
                        }
                    }
                }
                buttonsLayout.addView(singleBtn)
                // Gone placeholders take the two unused ids, so each of the three ids still maps
                // to a view inside the layout.
                buttonsLayout.addView(createSpacerView(ResourceIds.button_alternative1, context))
                buttonsLayout.addView(createSpacerView(ResourceIds.button_alternative2, context))
            } else {
                // With no positive text, the neutral button moves into the end slot under its own
                // id and click action. The standard id then goes to a placeholder.
                val neutralAtEnd = positiveText.isNullOrBlank()
                val positionBtn = MaterialButton(context, null, resolveButtonStyle(
                    if (neutralAtEnd) neutralStyle else positiveStyle
                )).apply {
                    id = if (neutralAtEnd) ResourceIds.button_alternative2 else ResourceIds.button_standart
                    text = if (neutralAtEnd) neutralText else positiveText
                    // Zero width lets the two side rules set the size, so this button fills the
                    // half between the centre anchor and the end edge.
                    layoutParams = RelativeLayout.LayoutParams(0, RelativeLayout.LayoutParams.WRAP_CONTENT).apply {
                        addRule(RelativeLayout.ALIGN_PARENT_END, id)
                        addRule(RelativeLayout.END_OF, spacerView.id)
                        val margin = context.dpToPxInt(8)
                        setMargins(margin, margin, margin, margin)
                    }
                    val padding = context.dpToPxInt(8)
                    setPadding(padding, padding, padding, padding)
                    setOnClickListener { if (neutralAtEnd) listener?.onCancel(dialog) else listener?.onDismiss(dialog) }
                }
                buttonsLayout.addView(positionBtn)
                // The neutral text moves to the start slot only when negative is blank. It cannot
                // also take the end slot, because that would leave at most one non-blank text and
                // the single-button branch would have run.
                val useNeutral = negativeText.isNullOrBlank() && !neutralText.isNullOrBlank()
                val negBtn = MaterialButton(context, null, resolveButtonStyle(
                    if (useNeutral) neutralStyle else negativeStyle
                )).apply {
                    id = if (useNeutral) ResourceIds.button_alternative2 else ResourceIds.button_alternative1
                    text = if (useNeutral) neutralText else negativeText
                    layoutParams = RelativeLayout.LayoutParams(0, RelativeLayout.LayoutParams.WRAP_CONTENT).apply {
                        addRule(RelativeLayout.ALIGN_PARENT_START, id)
                        addRule(RelativeLayout.START_OF, spacerView.id)
                        val margin = context.dpToPxInt(8)
                        setMargins(margin, margin, margin, margin)
                    }
                    val padding = context.dpToPxInt(8)
                    setPadding(padding, padding, padding, padding)
                    setOnClickListener {
                        if (useNeutral) listener?.onCancel(dialog)
                        else listener?.onConfirm(dialog)
                    }
                }
                buttonsLayout.addView(negBtn)
                // With all three texts, neutral gets a full-width button on its own row below the
                // end button.
                if (totalButtons == 3) {
                    val extraBtn = MaterialButton(context, null, resolveButtonStyle(neutralStyle)).apply {
                        id = ResourceIds.button_alternative2
                        text = neutralText
                        layoutParams = RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT
                        ).apply {
                            addRule(RelativeLayout.BELOW, positionBtn.id)
                            val margin = context.dpToPxInt(8)
                            setMargins(margin, margin, margin, margin)
                        }
                        val padding = context.dpToPxInt(8)
                        setPadding(padding, padding, padding, padding)
                        setOnClickListener { listener?.onCancel(dialog) }
                    }
                    buttonsLayout.addView(extraBtn)
                } else {
                    // With two buttons, the placeholder takes whichever id is still unused:
                    // alternative1 when neutral replaced negative, standart when neutral replaced
                    // positive, otherwise alternative2.
                    buttonsLayout.addView(createSpacerView(
                        when {
                            useNeutral -> ResourceIds.button_alternative1
                            neutralAtEnd -> ResourceIds.button_standart
                            else -> ResourceIds.button_alternative2
                        },
                        context
                    ))
                }
            }
            // Reaching the end counts as success; this path does not measure the result or check
            // its size.
            true
        } catch (e: Throwable) {
            false
        }
        /**
         * Gone, zero-size and with the given id, so lookups by that id find a view that takes no
         * space.
         */
        private fun createSpacerView(viewId: Int, context: Context): View {
            return View(context).apply {
                id = viewId
                layoutParams = ViewGroup.LayoutParams(0, 0)
                visibility = View.GONE
            }
        }
        private fun setupStaticButtons(
            dialog: DialogInterface?,
            buttonsLayout: ViewGroup,
            positiveText: CharSequence?,
            negativeText: CharSequence?,
            neutralText: CharSequence?, listener: DialogCallback?
        ) = try {
            // Fills in whatever buttons the layout already has under the three ids; a missing
            // button is skipped by the safe calls.
            buttonsLayout.show()
            buttonsLayout.findViewById<android.widget.Button>(ResourceIds.button_standart)?.let { btn1 ->
                if (positiveText.isNullOrEmpty()) btn1.hide() else {
                    btn1.text = positiveText
                    btn1.setOnClickListener { listener?.onDismiss(dialog) }
                    btn1.show()
                }
            }
            buttonsLayout.findViewById<android.widget.Button>(ResourceIds.button_alternative1)?.let { btnAlt1 ->
                if (negativeText.isNullOrEmpty()) btnAlt1.hide() else {
                    btnAlt1.text = negativeText
                    btnAlt1.setOnClickListener { listener?.onConfirm(dialog) }
                    btnAlt1.show()
                }
            }
            buttonsLayout.findViewById<android.widget.Button>(ResourceIds.button_alternative2)?.let { btnAlt2 ->
                if (neutralText.isNullOrEmpty()) btnAlt2.hide() else {
                    btnAlt2.text = neutralText
                    btnAlt2.setOnClickListener { listener?.onCancel(dialog) }
                    btnAlt2.show()
                }
            }
            // When all three texts are empty, the standard button is shown with the default text
            // and dismisses on click, so the row never ends up empty.
            if (positiveText.isNullOrEmpty() && negativeText.isNullOrEmpty() && neutralText.isNullOrEmpty()) {
                buttonsLayout.findViewById<android.widget.Button>(ResourceIds.button_standart)?.let { btn1 ->
                    btn1.text = btn1.context.getString(StringRes.defaultButtonText)
                    btn1.setOnClickListener { listener?.onDismiss(dialog) }
                    btn1.show()
                }
            }
            // Width caps are set before text sizes are adjusted, so the wrap check looks at
            // buttons that already have their caps.
            val success = layoutButtons(buttonsLayout)
            adjustButtonTextSizes(buttonsLayout)
            // Success also needs the layout itself to be visible and to have a non-zero measured
            // size from the measure pass in layoutButtons.
            val layoutSuccess = success && buttonsLayout.visibility == View.VISIBLE &&
                buttonsLayout.measuredWidth > 0 && buttonsLayout.measuredHeight > 0
            // On failure the whole row is hidden rather than left half laid out.
            if (!layoutSuccess) buttonsLayout.hide()
            layoutSuccess
        } catch (e: Throwable) {
            false
        }
    }
}
