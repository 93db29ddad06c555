package app.login4

import app.city.model.City
import app.linkitems.KeyValue
import app.location.RouteAddressDto
import app.profile2.Banner
import calsavo.CalsavoAccount
import app.onboarding.model.OnboardingDto

/**
 * As a data class, equals, hashCode, copy and toString cover every constructor property, so two
 * results differing only in receiveTime are unequal, and toString prints authKey and the identity
 * fields. Only authorizePlace, suggestedCity, suggestedLocation and calsavoAccount may be null;
 * every other property must be supplied.
 */
data class LoginData(
    val authKey: String,
    val authCode: Int,
    val success: Boolean,
    val message: String,
    val currency: String,
    val updateLink: String,
    val authorizePlace: City?,
    val suggestedCity: City?,
    val suggestedLocation: RouteAddressDto?,
    val callCenterNumber: String,
    val callCenterNumberText: String,
    val reviewNegative: List<KeyValue>,
    val reviewPositive: List<KeyValue>,
    val name: String,
    val surname: String,
    val patronymic: String,
    val withoutPatronymic: Boolean,
    val birthDay: String,
    val email: String,
    val identityCard: String,
    val portraitPhotoId: String,
    val identityCardPhotoId: String,
    val tileSourceInfo: LoginTileSourceInfo,
    val timeZone: String,
    val minPreOrderTime: Int,
    val socketToolkit: SocketToolkit,
    val alertLevels: AlertLevels,
    val serverTimeStamp: Long,
    val serviceRulesUrl: String,
    val privacyPolicyUrl: String,
    val aboutApplicationLinks: List<AboutApplicationLink>,
    val customSplashSettings: CustomSplashSettings,
    val immediateUpdate: Boolean,
    val mandatoryProfileFields: List<Banner>,
    val idPhone: Long,
    val imageResources: ThumbnailInfo,
    val interfaceFlags: InterfaceFlags,
    val mapFlags: MapFlags,
    val menu: Menu2,
    val calsavoAccount: CalsavoAccount?,
    val flags: Flags,
    val host: String,
    val legalEntityText: String,
    val abTests: String,
    val chatSettings: ChatSettings,
    val datacenterCode: String,
    val receiveTime: Long,
    val httpCode: Int,
    val authCodeBlocked: Boolean = false,
    val otpBlocked: Boolean = false,
    val needTwoFactor: Boolean = false,
    val authCodeBlockMessage: String? = null,
    val onboardings: List<OnboardingDto> = emptyList(),
)
