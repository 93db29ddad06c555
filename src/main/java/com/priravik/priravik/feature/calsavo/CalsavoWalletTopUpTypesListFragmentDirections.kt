/*
 * Builds the navigation action that opens the type info screen with a chosen
 * TopUpMethodTypeDataset. The class constructor and ActionToTypeInfo are private, so callers can
 * get the action only through actionToTypeInfo. The navigation component then reads actionId and
 * arguments from the returned NavDirections.
 */
package com.priravik.priravik.feature.calsavo

import android.os.Bundle
import android.os.Parcelable

import androidx.navigation.NavDirections

import app.res.ResourceIds

import com.priravik.priravik.feature.calsavo.models.TopUpMethodTypeDataset

import java.io.Serializable

class CalsavoWalletTopUpTypesListFragmentDirections private constructor() {
    private data class ActionToTypeInfo(val extraType: TopUpMethodTypeDataset) : NavDirections {
        override val actionId: Int = ResourceIds.actionToTypeInfo

        override val arguments: Bundle
            get() {
                val result = Bundle()
                if (Parcelable::class.java.isAssignableFrom(TopUpMethodTypeDataset::class.java)) {
                    result.putParcelable("extraType", this.extraType as Parcelable)
                } else {
                    if (!Serializable::class.java.isAssignableFrom(TopUpMethodTypeDataset::class.java)) {
                        throw UnsupportedOperationException(TopUpMethodTypeDataset::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                    }

                    result.putSerializable("extraType", this.extraType as Serializable)
                }

                return result
            }
    }

    companion object {
        fun actionToTypeInfo(extraType: TopUpMethodTypeDataset): NavDirections {
            return CalsavoWalletTopUpTypesListFragmentDirections.ActionToTypeInfo(
                extraType
            )
        }
    }
}
