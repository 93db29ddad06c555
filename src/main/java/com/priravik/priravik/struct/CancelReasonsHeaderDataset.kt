/*
 * Holds the content of a cancel-reasons header; only title and subtitle must be non-null.
 */
package com.priravik.priravik.struct

import cancel.CancelReasonCode

data class CancelReasonsHeaderDataset(
    val iconUrl: String?,
    val title: String,
    val subtitle: String,
    val button: String?,
    val type: CancelReasonCode?,
    val additionalData: Any?
)
