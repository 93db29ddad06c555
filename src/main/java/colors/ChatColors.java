package colors;

import com.priravik.priravik.R;

/** Colour resources used through this holder. */
public final class ChatColors {
    public static int Error = R.color.codeError;
    public static int Line = R.color.codeLine;
    public static int NOTIFICATION_DARK_BELOW_PIE = R.color.notificationDarkBelowPie;
    public static int NOTIFICATION_DARK_PIE = R.color.notificationDarkPie;
    public static int NOTIFICATION_DEFAULT = R.color.accent;
    public static int accent = R.color.accent;
    /** The order-service screen's status bar while its form shows. */
    public static int statusBar = R.color.order_service_status_bar;
    /** The app logo's tint in the main app (login and required-profile toolbars). */
    public static int logoTint = R.color.logo_tint;
    /** A shared trip's route rows: the start point's icon tint and the numbered points' badge. */
    public static int point_start = R.color.accent;
    public static int point_number = R.color.accent;
    public static int addressMarker = R.color.accent;
    public static int chat_error = R.color.codeError;
    public static int dividerColor = R.color.dividerColor;
    public static int locationTint = R.color.locationTint;
    public static int markerBackground = R.color.markerBackground;
    public static int markerText = R.color.markerText;
    public static int navigationIconTint = R.color.navigationIconTint;
    public static int routeLight = R.color.routeLight;
    public static int timeLabelPrimary = R.color.timeLabelPrimary;
    public static int timeLabelSecondary = R.color.timeLabelSecondary;
    public static int tooltipBackground = R.color.tooltipBackground;
    public static int walkLine = R.color.walkLine;
    /** The pulse at a trip's pickup while a car is searched for: its big and small circles and its outline. */
    public static int pulseBigCircle = R.color.pulseBigCircle;
    public static int pulseSmallCircle = R.color.pulseSmallCircle;
    public static int pulseOutline = R.color.pulseOutline;
    public static int firstPointTint = R.color.jointTripFirstPoint;
    public static int menuIcon = R.color.navigationIconTint;
    public static int badgeBackground = R.color.accent;
    public static int dateLabelText = R.color.chatDateLabelText;
    public static int todayLabelText = R.color.chatTodayLabelText;
    public static int incomingAttachmentTint = R.color.chatIncomingAttachmentTint;
    public static int outgoingAttachmentTint = R.color.chatOutgoingAttachmentTint;
    public static int avatarBackground = R.color.chatAvatarBackground;
    public static int emptyTripTitle = R.color.secondaryText;
    public static int commentHint = R.color.commentHint;
    public static int commentText = R.color.commentText;
    /** The debt list's route: the first point and the others. */
    public static int colorFirstPoint = R.color.accent;
    public static int colorRoutePoint = R.color.codeLine;
    /** The delivery options panel's comment field while the comment is missing. */
    public static int highlightColor = R.color.codeError;
    /** A support ticket's message texts. */
    public static int messageText = R.color.chatTodayLabelText;
    public static int messageSecondaryText = R.color.chatDateLabelText;
    public static int replyReadText = R.color.chatTodayLabelText;
    public static int replyReadSecondaryText = R.color.chatDateLabelText;
    /** The driver chat's toolbar icons. */
    public static int iconTint = R.color.navigationIconTint;
    public static int startPointTint = R.color.jointTripFirstPoint;
    public static int draggedRowBackground = R.color.editRouteDraggedRow;
    /** A driver's offer on the trip screen: its countdown, its card, its card once taken. */
    public static int progressTint = R.color.offerProgress;
    public static int offerBackground = R.color.offerBackground;
    public static int waitingConfirmBackground = R.color.offerWaitingConfirm;
    /** The text address search: a stop's badge, an unfocused field's hint, a field whose text was dropped. */
    public static int stopBadgeBackground = R.color.textSearchStopBadge;
    public static int inactiveHint = R.color.textSearchInactiveHint;
    public static int highlightedText = R.color.textSearchHighlightedText;
    /** The car plate drawn in the trip notification and the accent of the trip alerts (NotificationHelper). */
    public static int carNumberPrimary = R.color.carNumberPrimary;
    public static int carNumberSecondary = R.color.carNumberSecondary;
    public static int notificationAccent = R.color.accent;
}
