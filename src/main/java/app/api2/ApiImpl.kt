/*
 * Implements PriravikApi as a set of suspend calls that each build one Request2, send it through
 * the Transport and turn the response body into a typed result. Every method follows the same
 * path: pick an ApiEndpoint entry, sometimes fill its action string with
 * buildConfiguration.pathParameter() or an id, resolve the URL with hostsManager.getActualHost,
 * attach query parameters or a body plus the endpoint's properties, execute, then decode with
 * JsonHelper.gson inside two nested runCatching blocks. The constructor's collaborators are the
 * only shared state, and no call depends on another having run first. sendToken and notify drop
 * the response, and getTariffDescription returns the raw body without decoding it.
 */
package app.api2

import android.content.Context
import app.api3.ApiEndpoint
import app.api3.ApiEndpoint.GetJointTrips
import app.api3.ApiEndpoint.GetJointTripsCount
import app.api3.ApiEndpoint.OfferFromComment
import app.api3.ApiEndpoint.Order
import app.api3.ApiEndpoint.SendPushToken
import app.auth2.AuthStorage
import app.hostmanager.HostsManager
import app.location.RouteAddressDto
import app.logging3.logSevereError
import app.model2.PushMessageDto
import app.place.GeoPoint
import buildconfig.BuildConfiguration
import com.google.gson.reflect.TypeToken
import com.priravik.priravik.struct.ActivatePromoCodeResponse
import com.priravik.priravik.struct.DeliveryTimeBody
import com.priravik.priravik.struct.DeliveryTimeResponse
import com.priravik.priravik.struct.DeliveryTimeResult
import com.priravik.priravik.struct.ExtrasHolder
import com.priravik.priravik.struct.JointTripInfo
import com.priravik.priravik.struct.JointTripRoutePoint
import com.priravik.priravik.struct.JointTripsCountResponse
import com.priravik.priravik.struct.MakeOrderResponse
import com.priravik.priravik.struct.MessageResponse
import com.priravik.priravik.struct.Option
import com.priravik.priravik.struct.PushTokenInfo
import com.priravik.priravik.struct.SearchJointTripsBody
import com.priravik.priravik.struct.SearchJointTripsResponse
import com.priravik.priravik.struct.ShareInfo
import com.priravik.priravik.struct.SharePromoResponse
import com.priravik.priravik.struct.SuccessMessageResponse
import com.priravik.priravik.struct.Tariff
import com.priravik.priravik.struct.TariffCategory
import com.priravik.priravik.struct.TariffsByRouteBody
import com.priravik.priravik.struct.TariffsDeliveryTimeBody
import com.priravik.priravik.struct.Template
import com.priravik.priravik.struct.TrackOrder
import com.priravik.priravik.struct.TripLikeRequest
import com.priravik.priravik.struct.TripsResponse
import com.priravik.priravik.struct.toRouteAddress
import dto.KeyValueDto
import http.Request2
import http.Transport
import json.JsonHelper
import language.LanguageHandler

/**
 * Each call resolves its URL through hostsManager for its endpoint's action and hands back the
 * parsed body, or null when the body cannot be parsed. Exceptions from execute are not caught
 * here and reach the caller.
 */
class ApiImpl(
    private val context: Context,
    private val networkClient: Transport,
    private val buildConfiguration: BuildConfiguration,
    private val hostsManager: HostsManager,
    private val authStore: AuthStorage,
    private val languageHandler: LanguageHandler,
) : PriravikApi {

    /**
     * Each new instance tries to load the native library; runCatching swallows any Throwable it
     * raises, including UnsatisfiedLinkError, so construction still succeeds when the library
     * cannot be loaded.
     */
    init {
        runCatching { System.loadLibrary("priravik") }
    }

    /**
     * Posts the code under the key "Code"; a null code is still put into the map rather than left
     * out.
     */
    override suspend fun calsavoCheckConfirmCode(code: String?): SuccessMessageResponse? {
        val request = Request2(
            method = Request2.Method.Post,
            url = hostsManager.getActualHost(ApiEndpoint.CalsavoCheckConfirmCode.action).orEmpty(),
            body = mapOf("Code" to code),
            properties = ApiEndpoint.CalsavoCheckConfirmCode.properties
        )

        val response = networkClient.execute(request)
        // A body that cannot be parsed is logged and yields null.
        return runCatching {
            // The inner runCatching catches Gson failures and logs them. The outer one also covers
            // reading response.body, so an exception there becomes null without being logged.
            runCatching {
                // The nullable TypeToken lets Gson's null result for an empty body pass through,
                // and the method returns it as is.
                JsonHelper.gson.fromJson<SuccessMessageResponse?>(
                    response.body,
                    object : TypeToken<SuccessMessageResponse?>() {}.type
                )
            }.onFailure { JsonHelper.logSevereError(it) }.getOrNull()
        }.getOrNull()
    }

    /**
     * GET with no parameters; the body is decoded as a single ShareInfo object.
     */
    override suspend fun getMyPromoOld(): ShareInfo? {
        val request = Request2(
            method = Request2.Method.Get,
            url = hostsManager.getActualHost(ApiEndpoint.GetMyPromoOld.action).orEmpty(),
            properties = ApiEndpoint.GetMyPromoOld.properties
        )

        val response = networkClient.execute(request)
        return runCatching {
            runCatching {
                JsonHelper.gson.fromJson<ShareInfo?>(
                    response.body,
                    object : TypeToken<ShareInfo?>() {}.type
                )
            }.onFailure { JsonHelper.logSevereError(it) }.getOrNull()
        }.getOrNull()
    }

    /**
     * The ids are sent as one comma-joined query value, e.g. [3, 7] becomes id=3,7; an empty list
     * sends id with an empty value.
     */
    override suspend fun deleteFavorites(ids: List<Long>): SuccessMessageResponse? {
        val request = Request2(
            method = Request2.Method.Get,
            url = hostsManager.getActualHost(ApiEndpoint.FavoritesDel.action).orEmpty(),
            properties = ApiEndpoint.FavoritesDel.properties,
            queryParams = mapOf("id" to ids.joinToString(",")),
        )

        val response = networkClient.execute(request)
        return runCatching {
            runCatching {
                JsonHelper.gson.fromJson<SuccessMessageResponse?>(
                    response.body,
                    object : TypeToken<SuccessMessageResponse?>() {}.type
                )
            }.onFailure { JsonHelper.logSevereError(it) }.getOrNull()
        }.getOrNull()
    }

    override suspend fun sendReview(
        tripId: Long,
        like: Boolean,
        keys: Set<String>?,
        comment: String?,
    ): SuccessMessageResponse? {
        // The arguments are wrapped in a TripLikeRequest body; keys and comment may be null and
        // are passed through unchanged.
        val request = Request2(
            method = Request2.Method.Post,
            url = hostsManager.getActualHost(ApiEndpoint.SaveOrderReviewPost.action).orEmpty(),
            body = TripLikeRequest(
                tripId = tripId,
                like = like,
                keys = keys,
                comment = comment,
            ),
            properties = ApiEndpoint.SaveOrderReviewPost.properties
        )

        val response = networkClient.execute(request)
        return runCatching {
            runCatching {
                JsonHelper.gson.fromJson<SuccessMessageResponse?>(
                    response.body,
                    object : TypeToken<SuccessMessageResponse?>() {}.type
                )
            }.onFailure { JsonHelper.logSevereError(it) }.getOrNull()
        }.getOrNull()
    }

    /**
     * The trip id is sent as the string value of "orderId" in the POST body, e.g. 42 becomes "42".
     */
    override suspend fun orderPaid(tripId: Long): SuccessMessageResponse? {
        val request = Request2(
            method = Request2.Method.Post,
            url = hostsManager.getActualHost(ApiEndpoint.OrderPaid.action).orEmpty(),
            properties = ApiEndpoint.OrderPaid.properties,
            body = mapOf("orderId" to tripId.toString()),
        )

        val response = networkClient.execute(request)
        return runCatching {
            runCatching {
                JsonHelper.gson.fromJson<SuccessMessageResponse?>(
                    response.body,
                    object : TypeToken<SuccessMessageResponse?>() {}.type
                )
            }.onFailure { JsonHelper.logSevereError(it) }.getOrNull()
        }.getOrNull()
    }

    override suspend fun getTariffsDeliveryTime(
        placeId: Int?,
        tariffIds: List<Int>?,
        point: GeoPoint?
    ): List<DeliveryTimeResult> {
        // TariffsDeliveryTimeBody is built positionally from placeId, tariffIds and point, so the
        // argument order must match its constructor.
        val host = hostsManager.getActualHost(ApiEndpoint.GetTariffsDeliveryTime.action).orEmpty()
        val request = Request2(
            method = Request2.Method.Post,
            url = host,
            body = TariffsDeliveryTimeBody(placeId, tariffIds, point),
            properties = ApiEndpoint.GetTariffsDeliveryTime.properties
        )
        // The body is read inside the outer runCatching below, so a failure while reading it also
        // ends in the empty-list fallback.
        val response = networkClient.execute(request)
        val result =
            runCatching {
                val body = response.body
                runCatching {
                    JsonHelper.gson.fromJson<List<DeliveryTimeResult>>(
                        body,
                        object : TypeToken<List<DeliveryTimeResult>>() {}.type
                    )
                }
                    .onFailure { JsonHelper.logSevereError(it) }
                    .getOrNull()
            }
                .getOrNull()

        // Unlike most calls here, the result is never null: a parse failure or a null decode
        // result both become an empty list, so callers cannot tell an empty answer from a failure.
        return result ?: emptyList()
    }

    /**
     * POST with no body; only the endpoint properties go with the request.
     */
    override suspend fun calsavoRequestConfirmCode(): SuccessMessageResponse? {
        val host = hostsManager.getActualHost(ApiEndpoint.CalsavoRequestConfirmCode.action).orEmpty()
        val request = Request2(
            method = Request2.Method.Post,
            url = host,
            properties = ApiEndpoint.CalsavoRequestConfirmCode.properties
        )
        val response = networkClient.execute(request)
        val result =
            runCatching {
                val body = response.body
                runCatching {
                    JsonHelper.gson.fromJson<SuccessMessageResponse>(
                        body,
                        object : TypeToken<SuccessMessageResponse>() {}.type
                    )
                }
                    .onFailure { JsonHelper.logSevereError(it) }
                    .getOrNull()
            }
                .getOrNull()

        return result
    }

    /**
     * Decodes a JSON array into SharePromoResponse items; a parse failure yields null rather than
     * an empty list.
     */
    override suspend fun getMyPromoEx(): List<SharePromoResponse>? {
        val host = hostsManager.getActualHost(ApiEndpoint.GetMyPromo.action).orEmpty()
        val request = Request2(
            method = Request2.Method.Get,
            url = host,
            properties = ApiEndpoint.GetMyPromo.properties
        )
        val response = networkClient.execute(request)
        val result =
            runCatching {
                val body = response.body
                runCatching {
                    JsonHelper.gson.fromJson<List<SharePromoResponse>>(
                        body,
                        object : TypeToken<List<SharePromoResponse>>() {}.type
                    )
                }
                    .onFailure { JsonHelper.logSevereError(it) }
                    .getOrNull()
            }
                .getOrNull()

        return result
    }

    /**
     * Decodes a JSON array of strings; the values are returned as received, with no checks here.
     */
    override suspend fun markerColors(): List<String>? {
        val host = hostsManager.getActualHost(ApiEndpoint.GetMarkerColors.action).orEmpty()
        val request = Request2(
            method = Request2.Method.Get,
            url = host,
            properties = ApiEndpoint.GetMarkerColors.properties
        )
        val response = networkClient.execute(request)
        val result =
            runCatching {
                val body = response.body
                runCatching {
                    JsonHelper.gson.fromJson<List<String>>(
                        body,
                        object : TypeToken<List<String>>() {}.type
                    )
                }
                    .onFailure { JsonHelper.logSevereError(it) }
                    .getOrNull()
            }
                .getOrNull()

        return result
    }

    override suspend fun meetPoints(
        addressId: Int?,
        streetId: Int?,
        placeId: Int?,
        house: String?,
    ): List<String>? {
        // linkedMapOf keeps insertion order, so the parameters that are present appear as
        // addressId, streetId, placeId, house. Null arguments are left out, e.g. addressId=5 with
        // the rest null sends only addressId=5.
        val queryParams = linkedMapOf<String, String>()
        addressId?.let { queryParams["addressId"] = it.toString() }
        streetId?.let { queryParams["streetId"] = it.toString() }
        placeId?.let { queryParams["placeId"] = it.toString() }
        // house is already a String, so toString() returns the same text.
        house?.let { queryParams["house"] = it.toString() }

        val host = hostsManager.getActualHost(ApiEndpoint.GetMeetPoints.action).orEmpty()
        val request = Request2(
            method = Request2.Method.Get,
            url = host,
            queryParams = queryParams,
            properties = ApiEndpoint.GetMeetPoints.properties
        )
        val response = networkClient.execute(request)
        val result =
            runCatching {
                val body = response.body
                runCatching {
                    JsonHelper.gson.fromJson<List<String>>(
                        body,
                        object : TypeToken<List<String>>() {}.type
                    )
                }
                    .onFailure { JsonHelper.logSevereError(it) }
                    .getOrNull()
            }
                .getOrNull()

        return result
    }

    override suspend fun makeOrder(order: ExtrasHolder): MakeOrderResponse? {
        // Order.action is a format string and is filled with the build's path parameter before the
        // host is resolved.
        val url = hostsManager.getActualHost(String.format(Order.action, buildConfiguration.pathParameter())).orEmpty()
        // A null extras map is sent as an empty map, so the request still goes out.
        val data = order.extras ?: emptyMap()
        val request = Request2(
            method = Request2.Method.Post,
            url = url,
            body = data,
            properties = Order.properties
        )
        val response = networkClient.execute(request)
        // Parse failures are logged and yield null.
        return runCatching {
            val body = response.body
            runCatching {
                // The Type comes from an OrderTypeToken instance instead of an inline anonymous
                // TypeToken.
                JsonHelper.gson.fromJson<MakeOrderResponse>(body, OrderTypeToken().type)
            }.onFailure {
                JsonHelper.logSevereError(it)
            }.getOrNull()
        }.getOrNull()
    }

    override suspend fun sendToken(
        token: String?,
        advertId: String?,
        appsFlyerUserId: String?,
        reason: String?,
        message: String?
    ) {
        // PushTokenInfo.create builds the body from the context, the build configuration and the
        // five nullable arguments; none of them is checked for null here.
        val info = PushTokenInfo.create(
            context,
            buildConfiguration,
            token,
            advertId,
            appsFlyerUserId,
            reason,
            message
        )
        val params = mutableMapOf<String, String>()
        // The locale query parameter is added only when no language has been saved, and then
        // carries the current language's code; with a saved language the query map stays empty.
        if (languageHandler.savedLanguage() == null)
            params["locale"] = languageHandler.currentLanguage.code

        val url = hostsManager.getActualHost(SendPushToken.action).orEmpty()
        val request = Request2(
            method = Request2.Method.Post,
            url = url,
            queryParams = params,
            body = info,
            properties = SendPushToken.properties
        )
        // The response is ignored. The method returns Unit whatever the server answers, and only
        // exceptions from execute reach the caller.
        networkClient.execute(request)
    }

    override suspend fun offerFromComment(params: Map<String, Any?>): PushMessageDto? {
        // The caller's map is passed straight through as the POST body, so its keys reach the
        // server as given.
        val url = hostsManager.getActualHost(String.format(OfferFromComment.action, buildConfiguration.pathParameter())).orEmpty()
        val request = Request2(
            method = Request2.Method.Post,
            url = url,
            body = params,
            properties = OfferFromComment.properties
        )
        val response = networkClient.execute(request)
        return runCatching {
            val body = response.body
            runCatching {
                // The Type comes from a PriceEstimateTypeToken instance; the generic argument sets
                // the declared result as PushMessageDto.
                JsonHelper.gson.fromJson<PushMessageDto>(body, PriceEstimateTypeToken().type)
            }.onFailure {
                JsonHelper.logSevereError(it)
            }.getOrNull()
        }.getOrNull()
    }

    override suspend fun getJointTrips(
        from: JointTripRoutePoint?,
        to: JointTripRoutePoint?,
        date: String?,
        cacheGuid: String?
    ): SearchJointTripsResponse? {
        val url = hostsManager.getActualHost(GetJointTrips.action).orEmpty()
        // getJointTrips and getJointTripsCount post the same SearchJointTripsBody and differ only
        // in endpoint and decoded type, so a change to the search fields affects both.
        val requestBody = SearchJointTripsBody(from, to, date, cacheGuid)
        val request = Request2(
            method = Request2.Method.Post,
            url = url,
            body = requestBody,
            properties = GetJointTrips.properties
        )

        val response = networkClient.execute(request)
        return runCatching {
            val body = response.body
            runCatching {
                // The Type comes from an OrderCreatedTypeToken instance.
                JsonHelper.gson.fromJson<SearchJointTripsResponse>(body, OrderCreatedTypeToken().type)
            }.onFailure {
                JsonHelper.logSevereError(it)
            }.getOrNull()
        }.getOrNull()
    }

    override suspend fun getJointTripsCount(
        from: JointTripRoutePoint?,
        to: JointTripRoutePoint?,
        date: String?,
        cacheGuid: String?
    ): JointTripsCountResponse? {
        val url = hostsManager.getActualHost(GetJointTripsCount.action).orEmpty()
        val requestBody = SearchJointTripsBody(from, to, date, cacheGuid)
        val request = Request2(
            method = Request2.Method.Post,
            url = url,
            body = requestBody,
            properties = GetJointTripsCount.properties
        )

        val response = networkClient.execute(request)
        return runCatching {
            val body = response.body
            runCatching {
                // The Type comes from a SearchOffersTypeToken instance.
                JsonHelper.gson.fromJson<JointTripsCountResponse>(body, SearchOffersTypeToken().type)
            }.onFailure {
                JsonHelper.logSevereError(it)
            }.getOrNull()
        }.getOrNull()
    }

    override suspend fun getTariffs(): List<TariffCategory>? {
        val url = hostsManager.getActualHost(ApiEndpoint.Tariffs.action).orEmpty()
        // Request2 is built positionally here, so its first two parameters must stay method and
        // url.
        val req = Request2(Request2.Method.Get, url, properties = ApiEndpoint.Tariffs.properties)
        val response = networkClient.execute(req)
        // Malformed JSON is logged and mapped to null
        return runCatching {
            val body = response.body
            runCatching {
                JsonHelper.gson.fromJson<List<TariffCategory>>(body, object : TypeToken<List<TariffCategory>>() {}.type)
            }.onFailure { JsonHelper.logSevereError(it) }.getOrNull()
        }.getOrNull()
    }

    override suspend fun addWaitTime(tripId: Long): SuccessMessageResponse? {
        // The trip id is the only query parameter, e.g. 42 gives id=42, on a GET.
        val params = LinkedHashMap<String, String>()
        params["id"] = tripId.toString()
        val url = hostsManager.getActualHost(ApiEndpoint.AddWaitTime.action).orEmpty()
        val req = Request2(Request2.Method.Get, url, queryParams = params,
            properties = ApiEndpoint.AddWaitTime.properties)
        val response = networkClient.execute(req)
        return runCatching {
            val body = response.body
            runCatching {
                JsonHelper.gson.fromJson<SuccessMessageResponse>(body, object : TypeToken<SuccessMessageResponse>() {}.type)
            }.onFailure { JsonHelper.logSevereError(it) }.getOrNull()
        }.getOrNull()
    }

    /**
     * Same request shape as addWaitTime but sent to the HistoryDelete endpoint.
     */
    override suspend fun deleteTrip(tripId: Long): SuccessMessageResponse? {
        val params = LinkedHashMap<String, String>()
        params["id"] = tripId.toString()
        val url = hostsManager.getActualHost(ApiEndpoint.HistoryDelete.action).orEmpty()
        val req = Request2(Request2.Method.Get, url, queryParams = params,
            properties = ApiEndpoint.HistoryDelete.properties)
        val response = networkClient.execute(req)
        return runCatching {
            val body = response.body
            runCatching {
                JsonHelper.gson.fromJson<SuccessMessageResponse>(body, object : TypeToken<SuccessMessageResponse>() {}.type)
            }.onFailure { JsonHelper.logSevereError(it) }.getOrNull()
        }.getOrNull()
    }

    /**
     * Sends orderId and then type as query parameters and discards the response, so the caller's
     * only signal is whether execute throws.
     */
    override suspend fun notify(tripId: Long, type: String) {
        val params = LinkedHashMap<String, String>()
        params["orderId"] = tripId.toString()
        params["type"] = type
        val url = hostsManager.getActualHost(ApiEndpoint.Notify.action).orEmpty()
        val req = Request2(Request2.Method.Get, url, queryParams = params,
            properties = ApiEndpoint.Notify.properties)
        networkClient.execute(req)
    }

    override suspend fun leaveJointTrip(id: Long?): SuccessMessageResponse? {
        // A null id returns null without any network call, and the caller cannot tell this apart
        // from a parse failure.
        if (id == null) return null
        // The id is formatted into the action as a String, so the action's placeholder must take
        // text; a %d placeholder would throw IllegalFormatConversionException before any request
        // is made.
        val url = hostsManager.getActualHost(String.format(ApiEndpoint.LeaveJointTrip.action, id.toString())).orEmpty()
        val req = Request2(Request2.Method.Post, url, properties = ApiEndpoint.LeaveJointTrip.properties)
        val response = networkClient.execute(req)
        return runCatching {
            val body = response.body
            runCatching {
                JsonHelper.gson.fromJson<SuccessMessageResponse>(body, object : TypeToken<SuccessMessageResponse>() {}.type)
            }.onFailure { JsonHelper.logSevereError(it) }.getOrNull()
        }.getOrNull()
    }

    override suspend fun confirmDriver(tripId: Long): SuccessMessageResponse? {
        // uri holds the ClientGoOut endpoint entry, not a URL; the URL comes from its action.
        val uri = ApiEndpoint.ClientGoOut
        val req = Request2(
            method = Request2.Method.Get,
            url = hostsManager.getActualHost(uri.action).orEmpty(),
            queryParams = mutableMapOf(
                "id" to tripId.toString()
            ),
            properties = ApiEndpoint.ClientGoOut.properties
        )
        // Transport errors are not caught here; only parsing failures yield null
        val response = networkClient.execute(req)
        return runCatching {
            val body = response.body
            runCatching {
                JsonHelper.gson.fromJson<SuccessMessageResponse?>(
                    body,
                    object : TypeToken<SuccessMessageResponse?>() {}.type
                )
            }.onFailure { JsonHelper.logSevereError(it) }
                .getOrNull()
        }.getOrNull()
    }

    override suspend fun saveOrder(tripId: Long, order: ExtrasHolder): SuccessMessageResponse? {
        val pathSegment = buildConfiguration.pathParameter()
        // The action is formatted with the path parameter first and the trip id second. tripId is
        // passed as a Long, so the second placeholder must accept an integer, such as %d or %s.
        val path = String.format(
            ApiEndpoint.OrderSet.action,
            pathSegment,
            tripId
        )
        // orEmpty turns null extras into an empty map, so a holder without extras still posts.
        val body = order.extras.orEmpty()
        val properties = ApiEndpoint.OrderSet.properties
        val request = Request2(
            method = Request2.Method.Post,
            url = hostsManager.getActualHost(path).orEmpty(),
            body = body,
            properties = properties,
        )
        val response = networkClient.execute(request)
        return runCatching {
            val responseBody = response.body
            runCatching {
                JsonHelper.gson.fromJson<SuccessMessageResponse?>(
                    responseBody,
                    object : TypeToken<SuccessMessageResponse?>() {}.type
                )
            }.onFailure { JsonHelper.logSevereError(it) }
                .getOrNull()
        }.getOrNull()
    }

    override suspend fun setServices(
        tripId: Long,
        services: List<Option>?
    ): SuccessMessageResponse? {
        val pathSegment = buildConfiguration.pathParameter()
        val options = mutableListOf<KeyValueDto>()
        // Options whose value is null, empty or whitespace are dropped. Each remaining one becomes
        // a KeyValueDto of its id as text and its value, e.g. Option(id=4, value="2") gives ("4",
        // "2"). A null services list posts an empty options list.
        services
            .orEmpty()
            .filterNot { it.value.isNullOrBlank() }
            .forEach {
                options += KeyValueDto(it.id.toString(), it.value)
            }
        // Formatted like saveOrder: path parameter first, then trip id.
        val path = String.format(
            ApiEndpoint.SetServices.action,
            pathSegment,
            tripId
        )
        val request = Request2(
            method = Request2.Method.Post,
            url = hostsManager.getActualHost(path).orEmpty(),
            body = mapOf(
                "options" to options
            ),
            properties = ApiEndpoint.SetServices.properties,
        )
        val response = networkClient.execute(request)
        return runCatching {
            val body = response.body
            runCatching {
                JsonHelper.gson.fromJson<SuccessMessageResponse?>(
                    body,
                    object : TypeToken<SuccessMessageResponse?>() {}.type
                )
            }.onFailure { JsonHelper.logSevereError(it) }
                .getOrNull()
        }.getOrNull()
    }

    override suspend fun enterJointTrip(
        id: Long?,
        reservedSeats: Int?
    ): SuccessMessageResponse? {
        // Both id and reservedSeats are required; if either is null the method returns null
        // without making a request.
        if (id == null || reservedSeats == null) {
            return null
        }
        // The seat count goes in the body under "ReservedSeats", while the trip id goes into the
        // URL path.
        val body = mapOf(
            "ReservedSeats" to reservedSeats
        )
        val path = String.format(ApiEndpoint.EnterJointTrip.action, id.toString())
        val req = Request2(
            method = Request2.Method.Post,
            url = hostsManager.getActualHost(path).orEmpty(),
            body = body,
            properties = ApiEndpoint.EnterJointTrip.properties
        )
        val response = networkClient.execute(req)
        return runCatching {
            val responseBody = response.body
            runCatching {
                JsonHelper.gson.fromJson<SuccessMessageResponse?>(
                    responseBody,
                    object : TypeToken<SuccessMessageResponse?>() {}.type
                )
            }.onFailure { JsonHelper.logSevereError(it) }
                .getOrNull()
        }.getOrNull()
    }

    override suspend fun clearHistoryAddresses(): SuccessMessageResponse? {

        // This call and the favorite, promo and tariff-description calls after it resolve the host
        // from the endpoint's path property, not from action.
        val host = hostsManager.getActualHost(ApiEndpoint.ClearHistoryAddresses.path).orEmpty()
        val request = Request2(method = Request2.Method.Get,
            url = host,
            properties = ApiEndpoint.ClearHistoryAddresses.properties)
        val result = networkClient.execute(request)
        // A body that cannot be parsed is logged and yields null.
        return runCatching {
            val body = result.body
            // The type argument on runCatching sets the return type of fromJson; the TypeToken
            // below decides what Gson actually builds.
            runCatching<SuccessMessageResponse> {
                JsonHelper.gson.fromJson(body, object : TypeToken<SuccessMessageResponse>() {}.type)
            }.onFailure { JsonHelper.logSevereError(it) }.getOrNull()
        }.getOrNull()
    }

    override suspend fun favoriteSetOrder(favoriteId: Long, targetFavoriteId: Long): SuccessMessageResponse? {

        val host = hostsManager.getActualHost(ApiEndpoint.TemplateSetOrder.path).orEmpty()

        // favoriteId goes out as patternId and targetFavoriteId as targetPatternId, e.g. (3, 9)
        // gives patternId=3 and targetPatternId=9.
        val params = mutableMapOf<String, String>()
        params["patternId"] = favoriteId.toString()
        params["targetPatternId"] = targetFavoriteId.toString()

        val request = Request2(method = Request2.Method.Get,
            url = host, queryParams = params,
            properties = ApiEndpoint.TemplateSetOrder.properties)
        val result = networkClient.execute(request)
        return runCatching {
            val body = result.body
            runCatching<SuccessMessageResponse> {
                JsonHelper.gson.fromJson(body, object : TypeToken<SuccessMessageResponse>() {}.type)
            }.onFailure { JsonHelper.logSevereError(it) }.getOrNull()
        }.getOrNull()
    }

    override suspend fun saveFavorite(favorite: ExtrasHolder): SuccessMessageResponse? {

        val host = hostsManager.getActualHost(ApiEndpoint.FavoritesSet.path).orEmpty()

        val request = Request2(method = Request2.Method.Post,
            url = host,
            body = favorite.extras ?: emptyMap<String, Any?>(),
            properties = ApiEndpoint.FavoritesSet.properties)
        val result = networkClient.execute(request)
        return runCatching {
            val body = result.body
            runCatching<SuccessMessageResponse> {
                JsonHelper.gson.fromJson(body, object : TypeToken<SuccessMessageResponse>() {}.type)
            }.onFailure { JsonHelper.logSevereError(it) }.getOrNull()
        }.getOrNull()
    }

    override suspend fun getTariffDescription(tariffClass: Int, carrierId: Int): String {

        // Both ids are sent as decimal strings under classId and carrier.
        val params = mapOf(
            "classId" to tariffClass.toString(),
            "carrier" to carrierId.toString()
        )

        val host = hostsManager.getActualHost(ApiEndpoint.GetTariffDescription.path).orEmpty()

        val request = Request2(method = Request2.Method.Get,
            url = host, queryParams = params,
            properties = ApiEndpoint.GetTariffDescription.properties)
        val result = networkClient.execute(request)

        // The body is returned as raw text with no JSON decoding and no runCatching, so any
        // exception while reading it propagates to the caller.
        return result.body
    }

    override suspend fun activatePromoCode(code: String): ActivatePromoCodeResponse? {

        val host = hostsManager.getActualHost(ApiEndpoint.ActivatePromo.path).orEmpty()
        val params = mutableMapOf<String, String>()
        // The code is sent unchanged as the promo query parameter on a GET.
        params["promo"] = code
        val request = Request2(method = Request2.Method.Get,
            url = host, queryParams = params,
            properties = ApiEndpoint.ActivatePromo.properties)
        val result = networkClient.execute(request)

        return runCatching {
            val body = result.body
            runCatching<ActivatePromoCodeResponse> {
                JsonHelper.gson.fromJson(body, object : TypeToken<ActivatePromoCodeResponse>() {}.type)
            }.onFailure { JsonHelper.logSevereError(it) }.getOrNull()
        }.getOrNull()
    }

    override suspend fun getTripDetails(tripId: Long): TrackOrder? {
        val params = linkedMapOf(
            "id" to tripId.toString()
        )
        // The URL comes from TrackOrder.getActionUrl() rather than the action property; the trip
        // id goes in the query.
        val url = hostsManager.getActualHost(
            ApiEndpoint.TrackOrder.getActionUrl()
        ).orEmpty()

        val request = Request2(
            method = Request2.Method.Get,
            url = url,
            queryParams = params,
            properties = ApiEndpoint.TrackOrder.properties
        )

        val response = networkClient.execute(request)
        return kotlin.runCatching {
            val json = response.body
            kotlin.runCatching {
                JsonHelper.gson.fromJson<TrackOrder>(json, object : TypeToken<TrackOrder>() {}.type)
            }.onFailure { JsonHelper.logSevereError(it) }.getOrNull()
        }.getOrNull()
    }

    override suspend fun getJointTripInfo(id: Long?): JointTripInfo? {
        // A null id returns null without a request.
        if (id == null) return null
        val url = hostsManager.getActualHost(
            ApiEndpoint.GetJointTripInfo.getActionUrl().format(id.toString())
        ).orEmpty()
        val request = Request2(
            method = Request2.Method.Get,
            url = url,
            properties = ApiEndpoint.GetJointTripInfo.properties
        )

        val response = networkClient.execute(request)
        return kotlin.runCatching {
            val json = response.body
            kotlin.runCatching {
                JsonHelper.gson.fromJson<JointTripInfo>(json, object : TypeToken<JointTripInfo>() {}.type)
            }.onFailure { JsonHelper.logSevereError(it) }.getOrNull()
        }.getOrNull()
    }

    override suspend fun sendReceipt(tripId: Long, email: String): MessageResponse? {
        // The id and the e-mail address are both sent as query parameters of a GET; the address is
        // not checked here.
        val params = mapOf(
            "id" to tripId.toString(),
            "email" to email
        )
        val url = hostsManager.getActualHost(ApiEndpoint.SendReceipt.getActionUrl()).orEmpty()
        val request = Request2(
            method = Request2.Method.Get,
            url = url,
            queryParams = params,
            properties = ApiEndpoint.SendReceipt.properties
        )
        val response = networkClient.execute(request)
        return kotlin.runCatching {
            val json = response.body
            kotlin.runCatching {
                JsonHelper.gson.fromJson<MessageResponse>(json, object : TypeToken<MessageResponse>() {}.type)
            }.onFailure { JsonHelper.logSevereError(it) }.getOrNull()
        }.getOrNull()
    }

    override suspend fun getTariffsByRoute(
        from: RouteAddressDto?,
        to: RouteAddressDto?,
        categoryCode: String?,
        date: String?
    ): List<Tariff> {
        val url = hostsManager.getActualHost(ApiEndpoint.TariffsByRoute.getActionUrl()).orEmpty()
        // Each RouteAddressDto is converted with toRouteAddress; a null endpoint stays null in the
        // body.
        val body = TariffsByRouteBody(
            from = from?.toRouteAddress(),
            to = to?.toRouteAddress(),
            categoryCode = categoryCode,
            date = date
        )
        val request = Request2(
            method = Request2.Method.Post,
            url = url,
            body = body
        )

        val response = networkClient.execute(request)
        return kotlin.runCatching {
            val json = response.body
            kotlin.runCatching {
                JsonHelper.gson.fromJson<List<Tariff>>(json, object : TypeToken<List<Tariff>>() {}.type)
            }.onFailure { JsonHelper.logSevereError(it) }.getOrNull()
        }.getOrNull() ?: listOf()
    }

    override suspend fun getFavorites(favoriteId: Int?): List<Template>? {
        val params = LinkedHashMap<String, String>()
        // With no favoriteId the query is empty and the request carries no id; with one, e.g. 12,
        // it sends id=12.
        favoriteId?.let {
            params["id"] = it.toString()
        }

        val url = hostsManager.getActualHost(ApiEndpoint.Favorites.getActionUrl()).orEmpty()
        val request = Request2(
            method = Request2.Method.Get,
            url = url,
            queryParams = params,
            properties = ApiEndpoint.Favorites.properties
        )

        val response = networkClient.execute(request)
        return kotlin.runCatching {
            val json = response.body
            kotlin.runCatching {
                JsonHelper.gson.fromJson<List<Template>>(json, object : TypeToken<List<Template>>() {}.type)
            }.onFailure { JsonHelper.logSevereError(it) }.getOrNull()
        }.getOrNull()
    }

    override suspend fun getTrips(archiveOrderDate: Long?): TripsResponse? {
        val bq = LinkedHashMap<String, String>()
        // archiveOrderDate is always sent, and a null value becomes an empty string, e.g. 5 gives
        // archiveOrderDate=5 and null gives archiveOrderDate with an empty value.
        bq["archiveOrderDate"] = archiveOrderDate?.toString() ?: ""
        // The resolved URL is passed straight into execute through let; an empty string from
        // orEmpty is still sent.
        val response = hostsManager.getActualHost(action = ApiEndpoint.Status2.action).orEmpty().let {
            networkClient.execute(
                request = Request2(
                    method = Request2.Method.Get,
                    url = it,
                    queryParams = bq,
                    properties = ApiEndpoint.Status2.properties
                )
            )
        }
        // Parse errors are logged; any failure yields null.
        return runCatching {
            val body = response.body
            runCatching { JsonHelper.gson.fromJson<TripsResponse>(body, object : TypeToken<TripsResponse>() {}.type) }
                .onFailure { JsonHelper.logSevereError(it) }.getOrNull()
        }.getOrNull()

    }

    override suspend fun checkCPF(cpf: String, dateBirth: String): SuccessMessageResponse? {
        // cpf and dateBirth are sent unchanged as the identityCard and birthDate query parameters,
        // with no format checks here.
        val bq = mapOf("identityCard" to cpf, "birthDate" to dateBirth)
        val response = hostsManager.getActualHost(action = ApiEndpoint.CheckCpf.action).orEmpty().let {
            networkClient.execute(
                request = Request2(
                    method = Request2.Method.Get,
                    url = it,
                    queryParams = bq,
                    properties = ApiEndpoint.CheckCpf.properties
                )
            )
        }
        return runCatching {
            val data = response.body
            runCatching { JsonHelper.gson.fromJson<SuccessMessageResponse>(data, object : TypeToken<SuccessMessageResponse>() {}.type) }
                .onFailure { JsonHelper.logSevereError(it) }.getOrNull()
        }.getOrNull()

    }

    override suspend fun cancelTrip(tripId: Long, statusCode: String?, reason: KeyValueDto?): SuccessMessageResponse? {
        // The POST body holds only the arguments that are present: orderStatus when statusCode is
        // non-null, and cancelType when reason is non-null, using an empty string if its key is
        // null. With both null the body is an empty map.
        val options = LinkedHashMap<String, String>()
        if (statusCode != null) {
            options["orderStatus"] = statusCode
        }
        if (reason != null) {
            options["cancelType"] = reason.key ?: ""
        }
        val response = hostsManager.getActualHost(
            action = ApiEndpoint.CancelOrder.action.format(buildConfiguration.pathParameter(), tripId)
        ).orEmpty().let { uri ->
            networkClient.execute(
                request = Request2(
                    method = Request2.Method.Post,
                    url = uri,
                    body = options,
                    properties = ApiEndpoint.CancelOrder.properties
                )
            )
        }
        return runCatching {
            val data = response.body
            runCatching { JsonHelper.gson.fromJson<SuccessMessageResponse>(data, object : TypeToken<SuccessMessageResponse>() {}.type) }
                .onFailure { JsonHelper.logSevereError(it) }.getOrNull()
        }.getOrNull()

    }

    override suspend fun getTariffCategoryDeliveryTime(placeId: Int?, tariffCategory: Long?, point: GeoPoint?): DeliveryTimeResponse? {
        // The category id goes into DeliveryTimeBody as tariffCategoryId and the point as address;
        // nulls are passed through unchanged.
        val bq = DeliveryTimeBody(
            placeId = placeId,
            tariffCategoryId = tariffCategory,
            address = point
        )
        val response = hostsManager.getActualHost(action = ApiEndpoint.GetCategoryDeliveryTime.action).orEmpty().let {
            networkClient.execute(
                request = Request2(
                    method = Request2.Method.Post,
                    url = it,
                    body = bq,
                    properties = ApiEndpoint.GetCategoryDeliveryTime.properties
                )
            )
        }
        // A parse failure yields null here, whereas getTariffsDeliveryTime returns an empty list
        // in the same case.
        return runCatching {
            val data = response.body
            runCatching { JsonHelper.gson.fromJson<DeliveryTimeResponse>(data, object : TypeToken<DeliveryTimeResponse>() {}.type) }
                .onFailure { JsonHelper.logSevereError(it) }.getOrNull()
        }.getOrNull()

    }
}
