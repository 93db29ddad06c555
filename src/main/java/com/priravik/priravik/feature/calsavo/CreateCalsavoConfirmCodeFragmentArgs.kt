/*
 * Rebuilds the confirm-code screen's navigation arguments from a Bundle, reading the name, surname
 * and response keys and defaulting each to null when its key is absent. The keys must match those
 * written by the ActionToConfirmCode arguments getter, or values are silently lost as nulls.
 */
package com.priravik.priravik.feature.calsavo

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.priravik.priravik.struct.SuccessMessageResponse
import java.io.Serializable

data class CreateCalsavoConfirmCodeFragmentArgs(
	val name: String? = null,
	val surname: String? = null,
	val response: SuccessMessageResponse? = null
) : NavArgs {
	companion object {
		@Suppress("UNCHECKED_CAST", "DEPRECATION")
		@JvmStatic
		fun fromBundle(bundle: Bundle): CreateCalsavoConfirmCodeFragmentArgs {
			// The class loader is set before any read so that a Parcelable response can be
			// unmarshalled with this app's classes.
			bundle.classLoader = CreateCalsavoConfirmCodeFragmentArgs::class.java.classLoader
			val name: String?
			if (bundle.containsKey("name")) {
				name = bundle.getString("name")
			} else {
				name = null
			}
			val surname: String?
			if (bundle.containsKey("surname")) {
				surname = bundle.getString("surname")
			} else {
				surname = null
			}
			val response: SuccessMessageResponse?
			if (bundle.containsKey("response")) {
				// This type check has the same outcome on every call. A response key whose type is
				// neither Parcelable nor Serializable makes every call with that key throw.
				if (Parcelable::class.java.isAssignableFrom(SuccessMessageResponse::class.java)
						|| Serializable::class.java.isAssignableFrom(SuccessMessageResponse::class.java)) {
					// The cast is unchecked, so a value of another type stored under this key
					// fails with ClassCastException.
					response = bundle.get("response") as SuccessMessageResponse?
				} else {
					throw UnsupportedOperationException(SuccessMessageResponse::class.java.name +
							" must implement Parcelable or Serializable or must be an Enum.")
				}
			} else {
				response = null
			}
			return CreateCalsavoConfirmCodeFragmentArgs(name, surname, response)
		}
	}
}
