package domain.model

/** Header of a tariff or carrier price list: title, subtitle and the feed time. */
data class HeaderModel(
    val title: String,
    val subtitle: String,
    val feedTime: String,
)
