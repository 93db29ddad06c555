package app.mapping6

import app.login2.LoginResponseDto
import app.login4.AboutApplicationLink
import app.login4.AlertLevels
import app.login4.ChatSettings
import app.login4.CustomSplashSettings
import app.login4.Flags
import app.login4.HeaderNotification
import app.login4.InterfaceFlags
import app.login4.LoginData
import app.login4.LoginTileSourceInfo
import app.login4.MapFlags
import app.login4.Menu2
import app.login4.SocketToolkit
import app.login4.ThumbnailInfo
import app.profile3.toDomainProfile
import app.pushtoken.mapper.toDomain
import chat.mapping.toDomainMessage
import calsavo.CalsavoAccount
import mapping2.toAddressDto
import mapping2.toLocation

/**
 * Defaults follow the field type: strings become "", numbers 0 or 0L, booleans false and lists
 * emptyList(). So a response missing success and authCode maps to success = false and authCode =
 * 0, the same as one that sent those values. Non-null lists are mapped element by element, keeping
 * order and size. suggestedLocation and authCodeBlockMessage pass through unconverted. Some
 * targets read differently named sources: mapFlags comes from the map section and
 * isTelbeVexEnabled from telbeVexEnabled. AlertLevels takes positional arguments, low battery
 * first and low volume second, so they must stay in its constructor's order.
 */
fun LoginResponseDto.toDomainModel(): LoginData {
    // Nested sections such as tileSourceInfo, socketToolkit, customSplashSettings, imageResources,
    // menu, flags and chatSettings are always built, even when the whole section is absent, so
    // callers never null-check them. Only authorizePlace, suggestedCity, suggestedLocation,
    // calsavoAccount and the header notification message can stay null. An absent section yields an
    // object whose fields all hold their defaults, indistinguishable from a section the server
    // sent with every field empty.
    return LoginData(
        authKey = this.authKey ?: "",
        authCode = this.authCode ?: 0,
        success = this.success ?: false,
        message = this.message ?: "",
        currency = this.currency ?: "",
        updateLink = this.updateLink ?: "",
        authorizePlace = this.authorizePlace?.toDomain(),
        suggestedCity = this.suggestedCity?.toDomain(),
        suggestedLocation = this.suggestedLocation,
        callCenterNumber = this.callCenterNumber ?: "",
        callCenterNumberText = this.callCenterNumberText ?: "",
        reviewNegative = this.reviewNegative?.map { it.toLocation() } ?: emptyList(),
        reviewPositive = this.reviewPositive?.map { it.toLocation() } ?: emptyList(),
        name = this.name ?: "",
        surname = this.surname ?: "",
        patronymic = this.patronymic ?: "",
        withoutPatronymic = this.withoutPatronymic ?: false,
        birthDay = this.birthDay ?: "",
        email = this.email ?: "",
        identityCard = this.identityCard ?: "",
        portraitPhotoId = this.portraitPhotoId ?: "",
        identityCardPhotoId = this.identityCardPhotoId ?: "",
        tileSourceInfo = LoginTileSourceInfo(
            dayStyleUrl = this.tileSourceInfo?.dayStyleUrl ?: "",
            nightStyleUrl = this.tileSourceInfo?.nightStyleUrl ?: ""
        ),
        timeZone = this.timeZone ?: "",
        minPreOrderTime = this.minPreOrderTime ?: 0,
        socketToolkit = SocketToolkit(
            server = this.socketToolkit?.server ?: "",
            token = this.socketToolkit?.token ?: ""
        ),
        alertLevels = AlertLevels(
            this.alertLevels?.lowBatteryLevel ?: 0,
            this.alertLevels?.lowVolumeLevel ?: 0
        ),
        serverTimeStamp = this.serverTimeStamp ?: 0L,
        serviceRulesUrl = this.serviceRulesUrl ?: "",
        privacyPolicyUrl = this.privacyPolicyUrl ?: "",
        aboutApplicationLinks = this.aboutApplicationLinks?.map {
            // Every incoming link becomes one entry even when its name or url is missing, so the
            // result keeps the response's order and length and may hold entries with an empty url.
            // A null list becomes an empty one.
            AboutApplicationLink(
                name = it.name ?: "",
                url = it.url ?: ""
            )
        } ?: emptyList(),
        customSplashSettings = CustomSplashSettings(
            logoUrl = this.customSplashSettings?.logoUrl ?: "",
            mode = this.customSplashSettings?.mode ?: 0,
            delay = this.customSplashSettings?.delay ?: 0L
        ),
        immediateUpdate = this.immediateUpdate ?: false,
        mandatoryProfileFields = this.mandatoryProfileFields?.map { it.toDomainProfile() } ?: emptyList(),
        idPhone = this.idPhone ?: 0L,
        imageResources = ThumbnailInfo(
            createOrderMascotUrl = this.imageResources?.createOrderMascotUrl ?: "",
            ordersEmptyUrl = this.imageResources?.ordersEmptyUrl ?: "",
            favoritesEmptyUrl = this.imageResources?.favoritesEmptyUrl ?: "",
            feedbackEmptyUrl = this.imageResources?.feedbackEmptyUrl ?: "",
            notificationsEmptyUrl = this.imageResources?.notificationsEmptyUrl ?: ""
        ),
        interfaceFlags = InterfaceFlags(
            logoType = this.interfaceFlags?.logoType ?: ""
        ),
        mapFlags = MapFlags(
            effectType = this.map?.effectType ?: ""
        ),
        menu = Menu2(
            linkItems = this.menu?.linkItems?.map { it.toAddressDto() } ?: emptyList(),
            headerNotification = HeaderNotification(
                notification = this.menu?.headerNotification?.notification?.let { it.toDomainMessage() },
                url = this.menu?.headerNotification?.url ?: ""
            ),
            isSharedIntercityEnabled = this.menu?.isSharedIntercityEnabled ?: 0
        ),
        calsavoAccount = this.calsavoAccount?.let {
            // Unlike the other nested sections, calsavoAccount is left null when the section is
            // absent, so its presence is meaningful. balance stays a string exactly as received
            // and is not parsed here.
            CalsavoAccount(
                id = it.id ?: "",
                isPremium = it.isPremium ?: false,
                isActive = it.isActive ?: false,
                saldo = it.saldo ?: "",
                accountVersionText = it.accountVersionText ?: "",
                accountStatusText = it.accountStatusText ?: "",
                rawPromotion = it.promotion ?: ""
            )
        },
        flags = Flags(
            emailSubscription = this.flags?.emailSubscription ?: 0,
            openSearchSourcePoint = this.flags?.openSearchSourcePoint ?: false,
            order4OtherPhones = this.flags?.order4OtherPhones ?: false,
            needOpenTripsTab = this.flags?.needOpenTripsTab ?: 0,
            enablePromo = this.flags?.enablePromo ?: 0,
            enableUseNewPremiumProgram = this.flags?.enableUseNewPremiumProgram ?: 0,
            centerMapToAddress = this.flags?.centerMapToAddress ?: false,
            entranceRequired = this.flags?.entranceRequired ?: false,
            cardBindingAllowed = this.flags?.cardBindingAllowed ?: false,
            hidePatronymic = this.flags?.hidePatronymic ?: 0,
            hideSurname = this.flags?.hideSurname ?: 0,
            askBrariTix = this.flags?.askBrariTix ?: false,
            sosEnabled = this.flags?.sosEnabled ?: false,
            needShowDialogWithSuggestedCity = this.flags?.needShowDialogWithSuggestedCity ?: false,
            needShowPromoViewInAuth = this.flags?.needShowPromoViewInAuth ?: false,
            tariffDescriptionEnabled = this.flags?.tariffDescriptionEnabled ?: false,
            needShowDialogOnRepeatedOrderCreate = this.flags?.needShowDialogOnRepeatedOrderCreate ?: false,
            showNewOrderDesignWithMap = this.flags?.showNewOrderDesignWithMap ?: false,
            changeCity = this.flags?.changeCity ?: false,
            deniedCreateOrder = this.flags?.deniedCreateOrder ?: false,
            isTestGroup = this.flags?.isTestGroup ?: false,
            showCPFScreen = this.flags?.showCPFScreen ?: false,
            identityRequired = this.flags?.identityRequired ?: false,
            identityRequiredForBank = this.flags?.identityRequiredForBank ?: false,
            isProfileDeletionRequested = this.flags?.isProfileDeletionRequested ?: false,
            isProfileDeletionAbility = this.flags?.isProfileDeletionAbility ?: false,
            addressesList4FirstPoint = this.flags?.addressesList4FirstPoint ?: false,
            addressesList4OtherPoints = this.flags?.addressesList4OtherPoints ?: false,
            disableCustomNotification = this.flags?.disableCustomNotification ?: false,
            pinSectorRadius = this.flags?.pinSectorRadius ?: 0,
            fullStateCreatePanel = this.flags?.fullStateCreatePanel ?: false,
            allowSayAddressToDriverField = this.flags?.allowSayAddressToDriverField ?: false,
            isTelbeVexEnabled = this.flags?.telbeVexEnabled ?: false
        ),
        host = this.host ?: "",
        legalEntityText = this.legalEntityText ?: "",
        abTests = this.abTests ?: "",
        chatSettings = ChatSettings(
            chatServiceUrl = this.chatSettings?.chatServiceUrl ?: "",
            chatWebSocketServiceUrl = this.chatSettings?.chatWebSocketServiceUrl ?: "",
            chatMode = this.chatSettings?.chatMode ?: ""
        ),
        datacenterCode = this.datacenterCode ?: "",
        receiveTime = this.receiveTime ?: 0L,
        httpCode = this.httpCode ?: 0,
        authCodeBlocked = this.authCodeBlocked ?: false,
        otpBlocked = this.otpBlocked ?: false,
        needTwoFactor = this.needTwoFactor ?: false,
        onboardings = this.onboardings.orEmpty(),
        authCodeBlockMessage = this.authCodeBlockMessage
    )
}
