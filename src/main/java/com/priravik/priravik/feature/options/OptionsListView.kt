package com.priravik.priravik.feature.options

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.priravik.priravik.struct.Option
import com.priravik.priravik.struct.OrderDetails
import com.priravik.priravik.struct.VisibilityType

/**
 * An order's options as rows (OptionViewFactory's), as the order screens and panels show them; each option the
 * rider changes takes its new value and is reported to the listener.
 */
class OptionsListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    interface OptionChangedListener {
        fun onOptionChanged(option: Option)
    }

    private var listener: OptionChangedListener? = null
    private var options: List<Option> = emptyList()
    private var blockedList: List<String> = emptyList()

    init {
        orientation = VERTICAL
    }

    fun setOptionChangedListener(listener: OptionChangedListener?) {
        this.listener = listener
    }

    /** Shows [values]; those keyed in [blockedList] can't be changed. No caller asks for a header row. */
    fun setOptions(values: List<Option>?, blockedList: List<String>, orderServiceData: OrderDetails?, withHeader: Boolean) {
        options = values.orEmpty()
        this.blockedList = blockedList
        refresh(orderServiceData, false, withHeader)
    }

    /**
     * Draws the rows again for [order] (an option hidden for it is left out, a disabled one can't be changed);
     * with [highlightEmpty] the empty text options are marked.
     */
    fun refresh(order: OrderDetails?, highlightEmpty: Boolean, withHeader: Boolean) {
        removeAllViews()
        val factory = OptionViewFactory(context, LayoutInflater.from(context), object : OptionViewFactory.OptionChangeListener {
            override fun onOptionChanged(option: Option, newValue: String?) {
                option.value = newValue
                listener?.onOptionChanged(option)
            }
        })
        options.forEach { option ->
            val visibility = option.resolveVisibility(order)
            if (visibility != VisibilityType.HIDDEN) {
                val blocked = visibility == VisibilityType.DISABLED || blockedList.contains(option.key)
                addView(factory.createOptionView(this, option, blocked, highlightEmpty))
            }
        }
        OptionViewFactory.TextLayoutListener.attachTo(this)
    }
}
