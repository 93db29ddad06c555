/*
 * A nullable string key/value pair that Gson maps from several field spellings and that Android
 * passes through a Parcel as key, then value.
 */
package com.priravik.priravik.struct

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

open class KeyValue(
	@SerializedName(value = "key", alternate = ["k", "Key"]) var key: String? = null,
	@SerializedName(value = "value", alternate = ["v", "Value"]) var value: String? = null
) : Parcelable {

	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		// The class is open, so a subclass instance never equals a plain KeyValue, even with the
		// same key and value.
		if (javaClass != other?.javaClass) return false

		other as KeyValue

		if (key != other.key) return false
		if (value != other.value) return false

		return true
	}

	override fun hashCode(): Int {
		var result = key?.hashCode() ?: 0
		result = 31 * result + (value?.hashCode() ?: 0)
		return result
	}

	override fun toString(): String {
		// Only the value is shown, and a null value prints as "null".
		return String.format("%s", value)
	}

	override fun describeContents(): Int {
		return 0
	}

	override fun writeToParcel(out: Parcel, flags: Int) {
		out.writeString(key)
		out.writeString(value)
	}

	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<KeyValue> = KeyValueCreator()
	}
}

private class KeyValueCreator : Parcelable.Creator<KeyValue> {
	/**
	 * Reads in the same order writeToParcel writes; changing either order would swap key and
	 * value.
	 */
	override fun createFromParcel(parcel: Parcel) = KeyValue(
		parcel.readString(),
		parcel.readString()
	)

	override fun newArray(size: Int): Array<KeyValue?> {
		return arrayOfNulls(size)
	}
}
