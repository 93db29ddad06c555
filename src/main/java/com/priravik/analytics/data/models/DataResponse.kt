package com.priravik.analytics.data.models

/**
 * The analytics client's answer to a [DataRequest].
 */
sealed class DataResponse {
    data class StringValue(val value: String) : DataResponse()
}

fun DataResponse.asStringValue(): String = when (this) {
    is DataResponse.StringValue -> value
}
