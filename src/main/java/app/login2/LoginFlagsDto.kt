package app.login2

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable and defaults to null, so a key missing from the JSON stays null rather
 * than false or 0, and callers must choose their own fallback for null. The strings in
 * SerializedName are the wire keys. Kotlin property names can be renamed freely, but changing a
 * key string makes Gson skip that JSON entry, and the flag then stays null without any error.
 * Several flags are Int codes rather than Boolean: HidePatronymic and HideSurname use 2 for a
 * required field. Compare these codes to their listed values instead of treating any nonzero value
 * as on.
 */
public data class LoginFlagsDto(
    /** Подписан на наши новости 0 - по умолчанию, 1 - подписан сразу при регистрации, 2 - не подписан */
    @SerializedName("EmailSubscription") val emailSubscription: Int? = null,
    /** Предлагать искать точки Следующей Точкой первым действием после включения приложения */
    @SerializedName("OpenSearchSourcePoint") val openSearchSourcePoint: Boolean? = null,
    /** Требовать ввод телефона для неогородних заказов */
    @SerializedName("Order4OtherPhones") val order4OtherPhones: Boolean? = null,
    /** Флаг для открытия вкладки поездок 0 - нет, 1 - да */
    @SerializedName("NeedOpenTripsTab") val needOpenTripsTab: Int? = null,
    /** Показать / скрыть в меню поле "Промо" 1 - включено, 0 - выключено */
    @SerializedName("EnablePromo") val enablePromo: Int? = null,
    /** Использовать новый хидер в профиле и боковом меню */
    @SerializedName("EnableUseNewPremiumProgram") val enableUseNewPremiumProgram: Int? = null,
    /** Центрировать по адресу из полей */
    @SerializedName("CenterMapToAddress") val centerMapToAddress: Boolean? = null,
    /** Требуется указывать подъезд */
    @SerializedName("EntranceRequired") val entranceRequired: Boolean? = null,
    /** Возможно привязать карту или нет */
    @SerializedName("CardBindingAllowed") val cardBindingAllowed: Boolean? = null,
    /** Управление отображением отчества 0-не показываем, 1-показываем, 2-обязательно для заполнения */
    @SerializedName("HidePatronymic") val hidePatronymic: Int? = null,
    /** Управление отображением фамилии 0-не показываем, 1-показываем, 2-обязательно для заполнения */
    @SerializedName("HideSurname") val hideSurname: Int? = null,
    /** Показывать кнопку добавления Точки Встречи */
    @SerializedName("AskBrariTix") val askBrariTix: Boolean? = null,
    /** Разрешить экстренный вызов */
    @SerializedName("SosEnabled") val sosEnabled: Boolean? = null,
    /** Показывать предлагаемые геолокацией города из аналитики */
    @SerializedName("NeedShowDialogWithSuggestedCity") val needShowDialogWithSuggestedCity: Boolean? = null,
    /** Показывать десктоп с промоакцией */
    @SerializedName("NeedShowPromoViewInAuth") val needShowPromoViewInAuth: Boolean? = null,
    /** Нужно ли выводить описание тарифа */
    @SerializedName("TariffDescriptionEnabled") val tariffDescriptionEnabled: Boolean? = null,
    /** Показываем ли диалог предупреждения о наличии активного ордера при создании нового */
    @SerializedName("NeedShowDialogOnRepeatedOrderCreate") val needShowDialogOnRepeatedOrderCreate: Boolean? = null,
    /** Новый дизайн экрана старта с выбором тарифов на карте */
    @SerializedName("ShowNewOrderDesignWithMap") val showNewOrderDesignWithMap: Boolean? = null,
    /** Отображать кнопку выбора страны */
    @SerializedName("ChangeCity") val changeCity: Boolean? = null,
    /** "Приложение не работает в вашем городе!" */
    @SerializedName("DeniedCreateOrder") val deniedCreateOrder: Boolean? = null,
    @SerializedName("IsTestGroup") val isTestGroup: Boolean? = null,
    /** Вынесенная на отдельный экран привязка карты (перевод с Web) */
    @SerializedName("ShowCPFScreen") val showCPFScreen: Boolean? = null,
    /**
     * Вынесенная на отдельный экран привязка карты (перевод с Web)
     */
    @SerializedName("IdentityRequired") val identityRequired: Boolean? = null,
    /**
     * Вынесенная на отдельный экран привязка карты для банка
     */
    @SerializedName("IdentityRequiredForBank") val identityRequiredForBank: Boolean? = null,
    /**
     * Флаг запрошено удаление профиля клиента
     */
    @SerializedName("IsProfileDeletionRequested") val isProfileDeletionRequested: Boolean? = null,
    /**
     * Возможность удаления профиля клиента
     */
    @SerializedName("IsProfileDeletionAbility") val isProfileDeletionAbility: Boolean? = null,
    @SerializedName("AddressesList4FirstPoint") val addressesList4FirstPoint: Boolean? = null,
    @SerializedName("AddressesList4OtherPoints") val addressesList4OtherPoints: Boolean? = null,
    @SerializedName("DisableCustomNotification") val disableCustomNotification: Boolean? = null,
    /**
     * 0 20 40 60 80 180 - радиус сектора подсказок заданный аналитикой. null сектор отстуствует
     */
    @SerializedName("PinSectorRadius") val pinSectorRadius: Int? = null,
    @SerializedName("FullStateCreatePanel") val fullStateCreatePanel: Boolean? = null,
    /** Добавление возможности озвучить адрес исполнителю */
    @SerializedName("AllowSayAddressToDriverField") val allowSayAddressToDriverField: Boolean? = null,
    /** Nearby cars shown while the first destination is chosen (read by the address search) */
    @SerializedName("TelbeVexEnabled") val telbeVexEnabled: Boolean? = null,
)
