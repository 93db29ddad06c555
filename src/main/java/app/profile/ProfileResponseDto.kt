package app.profile

import qa.c_2

/**
 * Only the four trailing flags are read-only vals marked as JVM transient, so serializers that
 * honour that modifier skip them and they remain null unless passed to the constructor.
 */
data class ProfileResponseDto(
    @c_2("Surname")
    var surname: String? = null,
    @c_2("Name")
    var name: String? = null,
    @c_2("Patronymic")
    var patronymic: String? = null,
    @c_2("WithoutPatronymic")
    var withoutPatronymic: Boolean? = null,
    @c_2("Birth")
    var birth: String? = null,
    @c_2("Email")
    var email: String? = null,
    @c_2("EmailSubscription")
    var emailSubscription: Int? = null,
    @c_2("IdentityCard")
    var identityCard: String? = null,
    @c_2("Sex")
    var sex: String? = null,

    @c_2("SexName")
    var sexName: String? = null,
    @c_2("EmergencyScreen")
    var emergencyScreen: Boolean? = null,
    /**
     * id фото на аватарку
     */
    @c_2("PortraitPhotoId")
    var portraitPhotoId: String? = null,
    /**
     * id фото внутреннего паспорта
     */
    @c_2("IdentityCardPhotoId")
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
