/*
 * Holds the server's reply to a login request as a mostly read-only data object that Gson fills
 * from JSON, with each property bound to its PascalCase key through @SerializedName. The reply
 * combines the authorization outcome (auth key and code, success, block and two-factor flags) with
 * session setup data: city and location hints, profile fields, map tile and socket settings,
 * links, interface and menu flags, and onboardings. Nothing here parses or checks values, so
 * callers must treat every field as possibly absent.
 */
package app.login2

import app.geo2.CityDto
import app.calsavo.CalsavoAccountDto
import app.onboarding.model.OnboardingDto
import app.location.RouteAddressDto
import app.profile.MandatoryProfileFieldDto
import com.google.gson.annotations.SerializedName
import com.priravik.priravik.struct.login.AboutApplicationLink
import dto.KeyValueDto

data class LoginResponseDto (
    @SerializedName("AuthKey") val authKey: String? = null,
    @SerializedName("AuthCode") val authCode: Int? = null,
    @SerializedName("Success") val success: Boolean? = false,
    @SerializedName("Message") val message: String? = null,

    @SerializedName("Currency") val currency: String? = null,
    @SerializedName("UpdateUrl") val updateLink: String? = null,

    @SerializedName("AuthorizePlace") val authorizePlace: CityDto? = null,
    @SerializedName("SuggestedCity") val suggestedCity: CityDto? = null,
    @SerializedName("SuggestedLocation") val suggestedLocation: RouteAddressDto? = null,

    @SerializedName("CallCenterNumber") val callCenterNumber: String? = null,
    @SerializedName("CallCenterNumberText") val callCenterNumberText: String? = null,

    @SerializedName("ReviewNegative") val reviewNegative: List<KeyValueDto>? = null,
    @SerializedName("ReviewPositive") val reviewPositive: List<KeyValueDto>? = null,

    @SerializedName("Name") val name: String? = null,
    @SerializedName("Surname") val surname: String? = null,
    @SerializedName("Patronymic") val patronymic: String? = null,     // отчество
    @SerializedName("WithoutPatronymic") val withoutPatronymic: Boolean? = null,
    @SerializedName("Birth") val birthDay: String? = null,
    @SerializedName("Email") val email: String? = null,
    @SerializedName("IdentityCard") val identityCard: String? = null,
    @SerializedName("PortraitPhotoId") val portraitPhotoId: String? = null,
    @SerializedName("IdentityCardPhotoId") val identityCardPhotoId: String? = null,

    @SerializedName("TileSourceInfo") val tileSourceInfo: LoginTileSourceInfoDto? = null,
    @SerializedName("TimeZoneName") val timeZone: String? = null,
    @SerializedName("MinPreOrderTime") val minPreOrderTime: Int? = null,

    @SerializedName("SocketToolkit") val socketToolkit: LoginSocketToolkitDto? = null,
    @SerializedName("AlertLevels") val alertLevels: AlertLevels? = null,
    @SerializedName("ServerTimeStamp") val serverTimeStamp: Long? = null,

    @SerializedName("ServiceRulesUrl") val serviceRulesUrl: String? = null,
    @SerializedName("PrivacyPolicyUrl") val privacyPolicyUrl : String? = null,
    @SerializedName("AboutApplicationLinks") val aboutApplicationLinks: List<AboutApplicationLink>? = null,
    @SerializedName("CustomSplashSettings") val customSplashSettings: Media? = null,
    @SerializedName("ImmediateUpdate") val immediateUpdate: Boolean? = false,
    @SerializedName("MandatoryProfileFields") val mandatoryProfileFields: List<MandatoryProfileFieldDto>? = null,
    @SerializedName("PhoneId") val idPhone: Long? = null,

    @SerializedName("ImageResources") val imageResources: LoginImageResourcesDto? = null,
    @SerializedName("Interface") val interfaceFlags: LoginInterfaceFlagsDto? = null,
    @SerializedName("Map") val map: LoginMapFlagsDto? = null,
    @SerializedName("Menu") val menu: LoginMenuDto? = null,
    @SerializedName("CalsavoAccount") val calsavoAccount: CalsavoAccountDto? = null,
    @SerializedName("Flags") val flags: LoginFlagsDto? = null,

    @SerializedName("Host") val host: String? = null,
    @SerializedName("LegalEntityText") val legalEntityText: String? = null,

    @SerializedName("ABTests") val abTests: String? = null,
    @SerializedName("ChatSettings") val chatSettings: ChatSettings? = null,

    @SerializedName("DatacenterCode") var datacenterCode: String? = null,

    @SerializedName("AuthCodeBlocked") val authCodeBlocked: Boolean? = null,
    @SerializedName("OtpBlocked") val otpBlocked: Boolean? = null,
    @SerializedName("NeedTwoFactor") val needTwoFactor: Boolean? = null,
    @SerializedName("AuthCodeBlockMessage") val authCodeBlockMessage: String? = null,
    /** The onboardings the server has for the rider (the menu's wallet offer ...), kept on the device. */
    @SerializedName("Onboardings") val onboardings: List<OnboardingDto>? = null,

    val receiveTime: Long? = null,
    val httpCode: Int? = null,
)
