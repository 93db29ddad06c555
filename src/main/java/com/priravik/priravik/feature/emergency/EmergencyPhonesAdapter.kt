/*
 * Lists emergency phones as rows, followed by one "add" row when adding is allowed. Taps are
 * forwarded to a Listener. updatePhones replaces the list and the flag together and redraws every
 * row. Phone rows show the number in Persian digits when the feature flag is on.
 */
package com.priravik.priravik.feature.emergency

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import emergency.EmergencyPhone
import phoneformatter.PhoneFormatter
import app.res.LayoutIds
import app.res.ResourceIds
import strings.StringRes
import util.DigitConverter
import util.FeatureFlags

/**
 * With the defaults there are zero items until updatePhones is called.
 */
class EmergencyPhonesAdapter(
    private var phones: List<EmergencyPhone> = emptyList(),
    private var canAdd: Boolean = false,
    private var phoneFormatter: PhoneFormatter,
    private val callback: Listener
) : RecyclerView.Adapter<EmergencyPhonesAdapter.EmergencyViewHolder>() {

    companion object {
        private const val EMERGENCY_PHONE = 0
        private const val ADD_BUTTON = 1
    }

    fun updatePhones(phones: List<EmergencyPhone>, canAdd: Boolean) {
        this.phones = phones
        this.canAdd = canAdd
        // Redraws every row; no diff is computed.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EmergencyViewHolder =
        if (viewType == ADD_BUTTON) {
            val view = LayoutInflater.from(parent.context)
                .inflate(LayoutIds.emergencyAddItem, parent, false)
            // The add row carries no data, so its click is wired once, when the holder is created.
            view.setOnClickListener { callback.onAddPhone() }
            AddViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context)
                .inflate(LayoutIds.emergencyPhoneItem, parent, false)
            PhoneViewHolder(view)
        }

    /**
     * Example: 3 phones with canAdd true gives 4 items, and position 3 is the add row.
     */
    override fun getItemCount(): Int = phones.size + (if (canAdd) 1 else 0)

    // The add button, when allowed, comes after the last phone
    override fun getItemViewType(position: Int): Int =
        if (position == phones.size && canAdd) ADD_BUTTON
        else EMERGENCY_PHONE

    override fun onBindViewHolder(holder: EmergencyViewHolder, position: Int) {
        // The add row needs no binding.
        if (getItemViewType(position) != EMERGENCY_PHONE) return
        // onCreateViewHolder builds a PhoneViewHolder for every non-add type, so the cast holds
        // for phone positions.
        val holder = holder as PhoneViewHolder

        // A position beyond the list leaves the row unbound instead of throwing.
        phones.getOrNull(position)?.let { emergencyPhone: EmergencyPhone ->
            holder.itemView.setOnClickListener {
                callback.onEditPhone(emergencyPhone)
            }

            // The flag is read twice. The digits are converted before formatting, and the
            // formatter is also told to use Persian.
            val digits = if (FeatureFlags.isPersianDigitsEnabled()) {
                DigitConverter.toPersianDigits(emergencyPhone.phone)
            } else {
                emergencyPhone.phone
            }

            holder.phoneView.text = phoneFormatter.formatPhone(
                text = digits.toString(),
                toPersian = FeatureFlags.isPersianDigitsEnabled()
            )
            holder.nameView.text = emergencyPhone.name
            holder.deleteButton.contentDescription =
                holder.itemView.resources.getString(StringRes.deleteContact)
            holder.deleteButton.setOnClickListener {
                callback.onDeletePhone(emergencyPhone)
            }
        }
    }

    open class EmergencyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    /**
     * Looks up its three views once per holder, not on every bind.
     */
    inner class PhoneViewHolder(itemView: View) : EmergencyViewHolder(itemView) {

        val nameView: TextView = itemView.findViewById(ResourceIds.emergencyPhoneName)
        val phoneView: TextView = itemView.findViewById(ResourceIds.emergencyPhoneNumber)
        val deleteButton: ImageView = itemView.findViewById(ResourceIds.emergencyPhoneDelete)
    }

    /**
     * Has no fields; its click listener is attached in onCreateViewHolder.
     */
    inner class AddViewHolder(itemView: View) : EmergencyViewHolder(itemView)

    /**
     * Implemented by EmergencyFragment. Add and edit open the contact dialog; delete starts the
     * confirmation flow.
     */
    interface Listener {

        fun onAddPhone()

        fun onEditPhone(emergencyPhone: EmergencyPhone)

        fun onDeletePhone(emergencyPhone: EmergencyPhone)
    }
}
