/*
 * Holds a user's profile fields as non-null values, including visibility and feature flags.
 */
package app.profile2

data class ProfileInfo(
    val name: String,
    val surname: String,
    val patronymic: String,
    val birth: String,
    val email: String,
    val isEmailSubscriptionEnabled: Boolean,
    val identityCard: String,
    val isIdentityCardEnabled: Boolean,
    val sex: String,
    val sexName: String,
    val isEmergencyScreenEnabled: Boolean,
    val portraitPhotoId: String,
    val identityCardPhotoId: String,
    val isHideSurname: Boolean,
    val isHidePatronymic: Boolean,
    val isWithoutPatronymic: Boolean,
    val isShowDeleteProfileButton: Boolean,
    val isFromHello: Boolean
) {
    companion object {

        /**
         * Builds a placeholder where every string is empty and every flag is false; the arguments
         * are positional, so adding or reordering a field means updating this call.
         */
        fun createEmpty(): ProfileInfo {
            return ProfileInfo("", "", "", "", "", false, "", false, "", "", false, "", "", false, false, false, false, false)
        }
    }
}
