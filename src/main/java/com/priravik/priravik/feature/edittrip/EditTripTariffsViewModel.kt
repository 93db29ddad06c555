/*
 * Loads the tariff choices for the trip being edited, publishes them to the screen and writes the
 * user's new choice back into that trip. init collects the trip held by the StateHolder, and for
 * each OrderStatus, updateTariffs loads carriers and publishes one of two datasets, chosen by
 * OrderValidator.isValid. Either dataset feeds a MediatorLiveData that decides whether a rent
 * agreement must be shown. setTariffs and the panel builders work on a clone of the held trip, and
 * only saveTrip writes it back through the holder. originalSelectedTariffs is shared state, filled
 * once by the first non-empty selection and compared against later ones.
 */
package com.priravik.priravik.feature.edittrip

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.priravik.priravik.feature.core.BaseViewModel
import com.priravik.priravik.feature.tariffs.panel.TariffsPanel
import com.priravik.priravik.feature.tariffs.priravik.PriravikCarriersPanel
import com.priravik.priravik.struct.Carrier
import com.priravik.priravik.struct.Tariff
import com.priravik.priravik.struct.TariffCategory
import com.priravik.priravik.struct.TariffCategoryFilter
import com.priravik.priravik.struct.TariffSelection
import com.priravik.priravik.struct.TypedTripItem
import com.priravik.priravik.utils.RideTextHelper
import app.ride.model.OrderStatus
import app.logging3.logFine
import buildconfig.BuildConfiguration
import validation.OrderValidator
import app.data.local.StateHolder
import app.trips2.TariffsInteractor
import app.trips2.TripDataSource
import app.trips2.TripsRepository
import app.applinks.AppUtils
import cache.MemoryCache
import app.settings2.BooleanParameters
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.launch

class EditTripTariffsViewModel(private val buildConfiguration: BuildConfiguration,
                                        private val editableTripRepository: StateHolder,
                                        private val editableTripInteractor: TripDataSource,
                                        private val tripsInteractor: TripsRepository,
                                        private val tariffsInteractor: TariffsInteractor,
                                        private val getBooleanSystemParameterUseCase: BooleanParameters,
                                        private val memoryCache: MemoryCache): BaseViewModel() {

    /**
     * Filled only when OrderValidator.isValid is false, by updateTariffs or by the load callback.
     */
    private val tariffsLiveData = MutableLiveData<TariffCategoryFilter>()
    private val tariffsLiveDataPublic: LiveData<TariffCategoryFilter> = tariffsLiveData

    /**
     * Filled only when OrderValidator.isValid is true, as the counterpart of tariffsLiveData.
     */
    private val priravikTariffsLiveData = MutableLiveData<TariffSelection>()
    private val priravikTariffsLiveDataPublic: LiveData<TariffSelection> = priravikTariffsLiveData

    private val isLoadingMutable = MutableLiveData<Boolean>()
    val isLoadingLiveData: LiveData<Boolean> = isLoadingMutable

    private val isUpdatingMutable = MutableLiveData<Boolean>()
    val isUpdatingLiveData: LiveData<Boolean> = isUpdatingMutable

    /**
     * Recomputed whenever either dataset changes, so it reflects whichever of the two was
     * published last.
     */
    private val tariffsNeedAgreement = MediatorLiveData<Boolean>()
    private val tariffsNeedAgreementPublic: LiveData<Boolean> = tariffsNeedAgreement
    val needsAgreementLiveData: LiveData<Boolean>
        get() = tariffsNeedAgreementPublic

    val tariffsStateLiveData: LiveData<TariffCategoryFilter>
        get() = tariffsLiveData

    val priravikTariffsDatasetLiveData: LiveData<TariffSelection>
        get() = priravikTariffsLiveData

    // Tariffs selected when the trip was first shown, used to detect a change of tariffs
    private val originalSelectedTariffs = arrayListOf<Int?>()

    init {
        tariffsNeedAgreement.addSource(tariffsLiveDataPublic) { applyTariffsState(it) }
        tariffsNeedAgreement.addSource(priravikTariffsLiveDataPublic) { applyPriravikTariffsDataset(it) }
    }

    private fun applyTariffsState(tariffNeedAgreementPublic: TariffCategoryFilter) {
        tariffsNeedAgreement.value = isRentAgreementRequired(tariffNeedAgreementPublic.selectedTariffsIds, tariffNeedAgreementPublic.selectedCategory?.tariffs)
    }

    /**
     * mapLatest cancels the work for an earlier trip when a newer one arrives, so only the latest
     * emission can finish publishing.
     */
    fun init(context: Context) {
        editableTripRepository
            .get()
            .mapLatest {
                if (it is OrderStatus) {
                    try {
                        updateTariffs(context, it)
                    } catch (e: CancellationException) {
                        throw e
                    } catch (e: Exception) {
                        // Other failures clear both flags so the screen does not stay in a loading
                        // state.
                        logFine("updateTariffs error $e")
                        isUpdatingMutable.value = false
                        isLoadingMutable.value = false
                    }
                }
            }.catch { }
            .launchIn(this)
    }

    /**
     * Called by loadTariffs when the load finishes, with a null throwable on success.
     */
    private fun onUpdateTariffsError(context: Context,
                                     trip: OrderStatus,
                                     throwable: Throwable?) {
        launch(Dispatchers.Main) {
            // If the flags are already cleared, a later updateTariffs has found carriers and
            // published its result, so this callback does nothing.
            if(isUpdatingMutable.value != true) {
                return@launch
            }
            if (throwable == null) {
                // Publishes the same dataset type that updateTariffs would choose for this build
                // configuration.
                if(OrderValidator.isValid(buildConfiguration)) {
                    priravikTariffsLiveData.value = getPriravikTariffsDataset(trip)
                    isUpdatingMutable.value = false
                    isLoadingMutable.value = false
                } else {
                    tariffsLiveData.value = getTariffsDataset(trip)
                    isUpdatingMutable.value = false
                    isLoadingMutable.value = false
                }
            } else {
                // Retry loading after a pause
                delay(5000)
                // On failure it waits 5 seconds and runs updateTariffs again, which can register
                // this callback once more if carriers are still missing.
                updateTariffs(context, trip)
            }
        }
    }

    /**
     * Adapts the single-selection dataset to the list form that isRentAgreementRequired expects.
     */
    private fun applyPriravikTariffsDataset(tariffsDataset: TariffSelection) {
        val ids = listOf(tariffsDataset.selectedTariff?.classId)
        val tariffs = tariffsDataset.tariffs

        tariffsNeedAgreement.value = isRentAgreementRequired(ids, tariffs)
    }

    private fun describeTariff(it: Tariff) =
        "(${it.classId} ${it.name} isRent ${it.isRentAgree()})"

    /**
     * Returns the AGREEMENT_UNDER_CREATE_ORDER_BUTTON parameter (default false) only when all
     * three conditions hold: a selected tariff has isRentAgree, the carrier is not "CAR", and the
     * selection differs from the original one. Otherwise it returns false. For example, with
     * original [3], selecting [3] gives false, while selecting [5] where tariff 5 is a rent tariff
     * gives the parameter value.
     */
    private fun isRentAgreementRequired(selectedTariffsParam: List<Int?>?,
                                        tariffsParam: List<Tariff>?): Boolean {

        val selectedTariffs = selectedTariffsParam?.toMutableList() ?: emptyList()
        val tariffList = tariffsParam?.toMutableList() ?: emptyList()

        // The carrier is looked up from the first original id before the original list is filled,
        // so on the very first call the list is still empty.
        val carrier = tariffsInteractor.findCarrierById(originalSelectedTariffs.firstOrNull())

        logFine("originalSelectedTariffs $originalSelectedTariffs")

        logFine("selectedTariffs $selectedTariffs, tariffList [${tariffList.joinToString { describeTariff(it) }}]")
        // An empty selection or tariff list returns early without recording the original
        // selection.
        if (tariffList.isEmpty() || selectedTariffs.isEmpty()) {
            return false
        }

        // Only the first non-empty selection is recorded, so later calls compare against it until
        // onCleared.
        if (originalSelectedTariffs.isEmpty()) {
            originalSelectedTariffs.addAll(selectedTariffs)
        }

        val rentTariff =
            tariffList.firstOrNull { it.isRentAgree() && selectedTariffs.contains(it.classId) }

        return if (rentTariff != null
            && carrier?.code != "CAR"
            && !AppUtils.sameElements(originalSelectedTariffs, selectedTariffs)
        ) {
            getBooleanSystemParameterUseCase.getBoolean("AGREEMENT_UNDER_CREATE_ORDER_BUTTON", false)
        } else {
            false
        }
    }

    /**
     * A negative carrierId on the trip means no carrier is fixed, so every carrier counts as
     * applicable.
     */
    private fun isCarrierApplicable(trip: TypedTripItem, carrier: Carrier): Boolean {
        val orderItem = trip as OrderStatus
        return carrier.carrierId == orderItem.carrierId || orderItem.carrierId < 0
    }

    /**
     * Returns a clone, so edits made by callers do not touch the held trip until saveTrip stores
     * them.
     */
    private fun getEditableTrip(): OrderStatus? {
        return (editableTripRepository.get().value as? OrderStatus)?.clone()
    }

    /**
     * True if the first tariff resolved from either id list has a non-null routeMeta. setTariffs
     * uses this result to decide whether to clear routeEx.
     */
    private fun hasRentTariffs(tariffList: List<Int>, selectedTariffs: List<Int>): Boolean {
        val rentWasDisabled = tariffsInteractor
                .getTariffsByIds(tariffList)
                .firstOrNull()?.routeMeta != null
        val rentDisabled = tariffsInteractor
                .getTariffsByIds(selectedTariffs)
                .firstOrNull()?.routeMeta != null
        return rentWasDisabled || rentDisabled
    }

    /**
     * Returns null and applies the tariff directly when exactly one of its carriers matches the
     * trip's carrier. Otherwise it returns a panel in which the user picks a carrier.
     */
    suspend fun getPriravikTariffsPanel(selectedTariff: Tariff?,
                                      carrierSelected: (Carrier) -> Unit): PriravikCarriersPanel? {
        if(selectedTariff == null) {
            return null
        }
        val trip = getEditableTrip() ?: return null
        val carrierList =
            selectedTariff.carriers?.filter {
                it.carrierId == trip.carrierId
            } ?: emptyList()
        if (carrierList.size == 1) {
            setTariffs(listOf(selectedTariff), carrierList.firstOrNull())
            return null
        } else {
            // The trip snapshot is cached under ORDER_OBJECT before the panel is built, the same
            // key getTariffsPanel uses.
            memoryCache.put("ORDER_OBJECT", trip.clone())
            val tariffInformation = editableTripInteractor.hasRequiredDetails(trip)
            return PriravikCarriersPanel.create(selectedTariff,
                tariffInformation,
                tariffsInteractor.isTariffsAvailable(),
                carrierSelected,
                { carrier -> isCarrierApplicable(trip, carrier) })
        }
    }

    /**
     * Returns null when there is no trip or category, or when the category has no code. The route
     * class ids are passed as the current selection.
     */
    suspend fun getTariffsPanel(category: TariffCategory?,
                        callbacks: TariffsPanel.TariffSelectionListener): TariffsPanel? {
        val trip = getEditableTrip() ?: return null
        memoryCache.put("ORDER_OBJECT", trip.clone())
        if (category != null) {
            val code: String = category.code ?: return null
            val orderId = trip.id
            val routes = editableTripInteractor.getTripPoints(trip)
            return TariffsPanel.newInstance(callbacks,
                orderId,
                code,
                routes.map { it.classId }.toMutableList(),
                tariffsInteractor.isTariffsAvailable())
        }
        return null
    }

    /**
     * The selected ids come from trip.tariffs, and the carrier is resolved from the first of them.
     * Tariff changes count as disallowed when the trip has no allowed-changes response.
     */
    private suspend fun getTariffsDataset(trip: OrderStatus): TariffCategoryFilter {
        val categories = tariffsInteractor.loadCarriers()
        val carriers = trip.tariffs
        val carrier = tariffsInteractor.findCarrierById(carriers?.firstOrNull())
        return TariffCategoryFilter(
            categories,
            carriers,
            carrier,
            trip.allowedChangesResponse?.isTariffChangeAllowed ?: false,
        )
    }

    /**
     * Uses only the first category from loadCarriers, keeping the tariffs that support the trip's
     * carrier, or all of them when carrierId is negative.
     */
    private suspend fun getPriravikTariffsDataset(trip: OrderStatus): TariffSelection {
        val carriers = tariffsInteractor.loadCarriers()?.firstOrNull()
        val carrierTariffs =
            carriers?.tariffs?.filter {trip.carrierId < 0 || it.hasCarrier(trip.carrierId)}
        // The selected tariff is the first of these tariffs whose classId is in the trip's tariff
        // list, and its carrier is the one whose id matches the trip's carrierId.
        val carriersTariff =
            carrierTariffs?.firstOrNull { trip.tariffs?.contains(it.classId) == true }
        val carrier =
            carriersTariff?.carriers?.firstOrNull {it.carrierId == trip.carrierId}
        return TariffSelection(carrierTariffs, carriersTariff, carrier, trip.allowedChangesResponse?.isTariffChangeAllowed ?: false)

    }

    /**
     * Applies a tariff and carrier choice to a copy of the edited trip, then saves it. Does
     * nothing when no trip is held.
     */
    suspend fun setTariffs(tariffs: List<Tariff>?, carrier: Carrier?) {
        val trip = getEditableTrip() ?: return

        // The safe cast gives null when tariffs is null, and a null list is later treated as
        // empty.
        val currentTariffs = tariffs?.map { it.classId } as? ArrayList<Int>

        // Computed before trip.tariffs is overwritten, so the previous tariffs are compared with
        // the new ones.
        val rentStateChanged = hasRentTariffs(trip.tariffs ?: emptyList(), currentTariffs ?: emptyList())

        val routes = editableTripInteractor.getTripPoints(trip)
        // Delivery info is dropped when the chosen tariffs differ from those of the trip's route
        // points.
        if (!Tariff.areSameTariffs(routes, tariffs)) {
            trip.deliveryInfo = null
        }

        trip.tariffs = currentTariffs
        // A missing carrier is stored as -1, which the negative carrierId checks elsewhere treat
        // as no carrier.
        trip.carrierId = carrier?.carrierId ?: -1

        // Services from the first route point are merged with the trip's visible services, so the
        // services match the new tariffs.
        trip.updateServices(RideTextHelper
            .mergeOptions(editableTripInteractor
                .getTripPoints(trip)
                .firstOrNull()
                ?.services, trip.getVisibleServices(), true), true)

        if (rentStateChanged) {
            trip.routeEx.clear()
        }

        saveTrip(trip)
    }

    /**
     * Non-OrderStatus trips are ignored. The route is prepared first, then the trip is stored back
     * in the holder whose flow init collects.
     */
    private suspend fun saveTrip(trip: TypedTripItem?) {
        if (trip !is OrderStatus) {
            return
        }
        tripsInteractor.prepareRoute(trip, editableTripInteractor.getTripPoints(trip).toMutableList(), true)
        editableTripRepository.update(trip)
    }

    /**
     * With no cached carriers it sets both flags and starts loadTariffs, and onUpdateTariffsError
     * finishes the update. With carriers present it publishes the dataset at once.
     */
    private suspend fun updateTariffs(context: Context, trip: OrderStatus) {
        val carriers = tariffsInteractor.loadCarriers()
        if (carriers.isNullOrEmpty()) {
            isUpdatingMutable.value = true
            isLoadingMutable.value = true
            tariffsInteractor
                .loadTariffs() { throwable -> onUpdateTariffsError(context, trip, throwable) }
        } else {
            isUpdatingMutable.value = false
            isLoadingMutable.value = false
            if(!OrderValidator.isValid(buildConfiguration)) {
                tariffsLiveData.value = getTariffsDataset(trip)
            } else {
                priravikTariffsLiveData.value = getPriravikTariffsDataset(trip)
            }
        }
    }

    /**
     * Clears the recorded original selection so it cannot be reused if this instance is inspected
     * after clearing.
     */
    override fun onCleared() {
        super.onCleared()
        originalSelectedTariffs.clear()
    }
}
