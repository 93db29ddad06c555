/*
 * Holds a user's profile as Gson reads it from keys such as "Surname" and "Email", and carries it
 * between Android components as a Parcelable. A secondary constructor builds one from a
 * LoginResponse, turning its 1/0 hide flags into booleans and marking the result with fromHello.
 * Gson skips the three @Transient flags, but they are still written to and read back from a
 * Parcel. writeToParcel and CREATOR must therefore list every field in the same order.
 */
package com.priravik.priravik.struct

import android.os.Parcel
import android.os.Parcelable

import login.LoginResponse

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable or has a default, so Gson can fill any subset of keys and absent ones
 * stay null. hideSurname, hidePatronymic and fromHello default to false.
 */
data class ProfileResponse(
    @SerializedName("Surname") var surname: String? = null,
    @SerializedName("Name") var name: String? = null,
    @SerializedName("Patronymic") var patronymic: String? = null,
    @SerializedName("Birth") var birth: String? = null,
    @SerializedName("Email") var email: String? = null,
    @SerializedName("EmailSubscription") var emailSubscription: Int? = null,
    @SerializedName("IdentityCard") var identityCard: String? = null,
    @SerializedName("Sex") var sex: String? = null,
    @SerializedName("SexName") val sexName: String? = null,
    @SerializedName("EmergencyScreen") val emergencyScreen: Boolean? = null,
    @Transient var hideSurname: Boolean = false,
    @Transient var hidePatronymic: Boolean = false,
    @Transient val fromHello: Boolean = false
) : Cloneable, Parcelable  {

    /**
     * Only a login hide value of exactly 1 becomes true, so 0, 2 or null all give false.
     * identityCard, sex, sexName and emergencyScreen stay null, and fromHello is set to true to
     * mark the source.
     */
    constructor(loginResponse: LoginResponse) : this(
        surname = loginResponse.surname,
        name = loginResponse.name,
        patronymic = loginResponse.patronymic,
        birth = loginResponse.birth,
        email = loginResponse.email,
        emailSubscription = loginResponse.emailSubscription,
        hideSurname = loginResponse.hideSurname == 1,
        hidePatronymic = loginResponse.hidePatronymic == 1,
        fromHello = true
    ) {
    }

    /**
     * Passes the current values positionally in primary-constructor order, so the copy has its own
     * fields. Every field is a String, Int or Boolean, so no mutable object is shared.
     */
    public override fun clone(): ProfileResponse {
        return ProfileResponse(
            surname, name, patronymic, birth, email, emailSubscription, identityCard, sex,
            sexName, emergencyScreen, hideSurname, hidePatronymic, fromHello
        )
    }

    /**
     * A name made only of whitespace counts as missing, so "  " gives false, as do null and "".
     */
    fun hasName(): Boolean {
        return !name.isNullOrBlank()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeString(surname)
            writeString(name)
            writeString(patronymic)
            writeString(birth)
            writeString(email)
            // A nullable number is written as a presence marker followed by the value. Null writes
            // just 0, while 5 writes 1 and then 5, and createFromParcel reads these back in two
            // steps.
            if (emailSubscription == null) {
                emailSubscription.let { writeInt(0) }
            } else {
                emailSubscription.let { it1 ->
                    writeInt(1)
                    it1?.let { it2 -> writeInt(it2) }
                }
            }
            writeString(identityCard)
            writeString(sex)
            writeString(sexName)
            // The nullable Boolean uses the same marker scheme: null writes 0, true writes 1 then
            // 1, and false writes 1 then 0.
            if (emergencyScreen == null) {
                emergencyScreen.let { writeInt(0) }
            } else {
                emergencyScreen.let { it1 ->
                    writeInt(1)
                    it1?.let { it2 -> writeInt(if (it2) 1 else 0) }
                }
            }
            // The non-null flags need no marker and take one int each.
            writeInt(if (hideSurname) 1 else 0)
            writeInt(if (hidePatronymic) 1 else 0)
            writeInt(if (fromHello) 1 else 0)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ProfileResponse> = object : Parcelable.Creator<ProfileResponse> {
            override fun createFromParcel(parcel: Parcel): ProfileResponse {
                // Kotlin evaluates named arguments in the order they are written, so each
                // readString or readInt consumes the next value exactly as writeToParcel wrote it.
                // Adding a field on only one side would shift every later read.
                val profileResponse = ProfileResponse(
                    surname = parcel.readString(),
                    name = parcel.readString(),
                    patronymic = parcel.readString(),
                    birth = parcel.readString(),
                    email = parcel.readString(),
                    emailSubscription = if (parcel.readInt() == 0) null else parcel.readInt(),
                    identityCard = parcel.readString(),
                    sex = parcel.readString(),
                    sexName = parcel.readString(),
                    emergencyScreen = if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                    hideSurname = parcel.readInt() != 0,
                    hidePatronymic = parcel.readInt() != 0,
                    fromHello = parcel.readInt() != 0
                )
                return profileResponse
            }

            override fun newArray(size: Int): Array<ProfileResponse?> {
                return arrayOfNulls<ProfileResponse>(size)
            }
        }
    }
}
