package com.priravik.priravik.ui.adapters

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** A saved card the card-payment panel offers: its binding and payment ids, its title, and whether it is chosen. */
@Parcelize
data class SuggestedCardItemUI(
    val bindingId: Long?,
    val paymentId: Int,
    val title: String,
    val selected: Boolean,
) : Parcelable
