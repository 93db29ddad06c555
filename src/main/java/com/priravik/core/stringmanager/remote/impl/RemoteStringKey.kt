/*
 * Value key for a remote string lookup, with empty as the all-blank fallback.
 */
package com.priravik.core.stringmanager.remote.impl

data class RemoteStringKey(
    val code: String,
    val locale: String,
    val prefix: String,
) {
    companion object {
        val empty = RemoteStringKey("", "", "")
    }
}
