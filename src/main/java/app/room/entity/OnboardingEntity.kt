package app.room.entity

/** A row of `onboarding`: whether the onboarding of a type was shown, with its JSON. */
data class OnboardingEntity(
    val type: String,
    val shown: Int,
    val onboardingJson: String?,
)
