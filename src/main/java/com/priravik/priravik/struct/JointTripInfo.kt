/*
 * Holds one joint trip as read from JSON by Gson and passes it between Android components as a
 * Parcelable. Gson fills the private constructor fields from the keys in the companion constants,
 * and callers read them through explicit getters. A few helpers turn the status code and the
 * client's acceptance status into yes-or-no answers. The time-sync options are outside the JSON,
 * equality and parcel, so setTimeSync must be called before getDetailsMessage can work out an
 * arrival time. writeToParcel and CREATOR.createFromParcel must keep one shared field order.
 */
package com.priravik.priravik.struct

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.priravik.priravik.utils.RideTextHelper

/**
 * Every field is nullable with a null default, so a JSON object without a key leaves that field
 * null. Price details are read from either the PRICE_DETAILS key or the alternate PRICE_BY_SEAT
 * key, and are written back only under PRICE_DETAILS.
 */
data class JointTripInfo(
    @SerializedName(ID)
    private val id: Long? = null,

    @SerializedName(STATUS_CODE)
    private val statusCode: String? = null,

    @SerializedName(WAITING_DEADLINE)
    private val waitingDeadline: Long? = null,

    @SerializedName(ROUTE)
    private val route: JointTripRoute? = null,

    @SerializedName(value = PRICE_DETAILS, alternate = [PRICE_BY_SEAT])
    private val priceDetails: PriceDetails? = null,

    @SerializedName(DRIVER)
    private val driver: JointTripDriver? = null,

    @SerializedName(FREE_SEATS)
    private val freeSeats: Int? = null,

    @SerializedName(CLIENT_INFO_DETAILS)
    private val clientInfo: JointTripClientInfo? = null,

    @SerializedName(DETAILS)
    private val details: JointTripInfoDetails? = null,

    @SerializedName(ALLOW_CHAT_TO_DRIVER)
    private val allowChatToDriver: Boolean? = null,

    @SerializedName(ALLOW_CALL_TO_DRIVER)
    private val allowCallToDriver: Boolean? = null,

    @SerializedName(PROFILE_REQUIRED_FIELDS)
    private var profileRequiredFields: ArrayList<RequiredProfileField>? = null,

    @SerializedName(CAN_ENTER)
    private var canEnter: Boolean? = null

) : SuccessMessageResponse(), Parcelable {

    @Transient
    private var timeSync: TripExternalOptions? = null

    fun getAllowCallToDriver(): Boolean? {
        return allowCallToDriver
    }

    fun getAllowChatToDriver(): Boolean? {
        return allowChatToDriver
    }

    fun getClientInfo(): JointTripClientInfo? {
        return clientInfo
    }

    fun getDetails(): JointTripInfoDetails? {
        return details
    }

    /**
     * 0 declares that the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    fun getDriver(): JointTripDriver? {
        return driver
    }

    /**
     * Compares the thirteen constructor fields and nothing else, so timeSync is ignored.
     * profileRequiredFields is compared as a list, so the order of its elements matters.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is JointTripInfo) return false

        if (id != other.id) return false
        if (statusCode != other.statusCode) return false
        if (waitingDeadline != other.waitingDeadline) return false
        if (route != other.route) return false
        if (priceDetails != other.priceDetails) return false
        if (driver != other.driver) return false
        if (freeSeats != other.freeSeats) return false
        if (clientInfo != other.clientInfo) return false
        if (details != other.details) return false
        if (allowChatToDriver != other.allowChatToDriver) return false
        if (allowCallToDriver != other.allowCallToDriver) return false
        if (profileRequiredFields != other.profileRequiredFields) return false
        if (canEnter != other.canEnter) return false

        return true
    }

    fun getFreeSeats(): Int? {
        return freeSeats
    }

    fun getId(): Long? {
        return id
    }

    fun getPriceDetails(): PriceDetails? {
        return priceDetails
    }

    /**
     * Mixes the same fields in the same order as equals, using 0 for null, so objects that are
     * equal hash alike. Example: with every field null except canEnter = false, the result stays 0
     * until the last step, which gives 31 * 0 + 1237 = 1237.
     */
    override fun hashCode(): Int {
        var result = id?.hashCode() ?: 0
        result = 31 * result + (statusCode?.hashCode() ?: 0)
        result = 31 * result + (waitingDeadline?.hashCode() ?: 0)
        result = 31 * result + (route?.hashCode() ?: 0)
        result = 31 * result + (priceDetails?.hashCode() ?: 0)
        result = 31 * result + (driver?.hashCode() ?: 0)
        result = 31 * result + (freeSeats?.hashCode() ?: 0)
        result = 31 * result + (clientInfo?.hashCode() ?: 0)
        result = 31 * result + (details?.hashCode() ?: 0)
        result = 31 * result + (allowChatToDriver?.hashCode() ?: 0)
        result = 31 * result + (allowCallToDriver?.hashCode() ?: 0)
        result = 31 * result + (profileRequiredFields?.hashCode() ?: 0)
        result = 31 * result + (canEnter?.hashCode() ?: 0)
        return result
    }

    fun getProfileRequiredFields(): ArrayList<RequiredProfileField>? {
        return profileRequiredFields
    }

    fun getRoute(): JointTripRoute? {
        return route
    }

    /**
     * For DRIVER_SET trips it passes the detail status to RideTextHelper together with an arrival
     * time and the minute limit from timeSync. For any other status it returns the detail status
     * unchanged. A null details or status gives null in both branches.
     */
    fun getDetailsMessage(): String? {
        return if ("DRIVER_SET" == statusCode) {
            // The remaining time is only computed once a time offset is known
            val offset = timeSync?.loginDataMillis ?: 0L
            // waitingDeadline is scaled by 1000 before the offset is subtracted. For example, a
            // deadline of 120 and an offset of 30000 give 120000 - 30000 = 90000. A missing
            // deadline with a known offset gives -offset, and an unknown offset gives 0.
            val arrivalTimeMillis = if (offset != 0L) (waitingDeadline ?: 0L) * 1000 - offset else 0L
            details?.status?.let {
                // The minute limit falls back to 0 when setTimeSync was never called or was called
                // with null.
                RideTextHelper.getDriverArrivalStatus(
                    it,
                    arrivalTimeMillis,
                    timeSync?.minutesLimitForDriverSet ?: 0
                )
            }
        } else {
            details?.status
        }
    }

    /**
     * A missing value from the server counts as false.
     */
    fun getCanEnter(): Boolean {
        return canEnter ?: false
    }

    /**
     * Needs both a driver-set status (DRIVER_SET or DRIVER_SET_PRE) and a client status equal to
     * OrderAcceptanceStatus.ACCEPTED.value.
     */
    fun isDriverAccepted(): Boolean {
        return ("DRIVER_SET" == statusCode || "DRIVER_SET_PRE" == statusCode)
                && clientInfo?.status == OrderAcceptanceStatus.ACCEPTED.value
    }

    /**
     * Only these two codes count as closed. Any other code, including null, does not.
     */
    fun isClosed(): Boolean {
        return statusCode == "CLOSED_OK" || statusCode == "CLOSED_CANCEL"
    }

    fun isDoing(): Boolean {
        return statusCode == "DOING"
    }

    /**
     * Unlike isDriverAccepted, this check ignores the trip status code.
     */
    fun isClientAccepted(): Boolean {
        return clientInfo?.status == OrderAcceptanceStatus.ACCEPTED.value
    }

    /**
     * Has to be called again on each instance that comes from JSON or from a parcel. Gson skips
     * the transient field by default, and createFromParcel never sets it.
     */
    fun setTimeSync(timeSync: TripExternalOptions?) {
        this.timeSync = timeSync
    }

    /**
     * Lists the constructor fields only, so timeSync never appears in the output.
     */
    override fun toString(): String {
        return "JointTripInfo(id=$id, statusCode=$statusCode, waitingDeadline=$waitingDeadline, route=$route, priceDetails=$priceDetails, driver=$driver, freeSeats=$freeSeats, clientInfo=$clientInfo, details=$details, allowChatToDriver=$allowChatToDriver, allowCallToDriver=$allowCallToDriver, profileRequiredFields=$profileRequiredFields, canEnter=$canEnter)"
    }

    /**
     * Writes the fields in constructor order, and createFromParcel reads them back in exactly this
     * sequence. Adding, removing or reordering a field here must be done the same way there, or
     * every later value is read from the wrong position.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Each nullable value is preceded by a presence flag (0 = null, 1 = present)
        if (id == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(id)
        }
        // statusCode gets no presence flag because writeString records null by itself.
        parcel.writeString(statusCode)
        if (waitingDeadline == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(waitingDeadline)
        }
        if (route == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // Nested objects write themselves inline into the same parcel and are rebuilt through
            // their own CREATOR on read.
            route.writeToParcel(parcel, flags)
        }
        if (priceDetails == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            priceDetails.writeToParcel(parcel, flags)
        }
        if (driver == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            driver.writeToParcel(parcel, flags)
        }
        if (freeSeats == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(freeSeats)
        }
        if (clientInfo == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            clientInfo.writeToParcel(parcel, flags)
        }
        if (details == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            details.writeToParcel(parcel, flags)
        }
        if (allowChatToDriver == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // After the flag, the Boolean is stored as an int, so null, false and true become [0],
            // [1, 0] and [1, 1].
            parcel.writeInt(if (allowChatToDriver) 1 else 0)
        }
        if (allowCallToDriver == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (allowCallToDriver) 1 else 0)
        }
        val profileRequiredFields = this.profileRequiredFields
        if (profileRequiredFields == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The size goes before the elements so the reader knows how many to rebuild. A null
            // list is written as [0] and an empty list as [1, 0], which keeps the two apart.
            parcel.writeInt(profileRequiredFields.size)
            for (field in profileRequiredFields) {
                field.writeToParcel(parcel, flags)
            }
        }
        val canEnter = this.canEnter
        if (canEnter == null) {
            parcel.writeInt(0)
            // The return only ends the method, because canEnter is the last field.
            return
        }
        parcel.writeInt(1)
        parcel.writeInt(if (canEnter) 1 else 0)
    }

    /**
     * Android looks up a static field named CREATOR on Parcelable classes, and naming the
     * companion CREATOR provides it. The same object also holds the JSON key constants.
     */
    companion object CREATOR : Parcelable.Creator<JointTripInfo> {

        override fun createFromParcel(parcel: Parcel): JointTripInfo {
            val id = if (parcel.readInt() == 0) null else parcel.readLong()
            val statusCode = parcel.readString()
            val waitingDeadline = if (parcel.readInt() == 0) null else parcel.readLong()
            val route = if (parcel.readInt() == 0) null else JointTripRoute.CREATOR.createFromParcel(parcel)
            val priceDetails = if (parcel.readInt() == 0) null else PriceDetails.CREATOR.createFromParcel(parcel)
            val driver = if (parcel.readInt() == 0) null else JointTripDriver.CREATOR.createFromParcel(parcel)
            val freeSeats = if (parcel.readInt() == 0) null else parcel.readInt()
            val clientInfo = if (parcel.readInt() == 0) null else JointTripClientInfo.CREATOR.createFromParcel(parcel)
            val details = if (parcel.readInt() == 0) null else JointTripInfoDetails.CREATOR.createFromParcel(parcel)
            // Any nonzero int reads back as true, which matches the 1 that writeToParcel stores.
            val allowChatToDriver = if (parcel.readInt() == 0) null else parcel.readInt() != 0
            val allowCallToDriver = if (parcel.readInt() == 0) null else parcel.readInt() != 0
            val profileRequiredFields: ArrayList<RequiredProfileField>?
            if (parcel.readInt() == 0) {
                profileRequiredFields = null
            } else {
                val size = parcel.readInt()
                // The list is created with capacity for size elements, and repeat then reads
                // exactly size elements from the parcel.
                profileRequiredFields = ArrayList(size)
                repeat(size) {
                    profileRequiredFields.add(RequiredProfileField.CREATOR.createFromParcel(parcel))
                }
            }
            val canEnter = if (parcel.readInt() == 0) null else parcel.readInt() != 0
            return JointTripInfo(
                id,
                statusCode,
                waitingDeadline,
                route,
                priceDetails,
                driver,
                freeSeats,
                clientInfo,
                details,
                allowChatToDriver,
                allowCallToDriver,
                profileRequiredFields,
                canEnter
            )
        }

        /**
         * Android uses this to build typed arrays of the given length, with every slot null.
         */
        override fun newArray(size: Int): Array<JointTripInfo?> {
            return arrayOfNulls(size)
        }

        /**
         * Gson matches these keys against the JSON case-sensitively.
         */
        const val ID = "Id"
        const val STATUS_CODE = "StatusCode"
        const val WAITING_DEADLINE = "WaitingDeadline"
        const val ROUTE = "Route"
        const val PRICE_BY_SEAT = "PriceBySeat"
        const val PRICE_DETAILS = "PriceDetails"
        const val DRIVER = "Driver"
        const val FREE_SEATS = "FreeSeats"
        const val CLIENT_INFO_DETAILS = "ClientInfoDetails"
        const val DETAILS = "Details"
        private const val ALLOW_CHAT_TO_DRIVER = "AllowChatToDriver"
        private const val ALLOW_CALL_TO_DRIVER = "AllowCallToDriver"
        const val PROFILE_REQUIRED_FIELDS = "ProfileRequiredFields"
        const val CAN_ENTER = "CanEnter"
    }

}
