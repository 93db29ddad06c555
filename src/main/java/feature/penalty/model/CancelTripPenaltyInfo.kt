/*
 * Carries a trip-cancellation penalty screen's image, texts, buttons and trip id through Android
 * parcels. writeToParcel and the private creator must use the same field order: four strings, a
 * button count, each button's fields inline, then the trip id. The public CREATOR delegates to
 * that private creator, which reads each nested entry through PenaltyButton's own CREATOR. equals
 * and hashCode use all six fields in the same order.
 */
package feature.penalty.model

import android.os.Parcel
import android.os.Parcelable

/**
 * Cancel trip penalty info shown in UI
 */
class CancelTripPenaltyInfo(
    val image: String,
    val title: String,
    val subtitle: String,
    val description: String,
    val buttons: List<PenaltyButton>,
    val tripId: Long
) : Parcelable {

    /**
     * The order of writes here is the wire format. Reordering any write without changing
     * createFromParcel the same way shifts every later read onto the wrong field.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(image)
        dest.writeString(title)
        dest.writeString(subtitle)
        dest.writeString(description)
        // The count is written first so the reader knows how many buttons follow. Each button is
        // written inline through its own writeToParcel, so no class name comes before its fields.
        dest.writeInt(buttons.size)
        for (button in buttons) {
            button.writeToParcel(dest, flags)
        }
        dest.writeLong(tripId)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CancelTripPenaltyInfo) return false
        if (image != other.image) return false
        if (title != other.title) return false
        if (subtitle != other.subtitle) return false
        if (description != other.description) return false
        if (buttons != other.buttons) return false
        return tripId == other.tripId
    }

    /**
     * Folds the fields with the multiply-by-31 scheme over the same fields equals compares, so
     * objects that compare equal get equal hashes.
     */
    override fun hashCode(): Int {
        var hash = image.hashCode()
        hash = 31 * hash + title.hashCode()
        hash = 31 * hash + subtitle.hashCode()
        hash = 31 * hash + description.hashCode()
        hash = 31 * hash + buttons.hashCode()
        return 31 * hash + tripId.hashCode()
    }

    override fun toString(): String {
        return "CancelTripPenaltyInfo(image=" + image + ", title=" + title + ", subtitle=" + subtitle + ", description=" + description + ", buttons=" + buttons + ", tripId=" + tripId + ")"
    }

    /**
     * Additional button of the penalty info.
     */
    class PenaltyButton(
        val code: String,
        val title: String,
        val tripId: Long
    ) : Parcelable {

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(code)
            dest.writeString(title)
            dest.writeLong(tripId)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Lowercases the code before comparing, so "Cancel" and "CANCEL" both count as cancel.
         */
        fun isCancel(): Boolean = code.lowercase() == "cancel"

        companion object CREATOR : Parcelable.Creator<PenaltyButton> {
            /**
             * Reads code, title and trip id in the order writeToParcel wrote them. A null string
             * throws at the !! assertion.
             */
            override fun createFromParcel(parcel: Parcel): PenaltyButton {
                return PenaltyButton(
                    code = parcel.readString()!!,
                    title = parcel.readString()!!,
                    tripId = parcel.readLong()
                )
            }

            override fun newArray(size: Int): Array<PenaltyButton?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Kept private and reached only through the delegating CREATOR companion below.
     */
    private object CancelTripPenaltyInfoUICreator : Parcelable.Creator<CancelTripPenaltyInfo> {
        override fun createFromParcel(parcel: Parcel): CancelTripPenaltyInfo {
            return CancelTripPenaltyInfo(
                image = parcel.readString()!!,
                title = parcel.readString()!!,
                subtitle = parcel.readString()!!,
                description = parcel.readString()!!,
                buttons = parcel.readInt().let { count ->
                    ArrayList<PenaltyButton>(count).apply {
                        // Reads as many buttons as the count written by writeToParcel, into a list
                        // presized to that count. A count of zero gives an empty list.
                        for (i in 0 until count) {
                            add(PenaltyButton.createFromParcel(parcel))
                        }
                    }
                },
                tripId = parcel.readLong()
            )
        }

        override fun newArray(size: Int): Array<CancelTripPenaltyInfo?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Android finds a parcel creator through the CREATOR field. Delegating with "by" forwards both
     * creator methods to the private object.
     */
    companion object CREATOR : Parcelable.Creator<CancelTripPenaltyInfo> by CancelTripPenaltyInfoUICreator
}
