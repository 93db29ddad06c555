package com.priravik.analytics.data.models

/**
 * A value asked of the analytics client.
 */
sealed class DataRequest {
    data object SessionPseudoUuid : DataRequest()
}
