/*
 * Keeps offer notifications in an in-memory state flow and sends accept or decline calls to the
 * backend through the transport. Every local change replaces the whole list, so collectors of
 * offersFlow receive a new snapshot. Accept and reject build a GET request with the trip and offer
 * ids. modifyOfferAfterApiCall runs that request, applies the local change only on success and
 * only if the offer is still held, then parses the body. Accepting marks the offer accepted in
 * place; rejecting removes it.
 */
package auction.impl

import app.api3.ApiEndpoint
import app.hostmanager.HostsManager
import app.logging3.logSevereError
import com.google.gson.reflect.TypeToken
import dto.BaseResponseDto
import app.offer.NotificationEntity
import http.Request2
import http.Transport
import json.JsonHelper
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import offer.OfferRepository
import dagger.Lazy

/**
 * Provides offer repository functionality, holding offers in-memory and sending operations such as
 * accept / reject to backend via [Transport].
 */
class AuctionRepositoryImpl(
	apiClientLazy: Lazy<Transport>,
	hostManagerLazy: Lazy<HostsManager>
) : OfferRepository {

	/**
	 * Resolved on first use, not at construction, and cached after that.
	 */
	private val apiClient by lazy {
		apiClientLazy.get()
	}

	private val hostManager by lazy {
		hostManagerLazy.get()
	}

	private val offers: MutableStateFlow<List<NotificationEntity>> = MutableStateFlow(emptyList())

	override fun saveOffer(offer: NotificationEntity) {
		// Ids are not checked, so saving the same offer twice keeps both entries.
		offers.value = offers.value + offer
	}

	override fun getOffers() = offers.value

	override fun offersFlow(): StateFlow<List<NotificationEntity>> = offers.asStateFlow()

	override suspend fun acceptOffer(
		tripId: Long,
		offerId: String
	) = modifyOfferAfterApiCall(
		offerId = offerId, request = Request2(
			method = Request2.Method.Get,
			url = hostManager.getActualHost(ApiEndpoint.AcceptOffer.action).orEmpty(),
			queryParams = mapOf("orderId" to tripId.toString(), "offerId" to offerId),
			properties = ApiEndpoint.AcceptOffer.properties
		)
	) { offer ->
		replaceOffer(offer.copy(accepted = true))
	}

	override suspend fun rejectOffer(
		tripId: Long,
		offerId: String
	) = modifyOfferAfterApiCall(
		offerId = offerId, request = Request2(
			method = Request2.Method.Get,
			url = hostManager.getActualHost(ApiEndpoint.DeclineOffer.action).orEmpty(),
			queryParams = mapOf("orderId" to tripId.toString(), "offerId" to offerId),
			properties = ApiEndpoint.DeclineOffer.properties
		)
	) { removeOffer(offerId) }

	override fun removeOffer(offerId: String) {
		offers.value = offers.value.filter { it.id != offerId }
	}

	private fun replaceOffer(offer: NotificationEntity) {
		// If no entry has this id, the list comes back unchanged.
		offers.value = offers.value.map { if (it.id == offer.id) offer else it }
	}

	private fun findOffer(offerId: String): NotificationEntity? =
		offers.value.firstOrNull { it.id == offerId }

	private suspend fun modifyOfferAfterApiCall(
		offerId: String,
		request: Request2,
		modify: (NotificationEntity) -> Unit
	): BaseResponseDto? =
		apiClient.execute(request).let { response ->
			if (response.isSuccessful) {
				// If the offer was already removed, nothing changes locally, but the parsed body
				// is still returned.
				findOffer(offerId)?.let { offer ->
					modify(offer)
				}
			}
			// Parse failures are logged and yield null
			runCatching {
				val body = response.body
				// Parsing also runs for unsuccessful responses, so an error body can still produce
				// a BaseResponseDto.
				runCatching { JsonHelper.gson.fromJson<BaseResponseDto>(body, OfferTypeToken().type) }
					.onFailure { JsonHelper.logSevereError(it) }
					.getOrNull()
			}.getOrNull()
		}

	/**
	 * The subclass captures the generic type so Gson can read it at runtime.
	 */
	private class OfferTypeToken : TypeToken<BaseResponseDto>()
}
