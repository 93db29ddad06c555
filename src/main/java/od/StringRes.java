/*
 * Gathers string resource ids from R under the names its callers use, so several screens read them
 * from one place.
 */
package od;

import com.priravik.priravik.R;

/** Strings of the biometric prompt, the notification channels the trip's "I am out" dialog and its review. */
public final class StringRes {
    public static final int MapContentDescription = R.string.MapContentDescription;
    /**
     * subtitle_link is not final, so unlike the others it can be reassigned at run time.
     */
    public static int subtitle_link = R.string.subtitle_link;
    /**
     * Channel fields drop the resource's underscores: badgedChannelName reads badged_channel_name.
     */
    public static final int badgedChannelName = R.string.badged_channel_name;
    public static final int biometricPromptNegative = R.string.biometricPromptNegative;
    public static final int biometricPromptSubtitle = R.string.biometricPromptSubtitle;
    public static final int biometricPromptTitle = R.string.biometricPromptTitle;
    public static final int mainChannelName = R.string.main_channel_name;
    public static final int quietChannelName = R.string.quiet_channel_name;
    public static final int iamOutMessage = R.string.iamOutMessage;
    public static final int payment_history_empty = R.string.payment_history_empty;
    /**
     * These five read review_ resources under shorter names: toolbarTitle reads review_title,
     * sendButtonText reads review_send.
     */
    public static final int toolbarTitle = R.string.review_title;
    public static final int toolbarSubtitle = R.string.review_subtitle;
    public static final int sendButtonText = R.string.review_send;
    public static final int sendingMessage = R.string.review_sending;
    public static final int defaultError = R.string.review_error;
}
