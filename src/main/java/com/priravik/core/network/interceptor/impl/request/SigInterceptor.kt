/*
 * Request interceptor that signs each request's query parameters with a native routine. When
 * signing succeeds, it adds the result as a "sig" parameter.
 */
package com.priravik.core.network.interceptor.impl.request

import android.content.Context
import http.Request2
import interceptor.RequestInterceptor

class SigInterceptor(private val context: Context) : RequestInterceptor {

    override val priority: Int
        get() = -1

    override suspend fun intercept(request: Request2): Request2 {
        val params: MutableMap<String, String> = request.queryParams.toMutableMap()

        // Pairs are joined in map order with no URL encoding. For example, {a=1, b=2} gives
        // "a=1&b=2". The string covers every parameter except a newly added sig.
        val queryParams = params.entries.joinToString("&") { entry ->
            "${entry.key}=${entry.value}"
        }

        val sig = computeSignature(context, queryParams)
        // If signing fails, the request goes out unchanged apart from being copied.
        if (sig != null) params["sig"] = sig

        return request.copy(queryParams = params)
    }

    private fun computeSignature(context: Context, paramsString: String): String? {
        // Any exception from the native call, including a missing native library, becomes null
        // here.
        return kotlin.runCatching { getSignature(context, paramsString) }.getOrNull()
    }

    /**
     * Implemented in native code, so a library that provides it must be loaded before intercept
     * runs.
     */
    private external fun getSignature(context: Context, paramsString: String): String
}
