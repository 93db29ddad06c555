/*
 * Holds the psk and clientId strings together as one immutable value.
 */
package com.priravik.analytics.data.models

data class CryptoPayloadData(
    val psk: String,
    val clientId: String
)
