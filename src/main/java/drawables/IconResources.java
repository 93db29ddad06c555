package drawables;

import com.priravik.priravik.R;

/** Drawable resources used through this holder, pointing at R. */
public final class IconResources {
    public static final int badge = R.drawable.badge;
    /** The my-location button's icon, and the new design's icon while location is off or not allowed. */
    public static final int myLocation = R.drawable.ic_my_location;
    public static final int myLocationDisabled = R.drawable.ic_my_location_disabled;
    public static final int selectedCarrierBackground = R.drawable.selected_carrier_background;
    /** The address search's row markers (bus, airport and train stations, a plain or coloured place). */
    public static final int busStation = R.drawable.ic_category_bus;
    public static final int airportsStation = R.drawable.ic_address_airport;
    public static final int trainStation = R.drawable.ic_address_train;
    public static final int marker = R.drawable.ic_address_marker;
    public static final int markerColored = R.drawable.ic_address_marker;
    /** The wallet's top-up methods. */
    public static final int minimart = R.drawable.ic_top_up_minimart;
    public static final int mobileBanking = R.drawable.ic_top_up_mobile_banking;
    public static final int internetBanking = R.drawable.ic_top_up_internet_banking;
    public static final int smsBanking = R.drawable.ic_top_up_sms_banking;
    public static final int atm = R.drawable.ic_top_up_atm;
    public static final int warungCalsavo = R.drawable.ic_top_up_warung_calsavo;
    /** A support ticket's messages: the answer's rating marks and the bubbles (own, support's, support's read). */
    public static final int icFeedbackPositive = R.drawable.ic_feedback_positive;
    public static final int icFeedbackNegative = R.drawable.ic_feedback_negative;
    public static final int bgMessageOwn = R.drawable.chat_bubble_outgoing;
    public static final int bgMessageOwnGrouped = R.drawable.chat_bubble_outgoing;
    public static final int bgMessageReply = R.drawable.chat_bubble_incoming;
    public static final int bgMessageReplyGrouped = R.drawable.chat_bubble_incoming;
    public static final int bgMessageReplyRead = R.drawable.chat_bubble_incoming;
    public static final int bgMessageReplyReadGrouped = R.drawable.chat_bubble_incoming;
    /** The driver chat's bubbles (first, middle, last of a run) and the sent/read marks. */
    public static final int bubble_first_outgoing = R.drawable.chat_bubble_outgoing;
    public static final int bubble_middle_outgoing = R.drawable.chat_bubble_outgoing;
    public static final int bubble_last_outgoing = R.drawable.chat_bubble_outgoing;
    public static final int bubble_first_incoming = R.drawable.chat_bubble_incoming;
    public static final int bubble_middle_incoming = R.drawable.chat_bubble_incoming;
    public static final int bubble_last_incoming = R.drawable.chat_bubble_incoming;
    public static final int ic_send_24dp = R.drawable.ic_ticket_feedback;
    public static final int ic_done_all_24dp = R.drawable.ic_ticket_feedback;
    /** The order's destination: the meet points button and the clear button. */
    public static final int meetPoints = R.drawable.ic_address_marker;
    public static final int clear = R.drawable.ic_close;
    /** The text address search's field icons (first point, last point), its back arrow and its no-address row. */
    public static final int icPointStart = R.drawable.ic_route_start_point;
    public static final int icPointEnd = R.drawable.ic_route_end_point;
    public static final int icBack = R.drawable.ic_navigation_back;
    public static final int orderWithoutAddress = R.drawable.ic_address_marker;
}
