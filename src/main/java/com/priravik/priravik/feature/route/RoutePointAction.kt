/*
 * Defines the route-point events as Parcelable values so they can be written into and rebuilt from
 * an Android Parcel. Each variant writes its integer fields in declaration order, and its creator
 * reads them back in that same order, so the two sides must change together. Every variant exposes
 * a static CREATOR field, which is how the platform finds the factory when unparceling.
 */
package com.priravik.priravik.feature.route

import android.os.Parcel
import android.os.Parcelable

interface RoutePointAction : Parcelable {

    object ResetAction : RoutePointAction {
        override fun describeContents(): Int = 0
        override fun writeToParcel(dest: Parcel, flags: Int) {
            // Writes a placeholder int so the creator has one value to consume; removing it here
            // requires removing the read in createFromParcel too.
            dest.writeInt(1)
        }

        class ResetActionCreator : Parcelable.Creator<ResetAction> {
            override fun createFromParcel(parcel: Parcel): ResetAction {
                // Discards the placeholder and returns the singleton, so unparceling never makes a
                // second ResetAction instance.
                parcel.readInt()
                return ResetAction
            }

            override fun newArray(size: Int): Array<ResetAction?> {
                return arrayOfNulls(size)
            }
        }

        @JvmField
        val CREATOR: Parcelable.Creator<ResetAction> = ResetActionCreator()
    }

    data class ChangePositionAction(val fromIndex: Int, val toIndex: Int) : RoutePointAction {
        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(this.fromIndex)
            dest.writeInt(this.toIndex)
        }

        override fun toString(): String {
            return "ChangePosition(fromIndex=" + this.fromIndex + ", toIndex=" + this.toIndex + ')'
        }

        class ChangePositionActionCreator : Parcelable.Creator<ChangePositionAction> {
            override fun createFromParcel(parcel: Parcel): ChangePositionAction {
                // Kotlin evaluates arguments left to right, so the first readInt fills fromIndex
                // and the second fills toIndex, mirroring writeToParcel; for example (2, 5) is
                // written as 2 then 5 and read back as (2, 5).
                return ChangePositionAction(parcel.readInt(), parcel.readInt())
            }

            override fun newArray(size: Int): Array<ChangePositionAction?> {
                return arrayOfNulls(size)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<ChangePositionAction> =
                ChangePositionActionCreator()
        }
    }

    /**
     * Parcels as a single int, the index, which RemovePointActionCreator reads back.
     */
    data class RemovePointAction(val index: Int) : RoutePointAction {
        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(this.index)
        }

        override fun toString(): String {
            return "RemovePoint(index=" + this.index + ')'
        }

        class RemovePointActionCreator : Parcelable.Creator<RemovePointAction> {
            override fun createFromParcel(parcel: Parcel): RemovePointAction {
                return RemovePointAction(parcel.readInt())
            }

            override fun newArray(size: Int): Array<RemovePointAction?> {
                return arrayOfNulls(size)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<RemovePointAction> = RemovePointActionCreator()
        }
    }

    data class OnClickAction(val index: Int) : RoutePointAction {
        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(this.index)
        }

        override fun toString(): String {
            return "OnClick(index=" + this.index + ')'
        }

        class OnClickActionCreator : Parcelable.Creator<OnClickAction> {
            override fun createFromParcel(parcel: Parcel): OnClickAction {
                return OnClickAction(parcel.readInt())
            }

            override fun newArray(size: Int): Array<OnClickAction?> {
                return arrayOfNulls(size)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<OnClickAction> = OnClickActionCreator()
        }
    }
}
