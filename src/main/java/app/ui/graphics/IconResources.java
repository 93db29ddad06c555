/*
 * Holds drawable ids for the code-delivery options' icons as final constants, one per delivery
 * channel, each read straight from R.
 */
package app.ui.graphics;

import com.priravik.priravik.R;

/** Drawables the code-delivery options show. */
public final class IconResources {
    public static final int callIcon = R.drawable.ic_auth_call;
    public static final int firebaseIcon = R.drawable.ic_auth_firebase;
    public static final int smsIcon = R.drawable.ic_auth_sms;
    public static final int telegramIcon = R.drawable.ic_auth_telegram;
    public static final int whatsAppIcon = R.drawable.ic_auth_whatsapp;
}
