/*
 * Gets one remote string by code, using the current language locale and the build prefix. Each
 * dependency is resolved from Dagger only on first use. submitCode builds a key, formats it into
 * the endpoint URL, resolves the host, runs a GET on the IO dispatcher, and reads the JSON "Value"
 * field. A parse failure is logged and gives null.
 */
package com.priravik.core.stringmanager.remote.impl

import app.api3.ApiEndpoint
import buildconfig.BuildConfiguration
import com.google.gson.reflect.TypeToken
import app.hostmanager.HostsManager
import http.Request2
import http.Transport
import json.JsonHelper
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.withContext
import language.LanguageHandler
import app.logging3.logSevereError
import dagger.Lazy as DaggerLazy
import calsavo.api.TopUpCodeService

class RemoteStringRepositoryImpl(
    languageHandlerLazy: DaggerLazy<LanguageHandler>,
    buildConfigurationLazy: DaggerLazy<BuildConfiguration>,
    hostManagerLazy: DaggerLazy<HostsManager>,
    apiClientLazy: DaggerLazy<Transport>
) : TopUpCodeService {

    /**
     * Kotlin lazy caches the first get(), so later reads skip Dagger.
     */
    private val languageHandlerLazy: Lazy<LanguageHandler> = lazy { languageHandlerLazy.get() }
    private val buildConfigurationLazy: Lazy<BuildConfiguration> = lazy { buildConfigurationLazy.get() }
    private val hostManagerLazy: Lazy<HostsManager> = lazy { hostManagerLazy.get() }
    private val apiClientLazy: Lazy<Transport> = lazy { apiClientLazy.get() }

    private val languageHandler: LanguageHandler get() = languageHandlerLazy.value
    private val buildConfiguration: BuildConfiguration get() = buildConfigurationLazy.value
    private val hostManager: HostsManager get() = hostManagerLazy.value
    private val apiClient: Transport get() = apiClientLazy.value

    /**
     * submitCode drops this Job and keeps the caller's, so cancelling the caller cancels the request.
     */
    private fun createContext(): CoroutineContext =
        SupervisorJob() + Dispatchers.IO + LoggingExceptionHandler()

    private fun createRemoteKey(code: String): RemoteStringKey {
        val locale = languageHandler.currentLanguage
            .locale
        val prefix = buildConfiguration.prefix

        // If any part is blank, all three fields become empty. The URL is then formatted with
        // empty segments and is not skipped.
        return if (locale.isBlank() || prefix.isBlank() || code.isBlank()) {
            RemoteStringKey.empty
        } else {
            RemoteStringKey(code, locale, prefix)
        }
    }

    /**
     * Removing Job keeps the caller's Job while still adding IO and the exception handler.
     */
    override suspend fun submitCode(code: String): String? = withContext(createContext().minusKey(Job)) {
        val key = createRemoteKey(code)
        // The format arguments are locale, prefix and code, in that order.
        val url = ApiEndpoint.GetStringResource.action.format(
            key.locale,
            key.prefix,
            key.code
        ).let {
            // If no host resolves, the URL becomes an empty string.
            hostManager.getActualHost(it).orEmpty()
        }
        val request = Request2(
            Request2.Method.Get,
            url,
            properties = ApiEndpoint.GetStringResource.properties
        )

        // Exceptions from execute are not caught here and go up to the caller.
        val response = apiClient.execute(request)

        kotlin.runCatching {
            // The inner runCatching lets a parse error be logged before it is turned into null.
            val jsonData = kotlin.runCatching { JsonHelper.gson.fromJson<StringValue>(response.body, object : TypeToken<StringValue>() {}.type)}
            jsonData.exceptionOrNull()?.let { JsonHelper.logSevereError(it) }

            jsonData.getOrNull()
        }.getOrNull()?.value
    }

    /**
     * Prints any exception it receives to standard error.
     */
    class LoggingExceptionHandler
        :
        AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            exception.printStackTrace()
        }
    }
}
