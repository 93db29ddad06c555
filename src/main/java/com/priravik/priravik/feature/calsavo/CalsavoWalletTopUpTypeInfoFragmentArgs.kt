/*
 * Holds the one required navigation argument, extraType, and rebuilds it from a Bundle; equality,
 * hash code and text form all depend on that single field.
 */
package com.priravik.priravik.feature.calsavo

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.priravik.priravik.feature.calsavo.models.TopUpMethodTypeDataset
import java.io.Serializable

class CalsavoWalletTopUpTypeInfoFragmentArgs(
        val extraType: TopUpMethodTypeDataset
) : NavArgs {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CalsavoWalletTopUpTypeInfoFragmentArgs) return false

        if (extraType != other.extraType) return false

        return true
    }

    override fun hashCode(): Int {
        return extraType.hashCode()
    }

    override fun toString(): String {
        return "CalsavoWalletTopUpTypeInfoFragmentArgs(extraType=$extraType)"
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): CalsavoWalletTopUpTypeInfoFragmentArgs {
            // Setting the class loader before any read lets the bundle unparcel the app's own
            // types when the value is fetched.
            bundle.classLoader = CalsavoWalletTopUpTypeInfoFragmentArgs::class.java.classLoader
            if (bundle.containsKey("extraType")) {
                // This checks the declared class, not the stored value, so it throws the same way
                // for every bundle when TopUpMethodTypeDataset is neither Parcelable nor
                // Serializable.
                if (!Parcelable::class.java.isAssignableFrom(TopUpMethodTypeDataset::class.java) && !Serializable::class.java.isAssignableFrom(TopUpMethodTypeDataset::class.java)) {
                    throw UnsupportedOperationException(TopUpMethodTypeDataset::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
                // A key that is present but holds null is rejected here; a value of another type
                // would instead fail at the cast below with ClassCastException.
                val extraType = bundle.get("extraType")
                        ?: throw IllegalArgumentException("Argument \"extraType\" is marked as non-null but was passed a null value.")
                return CalsavoWalletTopUpTypeInfoFragmentArgs(extraType as TopUpMethodTypeDataset)
            } else {
                // With no default, a missing key is always an error.
                throw IllegalArgumentException("Required argument \"extraType\" is missing and does not have an android:defaultValue")
            }
        }
    }
}
