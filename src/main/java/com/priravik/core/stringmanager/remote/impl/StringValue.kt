package com.priravik.core.stringmanager.remote.impl

import qa.c_2

/**
 * value is nullable, so a response without it makes submitCode return null.
 */
internal data class StringValue(
    @c_2("Value")
    val value: String?,
)
