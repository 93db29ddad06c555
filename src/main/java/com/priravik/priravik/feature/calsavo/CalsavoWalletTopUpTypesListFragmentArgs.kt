/*
 * Reads the one required navigation argument, a TopUpMethodDataset stored under the key
 * extraMethod, out of a Bundle into a NavArgs value. fromBundle either returns the argument or
 * throws, so it never yields a null extraMethod.
 */
package com.priravik.priravik.feature.calsavo

import android.os.Bundle
import android.os.Parcelable

import androidx.navigation.NavArgs

import com.priravik.priravik.feature.calsavo.models.TopUpMethodDataset

import java.io.Serializable

data class CalsavoWalletTopUpTypesListFragmentArgs(val extraMethod: TopUpMethodDataset) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): CalsavoWalletTopUpTypesListFragmentArgs {
            // Set before reading so that the bundle can rebuild the stored TopUpMethodDataset
            // object with this app's classes.
            bundle.classLoader = CalsavoWalletTopUpTypesListFragmentArgs::class.java.classLoader
            val extraMethod: TopUpMethodDataset?
            if (bundle.containsKey("extraMethod")) {
                // The value can only be stored if it is Parcelable or Serializable. If
                // TopUpMethodDataset is neither, reading fails with UnsupportedOperationException.
                if (Parcelable::class.java.isAssignableFrom(TopUpMethodDataset::class.java) ||
                    Serializable::class.java.isAssignableFrom(TopUpMethodDataset::class.java)
                ) {
                    extraMethod = bundle.get("extraMethod") as TopUpMethodDataset?
                } else {
                    throw UnsupportedOperationException(TopUpMethodDataset::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
                // A key that is present with a null value is an error, just like a missing key.
                if (extraMethod == null) {
                    throw IllegalArgumentException("Argument \"extraMethod\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"extraMethod\" is missing and does not have an android:defaultValue")
            }
            return CalsavoWalletTopUpTypesListFragmentArgs(extraMethod)
        }
    }
}
