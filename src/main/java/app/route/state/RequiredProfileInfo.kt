/*
 * Groups a screen's settings with its ordered list of profile fields into one parcelable value.
 */
package app.route.state

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class RequiredProfileInfo(
    val showBackButton: Boolean,
    val placeOfCheck: String,
    val title: String,
    val fields: List<RequiredProfileField>
) : Parcelable {
    /**
     * Labels the output RequiredProfileInfoUI, and the fields print through each field's own
     * toString.
     */
    override fun toString(): String =
        "RequiredProfileInfoUI(showBackButton=$showBackButton, placeOfCheck=$placeOfCheck, title=$title, fields=$fields)"
}
