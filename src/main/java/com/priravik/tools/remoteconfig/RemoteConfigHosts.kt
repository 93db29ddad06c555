package com.priravik.tools.remoteconfig

import qa.c_2

/**
 * A missing list stays null rather than empty; check before iterating.
 */
data class RemoteConfigHosts(
    @c_2("data")
    val data: List<RemoteConfigHost>? = null
)
