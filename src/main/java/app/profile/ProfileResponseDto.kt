/*
 * Holds a user profile that Gson reads from or writes to JSON, with each property bound to a
 * capitalized key. Most properties are mutable vars, so callers can change the object in place.
 * The four flags at the end are marked @Transient, so Gson skips them in both directions, and they
 * are set only through the constructor.
 */
package app.profile

import com.google.gson.annotations.SerializedName

/**
 * Every property defaults to null, so a key missing from the JSON leaves that property null.
 * EmailSubscription arrives as an Int, and Sex and SexName are separate strings.
 */
data class ProfileResponseDto(
    @SerializedName("Surname")
    var surname: String? = null,
    @SerializedName("Name")
    var name: String? = null,
    @SerializedName("Patronymic")
    var patronymic: String? = null,
    @SerializedName("WithoutPatronymic")
    var withoutPatronymic: Boolean? = null,
    @SerializedName("Birth")
    var birth: String? = null,
    @SerializedName("Email")
    var email: String? = null,
    @SerializedName("EmailSubscription")
    var emailSubscription: Int? = null,
    @SerializedName("IdentityCard")
    var identityCard: String? = null,
    @SerializedName("Sex")
    var sex: String? = null,

    @SerializedName("SexName")
    var sexName: String? = null,
    @SerializedName("EmergencyScreen")
    var emergencyScreen: Boolean? = null,
    /**
     * id фото на аватарку
     */
    @SerializedName("PortraitPhotoId")
    var portraitPhotoId: String? = null,
    /**
     * id фото внутреннего паспорта
     */
    @SerializedName("IdentityCardPhotoId")
    var identityCardPhotoId: String? = null,
    @Transient
    val hideSurname: Boolean? = null,
    @Transient
    val hidePatronymic: Boolean? = null,
    @Transient
    val showDeleteProfileButton: Boolean? = null,
    @Transient
    val fromHello: Boolean? = null
)
