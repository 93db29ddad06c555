/*
 * Holds a delivery's info text, its sender and its receivers, mapped to JSON through Gson names
 * and passed between Android components as a Parcelable. Receivers are addressed by 1-based point
 * positions. setReceiver and removeReceiver wrap list changes in a Result instead of throwing. The
 * outer writeToParcel and CREATOR must keep the same field order and presence markers, with Sender
 * and Receiver writing their own strings in between.
 */
package com.priravik.priravik.struct

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class DeliveryInfo(
    @SerializedName("info")
    var info: String? = null,
    @SerializedName("sender")
    var sender: Sender? = null,
    @SerializedName("receivers")
    var receivers: MutableList<Receiver>? = null
) : Parcelable {

    /**
     * Position 1 maps to index 0. Position 0, a position past the end, or a null list gives null
     * rather than throwing.
     */
    fun getReceiverAt(pointPosition: Int): Receiver? = receivers?.getOrNull(pointPosition - 1)

    fun setReceiver(pointPosition: Int, receiver: Receiver?): Result<*> {
        return try {
            // Point positions are 1-based; a receiver right past the end is appended
            val index = pointPosition - 1

            // The success value depends on the branch: Unit for a new list, the add result when
            // appending, the replaced element on set, or the removed element (null when the list
            // is null). Example with two receivers: position 3 gives index 2, which equals the
            // size, so the receiver is appended. Position 2 replaces the second receiver. Position
            // 5 makes set throw, and that comes back as a failure.
            val value = if (receiver != null) {
                if (receivers == null) {
                    receivers = mutableListOf(receiver)
                } else if (receivers?.size == index) {
                    receivers?.add(receiver)
                } else {
                    receivers?.set(index, receiver)
                }
            } else
                receivers?.removeAt(index)

            Result.success(value)
        } catch (error: Throwable) {
            Result.failure<Any?>(error)
        }
    }

    /**
     * Returns the removed receiver, or null when the list itself is null. Position 0 gives index
     * -1, so removeAt throws and the call returns a failure.
     */
    fun removeReceiver(pointPosition: Int): Result<Receiver?> {
        return try {
            val value = receivers?.removeAt(pointPosition - 1)
            Result.success(value)
        } catch (error: Throwable) {
            Result.failure(error)
        }
    }

    /**
     * With repeat, returns this same instance. Otherwise returns a new empty instance that shares
     * nothing with this one.
     */
    fun copyOrReset(repeat: Boolean): DeliveryInfo {
        return if (repeat) this else DeliveryInfo()
    }

    data class Receiver(
        @SerializedName("name")
        var name: String? = null,
        @SerializedName("phone")
        var phone: String? = null
    ) : Parcelable {

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
            writeString(name)
            writeString(phone)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Receiver> = object : Parcelable.Creator<Receiver> {
                override fun createFromParcel(source: Parcel): Receiver =
                    Receiver(
                        source.readString(),
                        source.readString()
                    )

                override fun newArray(size: Int): Array<Receiver?> = arrayOfNulls(size)
            }
        }
    }

    data class Sender(
        @SerializedName("name")
        var name: String? = null,
        @SerializedName("phone")
        var phone: String? = null
    ) : Parcelable {

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
            writeString(name)
            writeString(phone)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Sender> = object : Parcelable.Creator<Sender> {
                override fun createFromParcel(source: Parcel): Sender =
                    Sender(
                        source.readString(),
                        source.readString()
                    )

                override fun newArray(size: Int): Array<Sender?> = arrayOfNulls(size)
            }
        }
    }

    override fun describeContents() = 0

    /**
     * The layout is: the info string, a 0/1 marker and the sender's two strings, then a 0/1
     * marker, the receiver count and each receiver's two strings. createFromParcel reads in
     * exactly this order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(info)
        if (sender == null) {
            writeInt(0)
        } else {
            writeInt(1)
            // The !! is needed because a mutable property cannot be smart-cast after the null
            // check.
            sender!!.writeToParcel(this, flags)
        }
        if (receivers == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(receivers!!.size)
            for (r in receivers!!) r.writeToParcel(this, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DeliveryInfo> = object : Parcelable.Creator<DeliveryInfo> {
            override fun createFromParcel(source: Parcel): DeliveryInfo = DeliveryInfo(
                source.readString(),
                if (source.readInt() == 0) null else Sender.CREATOR.createFromParcel(source),
                if (source.readInt() == 0) null else source.readInt().let { count ->
                    ArrayList<Receiver>(count).apply {
                        for (i in 0 until count) {
                            add(Receiver.CREATOR.createFromParcel(source))
                        }
                    }
                }
            )

            override fun newArray(size: Int): Array<DeliveryInfo?> = arrayOfNulls(size)
        }
    }
}
