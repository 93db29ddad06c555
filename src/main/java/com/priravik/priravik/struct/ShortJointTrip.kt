/*
 * Models a joint trip received through Gson and passes it between Android components as a Parcel.
 * The TypedTripItem overrides map its raw fields onto list properties, and buildStatusText turns
 * the status code, details and driver plate into display text. The two transient fields, extraInfo
 * and timing, are left out of both Gson and the Parcel, so they must be set again after either.
 * clone copies them across by reference while cloning the nested objects.
 */
package com.priravik.priravik.struct

import android.content.Context
import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable
import android.text.SpannableString
import app.ride.model.Plate
import com.priravik.priravik.utils.RideTextHelper
import com.priravik.tools.StringExtension
import com.google.gson.annotations.SerializedName

data class ShortJointTrip(
        @SerializedName("Id") private val id: Long? = null,
        @SerializedName("Date") val date: String? = null,
        @SerializedName("StatusCode") private var statusCode: String? = null,
        @SerializedName("StatusShort") val statusShort: String? = null,
        @SerializedName("WaitingDeadline") private val waitingDeadline: Long? = null,
        @SerializedName("Points") val points: List<JointTripPoint>? = null,
        @SerializedName("Details") val details: JointTripInfoDetails? = null,
        @SerializedName("ClientInfoShort") private val clientInfo: JointTripClientInfo? = null,
        @SerializedName("DateCreateTimeStamp") private val dateCreateTimeStamp: Long? = null,
        @SerializedName("PriceDetails") val priceDetails: PriceDetails? = null,
        @SerializedName("Driver") val driver: JointTripDriver? = null
): TypedTripItem(TripType.SHORT_JOINT_TRIP), Parcelable, Cloneable {

    @Transient
    var extraInfo: JointTripInfo? = null

    @Transient
    var timing: TripExternalOptions? = null

    /**
     * startTime falls back to 0 when no creation timestamp was received.
     */
    override val startTime: Long get() = dateCreateTimeStamp ?: 0L

    override val endTime: Long get() = id ?: -1L

    override val description: String? get() = statusCode

    override val distance: Long get() = waitingDeadline ?: 0L

    override val isActive: Boolean get() = statusCode == "CLOSED_OK" || statusCode == "CLOSED_CANCEL"

    override val isCancelable: Boolean get() = statusCode == "DRIVER_WAIT" ||
            statusCode == "DRIVER_WAIT_ARE" || statusCode == "COURIER_ORIGIN" || statusCode == "COURIER_DEST"

    /**
     * setComment2 overwrites statusCode, which changes description, isActive, isCancelable and the
     * branch taken in buildStatusText.
     */
    override fun setComment2(value: String?) {
        statusCode = value
    }

    override fun clone(): ShortJointTrip {
        // Points are mapped to a new list of clones, and a null list stays null.
        val points = points?.map{ it.clone() }
        val tripExtended = ShortJointTrip(id,
            date,
            statusCode,
            statusShort,
            waitingDeadline,
            points,
            details?.clone(),
            clientInfo?.clone(),
            dateCreateTimeStamp,
            priceDetails?.clone(),
            driver?.clone())
        // timing and extraInfo are not constructor parameters, so they are assigned afterwards,
        // and the clone shares the same objects.
        tripExtended.timing = this.timing
        tripExtended.extraInfo = this.extraInfo
        return tripExtended
    }

    fun buildStatusText(context: Context?, plateBitmap: Bitmap?): SpannableString {
        var status: String? = null
        // Only DRIVER_SET computes an arrival status from timing; every other code shows
        // details.status as it is.
        if ("DRIVER_SET" == statusCode) {
            val loginAtMillis: Long = timing?.loginDataMillis ?: 0L
            // waitingDeadline is scaled by 1000 to compare with loginDataMillis. For example, a
            // deadline of 1,000 and a login at 400,000 ms give before = 600,000.
            val waitingDeadlineAtMillis = (waitingDeadline ?: 0L) * 1000

            val originState = details?.status

            // If details or its status is null, status stays null and an empty string is shown.
            if (originState != null) {
                val curTimeMillis = loginAtMillis
                val before = waitingDeadlineAtMillis - curTimeMillis
                // With no login time recorded (0), 0 is passed rather than the full deadline in
                // milliseconds.
                val minutesBeforeLate = if (loginAtMillis == 0L) 0L else before
                status = RideTextHelper.getDriverArrivalStatus(
                        originState,
                        minutesBeforeLate,
                        timing?.minutesLimitForDriverSet ?: 0
                    )
            }
        } else {
            status = details?.status
        }
        val plateNumber = driver?.auto?.plateNumber
        // With a plate number, the status is combined with the plate bitmap and a Plate built from
        // its picture URL and painting pieces; otherwise the status is parsed as HTML.
        return SpannableString.valueOf(
            if (plateNumber != null)
                RideTextHelper.withPlateImage(
                    context,
                    status ?: "",
                    plateBitmap,
                    Plate(
                        plateNumber.pictureUrl,
                        plateNumber.paintingPieces
                    )
                )
            else
                StringExtension.fromHtml(status ?: "")
        )
    }

    companion object CREATOR : Parcelable.Creator<ShortJointTrip> {
        /**
         * Each read below must follow the exact order and presence flags of writeToParcel, since a
         * mismatch shifts every later value.
         */
        override fun createFromParcel(parcel: Parcel): ShortJointTrip {

            val id: Long? = if (parcel.readInt() == 0) null else parcel.readLong()
            // Strings carry no flag because writeString records null itself.
            val date: String? = parcel.readString()
            val statusCode = parcel.readString()
            val statusShort = parcel.readString()
            val waitingDeadline = if (parcel.readInt() == 0) null else parcel.readLong()
            // The point list is written as a flag, then a count, then each point in its own parcel
            // format, so a count of 0 gives an empty list, not null.
            val list: ArrayList<JointTripPoint>? = if (parcel.readInt() == 0) null else {
                val i = parcel.readInt()
                val list = ArrayList<JointTripPoint>(i)
                for (idx in 0 until i) {
                    val elem = JointTripPoint.CREATOR.createFromParcel(parcel)
                    list.add(elem)
                }
                list
            }
            val details = if (parcel.readInt() == 0) null else JointTripInfoDetails.CREATOR.createFromParcel(
                parcel
            )
            val clientInfo = if (parcel.readInt() == 0) null else JointTripClientInfo.CREATOR.createFromParcel(
                parcel
            )
            val dateCreateTimeStamp = if (parcel.readInt() == 0) null else parcel.readLong()
            val priceDetails = if (parcel.readInt() == 0) null else PriceDetails.CREATOR.createFromParcel(parcel)
            val driver = if (parcel.readInt() == 0) null else JointTripDriver.CREATOR.createFromParcel(parcel)

            return ShortJointTrip(id,
                date,
                statusCode,
                statusShort,
                waitingDeadline,
                list,
                details,
                clientInfo,
                dateCreateTimeStamp,
                priceDetails,
                driver)
        }

        override fun newArray(size: Int): Array<ShortJointTrip?> = arrayOfNulls(size)
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Nullable values are written as a presence flag followed by the value
        if (id == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(id)
        }
        parcel.writeString(date)
        parcel.writeString(statusCode)
        parcel.writeString(statusShort)
        if (waitingDeadline == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(waitingDeadline)
        }
        if (points == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The size precedes the points so that createFromParcel knows how many to read.
            parcel.writeInt(points.size)
            for (point in points) {
                point.writeToParcel(parcel, flags)
            }
        }
        if (details == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            details.writeToParcel(parcel, flags)
        }
        if (clientInfo == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            clientInfo.writeToParcel(parcel, flags)
        }
        if (dateCreateTimeStamp == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(dateCreateTimeStamp)
        }
        if (priceDetails == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            priceDetails.writeToParcel(parcel, flags)
        }
        // driver is the last field, so the null branch can return right away.
        if (driver == null) {
            parcel.writeInt(0)
            return
        }
        parcel.writeInt(1)
        driver.writeToParcel(parcel, flags)
    }

}
