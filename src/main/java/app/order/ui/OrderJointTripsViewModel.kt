package app.order.ui

import android.content.Context
import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import domain.model.CalculateResponse
import app.calculate.GetCalculateFlowUseCase
import app.data.local.OrderDraft
import app.logging3.logSevereError
import app.mapping3.toModel
import app.order.util.buildOrderItems
import app.routepoint.RoutePoint
import app.trips2.TripsService
import dates.DateFormats
import com.priravik.priravik.feature.core.BaseViewModel
import com.priravik.priravik.feature.joint_trip.JointTripActivity
import com.priravik.priravik.struct.OrderRequest
import java.util.Date
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import cache.MemoryCache

/**
 * ViewModel for the joint trips counter.
 *
 * [tripsState] emits `Pair(totalTrips, isLoading)`:
 * - `null` — nothing to show;
 * - `(count, true)` — trips count is being computed;
 * - `(count, false)` — final trips count.
 */
class OrderJointTripsViewModel(
    private val orderRepository: OrderDraft,
    private val jointTripsInteractor: TripsService,
    private val memoryCache: MemoryCache,
    getCalculateFlowUseCase: GetCalculateFlowUseCase
) : BaseViewModel() {

    private val mutableTripsState = MutableLiveData<Pair<Int, Boolean>?>()
    val tripsState: LiveData<Pair<Int, Boolean>?> = mutableTripsState

    /** The running trips count job, if any; a new one replaces it. */
    private var tripsJob: Job? = null

    init {
        orderRepository.observeState()
            .onEach { validateJointTrips(it) }
            .catch { /* errors are ignored */ }
            .launchIn(viewModelScope)

        getCalculateFlowUseCase.observe()
            .onEach { handleCalculateResponse(it) }
            .catch { e ->
                logSevereError(e)
            }
            .launchIn(viewModelScope)
    }

    // Read from the memory cache on every access.
    private fun readCurrency(): String = memoryCache["CURRENCY"] ?: ""

    private fun readOrderDate(): Date? {
        val date = orderRepository.observeState().value.date ?: return null
        // An empty date string is treated the same as no date.
        return if (date.isEmpty()) null else DateFormats.dateFormat().parse(date)
    }

    /**
     * Maps the order's non-null route points to trip items without an attached point object.
     */
    private fun buildTripItems(): List<RoutePoint> =
        orderRepository.observeState().value.routePoints
            .filterNotNull()
            .map { RoutePoint(null, it.toModel()) }

    private fun handleCalculateResponse(response: CalculateResponse?) {
        // Cancel any running trips count; a new response replaces it.
        tripsJob?.cancel()
        val result = response?.sharedIntercity
        // Anything other than a successful result ⇒ no trips to show.
        mutableTripsState.value = if (result?.isEnabled == true) {
            // The second value is the loading flag, so a response that needs trips first shows its
            // own count as loading, and the launched job then replaces it with the final total.
            Pair(result.count, result.useRequest)
        } else {
            null
        }
        if (result?.isEnabled == true && result.useRequest) {
            tripsJob = launch {
                val total = jointTripsInteractor.countTrips(buildTripItems(), readOrderDate())
                mutableTripsState.value = Pair(total, false)
            }
        }
    }

    /** Clears [tripsState] when the order has no start point or no further point with point data. */
    private fun validateJointTrips(orderRequest: OrderRequest) {
        val orderItems =
            orderRequest.buildOrderItems(readCurrency())

        val start = orderItems.firstOrNull()?.pointData
        // With no order items, subList(1, 0) throws and runCatching turns it into null, which
        // clears the state; with one item it gives an empty list, which also clears it.
        val finish = runCatching {
            orderItems.subList(1, orderItems.size)
        }.getOrNull()?.mapNotNull { it.pointData }

        if (start == null || finish.isNullOrEmpty()) {
            // No start point or no further point with point data.
            tripsJob?.cancel()
            // This can clear a state that a calculate response has just set, because both flows
            // write to the same LiveData.
            mutableTripsState.value = null
        }
    }

    /** [JointTripActivity.createIntent] with the current point/date payload and trips-needed flag. */
    fun createJointTripsIntent(context: Context, tripsCount: Int, loadingVisible: Boolean): Intent {
        return JointTripActivity.createIntent(
            context,
            buildTripItems(),
            readOrderDate(),
            (tripsCount > 0) && !loadingVisible
        )
    }
}
