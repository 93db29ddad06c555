/*
 * Gives layout resource ids the names the rest of the code uses, each field copied from R.layout
 * when the class is first initialized. The fields are public static but not final, so they are not
 * compile-time constants: they cannot be switch case labels, and any code can assign them. A
 * lowercase snake_case field matches its resource name exactly, while camelCase and uppercase
 * fields often differ from it, so search by the R.layout name when looking for the XML.
 */
package app.res;

import com.priravik.priravik.R;

/** Resource ids used through this holder, pointing at R. */
public final class LayoutIds {
    public static int activity_cards = R.layout.activity_cards;
    public static int itemJointTripSearch = R.layout.item_joint_trip_search;
    public static int itemRoutePoint = R.layout.item_route_point;
    public static int item_joint_trip_point = R.layout.item_joint_trip_point;
    public static int birthdayDialog = R.layout.birthday_dialog;
    public static int button = R.layout.button;
    public static int priceDetailsPanel = R.layout.price_details_panel;
    /**
     * penaltyButtonFirst and penaltyButton are two distinct layouts, so a style change for the
     * penalty buttons has to be made in both.
     */
    public static int penaltyItem = R.layout.penalty_item;
    public static int penaltyButtonFirst = R.layout.penalty_button_first;
    public static int penaltyButton = R.layout.penalty_button;
    public static int dialogServices = R.layout.dialog_services;
    /**
     * item_option and its _boolean, _list and _text forms are four separate layouts, so a change
     * to one does not reach the others.
     */
    public static int item_option = R.layout.item_option;
    public static int item_option_boolean = R.layout.item_option_boolean;
    public static int item_option_list = R.layout.item_option_list;
    public static int item_option_text = R.layout.item_option_text;
    public static int item_pay_command = R.layout.item_pay_command;
    /**
     * The resource is coordinator_list; the Layout suffix exists only in the field name.
     */
    public static int coordinatorListLayout = R.layout.coordinator_list;
    public static int reviewOptionItem = R.layout.review_option_item;
    public static int reviewCommentItem = R.layout.review_comment_item;
    public static int listTextItem = R.layout.list_text_item;
    public static int buttonPanel = R.layout.button_panel;
    public static int cardList = R.layout.card_list;
    public static int checkableCard = R.layout.checkable_card;
    public static int container = R.layout.container;
    public static int cityItem = R.layout.city_item;
    public static int citiesLayout = R.layout.cities_layout;
    public static int countryListItem = R.layout.country_list_item;
    public static int defaultBottomSheet = R.layout.default_bottom_sheet;
    public static int dialog_rent_time_setting_switch_use_all_parks = R.layout.dialog_rent_time_setting_switch_use_all_parks;
    public static int editTextBottomSheet = R.layout.edit_text_bottom_sheet;
    public static int formScrollLayout = R.layout.form_scroll_layout;
    public static int fragment_coordinator_progress = R.layout.fragment_coordinator_progress;
    public static int fragment_progress = R.layout.fragment_progress;
    public static int fragment_rent_time_setting = R.layout.fragment_rent_time_setting;
    /**
     * fragmentContainer and container point at two different layouts despite the similar names.
     */
    public static int fragmentContainer = R.layout.fragment_container;
    public static int imageBarrier = R.layout.image_barrier;
    /**
     * imageTextItem and imageTextLayout are different layouts; the Item and Layout suffixes are
     * part of the resource names.
     */
    public static int imageTextItem = R.layout.image_text_item;
    public static int imageTextLayout = R.layout.image_text_layout;
    public static int historyItem = R.layout.history_item;
    public static int bankCardItem = R.layout.bank_card_item;
    public static int addCardItem = R.layout.add_card_item;
    public static int linearPanels = R.layout.linear_panels;
    /**
     * logoToolbar and toolbarLogo below are two different layouts whose names differ only in word
     * order; check which one a screen inflates before editing.
     */
    public static int logoToolbar = R.layout.logo_toolbar;
    public static int map = R.layout.map;
    public static int networkDiagnostics = R.layout.network_diagnostics;
    public static int otpVerify = R.layout.otp_verify;
    public static int progressCard = R.layout.progress_card;
    public static int progressLogoLayout = R.layout.progress_logo_layout;
    /**
     * radioButtonListPanel, radioOption and radioOptionsLayout are three separate layouts.
     */
    public static int radioButtonListPanel = R.layout.radio_button_list_panel;
    public static int radioOption = R.layout.radio_option;
    public static int radioOptionsLayout = R.layout.radio_options_layout;
    /**
     * recycler, refreshableList and scrollableList are three separate list layouts, so editing one
     * leaves the other two as they are.
     */
    public static int recycler = R.layout.recycler;
    public static int screenScroll = R.layout.screen_scroll;
    public static int selectSeatsDialog = R.layout.select_seats_dialog;
    public static int timePicker = R.layout.time_picker;
    public static int toolbarIncludeLayout = R.layout.toolbar_include_layout;
    public static int toolbarLogo = R.layout.toolbar_logo;
    public static int view_linear_action = R.layout.view_linear_action;
    public static int view_settings_list = R.layout.view_settings_list;
    public static int view_suggest_price_input = R.layout.view_suggest_price_input;
    public static int webView = R.layout.web_view;
    public static int carrier_item = R.layout.carrier_item;
    public static int wheelDateItem = R.layout.wheel_date_item;
    /**
     * MonthWheelAdapter hands wheelTextItem to AbstractWheelTextAdapter as its item layout, then
     * fills a TextView inside it by id in getItem, so a replacement layout must keep that view.
     */
    public static int wheelTextItem = R.layout.wheel_text_item;
    public static int activityAddressSearch = R.layout.activity_address_search;
    public static int addressItem = R.layout.address_item;
    /**
     * The resource is swipe_list; the Layout suffix exists only in the field name.
     */
    public static int swipeListLayout = R.layout.swipe_list;
    public static int favoriteItem = R.layout.favorite_item;
    public static int favoriteHeader = R.layout.favorite_header;
    public static int refreshableList = R.layout.refreshable_list;
    public static int scrollableList = R.layout.scrollable_list;
    /**
     * routePointItem, routePointRow, routePoint and itemRoutePoint are four different layouts; the
     * field names alone do not show which list uses which.
     */
    public static int routePointItem = R.layout.route_point_item;
    /** A row of the edit-trip screen's list of the route's typed points (RoutePointViewHolder). */
    public static int routePointRow = R.layout.route_point_row;
    /**
     * The resource is delivery_point_item, not delivery_item.
     */
    public static int deliveryItem = R.layout.delivery_point_item;
    public static int emergencyAddItem = R.layout.emergency_add_item;
    public static int emergencyPhoneItem = R.layout.emergency_phone_item;
    public static int activity_rent_time_report = R.layout.activity_rent_time_report;
    public static int routePoint = R.layout.route_point;
    public static int colorItem = R.layout.color_item;
    public static int premiumItem = R.layout.premium_item;
    public static int itemTopUpTypeInfo = R.layout.item_top_up_type_info;
    public static int itemTopUpType = R.layout.item_top_up_type;
    public static int numberedItem = R.layout.numbered_item;
    public static int calsavoWalletInfo = R.layout.calsavo_wallet_info;
    /**
     * The resource is list_loading; listLoadingLayout adds the Layout suffix.
     */
    public static int listLoadingLayout = R.layout.list_loading;
    public static int categoryItem = R.layout.category_item;
    public static int orderPanel = R.layout.order_panel;
    public static int activity_price = R.layout.activity_price;
    public static int tariffItem = R.layout.tariff_item;
    public static int view_route_panel = R.layout.view_route_panel;
    /** A support ticket's screen and its rows: a message, the rating request, the footer. */
    public static int fragment_coordinator = R.layout.fragment_coordinator;
    /**
     * These three names say CHAT, but each points at a ticket_*_item layout.
     */
    public static int CHAT_ITEM = R.layout.ticket_message_item;
    public static int CHAT_RATING = R.layout.ticket_rating_item;
    public static int CHAT_FOOTER = R.layout.ticket_footer_item;
    /** A ticket topic's row in the topics panel. */
    public static int item_ticket_type = R.layout.item_ticket_type;
    /** A driver's offer on the trip screen while the trip is auctioned. */
    public static int offerItem = R.layout.item_auction_offer;
    /** A launcher icon's cell on the appearance screen. */
    public static int itemAppIcon = R.layout.item_app_icon;
    /** The card-payment panel and its card rows. */
    public static int suggestCardPaymentPanel = R.layout.suggest_card_payment_panel;
    public static int selectableItem = R.layout.selectable_item;
    /** The text address search's page, its list's first row and its nothing-found row. */
    public static int fragmentAddressSearch = R.layout.fragment_address_search;
    public static int headerItem = R.layout.header_item;
    public static int emptyState = R.layout.empty_state;
    /** The text address search's map page. */
    public static int fragmentAddressMapSearch = R.layout.fragment_address_map_search;
    /** The tracking service's trip notification (NotificationHelper): collapsed and expanded, one look for both icon sets. */
    public static int notificationCollapsed = R.layout.notification_collapsed;
    /**
     * Assigned from R.layout directly rather than from notificationCollapsed, so reassigning one
     * field at run time leaves the other unchanged.
     */
    public static int notificationCollapsedRedesign = R.layout.notification_collapsed;
    public static int notificationExpanded = R.layout.notification_expanded;
    /**
     * Like the collapsed pair, this reads R.layout directly and does not depend on
     * notificationExpanded.
     */
    public static int notificationExpandedRedesign = R.layout.notification_expanded;
}
