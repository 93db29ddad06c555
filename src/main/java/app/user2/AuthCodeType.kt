package app.user2

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Parcel
import android.os.Parcelable
import androidx.core.content.ContextCompat
import app.ui.graphics.AvatarBitmaps
import app.ui.graphics.ChatColors
import app.ui.graphics.IconResources

/**
 * Code delivery option. SMS, call, Firebase, WhatsApp, Telegram.
 *
 * @param isDefault - Default option.
 * @param isVisible - Option available to the user.
 * @param type - Code receiving option.
 * @param name - Code receive option name.
 *
 */
class AuthCodeType(
    private val isDefault: Boolean?,
    private val isVisible: Boolean?,
    private val type: AuthCodeChannel?,
    private val name: String?
) : Parcelable {

    /** Returns an indication that this option has been activated by default. */
    fun isDefault() = isDefault

    /** Returns the sign that the user can select this code delivery option. */
    fun isVisible() = isVisible

    /** Returns the type of the returned code delivery option. */
    fun getType() = type

    /** Returns the name of the code delivery option. */
    fun getName() = name

    /** Code delivery channel. */
    enum class AuthCodeChannel {
        /**
         * Constants travel through parcels by name, so renaming one breaks reading. A constant
         * without a branch in getIcon gets no icon.
         */
        Sms,
        VoiceCall,
        DroppedCall,
        Firebase,
        WhatsApp,
        Telegram
    }

    /**
     * Returns the delivery method icon if it exists.
     *
     * @param context The context from which the method is called.
     *
     * @see [Drawable]
     *
     */
    fun getIcon(context: Context): Drawable? {
        // A null type falls to the else branch and yields no icon.
        return when (type) {
            AuthCodeChannel.Sms -> AvatarBitmaps.getTintedDrawable(
                context = context,
                resId = IconResources.smsIcon,
                colorResId = ChatColors.iconTint
            )

            // Both call channels share one icon.
            AuthCodeChannel.VoiceCall, AuthCodeChannel.DroppedCall -> {
                AvatarBitmaps.getTintedDrawable(
                    context = context,
                    resId = IconResources.callIcon,
                    colorResId = ChatColors.iconTint
                )
            }
            AuthCodeChannel.Firebase -> AvatarBitmaps.getTintedDrawable(
                context = context,
                resId = IconResources.firebaseIcon,
                colorResId = ChatColors.iconTint
            )

            // WhatsApp and Telegram icons are loaded as they are, without the ChatColors tint
            // applied to the other channels.
            AuthCodeChannel.WhatsApp -> {
                ContextCompat.getDrawable(context, IconResources.whatsAppIcon)
            }
            AuthCodeChannel.Telegram -> {
                ContextCompat.getDrawable(context, IconResources.telegramIcon)
            }
            else -> return null
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AuthCodeType) return false

        if (isDefault != other.isDefault) return false
        if (isVisible != other.isVisible) return false
        if (type != other.type) return false
        if (name != other.name) return false

        return true
    }

    override fun hashCode(): Int {
        var result = isDefault?.hashCode() ?: 0
        result = 31 * result + (isVisible?.hashCode() ?: 0)
        result = 31 * result + (type?.hashCode() ?: 0)
        result = 31 * result + (name?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "AuthCodeTypeResultUI(" +
                "isDefault=$isDefault, " +
                "isVisible=$isVisible, " +
                "type=$type, " +
                "name=$name)"
    }

    /**
     * Same layout as createFromParcel: a presence flag, then the value. Booleans go as 1 or 0 and
     * the channel by enum name.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (isDefault == null) dest.writeInt(0) else {
            dest.writeInt(1)
            dest.writeInt(if (isDefault) 1 else 0)
        }

        if (isVisible == null) dest.writeInt(0) else {
            dest.writeInt(1)
            dest.writeInt(if (isVisible) 1 else 0)
        }

        if (type == null) dest.writeInt(0) else {
            dest.writeInt(1)
            dest.writeString(type.name)
        }

        dest.writeString(name)
    }

    companion object CREATOR : Parcelable.Creator<AuthCodeType> {
        override fun createFromParcel(parcel: Parcel): AuthCodeType {
            // Field order must match writeToParcel. An unknown channel name makes valueOf throw
            // IllegalArgumentException.
            return AuthCodeType(
                isDefault = if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                isVisible = if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                type = if (parcel.readInt() != 0) AuthCodeChannel.valueOf(parcel.readString()!!) else null,
                name = parcel.readString()
            )
        }

        override fun newArray(size: Int) = arrayOfNulls<AuthCodeType>(size)
    }
}
