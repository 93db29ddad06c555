package domain.model

/** A price of a tariff or carrier list: the carrier or tariff key, its price text and the feed time. */
data class HeaderModel(
    val key: String,
    val price: String,
    val feedTime: String,
)
