package animations

import com.priravik.priravik.R

/** The bundled loading animation (a Lottie file in raw resources). */
object LoadingAnimation {
    val resId: Int = R.raw.loading_animation
}
