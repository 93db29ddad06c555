package marketplace.model

import com.google.gson.annotations.SerializedName

/** The server's answer to `CalsavoMarketplaceUrl`: the marketplace page to open. */
data class MarketplaceUrlResponse(@SerializedName("url") val url: String? = null)
