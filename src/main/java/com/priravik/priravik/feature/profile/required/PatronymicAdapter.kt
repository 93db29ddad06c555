/*
 * Shows the required-profile input fields in a list and inserts one extra switch row directly
 * after the patronymic field, so every adapter position past that row is one higher than its index
 * in the item list. submitItems stores the items and callbacks, finds the switch position and
 * redraws everything. Taps on a field go to the onItemClick callback instead of opening a
 * keyboard. Toggling the switch updates the shared withoutPatronymic flag, which makes the touch
 * listeners ignore taps on the patronymic field.
 */
package com.priravik.priravik.feature.profile.required

import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.ItemTextFieldBinding
import app.binding.SwitchRowBinding
import app.ui.resolveThemeAttr
import attrs.AttrIds
import app.route.state.InputFieldItem
import app.route.state.RequiredProfileField.FieldCode

class PatronymicAdapter : RecyclerView.Adapter<PatronymicAdapter.BaseViewHolder>() {

    private var items: List<InputFieldItem> = emptyList()
    /**
     * Shared by both holders: the switch row writes it, and the field touch listener reads it when
     * a tap happens.
     */
    private var withoutPatronymic = false

    // Position of the "without patronymic" switch row, right after the patronymic field; -1 if there is none
    private var withoutPatronymicPosition = -1
    /**
     * Both callbacks are no-ops until submitItems supplies real ones.
     */
    private var onItemClick: (item: InputFieldItem) -> Unit = ::ignoreItemClick
    private var onWithoutPatronymicChange: (Boolean) -> Unit = ::ignoreWithoutPatronymicChange

    fun submitItems(
        items: List<InputFieldItem>,
        onItemClick: (item: InputFieldItem) -> Unit,
        onWithoutPatronymicChange: (Boolean) -> Unit
    ) {
        this.items = items
        this.onItemClick = onItemClick
        this.onWithoutPatronymicChange = onWithoutPatronymicChange

        // If several items are patronymic fields, the switch follows the first one; for a
        // patronymic field at index 2 the switch takes position 3.
        withoutPatronymicPosition = items.indexOfFirst { it.type == FieldCode.Patronymic }.let {
            if (it == -1) {
                -1
            } else {
                it + 1
            }
        }
        // Item count and view types both depend on the switch position, so the whole list is
        // redrawn.
        notifyDataSetChanged()
    }

    fun setWithoutPatronymic(value: Boolean) {
        withoutPatronymic = value
    }

    // Items placed after the switch row are shifted by one position
    fun getItemAt(position: Int): InputFieldItem? {
        // With the switch at position 3, position 4 reads item 3 and position 2 reads item 2; the
        // range starts at 1 so that -1 never shifts anything.
        return items.getOrNull(if (withoutPatronymicPosition in (1..position)) position - 1 else position)
    }

    override fun getItemCount(): Int = run {
        if (withoutPatronymicPosition == -1) {
            items.size
        } else {
            items.size + 1
        }
    }

    override fun getItemViewType(position: Int): Int = run {
        // View type 1 is the switch row and 0 is a text field; onCreateViewHolder relies on the
        // same two values.
        if (position == withoutPatronymicPosition) {
            1
        } else {
            0
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        when (holder) {
            is ItemViewHolder -> {
                getItemAt(position)?.let { item ->
                    holder.bind(item)
                }
            }

            is CheckboxViewHolder -> {
                holder.bind()
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return if (viewType == 0) {
            ItemViewHolder(
                ItemTextFieldBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )
        } else {
            CheckboxViewHolder(
                SwitchRowBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )
        }
    }

    private fun ignoreItemClick(item: InputFieldItem) {

    }

    private fun ignoreWithoutPatronymicChange(value: Boolean) {

    }

    abstract class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view)

    private inner class ItemViewHolder(
        private val binding: ItemTextFieldBinding
    ) : BaseViewHolder(binding.root) {

        fun bind(item: InputFieldItem) {
            binding.textInputLayout.let {
                it.hint = item.hint
                it.isErrorEnabled = item.errorText.isNotEmpty()
                it.error = item.errorText
                it.errorIconDrawable = null
                // A field stays enabled if it was edited, is editable, or is still blank, so an
                // empty field can always be filled in.
                it.isEnabled = item.wasEdited || item.isEditable || item.value.isBlank()
            }
            binding.textView.let {
                it.setTextColor(
                    itemView.context.resolveThemeAttr(
                        if (binding.textInputLayout.isEnabled) {
                            AttrIds.textColorEnabled
                        } else {
                            AttrIds.textColorDisabled
                        }
                    )
                )
                it.text = item.value
                // The field never opens the soft keyboard; its value is supplied through
                // onItemClick instead.
                it.showSoftInputOnFocus = false
                it.setOnTouchListener { _, event ->
                    when (event.action) {
                        MotionEvent.ACTION_UP -> {
                            // While "without patronymic" is on, taps on the patronymic field are
                            // dropped, and taps on every other field still go through.
                            if (item.type != FieldCode.Patronymic || withoutPatronymic != true) {
                                onItemClick.invoke(item)
                            }
                        }

                        else -> {}
                    }
                    // Every touch event is consumed, so the text view never takes focus or handles
                    // input itself.
                    true
                }
            }
        }
    }

    private inner class CheckboxViewHolder(
        private val binding: SwitchRowBinding
    ) : BaseViewHolder(binding.root) {

        fun bind() {
            val item = items.firstOrNull { it.type == FieldCode.Patronymic }

            // Unlike the text field, a blank value alone does not enable the switch, and with no
            // patronymic item it stays disabled.
            val isEnabled = item?.wasEdited == true || item?.isEditable == true
            binding.toggleSwitch.let {
                it.isChecked = withoutPatronymic ?: false
                it.isEnabled = isEnabled
                it.setOnCheckedChangeListener { _, value ->
                    withoutPatronymic = value
                    onWithoutPatronymicChange.invoke(value)
                }
            }
        }
    }
}
