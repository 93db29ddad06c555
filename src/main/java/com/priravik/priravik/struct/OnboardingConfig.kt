/*
 * Carries two onboarding flags between Android components as a Parcelable. writeToParcel and the
 * creator must keep the same two-int order: allowBackButton first, then showCalsavoWatermark.
 */
package com.priravik.priravik.struct

import android.os.Parcel
import android.os.Parcelable

data class OnboardingConfig(val allowBackButton: Boolean = false, val showCalsavoWatermark: Boolean = false) : Parcelable {

    override fun describeContents() = 0

    /**
     * Booleans go out as 1 or 0, and the reader treats any nonzero int as true.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(if (allowBackButton) 1 else 0)
        dest.writeInt(if (showCalsavoWatermark) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR = OnboardingConfigCreator()
    }

    class OnboardingConfigCreator : Parcelable.Creator<OnboardingConfig?> {
        override fun createFromParcel(source: Parcel) = OnboardingConfig(source.readInt().let { it != 0 }, source.readInt().let { it != 0 })

        override fun newArray(size: Int) = arrayOfNulls<OnboardingConfig>(size)
    }
}
