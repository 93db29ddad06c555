/*
 * Holds one tariff as read from JSON through Gson's @SerializedName field mapping, derives flags
 * and a car icon from substrings of its code, and carries it between Android components as a
 * Parcelable. Fields are readable by anyone but set only by Gson, the two constructors, clone and
 * the parcel creator. writeToParcel and TariffCreator.createFromParcel must keep the same field
 * order, with a 0/1 presence int before each nullable list, object or boxed value. clone copies
 * field by field and rebuilds the service and carrier lists. The companion compares tariff lists
 * by class id alone.
 */
package com.priravik.priravik.struct

import android.os.Parcel
import android.os.Parcelable
import app.routepoint.PointMeta
import app.routepoint.RouteMeta
import icons.IconResources
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.parcelableCreator

/**
 * clone() is overridden publicly and never calls super.clone, so callers get a typed Tariff built
 * from scratch.
 */
class Tariff : Parcelable, Cloneable {
    /**
     * Private setters keep fields read-only to callers, while Gson still fills them because it
     * writes backing fields by reflection.
     */
    @SerializedName("ClassID")
    var classId: Int = 0
        private set

    @SerializedName("Code")
    var code: String? = null
        private set

    @SerializedName("Name")
    var name: String = ""
        private set

    @SerializedName("PricePrefix")
    var pricePrefix: String? = null
        private set
    @SerializedName("MinPriceString")
    var minPrice: String? = null
        private set
    @SerializedName("Description")
    var description: String? = null
        private set
    @SerializedName("SelectedDescription")
    private var selectedDescription: String? = null
    private var fullDescription: String? = null
    @SerializedName("IsDefault")
    var isDefault: Int = 0
        private set

    @SerializedName("Taximeter")
    var taximeter: Int = 0
        private set

    @SerializedName("Services")
    var services: List<Option>? = null
        private set

    @SerializedName("Carriers")
    var carriers: List<Carrier>? = null
        private set

    @SerializedName("ClientHint")
    var clientHint: String? = null
        private set

    @SerializedName("RouteMeta")
    var routeMeta: RouteMeta? = null
        private set

    @SerializedName("NeedShowingCommentInAdditionals")
    var needShowingCommentInAdditionals = true
        private set

    @SerializedName("MarketPlaceMeta")
    var marketPlaceMeta: MarketPlaceMeta? = null
        private set

    /** Whether the order's time may be changed with this tariff (the order panel's time picker). */
    @SerializedName("IsTimeChangeAllowed")
    var isTimeChangeAllowed: Boolean = true
        private set

    @SerializedName("RentAgree")
    private var rentAgree: Int? = null

    @SerializedName("IsNew")
    private var isNew: Boolean? = null

    /**
     * Joins three code substring checks; for example a code containing "COURIER_NEW" counts here
     * and also in isCourierOrDelivery.
     */
    val isDeliveryOrPurchase: Boolean
        get() = isCourier || isBringAPurchase || isDeliveryNew

    /**
     * Case-insensitive substring test, so a null code yields false and "deliverynew_id_x" matches.
     */
    val isDeliveryNew: Boolean
        get() = code?.contains("DeliveryNEW_ID", ignoreCase = true) ?: false

    /**
     * Unlike isDeliveryOrPurchase, this leaves out BRING_A_PURCHASE_NEW codes.
     */
    val isCourierOrDelivery: Boolean
        get() = isCourier || isDeliveryNew


    val isFoodsAndGoods: Boolean
        get() = code?.contains("Foods_and_Goods", ignoreCase = true) ?: false


    @Suppress("public_api")
    val isNewTariff: Boolean
        get() = isNew ?: false

    /**
     * Services are rebuilt from each Option's clone() and carriers from each Carrier's copy(), so
     * adding or removing items in the copy's lists leaves the source lists as they were. routeMeta
     * is cloned when present, while marketPlaceMeta is assigned by reference and so shared. A null
     * list stays null and is not turned into an empty one.
     */
    public override fun clone(): Tariff {
        return Tariff().also {
            it.classId = classId
            it.code = code
            it.name = name
            it.pricePrefix = pricePrefix
            it.minPrice = minPrice
            it.description = description
            it.selectedDescription = selectedDescription
            it.fullDescription = fullDescription
            it.isDefault = isDefault
            it.taximeter = taximeter
            if (services != null) {
                val clonedServices = ArrayList<Option>()
                // The new list is attached before it is filled; it is the same object, so the
                // items added below still land in the copy.
                it.services = clonedServices
                for (s in services!!) {
                    clonedServices.add(s.clone())
                }
            }
            if (carriers != null) {
                val copiedCarriers = ArrayList<Carrier>()
                it.carriers = copiedCarriers
                for (c in carriers!!) {
                    copiedCarriers.add(c.copy())
                }
            }
            it.clientHint = clientHint
            it.routeMeta = routeMeta?.clone()
            it.needShowingCommentInAdditionals = needShowingCommentInAdditionals
            it.marketPlaceMeta = marketPlaceMeta
            it.rentAgree = rentAgree
            it.isNew = isNew
            it.isTimeChangeAllowed = isTimeChangeAllowed
        }
    }

    /**
     * False when carriers is null or empty; otherwise true once any carrier's carrierId matches.
     */
    fun hasCarrier(carrierId: Int): Boolean {
        return carriers?.any { it.carrierId == carrierId } ?: false
    }

    fun getFullDescription(): String? {
        return fullDescription
    }

    /**
     * Every field keeps its declared default (empty name, true for both flags, nulls elsewhere);
     * Gson uses a no-arg constructor when one exists.
     */
    constructor()

    /**
     * Lists, routeMeta and marketPlaceMeta are stored as passed, without copying.
     */
    constructor(
        classId: Int = 0,
        code: String? = null,
        name: String = "",
        pricePrefix: String? = null,
        minPrice: String? = null,
        description: String? = null,
        selectedDescription: String? = null,
        isDefault: Int = 0,
        taximeter: Int = 0,
        services: List<Option>? = null,
        carriers: List<Carrier>? = null,
        clientHint: String? = null,
        routeMeta: RouteMeta? = null,
        needShowingCommentInAdditionals: Boolean = true,
        marketPlaceMeta: MarketPlaceMeta? = null,
        rentAgree: Int? = null,
        isNew: Boolean? = null,
        fullDescription: String? = null
    ) {
        this.classId = classId
        this.code = code
        this.name = name
        this.pricePrefix = pricePrefix
        this.minPrice = minPrice
        this.description = description
        this.selectedDescription = selectedDescription
        this.isDefault = isDefault
        this.taximeter = taximeter
        this.services = services
        this.carriers = carriers
        this.clientHint = clientHint
        this.routeMeta = routeMeta
        this.needShowingCommentInAdditionals = needShowingCommentInAdditionals
        this.marketPlaceMeta = marketPlaceMeta
        this.rentAgree = rentAgree
        this.isNew = isNew
        this.fullDescription = fullDescription
    }

    @Suppress("public_api")
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The exact-class check means an instance of a subclass never equals a plain Tariff.
        if (other == null || javaClass != other.javaClass) return false

        val tariff: Tariff = other as Tariff

        if (classId != tariff.classId) return false
        if (code != tariff.code) return false
        if (name != tariff.name) return false
        if (pricePrefix != tariff.pricePrefix) return false
        if (minPrice != tariff.minPrice) return false
        if (description != tariff.description) return false
        if (selectedDescription != tariff.selectedDescription) return false
        if (isDefault != tariff.isDefault) return false
        if (taximeter != tariff.taximeter) return false
        // List.equals compares in order, so the same services in another order make the tariffs
        // differ; each Option and Carrier's own equals decides element matches.
        if (services != tariff.services) return false
        if (carriers != tariff.carriers) return false
        if (clientHint != tariff.clientHint) return false
        if (routeMeta != tariff.routeMeta) return false
        if (needShowingCommentInAdditionals != tariff.needShowingCommentInAdditionals) return false
        if (fullDescription != tariff.fullDescription) return false
        if (marketPlaceMeta != tariff.marketPlaceMeta) return false
        if (rentAgree != tariff.rentAgree) return false
        if (isNew != tariff.isNew) return false

        return true
    }

    @Suppress("public_api")
    override fun hashCode(): Int {
        // Folds in the same fields equals compares, with the usual 31 multiplier and null as 0, so
        // equal tariffs hash equally; for example classId 2 and a null code give 31*2+0 = 62
        // before name is mixed in.
        var result = classId
        result = 31 * result + (code?.hashCode() ?: 0)
        result = 31 * result + name.hashCode()
        result = 31 * result + (pricePrefix?.hashCode() ?: 0)
        result = 31 * result + (minPrice?.hashCode() ?: 0)
        result = 31 * result + (description?.hashCode() ?: 0)
        result = 31 * result + (selectedDescription?.hashCode() ?: 0)
        result = 31 * result + isDefault
        result = 31 * result + taximeter
        result = 31 * result + (services?.hashCode() ?: 0)
        result = 31 * result + (carriers?.hashCode() ?: 0)
        result = 31 * result + (clientHint?.hashCode() ?: 0)
        result = 31 * result + (routeMeta?.hashCode() ?: 0)
        // Boolean.hashCode gives 1231 for true and 1237 for false.
        result = 31 * result + needShowingCommentInAdditionals.hashCode()
        result = 31 * result + (fullDescription?.hashCode() ?: 0)
        result = 31 * result + (marketPlaceMeta?.hashCode() ?: 0)
        result = 31 * result + (rentAgree?.hashCode() ?: 0)
        result = 31 * result + (isNew?.hashCode() ?: 0)
        return result
    }

    // Picks the car icon by the tariff code, economy when nothing matches
    fun carIconFor(code: String?): Int {
        // A null code becomes empty, matches no key and falls through to economy.
        val c = code ?: ""
        // Branches are tried top to bottom and the first case-insensitive substring hit wins, so a
        // code holding both "CAR_ECONOMY" and "VAN_7" gets the economy icon; a new key that
        // contains an earlier key must go above it.
        return when {
            c.contains("CAR_ECONOMY", true) -> IconResources.carEconomy
            c.contains("Taxi_RUS", true) -> IconResources.taxiRus
            c.contains("CAR_COMFORT", true) -> IconResources.carComfort
            c.contains("CAR_BUSINESS", true) -> IconResources.carBusiness
            c.contains("Kompaktven_6", true) -> IconResources.compactVan
            c.contains("VAN_7", true) -> IconResources.van7
            c.contains("Hourly_payment", true) -> IconResources.hourlyPayment
            c.contains("Small_body", true) -> IconResources.smallBody
            c.contains("Standard_body", true) -> IconResources.standardBody
            c.contains("Extended_body", true) -> IconResources.extendedBody
            c.contains("Large_body", true) -> IconResources.largeBody
            c.contains("BUS_13", true) -> IconResources.bus13
            c.contains("BUS_25", true) -> IconResources.bus25
            c.contains("EVACUATOR", true) -> IconResources.evacuator
            c.contains("PORTER", true) -> IconResources.porter
            c.contains("Personal_driver", true) -> IconResources.personalDriver
            c.contains("Towing", true) -> IconResources.towing
            c.contains("Engine_starting", true) -> IconResources.engineStarting
            c.contains("High_tonnage_body", true) -> IconResources.highTonnageBody
            else -> IconResources.carEconomy
        }
    }

    @Suppress("public_api")
    fun getCarIcon(): Int {
        // Feeds this tariff's own code into carIconFor, which otherwise works on any code string
        // passed to it.
        return carIconFor(code)
    }

    @Suppress("public_api")
    fun isRentAgree(): Boolean {
        return rentAgree == 1
    }

    /**
     * Gives null when routeMeta or its points are null, or when index is negative or past the end,
     * as getOrNull does.
     */
    fun getRouteItem(index: Int): PointMeta? {
        return routeMeta?.points?.getOrNull(index)
    }

    override fun toString(): String {
        // For example classId 7 and name "Comfort" give "7 Comfort".
        return String.format("%d %s", classId, name)
    }

    @Suppress("public_api")
    val isBringAPurchase: Boolean
        get() = code?.contains("BRING_A_PURCHASE_NEW", true) ?: false

    /**
     * Zero: no file descriptors are written into the parcel.
     */
    override fun describeContents(): Int = 0

    /**
     * Each write matches one read in createFromParcel at the same position; changing, adding or
     * reordering a write without the same change there shifts every later read.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(classId)
        dest.writeString(code)
        dest.writeString(name)
        dest.writeString(pricePrefix)
        dest.writeString(minPrice)
        dest.writeString(description)
        dest.writeString(selectedDescription)
        dest.writeInt(isDefault)
        dest.writeInt(taximeter)
        // A nullable list goes out as a presence int (0 absent, 1 present), then its size, then
        // each element; an empty list writes 1 then 0 and comes back empty, not null.
        if (services == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            val d = services!!.size
            dest.writeInt(d)
            for (s2 in services!!) {
                s2.writeToParcel(dest, flags)
            }
        }
        if (carriers == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            val car = carriers!!.size
            dest.writeInt(car)
            for (c in carriers!!) {
                c.writeToParcel(dest, flags)
            }
        }
        dest.writeString(clientHint)
        // routeMeta and marketPlaceMeta get the same 0/1 marker and then write themselves.
        if (routeMeta == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            routeMeta!!.writeToParcel(dest, flags)
        }
        dest.writeInt(if (needShowingCommentInAdditionals) 1 else 0)
        if (marketPlaceMeta == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            marketPlaceMeta!!.writeToParcel(dest, flags)
        }
        // The boxed value needs its own marker for null to survive; a present 0 writes 1 and then
        // 0.
        if (rentAgree == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(rentAgree!!)
        }
        if (isNew == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // Two ints hold three states: 0 for null, then 1 followed by 1 for true or 0 for
            // false.
            dest.writeInt(if (isNew!!) 1 else 0)
        }
        // Written after the nullable fields and before fullDescription; the reader must keep the
        // same position.
        dest.writeInt(if (isTimeChangeAllowed) 1 else 0)
        dest.writeString(fullDescription)
    }

    @Suppress("public_api")
    val isCourier: Boolean
        get() = code?.contains("COURIER_NEW", true) ?: false

    /**
     * True when the code holds any of the four cleaning keys, ignoring case; a null code becomes
     * empty and matches none.
     */
    val isCleaning: Boolean
        get() {
            val c = code ?: ""
            return c.contains("APARTMENT_CLEANING", true) || c.contains("HOUSE_CLEANING", true) || c.contains("OFFICE_CLEANING", true) || c.contains("DRYCLEANING", true)
        }


    companion object {
        // Two lists are the same when they hold the same class ids, in any order
        fun areSameTariffs(first: List<Tariff>?, second: List<Tariff>?): Boolean {
            // The first three checks sort out nulls: two nulls count as the same, one null against
            // a list does not.
            if (first == null && second != null) {
                return false
            }
            if (first != null && second == null) {
                return false
            }
            if (first == null && second == null) {
                return true
            }
            // Never reached after the checks above, but lets the compiler treat both lists as
            // non-null below.
            if (first == null || second == null) {
                return false
            }

            if (first.size != second.size) {
                return false
            }
            val firstClassIds = first.map { it.classId }
            val secondClassIds = second.map { it.classId }
            // True when the union of both id lists has as many members as first has tariffs: [1,2]
            // against [2,1] gives {1,2}, size 2, so true; [1,2] against [1,3] gives {1,2,3}, size
            // 3, so false.
            return first.size == firstClassIds.union(secondClassIds).size
        }

        @Suppress("public_api")
        @JvmField
        val CREATOR: Parcelable.Creator<Tariff> = TariffCreator()

        class TariffCreator : Parcelable.Creator<Tariff> {
            // name is never null on the write side, so readString returns a value and the !!
            // holds.
            override fun createFromParcel(parcel: Parcel): Tariff {
                val classId = parcel.readInt()
                val code = parcel.readString()
                val name = parcel.readString()!!
                val pricePrefix = parcel.readString()
                val minPrice = parcel.readString()
                val description = parcel.readString()
                val selectedDescription = parcel.readString()
                val isDefault = parcel.readInt()
                val taximeter = parcel.readInt()

                val services: ArrayList<Option>?
                if (parcel.readInt() == 0) {
                    services = null
                } else {
                    val count = parcel.readInt()
                    services = ArrayList(count)
                    for (i in 0 until count) {
                        val s = Option.CREATOR.createFromParcel(parcel)
                        services.add(s)
                    }
                }
                val carriers: ArrayList<Carrier>?
                if (parcel.readInt() == 0) {
                    carriers = null
                } else {
                    val count = parcel.readInt()
                    carriers = ArrayList(count)
                    for (i in 0 until count) {
                        val s = Carrier.CREATOR.createFromParcel(parcel)
                        carriers.add(s)
                    }
                }
                val clientHint = parcel.readString()
                val routeMeta = if (parcel.readInt() == 0) null else RouteMeta.CREATOR.createFromParcel(parcel)
                val needShowingCommentInAdditionals = parcel.readInt() != 0
                // The creator comes from kotlinx.parcelize's parcelableCreator and reads what
                // marketPlaceMeta's own writeToParcel wrote.
                val marketPlaceMeta = if (parcel.readInt() == 0) null else parcelableCreator<MarketPlaceMeta>().createFromParcel(parcel)
                val rentAgree = if (parcel.readInt() == 0) null else parcel.readInt()
                // Marker 0 gives null; otherwise the next int gives true when nonzero.
                val isNew = if (parcel.readInt() == 0) null else parcel.readInt() != 0
                val isTimeChangeAllowed = parcel.readInt() != 0
                val fullDescription = parcel.readString()
                // The secondary constructor takes no isTimeChangeAllowed, so the value is applied
                // after construction.
                return Tariff(
                    classId,
                    code,
                    name,
                    pricePrefix,
                    minPrice,
                    description,
                    selectedDescription,
                    isDefault,
                    taximeter,
                    services,
                    carriers,
                    clientHint,
                    routeMeta,
                    needShowingCommentInAdditionals,
                    marketPlaceMeta,
                    rentAgree,
                    isNew,
                    fullDescription
                ).also { it.isTimeChangeAllowed = isTimeChangeAllowed }
            }

            // Required by Parcelable.Creator for building Tariff arrays; every slot starts as
            // null.
            override fun newArray(size: Int): Array<Tariff?> {
                return arrayOfNulls(size)
            }
        }
    }

}
