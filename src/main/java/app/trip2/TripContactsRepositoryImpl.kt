/*
 * Stores trip ids in a preference string set and asks the server which call types a trip offers,
 * given VoIP and SIM state. finishTrip adds a trip's id to the set and isTripActive checks for it,
 * so a trip counts as active only after finishTrip. Dependencies come through providers and are
 * resolved on first use.
 */
package app.trip2

import app.api3.ApiEndpoint
import app.hostmanager.HostsManager
import app.logging3.logSevereError
import app.preferences.PreferenceStorage
import app.trip.dto.CallTypesResponseDto
import com.google.gson.reflect.TypeToken
import http.Request2
import http.Transport
import json.JsonHelper
import javax.inject.Provider
import dravolio.TripVoipRepository

class TripContactsRepositoryImpl(
    preferencesStoreLazy: Provider<PreferenceStorage>,
    apiClientLazy: Provider<Transport>,
    hostManagerLazy: Provider<HostsManager>,
) : TripVoipRepository {

    /**
     * Each provider is resolved at most once, on first access.
     */
    private val preferencesStore by lazy { preferencesStoreLazy.get() }

    private val apiClient by lazy { apiClientLazy.get() }

    private val hostManager by lazy { hostManagerLazy.get() }

    override fun isTripActive(tripId: Long): Boolean {
        val tripsWithCallContact =
            preferencesStore.getStringSet("contact_attempts_for_trips", emptySet())
        return tripsWithCallContact.any {
            it == tripId.toString()
        }
    }

    override suspend fun reportVoipStatus(
        tripId: Long,
        isVoipConnected: Boolean,
        simCount: Int,
        place: String,
    ): CallTypesResponseDto? {
        // Sent as query parameters; for example, connected VoIP with two SIMs gives sipActive=1
        // and sim=2.
        val properties = mapOf(
            "sipActive" to if (isVoipConnected) "1" else "0",
            "sim" to simCount.toString()
        )

        // The template gets the trip id first, then place, and an unresolved host becomes an empty
        // url.
        val url = ApiEndpoint.GetCallContacts.urlTemplate.format(tripId.toString(), place)
        val response = apiClient.execute(
            request = Request2(
                method = Request2.Method.Get,
                url = hostManager.getActualHost(url).orEmpty(),
                queryParams = properties,
                properties = ApiEndpoint.GetCallContacts.properties
            )
        )
        // The request runs outside runCatching, so its failures reach the caller; only body
        // parsing becomes null, and parse errors are logged.
        return runCatching {
            val body = response.body
            runCatching {
                JsonHelper.gson.fromJson<CallTypesResponseDto>(
                    body,
                    object : TypeToken<CallTypesResponseDto>() {}.type
                )
            }.onFailure {
                JsonHelper.logSevereError(it)
            }.getOrNull()
        }.getOrNull()
    }

    override fun finishTrip(tripId: Long) {
        val tripsWithCallContact =
            preferencesStore.getStringSet("contact_attempts_for_trips", emptySet()).toMutableSet()
        val alreadySuccessfullyReported =
            tripsWithCallContact.firstOrNull { it == tripId.toString() }
        if (alreadySuccessfullyReported == null) {
            tripsWithCallContact.add(tripId.toString())
        }
        // Written back even when the id was already present.
        preferencesStore.putStringSet("contact_attempts_for_trips", tripsWithCallContact)
    }
}
