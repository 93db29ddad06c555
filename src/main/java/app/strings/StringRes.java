package app.strings;

import com.priravik.priravik.R;

/** String resources used through this holder. */
public final class StringRes {
    public static final int chat_notification_header = R.string.chat_notification_header;
    public static final int option_no_value = R.string.option_no_value;
    public static final int option_value_placeholder = R.string.option_value_placeholder;
    /** The payment method details: the bonus word, the card removal question and its answers. */
    public static final int premium_rub = R.string.premium_rub;
    public static final int delete_card_question = R.string.delete_card_question;
    public static final int no = R.string.no;
    public static final int yes = R.string.yes;
    /** The tariffs panel: the info button's description and a tariff's delivery time (minutes). */
    public static final int tariffInfo = R.string.tariff_info;
    public static final int deliveryTimeFormat = R.string.tariff_delivery_time;
    /** The favourites list: group headers, the row's action and shortcut descriptions, the pin hint. */
    public static final int favoritesHeader = R.string.favorites_header;
    public static final int pastHeader = R.string.favorites_past_header;
    public static final int futureHeader = R.string.favorites_future_header;
    public static final int templateActionDescription = R.string.favorites_edit_description;
    public static final int pinShortcutDescription = R.string.favorites_pin_description;
    public static final int pinShortcutHint = R.string.favorites_pin_hint;
    /** The order panel (OrderPanelFragment). */
    public static final int cancel = R.string.cancel;
    public static final int cancelAction = R.string.cancel;
    public static final int servicesCancel = R.string.cancel;
    public static final int errorClose = R.string.close;
    public static final int errorRetry = R.string.retry;
    public static final int chooseTariff = R.string.order_choose_tariff;
    public static final int clearAddress = R.string.order_clear_address;
    public static final int errorTitle = R.string.order_error_title;
    public static final int notice = R.string.order_notice;
    public static final int orderButtonDefault = R.string.order_button_default;
    public static final int panelSnackMessage = R.string.order_panel_snack;
    public static final int paymentDialogTitle = R.string.order_payment_dialog_title;
    public static final int paymentDialogMessage = R.string.order_payment_dialog_message;
    public static final int paymentDialogChoose = R.string.order_payment_dialog_choose;
    public static final int paymentDialogAddCard = R.string.order_payment_dialog_add_card;
    public static final int priceDetails = R.string.order_price_details;
    public static final int rentCarAgreement = R.string.order_rent_car_agreement;
    public static final int servicesTitle = R.string.order_services_title;
    public static final int servicesConfirm = R.string.order_services_confirm;
    public static final int warningTitle = R.string.order_warning_title;
    public static final int warningMessage = R.string.order_warning_message;
    public static final int continueAction = R.string.order_continue;
    public static final int priceDefaultTitle = R.string.order_price_title;
    /** The order-service screen's ask to choose a delivery type (its panel state SelectParcelDeliveryTariff). */
    public static final int MESSAGE_DIALOG = R.string.order_service_delivery_type_message;
}
