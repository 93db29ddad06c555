/*
 * Posts the watch flags to the settings endpoint and reads the body as a SettingsDto, handed back
 * in a one-value flow. The transport and host manager are only fetched on first use.
 */
package com.priravik.data.repository.settings.impl

import app.api3.ApiEndpoint
import app.hostmanager.HostsManager
import app.logging3.logSevereError
import app.settings.dto.ApplicationSettingsDto
import app.settings.dto.SettingsBodyDto
import app.settings.dto.SettingsDto
import com.google.gson.reflect.TypeToken
import dagger.Lazy
import http.Request2
import http.Transport
import json.JsonHelper
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import wearable.WearableStatusSource

/**
 * The app settings from the server (languages, map and first-address parameters), asked with the
 * watch state; an answer that can't be read gives null, so the settings already stored stay.
 */
class SettingsRepositoryImpl(
    apiClientLazy: Lazy<Transport>,
    hostManagerLazy: Lazy<HostsManager>,
) : WearableStatusSource {

    private val apiClient by lazy { apiClientLazy.get() }
    private val hostManager by lazy { hostManagerLazy.get() }

    override suspend fun fetchStatus(hasWearable: Boolean, hasWearableApp: Boolean): Flow<SettingsDto?>? {
        // With no host known for the settings action, the URL is an empty string and the request
        // is still sent.
        val response = apiClient.execute(
            Request2(
                method = Request2.Method.Post,
                url = hostManager.getActualHost(ApiEndpoint.Settings.action).orEmpty(),
                body = SettingsBodyDto(settings = ApplicationSettingsDto(wearable = hasWearable, wearableApp = hasWearableApp)),
                properties = ApiEndpoint.Settings.properties,
            )
        )
        // The outer catch covers a failure reading the body, which is not logged. The inner catch
        // logs parse failures; both give null.
        val settings = runCatching {
            val body = response.body
            runCatching {
                JsonHelper.gson.fromJson<SettingsDto?>(body, object : TypeToken<SettingsDto?>() {}.type)
            }.onFailure { JsonHelper.logSevereError(it) }.getOrNull()
        }.getOrNull()
        // Never null itself: always a flow of exactly one value, which may be null.
        return flowOf(settings)
    }
}
