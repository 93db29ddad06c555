/*
 * Lists order acceptance states, each paired with its string value.
 */
package com.priravik.priravik.struct

enum class OrderAcceptanceStatus(val value: String?) {
    ACCEPTED("ACCEPTED")
}
