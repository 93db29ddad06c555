/*
 * Gives screens named int ids of Android string resources from the app's R class; a field holds
 * only the id, and the text is read when a caller passes it to a Context or Resources lookup, so
 * the translation for the current locale is picked at that moment. Many names are aliases:
 * arrow_back, navigateUpDescription, backDescription and back all hold R.string.back_description,
 * and copiedToClipboard and copied_to_clipboard both hold R.string.copied_to_clipboard. Editing a
 * shared resource changes every name that points at it, here and in the other holders that reuse
 * the same ids.
 */
package res;

import com.priravik.priravik.R;

/** Strings of the login screens, the base screens and the moving-away dialog. */
public final class StringRes {
    /**
     * Same id as navigateUpDescription, backDescription and back below, so the four cannot be
     * given different texts without changing their resource.
     */
    public static final int arrow_back = R.string.back_description;
    /** The required-profile step: a failed save, an empty required field, an attached photo. */
    public static final int SAVE_ERROR = R.string.required_profile_save_error;
    /**
     * Each of the three required-profile texts has its own resource, so their wordings can be
     * changed one at a time.
     */
    public static final int FIELD_REQUIRED_ERROR = R.string.required_profile_field_required;
    public static final int PHOTO_HINT = R.string.required_profile_photo_attached;
    /**
     * Holds R.string.countries_title, the same id as strings.StringRes.countriesTitle, so both
     * holders show one text.
     */
    public static final int choose_country = R.string.countries_title;
    public static final int cities_not_found = R.string.cities_not_found;
    /**
     * Also held by strings.StringRes.citiesTitle; cities_not_found above and please_wait below are
     * separate resources.
     */
    public static final int cities_title = R.string.cities_title;
    public static final int please_wait = R.string.cities_please_wait;
    public static final int action_failed = R.string.action_failed;
    /**
     * An alias of arrow_back: both resolve R.string.back_description.
     */
    public static final int navigateUpDescription = R.string.back_description;
    public static final int confirmIdentityTitle = R.string.confirm_identity_title;
    public static final int confirmIdentitySubtitle = R.string.confirm_identity_subtitle;
    public static final int confirmIdentityOptionalTitle = R.string.confirm_identity_optional_title;
    public static final int confirmIdentityOptionalSubtitle = R.string.confirm_identity_optional_subtitle;
    public static final int submitButton = R.string.submit_button;
    public static final int submitOptionalButton = R.string.submit_optional_button;
    public static final int addBankCardTitle = R.string.add_bank_card_title;
    /**
     * A third alias of R.string.back_description, next to arrow_back and navigateUpDescription.
     */
    public static final int backDescription = R.string.back_description;
    public static final int call = R.string.call;
    public static final int closeDescription = R.string.close_description;
    public static final int changing_city = R.string.changing_city;
    public static final int default_dialog_message = R.string.default_dialog_message;
    public static final int default_order_title = R.string.default_order_title;
    /**
     * Shares R.string.defaultButtonText with strings.StringRes.defaultButtonText.
     */
    public static final int defaultButtonText = R.string.defaultButtonText;
    /**
     * The hosts dialog's four texts (title, message, yes, no) are separate resources, each read on
     * its own by whatever builds that dialog.
     */
    public static final int hostsDialogMessage = R.string.hostsDialogMessage;
    public static final int hostsDialogNo = R.string.hostsDialogNo;
    public static final int hostsDialogTitle = R.string.hostsDialogTitle;
    public static final int hostsDialogYes = R.string.hostsDialogYes;
    public static final int invalidPhone = R.string.invalidPhone;
    /**
     * Same id as strings.StringRes.linkToastMessage and linkToastText.
     */
    public static final int linkToastMessage = R.string.linkToastMessage;
    /**
     * Named negativeButton but holds R.string.cancelButtonText, which strings.StringRes also holds
     * as cancelButtonText, secondButtonText and cancel.
     */
    public static final int negativeButton = R.string.cancelButtonText;
    public static final int location_dialog_allow = R.string.location_dialog_allow;
    public static final int location_dialog_cancel = R.string.location_dialog_cancel;
    public static final int network_error_message = R.string.network_error_message;
    public static final int network_error_title = R.string.network_error_title;
    public static final int no_connection = R.string.no_connection;
    public static final int no_connection_with_call = R.string.no_connection_with_call;
    /**
     * Holds the generic R.string.ok id, not a resource of its own for any one dialog.
     */
    public static final int positiveButton = R.string.ok;
    public static final int retry = R.string.retry;
    public static final int selectCountry = R.string.selectCountry;
    public static final int send_code_type_title = R.string.send_code_type_title;
    public static final int todayLabel = R.string.todayLabel;
    public static final int movingAwayDialogTitle = R.string.movingAwayDialogTitle;
    public static final int movingAwayDialogMessage = R.string.movingAwayDialogMessage;
    public static final int movingAwayDialogButton = R.string.movingAwayDialogButton;
    /**
     * R.string.cancel is a different resource from negativeButton's R.string.cancelButtonText, so
     * the two cancel texts can read differently.
     */
    public static final int cancel = R.string.cancel;
    /** The promo code screen. */
    public static final int enterPromoCode = R.string.enterPromoCode;
    /**
     * R.string.defaultErrorMessage is also held by resources.StringRes defaultErrorMessage and
     * defaultError, and by strings.StringRes defaultError and error_common.
     */
    public static final int genericError = R.string.defaultErrorMessage;
    public static final int premiumLoginHint = R.string.premiumLoginHint;
    /**
     * Holds R.string.notifications_sign_in, shared with strings.StringRes.signIn.
     */
    public static final int logIn = R.string.notifications_sign_in;
    public static final int activate = R.string.activate;
    /**
     * Shared with strings.StringRes premiumProgram and premiumTitle.
     */
    public static final int premiumProgram = R.string.premiumProgram;
    /**
     * Fourth name for R.string.back_description, after arrow_back, navigateUpDescription and
     * backDescription.
     */
    public static final int back = R.string.back_description;
    /** The wallet. */
    public static final int copiedToClipboard = R.string.copied_to_clipboard;
    /**
     * Duplicates copiedToClipboard above with the same id; strings.StringRes.copiedToClipboard
     * instead holds R.string.chat_copied, a different resource.
     */
    public static final int copied_to_clipboard = R.string.copied_to_clipboard;
    public static final int top_up_wallet = R.string.top_up_wallet;
    /** The driver confirmation: the driver could not be told that the rider is coming out. */
    public static final int snackMessage = R.string.confirm_driver_not_sent;
    /** A pickup/drop-off link's point at the rider's own position. */
    public static final int CurrentLocation = R.string.current_location_point;
    /** The onboarding texts by type (wallet.WalletTextProvider). */
    public static final int shared_details_button = R.string.onboarding_shared_details_button;
    /**
     * The onboarding ids map one to one onto resources with the onboarding_ prefix, which is
     * dropped from the field names; the button, description and title texts are separate
     * resources.
     */
    public static final int shared_details_description = R.string.onboarding_shared_details_description;
    public static final int shared_details_title = R.string.onboarding_shared_details_title;
    public static final int shared_search_button = R.string.onboarding_shared_search_button;
    public static final int shared_search_description = R.string.onboarding_shared_search_description;
    public static final int shared_search_title = R.string.onboarding_shared_search_title;
    public static final int wallet_connected_button = R.string.onboarding_wallet_connected_button;
    public static final int wallet_connected_description = R.string.onboarding_wallet_connected_description;
    public static final int wallet_connected_title = R.string.onboarding_wallet_connected_title;
    public static final int wallet_need_connect_button = R.string.onboarding_wallet_need_connect_button;
    public static final int wallet_need_connect_description = R.string.onboarding_wallet_need_connect_description;
    public static final int wallet_need_connect_title = R.string.onboarding_wallet_need_connect_title;
    public static final int wallet_need_registration_button = R.string.onboarding_wallet_need_registration_button;
    public static final int wallet_need_registration_description = R.string.onboarding_wallet_need_registration_description;
    /** The order's route points (RoutePointsHelper): placeholders, the change prompt's button, icon descriptions. */
    public static final int proceed = R.string.route_points_proceed;
    /**
     * Holds R.string.route_empty_point, which, unlike its neighbours, has no route_points_ prefix.
     */
    public static final int emptyPointTitle = R.string.route_empty_point;
    public static final int fromPointDefaultTitle = R.string.route_points_from_default;
    public static final int fromPointServiceTitle = R.string.route_points_from_service;
    public static final int toPointDefaultTitle = R.string.route_points_to_default;
    public static final int toPointServiceTitle = R.string.route_points_to_service;
    /**
     * Shares R.string.route_points_meet_points with resources.StringRes.meetPointsTitle, so this
     * description and that panel hint are one text.
     */
    public static final int meetPointsDescription = R.string.route_points_meet_points;
    public static final int clearPointDescription = R.string.route_points_clear;
    /** The edit-trip screen's list of the route's typed points: the remove prompt. */
    public static final int removePointConfirmation = R.string.edit_trip_remove_point;
    /** The trip screen's receipt sent by e-mail, and its action that opens the profile. */
    public static final int receipt_sent = R.string.receipt_sent;
    /**
     * A separate resource from receipt_sent, so the profile action's label can be edited apart
     * from the notice.
     */
    public static final int open_profile = R.string.open_profile;
    /** The edit-trip screen's price details panel: its button saves the change. */
    public static final int priceDetailsTitle = R.string.order_service_options_dialog_save;
    /** The text address search: a street picked without a house, a field left with no address picked. */
    public static final int street_selected_warning = R.string.text_search_street_selected;
    /**
     * The two warnings use separate resources, so one can be reworded without the other.
     */
    public static final int address_not_selected = R.string.text_search_address_not_selected;
    /** A point picked on the map that has no address of its own. */
    public static final int coordinatesAddress = R.string.text_search_coordinates;
}
