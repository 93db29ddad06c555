/*
 * Holds int ids of Android string resources from the app's R class for the splash screen, pickers,
 * favourites, profile, chat, support, wallet, shared trips and settings screens; each field is
 * only an id, turned into text later by a Context or Resources lookup in the current locale. Many
 * names alias one resource: cancelButtonText, secondButtonText and cancel all hold
 * R.string.cancelButtonText; navigation_back, screenHomeDescription, navigateUpDescription and
 * navigationDescription all hold R.string.navigation_back; confirmButtonText and firstButtonText
 * share one id. Editing an aliased resource changes all of its names, including those in the other
 * holders. A private constructor blocks instances, and fields are declared both before and after
 * it.
 */
package strings;

import com.priravik.priravik.R;

/** Strings of the start (splash) screen and the gender panel. */
public final class StringRes {
    /**
     * The splash_ resources here (badConnectionMessage, connecting, reconnecting, retry, tryAgain
     * and others) are separate from look-alike names in the other holders, such as
     * res.StringRes.retry.
     */
    public static final int badConnectionMessage = R.string.splash_bad_connection_message;
    /**
     * Same id as secondButtonText and cancel below, and as res.StringRes.negativeButton.
     */
    public static final int cancelButtonText = R.string.cancelButtonText;
    /**
     * citiesTitle and countriesTitle share their ids with res.StringRes cities_title and
     * choose_country.
     */
    public static final int citiesTitle = R.string.cities_title;
    public static final int countriesTitle = R.string.countries_title;
    /**
     * Holds R.string.cities_error_message, apart from res.StringRes.cities_not_found, so the two
     * cities texts can differ.
     */
    public static final int errorMessage = R.string.cities_error_message;
    /** The favourites tab, its add panel and its stop picker. */
    public static final int favorites_empty = R.string.favorites_empty;
    public static final int clear_history_question = R.string.favorites_clear_question;
    /**
     * Holds R.string.trips_error_occurred, the same id as resources.StringRes.error_occurred.
     */
    public static final int error_message = R.string.trips_error_occurred;
    /**
     * no and yes below hold the plain R.string.no and R.string.yes, separate from
     * resources.StringRes yes and no (trips_yes, trips_no).
     */
    public static final int no = R.string.no;
    /** A shared trip's page: its contact, name, share and give-back texts. */
    public static final int no_app_to_open = R.string.joint_trip_no_app_to_open;
    public static final int enter_your_name = R.string.joint_trip_enter_your_name;
    /**
     * Also held by resources.StringRes.save.
     */
    public static final int save = R.string.profile_save;
    public static final int share_trip_text = R.string.joint_trip_share_text;
    public static final int cancel_trip_question = R.string.joint_trip_cancel_question;
    public static final int cancel_trip = R.string.joint_trip_cancel;
    public static final int yes = R.string.yes;
    /**
     * These four capitalised names hold favorites_add_title, favorites_add_address,
     * favorites_add_ride and favorites_specify_point, in that order.
     */
    public static final int FavoriteAddress = R.string.favorites_add_title;
    public static final int DirectionForAddress = R.string.favorites_add_address;
    public static final int DirectionForRide = R.string.favorites_add_ride;
    public static final int SpecifyFavoriteAddressTitle = R.string.favorites_specify_point;
    public static final int cityTimeZone = R.string.city_time_zone;
    /**
     * Holds R.string.splash_close, distinct from resources.StringRes.close (profile_close).
     */
    public static final int close = R.string.splash_close;
    /**
     * Named panelTitle but holds R.string.cancel_reasons_title.
     */
    public static final int panelTitle = R.string.cancel_reasons_title;
    /**
     * logout, logout_message, logout_title, pin_attempts_limit_message, pin_attempts_limit_title
     * and understand all hold pin_ resources; logout here is distinct from profile_logoutMessage
     * further down.
     */
    public static final int logout = R.string.pin_logout;
    /**
     * The three biometric setup ids (title, message, settings) are separate resources.
     */
    public static final int biometric_setup_title = R.string.biometric_setup_title;
    public static final int biometric_setup_message = R.string.biometric_setup_message;
    public static final int biometric_setup_settings = R.string.biometric_setup_settings;
    public static final int logout_message = R.string.pin_logout_message;
    public static final int logout_title = R.string.pin_logout_title;
    public static final int pin_attempts_limit_message = R.string.pin_attempts_limit_message;
    public static final int pin_attempts_limit_title = R.string.pin_attempts_limit_title;
    public static final int understand = R.string.pin_understand;
    /**
     * The first of four names for R.string.navigation_back, with screenHomeDescription,
     * navigateUpDescription and navigationDescription further down.
     */
    public static final int navigation_back = R.string.navigation_back;
    /** The tariff description screen's title and its back button's description. */
    public static final int screenTitle = R.string.tariff_description_title;
    public static final int screenHomeDescription = R.string.navigation_back;
    /** The paid-waiting panel's text: waiting minutes, free minutes, price a minute. */
    public static final int waitTime = R.string.wait_time_notification;
    /**
     * Same id as firstButtonText below.
     */
    public static final int confirmButtonText = R.string.confirmButtonText;
    public static final int connecting = R.string.splash_connecting;
    public static final int defaultButtonText = R.string.defaultButtonText;
    /**
     * The time picker's ids are defaultNowButton, firstButton (time_picker_done), secondButton
     * (time_picker_cancel) and timePickerTitle; firstButton and secondButton differ from
     * firstButtonText and secondButtonText, which hold the confirm and cancel button resources.
     */
    public static final int defaultNowButton = R.string.time_picker_now;
    /**
     * errorEmptyValue and required_field both hold R.string.error_empty_value.
     */
    public static final int errorEmptyValue = R.string.error_empty_value;
    public static final int errorInvalidEmail = R.string.error_invalid_email;
    /**
     * The shared-trip check errors (no start point, no end point, same city) each come from their
     * own joint_trip_ resource.
     */
    public static final int errorNoStartPoint = R.string.joint_trip_no_start_point;
    public static final int errorNoEndPoint = R.string.joint_trip_no_end_point;
    public static final int errorSameCity = R.string.joint_trip_same_city;
    public static final int firstButton = R.string.time_picker_done;
    public static final int firstButtonText = R.string.confirmButtonText;
    /**
     * The gender panel's two options and its title are each a separate resource.
     */
    public static final int genderFemale = R.string.gender_female;
    public static final int genderMale = R.string.gender_male;
    public static final int genderTitle = R.string.gender_title;
    public static final int noInternetMessage = R.string.splash_no_internet_message;
    /**
     * The map ids (pointOnMap, searchingLocation, specifyAddress) hold map_ resources, interleaved
     * with the splash and picker ids.
     */
    public static final int pointOnMap = R.string.map_point_on_map;
    public static final int reconnecting = R.string.splash_reconnecting;
    public static final int retry = R.string.splash_retry;
    public static final int searchingLocation = R.string.map_searching_location;
    public static final int secondButton = R.string.time_picker_cancel;
    public static final int required_field = R.string.error_empty_value;
    /**
     * Same id as cancelButtonText at the top and cancel in the emergency group.
     */
    public static final int secondButtonText = R.string.cancelButtonText;
    public static final int specifyAddress = R.string.map_specify_address;
    /**
     * The three terms templates (link, template, simple template) are separate resources;
     * text_terms_policy and text_terms_rule further down are two more.
     */
    public static final int template_terms_link = R.string.template_terms_link;
    public static final int template_terms_template = R.string.template_terms_template;
    public static final int template_terms_template_simple = R.string.template_terms_template_simple;
    /**
     * The text_ ids for arrival, lateness, remaining minutes, route points, and battery and volume
     * warnings hold resources of the same names.
     */
    public static final int text_arrival = R.string.text_arrival;
    public static final int text_arrive_now = R.string.text_arrive_now;
    public static final int text_battery_and_volume_low = R.string.text_battery_and_volume_low;
    public static final int text_battery_low = R.string.text_battery_low;
    public static final int text_late = R.string.text_late;
    public static final int text_remaining_minutes = R.string.text_remaining_minutes;
    public static final int text_route_point_from = R.string.text_route_point_from;
    public static final int text_route_point_in = R.string.text_route_point_in;
    public static final int text_route_point_to = R.string.text_route_point_to;
    public static final int text_terms_policy = R.string.text_terms_policy;
    public static final int text_terms_rule = R.string.text_terms_rule;
    public static final int text_turn_sound_up = R.string.text_turn_sound_up;
    public static final int text_volume_low = R.string.text_volume_low;
    public static final int timePickerTitle = R.string.time_picker_title;
    public static final int tryAgain = R.string.splash_try_again;
    /**
     * The VPN warning's four texts (continue, settings, message and title) are all splash_vpn_
     * resources.
     */
    public static final int vpnContinue = R.string.splash_vpn_continue;
    public static final int vpnSettings = R.string.splash_vpn_settings;
    public static final int vpnWarningMessage = R.string.splash_vpn_warning_message;
    public static final int vpnWarningTitle = R.string.splash_vpn_warning_title;
    public static final int web_view_title = R.string.web_view_title;

    /**
     * Blocks instances; the fields declared below it are static constants like those above, so
     * their place after the constructor changes nothing.
     */
    private StringRes() {
    }
    /** The profile host screen. */
    public static final int homeDescription = R.string.profile_homeDescription;
    /**
     * profile_logoutMessage, profile_yes and profile_no are separate from the pin_ logout texts
     * and from the plain yes and no above.
     */
    public static final int logoutMessage = R.string.profile_logoutMessage;
    public static final int answerYes = R.string.profile_yes;
    public static final int answerNo = R.string.profile_no;
    public static final int profileTitle = R.string.profile_profileTitle;
    public static final int emergencyTitle = R.string.profile_emergencyTitle;
    /** The emergency contacts screen. */
    public static final int deleteContactQuestion = R.string.emergency_delete_question;
    public static final int addContactTitle = R.string.emergency_add_title;
    public static final int editContactTitle = R.string.emergency_edit_title;
    /**
     * Holds R.string.profile_done, like resources.StringRes.done; cancel below is another alias of
     * R.string.cancelButtonText, with cancelButtonText and secondButtonText above.
     */
    public static final int done = R.string.profile_done;
    public static final int cancel = R.string.cancelButtonText;
    /** The secure login settings: title, the clear-PIN dialog and its button. */
    public static final int secure_login_title = R.string.secure_login_title;
    /**
     * clear_pin_title and secure_login_disable are separate from resources.StringRes secureLoginOn
     * and secureLoginOff.
     */
    public static final int clear_pin_title = R.string.clear_pin_title;
    public static final int disable = R.string.secure_login_disable;
    /** The about screen: title, link toast and format, the version lines. */
    public static final int aboutTitle = R.string.about_title;
    /** The photo viewer's title. */
    public static final int viewPhotoTitle = R.string.view_photo_title;
    /**
     * Same id as res.StringRes.linkToastMessage and as linkToastText in the wallet group.
     */
    public static final int linkToastMessage = R.string.linkToastMessage;
    /**
     * linkFormat and the two version formats hold about_ resources.
     */
    public static final int linkFormat = R.string.about_link_format;
    public static final int versionBuildFormat = R.string.about_version_build;
    public static final int versionDateFormat = R.string.about_version_date;
    /**
     * Holds R.string.emergency_delete_contact, separate from deleteContactQuestion's
     * emergency_delete_question.
     */
    public static final int deleteContact = R.string.emergency_delete_contact;
    /** A promotion's details. */
    public static final int premiumRubles = R.string.premium_rub;
    /**
     * signIn shares R.string.notifications_sign_in with res.StringRes.logIn, and premiumTitle
     * shares R.string.premiumProgram with premiumProgram in the payment account group.
     */
    public static final int goToProfile = R.string.goToProfile;
    public static final int signIn = R.string.notifications_sign_in;
    public static final int premiumTitle = R.string.premiumProgram;
    /** The tariffs panel's hint under a category that takes several tariffs. */
    public static final int multipleTariffsHint = R.string.tariffs_multiple_hint;
    /**
     * Holds R.string.chat_today, distinct from the todayLabel and today ids in the other holders.
     */
    public static final int todayLabel = R.string.chat_today;
    /**
     * The favorite_ ids belong to one favourite's screen; unknown_error holds
     * R.string.favorite_unknown_error, not the shared default error.
     */
    public static final int navigate_up = R.string.favorite_navigate_up;
    public static final int name = R.string.favorite_name;
    public static final int delete_favorite_msg = R.string.favorite_delete_message;
    public static final int added_to_favorites = R.string.favorite_added;
    public static final int point_desc = R.string.favorite_point_desc;
    public static final int addr_start_point = R.string.favorite_start_point;
    public static final int unknown_error = R.string.favorite_unknown_error;
    /**
     * Both hold singular route_point_ resources, unlike the route_points_ ones in res.StringRes.
     */
    public static final int clearComment = R.string.route_point_clear_comment;
    public static final int remainingTripFormat = R.string.route_point_remaining_trip;
    /** The additional options screen: its title, price and contact picker. */
    public static final int toolbarTitle = R.string.additional_options_title;
    /**
     * The additional options ids hold additional_options_ resources; priceWithPrefix and noPrice
     * are two texts, so the priced and no-price cases are worded apart.
     */
    public static final int toolbarSubtitle = R.string.additional_options_subtitle;
    public static final int priceWithPrefix = R.string.additional_options_price_with_prefix;
    public static final int noPrice = R.string.additional_options_no_price;
    public static final int pickContactError = R.string.additional_options_pick_contact_error;
    /** The shared trips' search and results screens. */
    public static final int searchTitle = R.string.joint_trip_search_title;
    public static final int resultsTitle = R.string.joint_trip_results_title;
    /**
     * initialTitle holds the same R.string.joint_trip_search_title as searchTitle above.
     */
    public static final int initialTitle = R.string.joint_trip_search_title;
    public static final int dateTitle = R.string.joint_trip_date_title;
    public static final int dateConfirm = R.string.joint_trip_date_confirm;
    public static final int searchButtonText = R.string.joint_trip_search_button;
    public static final int pointFromHint = R.string.joint_trip_point_from;
    public static final int pointToHint = R.string.joint_trip_point_to;
    /** A support ticket's screen. */
    public static final int ticketFooterText = R.string.ticket_footer_text;
    /**
     * Named error_title_tips but holds R.string.ticket_load_error.
     */
    public static final int error_title_tips = R.string.ticket_load_error;
    public static final int bind_ride = R.string.ticket_bind_ride;
    public static final int my_tickets = R.string.ticket_my_tickets;
    /**
     * Another alias of R.string.defaultErrorMessage.
     */
    public static final int error_common = R.string.defaultErrorMessage;
    /**
     * get_ride holds R.string.ticket_call_unavailable and boarded holds
     * R.string.ticket_chat_unavailable.
     */
    public static final int get_ride = R.string.ticket_call_unavailable;
    public static final int boarded = R.string.ticket_chat_unavailable;
    public static final int empty_message = R.string.ticket_empty_message;
    /** The driver chat screen. */
    public static final int defaultTitle = R.string.chat_driver_title;
    public static final int replyPrefix = R.string.chat_reply_prefix;
    public static final int moreThanNine = R.string.chat_more_than_nine;
    /**
     * Holds R.string.chat_copied, distinct from res.StringRes.copiedToClipboard.
     */
    public static final int copiedToClipboard = R.string.chat_copied;
    public static final int typingFormat = R.string.chat_typing;
    /** The support screen: the rider's tickets. */
    public static final int feedbackTitle = R.string.feedback_title;
    /**
     * Another name for R.string.navigation_back.
     */
    public static final int navigateUpDescription = R.string.navigation_back;
    public static final int emptyText = R.string.feedback_empty;
    /** The wallet's create steps: the owner's name form and the confirm code. */
    public static final int personalInfoTitle = R.string.calsavoPersonalInfoTitle;
    /**
     * A third name for R.string.linkToastMessage.
     */
    public static final int linkToastText = R.string.linkToastMessage;
    /**
     * fieldError, codeTimerFormat, codeTimerDescription and codeSentToPhone hold calsavo-prefixed
     * resources.
     */
    public static final int fieldError = R.string.calsavoFieldError;
    public static final int codeTimerFormat = R.string.calsavoCodeTimerFormat;
    public static final int codeTimerDescription = R.string.calsavoCodeTimerDescription;
    public static final int codeSentToPhone = R.string.calsavoCodeSentToPhone;
    /**
     * Another alias of R.string.defaultErrorMessage, next to error_common above.
     */
    public static final int defaultError = R.string.defaultErrorMessage;
    /**
     * These four ids hold edit_route_ resources for the start, end, intermediate and added points.
     */
    public static final int startPoint = R.string.edit_route_start_point;
    public static final int endPoint = R.string.edit_route_end_point;
    public static final int intermediatePoint = R.string.edit_route_intermediate_point;
    public static final int addPoint = R.string.edit_route_add_point;
    /** The appearance screen: launcher icon and theme. */
    public static final int decorScreenTitle = R.string.decor_navigate_up;
    public static final int decorScreenSubtitle = R.string.decor_title;
    public static final int themePickerTitle = R.string.decor_theme_picker_title;
    /**
     * The three theme choices (light, dark and system) are separate resources.
     */
    public static final int themeLight = R.string.theme_light;
    public static final int themeDark = R.string.theme_dark;
    public static final int themeSystem = R.string.theme_system;
    /** The settings screen. */
    public static final int actionBarText = R.string.decor_navigate_up;
    public static final int actionBarExtraText = R.string.preferences_title;
    public static final int mapCacheSize = R.string.preferences_map_cache_size;
    /**
     * The language ids cover choosing, confirming, loading and an install error, each with its own
     * preferences_ resource.
     */
    public static final int chooseLanguageTitle = R.string.preferences_choose_language;
    public static final int changeLanguageConfirmation = R.string.preferences_change_language_confirmation;
    public static final int languageLoading = R.string.preferences_language_loading;
    public static final int languageInstallError = R.string.preferences_language_install_error;
    /** The payment account screen: its pages' titles and the toolbar's back button. */
    public static final int paymentAccountTitleFormat = R.string.paymentAccountTitleFormat;
    public static final int paymentHistory = R.string.paymentHistory;
    public static final int premiumInfo = R.string.premiumInfo;
    /**
     * Shares R.string.premiumProgram with premiumTitle above and with
     * res.StringRes.premiumProgram.
     */
    public static final int premiumProgram = R.string.premiumProgram;
    public static final int replenishment = R.string.replenishment;
    /**
     * The last alias of R.string.navigation_back in this class.
     */
    public static final int navigationDescription = R.string.navigation_back;
}
