package app.res;

import com.priravik.priravik.R;

/** Resource ids used through this holder, pointing at R. */
public final class LayoutIds {
    public static int activity_cards = R.layout.activity_cards;
    public static int birthdayDialog = R.layout.birthday_dialog;
    public static int button = R.layout.button;
    public static int dialogServices = R.layout.dialog_services;
    public static int item_option = R.layout.item_option;
    public static int item_option_boolean = R.layout.item_option_boolean;
    public static int item_option_list = R.layout.item_option_list;
    public static int item_option_text = R.layout.item_option_text;
    public static int item_pay_command = R.layout.item_pay_command;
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
    public static int fragmentContainer = R.layout.fragment_container;
    public static int imageBarrier = R.layout.image_barrier;
    public static int imageTextItem = R.layout.image_text_item;
    public static int imageTextLayout = R.layout.image_text_layout;
    public static int linearPanels = R.layout.linear_panels;
    public static int logoToolbar = R.layout.logo_toolbar;
    public static int map = R.layout.map;
    public static int networkDiagnostics = R.layout.network_diagnostics;
    public static int otpVerify = R.layout.otp_verify;
    public static int progressCard = R.layout.progress_card;
    public static int progressLogoLayout = R.layout.progress_logo_layout;
    public static int radioButtonListPanel = R.layout.radio_button_list_panel;
    public static int radioOption = R.layout.radio_option;
    public static int radioOptionsLayout = R.layout.radio_options_layout;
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
    public static int wheelTextItem = R.layout.wheel_text_item;
    public static int activityAddressSearch = R.layout.activity_address_search;
    public static int addressItem = R.layout.address_item;
}
