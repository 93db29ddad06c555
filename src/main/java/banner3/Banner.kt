/*
 * Holds one banner's texts, closability flag, type, icon and link target.
 */
package banner3

data class Banner(
    val bannerId: Long,
    val title: String,
    val subtitle: String,
    val canBeClosed: Boolean,
    val type: String,
    val icon: String,
    val link: BannerLink
)
