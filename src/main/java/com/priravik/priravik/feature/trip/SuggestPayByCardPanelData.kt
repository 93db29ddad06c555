/*
 * Pairs a trip's tripUid with the card items suggested for paying.
 */
package com.priravik.priravik.feature.trip

import com.priravik.priravik.ui.adapters.SuggestedCardItemUI

data class SuggestPayByCardPanelData(
    val tripUid: String,
    val cards: List<SuggestedCardItemUI>
)
