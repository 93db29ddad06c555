/*
 * Gson model whose value maps the response's "Value" field and may be null.
 */
package com.priravik.core.stringmanager.remote.impl

import com.google.gson.annotations.SerializedName

internal data class StringValue(
    @SerializedName("Value")
    val value: String?,
)
