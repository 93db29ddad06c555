/*
 * Banner display states: Show carries the banner, while Hide and Close carry nothing.
 */
package app.banner

import banner3.Banner

sealed interface BannerState {
    data class Show(val content: Banner): BannerState
    data object Hide: BannerState
    data object Close: BannerState
}
