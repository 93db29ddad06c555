package com.priravik.priravik.struct

/** The waiting panel's values (system parameter ValuesForWaitingPanel): standard and free waiting minutes, price per minute. */
data class WaitingPanelSettings(
    val standardWaitingTime: Int,
    val freeWaitingTime: Int,
    val pricePerMinute: String,
)
