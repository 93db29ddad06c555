package resources;

import com.priravik.priravik.R;

/** String resources used through this holder. */
public final class StringRes {
    /** The required-profile step: back, and the notice on a field only support changes. */
    public static final int back = R.string.back_description;
    /** The address search's location check while the rider's location is not known. */
    public static final int locationUnavailable = R.string.text_search_location_not_found;
    public static final int emptyRequiredField = R.string.edit_trip_empty_required_field;
    public static final int editTripTitle = R.string.edit_trip_title;
    public static final int addFavoriteTitle = R.string.add_favorite_title;
    public static final int fieldNotEditable = R.string.profile_editViaSupportMessage;
    public static final int april = R.string.april;
    public static final int tariffPrice = R.string.tariff_price;
    public static final int marketplaceTokenError = R.string.marketplace_token_error;
    public static final int notAuthorizedError = R.string.not_authorized_error;
    public static final int calsavoAccountInactiveError = R.string.calsavo_account_inactive_error;
    public static final int waitMoreTitle = R.string.cancel_wait_more_title;
    public static final int waitMoreSubtitle = R.string.cancel_wait_more_subtitle;
    public static final int waitMoreButton = R.string.cancel_wait_more_button;
    public static final int increasePriceButton = R.string.cancel_increase_price_button;
    public static final int addDestinationPointButton = R.string.cancel_add_destination_button;
    public static final int august = R.string.august;
    public static final int authCodeTypesError = R.string.authCodeTypesError;
    public static final int createPinTitle = R.string.createPinTitle;
    public static final int dateWithTime = R.string.dateWithTime;
    public static final int premiumRub = R.string.premiumRub;
    public static final int december = R.string.december;
    public static final int defaultErrorMessage = R.string.defaultErrorMessage;
    public static final int default_ticket_type_name = R.string.default_ticket_type_name;
    public static final int diagnosticsCompleted = R.string.diagnosticsCompleted;
    public static final int diagnosticsFailed = R.string.diagnosticsFailed;
    public static final int diagnosticsInProgress = R.string.diagnosticsInProgress;
    public static final int enterPinTitle = R.string.enterPinTitle;
    public static final int february = R.string.february;
    public static final int fileNotUploaded = R.string.fileNotUploaded;
    public static final int fileUploaded = R.string.fileUploaded;
    public static final int firstPointTitle = R.string.firstPointTitle;
    public static final int hardUpdateTitle = R.string.hard_update_title;
    public static final int january = R.string.january;
    public static final int july = R.string.july;
    public static final int june = R.string.june;
    public static final int march = R.string.march;
    public static final int may = R.string.may;
    public static final int modifyPinTitle = R.string.modifyPinTitle;
    public static final int networkDiagnostics = R.string.networkDiagnostics;
    public static final int noDate = R.string.noDate;
    public static final int november = R.string.november;
    public static final int october = R.string.october;
    public static final int offlineError = R.string.offlineError;
    public static final int otherPointTitle = R.string.otherPointTitle;
    public static final int repeatModifiedPinTitle = R.string.repeatModifiedPinTitle;
    public static final int repeatPinTitle = R.string.repeatPinTitle;
    public static final int requestError = R.string.requestError;
    public static final int softUpdateTitle = R.string.soft_update_title;
    public static final int september = R.string.september;
    public static final int today = R.string.today;
    public static final int weekday = R.string.weekday;
    /** The trips tab: title, deletion dialog and result, a trip's menu. */
    public static final int trips_title = R.string.trips_title;
    public static final int delete_trip_confirmation = R.string.trips_delete_confirmation;
    public static final int trip_deleted = R.string.trips_deleted;
    public static final int error_occurred = R.string.trips_error_occurred;
    public static final int yes = R.string.trips_yes;
    public static final int no = R.string.trips_no;
    public static final int trip_repeat = R.string.trips_repeat;
    public static final int trip_return = R.string.trips_return;
    public static final int trip_delete = R.string.trips_delete;
    /** The profile page. */
    public static final int notSpecified = R.string.profile_notSpecified;
    public static final int identityCardNumber = R.string.profile_identityCardNumber;
    public static final int phone = R.string.profile_phone;
    public static final int fullName = R.string.profile_fullName;
    public static final int gender = R.string.profile_gender;
    public static final int identityCard = R.string.profile_identityCard;
    public static final int birthday = R.string.profile_birthday;
    public static final int email = R.string.profile_email;
    public static final int phoneChangeMessage = R.string.profile_phoneChangeMessage;
    public static final int contactSupport = R.string.profile_contactSupport;
    public static final int editViaSupportTitle = R.string.profile_editViaSupportTitle;
    public static final int editViaSupportMessage = R.string.profile_editViaSupportMessage;
    public static final int writeToSupport = R.string.profile_writeToSupport;
    public static final int editProfileData = R.string.profile_editProfileData;
    public static final int enterFullName = R.string.profile_enterFullName;
    public static final int done = R.string.profile_done;
    public static final int enterEmail = R.string.profile_enterEmail;
    public static final int changeEmail = R.string.profile_changeEmail;
    public static final int emailEditViaSupport = R.string.profile_emailEditViaSupport;
    public static final int save = R.string.profile_save;
    public static final int deleteProfilePositiveBalance = R.string.profile_deleteProfilePositiveBalance;
    public static final int deleteProfileConfirmTitle = R.string.profile_deleteProfileConfirmTitle;
    public static final int deleteProfileConfirmMessage = R.string.profile_deleteProfileConfirmMessage;
    public static final int secureLoginOn = R.string.profile_secureLoginOn;
    public static final int secureLoginOff = R.string.profile_secureLoginOff;
    public static final int deleteAccountTitle = R.string.profile_deleteAccountTitle;
    public static final int deleteAccountMessage = R.string.profile_deleteAccountMessage;
    public static final int retry = R.string.profile_retry;
    public static final int deleteProfileError = R.string.profile_deleteProfileError;
    public static final int close = R.string.profile_close;
    public static final int unknownError = R.string.profile_unknownError;
    public static final int jointTripUnavailable = R.string.joint_trip_unavailable;
    public static final int addressSearchHint = R.string.favorite_address_search_hint;
    public static final int emptyNameError = R.string.favorite_empty_name_error;
    public static final int emptyAddressError = R.string.favorite_empty_address_error;
    public static final int defaultError = R.string.defaultErrorMessage;
    public static final int newFavoriteTitle = R.string.favorite_new_title;
    public static final int newFavoriteHint = R.string.favorite_new_hint;
    public static final int editFavoriteTitle = R.string.favorite_edit_title;
    public static final int editFavoriteHint = R.string.favorite_edit_hint;
    /** The meet points panel's default hint. */
    public static final int meetPointsTitle = R.string.route_points_meet_points;
    /** The payment account's card page title. */
    public static final int bindCardTitle = R.string.bindCardTitle;
    /** The order-service screen's order error when the server sent no message. */
    public static final int orderErrorMessage = R.string.order_service_order_error;
}
