/*
 * Holds one tariff category parsed from JSON and provides static helpers that map a category code
 * string to drawable ids. The instance methods search the category's tariff list. The companion
 * classifies codes with case-insensitive substring tests, so the order of the branches decides
 * which match wins. Icon and marker lookups both pass their choice through resolveIcon, which may
 * swap it for the car default. Every constructor parameter has a default, so Kotlin also emits a
 * no-argument constructor, and fields missing from JSON keep their defaults; for example, code
 * stays CAR.
 */
package com.priravik.priravik.struct

import android.content.Context
import androidx.annotation.DrawableRes
import com.priravik.priravik.utils.OverriddenDrawables
import icons.IconResources
import com.google.gson.annotations.SerializedName

class TariffCategory(
    @SerializedName("CategoryId")
    var id: Long? = null,
    @SerializedName("Name")
    var name: String? = "",
    @SerializedName("SubTitle")
    var subtitle: String? = "",
    @SerializedName("Code")
    var code: String? = "CAR",
    @SerializedName("Tariffs")
    var tariffs: MutableList<Tariff>? = arrayListOf(),
    @SerializedName("MultiTariffsEnabled")
    var multiTariffsEnabled: Boolean? = false,
    @SerializedName("CreationContractText")
    var creationContractText: String? = ""
) {
    /**
     * Null when tariffs is null or empty; otherwise the first element of the list, with no further
     * selection.
     */
    val firstTariff: Tariff?
        get() {
            return tariffs?.firstOrNull()
        }

    /**
     * A null id or a null tariffs list gives false. Otherwise the result is true as soon as any
     * tariff's classId equals id.
     */
    fun hasTariff(id: Int?): Boolean {
        if (id == null) {
            return false
        }
        return tariffs?.any { it.classId == id } ?: false
    }

    /**
     * Returns the first tariff with marketplace metadata whose marketplaceVersion equals the fixed
     * literal, ignoring case. A null version never matches, and a null list or no match gives
     * null.
     */
    fun findKlikitTariff(): Tariff? {
        return tariffs?.firstOrNull {
            it.marketPlaceMeta != null && "klikit".equals(
                it.marketPlaceMeta?.marketplaceVersion,
                ignoreCase = true
            )
        }
    }

    /**
     * A tariff qualifies only if all three hold: the fixed classId, non-null metadata, and a
     * version exactly equal to the literal. Unlike findKlikitTariff, this comparison is
     * case-sensitive. Returns null when no tariff qualifies.
     */
    fun findNewTariff(): Tariff? {
        return tariffs?.firstOrNull {
            it.classId == 1174 && it.marketPlaceMeta != null && it.marketPlaceMeta?.marketplaceVersion == "new"
        }
    }

    companion object {

        /**
         * A null code becomes empty and falls through to the else branch, so it gets the car icon.
         * Branches test substrings in order and the first hit wins, which is why longer codes come
         * before codes they contain, such as CYCLE_RICKSHAW before RICKSHAW. The chosen id then
         * passes through resolveIcon with the car icon as fallback.
         */
        fun getCategoryIcon(
            context: Context?,
            categoryCode: String?,
            isMaximApp: Boolean
        ): Int {
            val code = categoryCode ?: ""
            return resolveIcon(context = context,
                resource = when {
                    code.contains("CYCLE_RICKSHAW", true) -> IconResources.icCycleRickshaw
                    code.contains("TUK_TUK", true)
                        || code.contains("RICKSHAW", true)
                        || code.contains("CNG", true) -> IconResources.icRickshaw

                    code.contains(
                        "REMORQUE",
                        true
                    ) -> IconResources.icRemorque

                    code.contains(
                        "BAKKIE",
                        true
                    ) -> IconResources.icBakkie

                    code.contains(
                        "MOTORCYCLE",
                        true
                    ) -> IconResources.icMotorcycle

                    // Any code containing CAR stops here, so CARGO_TRUCK and CAR_DELIVERY get the
                    // car icon rather than the truck or delivery icon.
                    code.contains("CAR", true) -> IconResources.icCar
                    code.contains("BUS", true) -> IconResources.icBus
                    code.contains("TRUCK", true) -> IconResources.icTruck
                    code.contains(
                        "SPECIAL",
                        true
                    ) -> IconResources.icSpecial

                    code.contains(
                        "SERVICE",
                        true
                    ) -> IconResources.icService

                    code.contains(
                        "DELIVERY",
                        true
                    ) -> IconResources.icDelivery

                    code.contains(
                        "DAILY_ESSENTIAL",
                        true
                    ) -> IconResources.icDailyEssential

                    code.contains("TRIKE", true) -> IconResources.icTrike
                    code.contains("YACHTS", true) -> IconResources.icYachts
                    // Reached only when no earlier branch matched, so FOOD_SHOP_DELIVERY has
                    // already resolved to the delivery icon above.
                    code.contains(
                        "FOOD_SHOP",
                        true
                    ) -> IconResources.icFoodShop

                    // Must come before the TAXI test because MOTOTAXI contains TAXI. After it,
                    // TAXI and FIX_PRICE share one icon.
                    code.contains("MOTOTAXI", true) -> IconResources.icMototaxi
                    code.contains("TAXI", true)
                            || code.contains("FIX_PRICE", true) -> IconResources.icTaxi

                    code.contains("TRIPS", true) -> IconResources.icTrips
                    code.contains(
                        "INTERCITY",
                        true
                    ) -> IconResources.icIntercity

                    else -> IconResources.icCar
                }, defaultResource = IconResources.icCar,
                isMaximApp = isMaximApp)
        }

        /**
         * Takes no app flag and skips resolveIcon. Codes containing SERVICE, DELIVERY or
         * DAILY_ESSENTIAL get the service badge; every other code, including null, gets the ride
         * badge. This is the same split that isRideCategory uses.
         */
        fun getCategoryBadge(context: Context?, categoryCode: String?): Int {
            val code = categoryCode ?: ""
            @DrawableRes val resId = when {
                code.contains("SERVICE", true)
                        || code.contains("DELIVERY", true)
                        || code.contains("DAILY_ESSENTIAL", true) -> IconResources.badgeService

                else -> IconResources.badgeRide
            }
            return resId
        }

        /**
         * Uses the same ordered substring matching as getCategoryIcon, but with the marker set.
         * Here MOTOTAXI and FOOD_SHOP share the motorcycle marker, and all service-like codes
         * share one marker. TRIPS and INTERCITY have no branch, so they fall to the car marker
         * unless another substring matches.
         */
        fun getCategoryMarker(
            context: Context?,
            categoryCode: String?,
            isMaximApp: Boolean
        ): Int {
            val code = categoryCode ?: ""
            return resolveIcon(
                context = context,
                resource = when {
                    code.contains("CYCLE_RICKSHAW", true) -> IconResources.markerCycleRickshaw
                    code.contains("TUK_TUK", true)
                        || code.contains("RICKSHAW", true)
                        || code.contains("CNG", true) -> IconResources.markerRickshaw

                    code.contains(
                        "REMORQUE",
                        true
                    ) -> IconResources.markerRemorque

                    code.contains(
                        "BAKKIE",
                        true
                    ) -> IconResources.markerBakkie

                    // Placed before the TAXI branch, so MOTOTAXI never reaches the taxi marker.
                    code.contains(
                        "MOTORCYCLE",
                        true
                    )
                            || code.contains(
                        "MOTOTAXI",
                        true
                    )
                            || code.contains("FOOD_SHOP", true) -> IconResources.markerMotorcycle

                    code.contains("CAR", true) -> IconResources.markerCar
                    code.contains("BUS", true) -> IconResources.markerBus
                    code.contains("TRUCK", true) -> IconResources.markerTruck
                    code.contains(
                        "SPECIAL",
                        true
                    ) -> IconResources.markerSpecial

                    // FOOD_SHOP_DELIVERY already matched the motorcycle branch above. Because of
                    // that order it gets a different marker than the delivery icon it receives
                    // from getCategoryIcon.
                    code.contains(
                        "SERVICE",
                        true
                    )
                            || code.contains(
                        "DELIVERY",
                        true
                    )
                            || code.contains(
                        "DAILY_ESSENTIAL",
                        true
                    ) -> IconResources.markerService

                    code.contains("TRIKE", true) -> IconResources.markerTrike
                    code.contains("YACHTS", true) -> IconResources.markerYachts
                    code.contains("TAXI", true)
                            || code.contains("FIX_PRICE", true) -> IconResources.markerTaxi

                    else -> IconResources.markerCar
                },
                defaultResource = IconResources.markerCar,
                isMaximApp = isMaximApp
            )
        }

        /**
         * Whether the category's orders go through the ride's control statuses (driver found,
         * waiting, on the way) that the trip notification names: the ride categories.
         */
        fun hasControlStatuses(categoryCode: String): Boolean = isRideCategory(categoryCode)

        /**
         * A null code becomes empty and counts as a ride. A code is a ride unless it contains
         * SERVICE, DELIVERY or DAILY_ESSENTIAL, so CAR_DELIVERY is not a ride while CARGO is.
         */
        fun isRideCategory(categoryCode: String?): Boolean {
            val code = categoryCode ?: ""
            return !(code.contains("SERVICE", true) || code.contains(
                "DELIVERY",
                true
            ) || code.contains("DAILY_ESSENTIAL", true))
        }

        /**
         * True when any listed substring occurs, ignoring case. SERVICE, DELIVERY,
         * DAILY_ESSENTIAL, FOOD_SHOP and INTERCITY are not listed, so codes made of them are
         * unknown unless they also contain a listed word, as CAR_DELIVERY does.
         */
        fun isKnownCategory(categoryCode: String): Boolean {
            return categoryCode.contains("CAR", true)
                || categoryCode.contains("RICKSHAW", true)
                || categoryCode.contains("CYCLE_RICKSHAW", true)
                || categoryCode.contains("TUK_TUK", true)
                || categoryCode.contains("CNG", true)
                || categoryCode.contains("REMORQUE", true)
                || categoryCode.contains("BAKKIE", true)
                || categoryCode.contains("MOTORCYCLE", true)
                || categoryCode.contains("BUS", true)
                || categoryCode.contains("TRUCK", true)
                || categoryCode.contains("SPECIAL", true)
                || categoryCode.contains("TRIKE", true)
                || categoryCode.contains("YACHTS", true)
                || categoryCode.contains("TAXI", true)
                || categoryCode.contains("TRIPS", true)
                || categoryCode.contains("MOTOTAXI", true)
        }

        /**
         * With no context, the requested id is returned. With a context, if overridden drawables
         * exist for the given app flag but this id is not among them, defaultResource is returned;
         * otherwise the requested id is. Because let is inline, the returns inside it exit
         * resolveIcon itself, so the elvis applies only when context is null.
         */
        private fun resolveIcon(
            context: Context?,
            resource: Int,
            defaultResource: Int,
            isMaximApp: Boolean
        ): Int {
            return context?.let {
                if (OverriddenDrawables.hasOverriddenDrawables(it, isMaximApp)
                    && !OverriddenDrawables.isDrawableOverridden(it, resource, isMaximApp)
                ) {
                    return defaultResource
                }
                return resource
            } ?: resource
        }
    }

    /**
     * tariffs is compared element by element in order, relying on Tariff's own equals, and a null
     * list equals only another null list.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TariffCategory) return false

        if (id != other.id) return false
        if (name != other.name) return false
        if (subtitle != other.subtitle) return false
        if (code != other.code) return false
        if (tariffs != other.tariffs) return false
        if (multiTariffsEnabled != other.multiTariffsEnabled) return false
        if (creationContractText != other.creationContractText) return false

        return true
    }

    /**
     * Folds every field that equals compares using the 31 multiplier, with null counting as 0, so
     * equal categories produce the same hash.
     */
    override fun hashCode(): Int {
        var result = id?.hashCode() ?: 0
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (subtitle?.hashCode() ?: 0)
        result = 31 * result + (code?.hashCode() ?: 0)
        result = 31 * result + (tariffs?.hashCode() ?: 0)
        result = 31 * result + (multiTariffsEnabled?.hashCode() ?: 0)
        result = 31 * result + (creationContractText?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "TariffCategory(id=$id, name=$name, subtitle=$subtitle, code=$code, tariffs=$tariffs, multiTariffsEnabled=$multiTariffsEnabled, creationContractText=$creationContractText)"
    }
}
