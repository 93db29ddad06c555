/*
 * Exposes style resource ids from the app's R class as int constants, so callers name these fields
 * rather than the R.style entries directly.
 */
package app.styles;

import com.priravik.priravik.R;

/** Styles of the account history list and the chat bubbles. */
public final class AppStyles {
    public static final int boldTextAppearance = R.style.boldTextAppearance;
    public static final int attachmentTitleAppearance = R.style.chatAttachmentTitle;
    public static final int attachmentSubtitleAppearance = R.style.chatAttachmentSubtitle;
    public static final int replyTitleAppearance = R.style.chatReplyTitle;
    public static final int replyTextAppearance = R.style.chatReplyText;
    /**
     * Unlike the other fields here, this one is in snake case, so callers must use this exact
     * spelling.
     */
    public static final int suggest_card_payment_panel = R.style.SuggestCardPaymentPanel;
}
