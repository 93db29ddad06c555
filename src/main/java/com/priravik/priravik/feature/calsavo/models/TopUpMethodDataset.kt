package com.priravik.priravik.feature.calsavo.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** A wallet top-up method as the top-up screens hand it on in their navigation arguments. */
@Parcelize
data class TopUpMethodDataset(
    val rawCode: String,
    val name: String,
    val types: List<TopUpMethodTypeDataset>,
) : Parcelable

/** One way of a top-up method: the account to pay to, its texts and the numbered steps. */
@Parcelize
data class TopUpMethodTypeDataset(
    val accountId: String,
    val footerText: String,
    val headerText: String,
    val instruction: List<String>,
    val name: String,
) : Parcelable
