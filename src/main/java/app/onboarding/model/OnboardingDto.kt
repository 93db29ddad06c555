package app.onboarding.model

import com.google.gson.annotations.SerializedName

/**
 * Holds one onboarding item with capitalized JSON names; every field is nullable, so absent keys
 * end up null, and a non-null type makes the repository update instead of insert.
 */
data class OnboardingDto(
    @SerializedName("Type")
    val type: String? = null,

    @SerializedName("Title")
    val title: String? = null,

    @SerializedName("Description")
    val description: String? = null,

    @SerializedName("Button")
    val button: String? = null,

    @SerializedName("ButtonUrl")
    val buttonUrl: String? = null,

    @SerializedName("ImageUrl")
    val imageUrl: String? = null,

    @SerializedName("IsShown")
    val isShown: Boolean? = null
)
