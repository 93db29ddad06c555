/*
 * Holds a driver's name, photo, rating and vehicle plate, read from JSON through the Gson key
 * names and passed between Android components as a Parcel. Each class writes its fields in a fixed
 * order, and its Creator reads them back in that same order. A nested object or Double that may be
 * null is preceded by an int flag: 0 means null and nothing follows, 1 means the value follows.
 * clone copies the photo, rating and auto objects, but JointTripDriverAuto.clone keeps the same
 * Plate instance.
 */
package com.priravik.priravik.struct

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import app.ride.model.Plate

data class JointTripDriver(
    @SerializedName("Name") val name: String? = null,
    @SerializedName("Photo") val photo: JointTripDriverPhoto? = null,
    @SerializedName("Rating") val rating: JointTripDriverRating? = null,
    @SerializedName("Auto") val auto: JointTripDriverAuto? = null
) : Parcelable, Cloneable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<JointTripDriver> = JointTripDriverCreator()
    }

    /**
     * The name is a String and is shared as it is; only the three nested objects are cloned.
     */
    public override fun clone() = JointTripDriver(name, photo?.clone(), rating?.clone(), auto?.clone())

    override fun describeContents() = 0

    /**
     * The order is name, then photo, rating and auto, each as a flag and then its own fields;
     * createFromParcel must read in exactly this order or every later read is misaligned. For
     * example, a driver with only a name writes the string followed by 0, 0, 0.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        if (photo == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            photo.writeToParcel(dest, flags)
        }
        if (rating == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            rating.writeToParcel(dest, flags)
        }
        if (auto == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            auto.writeToParcel(dest, flags)
        }
    }

    class JointTripDriverCreator : Parcelable.Creator<JointTripDriver> {

        /**
         * Kotlin evaluates constructor arguments left to right, so the reads happen in the same
         * order the values were written.
         */
        override fun createFromParcel(parcel: Parcel) = JointTripDriver(
            parcel.readString(),
            if (parcel.readInt() == 0) null else JointTripDriverPhoto.CREATOR.createFromParcel(parcel),
            if (parcel.readInt() == 0) null else JointTripDriverRating.CREATOR.createFromParcel(parcel),
            if (parcel.readInt() == 0) null else JointTripDriverAuto.CREATOR.createFromParcel(parcel)
        )

        override fun newArray(size: Int): Array<JointTripDriver?> = arrayOfNulls(size)
    }

    data class JointTripDriverPhoto(
        @SerializedName("Source") val source: String? = null,
        @SerializedName("Preview") val preview: String? = null
    ) : Parcelable, Cloneable {

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<JointTripDriverPhoto> = JointTripDriverPhotoCreator()
        }

        public override fun clone() = JointTripDriverPhoto(source, preview)

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(source)
            dest.writeString(preview)
        }

        class JointTripDriverPhotoCreator : Parcelable.Creator<JointTripDriverPhoto> {

            override fun createFromParcel(parcel: Parcel) =
                JointTripDriverPhoto(parcel.readString(), parcel.readString())

            override fun newArray(size: Int): Array<JointTripDriverPhoto?> = arrayOfNulls(size)
        }
    }

    data class JointTripDriverRating(
        @SerializedName("Value") val value: Double? = null
    ) : Parcelable, Cloneable {

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<JointTripDriverRating> = JointTripDriverRatingCreator()
        }

        public override fun clone() = JointTripDriverRating(value)

        override fun describeContents() = 0

        /**
         * A rating of 4.5 is written as 1 and then 4.5, while a null rating is written as a single
         * 0.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            if (value == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                dest.writeDouble(value)
            }
        }

        class JointTripDriverRatingCreator : Parcelable.Creator<JointTripDriverRating> {

            override fun createFromParcel(parcel: Parcel) = JointTripDriverRating(
                if (parcel.readInt() == 0) null else parcel.readDouble()
            )

            override fun newArray(size: Int): Array<JointTripDriverRating?> = arrayOfNulls(size)
        }
    }

    data class JointTripDriverAuto(
        @SerializedName("PlateNumber") val plateNumber: Plate? = null
    ) : Parcelable, Cloneable {

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<JointTripDriverAuto> = JointTripDriverAutoCreator()
        }

        /**
         * plateNumber is passed on as it is, so the copy and the original share one Plate.
         */
        public override fun clone() = JointTripDriverAuto(plateNumber)

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            if (plateNumber == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                plateNumber.writeToParcel(dest, flags)
            }
        }

        class JointTripDriverAutoCreator : Parcelable.Creator<JointTripDriverAuto> {

            /**
             * This depends on Plate.CREATOR reading exactly the fields that Plate.writeToParcel
             * wrote.
             */
            override fun createFromParcel(parcel: Parcel) = JointTripDriverAuto(
                if (parcel.readInt() == 0) null else Plate.CREATOR.createFromParcel(parcel)
            )

            override fun newArray(size: Int): Array<JointTripDriverAuto?> = arrayOfNulls(size)
        }
    }
}
