/*
 * Content of one onboarding item, its button link, image and shown flag.
 */
package app.onboarding

data class OnboardingData(
    val type :String,
    val title :String,
    val description :String,
    val button :String,
    val buttonUrl :String,
    val imageUrl :String,
    val isShown : Boolean
)
