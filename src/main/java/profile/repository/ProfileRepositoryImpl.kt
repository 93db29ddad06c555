package profile.repository

import app.actions.FlowController
import app.api3.ApiEndpoint
import app.hostmanager.HostsManager
import app.logging3.logSevereError
import app.profile.ProfileResponseDto
import app.profile.SaveProfileResponseDto
import com.google.gson.reflect.TypeToken
import buildconfig.BuildConfiguration
import dto.BaseResponseDto
import http.Request2
import http.Transport
import json.JsonHelper
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import dagger.Lazy

/**
 * Loads, edits, recovers and deletes the user profile and keeps the last loaded profile in a state flow.
 */
internal class ProfileRepositoryImpl(
    buildConfigurationLazy: Lazy<BuildConfiguration>,
    apiClientLazy: Lazy<Transport>,
    hostManagerLazy: Lazy<HostsManager>,
) : FlowController {

    /**
     * The providers are resolved on first use, not at construction.
     */
    private val buildConfig: BuildConfiguration by lazy { buildConfigurationLazy.get() }

    private val apiClient: Transport by lazy { apiClientLazy.get() }

    private val hostManager: HostsManager by lazy { hostManagerLazy.get() }

    /** Last known profile. */
    private val profileState: MutableStateFlow<ProfileResponseDto?> = MutableStateFlow(null)

    /**
     * Requests the profile from the server and stores the result.
     *
     * @return the parsed [ProfileResponseDto], or null if the response could not be parsed.
     */
    override suspend fun fetchState(): ProfileResponseDto? {
        val response = apiClient.execute(
            Request2(
                method = Request2.Method.Get,
                url = hostManager.getActualHost(ApiEndpoint.Profile.action).orEmpty(),
                properties = ApiEndpoint.Profile.properties,
            )
        )
        // The outer runCatching turns a failure to read the body into null without logging; only
        // the inner one logs parse failures.
        val profile = runCatching {
            val body = response.body
            runCatching {
                JsonHelper.gson.fromJson<ProfileResponseDto>(body, object : TypeToken<ProfileResponseDto>() {}.type)
            }.onFailure { JsonHelper.logSevereError(it) }.getOrNull()
        }.getOrNull()
        // Always overwrites the state, so a failed or unparsable load clears the previously stored
        // profile to null.
        saveState(profile)
        return profile
    }

    /**
     * A read-only view; only saveState writes the value, including the write from fetchState.
     */
    override fun stateFlow(): StateFlow<ProfileResponseDto?> =
        profileState.asStateFlow()

    override suspend fun saveState(value: ProfileResponseDto?) {
        profileState.value = value
    }

    /**
     * Sends the profile recovery request.
     *
     * @return the parsed [BaseResponseDto], or null if the response could not be parsed.
     */
    override suspend fun validate(): BaseResponseDto? {
        // The path key is substituted into the endpoint template before host resolution, so
        // getActualHost receives the completed path.
        val url = buildConfig.pathParameter().let {
            hostManager.getActualHost(String.format(ApiEndpoint.ProfileRecover.action, it)).orEmpty()
        }
        val response = apiClient.execute(
            Request2(
                method = Request2.Method.Post,
                url = url,
                properties = ApiEndpoint.ProfileRecover.properties,
            )
        )
        return runCatching {
            val body = response.body
            runCatching {
                JsonHelper.gson.fromJson<BaseResponseDto>(body, object : TypeToken<BaseResponseDto>() {}.type)
            }.onFailure { JsonHelper.logSevereError(it) }.getOrNull()
        }.getOrNull()
    }

    /**
     * Sends the edited profile fields; only fields that are set are included.
     *
     * @return the parsed [SaveProfileResponseDto], or null if the response could not be parsed.
     */
    override suspend fun applyAction(
        value: ProfileResponseDto?,
        actionContext: String,
    ): SaveProfileResponseDto? {
        val url = hostManager.getActualHost(ApiEndpoint.Edit.action).orEmpty()
        val sqParams = mutableMapOf<String, Any?>()
        // A null value sends an empty body. Null fields are left out, so the request carries only
        // the fields that are set.
        value?.let {
            with(it) {
                birth?.let { birth -> sqParams["birth"] = birth }
                name?.let { name -> sqParams["name"] = name }
                surname?.let { surname -> sqParams["surname"] = surname }
                patronymic?.let { patronymic -> sqParams["patronymic"] = patronymic }
                email?.let { email -> sqParams["email"] = email }
                // Sent as the string form of its toInt() value, not as a boolean.
                emailSubscription?.let { emailSubscription -> sqParams["emailSubscription"] =
                    emailSubscription.toInt().toString()
                }
                // An empty identityCard or sex is treated as unset and omitted; other strings,
                // such as name, are sent even when empty.
                identityCard?.ifEmpty { null }?.let { identityCard -> sqParams["identityCard"] = identityCard }
                sex?.ifEmpty { null }?.let { sex -> sqParams["sex"] = sex }
                withoutPatronymic?.let { withoutPatronymic -> sqParams["withoutPatronymic"] =
                    withoutPatronymic.toString()
                }
                // These two keys start with a capital letter, unlike the rest; the exact spelling
                // is what is sent.
                portraitPhotoId?.let { portraitPhotoId -> sqParams["PortraitPhotoId"] = portraitPhotoId }
                identityCardPhotoId?.let { identityCardPhotoId -> sqParams["IdentityCardPhotoId"] =
                    identityCardPhotoId
                }
            }
        }
        val response = apiClient.execute(
            Request2(
                method = Request2.Method.Post,
                url = url,
                queryParams = mapOf("actionContext" to actionContext),
                body = sqParams,
                properties = ApiEndpoint.Edit.properties,
            )
        )
        return runCatching {
            val body = response.body
            runCatching {
                JsonHelper.gson.fromJson<SaveProfileResponseDto>(body, object : TypeToken<SaveProfileResponseDto>() {}.type)
            }.onFailure { JsonHelper.logSevereError(it) }.getOrNull()
        }.getOrNull()
    }

    /**
     * Sends the profile deletion request; the confirmation code is only sent when it is not blank.
     *
     * @return the parsed [BaseResponseDto], or null if the response could not be parsed.
     */
    override suspend fun submitCode(code: String): BaseResponseDto? {
        // Same order as in validate: fill the template first, then resolve the host.
        val url =
            String.format(ApiEndpoint.ProfileDelete.action, buildConfig.pathParameter())
                .let { hostManager.getActualHost(it).orEmpty() }
        val response = apiClient.execute(
            Request2(
                method = Request2.Method.Post,
                url = url,
                body = if (code.isBlank()) mutableMapOf<String, String>() else mutableMapOf(
                    "ConfirmationCode" to code
                ),
                properties = ApiEndpoint.ProfileDelete.properties,
            )
        )
        return runCatching {
            val body = response.body
            runCatching {
                JsonHelper.gson.fromJson<BaseResponseDto>(body, object : TypeToken<BaseResponseDto>() {}.type)
            }.onFailure { JsonHelper.logSevereError(it) }.getOrNull()
        }.getOrNull()
    }
}
