/*
 * Fetches country data over HTTP and exposes it as two state flows. flushPending loads the
 * locale-specific info list into countriesInfo, clearAll loads the CitiesEx list into countries,
 * and uploadPending resets countries to empty. Each fetch replaces the whole list rather than
 * merging into it.
 */
package country.repository

import app.api3.ApiEndpoint
import app.country4.CountryDto
import app.country4.CountryInfoDto
import app.hostmanager.HostsManager
import language.LanguageHandler
import app.logging3.logSevereError
import app.pushmessage.repository.PushMessageRepository
import com.google.gson.reflect.TypeToken
import dagger.Lazy
import http.Request2
import http.Transport
import json.JsonHelper
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

internal class CountryRepositoryImpl(
    apiClientLazy: Lazy<Transport>,
    hostManagerLazy: Lazy<HostsManager>,
    languageHandlerLazy: Lazy<LanguageHandler>
) : PushMessageRepository {

    /**
     * Dagger Lazy.get is deferred until first use, so constructing the repository resolves none of
     * the three dependencies.
     */
    private val apiClient by lazy { apiClientLazy.get() }

    private val hostManager by lazy { hostManagerLazy.get() }

    private val languageHandler by lazy { languageHandlerLazy.get() }

    /**
     * Both flows start empty, so collectors see an empty list before the first successful fetch.
     */
    private val countries = MutableStateFlow<List<CountryDto>>(emptyList())
    private val countriesInfo = MutableStateFlow<List<CountryInfoDto>>(emptyList())

    /**
     * Only countries is reset here; countriesInfo keeps its last value.
     */
    override suspend fun uploadPending() {
        countries.update { emptyList() }
    }

    override suspend fun flushPending() {
        // execute sits outside runCatching, so a transport exception reaches the caller and leaves
        // countriesInfo unchanged.
        val response = apiClient.execute(
            Request2(
                method = Request2.Method.Get,
                url = hostManager.getActualHost(ApiEndpoint.Countries.action).orEmpty(),
                queryParams = mapOf("locale" to languageHandler.currentLanguage.code),
                properties = ApiEndpoint.Countries.properties
            )
        )

        // A body that cannot be parsed is logged and leaves an empty list
        val countriesInfoList = response.runCatching {
            val json = body
            // The inner runCatching logs Gson parse errors and yields null. The outer one catches
            // a failure in reading body itself, which is not logged.
            runCatching { JsonHelper.gson.fromJson<List<CountryInfoDto>>(json, CountriesInfoTypeToken().type) }
                .onFailure { JsonHelper.logSevereError(it) }
                .getOrNull()
        }.getOrNull()
        // A null from either failure path becomes an empty list, replacing any earlier data.
        countriesInfo.update { countriesInfoList ?: emptyList() }
    }

    /**
     * TypeToken subclasses keep the generic List element type that erasure would drop, so Gson
     * builds DTO objects rather than maps.
     */
    class CountriesTypeToken : TypeToken<List<CountryDto>>()
    class CountriesInfoTypeToken : TypeToken<List<CountryInfoDto>>()

    override fun observeStatuses(): Flow<List<CountryDto>> = countries.asStateFlow()

    override fun observeMessages(): Flow<List<CountryInfoDto>> = countriesInfo.asStateFlow()

    override suspend fun clearAll() {
        /**
         * Unlike flushPending, this request sends no locale query parameter.
         */
        val response = apiClient.execute(
            Request2(
                method = Request2.Method.Get,
                url = hostManager.getActualHost(ApiEndpoint.CitiesEx.action).orEmpty(),
                properties = ApiEndpoint.CitiesEx.properties
            )
        )

        // A body that cannot be parsed is logged and leaves an empty list
        val countriesList = response.runCatching {
            val json = body
            runCatching { JsonHelper.gson.fromJson<List<CountryDto>>(json, CountriesTypeToken().type) }
                .onFailure { JsonHelper.logSevereError(it) }
                .getOrNull()
        }.getOrNull()
        countries.update { countriesList ?: emptyList() }
    }
}
