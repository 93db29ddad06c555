/*
 * Keeps the trip tariff categories in memory, loading them from the server and mirroring them into
 * a common repository, and answers tariff, category and carrier lookups from that list.
 * loadTariffs fills tripTariffs in a coroutine on the injected scope and publishes progress
 * through loadingFlow; if a load is still running, it joins that load instead of starting another.
 * loadCarriers instead fills the list once from the repository. Most lookups read tripTariffs, so
 * they return nothing or fall back until one of those has run. Tariff selection falls back from
 * requested class ids, to ids saved in preferences, to default tariffs, to an empty list.
 */
package app.trips2

import app.api2.PriravikApi
import app.data.local.CommonRepository
import app.location.RouteAddressDto
import app.login4.successData
import app.preferences.PreferenceStorage
import app.user.GetUserUseCase
import auth.login.GetLoginUseCase
import com.priravik.priravik.struct.Carrier
import com.priravik.priravik.struct.Tariff
import com.priravik.priravik.struct.TariffCategory
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.firstOrNull

internal class TariffsInteractorImpl(
    private val scope: CoroutineScope,
    private val commonRepository: CommonRepository,
    private val preferencesStore: PreferenceStorage,
    private val getUserUseCase: GetUserUseCase,
    private val getLoginUseCase: GetLoginUseCase,
    private val serverApi: PriravikApi
) : TariffsInteractor {
    private var tariffsLoaded: Boolean = false
    /**
     * Starts true, so observers see loading until the first load job completes.
     */
    private val _loadingFlow = MutableStateFlow(true)

    private var tripTariffs: MutableList<TariffCategory>? = null

    private fun getTariffsFromCache(): MutableList<Tariff>? {
        val tariffs = mutableListOf<Tariff>()
        // Returns clones of every tariff marked isDefault == 1; with none, it returns a clone of
        // the first category's firstTariff, or null.
        getCarrierTariffs()?.forEach { tariffCategory ->
            tariffCategory.tariffs?.forEach { tariff ->
                if (tariff.isDefault == 1) {
                    tariffs += tariff.clone()
                }
            }
        }
        return if (tariffs.isNotEmpty()) tariffs else getCarrierTariffs()?.firstOrNull()?.firstTariff
            ?.clone()?.let { mutableListOf(it) }
    }

    private fun loadSavedTariffs(): MutableList<Tariff>? {
        // Saved class ids come from the "tariffs" string set; entries that are not integers are
        // dropped, so a set of only such entries yields null.
        val classIds: MutableCollection<Int> = preferencesStore.getStringSet("tariffs", setOf())
            .mapNotNull { it.toIntOrNull() }
            .toMutableList()
        return if (classIds.isEmpty()) null else collectTariffs(getCarrierTariffs(), classIds)
    }

    private fun collectTariffs(
        carrierTariffs: Collection<TariffCategory>?,
        classIds: Collection<Int?>?
    ): MutableList<Tariff>? {
        val tariffs = mutableListOf<Tariff>()

        carrierTariffs?.forEach { carrier ->
            carrier.tariffs?.forEach { tariff ->
                if (classIds != null && classIds.contains(tariff.classId)) {
                    tariffs += tariff.clone()
                    // A category without multi-tariffs stops the whole search at its first match.
                    // For example, with ids {3, 5} and class 3 in such a first category, the
                    // result is only [3].
                    if (carrier.multiTariffsEnabled != true)  {
                        return tariffs
                    }
                }
            }
        }

        return if (tariffs.isEmpty()) null else tariffs
    }

    fun findCarrier(carriers: List<Carrier>, carrierId: Int): Carrier {
        // A carrierId of -1 skips the id lookup; the result is a copy taken from the default
        // carrier, or else from the first carrier. An empty list throws IndexOutOfBoundsException.
        var carrier =
            if (carrierId != -1) carriers.find { it.carrierId == carrierId }?.copy() else null
        if (carrier == null) {
            carrier = carriers.find { it.isDefault == 1 }?.copy()
                ?: carriers[0].copy()
        }
        return carrier
    }

    override fun findCarrierByCategory(categoryCode: String?): TariffCategory? {
        // The category code is compared without case; if nothing matches, the first category is
        // returned.
        return tripTariffs?.find { it.code?.equals(categoryCode, ignoreCase = true) ?: false }
            ?: tripTariffs?.firstOrNull()
    }

    override suspend fun loadCarriers(): MutableList<TariffCategory> {
        // Reads the repository only while tripTariffs is null, so later calls return the same
        // list.
        this.tripTariffs = this.tripTariffs ?: commonRepository.getTariffs().toMutableList()
        return this.tripTariffs ?: mutableListOf()
    }

    override fun setShowAllTariffs(showAll: Boolean) {
        this.tariffsLoaded = showAll
    }

    override val loadingFlow: StateFlow<Boolean> = _loadingFlow.asStateFlow()

    override fun getCarrierTariffs(id: Int): MutableList<TariffCategory>? {
        // Any id other than -1 yields one synthetic category holding the tariffs whose
        // hasCarrier(id) is true; these are the shared instances, not clones.
        if (id == -1) return tripTariffs
        val tariffs = mutableListOf<Tariff>()
        val carrier = TariffCategory().apply { this.tariffs = tariffs }

        tripTariffs?.forEach {
            it.tariffs?.forEach { tariff ->
                if (tariff.hasCarrier(id)) tariffs.add(tariff)
            }
        }

        return mutableListOf(carrier)
    }

    override fun getTariffsByIds(classIds: Collection<Int?>?): MutableList<Tariff> {
        return filterTariffs(getCarrierTariffs(), classIds)
    }

    override fun loadTariffs(finished: (Throwable?) -> Unit) {
        // A load is already running, so the caller is notified when it ends. A null throwable with
        // no tariffs loaded is still reported as an Exception.
        if (currentJob != null && currentJob?.isActive == true) {
            currentJob?.invokeOnCompletion { throwable ->
                finished(throwable ?: if (tripTariffs.isNullOrEmpty()) Exception() else null)
            }
            return
        }

        _loadingFlow.value = true

        val handler = CoroutineExceptionHandler { _, throwable ->
            finished(throwable)
        }

        val job = scope.launch(handler) {
            // Users with an empty authKey skip the request and take the empty-list path below.
            tripTariffs = if (getUserUseCase.getUser().authKey.isEmpty())
                null
            else
                serverApi.getTariffs()?.toMutableList()

            if (tripTariffs.isNullOrEmpty()) {
                // The repository copy is cleared, so loadCarriers will not later serve stale
                // tariffs.
                commonRepository.clearTariffs()
                finished(Exception())
                return@launch
            }

            commonRepository.saveTariffs(tripTariffs!!)

            finished(null)
        }
        // Runs on success, failure and cancellation alike, so loadingFlow always returns to false.
        job.invokeOnCompletion {
            _loadingFlow.value = false
        }
        currentJob = job
    }

    override fun isLoaded(): Boolean {
        return tariffsLoaded
    }

    override fun hasCarriers(): Boolean {
        return !tripTariffs.isNullOrEmpty()
    }

    override fun hasTariff(tariffId: Int?): Boolean {
        // A tariff counts as present only when its category has non-blank creationContractText.
        return getTariffName(tariffId).isNullOrBlank().not()
    }

    override fun filterTariffs(
        carrierTariffs: Collection<TariffCategory>?,
        classIds: Collection<Int?>?
    ): MutableList<Tariff> {
        return collectTariffs(carrierTariffs, classIds)
            ?: loadSavedTariffs()
            ?: getTariffsFromCache()
            ?: mutableListOf()
    }

    override fun getTariffCarrier(tariff: Tariff): Carrier {
        // A carrier id of -1 is the default when none is stored, and findCarrier then takes the
        // default or first carrier.
        val carrierId: Int = preferencesStore.getInt("carrier", -1)
        return findCarrierForTariff(tariff, carrierId)
    }

    override fun findCarrierById(tariffId: Int?): TariffCategory? {
        // Because getTariffsByIds falls back to saved or default tariffs, a null or unknown id
        // still resolves to some tariff.
        val tariff = getTariffsByIds(if (tariffId == null) null else mutableListOf(tariffId)).firstOrNull()
        // the last category containing the tariff wins
        return getCarrierTariffs(-1)?.lastOrNull { category ->
            category.tariffs?.any { tariff != null && it.classId == tariff.classId } == true
        }
    }

    override fun getTariffName(tariffId: Int?): String? {
        return findCarrierById(tariffId)?.creationContractText
    }

    fun findCarrierForTariff(tariff: Tariff, carrierId: Int): Carrier {
        // Throws NullPointerException when the tariff has no carriers list.
        return findCarrier(tariff.carriers!!, carrierId)
    }

    override suspend fun getTariffClassTitle(tariffClass: Int, tripCarrier: Int): String =
        serverApi.getTariffDescription(tariffClass, tripCarrier)


    /**
     * Holds the most recent load job; loadTariffs checks it to join a load in progress.
     */
    private var currentJob: Job? = null

    override suspend fun loadTariffsForRoute(addresses: List<RouteAddressDto>, categoryId: Int?, preOrderFor: String?): List<Tariff> =
        withContext(Dispatchers.IO) {
            // The first address is the origin and the second the destination; either is null when
            // the list is too short.
            val addressFrom: RouteAddressDto? = addresses.firstOrNull()
            val addressTo: RouteAddressDto? = addresses.getOrNull(1)
            val carrierCode: String? = findCarrierById(categoryId)?.code
            serverApi.getTariffsByRoute(addressFrom, addressTo, carrierCode, preOrderFor)
        }

    override suspend fun isTariffsAvailable(): Boolean {
        // Uses only the first emitted login state; no state, or missing flags, yields false.
        return getLoginUseCase.observeLogin().firstOrNull()?.successData?.flags?.tariffDescriptionEnabled ?: false
    }
}
