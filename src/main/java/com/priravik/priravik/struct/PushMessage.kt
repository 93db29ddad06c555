/*
 * Models a push notification, built from the string map of an incoming push, from Gson JSON, or
 * from a Parcel. Beyond the payload it carries local delivery state. The map constructor copies
 * the raw keys and parses the "params" value as JSON into PushMsgParams, falling back to null on
 * any failure. Delivery times are stamped through setters as both wall-clock and elapsed-realtime
 * values, and computeDelay turns them into how long ago the message arrived. writeToParcel and
 * CREATOR share one field order, with a presence marker before each nullable non-String value.
 */
package com.priravik.priravik.struct

import android.os.Parcel
import android.os.Parcelable
import android.os.SystemClock
import android.text.SpannableString

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

import utils.CollectionUtils

import o6.a_2

/**
 * Every constructor value is nullable and defaults to null. The accessor methods below turn
 * missing booleans into false and missing longs into 0.
 */
class PushMessage(
    orderId: String? = null,
    messageId: String? = null,
    messageType: String? = null,
    message: String? = null,
    params: PushMsgParams? = null,
    isLocalDataInitialized: Boolean? = null,
    uuid: String? = null,
    sendingTimestamp: String? = null,
    deliveryTimestamp: Long? = null,
    deliveryRealtime: Long? = null,
    canShowInNotificationBar: Boolean? = null,
    isShown: Boolean? = null
) : Parcelable {

    /**
     * Outside this class, a property with a private set changes only through construction or the
     * setter methods further down. orderId, sendingTimestamp and isLocalDataInitialized have no
     * public setter apart from setLocalDataInitialized for the last.
     */
    @SerializedName("orderid")
    var orderId: String? = orderId
        private set

    @SerializedName("messageid")
    var messageId: String? = messageId

    @SerializedName("messagetype")
    var messageType: String? = messageType

    @SerializedName("message")
    var message: String? = message

    @SerializedName("params")
    var params: PushMsgParams? = params

    @SerializedName("isLocalDataInitialized")
    var isLocalDataInitialized: Boolean? = isLocalDataInitialized
        private set

    @SerializedName("uuid")
    var uuid: String? = uuid

    @SerializedName("sendingTimestamp")
    var sendingTimestamp: String? = sendingTimestamp
        private set

    @SerializedName("deliveryTimestamp")
    var deliveryTimestamp: Long? = deliveryTimestamp
        private set

    @SerializedName("deliveryRealtime")
    var deliveryRealtime: Long? = deliveryRealtime
        private set

    @SerializedName("canShowInNotificationBar")
    var canShowInNotificationBar: Boolean? = canShowInNotificationBar
        private set

    @SerializedName("isShown")
    var isShown: Boolean? = isShown
        private set

    /**
     * Starts from all-null values and fills only the payload fields. uuid, the delivery times and
     * the flags stay null until set later, and a key missing from the map leaves its field null.
     */
    constructor(data: Map<String, String>) : this() {
        orderId = data["orderid"]
        messageId = data["messageid"]
        messageType = data["messagetype"]
        message = data["message"]
        // An absent or empty "params" value gives null, and any exception while parsing is caught.
        // A malformed payload therefore still yields a message, just without params.
        params = try {
            val kPushParams = data["params"]
            if (kPushParams != null && kPushParams.isNotEmpty()) {
                // The object built here is handed to Gson as the target type for the JSON text.
                val type = object : a_2<PushMsgParams>() {

                }.e()
                Gson().fromJson(kPushParams, type)
            } else {
                null
            }
        } catch (t: Throwable) {
            null
        }
        // The map key "timestamp" feeds sendingTimestamp, whereas Gson uses the JSON name
        // "sendingTimestamp".
        sendingTimestamp = data["timestamp"]
    }

    /**
     * Returns 0 when no realtime was stamped, and computeDelay relies on that value.
     */
    fun getDeliveryRealtime(): Long {
        return deliveryRealtime ?: 0L
    }

    fun getDeliveryTimestamp(): Long {
        return deliveryTimestamp ?: 0L
    }

    /**
     * Null and "" both give null, so callers get a SpannableString only for non-empty text.
     */
    fun getFormattedMessage(): SpannableString? {
        return if (this.message.isNullOrEmpty()) {
            null
        } else {
            CollectionUtils.toSpannableString(message ?: "")
        }
    }

    /**
     * Non-numeric text such as "12a" makes toLong throw. That exception is caught and mapped to 0,
     * the same value a null orderId gives.
     */
    fun getOrderId(): Long {
        return try {
            orderId?.toLong() ?: 0L
        } catch (t: Throwable) {
            0L
        }
    }

    /**
     * Groups message types: "LOGIN", "ORDER_REVIEW" and "CLI_CHAT" give 1, "CLI_ORD" gives 2 and
     * "CLI_SALDO" gives 4. Any other type, null included, gives 3.
     */
    fun getPushType(): Int {
        return when (this.messageType) {
            "LOGIN", "ORDER_REVIEW", "CLI_CHAT" -> 1
            "CLI_ORD" -> 2
            "CLI_SALDO" -> 4
            else -> 3
        }
    }

    /**
     * True only when inbox is exactly 1. Null params or a null flag give false.
     */
    val isParamFlagOne: Boolean
        get() = !(this.params == null || this.params?.inbox == null || this.params?.inbox != 1)
    /**
     * Any inbox value other than null or 0 counts here. For example, inbox 2 makes this true while
     * isParamFlagOne is false.
     */
    val isParamFlagNonZero: Boolean
        get() = this.params?.inbox != null && this.params?.inbox != 0
    /**
     * True only when light is exactly 1.
     */
    val hasParamKFlagOne: Boolean
        get() = this.params?.light != null && this.params?.light == 1

    override fun toString(): String {
        return "$uuid $messageId $orderId $messageType $message $sendingTimestamp"
    }

    fun setCanShowInNotificationBar(canShowInNotificationBar: Boolean) {
        this.canShowInNotificationBar = canShowInNotificationBar
    }

    /**
     * A flag that was never set reads as false, and isLocalDataReady and wasShown behave the same
     * way.
     */
    fun isCanShowInNotificationBar(): Boolean {
        return canShowInNotificationBar ?: false
    }

    fun setDeliveryRealtime(deliveryRealtime: Long) {
        this.deliveryRealtime = deliveryRealtime
    }

    fun setDeliveryTimestamp(deliveryTimestamp: Long) {
        this.deliveryTimestamp = deliveryTimestamp
    }

    fun setLocalDataInitialized(localDataInitialized: Boolean) {
        isLocalDataInitialized = localDataInitialized
    }

    fun isLocalDataReady(): Boolean {
        return isLocalDataInitialized ?: false
    }

    fun setShown(shown: Boolean) {
        isShown = shown
    }

    fun wasShown(): Boolean {
        return isShown ?: false
    }

    /**
     * Compares every stored field except isLocalDataInitialized, so two messages that differ only
     * in that flag are equal. hashCode uses the same set of fields, which keeps the two
     * consistent.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        other as PushMessage
        if (orderId != other.orderId) return false
        if (messageId != other.messageId) return false
        if (messageType != other.messageType) return false
        if (message != other.message) return false
        if (params != other.params) return false
        if (uuid != other.uuid) return false
        if (sendingTimestamp != other.sendingTimestamp) return false
        if (deliveryTimestamp != other.deliveryTimestamp) return false
        if (deliveryRealtime != other.deliveryRealtime) return false
        if (canShowInNotificationBar != other.canShowInNotificationBar) return false
        return if (isShown != other.isShown) false else true
    }

    /**
     * Kotlin's hashCode on a nullable value yields 0 for null, so an absent field adds 0 before
     * the next multiply by 31.
     */
    override fun hashCode(): Int {
        var result = orderId.hashCode()
        result = 31 * result + messageId.hashCode()
        result = 31 * result + messageType.hashCode()
        result = 31 * result + message.hashCode()
        result = 31 * result + params.hashCode()
        result = 31 * result + uuid.hashCode()
        result = 31 * result + (sendingTimestamp.hashCode())
        result = 31 * result + (deliveryTimestamp.hashCode())
        result = 31 * result + (deliveryRealtime.hashCode())
        result = 31 * result + (canShowInNotificationBar.hashCode())
        result = 31 * result + (isShown.hashCode())
        return result
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(orderId)
        parcel.writeString(messageId)
        parcel.writeString(messageType)
        parcel.writeString(message)
        // Each nullable non-String field gets a marker int: 0 for null, or 1 followed by the
        // value. Strings need no marker because writeString accepts null.
        if (params == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // params writes its own fields inline at this point, so the reader must call
            // PushMsgParams.CREATOR at the same position.
            params!!.writeToParcel(parcel, flags)
        }
        if (isLocalDataInitialized == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (isLocalDataInitialized!!) 1 else 0)
        }
        parcel.writeString(uuid)
        parcel.writeString(sendingTimestamp)
        if (deliveryTimestamp == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(deliveryTimestamp!!)
        }
        if (deliveryRealtime == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(deliveryRealtime!!)
        }
        if (canShowInNotificationBar == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (canShowInNotificationBar!!) 1 else 0)
        }
        if (isShown == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (isShown!!) 1 else 0)
        }
    }

    companion object {
        // Falls back to wall-clock time if the realtime delta is negative.
        fun computeDelay(message: PushMessage?): Long {
            // A null message yields a delay of 0.
            if (message == null) {
                return 0L
            }
            var delay: Long = 0
            // First tries the monotonic clock: a stamp at 5000 ms read at 8000 ms gives 3000. A
            // stamp larger than the current elapsed time makes the delta negative, so the
            // wall-clock difference is used instead, and 0 is used if that is negative too. An
            // unstamped message counts as realtime 0, so its delay becomes the whole elapsed
            // realtime.
            val currentRealtime = SystemClock.elapsedRealtime()
            val deliveryRealTime = message.getDeliveryRealtime()
            delay = currentRealtime - deliveryRealTime
            if (delay < 0) {
                val currentTimestamp = System.currentTimeMillis()
                val deliveryTimestamp = message.getDeliveryTimestamp()
                val delay2 = currentTimestamp - deliveryTimestamp
                if (delay2 < 0) {
                    delay = 0
                } else {
                    delay = delay2
                }
            }
            return delay
        }

        @JvmField
        val CREATOR: Parcelable.Creator<PushMessage> = object : Parcelable.Creator<PushMessage> {
            override fun createFromParcel(parcel: Parcel): PushMessage {
                // Arguments are positional and follow writeToParcel's order. Each conditional
                // reads the marker first and reads the value only when the marker is not 0.
                return PushMessage(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else PushMsgParams.CREATOR.createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readLong(),
                    if (parcel.readInt() == 0) null else parcel.readLong(),
                    if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                    if (parcel.readInt() == 0) null else parcel.readInt() != 0
                )
            }

            override fun newArray(size: Int): Array<PushMessage?> {
                return arrayOfNulls(size)
            }
        }

        object MessageStatus {
            var Delivered = "Delivered"
            var Expired = "Expired"
        }
    }

}
