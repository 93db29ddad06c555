/*
 * Defines a closed set of dialog events, each carrying a snake_case code string, and under each
 * one a closed set of the choices that dialog offers. Each option is a singleton that hands its
 * enclosing event's code and its own key to the DialogCodeKey constructor, so one option value
 * carries both the dialog it belongs to and the choice made. Both levels are sealed, so a when
 * over ScreenEvent or over one option class can be exhaustive without an else branch. Nothing here
 * holds state beyond these constant strings, so no call order is needed.
 */
package app.dialog3

/**
 * The code is fixed once per subclass through this constructor val, and every nested option class
 * reads it back rather than repeating the string.
 */
sealed class ScreenEvent(val code: String) {
    /**
     * As a data object it gets a toString that prints its bare name, and equality that holds
     * across every reference to the singleton.
     */
    data object DeleteOrderFromFavorite : ScreenEvent("delete_order_from_favorite") {
        /**
         * Inside the object, code resolves to the enclosing object's property, so
         * DeleteOrderFromFavoriteOk passes "delete_order_from_favorite" and "ok" to DialogCodeKey.
         * Being sealed, these two objects are the only options of this dialog.
         */
        sealed class DeleteOrderFromFavoriteOption(key: String) : DialogCodeKey(code, key) {
            object DeleteOrderFromFavoriteOk : DeleteOrderFromFavoriteOption("ok")
            object DeleteOrderFromFavoriteCancel : DeleteOrderFromFavoriteOption("cancel")
        }
    }

    data object DeliveryTypeSelection : ScreenEvent("delivery_type_selection") {
        /**
         * The key "select" also appears under PaymentInactive; the key alone does not tell the two
         * dialogs apart, only the event code passed alongside it does.
         */
        sealed class DeliveryTypeSelectionOption(key: String) : DialogCodeKey(code, key) {
            object DeliveryTypeSelectionSelect : DeliveryTypeSelectionOption("select")
            object DeliveryTypeSelectionCancel : DeliveryTypeSelectionOption("cancel")
        }
    }

    data object TripCancelConfirm : ScreenEvent("trip_cancel_confirm") {
        /**
         * Here "cancel" is one of two keys in the dialog's own namespace, so it can mean a
         * different action than the "cancel" keys of other dialogs.
         */
        sealed class TripCancelConfirmOption(key: String) : DialogCodeKey(code, key) {
            object TripCancelConfirmBack : TripCancelConfirmOption("back")
            object TripCancelConfirmCancel : TripCancelConfirmOption("cancel")
        }
    }

    data object PinCodeLimit : ScreenEvent("pin_code_limit") {
        /**
         * This option class has a single object, so an exhaustive when over PinCodeLimitOption
         * needs just one branch.
         */
        sealed class PinCodeLimitOption(key: String) : DialogCodeKey(code, key) {
            object PinCodeLimitUnderstand : PinCodeLimitOption("understand")
        }
    }

    data object SupportRequest : ScreenEvent("support_request") {
        sealed class SupportRequestOption(key: String) : DialogCodeKey(code, key) {
            object SupportRequestWrite : SupportRequestOption("write")
            object SupportRequestClose : SupportRequestOption("close")
        }
    }

    data object ManyOrders : ScreenEvent("many_orders") {
        /**
         * Keys keep the same snake_case form as event codes, as "dont_create" shows for a two-word
         * choice.
         */
        sealed class ManyOrdersOption(key: String) : DialogCodeKey(code, key) {
            object ManyOrdersCreate : ManyOrdersOption("create")
            object ManyOrdersDontCreate : ManyOrdersOption("dont_create")
        }
    }

    data object ConnectionFail : ScreenEvent("connection_fail") {
        /**
         * For this dialog the option objects resolve to the pairs ("connection_fail", "call") and
         * ("connection_fail", "repeat").
         */
        sealed class ConnectionFailOption(key: String) : DialogCodeKey(code, key) {
            object ConnectionFailCall : ConnectionFailOption("call")
            object ConnectionFailRepeat : ConnectionFailOption("repeat")
        }
    }

    data object PaymentInactive : ScreenEvent("payment_inactive") {
        sealed class PaymentInactiveOption(key: String) : DialogCodeKey(code, key) {
            object PaymentInactiveSelect : PaymentInactiveOption("select")
            object PaymentInactiveAttach : PaymentInactiveOption("attach")
        }
    }

    data object LogoutPin : ScreenEvent("logout_pin") {
        /**
         * LogoutPin and LogoutProfile both offer a logout choice, but under different codes and
         * keys ("logout" here, "yes" there), so handlers must match each dialog's own options.
         */
        sealed class LogoutPinOption(key: String) : DialogCodeKey(code, key) {
            object LogoutPinCancel : LogoutPinOption("cancel")
            object LogoutPinLogout : LogoutPinOption("logout")
        }
    }

    data object ClearPin : ScreenEvent("clear_pin") {
        sealed class ClearPinOption(key: String) : DialogCodeKey(code, key) {
            object ClearPinCancel : ClearPinOption("cancel")
            object ClearPinDisable : ClearPinOption("disable")
        }
    }

    data object GeoPermissionSystem : ScreenEvent("geo_permission_system") {
        sealed class GeoPermissionSystemOption(key: String) : DialogCodeKey(code, key) {
            object GeoPermissionSystemSettings : GeoPermissionSystemOption("settings")
            object GeoPermissionSystemLater : GeoPermissionSystemOption("later")
        }
    }

    data object MicroPermissionCall : ScreenEvent("micro_permission_call") {
        /**
         * Three objects extend this class, so an exhaustive when over MicroPermissionCallOption
         * needs three branches.
         */
        sealed class MicroPermissionCallOption(key: String) : DialogCodeKey(code, key) {
            object MicroPermissionCallClose : MicroPermissionCallOption("close")
            object MicroPermissionCallOk : MicroPermissionCallOption("ok")
            object MicroPermissionCallSettings : MicroPermissionCallOption("settings")
        }
    }

    data object CityChange : ScreenEvent("city_change") {
        /**
         * Also three options; "another_city" is the only key here with an underscore, and it is
         * passed through verbatim like the rest.
         */
        sealed class CityChangeOption(key: String) : DialogCodeKey(code, key) {
            object CityChangeCancel : CityChangeOption("cancel")
            object CityChangeAnotherCity : CityChangeOption("another_city")
            object CityChangeYes : CityChangeOption("yes")
        }
    }

    data object LogoutProfile : ScreenEvent("logout_profile") {
        sealed class LogoutProfileOption(key: String) : DialogCodeKey(code, key) {
            object LogoutProfileNo : LogoutProfileOption("no")
            object LogoutProfileYes : LogoutProfileOption("yes")
        }
    }

    data object ConfirmCloseApp : ScreenEvent("confirm_close_app") {
        sealed class ConfirmCloseAppOption(key: String) : DialogCodeKey(code, key) {
            object ConfirmCloseAppNo : ConfirmCloseAppOption("no")
            object ConfirmCloseAppYes : ConfirmCloseAppOption("yes")
        }
    }

    data object ConfirmRecoverProfile : ScreenEvent("confirm_recover_profile") {
        /**
         * The generic "yes"/"no" pair recurs under many events; each nested class keeps those keys
         * apart by pairing them with its own event code, for example ("confirm_recover_profile",
         * "yes").
         */
        sealed class ConfirmRecoverProfileOption(key: String) : DialogCodeKey(code, key) {
            object ConfirmRecoverProfileNo : ConfirmRecoverProfileOption("no")
            object ConfirmRecoverProfileYes : ConfirmRecoverProfileOption("yes")
        }
    }

    data object DeleteEmergencyContact : ScreenEvent("delete_emergency_contact") {
        sealed class DeleteEmergencyContactOption(key: String) : DialogCodeKey(code, key) {
            object DeleteEmergencyContactNo : DeleteEmergencyContactOption("no")
            object DeleteEmergencyContactYes : DeleteEmergencyContactOption("yes")
        }
    }

    data object DeleteOrderDialog : ScreenEvent("delete_order_dialog") {
        sealed class DeleteOrderDialogOption(key: String) : DialogCodeKey(code, key) {
            object DeleteOrderDialogNo : DeleteOrderDialogOption("no")
            object DeleteOrderDialogYes : DeleteOrderDialogOption("yes")
        }
    }

    data object ApplyNewHosts : ScreenEvent("apply_new_hosts") {
        /**
         * The order in which the objects are declared does not change any key; yes is listed
         * before no here, while most dialogs list no first.
         */
        sealed class ApplyNewHostsOption(key: String) : DialogCodeKey(code, key) {
            object ApplyNewHostsYes : ApplyNewHostsOption("yes")
            object ApplyNewHostsNo : ApplyNewHostsOption("no")
        }
    }

    data object SuggestCallLogin : ScreenEvent("suggest_call_login") {
        sealed class SuggestCallLoginOption(key: String) : DialogCodeKey(code, key) {
            object SuggestCallLoginCall : SuggestCallLoginOption("call")
            object SuggestCallLoginClose : SuggestCallLoginOption("close")
        }
    }

    data object LoginConnectionError : ScreenEvent("login_connection_error") {
        /**
         * Another single-option class, so its only object is ("login_connection_error",
         * "try_again").
         */
        sealed class LoginConnectionErrorOption(key: String) : DialogCodeKey(code, key) {
            object LoginConnectionErrorTryAgain : LoginConnectionErrorOption("try_again")
        }
    }

    data object VpnWarning : ScreenEvent("vpn_warning") {
        sealed class VpnWarningOption(key: String) : DialogCodeKey(code, key) {
            object VpnWarningContinue : VpnWarningOption("continue")
            object VpnWarningTurnOff : VpnWarningOption("turn_off")
        }
    }

    data object PingRedirectError : ScreenEvent("ping_redirect_error") {
        /**
         * For PingRedirectErrorYes the pair handed up is ("ping_redirect_error", "yes").
         */
        sealed class PingRedirectErrorOption(key: String) : DialogCodeKey(code, key) {
            object PingRedirectErrorNo : PingRedirectErrorOption("no")
            object PingRedirectErrorYes : PingRedirectErrorOption("yes")
        }
    }

    data object RegionNotAvailable : ScreenEvent("region_not_available") {
        sealed class RegionNotAvailableOption(key: String) : DialogCodeKey(code, key) {
            object RegionNotAvailableClose : RegionNotAvailableOption("close")
            object RegionNotAvailableCallToOperator : RegionNotAvailableOption("call_to_operator")
        }
    }

    data object ClearAddressHistory : ScreenEvent("clear_address_history") {
        sealed class ClearAddressHistoryOption(key: String) : DialogCodeKey(code, key) {
            object ClearAddressHistoryNo : ClearAddressHistoryOption("no")
            object ClearAddressHistoryYes : ClearAddressHistoryOption("yes")
        }
    }

    data object DeletePaymentCard : ScreenEvent("delete_payment_card") {
        sealed class DeletePaymentCardOption(key: String) : DialogCodeKey(code, key) {
            object DeletePaymentCardNo : DeletePaymentCardOption("no")
            object DeletePaymentCardYes : DeletePaymentCardOption("yes")
        }
    }

    data object DeleteAddressFromFavorite : ScreenEvent("delete_address_from_favorite") {
        sealed class DeleteAddressFromFavoriteOption(key: String) : DialogCodeKey(code, key) {
            object DeleteAddressFromFavoriteCancel : DeleteAddressFromFavoriteOption("cancel")
            object DeleteAddressFromFavoriteOk : DeleteAddressFromFavoriteOption("ok")
        }
    }

    data object DeleteAccount : ScreenEvent("delete_account") {
        /**
         * DeleteAccount, DeleteAccountConfirm and DeleteAccountMoneyCheck are three separate
         * events with three distinct codes, so each needs its own handling of its options.
         */
        sealed class DeleteAccountOption(key: String) : DialogCodeKey(code, key) {
            object DeleteAccountNo : DeleteAccountOption("no")
            object DeleteAccountYes : DeleteAccountOption("yes")
        }
    }

    data object DeleteAccountConfirm : ScreenEvent("delete_account_confirm") {
        /**
         * This class and DeleteAccountMoneyCheckOption use the same two keys, "cancel" and "send";
         * only the event code, "delete_account_confirm" versus "delete_account_money_check",
         * distinguishes their choices.
         */
        sealed class DeleteAccountConfirmOption(key: String) : DialogCodeKey(code, key) {
            object DeleteAccountConfirmCancel : DeleteAccountConfirmOption("cancel")
            object DeleteAccountConfirmSend : DeleteAccountConfirmOption("send")
        }
    }

    data object DeleteAccountMoneyCheck : ScreenEvent("delete_account_money_check") {
        sealed class DeleteAccountMoneyCheckOption(key: String) : DialogCodeKey(code, key) {
            object DeleteAccountMoneyCheckCancel : DeleteAccountMoneyCheckOption("cancel")
            object DeleteAccountMoneyCheckSend : DeleteAccountMoneyCheckOption("send")
        }
    }

    data object BiometricSetup : ScreenEvent("biometric_setup") {
        /**
         * The last event follows the same pattern: BiometricSetupSettings yields
         * ("biometric_setup", "settings") and BiometricSetupCancel yields ("biometric_setup",
         * "cancel").
         */
        sealed class BiometricSetupOption(key: String) : DialogCodeKey(code, key) {
            object BiometricSetupSettings : BiometricSetupOption("settings")
            object BiometricSetupCancel : BiometricSetupOption("cancel")
        }
    }
}
