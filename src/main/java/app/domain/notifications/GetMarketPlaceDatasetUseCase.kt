/*
 * Turns a tariff category into the WebViewDataset used to open a marketplace web view. invoke
 * picks one of three branches. A new-marketplace tariff yields its own host URL plus query
 * parameters: a JWT when signed in, coordinates, language and organization id. A Calsavo tariff
 * needs sign-in and an active account, then asks the backend for the URL. Any other case gets the
 * default dataset. Both tariff branches send a Udid header only to signed-in users and always send
 * a Dark-Theme header. Rejections come back as Result.Failure with a localized message.
 */
package app.domain.notifications

import android.net.Uri
import app.api3.ApiEndpoint
import app.hostmanager.HostsManager
import app.linkitems.Result
import app.logging3.logSevereError
import app.strings.StringManager
import app.theme.DarkModeChecker
import app.user.GetUserUseCase
import app.webview2.WebViewDataset
import auth.login.IsAuthorizedUseCase
import com.google.gson.reflect.TypeToken
import com.priravik.priravik.struct.TariffCategory
import device.DeviceManager
import http.Request2
import http.Transport
import json.JsonHelper
import app.account2.AccountStorage
import language.LanguageHandler
import location.LocationCenter
import marketplace.GetMarketplaceJwtTokenUseCase
import marketplace.model.MarketplaceUrlResponse
import resources.StringRes

class GetMarketPlaceDatasetUseCase(
    private val deviceManager: DeviceManager,
    private val languageHandler: LanguageHandler,
    private val stringManager: StringManager,
    private val locationCenter: LocationCenter,
    private val isAuthorizedUseCase: IsAuthorizedUseCase,
    private val calsavoAccountUseCase: AccountStorage,
    private val getMarketplaceJwtTokenUseCase: GetMarketplaceJwtTokenUseCase,
    private val getUserUseCase: GetUserUseCase,
    private val isDarkThemeUseCase: DarkModeChecker,
    private val hostManager: HostsManager,
    private val apiClient: Transport
) {
    /**
     * A new-marketplace tariff takes precedence over a Calsavo tariff. With neither, a default
     * dataset is returned rather than a failure.
     */
    suspend fun invoke(tariffCategory: TariffCategory): Result<WebViewDataset> {
        val url: String
        // Both lookups run up front, but the checks below test tariffNew first, so a category
        // holding both uses the new-marketplace branch.
        val tariffNew = tariffCategory.findNewTariff()
        val tariffNext = tariffCategory.findKlikitTariff()
        if (tariffNew != null) {
            // A missing meta or host gives an empty URL, yet the branch still ends in success.
            url = tariffNew.marketPlaceMeta?.marketPlaceHost ?: ""
            val payload = mutableMapOf<String, String>()
            if (isAuthorizedUseCase.isAuthorized()) {
                // Every non-success token result collapses to null, so the blank check below turns
                // it into a failure.
                val jwtToken = when (val res = getMarketplaceJwtTokenUseCase.invoke()) {
                    is Result.Success -> res.data
                    else -> null
                }
                // Only signed-in users reach this point, so a guest continues without a token
                // while a signed-in user without one fails the whole call.
                if (jwtToken.isNullOrBlank()) {
                    return Result.Failure(Exception(stringManager.getString(StringRes.marketplaceTokenError)))
                }
                payload["token"] = jwtToken
            }
            val location = locationCenter.awaitLocation()
            // With no fix, the lat and lon keys are left out entirely, unlike the Calsavo branch,
            // which sends empty strings.
            if (location != null) {
                payload["lat"] = location.latitude.toString()
                payload["lon"] = location.longitude.toString()
            }
            payload["local"] = languageHandler.getLocale().language.toString()
            val user = getUserUseCase.getUser()
            // With no location, Kotlin's nullable toString sends the literal text "null" here.
            payload["id_organization"] = user.location?.id.toString()
            val udid = Uri.encode(deviceManager.deviceId)
            // isAuthorized is queried again rather than reused. The map stays mutable so the
            // Dark-Theme entry can be added after it.
            val header: MutableMap<String, String> = if (!isAuthorizedUseCase.isAuthorized()) {
                mutableMapOf()
            } else {
                when {
                    udid.isNotBlank() -> mutableMapOf("Udid" to udid)
                    else -> mutableMapOf()
                }
            }
            header["Dark-Theme"] = isDarkThemeUseCase.isDarkMode().toString()
            val h = header.toMap()
            return Result.Success(WebViewDataset(url, queryParams = payload, headers = h, allowNavigationBack = true))
        } else if (tariffNext != null) {
            // The Calsavo flow needs both sign-in and an active account. A null account counts as
            // inactive.
            if (!isAuthorizedUseCase.isAuthorized()) {
                return Result.Failure(Exception(stringManager.getString(StringRes.notAuthorizedError)))
            }
            // This reads only the current snapshot of the account state and does not wait for an
            // update.
            val account = calsavoAccountUseCase.account.value
            if (account?.isActive != true)
                return Result.Failure(Exception(stringManager.getString(StringRes.calsavoAccountInactiveError)))
            val loc = locationCenter.awaitLocation()
            // A null host turns into an empty request URL through orEmpty below.
            val hostUrl = hostManager.getActualHost(ApiEndpoint.CalsavoMarketplaceUrl.path)
            val response = apiClient.execute(
                Request2(
                    method = Request2.Method.Get,
                    url = hostUrl.orEmpty(),
                    queryParams = mapOf("lat" to (loc?.latitude?.toString() ?: ""), "lon" to (loc?.longitude?.toString() ?: "")),
                    properties = ApiEndpoint.CalsavoMarketplaceUrl.headers
                )
            )
            // Parse errors are logged; any failure leaves the response unset.
            val data = runCatching {
                val body = response.body
                runCatching<MarketplaceUrlResponse> {
                    JsonHelper.gson.fromJson(body, object : TypeToken<MarketplaceUrlResponse>() {}.type)
                }.onFailure { JsonHelper.logSevereError(it) }.getOrNull()
            }.getOrNull()
            val udid = Uri.encode(deviceManager.deviceId)
            val header: MutableMap<String, String> = if (!isAuthorizedUseCase.isAuthorized()) {
                mutableMapOf()
            } else {
                if (udid.isNotBlank()) {
                    mutableMapOf("Udid" to udid)
                } else {
                    mutableMapOf()
                }
            }
            header["Dark-Theme"] = isDarkThemeUseCase.isDarkMode().toString()
            val h = header.toMap()
            // An unparsed response yields an empty URL but still a success. No query parameters
            // are passed, because the coordinates went only to the backend.
            return Result.Success(WebViewDataset(url = data?.url.orEmpty(), headers = h, allowNavigationBack = true))
        } else return Result.Success(WebViewDataset.createDefault())
    }
}
