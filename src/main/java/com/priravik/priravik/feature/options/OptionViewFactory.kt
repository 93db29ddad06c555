/*
 * Builds one row view per Option, choosing among three inflated layouts by the option's type
 * string: a switch row for "boolean", a switch plus a horizontal chip list for "list", and a
 * button that opens EditTextOptionPanel for any other type. Each row reports value changes to the
 * single OptionChangeListener passed in. List rows, and blocked boolean rows, can call it while
 * they are still being built, so callers must handle callbacks before createOptionView returns.
 * List rows pair OptionListAdapter with OptionListSelectionListener to track the chosen chip, and
 * text rows use EditTextResultListener to apply panel results. After rows are added to a
 * container, hideLastDivider clears the divider of the bottom visible row, and TextLayoutListener
 * pads titles that wrap.
 */
package com.priravik.priravik.feature.options

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import attrs.AttrIds
import app.binding.ItemOptionBinding
import app.colors.ChatColors
import app.decoration.SpaceItemDecoration
import app.linkitems.KeyValue
import app.res.LayoutIds
import app.res.ResourceIds
import app.strings.StringRes
import app.ui.dpToPxInt
import app.ui.findFragmentActivity
import app.ui.graphics.AnimationHelper
import app.ui.graphics.AvatarBitmaps
import app.ui.hide
import app.ui.resolveThemeAttr
import app.ui.setInvisible
import app.ui.setOnDebouncedClickListener
import app.ui.setVisibilityState
import app.ui.show
import com.priravik.priravik.struct.Option
import com.priravik.tools.ui.PaddingItemDecoration
import mapping2.toLocation

/**
 * Factory for creating option views based on their type.
 */
class OptionViewFactory(
    private val context: Context,
    private val inflater: LayoutInflater,
    private val callBack: OptionChangeListener
) {
    
    /**
     * Callback interface for option changes
     */
    interface OptionChangeListener {
        /**
         * A null newValue is sent when a switch is turned off, a list finds no match, or a blocked
         * boolean row is built; otherwise it carries "1" for a boolean, the chosen item key for a
         * list, or the panel's value for a text row.
         */
        fun onOptionChanged(option: Option, newValue: String?)
    }

    /**
     * Creates the appropriate view for an option based on its type.
     */
    fun createOptionView(
        vOptionsContainer: ViewGroup,
        option: Option,
        blocked: Boolean,
        highlightEmpty: Boolean = false,
        withDivider: Boolean = true
    ): View {
        // Types are matched as exact strings; any value other than "boolean" or "list" falls
        // through to the text row, which is the only one that uses highlightEmpty.
        return if (option.type == "boolean") {
            createBooleanOptionView(vOptionsContainer, option, blocked, withDivider)
        } else if (option.type == "list") {
            createListOptionView(vOptionsContainer, option, blocked, withDivider)
        } else {
            createTextOptionView(vOptionsContainer, option, blocked, highlightEmpty, withDivider)
        }
    }

    private fun createBooleanOptionView(
        parent: ViewGroup,
        option: Option,
        blocked: Boolean,
        withDivider: Boolean
    ): View {
        val view = inflater.inflate(LayoutIds.item_option_boolean, parent, false)
        val vTitle = view.findViewById<TextView>(ResourceIds.tvTitle)
        val vHint = view.findViewById<TextView>(ResourceIds.tvHint)
        val vPrice = view.findViewById<TextView>(ResourceIds.tvPrice)
        val vSwitch = view.findViewById<SwitchCompat>(ResourceIds.chOption)
        val vDivider = view.findViewById<View>(ResourceIds.vDivider)

        vTitle.text = option.name
        vSwitch.contentDescription = option.name
        vHint.text = option.description
        vHint.visibility = if (option.description.isNullOrBlank()) View.GONE else View.VISIBLE
        vPrice.text = option.priceTextFormatted

        // A blocked row reports a cleared value before anything else, but the switch state set
        // next still comes from the stored value or selected key, so the reported value and the
        // drawn state can differ.
        if (blocked) {
            callBack.onOptionChanged(option, null)
        }
        // Checked when either the value or getSelectedKey() is exactly "1"; for example, value "0"
        // with selected key "1" still shows checked.
        vSwitch.isChecked = "1" == option.value || "1" == option.getSelectedKey()
        vSwitch.isEnabled = !blocked
        vDivider.visibility = if (withDivider) View.VISIBLE else View.INVISIBLE
        
        if (!blocked) {
            // Toggling first and then reading isChecked makes the callback carry the new state:
            // off to on sends "1", on to off sends null.
            view.setOnClickListener {
                vSwitch.toggle()
                callBack.onOptionChanged(option, if (vSwitch.isChecked) "1" else null)
            }
        } else {
            view.setOnClickListener(null)
            // For blocked rows, a non-blank disableDescription replaces the hint and forces it
            // visible, even when the normal description was blank.
            if (!option.visibleParams?.disableDescription.isNullOrBlank()) {
                vHint.text = option.visibleParams?.disableDescription
                vHint.visibility = View.VISIBLE
            }
        }
        
        return view
    }

    private fun createListOptionView(
        parent: ViewGroup,
        option: Option,
        blocked: Boolean,
        withDivider: Boolean
    ): View {
        val view = inflater.inflate(LayoutIds.item_option_list, parent, false)
        val vTitle = view.findViewById<TextView>(ResourceIds.tvTitle)
        val vHint = view.findViewById<TextView>(ResourceIds.tvHint)
        val vPrice = view.findViewById<TextView>(ResourceIds.tvPrice)
        val vText = view.findViewById<TextView>(ResourceIds.tvText)
        val vList = view.findViewById<RecyclerView>(ResourceIds.rvOption)
        val vSwitch = view.findViewById<SwitchCompat>(ResourceIds.chListOption)
        val vDivider = view.findViewById<View>(ResourceIds.vDivider)

        vTitle.text = option.name
        vList.contentDescription = option.name
        vSwitch.contentDescription = option.name
        vPrice.text = option.priceTextFormatted
        vText.contentDescription = option.name
        // Tapping the label only toggles when the switch is visible, so rows whose switch is
        // hidden ignore the tap.
        vText.setOnClickListener {
            if (vSwitch.visibility == View.VISIBLE) {
                vSwitch.toggle()
            }
        }
        
        // The title's line count is only known after layout, so its padding is adjusted later by
        // the listener.
        vTitle.viewTreeObserver.addOnGlobalLayoutListener(TextLayoutListener(vTitle))
        
        if (!option.description.isNullOrBlank()) {
            vHint.show()
            vHint.text = option.description
        } else {
            vHint.hide()
        }
        
        if (withDivider) {
            vDivider.show()
        } else {
            vDivider.setInvisible()
        }
        
        vSwitch.isEnabled = !blocked
        val itemValue = option.value
        
        // Both branches set the switch state before the change listener below is attached, so
        // those assignments do not trigger it.
        if (blocked) {
            handleDisabledListOption(vList, vText, vSwitch, option, itemValue)
        } else {
            handleEnabledListOption(vList, vSwitch, option, itemValue)
        }

        // Set while the initial state is applied, so the listener skips the animation
        var layoutRunnable = true

        // layoutRunnable is cleared right after this listener is attached, so every later toggle
        // takes the animated path through AnimationHelper.animateLayoutChange with a 250 ms
        // duration.
        vSwitch.setOnCheckedChangeListener { _, isChecked ->
            val block = fun(notify: Boolean) {
                if (isChecked) {
                    if (notify && vList.visibility != View.VISIBLE) {
                        vList.alpha = 0f
                        // The list starts offset sideways by a third of the row's measured height,
                        // so a 150 px row starts it 50 px to the side; it then slides back to 0
                        // while fading in after a 250 ms delay.
                        vList.translationX = view.getMeasuredHeight() / 3.toFloat()
                        vList.animate().cancel()
                        vList.animate().alpha(1f).translationX(0f).setStartDelay(250L).setDuration(250L)
                            .withStartAction { 
                                // Clearing the pool and rebinding as the animation starts makes
                                // every chip redraw with the current selection colours.
                                vList.recycledViewPool.clear()
                                vList.adapter?.notifyDataSetChanged()
                            }
                            .start()
                    }
                    vList.show()
                    (vList.adapter as? OptionListAdapter)?.setSelectedPosition(0)
                    // Turning the switch on always resets to the first item, whatever was chosen
                    // before; for keys [s, m, l] it reports "s", and an empty or null list reports
                    // null.
                    callBack.onOptionChanged(option, option.list?.firstOrNull()?.key)
                } else {
                    vList.hide()
                    callBack.onOptionChanged(option, null)
                }
            }
            
            if (layoutRunnable) {
                block(false)
            } else {
                AnimationHelper.animateLayoutChange(view, 250L, { block(true) }).start()
            }
        }
        
        layoutRunnable = false
        
        return view
    }

    private fun handleDisabledListOption(
        vList: RecyclerView,
        vText: TextView,
        vSwitch: SwitchCompat,
        option: Option,
        itemValue: String?
    ) {
        // A null list is treated as empty, so the label lookups below produce null text.
        val items = option.list ?: mutableListOf()
        
        // With no stored value, the switch is shown off and disabled, and the list and label are
        // hidden; the label text set below is kept while hidden.
        if (itemValue.isNullOrBlank()) {
            vSwitch.isChecked = false
            vSwitch.show()
            vList.hide()
            vText.hide()
            
            if (option.getSelectedKey().isNullOrBlank()) {
                vText.text = context.getString(StringRes.option_no_value)
            } else {
                var position = -1
                for ((index, value) in items.withIndex()) {
                    if (value.key == option.getSelectedKey()) {
                        position = index
                        break
                    }
                }
                // A key that matches no item leaves position at -1, which falls back to the first
                // item. For keys [a, b, c], key "c" gives index 2 and c's label, while key "z"
                // gives a's label.
                vText.text = if (position > 0) items.getOrNull(position)?.value else items.getOrNull(0)?.value
            }
        } else {
            // With a stored value, the switch is hidden and the matching label is shown read-only,
            // using the same first-item fallback.
            vSwitch.isChecked = false
            vSwitch.hide()
            vList.hide()
            vText.show()
            
            var position = -1
            for ((index, value) in items.withIndex()) {
                if (value.key == itemValue) {
                    position = index
                    break
                }
            }
            vText.text = if (position > 0) items.getOrNull(position)?.value else items.getOrNull(0)?.value
        }
    }

    private fun handleEnabledListOption(
        vList: RecyclerView,
        vSwitch: SwitchCompat,
        option: Option,
        itemValue: String?
    ) {
        // Each list entry is mapped through toLocation into a KeyValue, and the adapter only sees
        // this converted list; a null option list gives an empty adapter.
        val items = mutableListOf<KeyValue>()
        option.list?.forEach { items.add(it.toLocation()) }
        
        val adapter = OptionListAdapter(items)
        adapter.setItemSelectionListener(OptionListSelectionListener(adapter, this, option))
        
        val padding = vList.context.dpToPxInt(16)
        vList.layoutManager = LinearLayoutManager(vList.context, LinearLayoutManager.HORIZONTAL, false)
        // The RecyclerView comes from a freshly inflated row, so each list gets a single set of
        // these decorations.
        vList.addItemDecoration(PaddingItemDecoration(1, padding, padding))
        vList.addItemDecoration(SpaceItemDecoration(padding, Gravity.END))
        vList.adapter = adapter
        
        // A stored value takes priority over getSelectedKey(). On a match, the item is selected,
        // scrolled into view 16 dp from the start and reported. If no key matches, the switch
        // stays on and the list stays shown, with no selection and no callback.
        if (!itemValue.isNullOrBlank()) {
            vSwitch.isChecked = true
            
            for (j in items.indices) {
                if (items[j].key != itemValue) {
                    continue
                }
                adapter.setSelectedPosition(j)
                (vList.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(j, vList.context?.dpToPxInt(16) ?: 0)
                callBack.onOptionChanged(option, items[j].key)
                break
            }
            
            vSwitch.show()
            vList.show()
        } else {
            // Falls back to the selected key. A match behaves like the stored-value case; no match
            // or a blank key turns the switch off, clears the selection, scrolls home, reports
            // null and hides the list.
            val selectedKey = option.getSelectedKey()
            if (!selectedKey.isNullOrBlank()) {
                var found = false
                for (item in items) {
                    if (option.getSelectedKey() == item.key) {
                        vSwitch.isChecked = true
                        val position = items.indexOf(item)
                        adapter.setSelectedPosition(position)
                        (vList.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(position, vList.context?.dpToPxInt(16) ?: 0)
                        callBack.onOptionChanged(option, item.key)
                        vList.show()
                        found = true
                        break
                    }
                }
                if (!found) {
                    vSwitch.isChecked = false
                    adapter.setSelectedPosition(-1)
                    vList.scrollToPosition(0)
                    callBack.onOptionChanged(option, null)
                    vList.hide()
                }
            } else {
                vSwitch.isChecked = false
                adapter.setSelectedPosition(-1)
                vList.scrollToPosition(0)
                callBack.onOptionChanged(option, null)
                vList.hide()
            }
        }
    }

    private fun createTextOptionView(
        parent: ViewGroup,
        option: Option,
        blocked: Boolean,
        highlightEmpty: Boolean,
        withDivider: Boolean
    ): View {
        val view = inflater.inflate(LayoutIds.item_option_text, parent, false)
        
        val vTitle = view.findViewById<TextView>(ResourceIds.tvTitle)
        val vHint = view.findViewById<TextView>(ResourceIds.tvHint)
        val vPrice = view.findViewById<TextView>(ResourceIds.tvPrice)
        val vButton = view.findViewById<Button>(ResourceIds.btnOption)
        val vDivider = view.findViewById<View>(ResourceIds.vDivider)

        vTitle.text = option.name
        
        if (!option.description.isNullOrBlank()) {
            vHint.show()
            vHint.text = option.description
        } else {
            vHint.hide()
        }
        
        // A null or empty value shows the placeholder string; for example, "" shows the
        // placeholder and "abc" shows "abc".
        vButton.text = if (option.value.isNullOrEmpty()) parent.context.getString(StringRes.option_value_placeholder) else option.value
        vButton.isEnabled = !blocked
        vButton.isClickable = !blocked
        vPrice.text = option.priceTextFormatted
        
        if (withDivider) {
            vDivider.show()
        } else {
            vDivider.setInvisible()
        }

        if (highlightEmpty) {
            // Only when highlightEmpty is set, a filled value uses the themed value colour and an
            // empty one uses option_empty_value_color; EditTextResultListener applies the same
            // rule after an edit.
            vButton.setTextColor(if (!option.value.isNullOrEmpty()) context.resolveThemeAttr(AttrIds.option_value_text_color) else ContextCompat.getColor(context, ChatColors.option_empty_value_color))
        }

        if (!blocked) {
            // One result listener is created per row and reused for every panel opened from this
            // button.
            val resultListener = EditTextResultListener(highlightEmpty, vButton, this, parent, option)
            
            vButton.setOnDebouncedClickListener {
                // If the clicked view has no FragmentActivity, nothing opens; otherwise the panel
                // gets option.clone() and is shown under the tag "EditTextOptionPanel".
                val fragment = it?.findFragmentActivity()?.supportFragmentManager
                if (fragment != null) {
                    EditTextOptionPanel.create(
                        option.clone(),
                        highlightEmpty,
                        resultListener
                    ).show(fragment, "EditTextOptionPanel")
                }
            }
        } else if (!option.visibleParams?.disableDescription.isNullOrBlank()) {
            // Blocked text rows swap in disableDescription but leave the hint's visibility alone,
            // so a hint hidden because the description was blank stays hidden.
            vHint.text = option.visibleParams?.disableDescription
        }

        return view
    }

    // Adapter for list options
    class OptionListAdapter(
        private val objects: List<KeyValue>,
        selectedItemPosition: Int = -1
    ) : RecyclerView.Adapter<OptionListAdapter.ItemViewHolder>() {
        
        /**
         * Index into objects, or -1 for no selection.
         */
        private var selectedPosition: Int = selectedItemPosition
        private var itemClickListener: ItemSelectionListener? = null
        
        interface ItemSelectionListener {
            fun onItemSelected(position: Int, item: KeyValue)
        }
        
        class ItemViewHolder(val binding: ItemOptionBinding) : RecyclerView.ViewHolder(binding.root)

        /**
         * Returns null when nothing is selected or the index is out of range.
         */
        fun getSelectedItem(): KeyValue? = objects.getOrNull(selectedPosition)
        
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
            return ItemViewHolder(ItemOptionBinding.inflate(LayoutInflater.from(parent.context), parent, false))
        }
        
        override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
            val model = objects[position]
            // The click listener captures the position at bind time and passes that position to
            // the selection listener.
            holder.itemView.setOnClickListener {
                itemClickListener?.onItemSelected(position, model)
            }
            holder.binding.tvItem.text = model.value
            // The selected state and colours are recomputed on every bind; setSelectedPosition
            // relies on this by notifying the old and new rows.
            holder.itemView.isSelected = position == selectedPosition
            
            val color = if (position == selectedPosition) 
                ContextCompat.getColor(holder.binding.tvItem.context, ChatColors.option_selected_background)
            else 
                ContextCompat.getColor(holder.binding.tvItem.context, ChatColors.option_background)
                
            (holder.binding.tvItem.background as? GradientDrawable)?.setColor(color)
            // The text colour is the same colour chosen for the background, passed through
            // colorToHex and parsed back.
            holder.binding.tvItem.setTextColor(Color.parseColor(AvatarBitmaps.colorToHex(color)))
        }
        
        fun setItemSelectionListener(callbacks: ItemSelectionListener) {
            itemClickListener = callbacks
        }
        
        /**
         * Notifies the old row, if any, and the new row, then stores the index; moving from 2 to 0
         * rebinds rows 2 and 0. Rebinding happens on a later layout pass, so those rows read the
         * new value.
         */
        fun setSelectedPosition(position: Int) {
            if (selectedPosition != -1) {
                notifyItemChanged(selectedPosition)
            }
            notifyItemChanged(position)
            selectedPosition = position
        }
        
        override fun getItemCount(): Int = objects.size
    }

    class OptionListSelectionListener(
        private val adapter: OptionListAdapter,
        private val factory: OptionViewFactory,
        private val option: Option
    ) : OptionListAdapter.ItemSelectionListener {
        /**
         * Highlights the tapped chip first, then reports its key against the row's option.
         */
        override fun onItemSelected(position: Int, item: KeyValue) {
            adapter.setSelectedPosition(position)
            factory.callBack.onOptionChanged(option, item.key)
        }
    }

    class EditTextResultListener(
        private val highlightEmpty: Boolean,
        private val button: Button,
        private val factory: OptionViewFactory,
        private val group: ViewGroup,
        private val option: Option
    ) : EditTextOptionPanel.OptionCallbacks {
        
        /**
         * Adds nothing to the interface's default dismissal handling.
         */
        override fun onDismiss() {
            super.onDismiss()
        }

        /**
         * item is the panel's result; its value is reported against the row's own option, not
         * against item.
         */
        override fun onOptionSelected(item: Option) {
            if (highlightEmpty) {
                button.setTextColor(if (!item.value.isNullOrEmpty()) factory.context.resolveThemeAttr(AttrIds.option_value_text_color) else ContextCompat.getColor(factory.context, ChatColors.option_empty_value_color))
            }
            button.text = if (item.value.isNullOrEmpty()) group.context.getString(StringRes.option_value_placeholder) else item.value
            factory.callBack.onOptionChanged(option, item.value)
        }
    }

    /**
     * Once [title] is laid out, a title that wraps onto several lines gets vertical padding, so the
     * lines keep clear of the row's edges and of the control beside it; the listener then removes
     * itself.
     */
    class TextLayoutListener(private val title: TextView) : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            // A line count of 0 means the text is not laid out yet, so the listener stays attached
            // for a later pass.
            if (title.lineCount == 0) return
            // The listener removes itself on the first pass that has lines, so the padding is
            // applied at most once.
            title.viewTreeObserver.removeOnGlobalLayoutListener(this)
            if (title.lineCount > 1) {
                val padding = title.context.dpToPxInt(4)
                // Adds 4 dp above and below the text and keeps the existing left and right
                // padding.
                title.setPadding(title.paddingLeft, padding, title.paddingRight, padding)
            }
        }

        companion object {
            /** Listens to the title of every option row in [container]. */
            fun attachTo(container: ViewGroup) {
                // Children without a tvTitle view are skipped.
                for (i in 0 until container.childCount) {
                    val title = container.getChildAt(i).findViewById<TextView>(ResourceIds.tvTitle) ?: continue
                    title.viewTreeObserver.addOnGlobalLayoutListener(TextLayoutListener(title))
                }
            }
        }
    }

    companion object {
        /**
         * Hides the divider on the last visible option view.
         */
        fun hideLastDivider(optionsContainer: ViewGroup?) {
            // A null container is ignored.
            if (optionsContainer != null) {
                val childCount = optionsContainer.childCount
                if (childCount >= 0) {
                    var i = 0
                    var found = false
                    // Walks backwards from the last child. Visibility 0 is View.VISIBLE, so for
                    // children [A visible, B visible, C gone], step 0 skips C and step 1 clears
                    // B's divider and stops. If no child is visible, the loop ends once i reaches
                    // childCount.
                    while (true) {
                        val childAt = optionsContainer.getChildAt((optionsContainer.childCount - 1) - i)
                        if (childAt != null && childAt.visibility == 0) {
                            // Only the divider of the first visible row found from the end is
                            // changed; rows above it keep their dividers.
                            childAt.findViewById<View?>(ResourceIds.vDivider).setVisibilityState(false)
                            found = true
                        }
                        if (found || i == childCount) {
                            break
                        }
                        i++
                    }
                }
            }
        }
    }
}
