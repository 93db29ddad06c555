package com.priravik.tools.remoteconfig

import qa.c_2

/**
 * Every field is nullable, so callers must handle any absent key.
 */
data class RemoteConfigHost(
    @c_2("hosts")
    val hosts: List<String>? = null,

    @c_2("id_base")
    val idBase: Int? = null,

    @c_2("locale")
    val locale: String? = null
)
